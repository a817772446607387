package com.bralavo.progati.login

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

/** One student of StudentDefaulterListShow, with the fees still due. */
class studentDefaulterListItem(
    val name: String,
    val fatherName: String,
    val mobile: String,
    val feeDetails: String,
    val dueAmount: String
)

/** StudentDefaulterListShow's list: name, father, mobile, fee details and due amount. */
class StudentDefaulterAdapter(context: Context, items: ArrayList<studentDefaulterListItem>) :
    ArrayAdapter<studentDefaulterListItem>(context, 0, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)!!
        return ItemRow.fill(ItemRow.view(convertView, parent), item.name, "Father: ${item.fatherName}",
            "Mobile: ${item.mobile}", item.feeDetails, "Due: ${item.dueAmount}")
    }
}
