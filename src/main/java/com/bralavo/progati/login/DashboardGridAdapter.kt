package com.bralavo.progati.login

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import com.bralavo.android.login.R

/**
 * Shows dashboard tiles in the given item layout (dashbordgridlayout, gridlayout or
 * my_layout_list): icon, title (list_textView1, which the tap handlers read) and description.
 */
open class DashboardGridAdapter(context: Context, private val layoutRes: Int, items: List<DashboardGridItem>) :
    ArrayAdapter<DashboardGridItem>(context, layoutRes, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(layoutRes, parent, false)
        val item = getItem(position)!!
        view.findViewById<ImageView>(R.id.list_imageView1)?.setImageResource(item.icon)
        view.findViewById<TextView>(R.id.list_textView1).text = item.title
        view.findViewById<TextView>(R.id.list_textView2)?.text = item.description
        if (item.backgroundColor.isNotEmpty()) view.setBackgroundColor(Color.parseColor(item.backgroundColor))
        return view
    }
}

/** The dashboard grid of the module screens (layout gridlayout). */
class DashboardGridAdapter2(context: Context, layoutRes: Int, items: List<DashboardGridItem>) :
    DashboardGridAdapter(context, layoutRes, items)

/** The dashboard list of the module screens (layout my_layout_list). */
open class DashboardListAdapter(context: Context, layoutRes: Int, items: List<DashboardGridItem>) :
    DashboardGridAdapter(context, layoutRes, items)

/** Employee_activity's menu list, the same list as DashboardListAdapter. */
class EmployeeListAdapter(context: Context, layoutRes: Int, items: List<DashboardGridItem>) :
    DashboardListAdapter(context, layoutRes, items)
