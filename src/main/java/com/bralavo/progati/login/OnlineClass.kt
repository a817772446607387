/*
 * Lets a teacher pick a class, session, section and subject from spinners that server requests
 * fill, then create an online classroom, announce it and open its meeting link. The choices
 * cascade. onCreate loads classes; a class choice loads sessions and sections; the session list
 * then triggers loadClassWiseSessions to preselect the class's session; a section choice loads
 * subjects. Each choice is stored in fields (0/1 flags plus ids and names) that the getParams
 * overrides of later requests read, so each step depends on the ones before it. The create button
 * runs createClassroom, whose reply feeds startOnlineClass and a custom-tab launch;
 * startOnlineClass's reply then emits a "class_started_input" event on the socket.io connection
 * opened in onCreate. Every request posts the teacher's credentials from TeacherPreferences, and
 * most failures show an indefinite snackbar whose Retry runs a request again.
 */
package com.bralavo.progati.login

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ProgressBar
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
import io.socket.client.IO
import io.socket.client.Socket
import okhttp3.OkHttpClient
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.net.URISyntaxException
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException

class OnlineClass : AppCompatActivity() {
    /**
     * The three flags are 1 only while a real, non-placeholder spinner entry is chosen; the create
     * button proceeds only when all three are 1.
     */
    var classSelected = 0
    var sectionSelected = 0
    var subjectSelected = 0
    /**
     * Server ids in response order, one index behind the class spinner because position 0 is the
     * "Select Class" placeholder; emptied at the start of each loadClasses call.
     */
    var classIds = ArrayList<String>()
        private set
    /**
     * Lines up with the session spinner one to one, since the session list has no placeholder
     * entry.
     */
    val sessionIds = ArrayList<String>()
    /**
     * subjectNames keeps the "Select Subject" placeholder at index 0 but subjectIds does not, so
     * spinner position p maps to subjectNames[p] and subjectIds[p - 1].
     */
    val subjectNames = ArrayList<String>()
    val subjectIds = ArrayList<String>()
    /**
     * Current selections, read by the getParams overrides of later requests rather than passed as
     * arguments, so they must be set before those requests go out.
     */
    var classId = ""
    var sessionId = ""
    var sectionName = ""
    /**
     * Declared nullable, yet every assignment in this class stores a non-null string; the !! uses
     * in the getParams overrides rely on that.
     */
    var subjectName: String? = ""
    var subjectId: String? = ""
    var meetingId: String? = ""
    var studentPassword: String? = ""
    var meetingName: String? = ""
    var url: String? = ""

    /**
     * Created in onCreate, used by startOnlineClass and disconnected in onDestroy; it stays null
     * if creation throws one of the caught exceptions, and the emit's !! then throws into
     * startOnlineClass's catch, so no event is sent.
     */
    var socket: Socket? = null
        private set

