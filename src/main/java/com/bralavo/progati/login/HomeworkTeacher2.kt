/*
 * Lets a teacher create a homework entry: pick class, session, section and subject from spinners
 * filled by the server, enter a title and remarks, choose a date or a date range, optionally
 * attach a cropped photo, and post it. onCreate wires the views and the date pickers and then
 * loads the classes. Picking a class loads sessions and sections, a finished session load matches
 * a session by name, and picking a section loads subjects for the current class, session and
 * section. The selection listeners write ids and 0/1 flags into fields, which the submit button
 * checks in order before submitHomework sends them as form fields. The list loads and the submit
 * share one Volley queue, and their failures show a snackbar whose Retry runs a load again.
 */
package com.bralavo.progati.login

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.text.format.DateFormat
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.SpinnerAdapter
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.android.volley.AuthFailureError
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.ParseError
import com.android.volley.ServerError
import com.android.volley.TimeoutError

import com.bralavo.android.login.R
import com.bralavo.progati.login.crop.CropImageView
import com.bralavo.progati.login.crop.ImageCropper
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.material.snackbar.Snackbar

import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar

import org.json.JSONArray
import org.json.JSONException

class HomeworkTeacher2 : AppCompatActivity() {

    /**
     * Holds the last date chosen in any of the three pickers, and starts as now. Every picker
     * title and every shown date is formatted from it.
     */
    private lateinit var calendar: GregorianCalendar
    /**
     * Sent as start_date in dd-MM-yyyy form. onCreate sets it to today, and both the regular-date
     * picker and the month-start picker overwrite it, so the later of those two picks wins.
     */
    var startDate: String? = null
    /**
     * Sent as end_date. onCreate sets it to today and choosing Regular restores this placeholder.
     * Only the month-end picker writes a real date, so Holiday keeps whatever value it had until
     * that picker is used.
     */
    var endDate = "00-00-0000"
    /**
     * Replaced by a new dialog each time a date text is tapped.
     */
    var datePickerDialog: DatePickerDialog? = null
    // The loads and the submit share the screen's one RequestQueue, made by the first of them.
    val requestQueue: RequestQueue by lazy { Volley.newRequestQueue(this) }
    /**
     * Reset to the current time on each date tap, so every picker opens on today rather than on
     * the last pick.
     */
    lateinit var myCalendar: Calendar
    /**
     * The latest submit request. submitHomework sets it before queueing, and the success handler
     * passes it to cancelAll.
     */
    lateinit var homeworkRequest: StringRequest
    /**
     * Sent as homework_for. Only the radio listener changes it, and only to "Regular" or
     * "Holiday".
     */
    var homeworkType = "Regular"
    /**
     * Shown in onCreate. The class-list load dismisses it on success and on error, and the
     * subject-list load dismisses it on success.
     */
    var progressDialog: Dialog? = null
    lateinit var setHomeworkButton: Button
    private lateinit var classSpinner: Spinner
    private lateinit var sessionSpinner: Spinner
    private lateinit var subjectSpinner: Spinner
    private lateinit var sectionSpinner: Spinner
    lateinit var regularDateText: TextView
    var titleEditText: EditText? = null
    lateinit var homeWorkTypeGroup: RadioGroup
    var layout: ConstraintLayout? = null
    /**
     * Set from classIds when a real class row is picked. It goes into the section, session-match
     * and subject URLs and is sent as class_id.
     */
    private var classId = ""
    /**
     * 1 once a real class row is picked and 0 on the placeholder row; the submit button requires
     * 1. sectionSelected and subjectSelected follow the same 0/1 scheme.
     */
    private var classSelected = 0
    private var subjectName: String? = null
    private var subjectSelected = 0
    private var subjectId = ""
    /**
     * Written both by the session spinner listener and by the name lookup in loadClassSessions.
     * The subject URL and the submit read whichever value was written last.
     */
    private var sessionId = ""
    /**
     * Empty until a crop succeeds, then a data-URI string. It is sent as the file field in both
     * cases.
     */
    var imageBase64 = ""
    private var sectionSelected = 0
    /**
     * Holds the picked section's name text, because the section list keeps only names. It is empty
     * on the placeholder row.
     */
    private var sectionId = ""
    /**
     * Kept across submit attempts; it is the text the submit error snackbar shows.
     */
    var errorMessage = ""
    /**
     * Started by the submit button just before submitHomework and cancelled by the submit success
     * handler. A snackbar Retry calls submitHomework without starting a new timer.
     */
    lateinit var countDownTimer: CountDownTimer

