package com.bralavo.progati.login

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox

import com.bralavo.android.login.R

/**
 * The permission panel's rows: subject, group, and a check mark when the chosen user holds the
 * permission (exist "1"). The class, session, section, user and subject ids of the panel's
 * selection are taken as the callers pass them; no call in the app changes a permission.
 */
class SubjectPermissionAdapter(
    context: Context,
    items: ArrayList<SubjectPermission>,
    classId: String,
    sessionId: String,
    sectionId: String,
    userId: String,
    subjectIds: ArrayList<String>
) : ArrayAdapter<SubjectPermission>(context, 0, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)!!
        val row = ItemRow.fill(ItemRow.view(convertView, parent), item.name, item.group)
        val check = row.findViewById<CheckBox>(R.id.rowCheck)
        check.visibility = View.VISIBLE
        check.isChecked = item.exist == "1"
        return row
    }
}

/** ClassWork's name for SubjectPermissionAdapter. */
typealias PermissionListAdapter = SubjectPermissionAdapter
