/*
 * Turns each ReceiptRow into three lines of the shared row layout: the name, a detail line chosen
 * by mode, and the paid amount. Any mode other than 1 or 2 gets the plain amount line.
 */
package com.bralavo.progati.login

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

/**
 * The rows of a receipt section in Reciept: mode 0 current fees, 1 fines, 2 previous dues (see
 * ReceiptRow).
 */
class ReceiptAdapter(context: Context, items: ArrayList<ReceiptRow>, private val mode: Int) :
    ArrayAdapter<ReceiptRow>(context, 0, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = getItem(position)!!
        val detail = when (mode) {
            // Fine rows keep the days in amount, the fine in discount and the discount in
            // previousPaid, so the labels here shift by one field.
            1 -> "Days: ${row.amount}   Fine: ${row.discount}   Discount: ${row.previousPaid}"
            2 -> "Amount: ${row.amount}   Discount: ${row.discount}   Previously paid: ${row.previousPaid}"
            else -> "Amount: ${row.amount}   Discount: ${row.discount}"
        }
        return ItemRow.fill(ItemRow.view(convertView, parent), row.name, detail, "Paid: ${row.paid}")
    }
}
