package com.bralavo.progati.login

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckedTextView

/**
 * ChooseSubject's grid of subjects. The screen toggles selectedPositions and the cells' check
 * marks on each tap.
 */
class SubjectGridAdapter(private val context: Context, private val subjects: Array<String>) : BaseAdapter() {

    val selectedPositions: MutableList<Int> = ArrayList()

    override fun getCount() = subjects.size

    override fun getItem(position: Int) = subjects[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val cell = convertView as? CheckableItemView ?: CheckableItemView(context)
        cell.text = subjects[position]
        cell.isChecked = selectedPositions.contains(position)
        return cell
    }
}

/**
 * A grid cell that shows a text with a check mark when checked.
 */
class CheckableItemView(context: Context) : CheckedTextView(context) {
    init {
        val padding = (12 * context.resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        setCheckMarkDrawable(android.R.drawable.checkbox_off_background)
    }

    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        setCheckMarkDrawable(if (checked) android.R.drawable.checkbox_on_background else android.R.drawable.checkbox_off_background)
    }
}
