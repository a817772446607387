/*
 * Shows a teacher's homework list in a paged ListView, loaded with Volley from the server at the
 * R.string.url base. Start-up runs as a chain. onCreate shows a blocking progress dialog and calls
 * fetchServerDate. That call's success handler calls fetchHomeworkList, which fills ten parallel
 * field lists from the JSON rows and hands off to populateList to build ClassWorkItem rows, the
 * adapter and a load-more footer. Tapping the footer widens the startIndex/pageSize window and
 * calls fetchMoreHomework, whose new rows appendItems adds after the existing ones. The parallel
 * lists must keep one length, which dropPartialRow restores after a row fails to parse.
 */
package com.bralavo.progati.login

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.bralavo.android.login.R
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar

import org.json.JSONArray

import java.text.ParsePosition
import java.text.SimpleDateFormat

class HomeworkTeacher : AppCompatActivity() {

    /**
     * Non-cancelable spinner shown in onCreate. populateList and each of the three network error
     * handlers dismiss it.
     */
    var progressDialog: Dialog? = null
    /**
     * Permission names split from the teacher's stored comma-separated list. The floating button
     * looks for an exact "Create New Homework" entry.
     */
    lateinit var permissions: Array<String>


    /**
     * Paging window sent as the start and end query values. It begins at start=0&end=10. Each
     * load-more tap sets startIndex to the old pageSize plus one and then adds ten to pageSize, so
     * the following requests ask for 11 to 20, then 21 to 30.
     */
    var startIndex = 0
    var pageSize = 10

    lateinit var listAdapter: HomeworkListAdapter
    lateinit var loadMoreView: View

    /**
     * MediaStore DATA path of the last image handled in onActivityResult.
     */
    lateinit var selectedFilePath: String

    /**
     * Paths of every image in a multi-select pick. It is recreated empty on each result that
     * passes the request check.
     */
    lateinit var imagesEncodedList: MutableList<String>
    /**
     * classInfos, subjectNames, hwIds, userNames and the other per-field lists below are parallel.
     * Index i in each describes the i-th homework row in server order, and populateList and
     * appendItems read them all by the same index.
     */
    val classInfos = ArrayList<String>()

    val subjectNames = ArrayList<String>()

    val hwIds = ArrayList<String>()
    val userNames = ArrayList<String>()

    fun setCurrentDate(date: String) {

    }

