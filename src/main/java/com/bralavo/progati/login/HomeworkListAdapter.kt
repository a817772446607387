/*
 * An ArrayAdapter for HomeworkTeacher's list that reuses ClassWorkItem.bind on an ItemRow row,
 * recycling convertView when one is given.
 */
package com.bralavo.progati.login

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

/**
 * The homework list of HomeworkTeacher.
 */
class HomeworkListAdapter(context: Context, items: ArrayList<ClassWorkItem>) :
    ArrayAdapter<ClassWorkItem>(context, 0, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        getItem(position)!!.bind(ItemRow.view(convertView, parent))
}
