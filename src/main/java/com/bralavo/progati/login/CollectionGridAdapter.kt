package com.bralavo.progati.login

import android.content.Context
import android.widget.ArrayAdapter

/** A fee collection of StudentDefaulterList's grid. */
class Item(val id: String, val name: String) {
    override fun toString() = name
}

/** StudentDefaulterList's grid of fee collections, one name a cell. */
class CollectionGridAdapter(context: Context, items: ArrayList<Item>) :
    ArrayAdapter<Item>(context, android.R.layout.simple_list_item_1, items)
