/*
 * RecyclerView adapter that shows ClassWorkItem rows, leaving the row layout to ItemRow and each
 * row's text and tap behaviour to ClassWorkItem.bind.
 */
package com.bralavo.progati.login

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * The classwork list of ClassWorkListView.
 */
class ClassWorkAdapter(private val items: ArrayList<ClassWorkItem>, private val context: Context) :
    RecyclerView.Adapter<ClassWorkAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(ItemRow.view(null, parent))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // bind also sets a null listener for items without a file, so a recycled row never opens
        // another item's attachment.
        items[position].bind(holder.itemView)
    }
}