    /**
     * Fetches the server's date before the list is loaded. A parse failure is only printed and the
     * list load still follows. A network error dismisses the spinner and logs, and nothing more is
     * requested.
     */
    fun fetchServerDate() {

        val queue = Volley.newRequestQueue(this)

        val url = resources.getString(R.string.url) + "fetchDateTime"

        val request = StringRequest(Request.Method.GET, url,
            Response.Listener<String> { response ->

                try {

                    // DateFormat.parse reads a date from the start of the text and ignores
                    // anything after it, such as a time. Text that does not start with a date
                    // throws and is caught below.
                    val inFormat = SimpleDateFormat("yyyy-MM-dd")
                    val date = inFormat.parse(response)

                    val outFormat = SimpleDateFormat("yyyy-MM-dd")
                    val goal = outFormat.format(date!!)

                    setCurrentDate(goal)

                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // reload all the data
                fetchHomeworkList()

            },
            Response.ErrorListener { error ->

                progressDialog!!.dismiss()

                // Unlike the list requests, this error path offers no Retry snackbar and never
                // reaches fetchHomeworkList.
                Log.w("show1", "onErrorResponse: ${error?.message}")

            })

        queue.add(request)

    }

    val endDates = ArrayList<String>()

    val labels = ArrayList<String>()
    val remarks = ArrayList<String>()

    /**
     * Handles an image pick with request code 1. A single pick arrives in data.data and only sets
     * selectedFilePath. A multi-select arrives in clipData: each item's path is added to
     * imagesEncodedList, and selectedFilePath ends as the last item's path. Any other request
     * code, a cancel or a null intent shows the not-picked toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            // When an Image is picked
            // Get the Image from data
            val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)

            imagesEncodedList = ArrayList()
            if (data.data != null) {
                val imageUri = data.data!!
                val imageUriList: ArrayList<Uri> = ArrayList()
                imageUriList.add(imageUri)

                // Get the cursor
                val cursor = contentResolver.query(
                    imageUri,
                    filePathColumn, null, null, null
                )!!
                // Move to first row
                cursor.moveToFirst()

                val columnIndex = cursor.getColumnIndex(filePathColumn[0])
                val imageEncoded = cursor.getString(columnIndex) as String
                selectedFilePath = imageEncoded
                cursor.close()
            } else {
                if (data.clipData != null) {
                    val clipData = data.clipData!!
                    val imageUriList: ArrayList<Uri> = ArrayList()
                    for (i in 0 until clipData.itemCount) {

                        val item = clipData.getItemAt(i)
                        val uri = item.uri
                        imageUriList.add(uri)
                        // Get the cursor
                        val cursor = contentResolver.query(
                            uri,
                            filePathColumn, null, null, null
                        )!!
                        // Move to first row
                        cursor.moveToFirst()

                        val columnIndex = cursor.getColumnIndex(filePathColumn[0])
                        val imageEncoded = cursor.getString(columnIndex) as String
                        selectedFilePath = imageEncoded
                        imagesEncodedList.add(imageEncoded)
                    }
                    Log.v("LOG_TAG", "Selected Images  " + imageUriList.size)
                }
            }
        } else {
            Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_LONG).show()
        }
        // Forwarded to the superclass after the local handling, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Plays the slide-right animation after the default back handling finishes the activity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)

    }

    @SuppressLint("NewApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_homework_teacher)

        // Split on bare commas with no trimming, so an entry written after ", " keeps its leading
        // space and will not equal the name checked below. An empty preference gives one empty
        // entry.
        permissions =
            TeacherPreferences(this).teacherPermisssionList.split(",").toTypedArray()
        progressDialog = Dialog(this)
        progressDialog!!.setContentView(R.layout.progatilayout)
        progressDialog!!.window!!.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        progressDialog!!.setCancelable(false)
        progressDialog!!.show()

        /*
                        back button
                         */
        val backButton = findViewById<View>(R.id.backButton) as ImageView
        backButton.setOnClickListener {

            // Inside this lambda, super is AppCompatActivity's onBackPressed, which bypasses the
            // override above, so the animation is applied here instead.
            super.onBackPressed()
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
        }

        // Starts the load chain. The homework list is requested only after this date request
        // succeeds.
        fetchServerDate()

        val fab = findViewById<View>(R.id.floatingActionButton) as FloatingActionButton
        fab.setOnClickListener {
            var flag = true

            // Exact, case-sensitive match. The first hit opens HomeworkTeacher2 and stops the
            // search; no match leaves flag true so the snackbar appears.
            for (permission in permissions) {
                if (permission == "Create New Homework") {
                    flag = false
                    val intent = Intent()
                    intent.setClass(this, HomeworkTeacher2::class.java)
                    startActivity(intent)
                    overridePendingTransition(
                        R.anim.slide_from_right, R.anim.slide_to_left
                    )
                    break
                }
            }
            if (flag) {
                val snackbar = Snackbar
                    .make(
                        findViewById<View>(R.id.frameLayout) as FrameLayout, "No permission",
                        Snackbar.LENGTH_LONG
                    )

                val sbView = snackbar.view
                sbView.setBackgroundColor(Color.parseColor("#FF7F50"))
                val textView =
                    sbView.findViewById<View>(R.id.snackbar_text) as TextView
                textView.textAlignment =
                    View.TEXT_ALIGNMENT_CENTER
                snackbar.show()
            }
        }
    }

    /**
     * Returning to this screen, for example from HomeworkTeacher2, replaces it with a fresh
     * instance built from the same intent. The new instance reloads from the first page with reset
     * paging and empty lists.
     */
    override fun onRestart() {
        super.onRestart()
        finish()
        startActivity(intent)
    }

