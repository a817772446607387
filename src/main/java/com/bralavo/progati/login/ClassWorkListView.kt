/*
 * Shows a teacher's classwork list. On creation it shows a blocking progress dialog and asks the
 * server for its date, and only after that reply, parsed or not, does it request the classwork
 * rows. The rows are kept as parallel string lists indexed by row. From these, populateTabsAndList
 * builds an "All" tab plus one tab per distinct subject, and filterBySubject rebuilds
 * ClassWorkItem objects for the RecyclerView each time a tab is selected. A search box narrows the
 * current tab's rows by subject or user name, the floating button opens ClassworkAddNew only when
 * the permission list grants it, and a picker result reads the file paths of the chosen images.
 */
package com.bralavo.progati.login

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import com.bralavo.android.login.R
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout


import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

@Suppress("UNREACHABLE_CODE", "NAME_SHADOWING", "UNUSED_EXPRESSION", "LocalVariableName", "LiftReturnOrAssignment",
    "LoopToCallChain"
)
class ClassWorkListView :AppCompatActivity() {
    /**
     * Set only in onActivityResult, so reading it before an image pick throws
     * UninitializedPropertyAccessException.
     */
    lateinit var imagesEncodedList: MutableList<String>
    lateinit var imageEncoded: String
    /**
     * Each index i across these lists describes one server row. The builders read subjectNames,
     * userNames, files, labels, remarks and publishDatetimes at the same i, so those lists must
     * stay aligned.
     */
    var classInfoList: ArrayList<String> = ArrayList();
    var startDates: ArrayList<String> = ArrayList();
    var publishDatetimes: ArrayList<String> = ArrayList();
    var endDates: ArrayList<String> = ArrayList();
    var files: ArrayList<String> = ArrayList();
    var labels: ArrayList<String> = ArrayList();
    var remarks: ArrayList<String> = ArrayList();
    var subjectNames: ArrayList<String> = ArrayList();
    var userNames: ArrayList<String> = ArrayList();
    /**
     * Replaced by a new list on each non-empty search, so every search starts again from
     * feedItems, the selected tab's rows.
     */
    private var filteredItems: ArrayList<ClassWorkItem> = ArrayList();
    /**
     * Rows of the selected tab with the highest server index first: populateTabsAndList appends to
     * it, and filterBySubject clears and refills it.
     */
    private val feedItems = ArrayList<ClassWorkItem>()
    /**
     * Created and shown in onCreate before any request is sent, so both error listeners and
     * populateTabsAndList can dismiss it.
     */
    lateinit var progressDialog: Dialog
    lateinit var sharedPreference: TeacherPreferences
    /**
     * Permission names split from a comma-separated preference in onCreate; the floating button
     * looks for an exact match among them.
     */
    lateinit var item_permission: Array<String>

