/*
 * Runs a teacher's homework dashboard. onCreate builds two fixed entries and shows them in a list
 * or a grid, and a shared click listener checks each entry against the comma-separated permission
 * string read from TeacherPreferences. The first entry opens an in-page permission panel, where a
 * chain of Volley requests fills cascading spinners: user, then class, then the class's session
 * and its sections. A chosen section loads subject permissions into a SubjectPermissionAdapter
 * list, while the second entry starts HomeworkTeacher. Names and ids are kept in parallel
 * ArrayList fields, backState tells both back paths whether the panel is open, and
 * findCachedViewById keeps found views between calls.
 */
package com.bralavo.progati.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewStub
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.GridView
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.bralavo.android.login.R
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError

import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.material.snackbar.Snackbar

import java.util.ArrayList
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONException

/**
 * Volley delivers replies on the main thread, so the listeners below and the click handler all
 * touch the shared lists from that one thread, one call at a time.
 */
class HomeworkDashboard : AppCompatActivity() {

    /**
     * Both stubs are inflated in onCreate, and after that a stub's visibility is passed on to the
     * view it inflated.
     */
    lateinit var listViewStub: ViewStub
    lateinit var listView: ListView
    lateinit var gridView: GridView
    lateinit var listAdapter: DashboardListAdapter
    lateinit var gridViewStub : ViewStub
    lateinit var relativeLayout: ConstraintLayout
    lateinit var gridAdapter: DashboardGridAdapter2
    /**
     * Built once in onCreate, with one entry per permission title, and shared by the list and grid
     * adapters.
     */
    lateinit var listItems: List<DashboardGridItem>
    /**
     * When viewMode equals listMode, showActiveView and setupAdapter pick the list view and its
     * adapter; any other value picks the grid.
     */
    private var listMode: Int=0
    private var viewMode: Int=0
    /**
     * Holds 0 while the dashboard shows and 1 while the permission panel is open; both back
     * handlers read it to close the panel instead of leaving.
     */
    private var backState: Int = 0
    /**
     * Comma split of the stored permission string, with entries compared exactly: "Homework,
     * Homework Permission" yields " Homework Permission" with a leading space, which matches
     * neither title check.
     */
    lateinit var permissionItems: Array<String>
    /**
     * Created on the first lookup; maps a view id to the view that findViewById returned for it.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Index 0 holds a "Select User" placeholder, so userNames[i + 1] pairs with userIds[i].
     */
    private var userNames: ArrayList<String> = ArrayList()
    private var userIds: ArrayList<String> = ArrayList()
    /**
     * Each refill starts with "Select Class", so classNames runs one ahead of classIds, as with
     * the user lists.
     */
    private var classNames: ArrayList<String> = ArrayList()
    /**
     * Has no placeholder, so sessionNames[i] pairs with sessionIds[i] and a session spinner
     * position indexes sessionIds directly.
     */
    private var sessionNames: ArrayList<String> = ArrayList()
    /**
     * Starts with "Select Section" and has no matching id list; only section names are kept.
     */
    private var sectionNames: ArrayList<String> = ArrayList()
    private var classIds: ArrayList<String> = ArrayList()
    private var sessionIds: ArrayList<String> = ArrayList()
    /**
     * These four subject lists are filled together from one reply, one entry per returned object,
     * and are read at the same index.
     */
    private var subjectGroupNames: ArrayList<String> = ArrayList()
    private var subjectNames: ArrayList<String> = ArrayList()
    private var existFlags: ArrayList<String> = ArrayList()
    private var subjectIds: ArrayList<String> = ArrayList()
    /**
     * Filter values sent in the permission query; a placeholder choice sets the matching one to an
     * empty string.
     */
    private var userId=""
    private var classId=""
    private var sectionId=""
    private var sessionId=""
    /**
     * Last text set by an error listener or by isNetworkAvailable; an error type that no when
     * branch lists leaves the previous text in place.
     */
    private var errorMessage=""
    private val iconIds = intArrayOf(0, 0)
    /**
     * The click listener treats position 0 as the first title and position 1 as the second, so
     * this order decides what each row opens.
     */
    private val permissionTitles = arrayOf("Homework Permission", "Homework")
    private val permissionDescriptions = arrayOf("Homework Entry Permission", "All Homework Show & Add")

