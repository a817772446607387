package com.bralavo.progati.login

/**
 * A library book. subjectNames is the filter's subject list, whose first entry ("All Subject")
 * matches every book; tags are the book's own subject chips.
 */
class Book(
    val title: String,
    val author: String,
    val subject: String,
    val publisher: String,
    private val subjectNames: ArrayList<String>,
    private val tags: ArrayList<FilterItem>
) {
    fun matches(text: String): Boolean =
        subjectNames.firstOrNull() == text || tags.any { it.getText() == text }
}

/** A book of the Library's horizontal list of recent books, shown with its image. */
class GridBook(val image: Int, val subject: String, val publisher: String, val title: String, val author: String)
