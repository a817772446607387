/*
 * Hosts a parent's five-tab dashboard. onCreate shows a progress dialog and starts two Volley POST
 * requests, each sending credentials stored in AppPreferences. The menu-permission response saves
 * a comma-separated menu list and only then builds the SectionsPagerAdapter and links tabs to
 * pager. The student-search response saves the chosen student's details and dismisses the dialog.
 * Each pager slot becomes its feature fragment or a PlaceholderFragment, decided by a
 * comma-separated permission preference. A failed request shows an indefinite Snackbar whose Retry
 * runs the same loader again; Back returns to tab 0 first, then exits only on a second press
 * within two seconds.
 */
package com.bralavo.progati.login

import android.app.Dialog
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import com.bralavo.android.login.R
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout

import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

class ParentDashboard : AppCompatActivity() {
    /**
     * The [androidx.viewpager.widget.PagerAdapter] that will provide
     * fragments for each of the sections. We use a
     * [FragmentPagerAdapter] derivative, which will keep every
     * loaded fragment in memory. If this becomes too memory intensive, it
     * may be best to switch to a
     * [androidx.fragment.app.FragmentStatePagerAdapter].
     */
    private var pagerAdapter: SectionsPagerAdapter? = null

    /**
     * The [ViewPager] that will host the section contents.
     */
    var viewPager: ViewPager? = null
    lateinit var tabLayout: TabLayout
    lateinit var dialog: Dialog
    private var pageIndexes: ArrayList<Int>? = null
    lateinit var sharedPreferences: AppPreferences
    /**
     * Set by the first Back press on tab 0 and cleared by a delayed task two seconds later; a
     * second press while it is true exits.
     */
    var backPressedOnce: Boolean = false
    /**
     * Holds the intent's noticeclick extra as text and is handed to NoticeFragment; stays "0" if
     * onCreate throws before reading it.
     */
    var noticeClick: String = "0"
    /**
     * Refilled by each menu-permission response, always starting with Classwork, then joined and
     * saved to preferences.
     */
    private val menuNames = ArrayList<String>()
    /**
     * Requests the menu names allowed for the chosen student; only after a response arrives are
     * the pager adapter and the tab sync attached, so until then the pager has no adapter.
     */
    fun loadMenuPermissions() {
        // A new queue is created on every call, including each Retry from the Snackbar.
        val queue: RequestQueue = Volley.newRequestQueue(this)
        val url = resources.getString(R.string.url) + "instituteMenuPermission/accessPermission"
        val request = object : StringRequest(Request.Method.POST, url, Response.Listener {
            // Cleared first so that a retried response does not append to the names from an
            // earlier one.
            menuNames.clear()
            try {
                // Added before parsing, so Classwork is saved even when the body is not a JSON
                // array; a parse error keeps the names read before the bad record.
                menuNames.add("Classwork")
                val jsonArray = JSONArray(it)
                for (x in 0 until jsonArray.length()) {
                    val record = jsonArray.getJSONObject(x)
                    menuNames.add(record.getString("menu_name"))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val pref = AppPreferences(this)
            val builder = StringBuilder()
            for (name in menuNames) {
                // Every name gets a trailing comma, e.g. Classwork and Notice give
                // "Classwork,Notice,".
                builder.append(name).append(",")
            }
            pref.saveMenuPermissionList(builder.toString())



            // Built here rather than in onCreate, so getItem runs only after this response has
            // been handled.
            pagerAdapter = SectionsPagerAdapter(supportFragmentManager)
            viewPager!!.adapter = pagerAdapter

            tabLayout = findViewById<View>(R.id.tabLayout) as TabLayout

            // Set the ViewPager to the TabLayout
            pageIndexes = ArrayList<Int>()

            // This listener moves the tab indicator when a page is swiped, and the next one
            // selects the page when a tab is tapped, so the two stay in step.
            viewPager!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
            tabLayout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(viewPager))

            // Reads the installed versionName and passes it to setVersionName; a missing package
            // is only logged.
            try {
                val pInfo = packageManager.getPackageInfo(packageName, 0)
                val version = pInfo.versionName
                setVersionName(version)

            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }


        }, Response.ErrorListener {
            // Every error type gets the same message; the Snackbar stays until Retry is pressed,
            // and Retry runs the whole request again.
            val snackbar = Snackbar.make(
                findViewById<ConstraintLayout>(R.id.constraintLayout),
                "No network connection",
                Snackbar.LENGTH_INDEFINITE
            )
            snackbar.setAction("Retry") {
                loadMenuPermissions()
            }
            snackbar.show()
        })
        {
            // Sent as the POST form body; the values come from a fresh AppPreferences at the
            // moment Volley builds the body.
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                val shared = AppPreferences(this@ParentDashboard)
                params["user_sl"] = shared.parentUser_sl
                params["user_db"] = shared.chooseStudentUserdb
                params["hash_string"] = shared.chooseStudenthash_string
                params["api_key"] = shared.api1
                // user_type is the only constant; institute_id comes from the chosen student.
                params["user_type"] = "PARENT"
                params["institute_id"] = shared.chooseStudentinstitute_id
                return params
            }
        }
        queue.add(request)
    }

