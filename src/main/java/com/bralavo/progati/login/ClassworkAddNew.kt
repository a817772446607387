/*
 * Lets a teacher build a classwork entry by choosing class, section, session and subject from
 * spinners filled by the server, typing a title and remarks, and optionally attaching one cropped
 * image or one document as a base64 data URI, then posting it all. onCreate shows a
 * non-cancellable progress dialog and calls fetchCurrentDate, which goes on to loadClasses whether
 * or not the date arrives. Choosing a class runs loadSessions and loadSections. loadSessions then
 * runs loadClassSessions to preselect that class's session, and choosing a section runs
 * loadSubjects. The choices live in shared fields (classId, sessionId, sectionName, subjectId and
 * the *Selected flags), which the OK button checks and submitClasswork reads when it builds its
 * form body. onActivityResult fills attachment from the crop screen (request 203) or the document
 * chooser (request 400), and failed loads show an indefinite snackbar whose Retry reissues a load.
 */
package com.bralavo.progati.login

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.util.Base64
import android.util.Base64OutputStream
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.android.volley.AuthFailureError
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError

import com.bralavo.android.login.R
import com.bralavo.progati.login.crop.CropImageView
import com.bralavo.progati.login.crop.ImageCropper
import com.android.volley.DefaultRetryPolicy
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.material.snackbar.Snackbar

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.text.SimpleDateFormat

import org.json.JSONArray
import org.json.JSONException

class ClassworkAddNew : AppCompatActivity() {

