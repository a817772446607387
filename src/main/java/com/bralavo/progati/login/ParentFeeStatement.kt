/*
 * Shows a student's fee payment history. The header is filled from stored preferences, then a
 * Volley request fetches a JSON array of payments, and each entry becomes one inflated row in the
 * payment list. A grand total is built up as the rows are added. Three parallel lists hold the
 * date, receipt number and amount at the same index, and fetchFees runs from onCreate and again
 * from the error snackbar's Retry action.
 */
package com.bralavo.progati.login

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.bralavo.android.login.R
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.material.snackbar.Snackbar
import org.json.JSONArray

class ParentFeeStatement : AppCompatActivity() {
    /**
     * Kept parallel to receiptnoList and amountList: entry i of each comes from the same JSON
     * object, and fetchFees clears all three before it sends a request.
     */
    val paymentdateList = ArrayList<String>()
    val receiptnoList = ArrayList<String>()
    val amountList = ArrayList<String>()


    /**
     * Sum of the amounts rendered so far, since each row adds its own amount; rows of "500" and
     * "250" give 750.
     */
    var total = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parent_fee_statement)
        val oss = TeacherPreferences(this@ParentFeeStatement)
        val school_name = findViewById<TextView>(R.id.schoolName)
        school_name.text = oss.schoolName
        val student_name = findViewById<TextView>(R.id.studentName)
        student_name.text = oss.studentName
        val admission_no = findViewById<TextView>(R.id.idAdmSl)
        // Joins the id and the admission serial, so an id of 12 and a serial of 7 read "ID/Adm Sl
        // : 12 / 7".
        admission_no.text = "ID/Adm Sl : " + oss.studentId + " / " + oss.admissionSl
        val student_class = findViewById<TextView>(R.id.classStudent)
        student_class.text = oss.className
        val student_section = findViewById<TextView>(R.id.sectionStudent)
        student_section.text = oss.section

        val roll_no = findViewById<TextView>(R.id.rollStudent)
        roll_no.text = oss.roll
        fetchFees()

        val back = findViewById<ImageView>(R.id.back)
        back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)

            }
        })
    }

    private fun fetchFees() {
        val requestQueue: RequestQueue
        requestQueue = Volley.newRequestQueue(this)
        paymentdateList.clear()
        receiptnoList.clear()
        amountList.clear()
        val oss = TeacherPreferences(this@ParentFeeStatement)
        // Student, section, session and class ids travel in the query string, while the
        // credentials are sent separately through getParams.
        val url = resources.getString(R.string.url) + "studentFeeSubmission/fullPaymentDetailsByStudentId?student_id=" + oss.studentId + "&section=" + oss.section + "&session_id=" + oss.sessionId + "&class_id=" + oss.classId


        val stringRequest: StringRequest
        // Because getParams returns a non-empty map, Volley sends this deprecated method as a POST
        // whose body carries those fields.
        stringRequest = object : StringRequest(Request.Method.DEPRECATED_GET_OR_POST, url, Response.Listener { response ->
            try {
                val array = JSONArray(response)

                // A missing key or a response that is not an array throws into the catch below,
                // which only logs it; rendering then goes on with whatever the lists already hold.
                for (i in 0 until array.length()) {
                    val `object` = array.getJSONObject(i)
                    paymentdateList.add(`object`.getString("payment_date"))
                    receiptnoList.add(`object`.getString("reciept_no"))
                    amountList.add(`object`.getString("amount"))
                }


            } catch (e: Exception) {
                e.printStackTrace()
            }

            val inflater = this@ParentFeeStatement.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val rows = arrayOfNulls<View>(paymentdateList.size)
            for (j in paymentdateList.indices) {


                // Each payment gets its own inflated row, and its serial is the 1-based position,
                // so the first payment is numbered 1.
                rows[j] = inflater.inflate(R.layout.parent_fee_statement, null)

                val serial_no = rows[j]!!.findViewById<TextView>(R.id.sl)
                serial_no.text = (j + 1).toString()

                val payment_date = rows[j]!!.findViewById<TextView>(R.id.date)
                payment_date.text = paymentdateList[j]

                val receipt_no = rows[j]!!.findViewById<TextView>(R.id.receipt)
                receipt_no.text = receiptnoList[j]

                val amount = rows[j]!!.findViewById<TextView>(R.id.amountfee)
                amount.text = amountList[j]



                val layout = findViewById<LinearLayout>(R.id.paymentList)
                layout.addView(rows[j])
                // The amount string is parsed as an Int for the total, while the row itself shows
                // the raw text.
                total = total + amountList[j].toInt()

            }

            val tot_paid = findViewById<TextView>(R.id.grandTotal)
            // With an empty array no rows are added, and the total shows its current value, which
            // is 0 on a first load.
            tot_paid.text = total.toString()

        }, Response.ErrorListener {
            // Any Volley error, including a timeout, is reported as a missing connection, and the
            // snackbar stays until Retry reruns fetchFees from the start.
            val snackbar = Snackbar.make(this@ParentFeeStatement.findViewById<ConstraintLayout>(R.id.rootLayout), "No network connection", Snackbar.LENGTH_INDEFINITE)
            snackbar.setAction("Retry") {
                fetchFees()
            }
            snackbar.show()
        }) {

            // Volley calls this when it builds the request body; the same stored value fills both
            // institute_database and user_db.
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()// gets POST data

                val oss = TeacherPreferences(this@ParentFeeStatement)

                params["api_key"] = oss.api1
                params["institute_database"] = oss.chooseStudentUserdb
                params["user_db"] = oss.chooseStudentUserdb
                params["user_sl"] = oss.parentUser_sl
                params["hash_string"] = oss.chooseStudenthash_string
                return params
            }
        }


        // Sets a 5 s timeout with one retry; a backoff multiplier of 1 doubles the timeout, so the
        // retry waits 10 s.
        stringRequest.setRetryPolicy(DefaultRetryPolicy(5000, 1, 1.0f))
        requestQueue.add(stringRequest)


    }

}
