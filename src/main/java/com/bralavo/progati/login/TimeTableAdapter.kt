package com.bralavo.progati.login

import android.content.Context
import android.widget.ArrayAdapter

/** One line of TimeTableParent's list. */
class TimeTableItem(val text: String) {
    override fun toString() = text
}

/** TimeTableParent's list, one line a row. */
class TimeTableAdapter(context: Context, items: ArrayList<TimeTableItem>) :
    ArrayAdapter<TimeTableItem>(context, android.R.layout.simple_list_item_1, items)