    private fun fetchClassWorkList() {
        val queue = Volley.newRequestQueue(this)
        // Empties seven of the row lists before the new response is parsed into them.
        subjectNames.clear()
        classInfoList.clear()
        startDates.clear()
        endDates.clear()
        labels.clear()
        remarks.clear()
        userNames.clear()
        // Every filter value in the query string is empty; the caller's stored credentials travel
        // in getParams instead.
        val url = resources.getString(R.string.url) + "classwork/classworkList"+"?class_id="+""+"&session_id="+""+"&subject_id="+""+"&section="+""
        // Because getParams returns entries, Volley sends this DEPRECATED_GET_OR_POST request as a
        // POST whose form body carries them.
        val request: Request<String> = object : StringRequest(
            Request.Method.DEPRECATED_GET_OR_POST,
            url,
            object : Response.Listener<String> {
                override fun onResponse(response: String) {
                    try {
                        // Expects a JSON array of objects. getString throws on any missing key,
                        // which stops the parse at that row, and populateTabsAndList still runs
                        // with whatever was added.
                        val jsonarray = JSONArray(response)
                        var jsonobject: JSONObject
                        var i = 0
                        while (i < jsonarray.length()) {
                            jsonobject = jsonarray.getJSONObject(i)
                            subjectNames.add(jsonobject.getString("subject_name"));
                            // Joins class, section and session with " / ", e.g. "Seven / A /
                            // Morning".
                            classInfoList.add(jsonobject.getString("class_name")+" / "+jsonobject.getString("section")+" / "+jsonobject.getString("session_name"))
                            labels.add(jsonobject.getString("label"));
                            files.add(jsonobject.getString("file"));
                            startDates.add(jsonobject.getString("start_date"));
                            publishDatetimes.add(jsonobject.getString("publish_datetime"));
                            endDates.add(jsonobject.getString("end_date"));
                            remarks.add(jsonobject.getString("remarks"));
                            userNames.add(jsonobject.getString("user_name"));
                            i++
                        }

                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    // Called outside the try, so even after a parse error the tabs are built and
                    // the dialog is dismissed, possibly with no rows.
                    populateTabsAndList()
                }
            },
            object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError) {
                    // On failure the dialog closes and an indefinite snackbar offers Retry, which
                    // calls this method again with a new request queue.
                    progressDialog.dismiss()
                    val snackbar =
                        Snackbar.make(findViewById<FrameLayout>(R.id.frameLayout), "No network connection", Snackbar.LENGTH_INDEFINITE)
                            .setAction("Retry",
                                View.OnClickListener {
                                    fetchClassWorkList()
                                }
                            )
                    snackbar.show()
                }
            }) {
            override fun getParams(): MutableMap<String, String> {
                val hm: MutableMap<String, String> = HashMap()
                // Reads the stored credentials when Volley builds the request body, not when the
                // request object is created.
                val sharedPreference = TeacherPreferences(this@ClassWorkListView)
                val api_key = sharedPreference.api1
                hm["api_key"] = api_key
                val instituteDatabase = sharedPreference.teacherinstitute_database
                hm["institute_database"] = instituteDatabase
                // user_db gets the same stored value as institute_database.
                val teacherInstituteDatabase = sharedPreference.teacherinstitute_database
                hm["user_db"] = teacherInstituteDatabase
                val userSl = sharedPreference.teacherSlUser
                hm["user_sl"] = userSl
                val hashString = sharedPreference.teacherHashString
                hm["hash_string"] = hashString
                return hm
            }
        }
        // A 5000 ms timeout, one retry and backoff multiplier 1 mean the retry also waits 5000 ms,
        // so there are at most two attempts before onErrorResponse.
        request.setRetryPolicy(
            DefaultRetryPolicy(
                5000,
                1,
                1f
            )
        )
        queue.add(request)
    }

    /**
     * Only this callback's success path starts fetchClassWorkList, so a failure here leaves the
     * list unloaded.
     */
    fun fetchServerDateTime() {
        val queue = Volley.newRequestQueue(this)
        val url =
            resources.getString(R.string.url) + "fetchDateTime"
        val request: Request<String> = StringRequest(
            Request.Method.GET,
            url,
            object : Response.Listener<String> {
                override fun onResponse(response: String) {
                    try {
                        // parse reads from the start of the reply and ignores trailing text, so a
                        // reply with a time after the day yields just the day. Formatting with the
                        // same pattern then writes that day back as yyyy-MM-dd.
                        val simpleDateFormat =SimpleDateFormat("yyyy-MM-dd")
                        val date = simpleDateFormat.parse(response)
                        val outputFormat =SimpleDateFormat("yyyy-MM-dd")
                        val finalDate: String = outputFormat.format(date!!)
                        setCurrentDate(finalDate);
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    // Placed after the try, so a reply that fails to parse still leads to the
                    // classwork request.
                    fetchClassWorkList();
                }
            },
            object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError) {
                    // Only logs the error; unlike the list request, no retry is offered.
                    progressDialog.dismiss()
                    Log.w("show1", "onErrorResponse: " + error.message);
                }
            })
        queue.add(request)
    }

    fun setCurrentDate(finalDate: String) {
        // the server date is not kept
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Request code 1 with RESULT_OK and an intent handles picked images; any other code, a
        // cancel or a null intent shows the toast below.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
            imagesEncodedList = ArrayList()
            // A single pick arrives in getData; several picks arrive in clipData instead.
            if (data.getData() != null) {
                val mImageUri = data.getData()
                // Queries the DATA column for a file path; the !! means a null cursor throws
                // NullPointerException.
                val cursor: Cursor? = contentResolver.query(
                    mImageUri!!,
                    filePathColumn, null, null, null
                )
                cursor!!.moveToFirst()
                val columnIndex: Int = cursor.getColumnIndex(filePathColumn[0])
                // For a single pick the path goes only to imageEncoded, and imagesEncodedList
                // stays the empty list created above.
                imageEncoded = cursor.getString(columnIndex)
                cursor.close()
                val mArrayUri: MutableList<Uri> = ArrayList()
                mArrayUri.add(mImageUri)
            } else {
                if (data.getClipData() != null) {
                    val mClipData = data.clipData
                    val mArrayUri: MutableList<Uri> = ArrayList()
                    // Each clip item is queried the same way and its path appended, so
                    // imagesEncodedList ends with one path per selected image, in clip order.
                    for (i in 0 until mClipData!!.itemCount) {
                        val item = mClipData.getItemAt(i)
                        val uri: Uri = item.getUri()
                        mArrayUri.add(uri)
                        // Get the cursor
                        val cursor =
                            contentResolver.query(uri, filePathColumn, null, null, null)
                        // Move to first row
                        cursor!!.moveToFirst()
                        val mColumnIndex: Int = cursor.getColumnIndex(filePathColumn[0])
                        imageEncoded = cursor.getString(mColumnIndex)
                        cursor.close()

                        imagesEncodedList.add(imageEncoded)
                    }
                    Log.v("LOG_TAG", "Selected Images  " + mArrayUri.size)
                }
            }
        } else {
            // show this if no image is selected
            Toast.makeText(this, "You haven't picked Image", Toast.LENGTH_LONG)
                .show()
        }


        super.onActivityResult(requestCode, resultCode, data)
    }



    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super so the left-to-right slide plays as this activity finishes, the reverse
        // of the slide used when opening ClassworkAddNew.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
    }

    override fun onCreate( savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_class_work_list_view)
        sharedPreference = TeacherPreferences(this)
        val permissionStr = sharedPreference.teacherPermisssionList
        val p = Regex(",")
        // Kotlin Regex.split with limit 0 has no limit and keeps empty parts, so an empty
        // preference gives one empty entry and "A,B" gives two. Spaces around names are kept.
        item_permission = p.split(permissionStr, 0).toTypedArray()
        progressDialog = Dialog(this)
        progressDialog.setContentView(R.layout.progatilayout)
        progressDialog.getWindow()!!
            .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        progressDialog.setCancelable(false)
        // Not cancelable, so it stays up until populateTabsAndList or an error listener dismisses
        // it.
        progressDialog.show()
        val editText = findViewById<EditText>(R.id.searchEditText)
        editText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Fires on every keystroke, and each call filters feedItems afresh.
                filterBySearchQuery(s.toString())
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Starts the request chain: server date, then classwork list, then tabs and rows.
        fetchServerDateTime()
        findViewById<com.google.android.material.floatingactionbutton.FloatingActionButton>(R.id.fab).setVisibility(
            View.VISIBLE
        )
        findViewById<com.google.android.material.floatingactionbutton.FloatingActionButton>(R.id.fab).setOnClickListener(
            View.OnClickListener {
                var notified = false;
                // notified ends true only when no entry matches, because each non-matching entry
                // sets it and a match resets it and breaks. E.g. ["View Classwork", "Create New
                // Classwork"] opens the screen, while ["View Classwork"] shows "No permission".
                // Split always yields at least one entry, so an empty preference also shows the
                // snackbar.
                for (item in item_permission) {
                    // The match is exact and case-sensitive, so " Create New Classwork" with a
                    // leading space from "A, Create New Classwork" does not match.
                    if (item.equals("Create New Classwork")) {
                        val intent = Intent()
                        intent.setClass(this@ClassWorkListView, ClassworkAddNew::class.java)
                        startActivity(intent)
                        overridePendingTransition(
                            R.anim.slide_from_right,
                            R.anim.slide_to_left
                        )
                        notified = false;
                        break;
                    }
                    notified = true;
                }
                if (notified) {
                        val snackbar = Snackbar.make(
                            findViewById<FrameLayout>(R.id.frameLayout), "No permission", Snackbar.LENGTH_LONG
                        )

                    // Colours the snackbar background and centres its text.
                    val sbView: View = snackbar.getView()
                    sbView.setBackgroundColor(Color.parseColor("#FF7F50"))
                    val textView = sbView.findViewById<View>(R.id.snackbar_text) as TextView
                    textView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER)
                    snackbar.show()
                }
            })
  }

    /**
     * A row passes when its subject or user name contains the typed text, in any letter case. For
     * example, "ma" passes the subject "Math", but "math homework" does not. The search runs over
     * the rows of the selected tab.
     */
    fun filterBySearchQuery(query:String?) {
        Log.i("show1", "onSearchQueryChanged");

        try {
            // An empty or null query returns without touching the adapter, so the last shown list
            // stays on screen.
            if (!TextUtils.isEmpty(query)) {
                Log.i("show1", "call search activety");
                filteredItems = ArrayList<ClassWorkItem>();
                val qt = query!!
                for (i in 0 until feedItems.size) {
                    // check whether the subject or user name contains the query
                    if (feedItems.get(i).subjectName.lowercase(Locale.getDefault()).indexOf(qt.lowercase(Locale.getDefault())) != -1 || feedItems.get(i).userName.lowercase(Locale.getDefault()).indexOf(
                            qt.lowercase(Locale.getDefault())) != -1) {
                        // This second test trims spaces and control characters from both sides,
                        // but a row must pass both tests. So the query " ma" fails against "Math",
                        // because the untrimmed indexOf finds nothing.
                        if (feedItems.get(i).subjectName.lowercase(Locale.getDefault()).trim { it <= ' ' }.contains(qt.lowercase(Locale.getDefault()).trim { it <= ' ' }) ||
                            feedItems.get(i).userName.lowercase(Locale.getDefault()).trim { it <= ' ' }.contains(qt.lowercase(Locale.getDefault()).trim { it <= ' ' })) {
                            filteredItems.add(feedItems.get(i))
                        }
                    }
                }
                // A new adapter over filteredItems replaces the tab's adapter, and feedItems
                // itself is not changed.
                val adapter = ClassWorkAdapter(filteredItems, this)
                findViewById<RecyclerView>(R.id.questionListView).setHasFixedSize(true)
                findViewById<RecyclerView>(R.id.questionListView).setLayoutManager(
                    LinearLayoutManager(
                        this
                    )
                )
                findViewById<RecyclerView>(R.id.questionListView).setAdapter(adapter)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

@SuppressLint("SimpleDateFormat")
    fun populateTabsAndList() {
        try {

            // "All" is added first, and TabLayout selects the first tab added. The listener is
            // attached later, so no filterBySubject call happens for this initial selection.
            val tab: com.google.android.material.tabs.TabLayout.Tab = findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout).newTab()
            tab.setText("All")
            findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout).addTab(tab)
            // distinct keeps first-seen order, so subjects Math, Art, Math give the tabs All,
            // Math, Art.
            var subjects: MutableList<String?> =
                subjectNames.distinct().toMutableList<String?>()

            for (subject in subjects) {
                val tab: com.google.android.material.tabs.TabLayout.Tab = findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout).newTab()
                tab.setText(subject)
                findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout).addTab(tab)
            }
            findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object :  TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: com.google.android.material.tabs.TabLayout.Tab) {
                }

                override fun onTabUnselected(tab: com.google.android.material.tabs.TabLayout.Tab) {
                }

                override fun onTabSelected(tab: com.google.android.material.tabs.TabLayout.Tab) {
                    filterBySubject(tab.text.toString());

                }
            })
             // Dismissed before the rows are built, so an exception while building rows leaves it
             // closed.
             progressDialog.dismiss()
            Log.i("show1",remarks.toString())
            // Walks the indices from last to first, so server rows A, B, C are listed C, B, A.
            for (i in subjectNames.size - 1 downTo 0) {


                Log.i("show1 i",i.toString())
                val item = ClassWorkItem()
                item.subjectName = subjectNames.get(i)
                item.userName = userNames.get(i)
                // An empty file path becomes null; any other path gets the base url string put in
                // front, e.g. "uploads/x.pdf" becomes that base followed by "uploads/x.pdf".
                if(files.get(i).isEmpty())
                    item.file = null
                else
                    item.file = resources.getString(R.string.url) + files.get(i)
                item.label = labels.get(i)
                item.remarks = remarks.get(i)
                val simpleDateFormat =
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                // A time that does not parse leaves the row without one, and the rows after it
                // are still listed.
                val date2 = simpleDateFormat.parse(
                    publishDatetimes.get(i), ParsePosition(0)
                )

                // Stored as epoch milliseconds in text, rounded down to a whole second: 12345 ms
                // becomes "12000".
                item.publishDatetime = if (date2 == null) "" else ((date2.time / 1000L) * 1000).toString()
                feedItems.add(item)
            }

            // The adapter holds feedItems itself, which filterBySubject later clears and refills.
            val adapter = ClassWorkAdapter(feedItems, this@ClassWorkListView)
            findViewById<RecyclerView>(R.id.questionListView).setHasFixedSize(true)
            findViewById<RecyclerView>(R.id.questionListView).setLayoutManager(LinearLayoutManager(this@ClassWorkListView))
            findViewById<RecyclerView>(R.id.questionListView).setAdapter(adapter)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun filterBySubject(subjectName: String) {
        // Clears the list held by the current adapter, then rebuilds it and sets a new adapter
        // over it.
        feedItems.clear();
        // "All" is compared literally with the tab text. Any other text shows only the rows whose
        // subject equals it exactly, case included.
        if (subjectName.equals("All")) {
            for (i in subjectNames.size - 1 downTo 0) {
                val item = ClassWorkItem()
                item.subjectName = subjectNames.get(i)
                item.userName = userNames.get(i)
                if(files.get(i).isEmpty())
                    item.file = null
                else
                    item.file = resources.getString(R.string.url) + files.get(i)
                item.label = labels.get(i)
                item.remarks = remarks.get(i)
                val simpleDateFormat =
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                // A time that does not parse leaves the row without one instead of throwing.
                val date2 = simpleDateFormat.parse(
                    publishDatetimes.get(i), ParsePosition(0)
                )

                item.publishDatetime = if (date2 == null) "" else ((date2.time / 1000L) * 1000).toString()
                feedItems.add(item)
            }

            val adapter = ClassWorkAdapter(feedItems, this)
            findViewById<RecyclerView>(R.id.questionListView).setHasFixedSize(true)
            findViewById<RecyclerView>(R.id.questionListView).setLayoutManager(LinearLayoutManager(this))
            findViewById<RecyclerView>(R.id.questionListView).setAdapter(adapter)
        } else {
            // Uses the same reverse order as the "All" case, keeping only the matching rows.
            for (i in subjectNames.size - 1 downTo 0) {
                if (subjectName.equals(subjectNames.get(i))) {
                    val item = ClassWorkItem()
                    item.subjectName = subjectNames.get(i)
                    item.userName = userNames.get(i)
                    if(files.get(i).isEmpty())
                        item.file = null
                    else
                        item.file = resources.getString(R.string.url) + files.get(i)
                    item.label = labels.get(i)
                    item.remarks = remarks.get(i)
                    val simpleDateFormat =
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val date2 = simpleDateFormat.parse(
                        publishDatetimes.get(i), ParsePosition(0)
                    )

                    item.publishDatetime = if (date2 == null) "" else ((date2.time / 1000L) * 1000).toString()
                    feedItems.add(item)
                }
            }
            val adapter = ClassWorkAdapter(feedItems, this)
            findViewById<RecyclerView>(R.id.questionListView).setHasFixedSize(true)
            findViewById<RecyclerView>(R.id.questionListView).setLayoutManager(LinearLayoutManager(this))
            findViewById<RecyclerView>(R.id.questionListView).setAdapter(adapter)
        }
    }

}
