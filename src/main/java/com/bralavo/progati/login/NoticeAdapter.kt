package com.bralavo.progati.login

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import com.bralavo.android.login.R

/**
 * Notice_board's list. A notice whose title is in TeacherPreferences.getReadNotices() (a comma
 * list) shows in plain text with the opened-message icon; an unread one in bold.
 */
class NoticeAdapter(context: Context, items: ArrayList<NoticeItem>) : ArrayAdapter<NoticeItem>(context, 0, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = convertView ?: LayoutInflater.from(context).inflate(R.layout.notice_row, parent, false)
        val item = getItem(position)!!
        val read = TeacherPreferences(context).readNotices.split(",").contains(item.title)
        val style = if (read) Typeface.DEFAULT else Typeface.DEFAULT_BOLD
        row.findViewById<TextView>(R.id.textNoticeTItle).apply { text = item.title; typeface = style }
        row.findViewById<TextView>(R.id.noticeBody).apply { text = item.body; typeface = style }
        row.findViewById<ImageView>(R.id.openMessage).setImageResource(if (read) R.drawable.openmessage else R.drawable.notice)
        return row
    }
}
