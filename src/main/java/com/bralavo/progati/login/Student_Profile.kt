/*
 * Profile screen that fills a ListView with fixed sample feed entries and stretches the list to
 * the summed height of its rows. onCreate sets up the toolbar and app bar, scrolls to the top and
 * then calls populateFeed, which turns the parallel arrays into FeedItem objects and hands them to
 * a FeedListAdapter. The height change is posted to the list so it runs after layout. The back
 * arrow, the system back press and the profile menu item each leave the screen with the same slide
 * animation.
 */
package com.bralavo.progati.login

import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.ScrollView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.bralavo.android.login.R
import com.google.android.material.appbar.AppBarLayout

class Student_Profile : AppCompatActivity() {

    /**
     * Parallel arrays: index i of each describes feed item i. ids sets the count, four items, so
     * every other array needs at least four entries.
     */
    private val ids = arrayOf("1","2","3","4")

    private val titles = arrayOf("National Geographic Channel", "TIME", "A", "B")
    /**
     * An empty entry here or in links stands for no value and is turned into null by populateFeed.
     */
    private val photoUrls = arrayOf(
        // can be empty
        "https://api.androidhive.info/feed/img/cosmos.jpg", "",
        "https://api.androidhive.info/feed/img/time_best.jpg","https://api.androidhive.info/feed/img/time_best.jpg", ""
    )
    private val descriptions = arrayOf(
        "\"Science is a beautiful and emotional human endeavor,\" says Brannon Braga, executive producer and director. \"And Cosmos is all about making science an experience.\"",
        "30 years of Cirque du Soleil's best photos","Science is a beautiful and emotional human endeavor","Science is a beautiful and emotional human endeavor","\"Science is a beautiful and emotional human endeavor,\" says Brannon Braga, executive producer and director. \"And Cosmos is all about making science an experience.\""
    )
    private val thumbnailUrls = arrayOf(
        "https://api.androidhive.info/feed/img/cosmos.jpg",
        "https://api.androidhive.info/feed/img/cosmos.jpg","https://api.androidhive.info/feed/img/cosmos.jpg","https://api.androidhive.info/feed/img/cosmos.jpg", ""
    )
    private val timestamps = arrayOf("1403375851930", "1403375851930", "1403375851930","1403375851930","1403375851930")
    private val links = arrayOf("", "http://hjjh.l/h", "", "","")

    private var feedItems: List<FeedItem>? = null
    private var feedAdapter: FeedListAdapter? = null


    /**
     * Makes a ListView tall enough to show every row without scrolling itself, by measuring each
     * row and setting the sum as a fixed height.
     */
    object ListViewHeightHelper {
        fun setListViewHeightBasedOnChildren(mListView: ListView) {
            val listAdapter = mListView.adapter ?: return

            // Rows are measured at the list's width with UNSPECIFIED height, so their texts wrap as
            // shown, and each row view is built fresh with no recycled view.
            val desiredWidth = View.MeasureSpec.makeMeasureSpec(mListView.width, View.MeasureSpec.EXACTLY)
            var totalHeight = 0

            for (i in 0 until listAdapter.count) {
                val view = listAdapter.getView(i, null, mListView)

                view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED)
                totalHeight += view.measuredHeight
            }

            val params = mListView.layoutParams
            // Example: four rows measured at 200 px with 2 px dividers give 4 * 200 + 2 * 3 = 806
            // px.
            params.height = totalHeight + mListView.dividerHeight * (listAdapter.count - 1)
            mListView.layoutParams = params
            mListView.requestLayout()
        }
    }

    /**
     * Rebuilds the feed list from the arrays on each call and attaches a new adapter.
     */
    private fun populateFeed(){
        feedItems = ArrayList<FeedItem>()

        for (i in ids.indices) {
            val item = FeedItem()
            item.setId(ids[i])
            item.setTitle(titles[i])

            item.setPhotoUrl(if ("" == photoUrls[i]) null else photoUrls[i])

            item.setDescription(descriptions[i])
            item.setThumbnailUrl(thumbnailUrls[i])
            item.setTimestamp(timestamps[i])

            item.setLink(if ("" == links[i]) null else links[i])

            (feedItems as ArrayList<FeedItem>).add(item)
        }

        feedAdapter = FeedListAdapter(this, feedItems!!)
        val listView = findViewCached(R.id.profileListView)!! as ListView
        listView.adapter = feedAdapter
        // Must run after the adapter is set, because the helper returns without changes when there
        // is no adapter, and once the list is laid out, because the rows are measured at its width.
        listView.post { ListViewHeightHelper.setListViewHeightBasedOnChildren(findViewCached(R.id.profileListView)!! as ListView) }
    }


    private var viewCache:HashMap<Int, View>? = null

    /**
     * Same lazy cache as in the join screen: one findViewById per id, then the stored view is
     * returned.
     */
    fun findViewCached(id:Int):View?{
        if(viewCache==null){
            viewCache = HashMap<Int,View>()
        }
        var view = viewCache!!.get(id)
        if (view==null){
            view = findViewById(id)
            viewCache!!.put(id,view)
        }
        return view
    }

    /**
     * Runs the default back handling, then sets the slide pair as the transition.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_profile)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        toolbar.title = ""
        setSupportActionBar(toolbar)
        val appBarLayout = findViewById<View>(R.id.app_bar) as AppBarLayout
        appBarLayout.setExpanded(true, true)
        val back = findViewById<ImageView>(R.id.backimage)
        (findViewCached(R.id.backImage)!! as ImageView).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                // Calls AppCompatActivity's onBackPressed directly, skipping this class's
                // override, and so applies the slide animation itself.
                super@Student_Profile.onBackPressed()
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
            }
        })

        val scrollView = findViewCached(R.id.scrollView)!! as ScrollView?
        scrollView!!.smoothScrollTo(0,0)

        populateFeed()

    }

    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate your menu.
        menuInflater.inflate(R.menu.profile_menu_item, menu)
        val settings = menu.findItem(R.id.settings)
        // Inside this lambda super still refers to the activity's superclass, so the profile item
        // acts as a back press with the slide animation; returning true marks the click handled.
        menu.findItem(R.id.profile).setOnMenuItemClickListener({
            super.onBackPressed()
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
            true
        })
        // true lets the inflated menu be shown.
        return true
    }
}