    /**
     * Rebuilds the whole displayed list from index 0 of the parallel lists, installs a new
     * adapter, adds the load-more footer and hooks the scroll listener. It runs after every
     * fetchHomeworkList response, including one whose parse failed, so the spinner is dismissed in
     * that case too.
     */
    fun populateList() {

        classIds.clear()

        progressDialog!!.dismiss()

        homeworkItems = ArrayList()

        for (i in 0 until subjectNames.size) {
            val item = ClassWorkItem()

            item.subjectName = subjectNames[i]
            item.hwId = hwIds[i]
            item.userName = userNames[i]
            item.classInfo = classInfos[i]

            // file
            item.fileUrl = if (files[i].isNotEmpty()) {
                (resources.getString(R.string.url) + files[i])
            } else {
                null
            }

            // label
            item.label = labels[i]

            // remarks
            item.remarks = remarks[i]


            val sdf1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

            // A time that does not parse leaves the row without one instead of throwing.
            val date1 = sdf1.parse(publishDateTimes[i], ParsePosition(0))

            // The millisecond time is cut to whole seconds and scaled back. A parsed time of
            // 1234567 ms gives timestamp "1234" and publishDateTime "1234000". An unparsed time
            // gives an empty string, not "0". The pattern is read in the device's default time
            // zone.
            val timestamp = ((date1?.time ?: 0L) / 1000).toString()

            item.publishDateTime = if (date1 == null) "" else (timestamp.toLong() * 1000).toString()

            homeworkItems.add(item)
        }

        listAdapter = HomeworkListAdapter(this, homeworkItems)

        val listview = findViewById<View>(R.id.questionListView) as ListView
        listview.adapter = listAdapter

        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Inflated without a parent, since ListView.addFooterView takes the view as it stands.
        loadMoreView = inflater.inflate(R.layout.loadmore, null, false)

        findViewById<ListView>(R.id.questionListView).addFooterView(loadMoreView)

        findViewById<ListView>(R.id.questionListView).setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(
                view: AbsListView?,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {

                // True when the last visible position is the last one, counting the footer, that
                // is, when the bottom of the list is in view. Each such callback sets the footer's
                // click listener again, replacing the previous one. Taps on the loading text
                // therefore work only once the bottom has been shown.
                val loadMore = (firstVisibleItem + visibleItemCount) == totalItemCount

                if (loadMore) {

                    Log.i("show1", totalItemCount.toString())


                    loadMoreView.findViewById<TextView>(R.id.loading).setOnClickListener {

                        loadMoreView.findViewById<TextView>(R.id.loading).visibility = View.GONE

                        loadMoreView.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE

                        // Order matters here: startIndex takes the old end plus one before
                        // pageSize grows, so an end of 10 becomes start 11 and end 20. appendItems
                        // then reads from startIndex - 1.
                        startIndex = pageSize + 1
                        pageSize += 10

                        fetchMoreHomework()

                        Log.i("show1", "call loadmore button")
                    }
                }

            }

            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
            }
        })
    }

    /**
     * Adds the rows that fetchMoreHomework appended, starting at index startIndex - 1. After the
     * first tap startIndex is 11, so the loop starts at index 10, the first row after a full first
     * page of ten. Earlier indices are left out because populateList or an earlier append already
     * added them.
     */
    fun appendItems() {

        Log.i("show1 startPoint", "${startIndex}   ${subjectNames.size}")

        for (i in startIndex - 1 until subjectNames.size) {
            val item = ClassWorkItem()

            item.subjectName = subjectNames[i]
            item.hwId = hwIds[i]
            item.userName = userNames[i]
            item.classInfo = classInfos[i]

            // file
            item.fileUrl = if (files[i].isNotEmpty()) {
                (resources.getString(R.string.url) + files[i])
            } else {
                null
            }

            // label
            item.label = labels[i]

            // remarks
            item.remarks = remarks[i]


            val sdf1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

            val date1 = sdf1.parse(publishDateTimes[i], ParsePosition(0))

            val timestamp = ((date1?.time ?: 0L) / 1000).toString()

            item.publishDateTime = if (date1 == null) "" else (timestamp.toLong() * 1000).toString()

            homeworkItems.add(item)
        }

        // The loading text returns only when the total row count equals the new end, for example
        // 20 rows with pageSize 20. A shorter page leaves it GONE, so no further load-more taps
        // are possible. The progress bar is hidden either way.
        if (subjectNames.size == pageSize) {
            loadMoreView.findViewById<TextView>(R.id.loading).visibility = View.VISIBLE
        }

        loadMoreView.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE

        listAdapter.notifyDataSetChanged()
    }

    /**
     * Rows handed to the adapter. populateList replaces this list and appendItems adds to it.
     */
    private var homeworkItems = ArrayList<ClassWorkItem>()


    private val classIds = ArrayList<String>()
    private val sectionIds = ArrayList<String>()
    private val sessionNames = ArrayList<String>()
    val startDates = ArrayList<String>()
    val publishDateTimes = ArrayList<String>()

    val files = ArrayList<String>()

    private val classWorkIds = HashSet<String>()

    /**
     * Drops a row that broke off part way from every list: user_name, read last, is in the rows
     * read whole, so the lists keep one length.
     */
    private fun dropPartialRow() {
        // Fields are added in a fixed order with user_name last. After a failure at end_date in
        // the third row, the seven lists up to publishDateTimes hold three entries while endDates,
        // remarks and userNames hold two. Each longer list then loses its trailing entry down to
        // userNames' count.
        for (list in listOf(subjectNames, hwIds, classInfos, labels, files, startDates, publishDateTimes, endDates, remarks))
            while (list.size > userNames.size) list.removeAt(list.size - 1)
    }

    /**
     * Requests the window set by the latest load-more tap and appends the parsed rows through
     * appendItems. On a parse failure the whole rows read so far stay, the broken row is trimmed,
     * and appendItems is skipped.
     */
    private fun fetchMoreHomework() {


        val requestQueue = Volley.newRequestQueue(this)

        val pref = TeacherPreferences(this)

        // The window and user id go in the query string, and the credentials go in the form params
        // from getParams.
        val url = resources.getString(R.string.url) + "homework/homeworkListForTeacher?start=${startIndex.toString()}&end=${pageSize.toString()}&user_id=${pref.teacherSlUser}"


        // With DEPRECATED_GET_OR_POST, Volley sends a POST when getParams yields entries, which it
        // always does here, so the credentials travel as a form-encoded body.
        val stringRequest = object : StringRequest(Request.Method.DEPRECATED_GET_OR_POST, url,
            Response.Listener {

                try {

                    Log.i("show1 2", it)

                    val jsonArray = JSONArray(it)

                    Log.i("show1 2", "${subjectNames.size}   ${jsonArray.length()}")

                    for (i in 0 until jsonArray.length()) {

                        val jsonObject = jsonArray.getJSONObject(i)

                        subjectNames.add(jsonObject.getString("subject_name"))
                        hwIds.add(jsonObject.getString("hw_id"))

                        Log.i("show1 2", jsonObject.getString("subject_name"))

                        classInfos.add(
                            jsonObject.getString("class_name") + " / " + jsonObject.getString("section") + " / " + jsonObject.getString(
                                "session_name"
                            )
                        )

                        labels.add(jsonObject.getString("label"))

                        files.add(jsonObject.getString("file"))

                        startDates.add(jsonObject.getString("start_date"))
                        publishDateTimes.add(jsonObject.getString("publish_datetime"))

                        endDates.add(jsonObject.getString("end_date"))

                        remarks.add(jsonObject.getString("remarks"))

                        userNames.add(jsonObject.getString("user_name"))
                    }

                    appendItems()

                } catch (e: Exception) {

                    e.printStackTrace()
                    Log.e("show1", e.message)
                    // Restores equal lengths before any later appendItems or populateList indexes
                    // all the lists together.
                    dropPartialRow()

                }
            },
            Response.ErrorListener {
                progressDialog!!.dismiss()
                val snackbar = Snackbar
                    .make(
                        findViewById<View>(R.id.frameLayout) as FrameLayout, "No network connection",
                        Snackbar.LENGTH_INDEFINITE
                    )
                // Retry runs fetchHomeworkList rather than this method. That requests the current
                // window again and then rebuilds the whole list through populateList.
                snackbar.setAction(
                    "Retry"
                ) {
                    fetchHomeworkList()
                }
                snackbar.show()
            }) {

            // Reads the stored teacher credentials each time Volley builds the request body, so
            // values changed in preferences are picked up on the next request.
            override fun getParams(): MutableMap<String, String> {

                val params = HashMap<String, String>()

                val pref = TeacherPreferences(this@HomeworkTeacher)

                val apiKey = pref.api1
                params["api_key"] = apiKey

                val instituteDb = pref.teacherinstitute_database
                params["institute_database"] = instituteDb

                val userDb = pref.teacherinstitute_database
                params["user_db"] = userDb

                val sl_user = pref.teacherSlUser
                params["user_sl"] = sl_user

                val hashString = pref.teacherHashString
                params["hash_string"] = hashString

                return params
            }

        }

        // A 5-second first timeout, with Volley's default retry count and backoff multiplier.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            5000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )

        requestQueue.add(stringRequest)

    }

    /**
     * Loads the current window. Every server response, parsed or not, ends in populateList. A
     * network failure instead shows an indefinite Retry snackbar that runs this method again.
     */
    private fun fetchHomeworkList() {
        val requestQueue = Volley.newRequestQueue(this)

        val pref = TeacherPreferences(this)

        val url = resources.getString(R.string.url) + "homework/homeworkListForTeacher?start=${startIndex.toString()}&end=${pageSize.toString()}&user_id=${pref.teacherSlUser}"
        Log.i("show1",url)

        val stringRequest = object: StringRequest(Request.Method.DEPRECATED_GET_OR_POST, url,
            Response.Listener {
                Log.i("show1", it)

                try {

                    // A non-array response or a missing key throws here. Whole rows parsed before
                    // the failure stay in the lists.
                    val jsonArray = JSONArray(it)

                    for (i in 0 until jsonArray.length()) {


                        val jsonObject = jsonArray.getJSONObject(i)

                        subjectNames.add(jsonObject.getString("subject_name"))
                        hwIds.add(jsonObject.getString("hw_id"))

                        classInfos.add(
                            jsonObject.getString("class_name") + " / " + jsonObject.getString("section") + " / " + jsonObject.getString(
                                "session_name"
                            )
                        )

                        labels.add(jsonObject.getString("label"))

                        files.add(jsonObject.getString("file"))

                        startDates.add(jsonObject.getString("start_date"))
                        publishDateTimes.add(jsonObject.getString("publish_datetime"))

                        endDates.add(jsonObject.getString("end_date"))

                        remarks.add(jsonObject.getString("remarks"))

                        userNames.add(jsonObject.getString("user_name"))
                    }
                } catch (e: Exception) {

                    e.printStackTrace()
                    // populateList loops to subjectNames.size and indexes every other list with
                    // the same index, so the lists must be made equal in length before it runs.
                    dropPartialRow()
                }

                populateList()


            },
            Response.ErrorListener {
                progressDialog!!.dismiss()
                val snackbar = Snackbar
                    .make(
                        findViewById<View>(R.id.frameLayout) as FrameLayout, "No network connection",
                        Snackbar.LENGTH_INDEFINITE
                    )
                snackbar.setAction(
                    "Retry"
                ) {
                    fetchHomeworkList()
                }
                snackbar.show() }) {

            override fun getParams(): MutableMap<String, String> {

                val params = HashMap<String, String>()

                val pref = TeacherPreferences(this@HomeworkTeacher)

                val apiKey = pref.api1
                params["api_key"] = apiKey

                val instituteDb = pref.teacherinstitute_database
                params["institute_database"] = instituteDb

                val userDb = pref.teacherinstitute_database
                params["user_db"] = userDb

                val sl_user = pref.teacherSlUser
                params["user_sl"] = sl_user

                val hashString = pref.teacherHashString
                params["hash_string"] = hashString

                return params
            }

        }

        stringRequest.retryPolicy = DefaultRetryPolicy(
            5000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )

        requestQueue.add(stringRequest)
    }


}
