package com.bralavo.progati.login

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.bralavo.android.login.R

/**
 * The row layout row_item that the list adapters share: texts shown one a line, in order; an
 * empty or null text hides its line.
 */
internal object ItemRow {
    private val textIds = intArrayOf(R.id.rowText1, R.id.rowText2, R.id.rowText3, R.id.rowText4, R.id.rowText5)

    fun view(convertView: View?, parent: ViewGroup): View =
        convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.row_item, parent, false)

    fun fill(row: View, vararg texts: String?): View {
        for (i in textIds.indices) {
            val line = row.findViewById<TextView>(textIds[i])
            val text = texts.getOrNull(i)
            line.text = text
            line.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        return row
    }
}