    /**
     * On any tab but the first, Back moves to tab 0 with animation; on tab 0 it takes two presses
     * within two seconds to leave.
     */
    override fun onBackPressed() {
        if (viewPager!!.currentItem != 0)
            viewPager!!.setCurrentItem(0, true)
        else {

            if (backPressedOnce) {
                super.onBackPressed()
                return
            }

            this.backPressedOnce = true
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show()

            // Example: a press at t=0 sets the flag and shows the toast; a press at t=1.5s exits,
            // while a press at t=2.5s finds the flag cleared and starts over.
            Handler().postDelayed({
                backPressedOnce = false
            }, (2 * 1000).toLong())

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parent_dashboard)
        try {
            // Assigned before loadMenuPermissions so that the response listener can attach the
            // adapter to it.
            viewPager = findViewById<View>(R.id.view_pager) as ViewPager
            loadMenuPermissions()
            // Shown as a progress overlay; only loadStudentSearch's listeners dismiss it, so it
            // stays up until that request succeeds or fails.
            dialog = Dialog(this)
            dialog.setContentView(R.layout.progatilayout)
            // A transparent window background, so only the layout's own content is visible.
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()

            // Must be set before loadStudentSearch, which reads the search text from it while
            // building the URL.
            sharedPreferences = AppPreferences(this)
            loadStudentSearch()

            val args = Bundle()
            val getData = intent.extras
            // If the extras bundle is missing, this throws and the catch only logs it, so the
            // button listener below is never set; a missing key yields the text "null".
            noticeClick = getData!!.getString("noticeclick").toString()


            findViewById<FloatingActionButton>(R.id.floatingActionButton).setOnClickListener(NoOpClickListener)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles only request code 111; every other code goes to the superclass.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // An empty or denied result shows a toast; a grant looks up the last known location
            // and logs the first line of its address.
            111 -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        val mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
                        // Checked again because lastLocation needs a location permission to be
                        // held; returns quietly if neither fine nor coarse is granted.
                        if (ContextCompat.checkSelfPermission(
                                this,
                                "android.permission.ACCESS_FINE_LOCATION"
                            ) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                                this,
                                "android.permission.ACCESS_COARSE_LOCATION"
                            ) != PackageManager.PERMISSION_GRANTED
                        ) return

                        mFusedLocationClient.lastLocation
                            .addOnCompleteListener(object : OnCompleteListener<Location> {
                                override fun onComplete(task: Task<Location>) {
                                    // No last known location (or a failed task): no address to look up.
                                    if (!task.isSuccessful) return
                                    val location = task.result ?: return
                                    val geocoder = Geocoder(this@ParentDashboard, Locale.getDefault())
                                    // Asks for at most one address for the coordinates; no match
                                    // leaves nothing to log.
                                    val addresses: List<Address>? = geocoder.getFromLocation(
                                        location.latitude,
                                        location.longitude,
                                        1
                                    )
                                    val address = addresses?.firstOrNull() ?: return
                                    // Collects the address lines from index 0 through
                                    // maxAddressLineIndex inclusive, e.g. an index of 2 gives
                                    // three lines.
                                    val addressFragments =
                                        address.maxAddressLineIndex.let {
                                            (0..it).map { index ->
                                                address.getAddressLine(
                                                    index
                                                )
                                            }
                                        }
                                    // Only the first line is used, logged under the tag show1.
                                    Log.i("show1", addressFragments[0])
                                }

                            })

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    Toast.makeText(this, "Location Permission Denied", Toast.LENGTH_SHORT).show()
                }
                return
            }
            else -> {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    fun setVersionName(version: String) {
        // The version name is not kept.
    }

    /**
     * Shown for any tab the permission list does not allow; its text is the same fixed
     * unavailability message whatever section number it gets.
     */
    class PlaceholderFragment : Fragment() {

        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            val rootView = inflater.inflate(R.layout.fragment_student_db, container, false)

            val update = rootView.findViewById<TextView>(R.id.section_label)
            update.text =
                Html.fromHtml("<p>This feature is currently <b>unavailable for our school</b>.<br>Please contact to  <b>school Administrator</b> to active this features.<p>")
            return rootView
        }


        override fun onDestroyView() {
            super.onDestroyView()
        }

        companion object {

            /**
             * Returns a new instance of this fragment for the given section
             * number.
             */
            private val ARG_SECTION_NUMBER = "section_number"

            /**
             * Stores the section number under ARG_SECTION_NUMBER in the fragment arguments, which
             * are kept when the fragment is recreated.
             */
            fun newInstance(sectionNumber: Int): PlaceholderFragment {
                val fragment = PlaceholderFragment()
                val args = Bundle()
                args.putInt(ARG_SECTION_NUMBER, sectionNumber)
                fragment.arguments = args
                return fragment
            }
        }
    }

    /**
     * Fetches the chosen student's record and copies its fields into AppPreferences, then
     * dismisses the progress dialog on either success or failure.
     */
    fun loadStudentSearch() {
        val queue = Volley.newRequestQueue(this)
        // The search text goes in the query string; the credentials go in the form body built by
        // getParams.
        val url =
            resources.getString(R.string.url) + "progatiSearch/search?search_text=" + sharedPreferences.chooseStudentSearchText
        val request = object : StringRequest(Request.Method.POST, url, Response.Listener {
            try {
                // A non-array body or a missing key throws and the catch only logs it; records
                // saved before the failure stay, and the dialog is still dismissed below.
                val jsonArray = JSONArray(it)
                for (i in 0 until jsonArray.length()) {
                    val obj = jsonArray.getJSONObject(i)
                    // Several stored fields are passed back from the current preferences rather
                    // than the response: search text, institute id, detail, user db and hash
                    // string.
                    sharedPreferences.saveStudentDetails(
                        obj.getString("student_name"),
                        obj.getString("class_name"),
                        obj.getString("roll"),
                        sharedPreferences.chooseStudentSearchText,
                        sharedPreferences.chooseStudentinstitute_id,
                        obj.getString("section"),
                        sharedPreferences.chooseStudentDetail, obj.getString("father_name"),
                        obj.getString("sl_m_class"),
                        obj.getString("sl_m_session"), sharedPreferences.chooseStudentUserdb, sharedPreferences.chooseStudenthash_string,
                        obj.getString("mother_name"),
                        obj.getString("guardian_name"),obj.getString("session_name")
                    )
                    sharedPreferences.saveAdmissionSerial(obj.getString("adm_sl_no"))
                    sharedPreferences.saveStudentImage(obj.getString("image"))
                    sharedPreferences.saveIsHostel(obj.getString("is_hostel"))
                    sharedPreferences.saveIsTransport(obj.getString("is_transport"))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            dialog.dismiss()

        }, Response.ErrorListener {
            // Dismissed first, so the Snackbar appears without the overlay.
            dialog.dismiss()
            var message = ""

            // The error type picks the message; a type not matched here leaves it empty, and the
            // Snackbar still shows with Retry.
            if (it is NetworkError) {
                message = "Cannot connect to Internet..."

            } else if (it is ServerError) {
                message = "The server could not be found."

            } else if (it is AuthFailureError) {
                message = "Cannot connect to Internet..."
            } else if (it is ParseError) {
                message = "Parsing error!"
            } else if (it is NoConnectionError) {
                message = "Cannot connect to Internet..."
            } else if (it is TimeoutError) {
                message = "Connection TimeOut!"
            }
            val snackbar = Snackbar.make(
                findViewById<ConstraintLayout>(R.id.constraintLayout),
                message,
                Snackbar.LENGTH_INDEFINITE
            )
            snackbar.setAction("Retry") {
                loadStudentSearch()
            }
            snackbar.show()
        }) {
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                params["user_sl"] = sharedPreferences.parentUser_sl
                params["user_db"] = sharedPreferences.chooseStudentUserdb
                params["hash_string"] = sharedPreferences.chooseStudenthash_string
                params["api_key"] = sharedPreferences.api1
                return params
            }
        }
        // Each attempt waits up to 5000 ms, with the library's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        queue.add(request)
    }

    /**
     * A [FragmentPagerAdapter] that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    inner class SectionsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        /**
         * Rebuilt on every getItem call from the stored permission string.
         */
        lateinit var accessPermissionList: Array<String>

        /**
         * FragmentPagerAdapter calls this only for positions that have no fragment yet, so a later
         * permission change does not replace a tab's existing fragment.
         */
        override fun getItem(position: Int): Fragment {

            val permissionManager: String = sharedPreferences.appPremisssionListParent
            // Splitting "Notice,Finance," gives Notice, Finance and a trailing empty string, and
            // dropLastWhile removes the empty string.
            accessPermissionList = permissionManager.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()

            // Positions 0 to 3 each need their menu name in the list, otherwise they fall through
            // to the placeholder; position 4 always gets ClassworkFragment. Example: without
            // Finance, position 2 gives a placeholder with section number 3.
            when (position) {
                // NoticeFragment receives noticeClick under the noticeclick key.
                0 -> if (accessPermissionList.contains("Notice")) {

                    val args = Bundle()
                    args.putString("noticeclick", noticeClick)
                    val fragment: Fragment = NoticeFragment()
                    fragment.arguments = args

                    return fragment
                }
                1 -> if (accessPermissionList.contains("Homework"))
                    return HomeworkFragment()
                2 -> if (accessPermissionList.contains("Finance"))
                    return FinanceFragment()
                3 -> if (accessPermissionList.contains("Student Attendance"))
                    return AttendanceFragment()
                4 -> return ClassworkFragment()
            }
            return PlaceholderFragment.newInstance(position + 1)
        }

        /**
         * Fixed at five pages, matching positions 0 to 4 in getItem.
         */
        override fun getCount(): Int {
            return 5
        }
    }


}
