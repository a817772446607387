/*
 * Lets a student pick a subject and join its online classroom through two chained POST requests.
 * loadSubjectList fills the spinner, whose listener stores the chosen subject's id and sets the
 * selected flag. The join button then swaps itself for a progress bar and calls joinClass, which
 * stores the meeting id and student password from the reply and calls openClassroomInChrome. That
 * request sends them back and opens the returned URL in a Custom Tab. Each success or failure of
 * the second request, and each failure of the first, restores the button and hides the progress
 * bar.
 */
package com.bralavo.progati.login

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import androidx.browser.customtabs.CustomTabsIntent

import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError

import com.bralavo.android.login.R
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class StudentJoinClass: AppCompatActivity() {

    /**
     * 1 once a real subject is chosen in the spinner, 0 while the placeholder is shown; the join
     * button proceeds only on exactly 1.
     */
    private var subjectSelected:Int = 0

    private lateinit var subjectName:String

    /**
     * Id of the chosen subject, or "" while the placeholder is selected; sent as subject_id by
     * joinClass, whose !! would throw if it were null.
     */
    private var subjectId:String? = ""

    /**
     * Backs the spinner's adapter directly: index 0 always holds the "Select Subject" placeholder,
     * and the server's subject names follow in reply order.
     */
    private var subjectNames:ArrayList<String> = ArrayList<String>()

    /**
     * Holds no placeholder, so the id for spinner position p sits at index p - 1.
     */
    private var subjectIds:ArrayList<String> = ArrayList<String>()

    /**
     * Meeting id and password are filled by joinClass from its reply and read back by
     * openClassroomInChrome when Volley builds its form fields.
     */
    private var meetingId:String? = ""

    private var studentPassword:String? = ""

    private var redirectUrl:String = ""

    //Caching of View
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Calls findViewById once per id, creating the map on first use, and returns the stored view
     * afterwards; an unresolved id is stored as null, which reads as missing, so it is looked up
     * again next time.
     */
    fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!!.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache!!.put(id, view)
        }
        return view
    }

    /**
     * Second step of joining: posts the meeting id and password stored by joinClass and expects a
     * JSON object with a url field. A non-empty url opens in a Custom Tab; an empty one shows a
     * "Something wrong" toast.
     */
    fun openClassroomInChrome(){

        // Instantiate the RequestQueue.
        val queue = Volley.newRequestQueue(this@StudentJoinClass)
        val url = resources.getString(R.string.url)+"module/onlineClassroomInit/join_classroom.php"

        Log.i("show1",url)

        val sr = object : StringRequest(
            Request.Method.POST,
            url,
            Response.Listener<String> {
                    response ->
                Log.i("show1","response data  "+response)
                try{
                    val jobj = JSONObject(response)

                    // getString throws when the url key is absent, and the constructor above
                    // throws when the body is not a JSON object; both land in the outer catch,
                    // which only prints the stack trace.
                    if(jobj.getString("url")!="")
                    {
                        setRedirectUrl(jobj.getString("url"))

                        try {

                            val builder = CustomTabsIntent.Builder()

                            builder.setShowTitle(false)

                            builder.enableUrlBarHiding()
                            val customTabsIntent = builder.build()
                            // Pins the tab to the Chrome package. If launching this way throws,
                            // for instance with no Chrome installed, the catch repeats the same
                            // launch without a package so another browser can open the URL.
                            customTabsIntent.intent.setPackage("com.android.chrome")
                            customTabsIntent.launchUrl(this@StudentJoinClass, Uri.parse(getRedirectUrl()))
                        }catch (e:Exception){
                            val builder = CustomTabsIntent.Builder()
                            builder.setShowTitle(false)
                            builder.enableUrlBarHiding()
                            val customTabsIntent = builder.build()
                            customTabsIntent.launchUrl(this@StudentJoinClass, Uri.parse(getRedirectUrl()))
                        }
                    }else{
                        val toast = Toast.makeText(this@StudentJoinClass, "Something wrong", Toast.LENGTH_SHORT)
                        toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
                        toast.show()
                    }
                }catch(e:Exception){
                    e.printStackTrace()
                }

                // Runs after the try/catch, so an opened tab, an empty url and a parse failure all
                // give back the join button and hide the progress bar.
                val progressBar = findViewCached(R.id.progressBarCreateClass)!! as ProgressBar?
                progressBar!!.visibility = View.GONE
                val openClassButton = findViewCached(R.id.joinClassButton) as Button
                openClassButton.visibility = View.VISIBLE

            },
            Response.ErrorListener {

                // Any Volley failure only restores the button and progress bar; the student sees
                // no message.
                val progressBar = findViewCached(R.id.progressBarCreateClass)!! as ProgressBar?
                progressBar!!.visibility = View.GONE
                val openClassButton = findViewCached(R.id.joinClassButton) as Button
                openClassButton.visibility = View.VISIBLE
                // The error types are not handled separately.
                when (it) {
                    is NetworkError, is ServerError -> {
                    }
                    is com.android.volley.AuthFailureError -> {
                    }
                    is ParseError -> {
                    }
                    is NoConnectionError -> {
                    }
                    is TimeoutError -> {
                    }
                }
            }){
            // Called by Volley when the body is built, so it reads the stored meeting id and
            // password and the current preferences at send time; user_db and institute_database
            // carry the same value.
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String,String>()
                val prefs = TeacherPreferences(this@StudentJoinClass)

                params["meeting_id"] = getMeetingId()!!
                params["student_name"] = prefs.chooseStudentName
                params["student_password"] = getStudentPassword()!!
                params["user_sl"] = prefs.parentUser_sl
                params["user_db"] = prefs.chooseStudentUserdb
                params["institute_database"] = prefs.chooseStudentUserdb
                params["hash_string"] = prefs.chooseStudenthash_string
                params["api_key"] = prefs.api1

                return params
            }
        }
        queue.add(sr)

    }

    private fun setSubjectSelected(subjectSelected:Int)
    {
        this.subjectSelected = subjectSelected
    }

    private fun setMeetingId(meetingId:String?){
        this.meetingId = meetingId
    }

    private fun setStudentPassword(password:String?){
        this.studentPassword = password
    }

    private fun setRedirectUrl(redirectUrl:String){
        this.redirectUrl = redirectUrl
    }

    private fun getSubjectSelected():Int
    {
        return subjectSelected
    }

    private fun getMeetingId()=this.meetingId

    private fun getStudentPassword()=this.studentPassword

    private fun getRedirectUrl()=this.redirectUrl

    private fun getSubjectNames():ArrayList<String>
    {
        return subjectNames
    }

    private fun getSubjectIds():ArrayList<String>
    {
        return subjectIds
    }

    private fun setSubjectName(subjectName:String)
    {
        this.subjectName = subjectName
    }

    private fun setSubjectId(subjectId:String?)
    {
        this.subjectId = subjectId
    }

    private fun getSubjectId():String?
    {
        return this.subjectId
    }




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_join_class)

        // Asynchronous: until the reply fills the spinner, the selected flag stays 0 and the join
        // button only shows the "Select Subject" toast.
        loadSubjectList()


        val button = findViewCached(R.id.joinClassButton) as Button
        button.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                if(getSubjectSelected()==1)
                {
                    // Hiding the button while requests run keeps it from starting a second join;
                    // the request callbacks show it again.
                    val progressBar = findViewCached(R.id.progressBarCreateClass)!! as ProgressBar?
                    progressBar!!.visibility = View.VISIBLE
                    val openClassButton = findViewCached(R.id.joinClassButton) as Button
                    openClassButton.visibility = View.GONE

                    joinClass()

                }else{
                    val toast = Toast.makeText(this@StudentJoinClass, "Select Subject", Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
                    toast.show()
                }
            }
        })

    }

    /**
     * First step of joining: posts the student's institute, class, section, session and chosen
     * subject, and expects a JSON array of objects carrying meeting_id and student_password.
     */
    fun joinClass(){
        // Instantiate the RequestQueue.
        val queue = Volley.newRequestQueue(this@StudentJoinClass)
        val url = resources.getString(R.string.url)+"onlineClassroomManager/joinClass"

        val sr = object : StringRequest(
            Request.Method.POST,
            url,
            Response.Listener<String> {
                    response ->
                Log.i("show1","joinClassManager data  "+response)
                try{
                    val jArray = JSONArray(response)
                    // With several entries the last one's id and password win. With an empty array
                    // they are left empty, so the second step finds no class.
                    setMeetingId("")
                    setStudentPassword("")
                    for (i in 0 until jArray.length()) {
                        val jobj = jArray.getJSONObject(i)
                        setMeetingId(jobj.getString("meeting_id"))
                        setStudentPassword(jobj.getString("student_password"))

                    }
                    // Started only after the id and password are stored, since its form fields
                    // read them.
                    openClassroomInChrome()
                }catch(e:Exception){
                    // Reached when the body is not a JSON array or an entry lacks a key; the
                    // second request is then never sent, so the UI is restored here.
                    e.printStackTrace()
                    findViewCached(R.id.progressBarCreateClass)!!.visibility = View.GONE
                    findViewCached(R.id.joinClassButton)!!.visibility = View.VISIBLE
                }

            },
            Response.ErrorListener {
                val progressBar = findViewCached(R.id.progressBarCreateClass)!! as ProgressBar?
                progressBar!!.visibility = View.GONE
                val openClassButton = findViewCached(R.id.joinClassButton) as Button
                openClassButton.visibility = View.VISIBLE
                // The error types are not handled separately.
                when (it) {
                    is NetworkError, is ServerError -> {
                    }
                    is com.android.volley.AuthFailureError -> {
                    }
                    is ParseError -> {
                    }
                    is NoConnectionError -> {
                    }
                    is TimeoutError -> {
                    }
                }
            }){
            // subject_id comes from the spinner selection, which the click handler has already
            // required; the other fields come from preferences.
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String,String>()
                val prefs = TeacherPreferences(this@StudentJoinClass)
                params["ins_id"] = prefs.chooseStudentinstitute_id
                params["class_id"] = prefs.chooseStudentClassID
                params["section"] = prefs.chooseStudentSection
                params["session_id"] = prefs.chooseStudentSessionId
                params["subject_id"] = getSubjectId()!!
                params["user_sl"] = prefs.parentUser_sl
                params["user_db"] = prefs.chooseStudentUserdb
                params["institute_database"] = prefs.chooseStudentUserdb
                params["hash_string"] = prefs.chooseStudenthash_string
                params["api_key"] = prefs.api1

                return params
            }
        }
        queue.add(sr)
    }



    /**
     * Fetches the subjects of the student's class and session and binds them to the spinner with a
     * selection listener; both are attached only inside the success listener.
     */
    fun loadSubjectList(){
        // Instantiate the RequestQueue.
        val queue = Volley.newRequestQueue(this@StudentJoinClass)
        val url = resources.getString(R.string.url)+"classroomBroadcast/subjectList"

        // Reset before sending so the placeholder is always at index 0, ahead of any names from
        // the reply.
        getSubjectNames().clear()
        getSubjectNames().add("Select Subject")

        val sr = object : StringRequest(
            Request.Method.POST,
            url,
            Response.Listener<String> {
                    response ->
                try{
                    val jArray = JSONArray(response)
                    for (i in 0 until jArray.length()) {
                        val jobj = jArray.getJSONObject(i)
                        getSubjectNames().add(jobj.getString("subject_name"))
                        getSubjectIds().add(jobj.getString("subject_id"))
                    }

                }catch(e: JSONException){
                    // A malformed reply is only logged; the adapter below is still built from
                    // whatever was appended, at minimum the placeholder.
                    e.printStackTrace()
                }
                val dataAdapter = ArrayAdapter<String>(this@StudentJoinClass, android.R.layout.simple_spinner_item,getSubjectNames())
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

                val subjectSpinner = findViewCached(R.id.subjectSpinner) as Spinner
                subjectSpinner.adapter = dataAdapter

                subjectSpinner.onItemSelectedListener = object : android.widget.AdapterView.OnItemSelectedListener {

                    override fun onItemSelected(parent: android.widget.AdapterView<*>,
                                                selectedItemView: android.view.View?, position: Int, id: Long) {

                        // Recolors the spinner's shown text on each selection; with no first child
                        // tv is null and nothing changes.
                        val tv = parent.getChildAt(0) as TextView?
                        tv?.setTextColor(Color.parseColor("#000000"))
                        var item = parent.getItemAtPosition(position)

                        // Position 0 is the placeholder. Example: names [Select Subject, Math,
                        // Physics] and ids [11, 12]; picking position 2 stores id index 1 (12) and
                        // name index 2 (Physics), and sets the flag to 1.
                        if(subjectSpinner.selectedItemPosition<1){

                            // Picking the placeholder again clears the choice, so the join button
                            // goes back to asking for a subject.
                            setSubjectSelected(0)
                            setSubjectName("")
                            setSubjectId("")
                        }else{
                            setSubjectSelected(1)
                            setSubjectId(getSubjectIds().get(position-1))

                            setSubjectName(getSubjectNames().get(position))
                            Toast.makeText(getApplicationContext(),item.toString(),Toast.LENGTH_LONG).show()

                        }
                    }

                    override fun onNothingSelected(parentView: android.widget.AdapterView<*>) {
                    }

                }


            },
            ErrorLogger){
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String,String>()
                val prefs = TeacherPreferences(this@StudentJoinClass)
                params["class_id"] = prefs.chooseStudentClassID
                params["session_id"] = prefs.chooseStudentSessionId
                params["user_sl"] = prefs.parentUser_sl
                params["user_db"] = prefs.chooseStudentUserdb
                params["hash_string"] = prefs.chooseStudenthash_string
                params["api_key"] = prefs.api1
                return params
            }
        }
        queue.add(sr)
    }

}
