package com.bralavo.progati.login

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
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import com.android.volley.AuthFailureError
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.ParseError
import com.android.volley.ServerError
import com.android.volley.TimeoutError

import com.bralavo.android.login.R
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.material.snackbar.Snackbar

import org.json.JSONArray
import org.json.JSONException

/**
 * Everything after onCreate runs on the main thread from click, spinner and Volley response
 * callbacks, because Volley delivers responses there, and those callbacks are what read and write
 * the shared lists and id fields below.
 */
class ClassWork : AppCompatActivity() {

    /**
     * Both stubs are inflated in onCreate, and toggleStubs then only switches which of the two is
     * visible.
     */
    lateinit var listStub: ViewStub
    lateinit var listView: ListView
    lateinit var gridView: GridView
    lateinit var listAdapter: DashboardListAdapter
    lateinit var gridStub: ViewStub
    lateinit var gridAdapter: DashboardGridAdapter2
    /**
     * Built once in onCreate from the three parallel arrays below, and its order fixes the click
     * positions 0 and 1 handled by itemClickListener.
     */
    lateinit var menuItems: MutableList<DashboardGridItem>
    /**
     * listModeId and currentModeId both start at 0 and nothing in this class changes them, so
     * toggleStubs and bindAdapters take the list branch.
     */
    private var listModeId: Int = 0
    private var currentModeId: Int = 0
    /**
     * Holds 0 while the dashboard list is shown and 1 while the permission panel opened from row 0
     * is visible; the back handlers read it.
     */
    private var permissionState: Int = 0
    /**
     * Filled in onCreate by splitting the stored permission string on commas without trimming, so
     * an entry matches a checked name only when the two strings are exactly equal.
     */
    lateinit var permissionItems: Array<out String>
    /**
     * The user and class name lists begin with a placeholder row, so the id for spinner position p
     * is at index p-1 of the matching id list. Session names have no placeholder, so their ids sit
     * at the same positions.
     */
    private val userNames = ArrayList<String>()
    private val userIds= ArrayList<String>()
    private val classNames = ArrayList<String>()
    private val sessionNames = ArrayList<String>()
    private val sectionNames = ArrayList<String>()
    private val classIds = ArrayList<String>()
    private val sessionIds = ArrayList<String>()
    private val subjectGroupNames = ArrayList<String>()
    private val subjectNames = ArrayList<String>()
    /**
     * existFlags, subjectIds, subjectGroupNames and subjectNames are filled row by row from one
     * reply in loadClassworkPermission and read by index in displaySubjectPermissions.
     */
    private val existFlags = ArrayList<String>()
    private val subjectIds = ArrayList<String>()
    /**
     * Holds the current selections, where an empty string means the placeholder row is chosen.
     * These values are concatenated without encoding into later request URLs.
     */
    private var userId = ""
    private var classId = ""
    private var sectionId = ""
    private var sessionId = ""
    /**
     * Set by the error listeners and by isNetworkAvailable. An error of a type that no branch
     * tests leaves the previous message in place for the snackbar.
     */
    private var errorMessage = ""
    /**
     * Read by index together with permissionTitles and permissionSubtitles in onCreate, so all
     * three need at least as many entries as permissionTitles.
     */
    private val iconIds = intArrayOf(
            0,
            0)
    private val permissionTitles = arrayOf(
            "ClassWork Permission",
            "Classwork")
    private val permissionSubtitles = arrayOf(
            "ClassWork Entry Permission",
            "All ClassWork Show & Add")

    fun setPermissionState(pState: Int){
        permissionState = pState
    }
    fun setClassId(cId: String){
        classId = cId
    }
    fun setErrorMessage(err_msg: String){
        errorMessage = err_msg
    }
    fun setSectionId(secId: String){
        sectionId = secId
    }
    fun setSessionId(sesId: String){
        sessionId = sesId
    }
    fun setUserId(uId: String){
        this.userId = uId
    }

    /**
     * ViewStub passes setVisibility on to the view it inflated, so after onCreate has inflated
     * both stubs this still shows one layout and hides the other. bindAdapters then attaches the
     * adapter for the visible one.
     */
    fun toggleStubs() {
        if (currentModeId == listModeId) {
            listStub.visibility = View.VISIBLE
            gridStub.visibility = View.GONE
        } else {
            listStub.visibility = View.GONE
            gridStub.visibility = View.VISIBLE
        }
        bindAdapters()
    }