    /**
     * Each click starts with no permission found, and the loop sets it only when the stored list
     * holds the exact entry; otherwise a centred "No permission" snackbar on an orange background
     * shows. Without a network the click ends before any permission check.
     */
    @SuppressLint("NewApi")
    private var itemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
        var isPermissionGranted=false
        if (position == 0) {
            if (!isNetworkAvailable()) {
                Snackbar.make(findCachedViewById(R.id.relativeLayot) as ConstraintLayout, "Cannot connect to Internet...", Snackbar.LENGTH_SHORT).show()
                return@OnItemClickListener
            }
            for (permission in permissionItems) {
                if (permission == "Homework Permission") {
                    isPermissionGranted=true
                    backState = 1
                    // The error snackbars of every fetch attach to relativeLayout, so it has to be
                    // set here before fetchUsers starts the request chain.
                    relativeLayout = findViewById(R.id.relativeLayot)
                    // Opens the panel over the dashboard. With backState set to 1 above, a back
                    // press undoes these three visibility changes.
                    findViewById<View>(R.id.homework_permission).visibility = View.VISIBLE
                    findViewById<View>(R.id.appbar_f).visibility = View.INVISIBLE
                    findViewById<View>(R.id.relative).visibility = View.INVISIBLE
                    var listViewPermission: ListView = findCachedViewById(R.id.homeworkPermissionListView) as ListView
                    // Drops the previous result list so that stale permissions do not show while
                    // the new chain loads.
                    listViewPermission.adapter = null
                    // Only the class and section spinners are reset to their placeholders here;
                    // the user spinner is refilled by fetchUsers.
                    classNames.clear()
                    classNames.add("Select Class")
                    sectionNames.clear()
                    sectionNames.add("Select Section")
                    val classAdapter = ArrayAdapter(applicationContext, android.R.layout.simple_spinner_item, classNames)
                    classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    (findCachedViewById(R.id.classList) as Spinner).adapter = classAdapter
                    val sectionAdapter = ArrayAdapter(applicationContext, android.R.layout.simple_spinner_item, sectionNames)
                    sectionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    (findCachedViewById(R.id.sectionList) as Spinner).adapter = sectionAdapter
                    (findCachedViewById(R.id.noRecordFound) as TextView).visibility = View.GONE
                    // Starts the cascade: choosing a user, then a class, then a section each sends
                    // the next request.
                    fetchUsers()
                    // Stops at the first match, so a repeated entry in the stored list runs this
                    // setup only once.
                    break
                }
            }
            if(!isPermissionGranted) Snackbar.make(findCachedViewById(R.id.relativeLayot) as ConstraintLayout, "No permission", Snackbar.LENGTH_LONG).apply {
                this.view.run {
                    setBackgroundColor(Color.parseColor("#FF7F50"))
                    findViewById<TextView>(R.id.snackbar_text).textAlignment = View.TEXT_ALIGNMENT_CENTER
                }
            }.show()
        } else if (position == 1) {
            if (!isNetworkAvailable()) {
                Snackbar.make(findCachedViewById(R.id.relativeLayot) as ConstraintLayout, "Cannot connect to Internet...", Snackbar.LENGTH_SHORT).show()
                return@OnItemClickListener
            }
            for (permission in permissionItems) {
                if (permission == "Homework") {
                    isPermissionGranted=true
                    // Opens HomeworkTeacher with a slide-in animation, leaving this activity
                    // beneath it.
                    val intent1 = Intent()
                    intent1.setClass(this@HomeworkDashboard, HomeworkTeacher::class.java)
                    this.startActivity(intent1)
                    this.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
                    break
                }
            }
            if(!isPermissionGranted) Snackbar.make(findCachedViewById(R.id.relativeLayot) as ConstraintLayout, "No permission", Snackbar.LENGTH_LONG).apply {
                this.view.run {
                    setBackgroundColor(Color.parseColor("#FF7F50"))
                    findViewById<TextView>(R.id.snackbar_text).textAlignment = View.TEXT_ALIGNMENT_CENTER
                }
            }.show()
        }
    }

    /**
     * Builds one SubjectPermission for each index of subjectGroupNames, reading subjectNames and
     * existFlags at the same index. It passes the current class, session, section and user ids
     * plus subjectIds to the adapter, then shows either the list or the no-record text.
     */
    fun populatePermissionList() {
        val info = ArrayList<SubjectPermission>()
        info.clear()
        for (i in subjectGroupNames.indices) {
            info.add(SubjectPermission(subjectGroupNames[i], subjectNames[i], existFlags[i]))
        }
        val lAdapter = SubjectPermissionAdapter(
                this,
                info,
                classId,
                sessionId,
                sectionId,
                userId,
                subjectIds
        )
        val list: ListView = findCachedViewById(R.id.homeworkPermissionListView) as ListView
        list.adapter = lAdapter
        val countTv : TextView = findCachedViewById(R.id.textMessage) as TextView
        // The message text is hidden whether or not any rows came back.
        countTv.visibility=View.GONE
        val count = lAdapter.count
        val list1: ListView = findCachedViewById(R.id.homeworkPermissionListView) as ListView
        // Example: a reply with zero objects leaves count at 0, so the list hides and
        // noRecordFound shows; with three rows the list shows and the text hides.
        if (count == 0) {
            list1.visibility = View.GONE
            val noItemTv: TextView = findCachedViewById(R.id.noRecordFound) as TextView
            noItemTv.visibility = View.VISIBLE
        } else {
            list1.visibility = View.VISIBLE
            val noItemTv: TextView = findCachedViewById(R.id.noRecordFound) as TextView
            noItemTv.visibility = View.GONE
        }
    }

    /**
     * Attaches a fresh adapter over listItems to whichever view viewMode picks, with the shared
     * click listener. It then calls dismissProgress on the application, and the cast fails unless
     * the application is an AppController.
     */
    fun setupAdapter() {
        if (viewMode == listMode) {
            listAdapter = DashboardListAdapter(this, R.layout.my_layout_list, listItems)
            listView.adapter = listAdapter
            listView.onItemClickListener = itemClickListener
        } else {
            gridAdapter = DashboardGridAdapter2(this, R.layout.gridlayout, listItems)
            gridView.adapter = gridAdapter
            gridView.onItemClickListener = itemClickListener
        }
        val appController = application as AppController
        appController.dismissProgress()
    }

    /**
     * Shows one stub and hides the other, then attaches the adapter. onCreate calls it only after
     * both stubs are inflated and listView and gridView are found.
     */
    fun showActiveView() {
        if (viewMode == listMode) {
            listViewStub.visibility = View.VISIBLE
            gridViewStub.visibility = View.GONE
        } else {
            gridViewStub.visibility = View.VISIBLE
            listViewStub.visibility = View.GONE
        }
        setupAdapter()
    }

    /**
     * Does the same as onBackPressed. With backState 0 it leaves through the superclass handler
     * with a slide-out animation; otherwise it closes the panel and resets backState to 0.
     */
    fun backbutton(v: View) {
        if (backState == 0) {
            // Calls the superclass directly, so this class's own panel check in onBackPressed is
            // not run a second time.
            super.onBackPressed()
            this.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
        } else {
            backState = 0
            val permission: View = findViewById(R.id.homework_permission)
            permission.visibility = View.INVISIBLE
            findViewById<View>(R.id.appbar_f).visibility = View.VISIBLE
            findViewById<View>(R.id.relative).visibility = View.VISIBLE
        }
    }

    /**
     * Asks for the session of classId, selects it in the hidden session spinner and sets sessionId
     * from the matching index. fetchSessions calls this only after giving that spinner its
     * adapter, because the loop walks that adapter.
     */
    fun fetchClassSessions() {
        val requestQueue = Volley.newRequestQueue(this@HomeworkDashboard)
        val url = getString(R.string.url) + "createNewHomeworkPermission/classWiseSessionList?class_id=${classId}"
        val jsonRequest: Request<String> = object : StringRequest(
                Request.Method.POST, url,
                Response.Listener<String> {
            try {
                val jsonArray = JSONArray(it)
                for (i2 in 0 until jsonArray.length()) {
                    val newJsonObject = jsonArray.getJSONObject(i2)
                    var sessionSpinner : Spinner = findCachedViewById(R.id.sessionList) as Spinner
                    // Walks the session spinner until the class's session is found and keeps its id
                    for (i in 0 until sessionSpinner.adapter.count) {
                        (findCachedViewById(R.id.sessionList) as Spinner).setSelection(i)
                        val sessionName = (findCachedViewById(R.id.sessionList) as Spinner).selectedItem as String
                        // Example: with spinner items A and B and a reply whose session_name is B,
                        // i = 0 does not match and resets to 0, then i = 1 matches, so sessionId
                        // becomes sessionIds[1] and the spinner stays on B. With no match the
                        // spinner ends at 0 and sessionId keeps its old value. With several
                        // objects, the last match wins.
                        if (newJsonObject.getString("session_name") == sessionName) {
                            sessionId = sessionIds[i]
                            break
                        } else {
                            (findCachedViewById(R.id.sessionList) as Spinner).setSelection(0)
                        }
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }, Response.ErrorListener {
            // Uses a fixed message instead of errorMessage; Retry sends only this lookup again.
            Snackbar.make(relativeLayout, "No network connection", Snackbar.LENGTH_INDEFINITE)?.run {
                setAction("Retry", object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        fetchClassSessions()
                    }
                })
                show()
            }
        }) {
            // Volley calls this when it builds the request body. A new TeacherPreferences is read
            // on each call, so the four values are taken at send time.
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                val tp = TeacherPreferences(this@HomeworkDashboard)
                params["user_sl"] = tp.teacherSlUser
                params["user_db"] = tp.teacherinstitute_database
                params["hash_string"] = tp.teacherHashString
                params["api_key"] = tp.api1
                return params
            }
        }
        requestQueue.add(jsonRequest)
    }

    /**
     * Clears the four subject lists before sending, so populatePermissionList sees only this
     * reply. The query carries the class, session, section and user ids as they stand when the URL
     * is built.
     */
    fun fetchHomeworkPermissions() {
        val requestQueue = Volley.newRequestQueue(this@HomeworkDashboard)
        subjectIds.clear()
        existFlags.clear()
        subjectGroupNames.clear()
        subjectNames.clear()
        val url = getString(R.string.url) + "createNewHomeworkPermission/getHomeworkPermission?" +
                "class_id=$classId&session_id=$sessionId&section_id=$sectionId&user_id=$userId"
        val jsonRequest: Request<String> = object : StringRequest(
                Request.Method.DEPRECATED_GET_OR_POST, url,
                Response.Listener<String> {
            Log.i("show1", it)
            try {
                val jsonArray = JSONArray(it)
                // Objects are read in order. A missing key throws JSONException and ends the loop,
                // keeping what was read before it.
                for (i in 0 until jsonArray.length()) {
                    val newJsonObject = jsonArray.getJSONObject(i)
                    subjectIds.add(newJsonObject.getString("subject_id")    )
                    existFlags.add(newJsonObject.getString("exist")         )
                    subjectGroupNames.add(newJsonObject.getString("subject_group_name"))
                    subjectNames.add(newJsonObject.getString("subject_name")   )
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // Runs after the try block, so the list is rebuilt even when the reply was not valid
            // JSON, showing whatever was read, which may be nothing.
            populatePermissionList()
        }, Response.ErrorListener {
            // Picks the snackbar text by error type; several types share the connection message.
            when (it) {
                is NetworkError -> setErrorMessage("Cannot connect to Internet...")
                is ServerError -> setErrorMessage("The server could not be found.")
                is AuthFailureError -> setErrorMessage("Cannot connect to Internet...")
                is ParseError -> setErrorMessage("Parsing error!")
                is NoConnectionError -> setErrorMessage("Cannot connect to Internet...")
                is TimeoutError -> setErrorMessage("Connection TimeOut!")
            }
            // The indefinite snackbar stays until it is dismissed or Retry is tapped, which sends
            // the request again using the ids current at that moment.
            Snackbar.make(relativeLayout, errorMessage, Snackbar.LENGTH_INDEFINITE)?.run {
                setAction("Retry", object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        fetchHomeworkPermissions()
                    }
                })
                show()
            }
        }) {
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                val tp = TeacherPreferences(this@HomeworkDashboard)
                params["user_sl"] = tp.teacherSlUser
                params["user_db"] = tp.teacherinstitute_database
                params["hash_string"] = tp.teacherHashString
                params["api_key"] = tp.api1
                return params
            }
        }
        requestQueue.add(jsonRequest)
        // The policy asks for a 500000 ms timeout per attempt, one retry, and a backoff multiplier
        // of 1, so the wait does not grow between attempts.
        jsonRequest.setRetryPolicy(DefaultRetryPolicy(500000, 1, 1f))
    }
    /**
     * Resets the user lists with the placeholder, loads all users, then installs a new adapter and
     * selection listener on the user spinner; choosing a real user starts fetchClasses.
     */
    fun fetchUsers() {
        val requestQueue = Volley.newRequestQueue(this@HomeworkDashboard)
        userIds.clear()
        userNames.clear()
        userNames.add("Select User")
        val url = getString(R.string.url) + "createNewHomeworkPermission/userList?is_delete=0"
        val jsonRequest: Request<String> = object : StringRequest(
                Request.Method.POST, url,
                Response.Listener<String> {
            try {
                val jsonArray = JSONArray(it)
                for (i in 0 until jsonArray.length()) {
                    val newJsonObject = jsonArray.getJSONObject(i)
                    userIds.add(newJsonObject.getString("sl_user"))
                    userNames.add(newJsonObject.getString("user_name"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // ArrayAdapter keeps a reference to userNames itself, not a copy of it.
            val userAdapter = ArrayAdapter(applicationContext, android.R.layout.simple_spinner_item, getUserNames())
            userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            (findCachedViewById(R.id.homeworkUser) as Spinner).adapter = userAdapter
            (findCachedViewById(R.id.homeworkUser) as Spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    (parent.getChildAt(0) as TextView?)?.setTextColor(Color.parseColor("#222222"))
                    val selectedItem = parent.getItemAtPosition(position)
                    // Position 0 is the placeholder, so it clears userId and sends no further
                    // request.
                    if ((findCachedViewById(R.id.homeworkUser) as Spinner).selectedItemPosition < 1) {
                        setUserId("")
                    } else {
                        val toast = Toast.makeText(applicationContext, selectedItem.toString(), Toast.LENGTH_SHORT)
                        toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
                        toast.show()
                        // Names are one ahead of ids: position 2 picks userIds[1].
                        userId = userIds[position - 1]
                        fetchClasses()
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>) {

                }
            }
        }, Response.ErrorListener {
            when (it) {
                is NetworkError -> setErrorMessage("Cannot connect to Internet...")
                is ServerError -> setErrorMessage("The server could not be found.")
                is AuthFailureError -> setErrorMessage("Cannot connect to Internet...")
                is ParseError -> setErrorMessage("Parsing error!")
                is NoConnectionError -> setErrorMessage("Cannot connect to Internet...")
                is TimeoutError -> setErrorMessage("Connection TimeOut!")
            }
            Snackbar.make(relativeLayout, errorMessage, Snackbar.LENGTH_INDEFINITE)?.run {
                setAction("Retry", object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        fetchUsers()
                    }
                })
                show()
            }
        }) {
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                val tp = TeacherPreferences(this@HomeworkDashboard)
                params["user_sl"] = tp.teacherSlUser
                params["user_db"] = tp.teacherinstitute_database
                params["hash_string"] = tp.teacherHashString
                params["api_key"] = tp.api1
                // Of the requests in this class, only this one also sends institute_id.
                params["institute_id"] = tp.teacherinstitute_id
                return params
            }
        }
        requestQueue.add(jsonRequest)
    }
    /**
     * Refills the class spinner with the placeholder and the returned classes. Choosing a class
     * sets classId and starts both fetchSessions and fetchSections.
     */
    fun fetchClasses()  {
        val requestQueue = Volley.newRequestQueue(this@HomeworkDashboard)
        classNames.clear()
        classIds.clear()
        classNames.add("Select Class")
        val url = getString(R.string.url) + "createNewMarksEntryPermission/classList"
        val jsonRequest: Request<String> = object : StringRequest(
                Request.Method.DEPRECATED_GET_OR_POST, url,
                Response.Listener<String> {
            try {
                val jsonArray = JSONArray(it)
                for (i in 0 until jsonArray.length()) {
                    val newJsonObject = jsonArray.getJSONObject(i)
                    classIds.add(newJsonObject.getString("sl_m_class"))
                    classNames.add(newJsonObject.getString("class_name"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val classAdapter = ArrayAdapter(applicationContext, android.R.layout.simple_spinner_item, getClassNames())
            classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            (findCachedViewById(R.id.classList) as Spinner).adapter = classAdapter
            (findCachedViewById(R.id.classList) as Spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    (parent.getChildAt(0) as TextView?)?.setTextColor(Color.parseColor("#222222"))
                    val selectedItem = parent.getItemAtPosition(position)
                    if ((findCachedViewById(R.id.classList) as Spinner).selectedItemPosition < 1) {
                        setClassId("")
                    } else {
                        val toast = Toast.makeText(applicationContext, selectedItem.toString(), Toast.LENGTH_SHORT)
                        toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
                        toast.show()
                        classId = classIds[position - 1]
                        // fetchSessions ends in fetchClassSessions, whose selection in the session
                        // spinner can call fetchSections again, so two section replies may arrive;
                        // fetchSections keeps only replies for the current class.
                        fetchSessions()
                        fetchSections()
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }
        }, Response.ErrorListener {
            when (it) {
                is NetworkError -> setErrorMessage("Cannot connect to Internet...")
                is ServerError -> setErrorMessage("The server could not be found.")
                is AuthFailureError -> setErrorMessage("Cannot connect to Internet...")
                is ParseError -> setErrorMessage("Parsing error!")
                is NoConnectionError -> setErrorMessage("Cannot connect to Internet...")
                is TimeoutError -> setErrorMessage("Connection TimeOut!")
            }
            Snackbar.make(relativeLayout, errorMessage, Snackbar.LENGTH_INDEFINITE)?.run {
                setAction("Retry", object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        fetchClasses()
                    }
                })
                show()
            }
        }) {
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                val tp = TeacherPreferences(this@HomeworkDashboard)
                params["user_sl"] = tp.teacherSlUser
                params["user_db"] = tp.teacherinstitute_database
                params["hash_string"] = tp.teacherHashString
                params["api_key"] = tp.api1
                return params
            }
        }
        requestQueue.add(jsonRequest)
    }
    /**
     * Loads every session into the session spinner and hides it, then calls fetchClassSessions to
     * select the session that belongs to classId.
     */
    fun fetchSessions() {
        val requestQueue = Volley.newRequestQueue(this@HomeworkDashboard)
        val url = getString(R.string.url) + "createNewHomeworkPermission/sessionList"
        // No placeholder is added here, which matches the direct index used by the selection
        // listener below.
        sessionIds.clear()
        sessionNames.clear()
        val jsonRequest: Request<String> = object : StringRequest(
                Request.Method.DEPRECATED_GET_OR_POST, url,
                Response.Listener<String> {
            try {
                val jsonArray = JSONArray(it)
                for (i in 0 until jsonArray.length()) {
                    val newJsonObject = jsonArray.getJSONObject(i)
                    sessionIds.add(newJsonObject.getString("sl_m_session"))
                    sessionNames.add(newJsonObject.getString("session_name"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            val sessionAdapter = ArrayAdapter(applicationContext, android.R.layout.simple_spinner_item, getSessionNames())
            sessionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            (findCachedViewById(R.id.sessionList) as Spinner).adapter = sessionAdapter
            (findCachedViewById(R.id.sessionList) as Spinner).run {
                // Hidden, so its selection comes from fetchClassSessions rather than from the
                // user.
                visibility = View.GONE

            }

            (findCachedViewById(R.id.sessionList) as Spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    (parent.getChildAt(0) as TextView?)?.setTextColor(Color.parseColor("#222222"))
                    val selectedItem = parent.getItemAtPosition(position)
                    // Position indexes sessionIds directly: position 1 picks sessionIds[1].
                    sessionId = sessionIds[position]
                    val toast = Toast.makeText(applicationContext, selectedItem.toString(), Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
                    toast.show()
                    // Each session selection reloads the sections with the new sessionId already
                    // set.
                    fetchSections()
                }

                override fun onNothingSelected(parent: AdapterView<*>) {

                }
            }

            // Called last, so the adapter and listener above exist when fetchClassSessions walks
            // and selects the entries.
            fetchClassSessions()
        }, Response.ErrorListener {
            when (it) {
                is NetworkError -> setErrorMessage("Cannot connect to Internet...")
                is ServerError -> setErrorMessage("The server could not be found.")
                is AuthFailureError -> setErrorMessage("Cannot connect to Internet...")
                is ParseError -> setErrorMessage("Parsing error!")
                is NoConnectionError -> setErrorMessage("Cannot connect to Internet...")
                is TimeoutError -> setErrorMessage("Connection TimeOut!")
            }
            Snackbar.make(relativeLayout, errorMessage, Snackbar.LENGTH_INDEFINITE)?.run {
                setAction("Retry", object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        fetchSessions()
                    }
                })
                show()
            }
        }) {
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                val tp = TeacherPreferences(this@HomeworkDashboard)
                params["user_sl"] = tp.teacherSlUser
                params["user_db"] = tp.teacherinstitute_database
                params["hash_string"] = tp.teacherHashString
                params["api_key"] = tp.api1
                return params
            }
        }
        requestQueue.add(jsonRequest)
    }
    /**
     * Refills the section spinner for the class chosen at call time. Choosing any entry but the
     * placeholder loads the homework permissions.
     */
    fun fetchSections() {
        val requestQueue = Volley.newRequestQueue(this@HomeworkDashboard)
        sectionNames.clear()
        sectionNames.add("Select Section")
        // Kept so that the reply can be checked against the class that is chosen when it arrives.
        val requestedClassId = classId
        val url = getString(R.string.url) + "createNewHomeworkPermission/sectionList?class_id=${classId}"
        val jsonRequest: Request<String> = object : StringRequest(
                Request.Method.DEPRECATED_GET_OR_POST, url,
                Response.Listener<String> {
            // Another choice may have asked again meanwhile: a reply for a class no longer chosen
            // is dropped and each other reply starts the list afresh, so overlapping replies
            // neither repeat nor mix the sections.
            if (requestedClassId != classId) return@Listener
            sectionNames.clear()
            sectionNames.add("Select Section")
            try {
                val jsonArray = JSONArray(it)
                for (i in 0 until jsonArray.length()) {
                    val newJsonObject = jsonArray.getJSONObject(i)
                    sectionNames.add(newJsonObject.getString("section_name"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            val sectionAdapter = ArrayAdapter(applicationContext, android.R.layout.simple_spinner_item, getSectionNames())
            sectionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            (findCachedViewById(R.id.sectionList) as Spinner).adapter = sectionAdapter
            (findCachedViewById(R.id.sectionList) as Spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    (parent.getChildAt(0) as TextView?)?.setTextColor(Color.parseColor("#222222"))
                    val selectedItem = parent.getItemAtPosition(position)
                    if ((findCachedViewById(R.id.sectionList) as Spinner).selectedItemPosition < 1) {
                        setSectionId("")
                    } else {
                        val toast = Toast.makeText(applicationContext, selectedItem.toString(), Toast.LENGTH_SHORT)
                        toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
                        toast.show()
                        // There is no id list for sections; sectionId is the entry at the chosen
                        // position, and it is sent as section_id in the permission query.
                        sectionId = sectionNames[position]
                        fetchHomeworkPermissions()
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }
        }, Response.ErrorListener {
            when (it) {
                is NetworkError -> setErrorMessage("Cannot connect to Internet...")
                is ServerError -> setErrorMessage("The server could not be found.")
                is AuthFailureError -> setErrorMessage("Cannot connect to Internet...")
                is ParseError -> setErrorMessage("Parsing error!")
                is NoConnectionError -> setErrorMessage("Cannot connect to Internet...")
                is TimeoutError -> setErrorMessage("Connection TimeOut!")
            }
            Snackbar.make(relativeLayout, errorMessage, Snackbar.LENGTH_INDEFINITE)?.run {
                setAction("Retry", object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        fetchSections()
                    }
                })
                show()
            }
        }) {
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                val tp = TeacherPreferences(this@HomeworkDashboard)
                params["user_sl"] = tp.teacherSlUser
                params["user_db"] = tp.teacherinstitute_database
                params["hash_string"] = tp.teacherHashString
                params["api_key"] = tp.api1
                return params
            }
        }
        requestQueue.add(jsonRequest)
    }
    /**
     * With the panel open, back closes it and restores the dashboard views. Only with backState 0
     * does the superclass handle back, with a slide-out animation.
     */
    override fun onBackPressed() {
        if (backState == 0) {
            super.onBackPressed()
            this@HomeworkDashboard.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
        } else {
            backState = 0
            val permission: View = findViewById(R.id.homework_permission)
            permission.visibility = View.INVISIBLE
            findViewById<View>(R.id.appbar_f).visibility = View.VISIBLE
            findViewById<View>(R.id.relative).visibility = View.VISIBLE
        }
    }

    /**
     * Order matters here: listItems and permissionItems must exist before showActiveView attaches
     * the adapter and click listener, and each stub must be inflated before findViewById can reach
     * the list or grid inside it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_homework_dashboard)
        val sharedPreference = TeacherPreferences(this)
        listItems = ArrayList()
        // iconIds and permissionDescriptions are read at the same index, so all three
        // arrays must have the same length. Their order fixes the click positions.
        for (i in permissionTitles.indices) {
            val item: DashboardGridItem = DashboardGridItem(iconIds[i], permissionTitles[i], permissionDescriptions[i],"")
            (listItems as java.util.ArrayList<DashboardGridItem>).add(item)
        }
        // A single comma-separated string; entries are split without trimming.
        val permissionData = sharedPreference.teacherPermisssionList
        permissionItems = permissionData.split(",").toTypedArray()
        listViewStub = findViewById(R.id.viewStub)
        // inflate puts the stub's layout in its place, and from then on the stub's visibility is
        // passed to that layout.
        listViewStub.inflate()
        gridViewStub = findViewById(R.id.viewStub1)
        gridViewStub.inflate()
        gridView = findViewById(R.id.gridView) as GridView
        listView = findViewById<ListView>(R.id.list_view)
        gridView = findViewById<GridView>(R.id.gridView)
        showActiveView()
    }

    fun setErrorMessage(errorMessage: String) {
        this.errorMessage = errorMessage
    }

    /**
     * Treats missing network info, or a network that is neither connected nor connecting, as
     * offline; in that case it also sets errorMessage to the connection text.
     */
    protected fun isNetworkAvailable(): Boolean {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        return if (networkInfo != null && networkInfo.isConnectedOrConnecting) {
            true
        } else {
            errorMessage = "Cannot connect to Internet..."
            false
        }
    }

    fun getErrorMessage(): String {
        return errorMessage
    }

    /**
     * The getters return the live lists, not copies, and the spinner adapters are built over these
     * same lists.
     */
    fun getSectionNames(): ArrayList<String> {
        return sectionNames
    }

    fun getSessionNames(): ArrayList<String> {
        return sessionNames
    }

    fun getSubjectGroupNames(): ArrayList<String> {
        return subjectGroupNames
    }

    fun getSubjectNames(): ArrayList<String> {
        return subjectNames
    }

    fun getExistFlags(): ArrayList<String> {
        return existFlags
    }

    fun getSubjectIds(): ArrayList<String> {
        return subjectIds
    }

    fun getClassIds(): ArrayList<String> {
        return classIds
    }

    fun getClassNames(): ArrayList<String> {
        return classNames
    }

    fun getSessionIds(): ArrayList<String> {
        return sessionIds
    }

    fun getUserIds(): ArrayList<String> {
        return userIds
    }

    fun getUserNames(): ArrayList<String> {
        return userNames
    }

    // Looks a view up once by id and keeps it for later calls
    fun findCachedViewById(id: Int): View? {
        // The map is created on the first lookup.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache!![id]
        // A null result is stored too, but it fails this check on the next call, so an id that is
        // not found is looked up again every time.
        if (v == null) {
            v = findViewById(id)
            viewCache!![id] = v
        }
        return v
    }

    /**
     * Accepts any value; both back handlers treat every nonzero value as the panel being open.
     */
    fun setBackState(backState: Int) {
        this.backState = backState
    }

    /**
     * The class spinner's placeholder passes an empty string here to mark that no class is chosen.
     */
    fun setClassId(classId: String) {
        this.classId = classId
    }

    fun setSectionId(sectionId: String) {
        this.sectionId = sectionId
    }

    fun setSessionId(sessionId: String) {
        this.sessionId = sessionId
    }

    fun setUserId(userId: String) {
        this.userId = userId
    }
}
