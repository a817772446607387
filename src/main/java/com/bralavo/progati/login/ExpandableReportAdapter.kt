package com.bralavo.progati.login

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter

/**
 * DaliyReport's collection list: a student with the receipt number in each group; its children
 * (childMap under the student's name) show the student, academic and collector details of that
 * receipt. The group also shows the receipt's total (paid − discount + fines), which DaliyReport
 * keeps in totalAmounts.
 */
class ExpandableReportAdapter(
    private val context: Context,
    private val studentNames: ArrayList<String>,
    private val childMap: HashMap<String, List<String>>,
    private val studentInfos: ArrayList<String>,
    private val receiptNos: ArrayList<String>,
    private val academicInfos: ArrayList<String>,
    private val userNames: ArrayList<String>
) : BaseExpandableListAdapter() {

    override fun getGroupCount() = studentNames.size

    override fun getChildrenCount(groupPosition: Int) = childMap[studentNames[groupPosition]]?.size ?: 0

    override fun getGroup(groupPosition: Int) = studentNames[groupPosition]

    override fun getChild(groupPosition: Int, childPosition: Int) = childMap[studentNames[groupPosition]]!![childPosition]

    override fun getGroupId(groupPosition: Int) = groupPosition.toLong()

    override fun getChildId(groupPosition: Int, childPosition: Int) = childPosition.toLong()

    override fun hasStableIds() = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int) = true

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        val total = (context as? DaliyReport)?.totalAmounts?.getOrNull(groupPosition)
        val row = ItemRow.fill(ItemRow.view(convertView, parent), studentNames[groupPosition], "Receipt no: ${receiptNos[groupPosition]}",
            total?.let { "Total: $it" })
        val indent = (40 * context.resources.displayMetrics.density).toInt()
        row.setPadding(indent, row.paddingTop, row.paddingRight, row.paddingBottom)
        return row
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View =
        ItemRow.fill(ItemRow.view(convertView, parent), null, studentInfos[groupPosition], academicInfos[groupPosition],
            "Collected by: ${userNames[groupPosition]}")
}
