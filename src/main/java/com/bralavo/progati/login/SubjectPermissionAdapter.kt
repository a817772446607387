/*
 * Shows each SubjectPermission in the shared row layout with a visible check box, and saves each
 * tap to the server at once. The item's exist changes before the POST is sent. A failed request
 * puts back the earlier value and redraws the list, while a successful one changes nothing
 * further. The subclass differs only in the server path it posts to.
 */
package com.bralavo.progati.login

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.bralavo.android.login.R

/**
 * The permission panel's rows: subject, group, and a check mark when the chosen user holds the
 * permission (exist "1"). Ticking or clearing the mark grants or withdraws that subject for the
 * panel's user, class, session and section (savePath); when the server refuses, the mark goes back.
 */
open class SubjectPermissionAdapter(
    context: Context,
    items: ArrayList<SubjectPermission>,
    private val classId: String,
    private val sessionId: String,
    private val sectionId: String,
    private val userId: String,
    private val subjectIds: ArrayList<String>,
    private val savePath: String = "createNewHomeworkPermission/saveHomeworkPermission"
) : ArrayAdapter<SubjectPermission>(context, 0, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)!!
        val row = ItemRow.fill(ItemRow.view(convertView, parent), item.name, item.group)
        val check = row.findViewById<CheckBox>(R.id.rowCheck)
        check.visibility = View.VISIBLE
        check.isChecked = item.exist == "1"
        // subjectIds is read at the row's position, so it must run parallel to items. The listener
        // is replaced on each bind, so a recycled row saves for the item it now shows.
        check.setOnClickListener { save(item, subjectIds[position], check.isChecked) }
        return row
    }

    private fun save(item: SubjectPermission, subjectId: String, granted: Boolean) {
        val previous = item.exist
        val exist = if (granted) "1" else "0"
        // Changing exist before the reply keeps the box in its new state if the list is redrawn
        // while the request is still running.
        item.exist = exist
        val request = object : StringRequest(Method.POST, context.getString(R.string.url) + savePath,
            Response.Listener { },
            Response.ErrorListener {
                // previous is captured per tap. For example, a failed untick of a "1" row restores
                // "1", and the redraw checks the box again.
                item.exist = previous
                notifyDataSetChanged()
            }) {
            override fun getParams(): Map<String, String> {
                val tp = TeacherPreferences(context)
                return hashMapOf("class_id" to classId, "session_id" to sessionId, "section_id" to sectionId,
                    "user_id" to userId, "subject_id" to subjectId, "exist" to exist, "user_sl" to tp.teacherSlUser,
                    "user_db" to tp.teacherinstitute_database, "hash_string" to tp.teacherHashString, "api_key" to tp.api1)
            }
        }
        // Each tap builds a new request queue from the context instead of sharing one.
        Volley.newRequestQueue(context).add(request)
    }
}

/** ClassWork's panel: the same rows, saved as classwork permissions. */
class PermissionListAdapter(
    context: Context,
    items: ArrayList<SubjectPermission>,
    classId: String,
    sessionId: String,
    sectionId: String,
    userId: String,
    subjectIds: ArrayList<String>
) : SubjectPermissionAdapter(context, items, classId, sessionId, sectionId, userId, subjectIds,
    "createNewClassworkPermission/saveClassworkPermission")
