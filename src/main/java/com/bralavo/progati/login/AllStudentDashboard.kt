/*
 * Shows a post feed inside a navigation-drawer screen and lets the user add posts locally. Seven
 * parallel lists hold each post's fields by index; onCreate seeds them from the five-entry sample
 * arrays. buildFeedItems turns the lists into FeedItem objects and a fresh FeedListAdapter each
 * time it runs. Tapping the post box opens the compose view with composeState 1, and the post
 * button prepends the new post to every list at index 0 before rebuilding, so it appears first.
 * Back, the close button and buildFeedItems all return to the feed view; the drawer and menu start
 * other activities.
 */
package com.bralavo.progati.login

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bralavo.android.login.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.navigation.NavigationView
import com.google.android.material.navigation.NavigationView.OnNavigationItemSelectedListener

class AllStudentDashboard : AppCompatActivity(), OnNavigationItemSelectedListener {
    /**
     * Rebuilt from the parallel lists on every buildFeedItems call.
     */
    private var feedItems: java.util.ArrayList<FeedItem>? = null
    private var feedAdapter: FeedListAdapter? = null
    private var composeState = 0 // 0: button not clicked, 1: compose view active
    /**
     * ids, titles, photoUrls, descriptions, thumbnailUrls, timestamps and links must stay the same
     * length and order. buildFeedItems reads index i of each list for the i-th post.
     */
    private val ids = ArrayList<String>()
    /**
     * Each sample array has five entries, and onCreate copies them into the lists.
     */
    private val sampleIds = arrayOf("1", "2", "3", "4", "5")
    private val sampleTitles = arrayOf("National Geographic Channel", "TIME", "A", "B", "C")

    private val titles = ArrayList<String>()
    private val samplePhotoUrls = arrayOf("https://api.androidhive.info/feed/img/cosmos.jpg", "", "https://api.androidhive.info/feed/img/time_best.jpg", "https://api.androidhive.info/feed/img/time_best.jpg", "")
    /**
     * The element type is nullable, but the entries added are strings. buildFeedItems maps an
     * empty one to a null photoUrl.
     */
    private val photoUrls = ArrayList<String?>()

    private val sampleDescriptions = arrayOf("\"Science is a beautiful and emotional human endeavor,\" says Brannon Braga, executive producer and director. \"And Cosmos is all about making science an experience.\"",
            "30 years of Cirque du Soleil's best photos", "Science is a beautiful and emotional human endeavor", "Science is a beautiful and emotional human endeavor", "\"Science is a beautiful and emotional human endeavor,\" says Brannon Braga, executive producer and director. \"And Cosmos is all about making science an experience.\"")
    private val descriptions= ArrayList<String>()

    private val sampleThumbnailUrls = arrayOf("https://api.androidhive.info/feed/img/cosmos.jpg", "https://api.androidhive.info/feed/img/cosmos.jpg", "https://api.androidhive.info/feed/img/cosmos.jpg", "https://api.androidhive.info/feed/img/cosmos.jpg","")
    private val thumbnailUrls = ArrayList<String>()

    /**
     * Timestamps are epoch milliseconds stored as strings, the same form the post button stores.
     */
    private val sampleTimestamps = arrayOf("1403375851930", "1403375851930", "1403375851930", "1403375851930", "1403375851930")
    val timestamps = ArrayList<String>()

