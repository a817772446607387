/*
 * Two RecyclerView adapters for the Library screen that draw their rows through ItemRow:
 * BookAdapter lists Book records with four text fields, and GridBookAdapter lists GridBook records
 * with an image. Both tag each row with its holder and share one click listener set from outside,
 * so a handler can map a tapped row back to its item through the adapter's list.
 */
package com.bralavo.progati.login

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

import com.bralavo.android.login.R

/**
 * Library's book list: title, author, publisher and subject. Each row's tag is its ViewHolder, so
 * the click listener finds the row's position.
 */
class BookAdapter(private val context: Context, private var books: List<Book>) :
    RecyclerView.Adapter<BookAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    private var onItemClickListener: View.OnClickListener? = null

    /**
     * Rebinds every row, so rows bound before this call also get the listener.
     */
    fun setOnItemClickListener(listener: View.OnClickListener) {
        onItemClickListener = listener
        notifyDataSetChanged()
    }

    fun getBooks(): List<Book> = books

    /**
     * Replaces the list reference and redraws all rows; getBooks then returns this list, so a
     * click handler reading a holder's position looks it up in the new order.
     */
    fun setBooks(books: List<Book>) {
        this.books = books
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(ItemRow.view(null, parent))

    override fun getItemCount() = books.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val book = books[position]
        ItemRow.fill(holder.itemView, book.title, book.author, book.publisher, book.subject)
        // Both are reset on every bind because a recycled row keeps the tag and listener of the
        // item it showed before.
        holder.itemView.tag = holder
        holder.itemView.setOnClickListener(onItemClickListener)
    }
}

/**
 * Library's horizontal list of recent books: image, title and author, tagged like BookAdapter's
 * rows.
 */
class GridBookAdapter(private val context: Context, private val books: ArrayList<GridBook>) :
    RecyclerView.Adapter<BookAdapter.Holder>() {

    private var onItemClickListener: View.OnClickListener? = null

    fun setOnItemClickListener(listener: View.OnClickListener) {
        onItemClickListener = listener
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookAdapter.Holder {
        val row = ItemRow.view(null, parent)
        // Overrides the width the row's layout params came with, so in the horizontal list each
        // row is only as wide as its content.
        row.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        return BookAdapter.Holder(row)
    }

    override fun getItemCount() = books.size

    override fun onBindViewHolder(holder: BookAdapter.Holder, position: Int) {
        val book = books[position]
        ItemRow.fill(holder.itemView, book.title, book.author)
        holder.itemView.findViewById<ImageView>(R.id.rowImage).apply {
            visibility = View.VISIBLE
            setImageResource(book.image)
        }
        holder.itemView.tag = holder
        holder.itemView.setOnClickListener(onItemClickListener)
    }
}
