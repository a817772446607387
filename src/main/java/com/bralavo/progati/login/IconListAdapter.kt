/*
 * Builds dialog rows that show a text beside an icon, taking both by position from two parallel
 * arrays. The row count comes from texts, so icons needs an entry for each text.
 */
package com.bralavo.progati.login

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

/**
 * A dialog list whose rows show an icon beside a text (RegisterNewStudent's Gallery/Camera choice).
 */
class IconListAdapter(context: Context, private val texts: Array<String>, private val icons: Array<Int>) :
    ArrayAdapter<String>(context, android.R.layout.activity_list_item, texts) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A reused row keeps nothing stale, because both its text and its icon are set again
        // below.
        val row = convertView ?: LayoutInflater.from(context).inflate(android.R.layout.activity_list_item, parent, false)
        row.findViewById<TextView>(android.R.id.text1).text = texts[position]
        row.findViewById<ImageView>(android.R.id.icon).setImageResource(icons[position])
        return row
    }
}
