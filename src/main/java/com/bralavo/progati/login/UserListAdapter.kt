/*
 * Binds each LoginUser in the given list to one row, in list order, and turns a tap on a row into
 * a SignInPin launch that carries that account's name, pin, role and id. The list is only read, so
 * the row count follows its size.
 */
package com.bralavo.progati.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * LoginUserList's saved accounts: name, role and type. Tapping an account opens SignInPin for it
 * (pintype "0" with the account's id).
 */
class UserListAdapter(private val context: Context, private val users: List<LoginUser>, recyclerView: RecyclerView) :
    RecyclerView.Adapter<UserListAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    /** Shows the accounts in the given list. */
    fun attachTo(view: RecyclerView) {
        /**
         * Comparing by identity skips setting an adapter the list already shows, which would make
         * the list drop and rebuild its rows.
         */
        if (view.adapter !== this) view.adapter = this
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(ItemRow.view(null, parent))

    override fun getItemCount() = users.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val user = users[position]
        ItemRow.fill(holder.itemView, user.name, user.role, user.type)
        // The listener is set again on every bind, so a recycled holder always opens the account
        // now at its position.
        holder.itemView.setOnClickListener { openPin(user) }
    }

    private fun openPin(user: LoginUser) {
        val bundle = Bundle()
        bundle.putString("username", user.name)
        bundle.putString("password", user.pin)
        bundle.putString("userType", user.role)
        bundle.putString("pintype", "0")
        bundle.putString("id", user.id)
        context.startActivity(Intent(context, SignInPin::class.java).putExtras(bundle))
    }
}