    /**
     * Parallel to the class spinner rows without the "Select class" placeholder, so row p maps to
     * classIds[p - 1].
     */
    private val classIds = ArrayList<String>()
    /**
     * Parallel to the session spinner rows with no placeholder, so row p maps to sessionIds[p].
     */
    private val sessionIds = ArrayList<String>()
    /**
     * Backs the subject spinner directly, with the placeholder at index 0. subjectIds has no
     * placeholder, so row p maps to subjectNames[p] and subjectIds[p - 1].
     */
    private val subjectNames = ArrayList<String>()
    private val subjectIds = ArrayList<String>()



    /**
     * Posts the credentials to homework/classList and builds the class spinner from a JSON array
     * of sl_m_class/class_name objects. onCreate calls it last and the error Retry calls it again.
     * Each call clears classIds and starts a fresh name list, so a retry does not duplicate rows.
     */
    fun loadClassList() {
        val classNames = ArrayList<String>()
        val classList = resources.getString(R.string.url) + "homework/classList"
        // This placeholder shifts every class down one row, which is why the listener subtracts
        // one when it indexes classIds.
        classNames.add("Select class")
        classIds.clear()
        val classListRequest: StringRequest = object : StringRequest(Method.POST, classList,
            Response.Listener { response ->
                try {
                    // A malformed body or a missing key throws JSONException and keeps only the
                    // rows parsed before it. The spinner is still built from them, which may be
                    // the placeholder alone.
                    val jsonResponse = JSONArray(response)
                    val classes = jsonResponse.length()
                    for (i in 0 until classes) {
                        val jsonObject = jsonResponse.getJSONObject(i)
                        classIds.add(jsonObject.getString("sl_m_class"))
                        classNames.add(jsonObject.getString("class_name"))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // The startup dialog closes once classes arrive, whether or not parsing succeeded.
                progressDialog!!.dismiss()
                val classListAdapter = ArrayAdapter(this@HomeworkTeacher2, android.R.layout.simple_spinner_item, classNames)
                classListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                classSpinner.adapter = classListAdapter
                // Setting the adapter makes the spinner report its initial row 0, the placeholder,
                // so classSelected stays 0 until a real class is picked.
                classSpinner.onItemSelectedListener =
                    object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            parent: AdapterView<*>,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            // Recolours the shown item black. The cast is nullable because the
                            // spinner may not have a laid-out child yet.
                            val v = parent.getChildAt(0) as TextView?
                            v?.setTextColor(Color.parseColor("#000000"))
                            val o: Any = parent.getItemAtPosition(position)


                            // Example: with classes A and B returned, row 2 is B, and classIds[2 -
                            // 1] = classIds[1] is B's id.
                            if (classSpinner.getSelectedItemPosition() < 1) {
                                classSelected = 0
                            } else {
                                classSelected = 1
                                classId = classIds[classSpinner.getSelectedItemPosition() - 1]
                                Toast.makeText(applicationContext, o.toString(), Toast.LENGTH_LONG)
                                    .show()
                                // The two requests run side by side, and their responses may
                                // arrive in either order.
                                loadSessionList()
                                loadSectionList()
                            }
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {}
                    }
            }, Response.ErrorListener {
                // The dialog would otherwise stay over the snackbar and its Retry.
                progressDialog!!.dismiss()
                val snackbar = Snackbar
                    .make(layout!!, "No network connection", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Retry", View.OnClickListener { loadClassList() })
                snackbar.show()
            }) {
            // Volley sends this map as the form-encoded POST body. Every list load sends the same
            // four credential fields read from TeacherPreferences.
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                val sessionManagement = TeacherPreferences(this@HomeworkTeacher2)
                params["user_sl"] = sessionManagement.teacherSlUser
                params["user_db"] = sessionManagement.teacherinstitute_database
                params["hash_string"] = sessionManagement.teacherHashString
                params["api_key"] = sessionManagement.api1
                return params
            }
        }
        requestQueue.add(classListRequest)
    }

    /**
     * Asks the server which sessions belong to the current classId, then maps each returned
     * session_name onto a row of the session spinner to choose sessionId. It reads the adapter
     * that loadSessionList has just installed and indexes sessionIds by spinner row, so it must
     * run after that load has filled both. loadSessionList calls it from its success handler for
     * this reason.
     */
    fun loadClassSessions() {
        // classId travels in the query string, while the body carries only the credentials.
        val classSessionList = resources.getString(R.string.url) + "homework/classWiseSessionList?class_id=" + classId
        val classSessionListRequest: StringRequest = object : StringRequest(Method.POST, classSessionList,
            Response.Listener<String> { response ->
                try {
                    val jsonResponse = JSONArray(response)
                    val classSessionLength = jsonResponse.length()
                    // The spinner walk repeats for every returned session, so when several match,
                    // the id of the last match is what stays in sessionId.
                    for (i in 0 until classSessionLength) {
                        val jsonObject = jsonResponse.getJSONObject(i)
                        val sessionAdapter: SpinnerAdapter = sessionSpinner.getAdapter()
                        val total = sessionAdapter.count
                        // Walk the session spinner and take the id of the session named for this class
                        for (j in 0 until total) {
                            // setSelection updates the item that selectedItem reads at once. A hit
                            // breaks with the spinner left on row j, and a miss puts it back on
                            // row 0 before the next row, so the walk ends on the matched row or on
                            // the first row. The session listener may later fire for that final
                            // row and set sessionId from it too.
                            sessionSpinner.setSelection(j)
                            val selectedItem =
                                sessionSpinner.selectedItem as String
                            // Example: with rows X, Y, Z and a response naming Y, row 0 misses,
                            // row 1 hits, and sessionId becomes sessionIds[1].
                            if (jsonObject.getString("session_name") == selectedItem) {
                                sessionId = sessionIds.get(j)
                                break
                            }
                            sessionSpinner.setSelection(0)
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener {
                val snackbar = Snackbar
                    .make(layout!!, "No network connection", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Retry", View.OnClickListener { loadClassSessions() })
                snackbar.show()
            }) {
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                val sessionManagement = TeacherPreferences(this@HomeworkTeacher2)
                params["user_sl"] = sessionManagement.teacherSlUser
                params["user_db"] = sessionManagement.teacherinstitute_database
                params["hash_string"] = sessionManagement.teacherHashString
                params["api_key"] = sessionManagement.api1
                return params
            }
        }
        requestQueue.add(classSessionListRequest)
    }

    /**
     * Sends a GET to fetchDateTime with no parameters and keeps the date part in currentDate.
     * parse reads only as much of the body as the yyyy-MM-dd pattern needs, so trailing text such
     * as a time is ignored. The second format then writes back the date alone.
     */
    fun fetchCurrentDate() {
        val date = resources.getString(R.string.url) + "fetchDateTime"
        val dateRequest = StringRequest(
            Request.Method.GET, date,
            Response.Listener { response ->
                try {
                    val formatter = SimpleDateFormat("yyyy-MM-dd")
                    val currentDate = formatter.parse(response)
                    val f = SimpleDateFormat("yyyy-MM-dd")
                    this.currentDate = f.format(currentDate)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error ->
                Log.w("show1", "onErrorResponse: " + error.message)
            }
        )
        requestQueue.add(dateRequest)
    }


    /**
     * This is lateinit, so reading it before fetchCurrentDate has succeeded throws.
     */
    private lateinit var currentDate: String

    /**
     * Leaves the screen with a slide animation and does not read its View parameter.
     * overridePendingTransition must come right after the call that ends the activity, or the
     * animation does not apply to this exit.
     */
    fun back(v: View) {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
    }

    /**
     * Posts the credentials to homework/sessionList, fills sessionIds and a fresh name list, and
     * installs the session spinner with no placeholder row. The first session is therefore
     * selected as soon as the list appears. The success handler ends by calling loadClassSessions,
     * which depends on the adapter and sessionIds set here.
     */
    fun loadSessionList() {
        val sessionNames = ArrayList<String>()
        sessionIds.clear()
        val sessionList = resources.getString(R.string.url) + "homework/sessionList"
        val sessionListRequest: StringRequest = object : StringRequest(Method.POST, sessionList,
            Response.Listener { response ->
                try {
                    val jsonResponse = JSONArray(response)
                    val sessions = jsonResponse.length()
                    for (i in 0 until sessions) {
                        val jsonObject = jsonResponse.getJSONObject(i)
                        sessionIds.add(jsonObject.getString("sl_m_session"))
                        sessionNames.add(jsonObject.getString("session_name"))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val sessionListAdapter =
                    ArrayAdapter(this@HomeworkTeacher2, android.R.layout.simple_spinner_item, sessionNames)
                sessionListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                sessionSpinner.adapter = sessionListAdapter
                sessionSpinner.onItemSelectedListener =
                    object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            parent: AdapterView<*>,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            val v = parent.getChildAt(0) as TextView?
                            v?.setTextColor(Color.parseColor("#000000"))
                            val o: Any = parent.getItemAtPosition(position)
                            Toast.makeText(applicationContext, o.toString(), Toast.LENGTH_LONG).show()
                            // No placeholder offset applies here: row p is sessionIds[p]. The
                            // listener also fires for row 0 when the adapter is first set, so
                            // sessionId gets the first session straight away.
                            sessionId = sessionIds.get(sessionSpinner.getSelectedItemPosition())
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }
                // Runs only after the adapter above is installed, because the name lookup reads
                // it.
                loadClassSessions()
            }, Response.ErrorListener {
                val snackbar = Snackbar
                    .make(layout!!, "No network connection", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Retry", View.OnClickListener { loadSessionList() })
                snackbar.show()
            }) {
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                val sessionManagement = TeacherPreferences(this@HomeworkTeacher2)
                params["user_sl"] = sessionManagement.teacherSlUser
                params["user_db"] = sessionManagement.teacherinstitute_database
                params["hash_string"] = sessionManagement.teacherHashString
                params["api_key"] = sessionManagement.api1
                return params
            }
        }
        requestQueue.add(sessionListRequest)
    }

    /**
     * Posts the credentials to homework/sectionList for the current classId and builds the section
     * spinner from section_name values after a placeholder row. Picking a real section stores its
     * name as sectionId and starts loadSubjectList.
     */
    fun loadSectionList() {
        val sectionNames = ArrayList<String>()
        val sectionList =
            resources.getString(R.string.url) + "homework/sectionList?class_id=" + classId
        sectionNames.add("Select Section")
        val sectionListRequest: StringRequest = object : StringRequest(Method.POST, sectionList,
            Response.Listener { response ->
                try {
                    val jsonResponse = JSONArray(response)
                    val sections = jsonResponse.length()
                    for (i in 0 until sections) {
                        val jsonObject = jsonResponse.getJSONObject(i)
                        sectionNames.add(jsonObject.getString("section_name"))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val sectionListAdapter = ArrayAdapter(
                    this@HomeworkTeacher2,
                    android.R.layout.simple_spinner_item,
                    sectionNames
                )
                sectionListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                sectionSpinner.adapter = sectionListAdapter
                sectionSpinner.onItemSelectedListener =
                    object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            parent: AdapterView<*>,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            val v = parent.getChildAt(0) as TextView?
                            v?.setTextColor(Color.parseColor("#000000"))
                            val o: Any = parent.getItemAtPosition(position)

                            if (sectionSpinner.getSelectedItemPosition() < 1) {
                                sectionSelected = 0
                                // Clearing sectionId here means that selecting row 0 in the submit
                                // and cancel handlers clears it as well.
                                sectionId = ""
                            } else {
                                sectionSelected = 1
                                // Each item is the section name itself, so o is a String.
                                sectionId = o as String
                                Toast.makeText(
                                    applicationContext,
                                    o.toString(),
                                    Toast.LENGTH_LONG
                                ).show()
                                // The subject URL is built at this moment, so it uses whatever
                                // sessionId the session loads have set so far.
                                loadSubjectList()
                            }
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {}
                    }
            }, Response.ErrorListener {
                val snackbar = Snackbar
                    .make(layout!!, "No network connection", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Retry", View.OnClickListener { loadSectionList() })
                snackbar.show()
            }) {
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                val sessionManagement = TeacherPreferences(this@HomeworkTeacher2)
                params["user_sl"] = sessionManagement.teacherSlUser
                params["user_db"] = sessionManagement.teacherinstitute_database
                params["hash_string"] = sessionManagement.teacherHashString
                params["api_key"] = sessionManagement.api1
                return params
            }
        }
        requestQueue.add(sectionListRequest)
    }

    fun setLoading(loading: Int){
    }

    /**
     * Posts the form to createNewHomework/createHomework. Any successful response, whatever its
     * body, shows "Successful Save" and resets the form. Any error picks a message by Volley error
     * class and offers Retry, which builds the request again and sends the current field values.
     */
    fun submitHomework() {
        val submitHomework = resources.getString(R.string.url) + "createNewHomework/createHomework"
        val submitHomeworkRequest: StringRequest = object : StringRequest(Method.POST, submitHomework,
            Response.Listener {
                    val toast = Toast.makeText(
                        applicationContext,
                        "Successful Save",
                        Toast.LENGTH_SHORT
                    )
                    toast.setGravity(Gravity.TOP or Gravity.CENTER, 0, 0)
                    toast.show()
                    requestQueue.cancelAll(homeworkRequest)
                    setLoading(0)
                    countDownTimer.cancel()
                    titleEditText!!.setText("")
                    // Selecting row 0 lets the class, section and subject listeners reset their
                    // flags, so the next submit needs fresh picks. The session spinner has no
                    // placeholder row to return to, so its adapter is removed instead.
                    classSpinner.setSelection(0)
                    sessionSpinner.adapter=null
                    sectionSpinner.setSelection(0)
                    subjectSpinner.setSelection(0)
                    remarksEditText!!.setText("")
                    setHomeworkButton.visibility = View.VISIBLE
                    // The progress bar is swapped back for the button, and the image preview
                    // container is hidden.
                    val progressBar = findViewById<ProgressBar>(R.id.setHomeworkProgressBar)
                    progressBar.visibility = View.GONE
                    val imageView13 = findViewById<View>(R.id.imageView13)
                    imageView13.visibility = View.GONE

            }, Response.ErrorListener {

                // The checks run from the top, so the first matching class decides; for example, a
                // TimeoutError gives "Connection TimeOut!".
                errorMessage = if (it is NetworkError) {
                    "Cannot connect to Internet..."
                }else if(it is ServerError) {
                    "The server could not be found."

                } else if(it is AuthFailureError) {
                    "Cannot connect to Internet..."

                }else if (it is ParseError) {
                    "Parsing error!"

                }else if (it is NoConnectionError) {
                    "Cannot connect to Internet..."

                }else if (it is TimeoutError) {
                    "Connection TimeOut!"
                }
                else {
                    // Any other error keeps the previous message
                    errorMessage

                }

                val snackbar = Snackbar
                    .make(layout!!, errorMessage, Snackbar.LENGTH_INDEFINITE)
                    .setAction("Retry", View.OnClickListener { submitHomework() })
                snackbar.show()
            }) {
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                val sessionManagement = TeacherPreferences(this@HomeworkTeacher2)
                // startDate is non-null once onCreate has run, which the !! relies on. endDate may
                // still hold the placeholder for Regular homework.
                params["start_date"] = startDate!!
                params["end_date"] = endDate
                params["class_id"] = classId
                params["section"] = sectionId
                params["session_id"] = sessionId
                params["subject_id"] = subjectId
                params["label"] = titleEditText!!.text.toString()
                params["homework_for"] = homeworkType
                params["remarks"] = remarksEditText!!.text.toString()
                // Empty when no image has been cropped.
                params["file"] = imageBase64
                params["user_id"] = sessionManagement.teacherSlUser
                // user_id and user_sl carry the same value, and so do user_db and
                // institute_database.
                params["user_sl"] = sessionManagement.teacherSlUser
                params["user_name"] = sessionManagement.teacherName
                params["user_db"] = sessionManagement.teacherinstitute_database
                params["institute_database"] = sessionManagement.teacherinstitute_database
                params["hash_string"] = sessionManagement.teacherHashString
                params["api_key"] = sessionManagement.api1
                return params
            }
        }
        // Stored so that the success handler can pass it to cancelAll.
        homeworkRequest = submitHomeworkRequest
        // The first attempt times out after 5000 ms. With Volley's defaults of one retry and a
        // backoff multiplier of 1, the retry gets 5000 + 5000 × 1 = 10000 ms.
        val socketTimeout = 5000
        val retryPolicy = DefaultRetryPolicy(
            socketTimeout,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        submitHomeworkRequest.setRetryPolicy(retryPolicy)
        requestQueue.add(homeworkRequest)
    }

    /**
     * Handles only request code 203, reading the result through ImageCropper. A successful crop is
     * re-encoded as a JPEG, converted to Base64, shown in the preview, and stored in imageBase64
     * with a data-URI prefix. Result code 204 shows the result's error in a toast.
     */
    @SuppressLint("MissingSuperCall")
    override fun onActivityResult(requestCode:Int,resultCode:Int,data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 203) {
        val result = ImageCropper.getActivityResult(data)
        if (resultCode == RESULT_OK) {
            val resultUri = result.uri
            try {
                val baos = ByteArrayOutputStream()
                val mBitmap =
                    BitmapFactory.decodeStream(contentResolver.openInputStream(resultUri))
                // Quality 50 of 100 gives up detail in exchange for a smaller form field.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos)
                // Base64.DEFAULT wraps the output with line breaks, and the Base64.decode below
                // accepts them.
                imageBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
            } catch (e: FileNotFoundException) {
                // If the cropped file cannot be opened, imageBase64 keeps its earlier value and
                // the preview below decodes that value.
                e.printStackTrace()
            }
            // Decoding must happen before the prefix is added below, because the prefix is not
            // Base64.
            val decodedString = Base64.decode(imageBase64, Base64.DEFAULT)
            val decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
            val assignmentImagePreview = findViewById<ImageView>(R.id.image1)
            findViewById<View>(R.id.imageView13).visibility = View.VISIBLE
            assignmentImagePreview.setImageBitmap(decodedByte)
            imageBase64 = "data:image/png;base64,$imageBase64"
            Log.i("show1", imageBase64)
        } else if (resultCode == 204) {
            val error = result.error
            Toast.makeText(this, "failed: $error", Toast.LENGTH_LONG).show()
        }
    }
    }

    /**
     * Requests subjects for the current classId, sessionId, sectionId and teacher, all sent in the
     * query string. It rebuilds the subject spinner over the shared subjectNames list, with a
     * placeholder row. It runs whenever a real section is picked.
     */
    fun loadSubjectList() {
        val sessionManagement = TeacherPreferences(this)
        val subjectList =
            resources.getString(R.string.url) + "createNewHomework/subjectList?class_id=" + classId + "&session_id=" + sessionId + "&section=" + sectionId + "&user_sl=" + sessionManagement.teacherSlUser
        // Both lists are cleared first, so repeated section picks do not pile up subjects. Each
        // JSON object then adds its name and then its id.
        subjectIds.clear()
        subjectNames.clear()
        subjectNames.add("Select Subject")
        val subjectListRequest: StringRequest = object : StringRequest(Method.POST, subjectList,
            Response.Listener<String> { response ->
                try {
                    val jsonResponse = JSONArray(response)
                    val subjects = jsonResponse.length()
                    for (i in 0 until subjects) {
                        val jsonObject = jsonResponse.getJSONObject(i)
                        subjectNames.add(jsonObject.getString("subject_name"))
                        subjectIds.add(jsonObject.getString("subject_id"))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // Also closes the startup dialog; dismissing a dialog that is already gone has no
                // effect.
                progressDialog!!.dismiss()
                val subjectListAdapter =
                    ArrayAdapter(this@HomeworkTeacher2, android.R.layout.simple_spinner_item, subjectNames)
                subjectListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                subjectSpinner.adapter = subjectListAdapter
                subjectSpinner.onItemSelectedListener =
                    object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            parent: AdapterView<*>,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            val v = parent.getChildAt(0) as TextView?
                            v?.setTextColor(Color.parseColor("#000000"))
                            val o: Any = parent.getItemAtPosition(position)
                            if (subjectSpinner.getSelectedItemPosition() < 1) {
                                subjectSelected = 0
                                subjectName = ""
                                subjectId = ""
                            } else {
                                subjectSelected = 1
                                // Example: row 2 is subjectNames[2], and its id is subjectIds[1],
                                // the second subject returned.
                                subjectId = subjectIds[position - 1]
                                subjectName = subjectNames[position]
                                Toast.makeText(
                                    applicationContext,
                                    o.toString(),
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {}
                    }
            }, Response.ErrorListener {
                val snackbar = Snackbar
                    .make(layout!!, "No network connection", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Retry", View.OnClickListener { loadClassList() })
                snackbar.show()
            }) {
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                val sessionManagement = TeacherPreferences(this@HomeworkTeacher2)
                params["user_sl"] = sessionManagement.teacherSlUser
                params["user_db"] = sessionManagement.teacherinstitute_database
                params["hash_string"] = sessionManagement.teacherHashString
                params["api_key"] = sessionManagement.api1
                return params
            }
        }
        requestQueue.add(subjectListRequest)
    }

    /**
     * Sent as remarks. The cancel button and a successful submit clear it.
     */
    var remarksEditText: EditText? = null
    /**
     * These three listeners are assigned near the end of onCreate. The click handlers read them
     * only when a date text is tapped, which happens after onCreate has finished.
     */
    private lateinit var regularDateListener:DatePickerDialog.OnDateSetListener
    private lateinit var monthStartListener:DatePickerDialog.OnDateSetListener
    private lateinit var monthEndListener:DatePickerDialog.OnDateSetListener

    /**
     * Builds the screen in order: the progress dialog, the date fetch, the view lookups and
     * listeners, today's dates, and finally the class-list load. That load's response needs the
     * spinners and the layout already found. All of the setup sits in one try, so an exception
     * logs its message and skips every step after it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_homework_teacher2)
        try{
            progressDialog = Dialog(this)
            progressDialog!!.setContentView(R.layout.progatilayout)
            // The dialog is not cancelable, so the screen stays behind it until the class-list
            // request answers or fails, or a subject-list response dismisses it.
            progressDialog!!.setCancelable(false)
            progressDialog!!.show()
            fetchCurrentDate()
            layout = findViewById(R.id.constraintLayout)
            setHomeworkButton = findViewById(R.id.setHomework)
            setHomeworkButton.setOnClickListener {
                // homeworkType only ever holds "Regular" or "Holiday", so this test passes and the
                // nested checks decide. They check class, section, subject and then title, and the
                // first one missing shows its toast.
                if (homeworkType == "Regular" || homeworkType == "Holiday") {
                    if (classSelected == 1) {
                        if (sectionSelected == 1) {
                            if (subjectSelected == 1) {
                                // Only the title must be non-empty. Remarks and the image are
                                // optional, and the session is not checked.
                                if (titleEditText!!.text.isNotEmpty()) {
                                    setHomeworkButton.visibility = View.GONE
                                    val progressBar = findViewById<ProgressBar>(R.id.setHomeworkProgressBar)
                                    progressBar.visibility = View.VISIBLE

                                    // A 10 s timer that ticks every 2 s. A tick with 7990 ms left
                                    // logs 7990 / 1000 + 1 = 8 seconds. On finish it only shows a
                                    // warning; the request keeps running.
                                    countDownTimer = object : CountDownTimer(10000, 2000) {
                                        override fun onTick(millisUntilFinished: Long) {
                                            Log.i(
                                                "show1",
                                                (millisUntilFinished / 1000 + 1).toString() + " seconds remain" + "\n"
                                            )
                                        }

                                        override fun onFinish() {
                                            Log.i("show1", "Please wait your connection too slow !")
                                            Toast.makeText(
                                                applicationContext,
                                                "Please wait your connection too slow !",
                                                Toast.LENGTH_LONG
                                            ).show()
                                        }
                                    }.start()
                                    setLoading(1)
                                    submitHomework()
                                } else {
                                    val toast =
                                        Toast.makeText(
                                            this,
                                            "Enter title",
                                            Toast.LENGTH_SHORT
                                        )
                                    toast.setGravity(Gravity.TOP or Gravity.CENTER, 0, 0)
                                    toast.show()
                                }
                            } else {
                                val toast = Toast.makeText(
                                    this,
                                    "Select Subject",
                                    Toast.LENGTH_SHORT
                                )
                                toast.setGravity(Gravity.TOP or Gravity.CENTER, 0, 0)
                                toast.show()
                            }
                        } else {
                            val toast =
                                Toast.makeText(this, "Select Section", Toast.LENGTH_SHORT)
                            toast.setGravity(Gravity.TOP or Gravity.CENTER, 0, 0)
                            toast.show()
                        }
                    } else {
                        val toast =
                            Toast.makeText(this, "Select Class", Toast.LENGTH_SHORT)
                        toast.setGravity(Gravity.TOP or Gravity.CENTER, 0, 0)
                        toast.show()
                    }
                }
            }
            val cancelButton = findViewById<Button>(R.id.cancel)
            cancelButton.setOnClickListener {
                // Performs the same form reset as a successful save, without touching any request
                // or the timer.
                titleEditText!!.setText("")
                classSpinner.setSelection(0)
                sessionSpinner.adapter = null
                sectionSpinner.setSelection(0)
                subjectSpinner.setSelection(0)
                remarksEditText!!.setText("")
                setHomeworkButton.visibility = View.VISIBLE
                val progressBar = findViewById<ProgressBar>(R.id.setHomeworkProgressBar)
                progressBar.visibility = View.GONE
                val imageView13 = findViewById<View>(R.id.imageView13)
                imageView13.visibility = View.GONE
            }
            classSpinner = findViewById(R.id.classList)
            sessionSpinner = findViewById(R.id.sessionList)
            sectionSpinner = findViewById(R.id.sectionList)
            homeWorkTypeGroup=findViewById(R.id.homeWorkType)
            subjectSpinner = findViewById(R.id.subjectText)
            remarksEditText = findViewById(R.id.remarksText)
            titleEditText=findViewById(R.id.homeworkTitle)
            // Only these two ids change homeworkType. Regular also restores the endDate
            // placeholder, while Holiday leaves endDate as it was.
            homeWorkTypeGroup.setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.regular -> {
                        endDate = "00-00-0000"
                        homeworkType ="Regular"
                        val holidayDate = findViewById<View>(R.id.holidayDate)
                        holidayDate.visibility = View.GONE
                        val regularDate = findViewById<View>(R.id.regularDate)
                        regularDate.visibility = View.VISIBLE
                    }
                    R.id.holiday -> {
                        homeworkType = "Holiday"
                        val regularDate = findViewById<View>(R.id.regularDate)
                        regularDate.visibility = View.GONE
                        val holidayDate = findViewById<View>(R.id.holidayDate)
                        holidayDate.visibility = View.VISIBLE
                    }
                }
            }
            findViewById<View>(R.id.addimage).setOnClickListener {

                try {
                    // builder.start hands control to the cropper, and onActivityResult reads its
                    // outcome through ImageCropper.getActivityResult.
                    val builder = ImageCropper.newBuilder(null)
                    builder.setGuidelines(CropImageView.CropGuidelines.ON)
                    builder.start(this)
                } catch (e: Exception) {
                    Log.i("show1", e.message.toString())
                }
            }
            // Shared by all three date listeners and initialised to now.
            calendar = GregorianCalendar.getInstance() as GregorianCalendar
            calendar.clone() as GregorianCalendar
            regularDateText = findViewById(R.id.regularDate)
            monthStartText = findViewById(R.id.tv_monthStart)
            monthEndText = findViewById(R.id.tv_monthEnd)
            // The regular date text shows the weekday; the start and end texts show only day,
            // month name and year.
            monthStartText.text = DateFormat.format("dd MMMM yyyy", calendar)
            regularDateText.text = DateFormat.format("c dd MMMM yyyy", calendar)
            startDate = DateFormat.format("dd-MM-yyyy", calendar).toString()
            endDate = DateFormat.format("dd-MM-yyyy", calendar).toString()
            // Each date text opens a picker that starts on today and is titled with the date last
            // stored in calendar.
            monthStartText.setOnClickListener {
                myCalendar = Calendar.getInstance()
                datePickerDialog = DatePickerDialog(
                    this@HomeworkTeacher2,
                    android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                    monthStartListener,
                    myCalendar.get(Calendar.YEAR),
                    myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)
                )
                datePickerDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                datePickerDialog!!.setTitle(DateFormat.format("c dd MMMM yyyy", calendar).toString())
                datePickerDialog!!.show()
            }
            monthEndText.setOnClickListener {
                myCalendar = Calendar.getInstance()
                datePickerDialog = DatePickerDialog(
                    this@HomeworkTeacher2,
                    android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                    monthEndListener,
                    myCalendar.get(Calendar.YEAR),
                    myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)
                )
                datePickerDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                datePickerDialog!!.setTitle(DateFormat.format("c dd MMMM yyyy", calendar).toString())
                datePickerDialog!!.show()
            }
            regularDateText.setOnClickListener {
                myCalendar = Calendar.getInstance()
                datePickerDialog = DatePickerDialog(
                    this@HomeworkTeacher2,
                    android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                    regularDateListener,
                    myCalendar.get(Calendar.YEAR),
                    myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)
                )
                datePickerDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                datePickerDialog!!.setTitle(DateFormat.format("c dd MMMM yyyy", calendar).toString())
                datePickerDialog!!.show()
            }
            // The regular picker and the month-start picker both write startDate, so the one used
            // last supplies start_date. All three pickers also move calendar, which the later
            // picker titles follow.
            regularDateListener =
                DatePickerDialog.OnDateSetListener { _, year, month, day ->
                    myCalendar.set(Calendar.YEAR, year)
                    myCalendar.set(Calendar.MONTH, month)
                    myCalendar.set(Calendar.DAY_OF_MONTH, day)
                    calendar.set(year, month, day)
                    regularDateText.text = DateFormat.format("c dd MMMM yyyy", calendar)
                    startDate = DateFormat.format("dd-MM-yyyy", calendar).toString()
                }
            monthStartListener =
                DatePickerDialog.OnDateSetListener { _, year, month, day ->
                    myCalendar.set(Calendar.YEAR, year)
                    myCalendar.set(Calendar.MONTH, month)
                    myCalendar.set(Calendar.DAY_OF_MONTH, day)
                    calendar.set(year, month, day)
                    monthStartText.text = DateFormat.format("dd MMMM yyyy", calendar)
                    startDate = DateFormat.format("dd-MM-yyyy", calendar).toString()
                }
            // This is the only picker that writes a real endDate.
            monthEndListener =
                DatePickerDialog.OnDateSetListener { _, year, month, day ->
                    myCalendar.set(Calendar.YEAR, year)
                    myCalendar.set(Calendar.MONTH, month)
                    myCalendar.set(Calendar.DAY_OF_MONTH, day)
                    calendar.set(year, month, day)
                    monthEndText.text = DateFormat.format("dd MMMM yyyy", calendar)
                    endDate = DateFormat.format("dd-MM-yyyy", calendar).toString()
                }

            // Started last, once every view that its response and listeners touch has been found.
            loadClassList()
        }catch (e:Exception){
            Log.i("show1",e.message.toString())
        }
    }

    /**
     * Found in onCreate before their click handlers are set. They show the start and end dates
     * chosen with the month pickers.
     */
    lateinit var monthStartText:TextView
    lateinit var monthEndText:TextView
}