    private val sampleLinks = arrayOf("", "http://hjjh.l/h", "", "", "")
    /**
     * Empty entries become a null link on the FeedItem.
     */
    private val links = ArrayList<String?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_student_dashboard)
        val toolbar  = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        val toggle = ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer.addDrawerListener(toggle)
        toggle.syncState()
        navigationView.setNavigationItemSelectedListener(this)
        val extras = intent.extras

        // sampleIds sets the count, so every other sample array needs at least as many entries.
        val range = sampleIds.size

        for (i in 0 until range)
        {
            ids.add(sampleIds[i])
            titles.add(sampleTitles[i])
            photoUrls.add(samplePhotoUrls[i])
            descriptions.add(sampleDescriptions[i])
            thumbnailUrls.add(sampleThumbnailUrls[i])
            timestamps.add(sampleTimestamps[i])
            links.add(sampleLinks[i])
        }

        val list = extras?.getStringArrayList("choose_item")
        val size = list!!.size
        for (i in 0 until size)
        {
        }

        // Builds the first list from the five samples.
        buildFeedItems()

        // Tapping the post box swaps in the compose view and sets composeState, so Back closes the
        // compose view first.
        findViewById<EditText>(R.id.postEdittext).setOnClickListener(object:View.OnClickListener {
            override fun onClick(view:View) {
                findViewById<View>(R.id.createdPost).visibility = View.VISIBLE
                findViewById<View>(R.id.content).visibility = View.GONE
                findViewById<AppBarLayout>(R.id.appBar).visibility = View.GONE
                composeState = 1
            }
        })


        // Click listener for the pull to refresh
        val refresh = findViewById<SwipeRefreshLayout>(R.id.refresh)
        // The feed is rebuilt synchronously from the in-memory lists, so the refresh indicator is
        // stopped right after.
        refresh.setOnRefreshListener(object: SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                buildFeedItems()
                refresh.isRefreshing = false
            }
        })

        val closeButton = findViewById<ImageView>(R.id.closeButton)
        // Leaves the compose view without posting; the typed text stays in postText.
        closeButton.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view:View) {
                findViewById<View>(R.id.createdPost).visibility = View.GONE
                findViewById<AppBarLayout>(R.id.appBar).visibility = View.VISIBLE
                findViewById<View>(R.id.content).visibility = View.VISIBLE
                composeState = 0

            }
        })

        val postButton = findViewById<Button>(R.id.postButton)
        postButton.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view:View) {
                findViewById<EditText>(R.id.postText).requestFocus()
                val preferences = AppPreferences(this@AllStudentDashboard)
                // The new id is one past the current count, so with the five samples the first
                // post gets "6". Every list gets its new value at index 0, which keeps the indices
                // aligned.
                ids.add(0, (ids.size + 1).toString())
                titles.add(0, preferences.getUsername())
                photoUrls.add(0, "")
                descriptions.add(0, findViewById<EditText>(R.id.postText).text.toString())
                thumbnailUrls.add(0, "")
                // Holds the current epoch milliseconds, stored as a string below.
                val date = java.sql.Timestamp(System.currentTimeMillis())

                timestamps.add(0, date.time.toString())
                links.add(0, "")
                findViewById<View>(R.id.createdPost).visibility = View.GONE
                findViewById<AppBarLayout>(R.id.appBar).visibility = View.VISIBLE
                findViewById<View>(R.id.content).visibility = View.VISIBLE
                // Hides the keyboard using the post box's window token, then clears the compose
                // text for the next post.
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(findViewById<EditText>(R.id.postEdittext).windowToken, 0)
                findViewById<EditText>(R.id.postText).setText("")
                buildFeedItems()

            }
        })

    }

    /**
     * Replaces both feedItems and the adapter on every call, and ends with the feed shown and the
     * compose view hidden. Empty photo and link strings become null on each item.
     */
    fun buildFeedItems() {
        feedItems = java.util.ArrayList<FeedItem>()

        for (i in 0 until ids.size) {
            val item = FeedItem()
            item.id = ids[i]
            item.title = titles[i]
            item.photoUrl = if (photoUrls[i]!!.isEmpty()) null else photoUrls[i]
            item.description = descriptions[i]
            item.thumbnailUrl = thumbnailUrls[i]
            item.timestamp = timestamps[i]
            item.link = if (links[i]!!.isEmpty()) null else links[i]
            feedItems!!.add(item)
        }

        feedAdapter = FeedListAdapter(this, feedItems)
        val listView = findViewById<ListView>(R.id.listView)
        listView.adapter = feedAdapter

        findViewById<View>(R.id.createdPost).visibility = View.GONE
        findViewById<AppBarLayout>(R.id.appBar).visibility = View.VISIBLE
        findViewById<View>(R.id.content).visibility = View.VISIBLE
    }

    /**
     * Back first closes an open compose view and hides the keyboard. Only from the feed does it
     * leave the screen, with a slide transition.
     */
    override fun onBackPressed() {
        if (composeState == 1) { // Compose/New post view currently active
            composeState = 0
            findViewById<View>(R.id.createdPost).visibility = View.GONE
            findViewById<AppBarLayout>(R.id.appBar).visibility = View.VISIBLE
            findViewById<View>(R.id.content).visibility = View.VISIBLE
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(findViewById<EditText>(R.id.postEdittext).windowToken, 0)
        } else {
            super.onBackPressed()
            overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right)
        }
    }

    /**
     * Each handled item starts its screen and is then made non-checkable, so the drawer does not
     * keep it highlighted; the drawer then closes.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.

        when (item.itemId) {
            R.id.About -> {
                val intent = Intent()
                intent.setClass(this,about::class.java)
                startActivity(intent)
            }
            R.id.connect_your_institution ->
            {


                val intent = Intent(this, ConnectYourSchool::class.java)

                startActivity(intent)
            }
            R.id.Change_Password ->
            {
                // Stores pin type "0" in preferences, while the bundle asks SignInPin for pintype
                // "1" and passes the saved username and password with userType STUDENT.
                val preferences = AppPreferences(this)
                preferences.setPinType("0")

                val intent = Intent()
                intent.setClass(this, SignInPin::class.java)
                val bundle = Bundle()
                bundle.putString("username", preferences.getUsername())
                bundle.putString("password", preferences.getPassword())
                bundle.putString("userType", "STUDENT")
                bundle.putString("pintype", "1")
                intent.putExtras(bundle)
                startActivity(intent)

            }
            R.id.nav_Share ->
            {
            }
            R.id.nav_Logout ->
            {
                // Opens the user list and finishes this screen, so Back does not return here.
                var intent = Intent()
                intent.setClass(this, LoginUserList::class.java)
                startActivity(intent)
                finish()
            }
            R.id.nav_Rate ->
            {
                // Tries the store app's market URI first. If no activity handles it, it falls back
                // to the store's web page.
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)))
                } catch (ex: android.content.ActivityNotFoundException)
                {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)))
                }

            }
            else ->
            {
                // Unknown items only close the drawer
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
                return true
            }
        }

        item.isCheckable = false

        // close drawer when item is tapped
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)

        return true
    }

    /**
     * Connects the search view to the system searchable config and uses its open and close events
     * to hide and show the profile item.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.all_student_dashboard, menu)
        val manager = getSystemService(Context.SEARCH_SERVICE) as SearchManager

        val searchItem = menu.findItem(R.id.search)
        val searchView = searchItem.actionView as SearchView
        searchView.setSearchableInfo(manager.getSearchableInfo(componentName))

        searchView.setOnQueryTextListener(SearchQueryListener())
        searchView.setOnSearchClickListener(SearchOpenListener(menu))
        searchView.setOnCloseListener(SearchCloseListener(menu))

        menu.findItem(R.id.profile).setOnMenuItemClickListener(object : MenuItem.OnMenuItemClickListener {


            // The profile screen opens with a slide-in from the right.
            override fun onMenuItemClick(item: MenuItem): Boolean {

                val intent = Intent()
                intent.setClass(this@AllStudentDashboard,Student_Profile::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_left)
                return true
            }
        })

        return true
    }

    /**
     * Only action_settings is handled here; other items go to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        val id = item.itemId

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            startActivity(Intent(this, SettingActivity::class.java))
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Submitting returns true so the SearchView skips its default submit action. Text changes
     * return false and fall through to the default handling.
     */
    private class SearchQueryListener : SearchView.OnQueryTextListener {

        override fun onQueryTextSubmit(s: String): Boolean {
            return true
        }

        override fun onQueryTextChange(s: String): Boolean {
            return false
        }
    }

    /**
     * Hides the profile action while the search field is open.
     */
    private class SearchOpenListener(private val menu: Menu) : View.OnClickListener {

        override fun onClick(v: View) {
            val item = menu.findItem(R.id.profile)
            if (item != null) {
                item!!.isVisible = false
            }
        }
    }

    /**
     * Restores the profile action and returns false, so the SearchView still clears and collapses.
     */
    private class SearchCloseListener(private val menu: Menu) : SearchView.OnCloseListener {

        override fun onClose(): Boolean {
            val item = menu.findItem(R.id.profile)
            if (item != null) {
                item!!.isVisible = true
            }
            return false
        }
    }
}
