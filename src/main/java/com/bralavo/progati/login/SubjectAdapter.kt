package com.bralavo.progati.login

import android.content.Context
import android.widget.ArrayAdapter

/** One notification of Notification's list. */
class SubjectItem(val name: String) {
    override fun toString() = name
}

/** Notification's list, one line a row. */
class SubjectAdapter(context: Context, items: ArrayList<SubjectItem>) :
    ArrayAdapter<SubjectItem>(context, android.R.layout.simple_list_item_1, items)
