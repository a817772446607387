/*
 * Shows the students who still owe fees for one class, section, session and fee selection, using
 * ids passed in the launch extras. loadDefaulters POSTs those ids, with credentials from
 * AppPreferences, and reads five JSON arrays from the reply into parallel lists. It then works out
 * each student's due amount from the first payable, hostel and transport totals minus what the
 * student paid. The rows go to StudentDefaulterAdapter in the dataList view. A failed request
 * shows a Snackbar whose Retry repeats the whole load. onCreate must set the lateinit ids before
 * the first load, because the URL is built from them.
 */
package com.bralavo.progati.login

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ListAdapter
import android.widget.ListView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.bralavo.android.login.R
import com.android.volley.AuthFailureError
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
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class StudentDefaulterListShow : AppCompatActivity(){
    /**
     * studentNames, fatherNames, mobiles, studentIds, isHostel and isTransport are filled
     * together, one entry per student from data1. The same index in each list refers to the same
     * student.
     */
    private val studentNames = ArrayList<String>()
    private val fatherNames = ArrayList<String>()
    private val mobiles = ArrayList<String>()
    /**
     * Replaced with a fresh list on every successful response and handed to a new adapter.
     */
    private var studentDefaulterList: MutableList<studentDefaulterListItem>? = null
    /**
     * Kept between failures. If the error matches none of the handled Volley types, the Snackbar
     * shows whatever message was stored last.
     */
    var errorMessage = ""
    private val studentIds = ArrayList<String>()
    private val categoryData = ArrayList<String>()
    private val paidAmountTotals = ArrayList<String>()
    /**
     * Parallel to categoryData and paidAmountTotals, from data2. A student's paid row is found by
     * looking up its id here.
     */
    private val paidStudentIds = ArrayList<String>()
    private val hostelCategoryIds = ArrayList<String>()
    private val hostelParticularIds = ArrayList<String>()
    /**
     * Parallel to hostelCategoryIds and hostelParticularIds. Only the entry at index 0 is used in
     * the due calculation, as with the payable and transport totals.
     */
    private val totalHostelPayableAmounts = ArrayList<String>()
    private val payableCategoryIds = ArrayList<String>()
    private val payableParticularIds = ArrayList<String>()
    private val totalParticularAmounts = ArrayList<String>()
    private val transportTotalAmounts = ArrayList<String>()
    private val isHostel = ArrayList<String>()
    private val isTransport = ArrayList<String>()
    private val transportCategoryIds = ArrayList<String>()
    private val transportParticularIds = ArrayList<String>()
    /**
     * Both are filled per entry of studentIds, in the same order.
     */
    private val dueAmounts = ArrayList<String>()
    private val feeDetails = ArrayList<String>()
    private var intentExtras: Bundle = Bundle()
    /**
     * These are set from the intent in onCreate. Reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var classId: String
    lateinit var sessionId: String
    lateinit var collectionId: String
    lateinit var categoryId: String
    lateinit var particularId: String
    lateinit var section: String

    /**
     * Builds and queues one POST request. The success listener parses the reply, computes dues and
     * binds the list. The error listener offers a retry that calls this method again.
     */
    private fun loadDefaulters() {
        val queue: RequestQueue = Volley.newRequestQueue(this)
        // The filter ids go in the query string, while the credentials travel in the POST body
        // built by getParams.
        val url =
        resources.getString(R.string.url) + "studentDueList/studentPaymentList?class_id=" + classId + "&section=" + section + "&session_id=" + sessionId + "&collection_id=" + collectionId + "&category_id=" + categoryId + "&particular_id=" + particularId
        // Emptied before each request so a retry does not append to earlier results. feeDetails
        // and dueAmounts are cleared inside the success listener instead.
        studentNames.clear()
        fatherNames.clear()
        mobiles.clear()
        studentIds.clear()
        categoryData.clear()
        paidAmountTotals.clear()
        paidStudentIds.clear()
        isHostel.clear()
        isTransport.clear()
        hostelCategoryIds.clear()
        hostelParticularIds.clear()
        totalHostelPayableAmounts.clear()
        totalParticularAmounts.clear()
        payableCategoryIds.clear()
        payableParticularIds.clear()
        transportTotalAmounts.clear()
        transportCategoryIds.clear()
        transportParticularIds.clear()
        val stringRequest = object : StringRequest(Request.Method.POST, url, Response.Listener<String> { response ->
            var i: Int
            Log.i("show1", response)
            try {
                val reply: JSONObject = JSONObject(response)
                var data: String = reply.getString("data1")
                var jsonArray: JSONArray = JSONArray(data)
                i = 0
                while (i < jsonArray.length()) {
                    var jsonObject: JSONObject = jsonArray.getJSONObject(i)
                    // The display name carries the id in brackets, for example "Name (105)".
                    studentNames.add(jsonObject.getString("student_name") + " (" + jsonObject.getString("student_id") + ")")
                    studentIds.add(jsonObject.getString("student_id"))
                    isTransport.add(jsonObject.getString("is_transport"))
                    isHostel.add(jsonObject.getString("is_hostel"))
                    fatherNames.add(jsonObject.getString("father_name"))
                    // First non-empty number: own, guardian, father, else mother
                    if (jsonObject.getString("mobile") != "") {
                        mobiles.add(jsonObject.getString("mobile"))
                    } else if (jsonObject.getString("guardian_mobile") != "") {
                        mobiles.add(jsonObject.getString("guardian_mobile"))
                    } else if (jsonObject.getString("father_mobile") != "") {
                        mobiles.add(jsonObject.getString("father_mobile"))
                    } else {
                        // Added even when empty, so mobiles stays the same length as studentNames.
                        mobiles.add(jsonObject.getString("mother_mobile"))
                    }
                    i++
                }
                // data2 holds the paid rows, keyed by student_id, and may have fewer rows than
                // data1.
                data = reply.getString("data2")
                jsonArray = JSONArray(data)
                i = 0
                while (i < jsonArray.length()) {
                    var jsonObject: JSONObject = jsonArray.getJSONObject(i)
                    categoryData.add(jsonObject.getString("category_data"))
                    paidAmountTotals.add(jsonObject.getString("paid_amount_total"))
                    paidStudentIds.add(jsonObject.getString("student_id"))
                    i++
                }
                data = reply.getString("total_hostel_payable_amount")
                jsonArray = JSONArray(data)
                i = 0
                while (i < jsonArray.length()) {
                    var jsonObject: JSONObject = jsonArray.getJSONObject(i)
                    totalHostelPayableAmounts.add(jsonObject.getString("total_particular_amount"))
                    hostelParticularIds.add(jsonObject.getString("fee_particular_id"))
                    hostelCategoryIds.add(jsonObject.getString("fee_category_id"))
                    i++
                }
                data = reply.getString("total_payable_amount")
                jsonArray = JSONArray(data)
                i = 0
                while (i < jsonArray.length()) {
                    var jsonObject: JSONObject = jsonArray.getJSONObject(i)
                    totalParticularAmounts.add(jsonObject.getString("total_particular_amount"))
                    payableCategoryIds.add(jsonObject.getString("fee_category_id"))
                    payableParticularIds.add(jsonObject.getString("fee_particular_id"))
                    i++
                }
                data = reply.getString("total_transport_payable_amount")
                jsonArray = JSONArray(data)
                i = 0
                while (i < jsonArray.length()) {
                    var jsonObject: JSONObject = jsonArray.getJSONObject(i)
                    transportTotalAmounts.add(jsonObject.getString("total_particular_amount"))
                    transportCategoryIds.add(jsonObject.getString("fee_category_id"))
                    transportParticularIds.add(jsonObject.getString("fee_particular_id"))
                    i++
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            feeDetails.clear()
            dueAmounts.clear()
            var j: Int
            j = 0
            // One entry per student: its paid row, if any, gives its fee details and what it paid.
            while (j < studentIds.size) {
                // indexOf returns the first matching paid row, or -1 when the student has paid
                // nothing. That gives an empty fee detail and a paid total of 0.
                i = paidStudentIds.indexOf(studentIds[j])
                feeDetails.add(if (i < 0) "" else categoryData[i])
                var paidAmountTotal: Int = if (i < 0) 0 else paidAmountTotals[i].toInt()
                var dueAmount: Int
                // This needs at least one entry in each total list read below and integer strings
                // everywhere; otherwise it throws. Example: payable 5000, paid 3000, hostel flag
                // "1" with hostel total 2000, transport flag "0" gives 5000 - 3000 + 2000 = 4000.
                dueAmount = totalParticularAmounts[0].toInt() - paidAmountTotal
                // Only the exact string "1" adds the charge; any other flag value adds nothing.
                if (isHostel[j] == "1") {
                    dueAmount += totalHostelPayableAmounts[0].toInt()
                }
                if (isTransport[j] == "1") {
                    dueAmount += transportTotalAmounts[0].toInt()
                }
                dueAmounts.add(dueAmount.toString())
                j++
            }
            studentDefaulterList = ArrayList()
            (studentDefaulterList as ArrayList<studentDefaulterListItem>).clear()
            var studentDefaulterListItem: studentDefaulterListItem?
            i = 0
            while (i < studentNames.size) {
                // When either derived list is empty, the row gets empty fee details and a due of
                // "0" instead of indexing into them.
                if (feeDetails.size == 0 || dueAmounts.size == 0) {
                    studentDefaulterListItem = studentDefaulterListItem(
                        studentNames[i], fatherNames[i], mobiles[i], "", "0"
                    )
                } else {
                    studentDefaulterListItem = studentDefaulterListItem(
                        studentNames[i], fatherNames[i], mobiles[i], feeDetails[i], dueAmounts[i]
                    )
                }
                (studentDefaulterList as ArrayList<studentDefaulterListItem>).add(
                    studentDefaulterListItem
                )
                i++
            }
            // A new adapter is set on each success, replacing whatever the ListView showed before.
            var studentDefaulterAdapter: ListAdapter = StudentDefaulterAdapter(
                applicationContext, studentDefaulterList as ArrayList<studentDefaulterListItem>
            )
            var listView: ListView = findViewById<ListView>(R.id.dataList)
            listView.adapter = studentDefaulterAdapter
        }, Response.ErrorListener { volleyError ->
            if (volleyError is NetworkError) {
                errorMessage = "Cannot connect to Internet..."
            } else if (volleyError is ServerError) {
                errorMessage = "The server could not be found."
            } else if (volleyError is AuthFailureError) {
                errorMessage = "Cannot connect to Internet..."
            } else if (volleyError is ParseError) {
                errorMessage = "Parsing error!"
            } else if (volleyError is NoConnectionError) {
                errorMessage = "Cannot connect to Internet..."
            } else if (volleyError is TimeoutError) {
                errorMessage = "Connection TimeOut!"
            }
            // LENGTH_INDEFINITE keeps the bar visible until dismissed. Retry calls loadDefaulters,
            // which creates another request queue and clears the lists again.
            val defaulterListlayout: ConstraintLayout = findViewById(R.id.defaulterListLayout)
            val snackbar = Snackbar.make(defaulterListlayout, errorMessage, BaseTransientBottomBar.LENGTH_INDEFINITE);
            snackbar.setAction("Retry", View.OnClickListener { loadDefaulters() })
            snackbar.show()
        }) {
            // Volley calls this when building the request body, so the preference values are read
            // at send time and sent form-encoded.
            override fun getParams(): MutableMap<String, String> {
                val params: MutableMap<String, String> = HashMap()
                val appPreferences = AppPreferences(this@StudentDefaulterListShow)

                val user_sl = appPreferences.teacherSlUser
                params.put("user_sl", user_sl)

                val user_db = appPreferences.teacherinstitute_database
                params.put("user_db", user_db)

                val hash_string = appPreferences.teacherHashString
                params.put("hash_string", hash_string)

                val api_key = appPreferences.api1
                params.put("api_key", api_key)

                return params
            }
        }
        // The request runs in the background, and both listeners are delivered on the main thread,
        // where findViewById and the Snackbar can be used.
        queue.add(stringRequest)
    }

    /**
     * Takes a View so it can serve as an XML onClick handler. It closes the screen with a
     * slide-right animation.
     */
    public fun backbutton(v:View){
        super@StudentDefaulterListShow.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_defaulter_list_show)

        // Each !! throws if the activity starts without extras or without one of these keys,
        // before any request is made.
        intentExtras = getIntent().getExtras()!!
        classId = intentExtras.getString("class_id")!!
        sessionId = intentExtras.getString("session_id")!!
        collectionId = intentExtras.getString("collection_id")!!
        categoryId = intentExtras.getString("category_id")!!
        particularId = intentExtras.getString("particular_id")!!
        section = intentExtras.getString("section")!!

        // The first load, run once the ids it needs are set.
        loadDefaulters()
    }

}