    /**
     * The class list request is queued before the socket is built, so both run without waiting on
     * each other.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_online_class)
        loadClasses()
        val btnCreateClass = findViewById<Button>(R.id.createClassRoom)
        btnCreateClass.setOnClickListener {
            // Runs on every tap, before any of the selection flags are checked.
            TeacherPreferences(this@OnlineClass)!!.validateSession()
            // Checks go class, section, subject, so the toast names the first choice still
            // missing.
            if (classSelected == 1) {
                if (sectionSelected == 1) {
                    if (subjectSelected == 1) {
                        // The button stays hidden and the progress bar visible until a reply or
                        // error handler in createClassroom or startOnlineClass restores them, so
                        // no second create request can be started by tapping meanwhile.
                        val progressBar = findViewById<ProgressBar>(R.id.progressBarCreateClass)
                        progressBar.visibility = View.VISIBLE
                        val btnCreateClass = findViewById<Button>(R.id.createClassRoom)
                        btnCreateClass.visibility = View.GONE
                        createClassroom()
                    } else {
                        val toast =
                            Toast.makeText(this@OnlineClass, "Select Subject", Toast.LENGTH_SHORT)
                        toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
                        toast.show()
                    }
                } else {
                    val toast =
                        Toast.makeText(this@OnlineClass, "Select Section", Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
                    toast.show()
                }
            } else {
                val toast = Toast.makeText(this@OnlineClass, "Select Class", Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
                toast.show()
            }
        }

        /********************* socket  */
        try {
            // Socket endpoint from resources; the OkHttp client is built with default settings.
            val url = resources.getString(R.string.url_socket)
            val okHttpClient: OkHttpClient = OkHttpClient.Builder()
                .build()

            // now use above client option in socket.io android configuration
            val options = IO.Options()
            // The same client serves both socket.io transports, HTTP polling through callFactory
            // and WebSocket through webSocketFactory.
            options.callFactory = okHttpClient
            options.webSocketFactory = okHttpClient
            // IO.socket throws URISyntaxException for a malformed address; it is rethrown
            // unchecked, which ends onCreate with a crash, while the other two exceptions are only
            // printed.
            socket = IO.socket(url, options)
            // connect() starts connecting and returns at once, so the socket may not be connected
            // yet when startOnlineClass later emits.
            socket!!.connect()
        } catch (e: URISyntaxException) {
            throw RuntimeException(e)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: KeyManagementException) {
            e.printStackTrace()
        }
    }

    /**
     * Logs only after the normal back handling has run.
     */
    public override fun onBackPressed() {
        super.onBackPressed()
        val tag = "Show1OnlineClass"
        Log.i(tag, "onBack press button")
    }

    public override fun onDestroy() {
        super.onDestroy()
        // The safe call skips disconnecting when the socket was never created.
        socket?.disconnect()
    }

    /**
     * Requests the class list and fills the class spinner; its listener drives both loadSessions
     * and loadSections.
     */
    fun loadClasses() {
        val queue = Volley.newRequestQueue(this)
        // The names list is local and fresh on each call, with the placeholder first so the
        // server's classes start at position 1.
        val classNames = ArrayList<String>()
        var url = resources.getString(R.string.url)
        url = "${url}homework/classList"
        classNames.add("Select Class")
        // Emptied on each call so a Retry does not append ids onto those of an earlier load.
        classIds.clear()
        val postRequest: StringRequest = object : StringRequest(
            Request.Method.POST, url,
            Response.Listener { response ->
                try {
                    // A JSONException stops the loop but the adapter is still built from the
                    // entries read so far; an unparsable reply leaves only the placeholder.
                    val jsonarray = JSONArray(response)
                    val jSize = jsonarray.length()
                    for (i in 0 until jSize) {
                        val jObject = jsonarray.getJSONObject(i)
                        classIds.add(jObject.getString("sl_m_class"))
                        classNames.add(jObject.getString("class_name"))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val dataAdapter: ArrayAdapter<String> = ArrayAdapter<String>(
                    this@OnlineClass,
                    android.R.layout.simple_spinner_item,
                    classNames
                )
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                val spinner = findViewById<Spinner>(R.id.classSpinner)
                spinner.adapter = dataAdapter
                val spinner2 = findViewById<Spinner>(R.id.classSpinner)
                // The listener is set after the adapter, so it sees this response's entries.
                spinner2.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        (parent.getChildAt(0) as TextView?)?.setTextColor(Color.parseColor("#000000"))
                        val valueSelected = parent.getItemAtPosition(position)
                        val spinner = findViewById<Spinner>(R.id.classSpinner)
                        // Position 0 is the placeholder and clears the flag. Example: a reply of
                        // two classes gives names [Select Class, One, Two] and ids [a, b], and
                        // choosing position 2 sets classId to ids[1] = b.
                        if (spinner.selectedItemPosition < 1) {
                            classSelected = 0
                        } else {
                            classSelected = 1
                            val spinner2 = findViewById<Spinner>(R.id.classSpinner)
                            classId = classIds[spinner2.selectedItemPosition - 1]
                            Toast.makeText(
                                applicationContext,
                                valueSelected.toString(),
                                Toast.LENGTH_LONG
                            ).show()
                            // Both requests use the new classId and run independently; which reply
                            // arrives first is not fixed.
                            loadSessions()
                            loadSections()
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }
            }, Response.ErrorListener {
                // An indefinite snackbar stays up until Retry is tapped, which reruns the whole
                // load.
                val rootLayout = findViewById<ConstraintLayout>(R.id.rootLayout)
                val snackbar =
                    Snackbar.make(rootLayout, "No network connection", Snackbar.LENGTH_INDEFINITE)
                snackbar.setAction("Retry") { loadClasses() }
                snackbar.show()
            }) {
            // Every request here posts the same four credential fields from a TeacherPreferences
            // created on each call.
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String>? {
                val params: MutableMap<String, String> = HashMap()
                val preferences = TeacherPreferences(this@OnlineClass)
                params["user_sl"] = preferences!!.teacherSlUser
                params["user_db"] = preferences.teacherinstitute_database
                params["hash_string"] = preferences.teacherHashString
                params["api_key"] = preferences.api1
                return params
            }
        }
        // Each load builds its own request queue.
        queue.add(postRequest)
    }

    /**
     * Fills the section spinner for the current class; class_id goes in the URL query while the
     * credentials go in the POST body.
     */
    fun loadSections() {
        val queue = Volley.newRequestQueue(this)
        val sectionNames = ArrayList<String>()
        var url = resources.getString(R.string.url)
        url = "${url}homework/sectionList?class_id=$classId"
        // Two fixed entries come first, so server sections begin at position 2, and position 1 is
        // a valid choice even when the server returns none.
        sectionNames.add("Select Section")
        sectionNames.add("All Section")

        val postRequest: StringRequest = object : StringRequest(
            Request.Method.POST, url,
            Response.Listener { response ->
                try {
                    val jsonarray = JSONArray(response)
                    val jSize = jsonarray.length()
                    for (i in 0 until jSize) {
                        val jObject = jsonarray.getJSONObject(i)
                        sectionNames.add(jObject.getString("section_name"))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val dataAdapter: ArrayAdapter<String> = ArrayAdapter<String>(
                    this@OnlineClass,
                    android.R.layout.simple_spinner_item,
                    sectionNames
                )
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                val spinner = findViewById<Spinner>(R.id.sectionSpinner)
                spinner.adapter = dataAdapter
                val spinner2 = findViewById<Spinner>(R.id.sectionSpinner)
                spinner2.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        (parent.getChildAt(0) as TextView?)?.setTextColor(Color.parseColor("#000000"))
                        val valueSelected = parent.getItemAtPosition(position)
                        val spinner = findViewById<Spinner>(R.id.sectionSpinner)
                        // Position 0 is the placeholder and clears both the flag and the name.
                        if (spinner.selectedItemPosition < 1) {
                            sectionSelected = 0
                            sectionName = ""
                        } else {
                            sectionSelected = 1
                            // "All Section" is sent as an empty section
                            sectionName =
                                if (valueSelected.toString() == "All Section") "" else valueSelected as String
                            Toast.makeText(
                                applicationContext,
                                valueSelected.toString(),
                                Toast.LENGTH_LONG
                            ).show()
                            // Runs on every section choice, even re-choosing the same one,
                            // reloading subjects with the current classId and sessionId.
                            loadSubjects()
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }
            }, Response.ErrorListener {
                val rootLayout = findViewById<ConstraintLayout>(R.id.rootLayout)
                val snackbar =
                    Snackbar.make(rootLayout, "No network connection", Snackbar.LENGTH_INDEFINITE)
                // Retry reads classId again, so it uses whatever class is chosen when it is
                // tapped.
                snackbar.setAction("Retry") { loadSections() }
                snackbar.show()
            }) {
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String>? {
                val params: MutableMap<String, String> = HashMap()
                val preferences = TeacherPreferences(this@OnlineClass)
                params["user_sl"] = preferences!!.teacherSlUser
                params["user_db"] = preferences.teacherinstitute_database
                params["hash_string"] = preferences.teacherHashString
                params["api_key"] = preferences.api1
                return params
            }
        }
        queue.add(postRequest)
    }

    /**
     * Fills the session spinner, then hands off to loadClassWiseSessions to preselect the class's
     * own session.
     */
    fun loadSessions() {
        val queue = Volley.newRequestQueue(this)
        val sessionNames = ArrayList<String>()
        // Cleared before the request so ids and names built from this reply stay one to one with
        // spinner positions.
        sessionIds.clear()
        var url = resources.getString(R.string.url)
        url = "${url}homework/sessionList"
        val postRequest: StringRequest = object : StringRequest(
            Request.Method.POST, url,
            Response.Listener { response ->
                try {
                    val jsonarray = JSONArray(response)
                    val jSize = jsonarray.length()
                    for (i in 0 until jSize) {
                        val jObject = jsonarray.getJSONObject(i)
                        sessionIds.add(jObject.getString("sl_m_session"))
                        sessionNames.add(jObject.getString("session_name"))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val dataAdapter: ArrayAdapter<String> = ArrayAdapter<String>(
                    this@OnlineClass,
                    android.R.layout.simple_spinner_item,
                    sessionNames
                )
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                val spinner = findViewById<Spinner>(R.id.sessionSpinner)
                spinner.adapter = dataAdapter
                val spinner2 = findViewById<Spinner>(R.id.sessionSpinner)
                spinner2.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        (parent.getChildAt(0) as TextView?)?.setTextColor(Color.parseColor("#000000"))
                        val valueSelected = parent.getItemAtPosition(position)
                        Toast.makeText(
                            applicationContext,
                            valueSelected.toString(),
                            Toast.LENGTH_LONG
                        ).show()
                        val spinner = findViewById<Spinner>(R.id.sessionSpinner)
                        // No placeholder, so the position indexes sessionIds directly; an empty
                        // reply leaves an empty spinner, and sessionId keeps its previous value.
                        sessionId = sessionIds[spinner.selectedItemPosition]
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }
                // Called only after the adapter is set, so the spinner that loadClassWiseSessions
                // walks holds this reply's sessions.
                loadClassWiseSessions()
            }, Response.ErrorListener {
                val rootLayout = findViewById<ConstraintLayout>(R.id.rootLayout)
                val snackbar =
                    Snackbar.make(rootLayout, "No network connection", Snackbar.LENGTH_INDEFINITE)
                snackbar.setAction("Retry") { loadSessions() }
                snackbar.show()
            }) {
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String>? {
                val params: MutableMap<String, String> = HashMap()
                val preferences = TeacherPreferences(this@OnlineClass)
                params["user_sl"] = preferences!!.teacherSlUser
                params["user_db"] = preferences.teacherinstitute_database
                params["hash_string"] = preferences.teacherHashString
                params["api_key"] = preferences.api1
                return params
            }
        }
        queue.add(postRequest)
    }

    /**
     * Moves the session spinner to the entry named by the server for the current class, and copies
     * its id into sessionId.
     */
    fun loadClassWiseSessions() {
        val queue = Volley.newRequestQueue(this)
        var url = resources.getString(R.string.url)
        url = "${url}homework/classWiseSessionList?class_id=$classId"
        val postRequest: StringRequest = object : StringRequest(
            Request.Method.POST, url,
            Response.Listener { response ->
                try {
                    val jsonarray = JSONArray(response)
                    val jSize = jsonarray.length()
                    for (i in 0 until jSize) {
                        val jObject = jsonarray.getJSONObject(i)
                        val spinner = findViewById<Spinner>(R.id.sessionSpinner)
                        val adapter = spinner.adapter
                        // select the session spinner entry whose name matches the class's session
                        var k = 0
                        val itemCount = adapter.count
                        // Example: spinner [A, B] and session_name "B". At k=0, A differs, so the
                        // spinner is reset to 0; at k=1, B matches, sessionId becomes
                        // sessionIds[1] and the spinner stays at 1. With no match, the spinner
                        // ends at 0.
                        while (k < itemCount) {
                            val spinner2 = findViewById<Spinner>(R.id.sessionSpinner)
                            spinner2.setSelection(k)
                            val selectedItem = findViewById<Spinner>(R.id.sessionSpinner).selectedItem as String
                            if (jObject.getString("session_name") != selectedItem) {
                                val spinner3 = findViewById<Spinner>(R.id.sessionSpinner)
                                spinner3.setSelection(0)
                            } else {
                                // k indexes sessionIds directly because the session spinner has no
                                // placeholder.
                                sessionId = sessionIds[k]
                                // break leaves only the while loop; each further object in the
                                // reply is searched again from position 0.
                                break
                            }
                            k++
                        }
                    }
                } catch (e: JSONException) {
                    // A parse error leaves the spinner wherever the loop stopped.
                    e.printStackTrace()
                }
            }, Response.ErrorListener {
                val rootLayout = findViewById<ConstraintLayout>(R.id.rootLayout)
                val snackbar =
                    Snackbar.make(rootLayout, "No network connection", Snackbar.LENGTH_INDEFINITE)
                snackbar.setAction("Retry") { loadClassWiseSessions() }
                snackbar.show()
            }) {
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String>? {
                val params: MutableMap<String, String> = HashMap()
                val preferences = TeacherPreferences(this@OnlineClass)
                params["user_sl"] = preferences!!.teacherSlUser
                params["user_db"] = preferences.teacherinstitute_database
                params["hash_string"] = preferences.teacherHashString
                params["api_key"] = preferences.api1
                return params
            }
        }
        queue.add(postRequest)
    }

    /**
     * Fills the subject spinner for the chosen class and session.
     */
    fun loadSubjects() {
        val queue = Volley.newRequestQueue(this)
        var url = resources.getString(R.string.url)
        url = "${url}classroomBroadcast/subjectList"
        // Both lists are cleared and the placeholder re-added at call time, before the reply
        // arrives.
        subjectNames.clear()
        subjectIds.clear()
        subjectNames.add("Select Subject")
        val postRequest: StringRequest = object : StringRequest(
            Request.Method.POST, url,
            Response.Listener { response ->
                try {
                    val jsonarray = JSONArray(response)
                    val jSize = jsonarray.length()
                    for (i in 0 until jSize) {
                        val jObject = jsonarray.getJSONObject(i)
                        subjectNames.add(jObject.getString("subject_name"))
                        subjectIds.add(jObject.getString("subject_id"))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val dataAdapter: ArrayAdapter<String> = ArrayAdapter<String>(
                    this@OnlineClass,
                    android.R.layout.simple_spinner_item,
                    subjectNames
                )
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                val spinner = findViewById<Spinner>(R.id.subjectSpinner)
                spinner.adapter = dataAdapter
                val spinner2 = findViewById<Spinner>(R.id.subjectSpinner)
                spinner2.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        (parent.getChildAt(0) as TextView?)?.setTextColor(Color.parseColor("#000000"))
                        val valueSelected = parent.getItemAtPosition(position)
                        val spinner = findViewById<Spinner>(R.id.subjectSpinner)
                        if (spinner.selectedItemPosition < 1) {
                            subjectSelected = 0
                            subjectName = ""
                            subjectId = ""
                        } else {
                            subjectSelected = 1
                            // Example: names [Select Subject, Maths, Art] with ids [7, 9];
                            // position 2 gives subjectId 9 and subjectName Art.
                            subjectId = subjectIds[position - 1]
                            subjectName = subjectNames[position]
                            Toast.makeText(
                                applicationContext,
                                valueSelected.toString(),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }
            }, ErrorLogger) {
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String>? {
                val params: MutableMap<String, String> = HashMap()
                val preferences = TeacherPreferences(this@OnlineClass)
                // classId and sessionId go as they stand when the request is built; sessionId is
                // still "" if no session was ever chosen.
                params["class_id"] = classId
                params["session_id"] = sessionId
                params["user_sl"] = preferences!!.teacherSlUser
                params["user_db"] = preferences.teacherinstitute_database
                params["hash_string"] = preferences.teacherHashString
                params["api_key"] = preferences.api1
                return params
            }
        }
        queue.add(postRequest)
    }

    /**
     * Asks the server to create or join a classroom for the current selection. On success, starts
     * the class and opens the returned meeting link.
     */
    fun createClassroom() {
        val queue = Volley.newRequestQueue(this)
        var url = resources.getString(R.string.url)
        url = "${url}module/onlineClassroomInit/create_join_classroom.php"
        val tag = "show1"
        Log.i(tag, url)
        val postRequest: StringRequest = object : StringRequest(
            Request.Method.POST, url,
            Response.Listener { response ->
                val tag = "show1"
                Log.i(tag, "response data classroomBroadcast  $response")
                try {
                    val jObject = JSONObject(response)
                    // getString throws if "url" is missing, which the catch below handles; an
                    // empty url is refused with a toast and the button restored.
                    if (jObject.getString("url") == "") {
                        val toast = Toast.makeText(
                            this@OnlineClass,
                            "Something wrong",
                            Toast.LENGTH_SHORT
                        )
                        toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
                        toast.show()
                        findViewById<ProgressBar>(R.id.progressBarCreateClass).visibility = View.GONE
                        findViewById<Button>(R.id.createClassRoom).visibility = View.VISIBLE
                        // Returning here skips the browser launch below.
                        return@Listener
                    } else {
                        this@OnlineClass.url = jObject.getString("url")
                        meetingId = jObject.getString("meeting_id")
                        studentPassword = jObject.getString("student_password")
                        meetingName = jObject.getString("meeting_name")
                        // startOnlineClass only queues its request, so the meeting link is opened
                        // straight away, without waiting for its reply.
                        startOnlineClass()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    findViewById<ProgressBar>(R.id.progressBarCreateClass).visibility = View.GONE
                    findViewById<Button>(R.id.createClassRoom).visibility = View.VISIBLE
                    return@Listener
                }
                // open the meeting in a custom tab: Chrome first, then the Google app, then any browser
                try {
                    var customTabsIntent = androidx.browser.customtabs.CustomTabsIntent.Builder()
                    customTabsIntent.setShowTitle(false)
                    customTabsIntent.enableUrlBarHiding()
                    val customIntent = customTabsIntent.build()
                    // When the named package is not installed, launchUrl throws, which falls
                    // through to the next attempt.
                    customIntent.intent.setPackage("com.android.chrome")
                    customIntent.launchUrl(this@OnlineClass, Uri.parse(this@OnlineClass.url))
                } catch (e: Exception) {
                    try {
                        val customTabsIntent = androidx.browser.customtabs.CustomTabsIntent.Builder()
                        customTabsIntent.setShowTitle(false)
                        customTabsIntent.enableUrlBarHiding()
                        val customIntent = customTabsIntent.build()
                        customIntent.intent.setPackage("com.google.android.googlequicksearchbox")
                        customIntent.launchUrl(this@OnlineClass, Uri.parse(this@OnlineClass.url))
                    } catch (e: Exception) {
                        try {
                            val customTabsIntent = androidx.browser.customtabs.CustomTabsIntent.Builder()
                            customTabsIntent.setShowTitle(false)
                            customTabsIntent.enableUrlBarHiding()
                            val customIntent = customTabsIntent.build()
                            // No package is set here, so the system picks whichever app handles
                            // the link.
                            customIntent.launchUrl(this@OnlineClass, Uri.parse(this@OnlineClass.url))
                        } catch (e: Exception) {
                            // If all three launches fail, only a stack trace is printed; the class
                            // has still been started.
                            e.printStackTrace()
                        }
                    }
                }
            }, Response.ErrorListener { error ->
                Log.i(
                    "show1",
                    error.toString()
                )
                // The button comes back before the message is chosen, so Retry and a manual tap
                // are both possible.
                val progressBar = findViewById<ProgressBar>(R.id.progressBarCreateClass)
                progressBar.visibility = View.GONE
                val btnCreateClass = findViewById<Button>(R.id.createClassRoom)
                btnCreateClass.visibility = View.VISIBLE
                var message: String? = ""
                // The when has no else branch, so an error type not listed here leaves the
                // snackbar text empty.
                when (error) {
                    is NetworkError -> {
                        message = "Cannot connect to Internet..."
                    }
                    is ServerError -> {
                        message = "The server could not be found."
                    }
                    is AuthFailureError -> {
                        message = "Cannot connect to Internet..."
                    }
                    is ParseError -> {
                        message = "Parsing error!"
                    }
                    is NoConnectionError -> {
                        message = "Cannot connect to Internet..."
                    }
                    is TimeoutError -> {
                        message = "Connection TimeOut!"
                    }
                }
                val rootLayout = findViewById<ConstraintLayout>(R.id.rootLayout)
                val snackbar: Snackbar = Snackbar.make(
                    rootLayout,
                    message,
                    Snackbar.LENGTH_INDEFINITE
                )
                // Retry resends the create request with the selections as they stand when tapped.
                snackbar.setAction("Retry") { createClassroom() }
                snackbar.show()
            }) {
            // teacherSlUser goes as both teacher_id and user_sl, and the subject name doubles as
            // meeting_name; the !! holds because the subject listener always stores non-null
            // strings.
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String>? {
                val params: MutableMap<String, String> = HashMap()
                val preferences = TeacherPreferences(this@OnlineClass)
                params["class_id"] = classId
                params["section"] = sectionName
                params["session_id"] = sessionId
                params["subject_id"] = subjectId!!
                params["meeting_name"] = subjectName!!
                params["teacher_id"] = preferences!!.teacherSlUser
                params["user_sl"] = preferences.teacherSlUser
                params["user_name"] = preferences.teacherName
                params["user_db"] = preferences.teacherinstitute_database
                params["institute_database"] = preferences.teacherinstitute_database
                params["hash_string"] = preferences.teacherHashString
                params["api_key"] = preferences.api1
                return params
            }
        }
        // Each attempt waits 5000 ms; with Volley's default single retry and backoff multiplier 1,
        // the retry waits 5000 + 5000 × 1 = 10000 ms.
        postRequest.retryPolicy =
            DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        queue.add(postRequest)
    }

    /**
     * Tells the classroom manager the class has begun, sending the meeting details saved from
     * createClassroom's reply, then announces it over the socket.
     */
    fun startOnlineClass() {
        val queue = Volley.newRequestQueue(this)
        var url = resources.getString(R.string.url)
        url = "${url}onlineClassroomManager/startClass"
        val tag = "show1"
        Log.i(tag, url)
        val postRequest: StringRequest = object : StringRequest(
            Request.Method.POST, url,
            Response.Listener { response ->
                val tag = "show1"
                Log.i(tag, "response data startClassManegar  $response")
                // Any successful HTTP reply restores the button; the body is only logged, never
                // checked.
                val progressBar = findViewById<ProgressBar>(R.id.progressBarCreateClass)
                progressBar.visibility = View.GONE
                val btnCreateClass = findViewById<Button>(R.id.createClassRoom)
                btnCreateClass.visibility = View.VISIBLE
                val teacherPreferences = TeacherPreferences(this@OnlineClass)

                try {
                    // Event payload built from the current selections plus the teacher's institute
                    // id and name.
                    val json = JSONObject()
                    json.put("institute_id", teacherPreferences!!.teacherinstitute_id)
                    json.put("teacher_name", teacherPreferences.teacherName)
                    json.put("class_id", classId)
                    json.put("session_id", sessionId)
                    json.put("section", sectionName)
                    json.put("subject_name", subjectName)
                    // The same fixed value is sent with every class.
                    json.put("broadcastSessionId", "Online Class")
                    val tag = "show1"
                    Log.i(tag, "toggleBroadcasting2  json  $json")
                    // Emitted only after the HTTP start succeeds; a null socket throws here and is
                    // caught below, so nothing is sent.
                    socket!!.emit("class_started_input", json)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener { error ->
                val progressBar = findViewById<ProgressBar>(R.id.progressBarCreateClass)
                progressBar.visibility = View.GONE
                val btnCreateClass = findViewById<Button>(R.id.createClassRoom)
                btnCreateClass.visibility = View.VISIBLE
                var message: String? = ""
                when (error) {
                    is NetworkError -> {
                        message = "Cannot connect to Internet..."
                    }
                    is ServerError -> {
                        message = "The server could not be found."
                    }
                    is AuthFailureError -> {
                        message = "Cannot connect to Internet..."
                    }
                    is ParseError -> {
                        message = "Parsing error!"
                    }
                    is NoConnectionError -> {
                        message = "Cannot connect to Internet..."
                    }
                    is TimeoutError -> {
                        message = "Connection TimeOut!"
                    }
                }
                val rootLayout = findViewById<ConstraintLayout>(R.id.rootLayout)
                val snackbar: Snackbar = Snackbar.make(
                    rootLayout,
                    message,
                    Snackbar.LENGTH_INDEFINITE
                )
                // Retry reruns createClassroom rather than this method, so the create request is
                // sent again before startClass is retried.
                snackbar.setAction("Retry") { createClassroom() }
                snackbar.show()
            }) {
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String>? {
                val params: MutableMap<String, String> = HashMap()
                val preferences = TeacherPreferences(this@OnlineClass)
                // Besides the selections, the body carries meeting_name, meeting_id and
                // student_password from the create reply; their !! holds once createClassroom has
                // stored them.
                params["ins_id"] = preferences!!.teacherinstitute_id
                params["class_id"] = classId
                params["section"] = sectionName
                params["session_id"] = sessionId
                params["subject_id"] = subjectId!!
                params["teacher_id"] = preferences.teacherSlUser
                params["meeting_name"] = meetingName!!
                params["meeting_id"] = meetingId!!
                params["student_password"] = studentPassword!!
                params["teacher_name"] = preferences.teacherName
                params["user_sl"] = preferences.teacherSlUser
                params["user_name"] = preferences.teacherName
                params["user_db"] = preferences.teacherinstitute_database
                params["institute_database"] = preferences.teacherinstitute_database
                params["hash_string"] = preferences.teacherHashString
                params["api_key"] = preferences.api1
                return params
            }
        }
        // The same 5000 ms starting timeout and default retry as the create request.
        postRequest.retryPolicy =
            DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        queue.add(postRequest)
    }
}
