/*
 * Shows the finance receipts created on one day as an expandable list, fetched from the server by
 * two chained POST requests. loadDailyReports fetches the receipts for the date held in calendar
 * and fills parallel lists, then calls loadFineDetails. That method fetches the fines for the same
 * date and then calls buildExpandableList, which adds each fine to its receipt's total and hands
 * the lists to ExpandableReportAdapter. Both requests send the same teacher credentials from
 * TeacherPreferences as form parameters. A network error shows an indefinite snackbar instead of
 * continuing the chain.
 */
package com.bralavo.progati.login

import android.os.Bundle
import android.text.format.DateFormat
import android.util.Log
import android.view.View
import android.widget.ExpandableListView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bralavo.android.login.R
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.material.snackbar.Snackbar
import org.json.JSONArray
import org.json.JSONException
import java.util.Calendar
import java.util.GregorianCalendar

class DaliyReport : AppCompatActivity() {

    lateinit var expandableListView: ExpandableListView

    lateinit var adapter: ExpandableReportAdapter

    lateinit var headerList: MutableList<String>

    lateinit var childMap: HashMap<String, List<String>>

    /**
     * The receipt lists are parallel: entries at the same index describe one receipt from the
     * daily-report response, in response order.
     */
    val receiptNos: ArrayList<String> = ArrayList()
    val studentInfos: ArrayList<String> = ArrayList()
    val academicInfos: ArrayList<String> = ArrayList()
    val studentNames: ArrayList<String> = ArrayList()
    val userNames: ArrayList<String> = ArrayList()
    /**
     * Holds each receipt's amount as text. It starts as paid minus discount and is later raised by
     * matching fines in buildExpandableList.
     */
    val totalAmounts: ArrayList<String> = ArrayList()

    /**
     * These are parallel lists from the fines response. A fine is linked to a receipt only when
     * the receipt number strings are equal.
     */
    val fineReceiptNos: ArrayList<String> = ArrayList()
    val fineAmounts: ArrayList<String> = ArrayList()
    val discountAmounts: ArrayList<String> = ArrayList()

    fun loadDailyReports() {
        // Instantiate the RequestQueue.
        val queue = Volley.newRequestQueue(this)

        // The date goes into the query string as dd-MM-yyyy and created_by is left empty. The
        // credentials travel in the POST body built by getParams.
        val url = resources.getString(R.string.url) + "financeDailyReports/fullFinanceDataDetails?genarate_date=" + DateFormat.format("dd-MM-yyyy", calendar) + "&created_by="
        Log.i("show1", url)
        studentNames.clear()
// Request a string response from the provided URL.
        val stringRequest = object : StringRequest(Request.Method.POST, url,
                Response.Listener<String> { response ->
                    Log.i("show1", response)


                    // A JSONException stops the loop, but rows already added stay, and
                    // loadFineDetails still runs because it sits after the catch.
                    try {
                        val arr = JSONArray(response)
                        for (i in 0 until arr.length()) {
                            val obj = arr.getJSONObject(i)
                            receiptNos.add(obj.getString("reciept_no"))
                            studentInfos.add(obj.getString("student_info"))
                            academicInfos.add(obj.getString("student_academic_info"))
                            studentNames.add(obj.getString("student_name"))
                            userNames.add(obj.getString("user_name"))
                            // getInt reads both amounts as integers. For example, paid_amount 500
                            // and discount_amount 50 store "450".
                            totalAmounts.add((obj.getInt("paid_amount") - obj.getInt("discount_amount")).toString())
                        }
                    } catch (e1: JSONException) {
                        e1.printStackTrace()
                    }



                    // The fines request starts only after the receipts are parsed, so
                    // buildExpandableList sees both sets of data.
                    loadFineDetails()

                },
                Response.ErrorListener {
                    // The snackbar is anchored on the expandable list view, and the !! throws if
                    // the layout has no view with that id.
                    val snackbarView: View? = findViewById(R.id.daliyReport)
                    val snackbar = Snackbar
                            .make(snackbarView!!, "No network connection", Snackbar.LENGTH_INDEFINITE)
                    snackbar.setAction("Retry", RetryClickListener)
                    snackbar.show()
                }) {
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                // Add your parameters in the params map


                val sharedPreference = TeacherPreferences(this@DaliyReport)

                // Each !! throws a NullPointerException when the stored preference value is null.
                val user_sl = sharedPreference!!.teacherSlUser
                params.put("user_sl", user_sl!!)

                val user_db = sharedPreference!!.teacherinstitute_database

                params.put("user_db", user_db!!)

                val hash_string = sharedPreference!!.teacherHashString

                params.put("hash_string", hash_string!!)

                val api1 = sharedPreference!!.api1
                params.put("api_key", api1!!)
                return params

            }
        }

// Add the request to the RequestQueue.
        queue.add(stringRequest)
    }

    public fun loadFineDetails() {
        // Instantiate the RequestQueue.
        val queue = Volley.newRequestQueue(this)

        // Uses the same date format and credentials as loadDailyReports, so the fines belong to
        // the receipts of the same day.
        val url = resources.getString(R.string.url) + "financeDailyReports/fullFinesDetails?genarate_date=" + DateFormat.format("dd-MM-yyyy", calendar) + "&created_by="
        Log.i("show1", url)
// Request a string response from the provided URL.
        val stringRequest = object : StringRequest(Request.Method.POST, url,
                Response.Listener<String> { response ->
                    Log.i("show1", response)


                    try {
                        val arr = JSONArray(response)
                        for (i in 0 until arr.length()) {
                            val obj = arr.getJSONObject(i)
                            fineReceiptNos.add(obj.getString("reciept_no"))
                            fineAmounts.add(obj.getString("fine_amount"))
                            discountAmounts.add(obj.getString("discount_amount"))
                        }
                    } catch (e1: JSONException) {
                        e1.printStackTrace()
                    }

                    // Runs even after a parse error, using whatever fine rows were read.
                    buildExpandableList()

                },
                Response.ErrorListener {
                    val snackbarView: View? = findViewById(R.id.daliyReport)
                    val snackbar = Snackbar
                            .make(snackbarView!!, "No network connection", Snackbar.LENGTH_INDEFINITE)
                    snackbar.setAction("Retry", FineRetryClickListener)
                    snackbar.show()
                }) {
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                // Add your parameters in the params map


                val sharedPreference = TeacherPreferences(this@DaliyReport)

                val user_sl = sharedPreference!!.teacherSlUser
                params.put("user_sl", user_sl!!)

                val user_db = sharedPreference!!.teacherinstitute_database

                params.put("user_db", user_db!!)

                val hash_string = sharedPreference!!.teacherHashString

                params.put("hash_string", hash_string!!)

                val api1 = sharedPreference!!.api1
                params.put("api_key", api1!!)
                return params

            }
        }

