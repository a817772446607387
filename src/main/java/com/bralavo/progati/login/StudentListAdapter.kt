package com.bralavo.progati.login

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

/** A child of the parent's account, offered by StudentSelectionActivity. */
class StudentItem(val name: String, val email: String, val mobile: String, val roll: String, val ava: String, val studentId: String)

/** StudentSelectionActivity's list of the parent's children: name, roll, mobile and email. */
class StudentListAdapter(context: Context, items: ArrayList<StudentItem>) : ArrayAdapter<StudentItem>(context, 0, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)!!
        return ItemRow.fill(ItemRow.view(convertView, parent), item.name, "Roll: ${item.roll}", item.mobile, item.email)
    }
}
