/*
 * Lets a teacher pick a class, section, session and subject from spinners filled by the server,
 * then start a live class broadcast. Selection runs in a chain: onCreate loads classes, and
 * picking a class loads sessions and sections. The session response selects the class's own
 * session, and picking a section loads subjects; each step stores the chosen ids in activity
 * fields. Tapping the video button asks the server whether a broadcast is already running; if none
 * is, it requests a new broadcast session and opens LiveVideoBroadcasterActivity with it. Every
 * request is a Volley form POST whose getParams copies the teacher's stored credentials from
 * AppPreferences, and a stored running flag controls a button that stops the previous broadcast.
 */
package com.bralavo.progati.login

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.android.volley.AuthFailureError
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import com.bralavo.android.login.R
import com.bralavo.progati.login.liveVideoBroadcaster.LiveVideoBroadcasterActivity
import com.google.android.material.snackbar.Snackbar

import io.socket.client.IO
import io.socket.client.Socket

import kotlinx.android.synthetic.main.activity_live_class.*

import okhttp3.OkHttpClient

import java.net.URISyntaxException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class LiveClass : AppCompatActivity() {
    /**
     * Server id of the chosen class, taken from classIds when a class is picked. Sent as class_id
     * and appended to the section and class-session URLs.
     */
    var classId = ""
    /**
     * Id of the chosen session, set by the session spinner or by the name match in
     * loadClassWiseSessions. It stays empty until a session response arrives.
     */
    var sessionId = ""
    /**
     * Section name exactly as shown in the spinner, including the literal All Section entry. It is
     * empty when the placeholder is selected.
     */
    private var section = ""
    private var subjectName = ""
    /**
     * Nullable, but every assignment shown stores a non-null string, which the non-null assertion
     * in startClassBroadcast depends on.
     */
    private var subjectId: String? = ""
    /**
     * Text shown by the error snackbars. An error type that matches no branch keeps the previous
     * text, which is empty before the first mapped error.
     */
    var errorMessage = ""
    /**
     * Each selection flag is 1 once a real entry, not the placeholder at position 0, is chosen,
     * and 0 otherwise. The video button checks only the class and section flags.
     */
    private var classSelected = 0
    private var sectionSelected = 0
    private var subjectSelected = 0
    /**
     * Blocking dialog shown in onCreate. The class list response dismisses it (so does the subject
     * list response), and a class list failure cancels it.
     */
    var progressDialog: Dialog? = null
        private set
    /**
     * Socket.io connection opened in onCreate and disconnected in onDestroy.
     */
    private var socket: Socket? = null
    /**
     * classIds is one index behind the class spinner, which has a placeholder at 0. sessionIds
     * lines up with session spinner positions directly. subjectIds is one behind subjectNames,
     * which holds the subject placeholder.
     */
    private val classIds = ArrayList<String>()
    private val sessionIds = ArrayList<String>()
    private val subjectNames = ArrayList<String>()
    private val subjectIds = ArrayList<String>()
    /**
     * Anchor for every error Snackbar. It is set in onCreate, and the error handlers assert it is
     * non-null.
     */
    var rootLayout: ConstraintLayout? = null
        private set

    /**
     * Ignores failures. stopClassBroadcast uses it, so a failed stop leaves the stored running
     * flag and the stop button unchanged.
     */
    private object EmptyErrorListener : Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError?) {}
    }

    /**
     * Logs the error message under the show1 tag; a null error or message is logged as the text
     * null.
     */
    private object LogErrorListener : Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError?) {
            Log.i("show1", error?.message.toString())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_class)
        rootLayout = findViewById(R.id.constraintLayout)
        // The dialog cannot be cancelled, so the screen stays blocked until the class list
        // response dismisses it or its error handler cancels it.
        progressDialog = Dialog(this)
        progressDialog!!.setContentView(R.layout.progatilayout)
        progressDialog!!.setCancelable(false)
        progressDialog!!.show()
        val sp = AppPreferences(this)
        val broadcastRunning = sp.broadcastRunning
        // Only the stored string 1 reveals the stop button. Any other value leaves the visibility
        // set by the layout.
        if (broadcastRunning.equals("1")) {
            stopPreviousClass.visibility = View.VISIBLE
        }
        stopPreviousClass.setOnClickListener { stopClassBroadcast() }
        // Starts the selection chain; every later list loads only from a spinner callback.
        loadClassList()
        supportVideo.setOnClickListener {
            // A toast at the top centre names the missing choice, and no request is sent until
            // both flags equal 1.
            if (classSelected == 1) {
                if (sectionSelected == 1) {
                    checkClassBroadcastRunning()
                } else {
                    val toast = Toast.makeText(this, "Select Section", Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
                    toast.show()
                }
            } else {
                val toast = Toast.makeText(this, "Select Class", Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
                toast.show()
            }
        }
        try {
            val url = resources.getString(R.string.url_socket)
            // One OkHttp client provides both the HTTP polling and the websocket transport of the
            // socket.io client.
            val okHttpClient = OkHttpClient.Builder().build()
            val options = IO.Options()
            options.callFactory = okHttpClient
            options.webSocketFactory = okHttpClient
            socket = IO.socket(url, options)
            socket!!.connect()
        } catch (e: URISyntaxException) {
            // A malformed socket URL resource is rethrown unchecked, so onCreate fails instead of
            // continuing without a socket.
            throw RuntimeException(e)
        }
    }

    /**
     * Runs when the activity returns from the stopped state. It can only reveal the stop button;
     * hiding it is done by stopClassBroadcast.
     */
    override fun onRestart() {
        super.onRestart()
        val sp = AppPreferences(this)
        val broadcastRunning = sp.broadcastRunning
        if (broadcastRunning.equals("1")) {
            stopPreviousClass.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        socket?.disconnect()
    }

    /**
     * Asks the server whether a broadcast is running for the chosen class, section and session.
     * The reply is a JSON array, and the loop keeps the fields of its last element, so with
     * several rows only the last one decides. An empty array leaves rows at "0" and goes straight
     * to startClassBroadcast.
     */
    fun checkClassBroadcastRunning() {
        val queue = Volley.newRequestQueue(this@LiveClass)
        val url = resources.getString(R.string.url) + "classroomBroadcast/ifClassBroadcastRunning"
        val stringRequest: StringRequest = object : StringRequest(Request.Method.POST, url,
                Response.Listener { response: String? ->
                    try {
                        val jsonArray = JSONArray(response)
                        var teacherName = ""
                        var times = ""
                        var rows = "0"
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject = jsonArray.getJSONObject(i)
                            teacherName = jsonObject.getString("user_name")
                            rows = jsonObject.getString("running")
                            times = jsonObject.getString("start_time")
                        }
                        // Any running value other than the string 0 counts as busy. For example,
                        // "1" opens the dialog that names the teacher and start time.
                        if (rows == "0") {
                            startClassBroadcast()
                        } else {
                            try {
                                val runningClasses = JSONArray(response)
                                for (i in 0 until runningClasses.length()) {
                                    val json = runningClasses.getJSONObject(i)
                                    teacherName = json.getString("user_name")
                                    times = json.getString("start_time")
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                            val builder = AlertDialog.Builder(this@LiveClass)
                            val dialog = builder.create()
                            dialog.setTitle("Online Class")
                            dialog.setMessage(Html.fromHtml("<p>$teacherName taken by class .Class start time $times .This class stop please contact to $teacherName</p>"))
                            dialog.setCancelable(false)
                            // After the dialog closes, ok passes the start time to
                            // showStartTimeDialog, which offers a start only if an hour or more
                            // has passed.
                            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "ok")
                            { dialog1: DialogInterface, id: Int ->
                                showStartTimeDialog(times)
                                dialog1.cancel()
                            }
                            dialog.setIcon(android.R.drawable.ic_dialog_alert)
                            dialog.show()
                        }
                    } catch (e: Exception) {
                        // Any parse failure, including a missing key, is only printed, so neither
                        // the dialog nor the start request happens.
                        e.printStackTrace()
                    }
                },
                Response.ErrorListener { error: VolleyError? ->
                    errorMessage = if (error is NetworkError) {
                        "Cannot connect to Internet..."
                    } else if (error is ServerError) {
                        "The server could not be found."
                    } else if (error is AuthFailureError) {
                        "Cannot connect to Internet..."
                    } else if (error is ParseError) {
                        "Parsing error!"
                    } else if (error is NoConnectionError) {
                        "Cannot connect to Internet..."
                    } else if (error is TimeoutError) {
                        "Connection TimeOut!"
                    } else {
                        errorMessage
                    }
                    // The error subclasses are tested in the order written, and the first match
                    // picks the text. Retry repeats the whole check with the field values current
                    // at that moment.
                    val snackbar = Snackbar
                            .make(rootLayout!!, errorMessage, Snackbar.LENGTH_INDEFINITE)
                            .setAction("Retry") { checkClassBroadcastRunning() }
                    snackbar.show()
                }) {
            // Volley calls this when it encodes the POST body, so the fields are read as they
            // stand at that moment, not when the request was built.
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                val sharePrefs = AppPreferences(this@LiveClass)
                params["class_id"] = classId
                params["section"] = section
                params["session_id"] = sessionId
                var appData = sharePrefs.teacherSlUser
                params["user_sl"] = appData
                appData = sharePrefs.teacherinstitute_database
                params["user_db"] = appData
                // The same stored database name is sent under both user_db and institute_database.
                params["institute_database"] = sharePrefs.teacherinstitute_database
                params["hash_string"] = sharePrefs.teacherHashString
                params["api_key"] = sharePrefs.api1
                return params
            }
        }
        // Each call creates a new RequestQueue for this one request.
        queue.add(stringRequest)
    }

    /**
     * Parses upperLimit and the current clock time, both as HH:mm on the same reference day, and
     * computes how long ago upperLimit was, wrapping across midnight. If at least one hour has
     * passed, it offers to start a class anyway; otherwise nothing is shown.
     */
    fun showStartTimeDialog(upperLimit: String) {
        val date_format = "HH:mm"
        val sdf = SimpleDateFormat(date_format)
        var date1: Date? = null
        var date2: Date? = null
        try {
            date1 = sdf.parse(upperLimit)
            val currentDate = SimpleDateFormat(date_format, Locale.getDefault()).format(Date())
            date2 = sdf.parse(currentDate)
        } catch (e: ParseException) {
        }
        val difference: Long //difference between currentTime and upperLimitof alloted time
        // A string that fails to parse leaves its date null, and these non-null assertions then
        // throw.
        difference = date2!!.time - date1!!.time
        // The two times lie less than a day apart, so days is always 0 and the later subtractions
        // of days change nothing.
        val days = (difference / (1000 * 60 * 60 * 24)).toInt()
        // Integer division truncates toward zero, so a negative difference gives negative hours
        // and minutes, which the lines below correct.
        var hours = ((difference - 1000 * 60 * 60 * 24 * days) / (1000 * 60 * 60)).toInt()
        var min = (difference - 1000 * 60 * 60 * 24 * days - 1000 * 60 * 60 * hours).toInt() / (1000 * 60)
        // Example: start 23:00 and now 01:30 give a difference of -77,400,000 ms, so hours is -21
        // and min is -30; adding 24 makes hours 3.
        hours = if (hours < 0) hours + 24 else hours
        // A negative minute count borrows an hour. For -30, x is -0.5, hours becomes (3 -
        // 0.5).toInt() = 2 and min becomes 30, which means 2:30 elapsed. Without a wrap, start
        // 09:30 and now 11:15 give 1:45 directly.
        min = if (min < 0) {
            val x = min.toFloat() / 60
            hours = (hours + x).toInt()
            min + 60
        } else min
        Log.d("show1", "$hours:$min")
        // Only hours are compared, so 0:59 elapsed shows nothing and 1:00 shows the dialog.
        if (hours >= 1) {
            val builder = AlertDialog.Builder(this@LiveClass)
            val dialog = builder.create()
            dialog.setTitle("Online Class")
            dialog.setMessage(Html.fromHtml("<p> You start class </p>"))
            dialog.setCancelable(false)
            // No only closes the dialog. Yes starts a broadcast even though the server reported
            // one as running.
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", CancelClickListener())
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes")
            { dialog12: DialogInterface, id: Int ->
                startClassBroadcast()
                dialog12.cancel()
            }
            dialog.setIcon(android.R.drawable.ic_dialog_alert)
            dialog.show()
        }
    }

    /**
     * Fetches the sections of classId (sent in the query string) and fills the section spinner.
     * Position 0 is a placeholder and position 1 is All Section, followed by the server's names in
     * order. A JSON failure still shows the entries parsed before it, and the new adapter and
     * listener replace any earlier ones.
     */
    fun loadSectionList() {
        val queue = Volley.newRequestQueue(this)
        val spinnerArray = ArrayList<String?>()
        val url = resources.getString(R.string.url) + "homework/sectionList?class_id=" + classId
        spinnerArray.add("Select Section")
        spinnerArray.add("All Section")
        val stringRequest: StringRequest = object : StringRequest(Request.Method.POST, url,
                Response.Listener { response: String? ->
                    try {
                        val jsonArray = JSONArray(response)
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject = jsonArray.getJSONObject(i)
                            spinnerArray.add(jsonObject.getString("section_name"))
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    val spinnerArrayAdapter = ArrayAdapter(this@LiveClass, android.R.layout.simple_spinner_item, spinnerArray)
                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    // The spinner views are synthetic references from activity_live_class.
                    supportSectionSpinner!!.adapter = spinnerArrayAdapter
                    supportSectionSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                            (parent.getChildAt(0) as TextView?)?.setTextColor(Color.parseColor("#000000"))
                            val item = parent.getItemAtPosition(position)
                            // Position 0 clears section and its flag. Any other position, All
                            // Section included, stores the shown name and reloads the subject
                            // list.
                            if (supportSectionSpinner!!.selectedItemPosition < 1) {
                                section = ""
                                sectionSelected = 0
                            } else {
                                sectionSelected = 1
                                section = item as String
                                Toast.makeText(applicationContext, item.toString(), Toast.LENGTH_LONG).show()
                                loadSubjectList()
                            }
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {
                        }
                    }
                },
                Response.ErrorListener { error: VolleyError? ->
                    val snackbar = Snackbar
                            .make(rootLayout!!, "No network connection", Snackbar.LENGTH_INDEFINITE)
                            .setAction("Retry") { loadSectionList() }
                    snackbar.show()
                }) {
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                val sharePrefs = AppPreferences(this@LiveClass)
                var userData = sharePrefs.teacherSlUser
                params["user_sl"] = userData
                userData = sharePrefs.teacherinstitute_database
                params["user_db"] = userData
                params["hash_string"] = sharePrefs.teacherHashString
                params["api_key"] = sharePrefs.api1
                return params
            }
        }
        queue.add(stringRequest)
    }

    /**
     * Fetches every session. This spinner has no placeholder, so sessionIds[i] matches position i.
     * sessionIds is cleared as soon as the call starts, before the response arrives.
     */
    fun loadSessionList() {
        val queue = Volley.newRequestQueue(this)
        val spinnerArray = ArrayList<String?>()
        sessionIds.clear()
        val url = resources.getString(R.string.url) + "homework/sessionList"
        val stringRequest: StringRequest = object : StringRequest(Request.Method.POST, url,
                Response.Listener { response: String? ->
                    try {
                        val jsonArray = JSONArray(response)
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject = jsonArray.getJSONObject(i)
                            sessionIds.add(jsonObject.getString("sl_m_session"))
                            spinnerArray.add(jsonObject.getString("session_name"))
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    val spinnerArrayAdapter = ArrayAdapter(this@LiveClass, android.R.layout.simple_spinner_item, spinnerArray)
                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    sessionSpinner!!.adapter = spinnerArrayAdapter
                    sessionSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                            (parent.getChildAt(0) as TextView?)?.setTextColor(Color.parseColor("#000000"))
                            val item = parent.getItemAtPosition(position)
                            Toast.makeText(applicationContext, item.toString(), Toast.LENGTH_LONG).show()
                            // Reads the spinner's current position instead of the callback
                            // argument; both index sessionIds directly.
                            sessionId = sessionIds[sessionSpinner!!.selectedItemPosition]
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {
                        }
                    }
                    // Runs only after the new adapter is set, because the matching walks that
                    // adapter's entries.
                    loadClassWiseSessions()
                },
                Response.ErrorListener { error: VolleyError? ->
                    val snackbar = Snackbar
                            .make(rootLayout!!, "No network connection", Snackbar.LENGTH_INDEFINITE)
                            .setAction("Retry") { loadSessionList() }
                    snackbar.show()
                }) {
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                val sharePrefs = AppPreferences(this@LiveClass)
                var userData = sharePrefs.teacherSlUser
                params["user_sl"] = userData
                userData = sharePrefs.teacherinstitute_database
                params["user_db"] = userData
                params["hash_string"] = sharePrefs.teacherHashString
                params["api_key"] = sharePrefs.api1
                return params
            }
        }
        queue.add(stringRequest)
    }

    /**
     * Tells the server to end the broadcast whose id is stored as stopBroadcastSessionId. Any
     * success response, whatever its body, sets the stored flag to 0, clears the stored ids and
     * names, and hides the stop button. Failures are ignored.
     */
    fun stopClassBroadcast() {
        val queue = Volley.newRequestQueue(this@LiveClass)
        val url = resources.getString(R.string.url) + "classroomBroadcast/stopClassBroadcast"
        val stringRequest: StringRequest = object : StringRequest(Request.Method.POST, url,
                Response.Listener { response: String ->
                    val sharePrefs = AppPreferences(this@LiveClass)
                    sharePrefs.setBroadcastRunning("0")
                    // Once cleared, a second stop request would send an empty
                    // broadcast_session_id.
                    sharePrefs.setStopBroadcastSessionId("")
                    val broadcastRunning = sharePrefs.broadcastRunning
                    if (broadcastRunning.equals("0")) {
                        stopPreviousClass.visibility = View.GONE
                    }
                    val toast = Toast.makeText(applicationContext, "Successful stop your previous class", Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
                    toast.show()
                    val appPreferences = AppPreferences(applicationContext)
                    appPreferences.setCurrentBroadcastId("")
                    appPreferences.setCurrentBroadcastName("")
                    Log.i("show1", "stopClassBroadcast $response")
                },
                EmptyErrorListener) {
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                val sharePrefs = AppPreferences(this@LiveClass)
                // Read when the body is built, before the response handler clears it.
                params["broadcast_session_id"] = sharePrefs.stopBroadcastSessionId
                var userData = sharePrefs.teacherSlUser
                params["user_sl"] = userData
                userData = sharePrefs.teacherinstitute_database
                params["user_db"] = userData
                params["hash_string"] = sharePrefs.teacherHashString
                params["api_key"] = sharePrefs.api1
                return params
            }
        }
        queue.add(stringRequest)
    }

    /**
     * Loads subjects for classId and sessionId. subjectNames starts with the placeholder and
     * subjectIds does not, so spinner position p maps to subjectIds[p - 1] and subjectNames[p];
     * position 2, for example, is subjectIds[1]. Both lists are cleared at once, and the adapter
     * wraps subjectNames itself.
     */
    fun loadSubjectList() {
        val queue = Volley.newRequestQueue(this)
        val url = resources.getString(R.string.url) + "classroomBroadcast/subjectList"
        subjectNames.clear()
        subjectIds.clear()
        subjectNames.add("Select Subject")
        val stringRequest: StringRequest = object : StringRequest(Request.Method.POST, url,
                Response.Listener { response: String? ->
                    try {
                        val jsonArray = JSONArray(response)
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject = jsonArray.getJSONObject(i)
                            subjectNames.add(jsonObject.getString("subject_name"))
                            subjectIds.add(jsonObject.getString("subject_id"))
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    // Closes the progress dialog from onCreate if it is still showing.
                    progressDialog!!.dismiss()
                    val subjectArrayAdapter = ArrayAdapter(this@LiveClass, android.R.layout.simple_spinner_item, subjectNames)
                    subjectArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    supportSubjectSpinner!!.adapter = subjectArrayAdapter
                    supportSubjectSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                            (parent.getChildAt(0) as TextView?)?.setTextColor(Color.parseColor("#000000"))
                            val item = parent.getItemAtPosition(position)
                            // Position 0 clears the subject id, the name and the flag.
                            if (supportSubjectSpinner!!.selectedItemPosition < 1) {
                                subjectId = ""
                                subjectName = ""
                                subjectSelected = 0
                            } else {
                                subjectSelected = 1
                                subjectId = subjectIds[position - 1]
                                subjectName = subjectNames[position]
                                Toast.makeText(applicationContext, item.toString(), Toast.LENGTH_LONG).show()
                            }
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {
                        }
                    }
                },
                ErrorLogger) {
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                val sharePrefs = AppPreferences(this@LiveClass)
                params["class_id"] = classId
                params["session_id"] = sessionId
                var userData = sharePrefs.teacherSlUser
                params["user_sl"] = userData
                userData = sharePrefs.teacherinstitute_database
                params["user_db"] = userData
                params["hash_string"] = sharePrefs.teacherHashString
                params["api_key"] = sharePrefs.api1
                return params
            }
        }
        queue.add(stringRequest)
    }

    /**
     * First step of the chain. It fills the class spinner with a placeholder followed by the class
     * names, and keeps classIds in the same order without the placeholder. The response dismisses
     * the progress dialog, and an error cancels it before showing a Retry snackbar.
     */
    fun loadClassList() {
        val queue = Volley.newRequestQueue(this)
        val spinnerArray = ArrayList<String?>()
        val url = resources.getString(R.string.url) + "homework/classList"
        spinnerArray.add("Select class")
        classIds.clear()
        val stringRequest: StringRequest = object : StringRequest(Request.Method.POST, url,
                Response.Listener { response: String? ->
                    try {
                        val jsonArray = JSONArray(response)
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject = jsonArray.getJSONObject(i)
                            classIds.add(jsonObject.getString("sl_m_class"))
                            spinnerArray.add(jsonObject.getString("class_name"))
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    progressDialog!!.dismiss()
                    val spinnerArrayAdapter = ArrayAdapter(this@LiveClass, android.R.layout.simple_spinner_item, spinnerArray)
                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    classSpinner!!.adapter = spinnerArrayAdapter
                    classSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                            (parent.getChildAt(0) as TextView?)?.setTextColor(Color.parseColor("#000000"))
                            val item = parent.getItemAtPosition(position)
                            if (classSpinner!!.selectedItemPosition < 1) {
                                // The placeholder clears only the flag; classId keeps the last
                                // chosen value.
                                classSelected = 0
                            } else {
                                classSelected = 1
                                // Position p selects classIds[p - 1]; position 3, for example,
                                // gives classIds[2]. The session and section loads then run
                                // independently of each other.
                                classId = classIds[classSpinner!!.selectedItemPosition - 1]
                                Toast.makeText(applicationContext, item.toString(), Toast.LENGTH_LONG).show()
                                loadSessionList()
                                loadSectionList()
                            }
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {
                        }
                    }
                },
                Response.ErrorListener { error: VolleyError? ->
                    progressDialog!!.cancel()
                    val snackbar = Snackbar
                            .make(rootLayout!!, "No network connection", Snackbar.LENGTH_INDEFINITE)
                            .setAction("Retry") { loadClassList() }
                    snackbar.show()
                }) {
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                val sharePrefs = AppPreferences(this@LiveClass)
                var userData = sharePrefs.teacherSlUser
                params["user_sl"] = userData
                userData = sharePrefs.teacherinstitute_database
                params["user_db"] = userData
                params["hash_string"] = sharePrefs.teacherHashString
                params["api_key"] = sharePrefs.api1
                return params
            }
        }
        queue.add(stringRequest)
    }

    /**
     * Asks which session belongs to classId and selects it in the session spinner by matching
     * session names. For each returned object it steps through the spinner positions. On a match
     * it stores sessionIds[j] and stops with that position selected; on a mismatch it resets to
     * position 0 and tries the next.
     */
    fun loadClassWiseSessions() {
        val queue = Volley.newRequestQueue(this)
        val url = resources.getString(R.string.url) + "homework/classWiseSessionList?class_id=" + classId
        val stringRequest: StringRequest = object : StringRequest(Request.Method.POST, url,
                Response.Listener { response: String? ->
                    try {
                        val jsonArray = JSONArray(response)
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject = jsonArray.getJSONObject(i)
                            // select the session spinner entry whose name matches the class's session
                            var j = 0
                            // Example: entries A and B with returned name B. j = 0 is selected,
                            // does not match and is reset to 0; j = 1 matches, so sessionId
                            // becomes sessionIds[1] and B stays selected. With no match, the
                            // spinner ends at position 0.
                            val len = sessionSpinner!!.adapter.count
                            while (j < len) {
                                sessionSpinner!!.setSelection(j)
                                // The cast holds because the session adapter is built from
                                // strings.
                                val selected = sessionSpinner!!.selectedItem as String
                                val sessionName = jsonObject.getString("session_name")
                                if (sessionName == selected) {
                                    sessionId = sessionIds[j]
                                    break
                                } else {
                                    sessionSpinner!!.setSelection(0)
                                    j++
                                }
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                },
                Response.ErrorListener { error: VolleyError? ->
                    val snackbar = Snackbar
                            .make(rootLayout!!, "No network connection", Snackbar.LENGTH_INDEFINITE)
                            .setAction("Retry") { loadClassWiseSessions() }
                    snackbar.show()
                }) {
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                val sharePrefs = AppPreferences(this@LiveClass)
                var userData = sharePrefs.teacherSlUser
                params["user_sl"] = userData
                userData = sharePrefs.teacherinstitute_database
                params["user_db"] = userData
                params["hash_string"] = sharePrefs.teacherHashString
                params["api_key"] = sharePrefs.api1
                return params
            }
        }
        queue.add(stringRequest)
    }

    /**
     * Requests a new broadcast session for the chosen class, section, session and subject. The
     * reply must be a JSON object holding broadcastSessionId. On success it opens
     * LiveVideoBroadcasterActivity and passes that id and the current selection as extras.
     */
    fun startClassBroadcast() {
        val queue = Volley.newRequestQueue(this@LiveClass)
        val url = resources.getString(R.string.url) + "classroomBroadcast/startClassBroadcast"
        val stringRequest: StringRequest = object : StringRequest(Request.Method.POST, url,
                Response.Listener { response: String? ->
                    Log.i("show1", response)
                    var broadcastSessionId = ""
                    try {
                        val jobject = JSONObject(response)
                        broadcastSessionId = jobject.getString("broadcastSessionId")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // A missing key or an unparsable body leaves the id empty, so no activity
                    // opens and no message is shown.
                    if (broadcastSessionId != "") {
                        val intent = Intent(this@LiveClass, LiveVideoBroadcasterActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("broadcastSessionId", broadcastSessionId)
                        bundle.putString("class_id", classId)
                        bundle.putString("session_id", sessionId)
                        bundle.putString("section", section)
                        bundle.putString("subject_name", subjectName)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                },
                Response.ErrorListener { error: VolleyError? ->
                    errorMessage = if (error is NetworkError) {
                        "Cannot connect to Internet..."
                    } else if (error is ServerError) {
                        "The server could not be found."
                    } else if (error is AuthFailureError) {
                        "Cannot connect to Internet..."
                    } else if (error is ParseError) {
                        "Parsing error!"
                    } else if (error is NoConnectionError) {
                        "Cannot connect to Internet..."
                    } else if (error is TimeoutError) {
                        "Connection TimeOut!"
                    } else {
                        errorMessage
                    }
                    val snackbar = Snackbar
                            .make(rootLayout!!, errorMessage, Snackbar.LENGTH_INDEFINITE)
                            .setAction("Retry") { startClassBroadcast() }
                    snackbar.show()
                }) {
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                val sharePrefs = AppPreferences(this@LiveClass)
                params["class_id"] = classId
                params["section"] = section
                params["session_id"] = sessionId
                // subjectId is empty when no subject was chosen, and the request is sent anyway.
                params["subject_id"] = subjectId!!
                var userData = sharePrefs.teacherSlUser
                // teacher_id and user_sl both carry the stored teacherSlUser.
                params["teacher_id"] = userData
                userData = sharePrefs.teacherSlUser
                params["user_sl"] = userData
                params["user_name"] = sharePrefs.teacherName
                userData = sharePrefs.teacherinstitute_database
                params["user_db"] = userData
                params["institute_database"] = sharePrefs.teacherinstitute_database
                params["hash_string"] = sharePrefs.teacherHashString
                params["api_key"] = sharePrefs.api1
                return params
            }
        }
        queue.add(stringRequest)
    }

    /**
     * Only cancels its dialog; used as the No button of the start-time dialog.
     */
    private class CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.cancel()
        }
    }
}
