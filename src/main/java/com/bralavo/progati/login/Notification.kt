/*
 * Fills a list view with four fixed subject names, wrapping each name in a SubjectItem and showing
 * them through SubjectAdapter. The views notificationListView and refresh are reached through the
 * layout's synthetic properties.
 */
package com.bralavo.progati.login;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.bralavo.android.login.R;

import java.util.ArrayList;

import kotlinx.android.synthetic.main.activity_notification.*

class Notification : AppCompatActivity() {
    private var notificationItems = ArrayList<SubjectItem>()
    private var subjectNames = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)


        subjectNames.add("sdafjafsd")
        subjectNames.add("sdafjafsd")
        subjectNames.add("sdafjafsd")
        subjectNames.add("sdafjafsd")

        // Each name becomes one SubjectItem, in the same order, so the adapter shows four
        // identical rows.
        for ( i in 0 until subjectNames.size) {
            val item = SubjectItem(
                subjectNames[i] // Name
            )
            this.notificationItems.add(item)
        }
        val adapter = SubjectAdapter(
            this,
            notificationItems
        )
        val listView: ListView = notificationListView
        listView.adapter = adapter
        // refresh is hidden only when the adapter has no rows; with the four fixed entries above,
        // the count is 4.
        if (listView.adapter.count == 0) {
            refresh.visibility = View.GONE
        }
    }
}