// Add the request to the RequestQueue.
        queue.add(stringRequest)
    }

    /**
     * Set to the current moment in onCreate, before any request reads it. The day buttons change
     * it in place.
     */
    lateinit var calendar: GregorianCalendar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_daliy_report)

        findViewById<ImageView>(R.id.backButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                super@DaliyReport.onBackPressed()
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
            }
        })

        calendar = GregorianCalendar.getInstance() as GregorianCalendar

        findViewById<TextView>(R.id.tvMonth).setText(DateFormat.format("c dd MMMM yyyy", calendar))

        findViewById<TextView>(R.id.tvMonth).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setSelectedDate(Calendar.getInstance())
            }
        })

        // The previous and next buttons only move the date and refresh the label. The report
        // requests run once, from onCreate.
        findViewById<ImageButton>(R.id.ib_prev).setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View) {
                goToPreviousDay()
                updateDateLabel()
            }
        })

        findViewById<ImageButton>(R.id.Ib_next).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                goToNextDay()
                updateDateLabel()
            }
        })

        loadDailyReports()
    }

    fun updateDateLabel() {
        findViewById<TextView>(R.id.tvMonth).setText(DateFormat.format("c dd MMMM yyyy", calendar))
    }

    fun setSelectedDate(calendar: Calendar) {

    }

    protected fun goToNextDay() {
        // On the last day of a month this jumps to day 1 of the next month, so 31 January becomes
        // 1 February. For December, month 12 rolls into January of the next year because
        // GregorianCalendar is lenient by default.
        if (calendar.get(Calendar.DAY_OF_MONTH) == calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            calendar.set(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.getActualMinimum(Calendar.DAY_OF_MONTH))
        } else {
            // Otherwise the day goes up by one, so 14 March becomes 15 March.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1)
        }
    }

    protected fun goToPreviousDay() {
            // The month is moved back before getActualMaximum is read, so the maximum is that of
            // the previous month: 1 March becomes 28 or 29 February. Day 1 exists in every month,
            // so changing the month first cannot overflow the day. For January, month -1 rolls
            // back to December of the prior year through leniency.
            calendar.set(Calendar.DAY_OF_MONTH,
                    if (calendar.get(Calendar.DAY_OF_MONTH) == calendar.getActualMinimum(Calendar.DAY_OF_MONTH)) {
                        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1)
                        calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                    } else {
                        calendar.get(Calendar.DAY_OF_MONTH) - 1
                    })
    }

    private object RetryClickListener : View.OnClickListener {
        override fun onClick(v: View) {
        }
    }

    private object FineRetryClickListener : View.OnClickListener {
        override fun onClick(v: View) {
        }
    }

    public fun buildExpandableList() {
        // Adds each fine to every receipt with the same number, so a receipt total of "450" with a
        // fine of "20" becomes "470". toInt throws NumberFormatException on non-integer text, and
        // nothing here catches it.
        for (i in 0 until fineAmounts.size) {
            for (j in 0 until receiptNos.size) {
                if (fineReceiptNos.get(i) == receiptNos.get(j)) {
                    val add = totalAmounts[j].toInt()
                    totalAmounts.set(j, (add + fineAmounts.get(i).toInt()).toString())
                }
            }
        }

        headerList = ArrayList()

        for (i in 0 until studentNames.size) {
            headerList.add(studentNames.get(i))

        }

        // Every name maps to the same one-entry list instance, and repeated student names collapse
        // into a single key.
        childMap = HashMap()
        var childRows = ArrayList<String>()
        childRows.add(" Text View")
        // Each student name gets its child row, so every receipt expands to its own details.
        for (i in 0 until studentNames.size){
            childMap.put(studentNames.get(i), childRows)
        }

        expandableListView = findViewById(R.id.daliyReport)
        // The adapter receives the parallel lists directly, so they must keep equal length and
        // matching order.
        adapter = ExpandableReportAdapter(this, studentNames, childMap, studentInfos, receiptNos, academicInfos, userNames)

        expandableListView.setAdapter(adapter)

    }
}
