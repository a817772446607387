package com.bralavo.progati.login

/**
 * One notice of Notice_board. Dates are yyyy-MM-dd; attachment is a path relative to the base url,
 * or "".
 */
class NoticeItem(
    val title: String,
    val body: String,
    val publishOn: String,
    val publishTill: String,
    val createdOn: String,
    val attachment: String
)