    /**
     * Builds the class spinner from the server's class list. The list starts with the "Select
     * class" placeholder, so spinner position n maps to classIds[n - 1]. classIds is cleared first
     * so a Retry does not add a second copy after the old entries, while classNames is a fresh
     * list on each call.
     */
    fun loadClasses() {
        val classNames = ArrayList<String>()
        classNames.add("Select class")
        classIds.clear()
        // A new request queue is created on every call, and the request body comes from getParams
        // below rather than from the URL.
        val requestQueue = Volley.newRequestQueue(this).also { it ->
            it.add(object : StringRequest(
                Request.Method.POST,
                "${resources!!.getString(R.string.url)}createNewClasswork/classList",
                Response.Listener { response ->
                    try {
                        // The reply is read as a JSON array of objects holding sl_m_class and
                        // class_name, and each id and name are appended in the same pass so both
                        // lists share indexes. If parsing fails part way, the entries added so far
                        // are kept and the spinner is still built from them.
                        val dataObject = JSONArray(response)
                        for (i in 0 until dataObject.length()) {
                            val studentObject = dataObject.getJSONObject(i)
                            classIds.add(studentObject.getString("sl_m_class"))
                            classNames.add(studentObject.getString("class_name"))
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    // This closes the dialog shown in onCreate, so the screen unblocks even when
                    // the reply could not be parsed.
                    progressDialog!!.dismiss()
                    val spinnerDataAdapter = ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, classNames)
                    spinnerDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    classSpinner!!.adapter = spinnerDataAdapter
                    classSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                            // Child 0 of the spinner is the view showing the current choice; it
                            // can be absent, hence the nullable cast.
                            val myText = parent.getChildAt(0) as TextView?
                            myText?.setTextColor(Color.parseColor("#000000"))
                            val item = parent.getItemAtPosition(position)
                            // Position 0 is the placeholder, so only later positions count as a
                            // choice. For example, picking position 2 sets classId to classIds[1]
                            // and then reloads sessions and sections for that class. Choosing the
                            // placeholder only clears the flag and leaves classId as it was.
                            if (classSpinner!!.selectedItemPosition < 1) {
                                classSelected = 0
                            } else {
                                classSelected = 1
                                classId = classIds!!.get(classSpinner!!.selectedItemPosition - 1)
                                Toast.makeText(applicationContext, item.toString(), Toast.LENGTH_LONG).show()
                                loadSessions()
                                loadSections()
                            }
                        }

                        override fun onNothingSelected(parent: AdapterView<*>) {
                        }
                    }

                }, Response.ErrorListener { error ->
                    // The dialog would otherwise stay over the snackbar and its Retry.
                    progressDialog!!.dismiss()
                    val snack = Snackbar.make(rootLayout!!, "No network connection", Snackbar.LENGTH_INDEFINITE)
                    // The indefinite snackbar stays up until Retry, which reruns the whole class
                    // load including the placeholder and listener setup.
                    snack.setAction("Retry", object : View.OnClickListener {
                        override fun onClick(view: View) {
                            loadClasses()
                        }
                    })
                    snack.show()
                }) {

                // Each POST on this screen sends these four form fields, read from
                // TeacherPreferences when the request is sent.
                override fun getParams(): MutableMap<String, String>  {
                    val params = HashMap<String, String>()
                    val preferences = TeacherPreferences(this@ClassworkAddNew)
                    params.put("user_sl", preferences.teacherSlUser);
                    params.put("user_db", preferences.teacherinstitute_database);
                    params.put("hash_string", preferences.teacherHashString);
                    params.put("api_key", preferences.api1);
                    return params
                }
            })
        }
    }

    /**
     * Selects, in the session spinner already filled by loadSessions, the session the server
     * reports for classId and stores its id in sessionId. It needs sessionSpinner to have an
     * adapter already, which is why loadSessions starts it only from its success handler.
     */
    fun loadClassSessions() {
        val requestQueue = Volley.newRequestQueue(this).also {
            it.add(object : StringRequest(
                Request.Method.POST,
                "${resources!!.getString(R.string.url)}createNewClasswork/classWiseSessionList?class_id=${classId}",

                Response.Listener { response ->
                    try {
                        // Every object in the reply runs the whole scan again, so with several
                        // objects the last one decides which position the spinner ends on.
                        val dataObject1 = JSONArray(response)
                        for (i in 0 until dataObject1.length()) {
                            val studentObject1 = dataObject1.getJSONObject(i)
                            val sessionAdapter = sessionSpinner!!.adapter
                            // Select the session of the chosen class in the session spinner
                            for (i in 0 until sessionAdapter.count) {
                                // Each position is selected in turn so selectedItem can be
                                // compared with session_name. The session spinner has no
                                // placeholder, so position i matches sessionIds[i] directly. With
                                // names A and B and a reply naming B, position 0 fails and is
                                // reset to 0, position 1 matches, sessionId becomes sessionIds[1],
                                // and the spinner stays on B.
                                sessionSpinner!!.setSelection(i)
                                val sessionName = sessionSpinner!!.selectedItem as String
                                if (studentObject1.getString("session_name") == sessionName) {
                                    sessionId = sessionIds!!.get(i)
                                    break
                                } else {
                                    sessionSpinner!!.setSelection(0)
                                }
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }, Response.ErrorListener { error ->
                    val snack = Snackbar.make(rootLayout!!, "No network connection", Snackbar.LENGTH_INDEFINITE)
                    snack.setAction("Retry", object : View.OnClickListener {
                        override fun onClick(view: View) {
                            loadClassSessions()
                        }

                    })
                    snack.show()
                }) {

                override fun getParams(): MutableMap<String, String>  {
                    val params = HashMap<String, String>()
                    val preferences = TeacherPreferences(this@ClassworkAddNew)
                    params.put("user_sl", preferences.teacherSlUser);
                    params.put("user_db", preferences.teacherinstitute_database);
                    params.put("hash_string", preferences.teacherHashString);
                    params.put("api_key", preferences.api1);
                    return params
                }
            })
        }
    }

    /**
     * Server date as yyyy-MM-dd, set by fetchCurrentDate; it stays null if the date request fails
     * or its reply does not parse.
     */
    private var currentDate: String? = null
    @SuppressLint("SimpleDateFormat")
    fun fetchCurrentDate(){
        // Starts the screen's load chain with a GET that carries no form body. Both the success
        // and error handlers then call loadClasses, so the class spinner is filled even without a
        // date.
        val requestQueue= Volley.newRequestQueue(this).also { requestQueue->
            requestQueue.add(StringRequest(
                Request.Method.GET,
                "${resources!!.getString(R.string.url)}fetchDateTime",
                Response.Listener { response ->

                    try {
                        // DateFormat.parse reads a yyyy-MM-dd prefix and ignores trailing text
                        // such as a time, so formatting the result again keeps only the date part.
                        val df = SimpleDateFormat("yyyy-MM-dd")
                        val date1 = df.parse(response)
                        currentDate=df.format(date1)
                    }
                    catch (e:Exception){
                        e.printStackTrace()
                    }
                    // The class list loads after any date response, whether the date parsed or
                    // not, and after a failed date request.
                    loadClasses()
                }, Response.ErrorListener { error ->
                    error.printStackTrace()
                    loadClasses()
                }))
        }
    }

    /**
     * sl_m_class of the chosen class. It is placed in the section, session and subject URLs and
     * sent as class_id on submit.
     */
    private var classId:String=""
    /**
     * Becomes 1 once a real class (not the placeholder) is chosen; the OK button requires it.
     */
    private var classSelected:Int=0
    /**
     * Set by the session spinner's listener or by loadClassSessions. The OK button does not check
     * it.
     */
    private var sessionId:String=""
    /**
     * Becomes 1 once a real section is chosen.
     */
    private var sectionSelected:Int=0
    /**
     * Ids of the sessions in the session spinner, in the same order and with no placeholder
     * offset.
     */
    private val sessionIds = ArrayList<String>()
    /**
     * Ids of the classes, one index behind the class spinner positions because of its placeholder.
     */
    private val classIds = ArrayList<String>()
    private var classSpinner:Spinner?=null
    var classworkFor = "Regular"
    /**
     * Either empty or a data URI with a base64 body built in onActivityResult; sent as the file
     * field.
     */
    var attachment:String = ""
    /**
     * Kept across failures. An error type not matched in submitClasswork's handler shows the
     * previous message again, or an empty one before the first failure.
     */
    var errorMessage:String = ""

    /**
     * Takes a View so it can serve as a click handler; it runs the default back handling and then
     * plays a slide transition.
     */
    fun back(v: View) {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
    }
    /**
     * Fills the section spinner for classId. Sections carry only a name, which is kept in
     * sectionName and sent as the section value, so no id list exists for them.
     */
    fun loadSections() {
        val sectionNameList = ArrayList<String>()
        sectionNameList.add("Select Section")
        val requestQueue = Volley.newRequestQueue(this).also { it ->
            it.add(object : StringRequest(
                Request.Method.POST,
                "${resources!!.getString(R.string.url)}createNewClasswork/sectionList?class_id=${classId}",
                Response.Listener { response ->
                    try {
                        // Expects objects with section_name; on a parse error the names read so
                        // far are still shown after the placeholder.
                        val dataObject2 = JSONArray(response)
                        for (i in 0 until dataObject2.length()) {
                            val studentObject2 = dataObject2.getJSONObject(i)
                            val sectionName = studentObject2.getString("section_name")
                            sectionNameList.add(sectionName)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    val spinnerDataAdapter = ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sectionNameList)
                    spinnerDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    sectionSpinner!!.adapter = spinnerDataAdapter
                    sectionSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                            val myText = parent.getChildAt(0) as TextView?
                            myText?.setTextColor(Color.parseColor("#000000"))
                            val item = parent.getItemAtPosition(position)
                            // Picking the placeholder clears sectionName. Any other position
                            // stores the name and loads subjects for the current class, session
                            // and section.
                            if (sectionSpinner!!.selectedItemPosition < 1) {
                                sectionSelected = 0
                                sectionName=""
                            } else {
                                sectionSelected = 1
                                // The adapter was built from strings only, so this cast matches
                                // its items.
                                sectionName = item as String
                                Toast.makeText(applicationContext, item.toString(), Toast.LENGTH_LONG).show()
                                loadSubjects()
                            }
                        }

                        override fun onNothingSelected(parent: AdapterView<*>) {
                        }
                    }

                }, Response.ErrorListener { error ->
                    val snack = Snackbar.make(rootLayout!!, "No network connection", Snackbar.LENGTH_INDEFINITE)
                    snack.setAction("Retry", object : View.OnClickListener {
                        override fun onClick(view: View) {
                            loadSections()
                        }
                    })
                    snack.show()
                }) {

                override fun getParams(): MutableMap<String, String>  {
                    val params = HashMap<String, String>()
                    val preferences = TeacherPreferences(this@ClassworkAddNew)
                    params.put("user_sl", preferences.teacherSlUser);
                    params.put("user_db", preferences.teacherinstitute_database);
                    params.put("hash_string", preferences.teacherHashString);
                    params.put("api_key", preferences.api1);
                    return params
                }
            })
        }
    }
    private var sectionName="";
    /**
     * Fills the session spinner with every session the server lists (the URL carries no class),
     * then lets loadClassSessions preselect the chosen class's session. sessionIds is shared and
     * cleared at the start, and the names list has no placeholder, so names and ids share indexes.
     */
    fun loadSessions() {
        val requestQueue = Volley.newRequestQueue(this)
        val sessionNames = ArrayList<String>()
        sessionIds!!.clear()
        requestQueue.add(object : StringRequest(
            Request.Method.POST,
            "${resources!!.getString(R.string.url)}createNewClasswork/sessionList",
            Response.Listener { response ->
                try {
                    val dataObject = JSONArray(response)
                    for (i in 0 until dataObject.length()) {
                        val studentObject = dataObject.getJSONObject(i)
                        sessionIds!!.add(studentObject.getString("sl_m_session"))
                        sessionNames.add(studentObject.getString("session_name"))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val spinnerDataAdapter = ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sessionNames)
                spinnerDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                sessionSpinner!!.adapter = spinnerDataAdapter
                sessionSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                        val myText = parent.getChildAt(0) as TextView?
                        myText?.setTextColor(Color.parseColor("#000000"))
                        val item = parent.getItemAtPosition(position)
                        Toast.makeText(applicationContext, item.toString(), Toast.LENGTH_LONG).show()
                        // There is no placeholder offset here: position p maps straight to
                        // sessionIds[p].
                        sessionId = sessionIds!!.get(sessionSpinner!!.selectedItemPosition)
                    }

                    override fun onNothingSelected(parent: AdapterView<*>) {

                    }
                }
                // This starts only once the adapter is in place, because the preselection scans
                // this adapter's items.
                loadClassSessions()
            }, Response.ErrorListener { error ->
                val snack = Snackbar.make(rootLayout!!, "No network connection", Snackbar.LENGTH_INDEFINITE)
                snack.setAction("Retry", object : View.OnClickListener {
                    override fun onClick(view: View) {
                        loadSessions()
                    }

                })
                snack.show()
            }) {

            override fun getParams(): MutableMap<String, String>  {
                val params = HashMap<String, String>()
                val preferences = TeacherPreferences(this@ClassworkAddNew)
                params.put("user_sl", preferences.teacherSlUser);
                params.put("user_db", preferences.teacherinstitute_database);
                params.put("hash_string", preferences.teacherHashString);
                params.put("api_key", preferences.api1);
                return params
            }
        })
    }
    /**
     * Fills the subject spinner for the current class, session and section. The selection values
     * travel in the URL query while the credentials go in the form body. subjectIds and
     * subjectNames are shared and cleared first, so a repeat call starts over.
     */
    fun loadSubjects(){
        val requestQueue=Volley.newRequestQueue(this)
        val sharedPreferences = TeacherPreferences(this)
        subjectIds.clear()
        subjectNames.clear()
        // Only the names get the placeholder, so subjectNames is one entry longer than subjectIds.
        subjectNames.add("Select Subject")
        val stringRequest2=object : StringRequest(com.android.volley.Request.Method.POST,
            "${resources!!.getString(R.string.url)}createNewClasswork/subjectList?class_id=$classId&session_id=$sessionId&section=$sectionName&user_sl=${sharedPreferences.teacherSlUser}",
            Response.Listener { response ->
                try {
                    val dataObject= JSONArray(response)
                    for (i in 0 until dataObject.length()) {
                        val studentObject = dataObject.getJSONObject(i)
                        subjectNames.add(studentObject.getString("subject_name"))
                        subjectIds.add(studentObject.getString("subject_id"))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                progressDialog!!.dismiss()
                val spinnerDataAdapter2= ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,subjectNames)
                spinnerDataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                subjectSpinner!!.adapter=spinnerDataAdapter2
                subjectSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                        val myText = parent.getChildAt(0) as TextView?
                        myText?.setTextColor(Color.parseColor("#000000"))
                        val item = parent.getItemAtPosition(position)
                        if (subjectSpinner!!.selectedItemPosition < 1) {
                            subjectSelected = 0
                            subjectId=""
                            subjectName=""
                        } else {
                            subjectSelected = 1
                            // Names keep the placeholder at 0 and ids do not, so position 1 gives
                            // subjectIds[0] and subjectNames[1].
                            subjectId=subjectIds[position-1]
                            subjectName=subjectNames[position]
                            Toast.makeText(applicationContext, item.toString(), Toast.LENGTH_LONG).show()
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>) {
                    }
                }


            },Response.ErrorListener{error ->
                val snack=Snackbar.make(
                    rootLayout!!,
                    "No network connection", Snackbar.LENGTH_INDEFINITE
                )
                // Retry here restarts from the class list rather than reloading subjects, which
                // rebuilds the class spinner and its listener.
                snack.setAction("Retry",object :View.OnClickListener{
                    override fun onClick(v:View) {
                        loadClasses()
                    }
                })
                snack.show()
            }
        )
        {
            override fun getParams(): MutableMap<String, String>  {
                val params = HashMap<String, String>()
                val sharedPreferences= TeacherPreferences(this@ClassworkAddNew)
                params.put("user_sl",sharedPreferences.teacherSlUser)
                params.put("user_db",sharedPreferences.teacherinstitute_database)
                params.put("hash_string",sharedPreferences.teacherHashString);
                params.put("api_key",sharedPreferences.api1);
                return params
            }
        }
        requestQueue.add(stringRequest2)
    }
    private var classIdList:ArrayList<String>?=ArrayList()
    private var subjectName:String?=null
    private var sectionSpinner:Spinner?=null
    private var sessionSpinner:Spinner?=null
    private var subjectSelected:Int=0
    private var subjectId:String=""
    var rootLayout:ConstraintLayout?=null
    private val subjectNames = ArrayList<String>()
    private val subjectIds = ArrayList<String>()
    private var subjectSpinner:Spinner ?= null
    var homeworkTitleEditText: EditText? = null

    /**
     * Posts the new classwork with every selection, both text fields, the attachment and the
     * teacher's credentials. On success it returns the form to its starting state; the cancel
     * button in onCreate runs the same reset.
     */
    fun submitClasswork() {
        val requestQueue = Volley.newRequestQueue(this)
        val stringRequest = object : StringRequest(
            Request.Method.POST,
            "${resources!!.getString(R.string.url)}createNewClasswork/createClasswork",
            Response.Listener { response ->
                val toast = Toast.makeText(applicationContext, "Successful Save", Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
                toast.show()

                homeworkTitleEditText!!.setText("")
                // Moving the class, section and subject spinners back to position 0 makes their
                // listeners clear the matching flags when the position changes, so a second submit
                // needs fresh choices.
                classSpinner!!.setSelection(0)
                // Removing the session adapter empties that spinner until a new class choice runs
                // loadSessions again.
                sessionSpinner!!.adapter = null
                sectionSpinner!!.setSelection(0)
                subjectSpinner!!.setSelection(0)
                remarksEditText!!.setText("")
                // The OK button, hidden at click time, returns here. On failure it stays hidden
                // and the progress bar stays up while the snackbar offers Retry.
                okButton.visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.setHomeworkProgressBar).visibility = View.GONE
                findViewById<View>(R.id.imageView13).visibility = View.GONE
                findViewById<TextView>(R.id.textclose1).visibility = View.GONE
                attachment = ""
                findViewById<LinearLayout>(R.id.fileList).visibility = View.GONE
                findViewById<LinearLayout>(R.id.addPdf).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.addimage).visibility = View.VISIBLE
            }, Response.ErrorListener { error ->
                errorMessage = when (error) {
                    is NetworkError -> {
                        "Cannot connect to Internet..."
                    }
                    is ServerError -> {
                        "The server could not be found."
                    }
                    is AuthFailureError -> {
                        "Cannot connect to Internet..."
                    }
                    is ParseError -> {
                        "Parsing error!"
                    }
                    is NoConnectionError -> {
                        "Cannot connect to Internet..."
                    }
                    is TimeoutError -> {
                        "Connection TimeOut!"
                    }
                    else -> {
                        // Unmatched error types keep the previous message.
                        errorMessage
                    }
                }
                val snack = Snackbar.make(
                    rootLayout!!,
                    errorMessage, Snackbar.LENGTH_INDEFINITE
                )
                snack.setAction("Retry",object : View.OnClickListener{
                    override fun onClick(v: View) {
                        submitClasswork()
                    }

                })
                snack.show()
            }) {

            override fun getParams(): MutableMap<String, String>  {
                // These values are read when the request is sent, so the title and remarks go out
                // as they are at that moment. The user serial and the database name are each sent
                // under two keys.
                val params = HashMap<String, String>()
                val preferences = TeacherPreferences(this@ClassworkAddNew)
                params.put("class_id",classId)
                params.put("section",sectionName)
                params.put("session_id",sessionId)
                params.put("subject_id",subjectId)
                params.put("label", homeworkTitleEditText!!.text.toString())
                params.put("classwork_for",classworkFor)
                params.put("remarks", remarksEditText!!.text.toString())
                params.put("file",attachment)
                params.put("user_id", preferences.teacherSlUser);
                params.put("user_sl", preferences.teacherSlUser);
                params.put("user_name", preferences.teacherName);
                params.put("user_db", preferences.teacherinstitute_database);
                params.put("institute_database",preferences.teacherinstitute_database)
                params.put("hash_string", preferences.teacherHashString);
                params.put("api_key", preferences.api1);
                return params
            }
        }
        // The first timeout is 5000 ms, with one retry and a multiplier of 1. Volley grows the
        // timeout by timeout × multiplier, so the retry waits 10000 ms, about 15 s in all before
        // the error handler runs.
        stringRequest.setRetryPolicy(DefaultRetryPolicy(5000, 1, 1f))
        requestQueue.add(stringRequest)
    }

    var remarksEditText:EditText?=null
    /**
     * Assigned in onCreate before any click handler can run.
     */
    lateinit var okButton:Button
    /**
     * Shown as non-cancellable in onCreate and closed by the class list reply or its error.
     */
    var progressDialog: Dialog?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The dialog and date request start before the views are looked up. This works because
        // Volley delivers responses on the main thread, which cannot happen until onCreate
        // returns, by which time the spinners and rootLayout are assigned.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_classwork_add_new)
        // The progress dialog cannot be cancelled, so the screen is blocked until the class list
        // request answers or fails.
        progressDialog= Dialog(this)
        progressDialog!!.setContentView(R.layout.progatilayout)
        progressDialog!!.setCancelable(false)
        progressDialog!!.show()
        fetchCurrentDate()
        rootLayout = findViewById<View>(R.id.constraintLayout) as ConstraintLayout
        okButton = findViewById(R.id.butOk)
        okButton!!.setOnClickListener {
            // Checks run in a fixed order (class, section, subject, then title), and only the
            // first missing item is reported. For example, with class and section chosen but no
            // subject, the toast says "Select Subject". The session is not checked.
            val msg = StringBuilder()
            if (classSelected==1)
            {
                if (sectionSelected==1)
                {
                if(subjectSelected==1) {
                    if (homeworkTitleEditText!!.text.isNotEmpty()) {
                        // Hiding OK until the request ends keeps the same form from being
                        // submitted twice.
                        okButton.visibility = View.GONE
                        findViewById<ProgressBar>(R.id.setHomeworkProgressBar).visibility = View.VISIBLE
                        submitClasswork()
                        // Returning here skips the toast, whose text would be empty on this path.
                        return@setOnClickListener
                    } else {
                        msg.insert(0, "Enter title")
                    }
                }
                else{
                    msg.insert(0,"Select Subject")
                }
            }
                else{
                    msg.insert(0,"Select Section")
                }
            }
            else{
                msg.insert(0,"Select Class")
            }
            val toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
            toast.show()
        }
        val cancelButton = findViewById<View>(R.id.cancelBut) as Button
        // This is the same reset that follows a successful submit.
        cancelButton.setOnClickListener {
            homeworkTitleEditText!!.setText("")
            classSpinner!!.setSelection(0)
            sessionSpinner!!.adapter = null
            sectionSpinner!!.setSelection(0)
            subjectSpinner!!.setSelection(0)
            remarksEditText!!.setText("")
            okButton.visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.setHomeworkProgressBar).visibility = View.GONE
            findViewById<View>(R.id.imageView13).visibility = View.GONE
            findViewById<TextView>(R.id.textclose1).visibility = View.GONE
            attachment = ""
            findViewById<LinearLayout>(R.id.fileList).visibility = View.GONE
            findViewById<LinearLayout>(R.id.addPdf).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.addimage).visibility = View.VISIBLE
        }
        classSpinner = findViewById<View>(R.id.classList) as Spinner
        sessionSpinner = findViewById<View>(R.id.sessionList) as Spinner
        sectionSpinner = findViewById<View>(R.id.sectionList) as Spinner
        subjectSpinner = findViewById<View>(R.id.subjectText) as Spinner
        remarksEditText = findViewById<View>(R.id.remarksText) as EditText
        homeworkTitleEditText = findViewById<View>(R.id.homeworkTitle) as EditText
        classIdList = ArrayList()
        // Opens the image cropper with guidelines, and onActivityResult handles its result under
        // request code 203. Hiding the document button limits the attachment to one kind.
        findViewById<View>(R.id.addimage).setOnClickListener {
            val cropImageBuilder = ImageCropper.newBuilder(null)
            cropImageBuilder.setGuidelines(CropImageView.CropGuidelines.ON)
            cropImageBuilder.start(this@ClassworkAddNew)
            findViewById<LinearLayout>(R.id.addPdf).visibility = View.GONE
        }
        findViewById<View>(R.id.addPdf).setOnClickListener {
            val mimeTypes = arrayOf("application/pdf","application/msword")
            findViewById<View>(R.id.addimage).visibility = View.GONE
            var chooseFile = Intent(Intent.ACTION_GET_CONTENT)
            chooseFile.addCategory(Intent.CATEGORY_OPENABLE)
            chooseFile.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
            chooseFile.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            chooseFile.setType("*/*")
            startActivityForResult(Intent.createChooser(chooseFile, "Select a file"), 400)
        }
        // Both this icon and the close text drop the attachment and show both attach buttons
        // again.
        findViewById<ImageView>(R.id.sIcon).setOnClickListener{
            attachment = ""
            findViewById<LinearLayout>(R.id.fileList).visibility = View.GONE
            findViewById<LinearLayout>(R.id.addPdf).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.addimage).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.imageView13).visibility = View.GONE
            findViewById<TextView>(R.id.textclose1).visibility = View.GONE
        }
        findViewById<TextView>(R.id.textclose1).setOnClickListener {
            attachment = ""
            findViewById<LinearLayout>(R.id.fileList).visibility = View.GONE
            findViewById<LinearLayout>(R.id.addPdf).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.addimage).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textclose1).visibility = View.GONE
            findViewById<FrameLayout>(R.id.imageView13).visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Later holds the position of the last dot in the file name when the extension is read.
        var i = 0
        super.onActivityResult(requestCode, resultCode, data)
        // Result of the image crop screen
        if(requestCode == 203){
            val result = ImageCropper.getActivityResult(data)
            if (resultCode == RESULT_OK) {
                val resultUri = result.uri
                try {
                    // The cropped image is decoded, compressed to JPEG at quality 70, and
                    // base64-encoded with Base64.DEFAULT, which inserts line breaks.
                    val baos = ByteArrayOutputStream()
                    val bitmap = BitmapFactory.decodeStream(contentResolver.openInputStream(resultUri))
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos)
                    val imageBytes: ByteArray = baos.toByteArray()
                    attachment = Base64.encodeToString(imageBytes, Base64.DEFAULT)
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
                // The preview is decoded back from the base64 text before the data-URI header is
                // added, because that header is not base64 and would break the decode.
                val decodedString: ByteArray =
                    Base64.decode(attachment, Base64.DEFAULT)
                val decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
                val capturedImage = findViewById<View>(R.id.image1) as ImageView
                findViewById<View>(R.id.imageView13).visibility = View.VISIBLE
                findViewById<TextView>(R.id.textclose1).visibility = View.VISIBLE
                capturedImage.setImageBitmap(decodedByte)
                attachment = "data:image/png;base64,$attachment"

            } else if (resultCode == 204) {
                // This branch treats 204 as the crop failure code and shows the error carried in
                // the result.
                Toast.makeText(this, "failed: " + result.error, Toast.LENGTH_LONG).show()
            }
        }
        // Result of the document picker
        if (requestCode == 400 && resultCode == RESULT_OK) {
            val contentURI = data!!.data
            val file = File("$contentURI")
            file.absoluteFile
            var contentPath = contentURI.toString()
            var uriString: String? = null
            if (contentPath.startsWith("content://")) {
                var cursor: Cursor? = null
                try {
                    cursor = contentURI?.let { this.contentResolver.query(it, null, null, null, null) }
                    if (cursor != null && cursor!!.moveToFirst()) {
                        uriString =cursor!!.getString(cursor!!.getColumnIndex("_display_name"))
                    }
                } finally {
                    cursor!!.close()
                }
            } else if (contentPath.startsWith("file://")) {
                uriString = file.name
            }

            findViewById<LinearLayout>(R.id.fileList).visibility = View.VISIBLE
            findViewById<TextView>(R.id.fileName).text=uriString
            val inputStream = contentResolver.openInputStream(contentURI!!)
            var encodedBytes: ByteArrayOutputStream? = null
            var inputStr = ""

            try {
                // The file is streamed in 10 KB chunks through a Base64OutputStream into memory,
                // so the whole encoded document ends up held as one string.
                val buffer = ByteArray(10240)
                var count: Int
                encodedBytes = ByteArrayOutputStream()
                val base64OutputStream = Base64OutputStream(encodedBytes, Base64.DEFAULT)

                while (inputStream!!.read(buffer).also { count = it } != -1) {
                    base64OutputStream.write(buffer, 0, count)
                }

                // Closing the base64 stream writes the last partial group and its padding; reading
                // the buffer before this would lose the end of the file.
                base64OutputStream.close()

                val inputStreamStr = encodedBytes.toString()

                inputStr = inputStreamStr

            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            // The extension is everything from the last dot, so "notes.v2.PDF" gives ".PDF" and is
            // labelled as PDF. Any other extension, or none, is labelled as msword.
            var extension = ""
            if (uriString!!.contains(".")) {
                 i = uriString.lastIndexOf(".")
                extension = uriString.substring(i)
            }


            attachment = if (extension == ".pdf"|| extension ==".PDF") "data:application/pdf;base64,$inputStr" else "data:application/msword;base64,$inputStr"
        }

    }
}