    /**
     * Behaves the same as onBackPressed. With the panel open it only hides the panel, brings back
     * the app bar and main layout, and resets permissionState so the next back press leaves the
     * activity.
     */
    fun backbutton(v1: View) {
        when (permissionState==0) {
            true -> {
                super.onBackPressed();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
            false -> {
                permissionState=0;
                findViewById<View>(R.id.homework_permission).visibility = View.INVISIBLE;
                findViewById<View>(R.id.appbar_f).visibility = View.VISIBLE;
                findViewById<View>(R.id.relative).visibility = View.VISIBLE;
            }
        }
    }
    /**
     * Handles taps on the two dashboard rows. Each row first checks connectivity, then scans
     * permissionItems for its own permission name. On a match it acts and returns; if the scan
     * ends without a match, the shared code after the when shows a "No permission" snackbar.
     */
    private val itemClickListener = object : AdapterView.OnItemClickListener {
        //override onItemClick method
        override fun onItemClick(parent: AdapterView<*>, containerView: View, position: Int, rowId: Long) {
            when (position) {
                0 -> {
                    when (isNetworkAvailable()) {
                        false -> {
                            val snackbar = Snackbar.make(findViewById<LinearLayout>(R.id.linearLayout), "Cannot connect to Internet...", Snackbar.LENGTH_SHORT)
                            snackbar.show();
                            return
                        }
                        true -> {
                            // isContinue ends true only when the loop finishes without a match.
                            // For example, with permissionItems [Homework, Classwork Permission],
                            // the first item sets it true and the second sets it false and breaks,
                            // so the return below skips the no-permission snackbar.
                            var isContinue=false;
                            for (item in permissionItems) {
                                // This is an exact, case-sensitive comparison with the stored
                                // permission name.
                                when (item != "Classwork Permission") {
                                    true -> {
                                        isContinue = true;
                                    }
                                    false -> {
                                        isContinue=false;
                                        // Marks the panel as open, so back presses close it
                                        // instead of leaving the activity.
                                        permissionState=1;
                                        findViewById<View>(R.id.homework_permission).visibility = View.VISIBLE;
                                        findViewById<View>(R.id.appbar_f).visibility = View.INVISIBLE;
                                        findViewById<View>(R.id.relative).visibility = View.INVISIBLE;
                                        findViewById<ListView>(R.id.homeworkPermissionListView).adapter = null;
                                        findViewById<Toolbar>(R.id.toolbar).title="Classwork Premission"
                                        // Resets the class and section spinners to their
                                        // placeholder rows, so choices from an earlier visit are
                                        // not shown before the new user list arrives.
                                        classNames.clear();
                                        classNames.add("Select Class");
                                        sectionNames.clear();
                                        sectionNames.add("Select Section");
                                        val classAdapter = ArrayAdapter<String>(applicationContext, android.R.layout.simple_spinner_item, classNames)
                                        classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                                        findViewById<Spinner>(R.id.classList).adapter = classAdapter
                                        val sectionAdapter = ArrayAdapter<String>(applicationContext, android.R.layout.simple_spinner_item, sectionNames)
                                        sectionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                                        findViewById<Spinner>(R.id.sectionList).adapter = sectionAdapter
                                        findViewById<TextView>(R.id.noRecordFound).visibility=View.GONE
                                        // Starts the selection chain; classes are fetched only
                                        // after a real user is chosen.
                                        loadUserList()
                                        break
                                    }
                                }

                            }
                            when (isContinue) {
                                false -> return;
                                true -> {}
                            }
                        }
                    }
                }
                1 -> {
                    when (isNetworkAvailable()) {
                        false -> {
                            val snackbar = Snackbar.make(findViewById<LinearLayout>(R.id.linearLayout), "Cannot connect to Internet...", Snackbar.LENGTH_SHORT)
                            snackbar.show();
                            return
                        }
                        true -> {
                            var isContinue=false;
                            for (item in permissionItems) {
                                // Same scan as row 0, but a match opens ClassWorkListView instead
                                // of the panel.
                                when (item != "Classwork") {
                                    true -> {
                                        isContinue = true;
                                    }
                                    false -> {
                                        isContinue=false;
                                        val intent = Intent()
                                        intent.setClass(this@ClassWork, ClassWorkListView::class.java)
                                        startActivity(intent)
                                        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
                                        break
                                    }
                                }
                            }
                            when (isContinue) {
                                false -> return;
                                true -> {}
                            }
                        }
                    }
                }
                else -> return
            }
            // Reached only for rows 0 and 1 when permissionItems had no exact match. For example,
            // permissionItems [Homework] on row 1 leaves isContinue true and arrives here.
            val snackbar = Snackbar.make(findViewById<ConstraintLayout>(R.id.constraintLayout), "No permission", Snackbar.LENGTH_LONG)
            val snackbarView = snackbar.view;
            snackbarView.setBackgroundColor(Color.parseColor("#FF7F50"))
            val textView = snackbarView.findViewById<TextView>(R.id.snackbar_text)
            textView.textAlignment = View.TEXT_ALIGNMENT_CENTER
            snackbar.show();
        }
    }
    /**
     * Joins the four parallel subject lists by index into SubjectPermission rows. The loop runs to
     * subjectGroupNames.size, so subjectNames and existFlags must be at least that long. The
     * adapter also receives the selected ids and subjectIds.
     */
    fun displaySubjectPermissions() {
        val subjectList=ArrayList<SubjectPermission>()
        subjectList.clear();
        for (counter in 0 until subjectGroupNames.size){
            val groupName = subjectGroupNames[counter];
            val name = subjectNames[counter];
            val exist = existFlags[counter];

            subjectList.add(SubjectPermission( groupName, name, exist));
        }
        var adapter = PermissionListAdapter(this@ClassWork, subjectList,classId,sessionId,sectionId,userId,subjectIds);
        findViewById<ListView>(R.id.homeworkPermissionListView).adapter = adapter
        findViewById<TextView>(R.id.textMessage).visibility=View.GONE
        val n= adapter.getCount();

        // With zero rows the list is hidden and noRecordFound is shown, and any other count does
        // the reverse, so each refill sets both views again.
        when(n==0){
            true ->{
                findViewById<ListView>(R.id.homeworkPermissionListView).visibility=View.GONE
                findViewById<TextView>(R.id.noRecordFound).visibility=View.VISIBLE
            }
            false ->{
                findViewById<ListView>(R.id.homeworkPermissionListView).visibility=View.VISIBLE
                findViewById<TextView>(R.id.noRecordFound).visibility=View.GONE
            }
        }
    }
    /**
     * Runs after a user is chosen. It clears both class lists and restores the placeholder before
     * queuing, which keeps classNames one longer than classIds, so classNames[p] pairs with
     * classIds[p-1].
     */
    fun loadClassList() {
        val queue = Volley.newRequestQueue(this);
        classNames.clear();
        classIds.clear();
        classNames.add("Select Class");
        val URL =getResources().getString(R.string.url)+"createNewClassworkPermission/classList";
        // Volley sends DEPRECATED_GET_OR_POST as a POST whenever getParams gives a body, which the
        // override below does each time it returns.
        val stringRequest = object : StringRequest(Request.Method.DEPRECATED_GET_OR_POST, URL, Response.Listener<String> {
            response ->
                try {
                    // A JSONException stops the loop at the bad row. Rows added before it stay,
                    // and the spinner is still rebuilt from them.
                    val jsonArray = JSONArray(response)
                    for (i in 0 until (jsonArray.length())) {
                        val classEachObject = jsonArray.getJSONObject(i);
                        classIds.add(classEachObject.getString("sl_m_class"));
                        classNames.add(classEachObject.getString("class_name"));
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val classAdapter = ArrayAdapter<String>(applicationContext, android.R.layout.simple_spinner_item, classNames)
                classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                val mySpinner = findViewById<Spinner>(R.id.classList)
                mySpinner.adapter = classAdapter;
                // The listener is attached again on every reply. Selecting the placeholder at
                // position 0 clears classId through the first branch.
                findViewById<Spinner>(R.id.classList).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                    override fun onItemSelected(parent: AdapterView<*>?, view: View?,position: Int, id: Long) {
                        // getChildAt(0) is the view showing the current selection and can be null
                        // before layout, in which case the safe call skips the colouring. parent!!
                        // throws if the spinner passes a null parent.
                        val textView = parent!!.getChildAt(0) as TextView?
                        textView?.setTextColor(Color.parseColor("#222222"))
                        val selectedItem = parent.getItemAtPosition(position)
                        if (findViewById<Spinner>(R.id.classList).selectedItemPosition < 1) {
                            setClassId("");
                        } else {
                            val toast = Toast.makeText(applicationContext, selectedItem.toString(), Toast.LENGTH_SHORT)
                            toast!!.setGravity(Gravity.TOP or Gravity.CENTER, 0, 0)
                            toast.show();
                            // For example, classNames [Select Class, One, Two] with classIds [c1,
                            // c2]: choosing position 2 stores classIds[1], which is c2. Sessions
                            // and sections are then both reloaded for that class.
                            setClassId(classIds[position-1]);
                            loadSessionList();
                            loadSectionList();
                        }
                    }
                    override fun onNothingSelected(parent: AdapterView<*>) {
                    }
                }
            }, Response.ErrorListener {
                        // Maps the Volley error type to a message, and the first matching type
                        // wins. Several types share the no-connection text, and an untested type
                        // keeps the old errorMessage.
                        error ->
                    if (error is NetworkError){
                        setErrorMessage("Cannot connect to Internet...");
                    } else if (error is ServerError){
                        setErrorMessage("The server could not be found.");
                    }else if (error is AuthFailureError){
                        setErrorMessage("Cannot connect to Internet...");
                    }else if (error is ParseError){
                        setErrorMessage("Parsing error!")
                    }else if (error is NoConnectionError){
                        setErrorMessage("Cannot connect to Internet...");
                    }else if (error is TimeoutError){
                        setErrorMessage("Connection TimeOut!");
                    }
                        // LENGTH_INDEFINITE keeps the snackbar on screen until Retry runs
                        // loadClassList, which clears the lists again before sending a new
                        // request.
                        val snackbar =  Snackbar.make(findViewById<LinearLayout>(R.id.linearLayout), getErrorMessage(), Snackbar.LENGTH_INDEFINITE)
                        snackbar.setAction("Retry") { loadClassList() };
                        snackbar.show();
                    }) {
                         // Builds the form body from TeacherPreferences when Volley asks for it.
                         // Each value uses !!, so a missing preference throws NullPointerException
                         // at that point.
                         override fun getParams(): Map<String, String> {
                             val params = HashMap<String, String>()
                             val preferences = TeacherPreferences(this@ClassWork)
                             val user_sl = preferences.teacherSlUser
                             params.put("user_sl", user_sl!!)
                             var database = preferences.teacherinstitute_database
                             params.put("user_db", database!!)
                             var hash_str = preferences.teacherHashString
                             params.put("hash_string", hash_str!!)
                             var api1 = preferences.api1
                             params.put("api_key", api1!!)
                             return params
                         }
                     }
//        Create the request and add it to the queue
        queue.add(stringRequest)
    }
    /**
     * Asks which session belongs to classId and moves the hidden session spinner to it. It is
     * called from loadSessionList's reply, so the session adapter and sessionIds are already
     * filled for the same positions.
     */
    fun loadSessionSelection() {
        val queue = Volley.newRequestQueue(this)
        var URL=getResources().getString(R.string.url)+"createNewClasswork/classWiseSessionList?class_id="+classId;
        val stringRequest = object : StringRequest(Request.Method.POST, URL, Response.Listener<String> {
            response ->
            try {
                val jsonArray = JSONArray(response)
                for (i in 0 until (jsonArray.length())) {
                    val sessionObject = jsonArray.getJSONObject(i);
                    val spinner = findViewById<Spinner>(R.id.sessionList)
                    val adapter = spinner.adapter
                    // Select the session spinner entry whose name matches the returned session
                    for (position in 0 until adapter.count) {
                        // The selection moves row by row and is read back through selectedItem. A
                        // name match stores sessionIds[position] and stops; a miss puts the
                        // spinner back on row 0. For example, with names [S1, S2] and a reply of
                        // S2, position 0 misses and resets, then position 1 matches and stores
                        // sessionIds[1].
                        findViewById<Spinner>(R.id.sessionList).setSelection(position);
                        val sessionName = findViewById<Spinner>(R.id.sessionList).selectedItem as String
                        if (sessionObject.getString("session_name") == sessionName) {
                            setSessionId(sessionIds[position]);// sets the value across
                            break
                        } else {
                            findViewById<Spinner>(R.id.sessionList).setSelection(0);
                        }
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }, Response.ErrorListener { error ->
            val snackbar = Snackbar.make(findViewById<LinearLayout>(R.id.linearLayout), "No network connection", Snackbar.LENGTH_INDEFINITE)
            snackbar.setAction("Retry") { loadSessionSelection() };
            snackbar.show();
        }) {
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                val preferences = TeacherPreferences(this@ClassWork)
                val user_sl = preferences.teacherSlUser
                params.put("user_sl", user_sl!!)
                var database = preferences.teacherinstitute_database
                params.put("user_db", database!!)
                var hash_str = preferences.teacherHashString
                params.put("hash_string", hash_str!!)
                var api1 = preferences.api1
                params.put("api_key", api1!!)
                return params
            }
        }
        //        Create the request and add it to the queue
        queue.add(stringRequest)
    }
    /**
     * Last step of the chain, run when a real section is chosen. The four subject lists are
     * cleared together before queuing, so each reply fills them from empty. For example, classId
     * c1, sessionId s1, sectionId A and userId u1 give the query
     * class_id=c1&session_id=s1&section_id=A&user_id=u1.
     */
    fun loadClassworkPermission() {
        val queue = Volley.newRequestQueue(this)
        subjectIds.clear();
        existFlags.clear();
        subjectGroupNames.clear();
        subjectNames.clear();
        var URL=getResources().getString(R.string.url)+"createNewClassworkPermission/getClassworkPermission?class_id="+classId+"&session_id="+sessionId+"&section_id="+sectionId+"&user_id="+userId;
        val stringRequest = object : StringRequest(Request.Method.DEPRECATED_GET_OR_POST, URL, Response.Listener<String> {
            response ->
            Log.i("show1",response)
            try {
                val jsonArray = JSONArray(response)//response of the web service
                for (i in 0 until (jsonArray.length())) {
                    val classOptionObject = jsonArray.getJSONObject(i);
                    // Each row adds one entry to all four lists in the same order, keeping index i
                    // aligned. A missing key throws JSONException partway through a row and ends
                    // the loop.
                    subjectIds.add(classOptionObject.getString("subject_id"));
                    existFlags.add(classOptionObject.getString("exist"));
                    subjectGroupNames.add(classOptionObject.getString("subject_group_name"));
                    subjectNames.add(classOptionObject.getString("subject_name"));
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // Also runs after a parse failure, so the panel shows whatever rows were read, or
            // noRecordFound when there were none.
            displaySubjectPermissions();
        }, Response.ErrorListener { error ->
                        if (error is NetworkError){
                            setErrorMessage("Cannot connect to Internet...");
                        } else if (error is ServerError){
                            setErrorMessage("The server could not be found.");
                        }else if (error is AuthFailureError){
                            setErrorMessage("Cannot connect to Internet...");
                        }else if (error is ParseError){
                            setErrorMessage("Parsing error!")
                        }else if (error is NoConnectionError){
                            setErrorMessage("Cannot connect to Internet...");
                        }else if (error is TimeoutError){
                            setErrorMessage("Connection TimeOut!");
                        }
                        val snackbar =  Snackbar.make(findViewById<LinearLayout>(R.id.linearLayout), getErrorMessage(), Snackbar.LENGTH_INDEFINITE)
                        snackbar.setAction("Retry") { loadClassworkPermission() };
                        snackbar.show();
                    }) {
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                val preferences = TeacherPreferences(this@ClassWork)
                val user_sl = preferences.teacherSlUser
                params.put("user_sl", user_sl!!)
                var database = preferences.teacherinstitute_database
                params.put("user_db", database!!)
                var hash_str = preferences.teacherHashString
                params.put("hash_string", hash_str!!)
                var api1 = preferences.api1
                params.put("api_key", api1!!)
                return params
            }
        }
        //Create the request and add it to the queue
        queue.add(stringRequest)
        // Sets a 500000 ms timeout, one retry and a multiplier of 1. DefaultRetryPolicy grows the
        // timeout by timeout times multiplier, so the retry waits up to 1000000 ms.
        stringRequest.setRetryPolicy(DefaultRetryPolicy(
                500000,
                1,
                1f))
    }
    /**
     * First request of the panel. It fills userNames with a placeholder plus one row per user. Its
     * body carries institute_id besides the four shared credentials, and the query asks for
     * is_delete=0.
     */
    fun loadUserList() {
        val queue = Volley.newRequestQueue(this);
        userIds.clear();
        userNames.clear();
        userNames.add("Select User");
        val URL =getResources().getString(R.string.url)+"createNewClassworkPermission/userList?is_delete=0";
        val stringRequest = object : StringRequest(Request.Method.POST, URL, Response.Listener<String> {
            response ->
            try {
                val jsonArray = JSONArray(response)
                for (i in 0 until (jsonArray.length())) {
                    val userOptionObject = jsonArray.getJSONObject(i);
                    userIds.add(userOptionObject.getString("sl_user"));
                    userNames.add(userOptionObject.getString("user_name"));
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val userAdapter = ArrayAdapter<String>(applicationContext, android.R.layout.simple_spinner_item, userNames)
            userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            val mySpinner = findViewById<Spinner>(R.id.homeworkUser)
            mySpinner.adapter = userAdapter
            findViewById<Spinner>(R.id.homeworkUser).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                override fun onItemSelected(parent: AdapterView<*>, view: View?,position: Int, id: Long) {
                    val textView = parent.getChildAt(0) as TextView?
                    textView?.setTextColor(Color.parseColor("#222222"))
                    val selectedItem = parent.getItemAtPosition(position)
                    if (findViewById<Spinner>(R.id.homeworkUser).selectedItemPosition < 1) {
                        setUserId("");
                    } else {
                        val toast = Toast.makeText(applicationContext, selectedItem.toString(), Toast.LENGTH_SHORT)
                        toast!!.setGravity(Gravity.TOP or Gravity.CENTER, 0, 0)
                        toast.show();
                        // For example, userNames [Select User, U1, U2] with userIds [a, b]:
                        // position 1 stores userIds[0], which is a, and then loads classes.
                        setUserId(userIds[position-1]);
                        loadClassList();
                    }
                }
                override fun onNothingSelected(parent: AdapterView<*>) {
                }
            }
        }, Response.ErrorListener {
            error ->
            if (error is NetworkError){
                        setErrorMessage("Cannot connect to Internet...");
                    } else if (error is ServerError){
                        setErrorMessage("The server could not be found.");
                    }else if (error is AuthFailureError){
                        setErrorMessage("Cannot connect to Internet...");
                    }else if (error is ParseError){
                        setErrorMessage("Parsing error!")
                    }else if (error is NoConnectionError){
                        setErrorMessage("Cannot connect to Internet...");
                    }else if (error is TimeoutError){
                        setErrorMessage("Connection TimeOut!");
                    }
            val snackbar =  Snackbar.make(findViewById<LinearLayout>(R.id.linearLayout), getErrorMessage(), Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("Retry") { loadUserList() };
            snackbar.show();
        }) {
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                val preferences = TeacherPreferences(this@ClassWork)
                val user_sl = preferences.teacherSlUser
                params.put("user_sl", user_sl!!)
                var database = preferences.teacherinstitute_database
                params.put("user_db", database!!)
                var hash_str = preferences.teacherHashString
                params.put("hash_string", hash_str!!)
                var api1 = preferences.api1
                params.put("api_key", api1!!)
                // institute_id is sent only by this request, and like the other values it throws
                // if the preference is null.
                var inst_id = preferences.teacherinstitute_id
                params.put("institute_id", inst_id!!)
                return params
            }
        }
//        Create the request and add it to the queue
        queue.add(stringRequest)
    }
    /**
     * With permissionState 0 the activity finishes with a slide to the right. Otherwise back only
     * hides the permission panel and brings back the app bar and main layout.
     */
    override fun onBackPressed() {
        when (permissionState==0) {
            true -> {
                super.onBackPressed();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
            false -> {
                permissionState=0;
                findViewById<View>(R.id.homework_permission).visibility = View.INVISIBLE;
                findViewById<View>(R.id.appbar_f).visibility = View.VISIBLE;
                findViewById<View>(R.id.relative).visibility = View.VISIBLE;
            }
        }
    }
    /**
     * Builds the two dashboard items, loads the permission list, inflates both stubs and binds the
     * list adapter. permissionItems must be set here before any row click reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_work)
        val preferences = TeacherPreferences(this)
        menuItems = ArrayList()
        for (index in permissionTitles.indices) {
            val menuItem = DashboardGridItem(iconIds[index], permissionTitles[index], permissionSubtitles[index], "")
            menuItems.add(menuItem)
        }
        val p_items = preferences.teacherPermisssionList
        // For example, the stored text Homework,Classwork gives [Homework, Classwork]. p_items!!
        // throws if no permission string is stored.
        permissionItems = p_items!!.split(",".toRegex()).toTypedArray()
        listStub = findViewById(R.id.viewStub)
        // Both stubs are inflated at the start so gridView and list_view can be looked up right
        // after; toggleStubs then hides one of them.
        listStub.inflate()
        gridStub = findViewById(R.id.viewStub1)
        gridStub.inflate()
        gridView = findViewById<GridView>(R.id.gridView)
        listView = findViewById<ListView>(R.id.list_view)
        gridView = findViewById<GridView>(R.id.gridView)
        toggleStubs();
    }
    /**
     * These getters return the lists themselves. The loaders clear and refill them in place, so a
     * caller's reference reflects later replies.
     */
    fun getClassIds():ArrayList<String>{
        return classIds;
    }
    fun getClassNames():ArrayList<String>{
        return classNames;
    }
    fun getErrorMessage():String{
        return errorMessage;
    }
    fun getExistFlags():ArrayList<String>{
        return existFlags;
    }
    fun getSectionNames():ArrayList<String>{
        return sectionNames;
    }
    fun getSessionIds():ArrayList<String>{
        return sessionIds;
    }
    fun getSessionNames():ArrayList<String>{
        return sessionNames;
    }
    fun getSubjectGroupNames():ArrayList<String>{
        return subjectGroupNames;
    }
    fun getSubjectIds():ArrayList<String>{
        return subjectIds;
    }
    fun getSubjectNames():ArrayList<String>{
        return subjectNames;
    }
    fun getUserIds():ArrayList<String>{
        return userIds;
    }
    fun getUserNames():ArrayList<String>{
        return userNames;
    }
    /**
     * Returns false when there is no active network, or when the active one is neither connected
     * nor connecting. In that case it also leaves the no-connection text in errorMessage for later
     * snackbars.
     */
    protected fun isNetworkAvailable(): Boolean {
        val connMgr = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connMgr.activeNetworkInfo
        var retVal = false
//getActiveNetworkInfo() returns an object that represents the current network connection and null if no network is active
//checks if the device is connected to a network and prepared to establish a new connection
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            retVal = true
        } else {
            errorMessage = "Cannot connect to Internet..."
            retVal = false
        }
        return retVal
    }

    /**
     * Reloads sections for classId. It is called both when a class is chosen and when a session is
     * chosen, so replies can overlap; the reply check below compares against requestedClassId,
     * captured before the request is sent.
     */
    fun loadSectionList() {
        val queue = Volley.newRequestQueue(this)
        sectionNames.clear();
        sectionNames.add("Select Section");
        val requestedClassId = classId
        val URL =getResources().getString(R.string.url)+"createNewClasswork/sectionList?class_id="+classId;
        val stringRequest = object : StringRequest(Request.Method.DEPRECATED_GET_OR_POST, URL, Response.Listener<String> {
            response ->
            // A later class or session choice may have asked again meanwhile: a reply for a class
            // no longer chosen is dropped and each other reply starts the list afresh, so
            // overlapping replies neither repeat nor mix the sections.
            if (requestedClassId != classId) return@Listener
            sectionNames.clear();
            sectionNames.add("Select Section");
            try {
                val jsonArray = JSONArray(response)
                for (i in 0 until (jsonArray.length())) {
                    val classOptionObject = jsonArray.getJSONObject(i);
                    sectionNames.add(classOptionObject.getString("section_name"));
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val sectionAdapter = ArrayAdapter<String>(applicationContext, android.R.layout.simple_spinner_item, sectionNames)
            sectionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            val mySpinner = findViewById<Spinner>(R.id.sectionList)
            mySpinner.adapter = sectionAdapter;
            findViewById<Spinner>(R.id.sectionList).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    val textView = parent.getChildAt(0) as TextView?
                    textView?.setTextColor(Color.parseColor("#222222"))
                    val selectedItem = parent.getItemAtPosition(position)
                    if (findViewById<Spinner>(R.id.sectionList).selectedItemPosition < 1) {
                        setSectionId("");
                    } else {
                        val toast = Toast.makeText(applicationContext, selectedItem.toString(), Toast.LENGTH_SHORT)
                        toast!!.setGravity(Gravity.TOP or Gravity.CENTER, 0, 0)
                        toast.show();
                        // The loop above reads only section_name, so the stored sectionId is the
                        // displayed name. For example, position 1 of [Select Section, A] stores A.
                        // A real choice then loads the permission rows.
                        setSectionId(sectionNames[position]);
                        loadClassworkPermission();
                    }
                }
                override fun onNothingSelected(parent: AdapterView<*>) {
                }
            }
        }, Response.ErrorListener {
            error ->
            if (error is NetworkError){
                setErrorMessage("Cannot connect to Internet...");
            } else if (error is ServerError){
                setErrorMessage("The server could not be found.");
            }else if (error is AuthFailureError){
                setErrorMessage("Cannot connect to Internet...");
            }else if (error is ParseError){
                setErrorMessage("Parsing error!")
            }else if (error is NoConnectionError){
                setErrorMessage("Cannot connect to Internet...");
            }else if (error is TimeoutError){
                setErrorMessage("Connection TimeOut!");
            }
            val snackbar =  Snackbar.make(findViewById<LinearLayout>(R.id.linearLayout), getErrorMessage(), Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("Retry") { loadSectionList() };
            snackbar.show();
        }) {
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                val preferences = TeacherPreferences(this@ClassWork)
                val user_sl = preferences.teacherSlUser
                params.put("user_sl", user_sl!!)
                var database = preferences.teacherinstitute_database
                params.put("user_db", database!!)
                var hash_str = preferences.teacherHashString
                params.put("hash_string", hash_str!!)
                var api1 = preferences.api1
                params.put("api_key", api1!!)
                return params
            }
        }
//        Create the request and add it to the queue
        queue.add(stringRequest)
    }
    /**
     * Fetches sessions into sessionNames and sessionIds with no placeholder row; the URL carries
     * no class id. Spinner position p therefore maps to sessionIds[p].
     */
    fun loadSessionList() {
        val queue = Volley.newRequestQueue(this)
        var URL=getResources().getString(R.string.url)+"createNewHomeworkPermission/sessionList";
        sessionIds.clear();
        sessionNames.clear();
        val stringRequest = object : StringRequest(Request.Method.DEPRECATED_GET_OR_POST, URL, Response.Listener<String> {
            response ->
            try {
                val jsonArray = JSONArray(response)
                for (i in 0 until (jsonArray.length())) {
                    val classOptionObject = jsonArray.getJSONObject(i);
                    sessionIds.add(classOptionObject.getString("sl_m_session"));
                    sessionNames.add(classOptionObject.getString("session_name"));
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val sessionAdapter = ArrayAdapter<String>(applicationContext, android.R.layout.simple_spinner_item, sessionNames)
            sessionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            val mySpinner = findViewById<Spinner>(R.id.sessionList)
            mySpinner.adapter = sessionAdapter;
            // The session spinner is hidden after loading, and its selection is set by
            // loadSessionSelection rather than by the user.
            findViewById<Spinner>(R.id.sessionList).setVisibility(View.GONE);
            findViewById<Spinner>(R.id.sessionList).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                override fun onItemSelected(parent: AdapterView<*>, view: View?,position: Int, id: Long) {
                    val textView = parent.getChildAt(0) as TextView?
                    textView?.setTextColor(Color.parseColor("#222222"))
                    val selectedItem = parent.getItemAtPosition(position)
                    // There is no placeholder check here, so every position, including 0, stores
                    // an id and reloads sections.
                    setSessionId(sessionIds[position]);// sets the value across
                    val toast = Toast.makeText(applicationContext, selectedItem.toString(), Toast.LENGTH_SHORT)
                    toast!!.setGravity(Gravity.TOP or Gravity.CENTER, 0, 0)
                    toast.show();
                    loadSectionList();
                }
                override fun onNothingSelected(parent: AdapterView<*>) {
                }
            }
            // Called only after the adapter and sessionIds are filled, because
            // loadSessionSelection searches the spinner's rows by name.
            loadSessionSelection();
        }, Response.ErrorListener {
            error ->
            if (error is NetworkError){
                setErrorMessage("Cannot connect to Internet...");
            } else if (error is ServerError){
                setErrorMessage("The server could not be found.");
            }else if (error is AuthFailureError){
                setErrorMessage("Cannot connect to Internet...");
            }else if (error is ParseError){
                setErrorMessage("Parsing error!")
            }else if (error is NoConnectionError){
                setErrorMessage("Cannot connect to Internet...");
            }else if (error is TimeoutError){
                setErrorMessage("Connection TimeOut!");
            }
                        val snackbar =  Snackbar.make(findViewById<LinearLayout>(R.id.linearLayout), getErrorMessage(), Snackbar.LENGTH_INDEFINITE);
                        snackbar.setAction("Retry") { loadSessionList() };
                        snackbar.show();
                    }) {
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                val preferences = TeacherPreferences(this@ClassWork)
                val user_sl = preferences.teacherSlUser
                params.put("user_sl", user_sl!!)
                var database = preferences.teacherinstitute_database
                params.put("user_db", database!!)
                var hash_str = preferences.teacherHashString
                params.put("hash_string", hash_str!!)
                var api1 = preferences.api1
                params.put("api_key", api1!!)
                return params
            }
        }
        //Create the request and add it to the queue
        queue.add(stringRequest)
    }
    /**
     * Creates a new adapter over menuItems for the visible mode and attaches the shared click
     * listener. It then calls dismissProgress on the application object, which must be an
     * AppController or the cast throws ClassCastException.
     */
    fun bindAdapters() {
        when (currentModeId == listModeId) {
            true -> {
                listAdapter = DashboardListAdapter(this,
                        R.layout.my_layout_list,
                        menuItems)
                listView.adapter = listAdapter
                listView.onItemClickListener = itemClickListener
            }
            else -> {
                gridAdapter = DashboardGridAdapter2(this,
                        R.layout.gridlayout,
                        menuItems)
                gridView.adapter = gridAdapter
                gridView.onItemClickListener = itemClickListener
            }
        }
        (this.application as AppController).dismissProgress()
    }
}
