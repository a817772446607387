/*
 * Presents a menu of three fee screens as a list or a grid and opens the one the user picks.
 * onCreate builds one item per title and inflates both view stubs so that both views exist.
 * switchView then shows one of them, and bindAdapter attaches the matching adapter with the shared
 * click listener. The choice rests on comparing currentMode with mode, and since both are 0 here,
 * the list is the view shown.
 */
package com.bralavo.progati.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.bralavo.android.login.R

class ParentStudentFeeStatus :AppCompatActivity(){
    lateinit var listStub: ViewStub
    lateinit var gridStub: ViewStub
    lateinit var listView: ListView
    lateinit var gridView: GridView
    lateinit var listAdapter: DashboardListAdapter
    lateinit var gridAdapter: DashboardGridAdapter2
    lateinit var items: MutableList<DashboardGridItem>
    /**
     * Only the first three entries are read, because items are built by iterating titles; titles
     * and subtitles must keep the same length.
     */
    private val icons = intArrayOf(0, 0, 0, 0)
    private val titles = arrayOf("Receipt", "Fee Status","Payment Statement")
    private val subtitles = arrayOf("Fee Receipt", "Student Fee Due Status", "All Payment Status")
    /**
     * Readable from outside but set only within this class; its string form is passed to the
     * receipt and status screens.
     */
    var mode = 0
        private set
    private var currentMode = 0


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parent_student_fee_status)
        items = ArrayList()
        for (i in titles.indices) {
            val item = DashboardGridItem(icons[i], titles[i], subtitles[i], "")
            items.add(item)
        }

        listStub = findViewById(R.id.viewStub)
        // Both stubs are inflated up front so findViewById can reach gridView and list_view; once
        // a stub has been inflated, setting its visibility applies to the view it produced.
        listStub.inflate()

        gridStub = findViewById(R.id.viewStub1)
        gridStub.inflate()

        gridView = findViewById(R.id.gridView)
        listView = findViewById(R.id.list_view)


        switchView()


    }

    fun bindAdapter() {
        // Uses the same test as switchView, so the adapter that gets bound matches the view made
        // visible.
        if (currentMode == mode) {
            listAdapter = DashboardListAdapter(this@ParentStudentFeeStatus, R.layout.my_layout_list, items)
            listView.adapter = listAdapter
            listView.onItemClickListener = onItemClickListener
        } else {
            gridAdapter = DashboardGridAdapter2(this@ParentStudentFeeStatus, R.layout.gridlayout, items)
            gridView.adapter = gridAdapter
            gridView.onItemClickListener = onItemClickListener


        }

    }

    fun switchView() {
        if (currentMode == mode) {
            listStub.visibility = View.VISIBLE
            gridStub.visibility = View.GONE
        } else {
            // view 2
            gridStub.visibility = View.VISIBLE
            listStub.visibility = View.GONE
        }
        bindAdapter()

    }

    /**
     * Declared below onCreate, but it is initialised when the activity is constructed, so it is
     * already set when bindAdapter assigns it.
     */
    private val onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
        if (position == 0) {
            val intent = Intent()
            intent.setClass(this@ParentStudentFeeStatus, feeCollection::class.java)
            val bundle = Bundle()
            // Both fee screens receive mode and type as strings, while the statement screen at
            // position 2 gets no extras and reads its ids from preferences.
            bundle.putString("mode", this@ParentStudentFeeStatus.mode.toString())
            bundle.putString("type", "PARENT")
            intent.putExtras(bundle)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
        }
        else if (position == 1) {
            val intent = Intent()
            intent.setClass(this@ParentStudentFeeStatus, fee::class.java)
            val bundle = Bundle()
            bundle.putString("mode", this@ParentStudentFeeStatus.mode.toString())
            bundle.putString("type", "PARENT")
            intent.putExtras(bundle)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
        }
        else if (position == 2) {
            val intent = Intent()
            intent.setClass(this@ParentStudentFeeStatus, ParentFeeStatement::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
        }
    }
    override fun onBackPressed() {
        super.onBackPressed()
        // Plays the reverse of the slide used when the sub-screens open.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)

    }

}
