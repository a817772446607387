package com.bralavo.progati.login

import android.content.Context
import android.widget.ArrayAdapter

/** One event of Event's list. */
class EventItem(val text: String) {
    override fun toString() = text
}

/** Event's list, one event a row. */
class EventItemAdapter(context: Context, items: ArrayList<EventItem>) :
    ArrayAdapter<EventItem>(context, android.R.layout.simple_list_item_1, items)
