/*
 * Shows a menu of fee report entries as a list or a grid and opens the matching screen when one is
 * tapped. onCreate builds itemList from titles and descriptions and inflates both view stubs.
 * toggleViews then shows one of the stubs according to viewMode, and setupAdapter attaches a fresh
 * adapter and the shared click listener to it. Going back through either onBackPressed or
 * backbutton plays the slide-to-right animation.
 */
package com.bralavo.progati.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ListView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bralavo.android.login.R
import java.util.ArrayList

class FeeReport : AppCompatActivity() {

    lateinit var listAdapter: DashboardListAdapter

    lateinit var gridStub: ViewStub

    lateinit var gridAdapter: DashboardGridAdapter2
    lateinit var itemList: MutableList<DashboardGridItem>

    private val listMode = 0
    /**
     * Compared with listMode: 0 selects the list layout, and any other value selects the grid.
     */
    private var viewMode = 0

    lateinit var viewStubList: ViewStub

    lateinit var listView: ListView
    lateinit var gridViewList: GridView

    /**
     * Every icon id is 0. Only the first three entries are read, one per title.
     */
    private val iconIds = intArrayOf(0, 0, 0, 0)
    private val titles = arrayOf("Daily Report", "Periodical Report", "Student Defaulter List")
    private val descriptions = arrayOf("Daily Report of Fee Collection", "Get Periodical Report of student fee", "Get the student list not paid the fee on proper time")

    fun backbutton(v: View) {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
    }

    /**
     * Creates a new adapter on each call, and both adapter types are backed by the same itemList.
     */
    fun setupAdapter() {
        if (viewMode == listMode) {
            listAdapter = DashboardListAdapter(this, R.layout.my_layout_list, itemList)
            listView.adapter = listAdapter
            listView.onItemClickListener = itemClickListener
        } else {
            gridAdapter = DashboardGridAdapter2(this, R.layout.gridlayout, itemList)
            gridViewList.adapter = gridAdapter
            gridViewList.onItemClickListener = itemClickListener
        }

    }

    fun toggleViews() {
        if (viewMode == listMode) {
            viewStubList.visibility = View.VISIBLE
            gridStub.visibility = View.GONE
        } else {
            gridStub.visibility = View.VISIBLE
            viewStubList.visibility = View.GONE
        }
        setupAdapter()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fee_report)

        itemList = ArrayList<DashboardGridItem> ()

        for(i in titles.indices){
            val item = DashboardGridItem(icon = iconIds[i], title = titles[i], description = descriptions[i], backgroundColor = "")
            itemList.add(item)
        }

        // Both stubs are inflated before list_view and gridView are looked up, because those views
        // exist only after inflation.
        viewStubList = findViewById<View>(R.id.viewStub) as ViewStub
        viewStubList!!.inflate()
        gridStub = findViewById(R.id.viewStub1)
        gridStub.inflate()
        listView = findViewById<View>(R.id.list_view) as ListView
        gridViewList = findViewById<View>(R.id.gridView) as GridView

        toggleViews()

    }

    /**
     * Shared by the list and the grid, so positions follow itemList order whichever view is shown.
     */
    private var itemClickListener: AdapterView.OnItemClickListener = object : AdapterView.OnItemClickListener{
        override fun onItemClick(parent: AdapterView<*>?, view: View?, itemPosition: Int, id: Long) {
            Toast.makeText(applicationContext, "$itemPosition  click", Toast.LENGTH_LONG).show()
            // Position 2 opens StudentDefaulterList and position 0 opens DaliyReport, while
            // position 1 only shows the toast. Forward transitions slide in from the right,
            // mirroring the back animation.
            if (itemPosition == 2) {
                val intent = Intent()
                intent.setClass(this@FeeReport, StudentDefaulterList::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
            }
            if (itemPosition == 0) {
                val intent = Intent()
                intent.setClass(this@FeeReport, DaliyReport::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
            }
        }

    }
}
