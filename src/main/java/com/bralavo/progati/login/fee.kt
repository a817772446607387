/*
 * Builds the screen in code on the shared module layout: two header lines from TeacherPreferences,
 * then, when showsDue holds, three blank summary lines that fetchDue fills, and finally the
 * receipt rows that fetchReceipts appends. Both fetches go through post, which sends the selected
 * child's credentials as form parameters and hands the raw reply string to a callback. The two
 * replies may arrive in either order. Because the summary lines exist before either request is
 * sent, the receipt rows always sit below them. The open properties showsDue and screenTitle let a
 * subclass drop the summary or rename the screen.
 */
package com.bralavo.progati.login

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.bralavo.android.login.R
import com.google.android.material.snackbar.Snackbar
import org.json.JSONArray
import org.json.JSONObject

/**
 * The selected child's fee status (StudentDashBoard's Fee tile, ParentStudentFeeStatus's Fee
 * Status, and Reciept's back target): what the child's class and session ask, what is paid and
 * what is due, then one row per paid receipt. A row opens Reciept, whose back returns here.
 */
open class fee : AppCompatActivity() {
    /** feeCollection lists the receipts alone. */
    open val showsDue = true
    open val screenTitle = "Fee Status"

    /**
     * The three summary views are assigned only when showsDue is true, and fetchDue, the only code
     * that touches them, runs only in that case.
     */
    lateinit var content: LinearLayout
    lateinit var payableText: TextView
    lateinit var paidText: TextView
    lateinit var dueText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.module_screen)
        findViewById<TextView>(R.id.moduleTitle).text = screenTitle
        findViewById<View>(R.id.back).setOnClickListener { onBackPressed() }
        content = findViewById(R.id.moduleContent)

        val prefs = TeacherPreferences(this)
        addLine(prefs.studentName)
        addLine("Class : " + prefs.className + "   Section : " + prefs.section + "   Roll : " + prefs.roll)
        if (showsDue) {
            payableText = addLine("")
            paidText = addLine("")
            dueText = addLine("")
            // Sent after the blank lines exist, so the reply only has to update their text.
            fetchDue()
        }
        fetchReceipts()
    }

    private fun addLine(text: String): TextView {
        val line = TextView(this)
        line.text = text
        content.addView(line)
        return line
    }

    /**
     * The class's payable totals count the hostel and transport fees only for a child who uses
     * them; paid is the child's paid total.
     */
    private fun fetchDue() {
        val prefs = TeacherPreferences(this)
        val url = resources.getString(R.string.url) + "studentDueList/studentPaymentList?class_id=" + prefs.classId +
                "&section=" + prefs.section + "&session_id=" + prefs.sessionId + "&collection_id=&category_id=&particular_id="
        post(url) { response ->
            try {
                val reply = JSONObject(response)
                // Example: a base total of 5000, a child marked is_hostel "1" with a hostel total
                // of 2000 and is_transport "0", and two data2 rows of 3000 and 1500 for this child
                // give Payable 7000, Paid 4500 and Due 2500.
                var payable = firstTotal(reply, "total_payable_amount")
                val students = JSONArray(reply.getString("data1"))
                for (i in 0 until students.length()) {
                    val student = students.getJSONObject(i)
                    // Student ids are compared as strings, and a child missing from data1 keeps
                    // the base total alone.
                    if (student.getString("student_id") == prefs.studentId) {
                        if (student.getString("is_hostel") == "1") payable += firstTotal(reply, "total_hostel_payable_amount")
                        if (student.getString("is_transport") == "1") payable += firstTotal(reply, "total_transport_payable_amount")
                    }
                }
                var paid = 0
                val payments = JSONArray(reply.getString("data2"))
                for (i in 0 until payments.length()) {
                    val payment = payments.getJSONObject(i)
                    if (payment.getString("student_id") == prefs.studentId) paid += payment.getString("paid_amount_total").toInt()
                }
                payableText.text = "Payable : $payable"
                paidText.text = "Paid : $paid"
                dueText.text = "Due : " + (payable - paid)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The key's value is itself a JSON array encoded as a string, so it is parsed again. Only
     * element 0 is read, and an empty array throws to the caller's catch.
     */
    private fun firstTotal(reply: JSONObject, key: String): Int =
        JSONArray(reply.getString(key)).getJSONObject(0).getString("total_particular_amount").toInt()

    private fun fetchReceipts() {
        val prefs = TeacherPreferences(this)
        val url = resources.getString(R.string.url) + "studentFeeSubmission/fullPaymentDetailsByStudentId?student_id=" +
                prefs.studentId + "&section=" + prefs.section + "&session_id=" + prefs.sessionId + "&class_id=" + prefs.classId
        post(url) { response ->
            try {
                val receipts = JSONArray(response)
                for (i in 0 until receipts.length()) {
                    val receipt = receipts.getJSONObject(i)
                    // Inflated against content for its layout params but not attached, since
                    // addView below attaches it.
                    val row = LayoutInflater.from(this).inflate(R.layout.parent_fee_statement, content, false)
                    // Serial numbers count from 1 in reply order.
                    row.findViewById<TextView>(R.id.sl).text = (i + 1).toString()
                    row.findViewById<TextView>(R.id.date).text = receipt.getString("payment_date")
                    row.findViewById<TextView>(R.id.receipt).text = receipt.getString("reciept_no")
                    row.findViewById<TextView>(R.id.amountfee).text = receipt.getString("amount")
                    // Each listener captures its own receipt object, so a row opens the receipt
                    // number it shows.
                    row.setOnClickListener { openReceipt(receipt.getString("reciept_no")) }
                    content.addView(row)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** Back "0": Reciept's back closes it and returns to this screen (back "1" would open a new one over it). */
    private fun openReceipt(recieptNumber: String) {
        val intent = Intent()
        intent.setClass(this, Reciept::class.java)
        val bundle = Bundle()
        bundle.putString("reciept_number", recieptNumber)
        // Passes on this screen's own type extra unchanged, which is null when the screen was
        // opened without one.
        bundle.putString("type", getIntent().getStringExtra("type"))
        bundle.putString("back", "0")
        intent.putExtras(bundle)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
    }

    /** Sends the selected child's credentials; a failure offers Retry. */
    private fun post(url: String, onReply: (String) -> Unit) {
        // With DEPRECATED_GET_OR_POST, Volley sends a POST when getParams yields a body, which it
        // always does here.
        val request = object : StringRequest(Request.Method.DEPRECATED_GET_OR_POST, url, Response.Listener<String> { onReply(it) },
            Response.ErrorListener {
                val snackbar = Snackbar.make(content, "No network connection", Snackbar.LENGTH_INDEFINITE)
                // Retry calls post again with the same url and callback, so a successful retry
                // runs the same handler. Each further failure shows a new snackbar.
                snackbar.setAction("Retry") { post(url, onReply) }
                snackbar.show()
            }) {
            override fun getParams(): Map<String, String> {
                // Preferences are read when Volley builds the body, not when post is called.
                val prefs = TeacherPreferences(this@fee)
                val params = HashMap<String, String>()
                params["api_key"] = prefs.api1
                params["institute_database"] = prefs.chooseStudentUserdb
                params["user_db"] = prefs.chooseStudentUserdb
                params["user_sl"] = prefs.parentUser_sl
                params["hash_string"] = prefs.chooseStudenthash_string
                return params
            }
        }
        // Each call makes its own request queue.
        Volley.newRequestQueue(this).add(request)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
    }
}
