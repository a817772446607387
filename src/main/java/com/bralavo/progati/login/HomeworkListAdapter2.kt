package com.bralavo.progati.login

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

/**
 * The parent's homework list (Homework): subject, label, remarks and teacher. A tap opens
 * HomeworkView, which shows the attachment.
 */
class HomeworkListAdapter2(context: Context, items: ArrayList<HomeworkItem>) :
    ArrayAdapter<HomeworkItem>(context, 0, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)!!
        return ItemRow.fill(ItemRow.view(convertView, parent), item.subjectName, item.label, item.remarks, item.userName)
    }
}
