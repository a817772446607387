package com.bralavo.progati.login

import com.yalantis.filter.model.FilterModel

/**
 * A subject chip of the Library filter, in the subject's colour.
 */
class FilterItem(private val text: String, val color: Int) : FilterModel {
    override fun getText(): String = text
}
