package com.bralavo.progati.login

import android.content.Intent
import android.net.Uri
import android.view.View
import java.text.SimpleDateFormat
import java.util.Date

/**
 * One classwork or homework row. ClassWorkListView sets file and publishDatetime, HomeworkTeacher
 * sets fileUrl and publishDateTime: each pair is one value under two names.
 */
class ClassWorkItem {
    var subjectName: String = ""
    var userName: String = ""
    var hwId: String = ""
    var classInfo: String = ""
    var label: String = ""
    var remarks: String = ""
    /** Full url of the attachment, or null when there is none. */
    var file: String? = null
    var fileUrl: String?
        get() = file
        set(value) { file = value }
    /** Epoch milliseconds as text. */
    var publishDatetime: String = ""
    var publishDateTime: String
        get() = publishDatetime
        set(value) { publishDatetime = value }

    /**
     * Shows subject, label, remarks, teacher and class, and the publish time in a row_item row. A
     * row with an attachment opens it when tapped.
     */
    internal fun bind(row: View): View {
        val time = publishDatetime.toLongOrNull()?.let { SimpleDateFormat("dd-MM-yyyy hh:mm a").format(Date(it)) }
        ItemRow.fill(row, subjectName, label, remarks, "$userName $classInfo".trim(), time)
        row.setOnClickListener(file?.let { url ->
            View.OnClickListener { row.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
        })
        if (file == null) row.isClickable = false
        return row
    }
}
