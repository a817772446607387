/*
 * Runs a three-step form that collects a new employee's primary, personal and residential details
 * and sends them in one form-encoded POST. onCreate wires every spinner, date field and button,
 * then calls loadStates. Choosing a state on either state spinner calls loadDistricts for the
 * present (target 0) or permanent (target 1) district spinner, and the chosen codes land in fields
 * that getParams reads later. A photo comes from the cropper through onActivityResult, which
 * stores it as Base64 in imageBase64; a gender choice writes a default picture there instead
 * unless isImageSelected is 1. The save button moves the stepper from 0 to 3 and calls
 * submitEmployee on the last step.
 */
package com.bralavo.progati.login

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.ContentResolver
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bralavo.android.login.R
import com.bralavo.progati.login.crop.CropImageView
import com.bralavo.progati.login.crop.ImageCropper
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
import com.google.android.material.snackbar.Snackbar
import org.json.JSONArray
import org.json.JSONException
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class AddEmployee : AppCompatActivity() {
    /**
     * Index 0 of stateNames is the "Select State" placeholder, so stateNames[i + 1] is the name
     * for stateCodes[i]. The spinner listeners subtract 1 from the position for this reason:
     * position 3 picks stateCodes[2].
     */
    val stateNames = ArrayList<String>()
    val stateCodes = ArrayList<String>()
    /**
     * These lists use the same offset as the state lists, with "Select Dist" at index 0.
     * loadDistricts refills both lists for either target, so they hold whichever state was loaded
     * last.
     */
    val districtNames = ArrayList<String>()
    val districtCodes = ArrayList<String>()
    /**
     * Both gender and sex receive the gender spinner's item text. gender picks the default
     * picture, and sex is the value getParams sends.
     */
    var gender: String? = null
    /**
     * Each of these holds the text of the last non-placeholder item picked on its spinner and
     * stays "" until one is picked. Going back to position 0 keeps the earlier value.
     */
    var religion: String = ""
    var nationality: String = ""
    var maritalStatus: String = ""
    var caste: String = ""
    var bloodGroup: String = ""
    /**
     * Set to 1 once a cropped photo is stored. After that, the gender spinner no longer replaces
     * imageBase64 with a default picture.
     */
    var isImageSelected = 0
    /**
     * This is 0 while the gender spinner is at its placeholder and 1 after a real choice.
     */
    var genderSelected = 0
    /**
     * These are sent as present_state and present_district, and are written only by the spinner
     * listeners set in loadStates and loadDistricts.
     */
    var presentStateCode: String = ""
    var presentDistrict: String = ""
    /**
     * The same-address checkbox copies these spinner positions from the present-address spinners.
     * loadDistricts re-applies permanentDistrictPosition to the permanent district spinner after
     * each target-1 load.
     */
    var permanentDistrictPosition: Int = 0
    var permanentStatePosition: Int = 0
    /**
     * permanentStateCode is cleared when the permanent state spinner returns to its placeholder,
     * and it is sent without upper-casing.
     */
    var permanentStateCode: String = ""
    var permanentDistrict: String = ""
    /**
     * All error handlers in this class share this message. A VolleyError of a type none of the
     * branches test leaves the message from an earlier failure in place.
     */
    var errorMessage: String = ""
    var sex: String = ""
    /**
     * Both listeners are assigned near the end of onCreate. The date fields' click handlers read
     * them when a dialog is built, which can only happen after onCreate returns.
     */
    private var dobListener: DatePickerDialog.OnDateSetListener? = null
    private var joiningListener: DatePickerDialog.OnDateSetListener? = null
    /**
     * Both calendars are created in onCreate with the current date, so each picker opens on today
     * until a date is chosen. After that it opens on the last chosen date.
     */
    var dobCalendar: Calendar? = null
    var joiningCalendar: Calendar? = null

    // Shows the picked birth date and a retirement date 60 years later.
    private fun updateDateFields() {
        val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.US)
        // Writing textDOB also runs the birth-date TextWatcher from onCreate, which reformats the
        // text and may set the retirement field itself. The next lines then overwrite that field
        // with the picker-based value.
        findViewById<EditText>(R.id.textDOB).setText(sdf.format(dobCalendar!!.time))
        // dobCalendar is shifted forward only to format the retirement date, then shifted back.
        // This keeps the birth date for the next time the picker opens. Example: a birth date of
        // 05/03/1990 shows 05/03/2050 as the retirement date.
        dobCalendar!!.add(Calendar.YEAR, 60)
        findViewById<EditText>(R.id.textDate_of_Retire_Termination).setText(sdf.format(dobCalendar!!.time))
        dobCalendar!!.add(Calendar.YEAR, -60)
    }

    /**
     * Holds the photo sent as main_image_base64. It starts empty and is written by
     * onActivityResult or by a Male or Female gender choice.
     */
    var imageBase64: String? = ""
    /**
     * Sends the whole form once. Volley calls getParams when it sends the request and form-encodes
     * the returned map into the body, so the values come from the views and fields as they are at
     * that moment. A new request queue is created on every call, including each Retry from the
     * error snackbar. Callers show the button progress and progressBar before calling, and both
     * result handlers hide progressBar again.
     */
    fun submitEmployee() {
        val queue = Volley.newRequestQueue(this@AddEmployee)
        // The URL is the server base URL from the string resources plus the submit path.
        var URL: String = resources.getString(R.string.url) + "createNewEmployee/submitNewEmployeeEntry"
        queue.add(object : StringRequest(Request.Method.POST, URL,
                Response.Listener { response ->
                    val duration = Toast.LENGTH_SHORT
                    val toast1 = Toast.makeText(applicationContext, "Successfully! Save", duration)
                    toast1.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
                    toast1.show()
                    // Hides the spinner that the caller showed before the request started.
                    var waiting: ProgressBar? = null
                    waiting = findViewById<ProgressBar>(R.id.progressBar)
                    waiting.visibility = View.GONE
                    // Replaces the button's progress state with a 40 by 40 px check drawable.
                    val img = ContextCompat.getDrawable(this@AddEmployee, R.drawable.animated_check)!!
                    img.setBounds(0, 0, 40, 40)
                    val button = findViewById<Button>(R.id.saveButton)
                    button.showDrawable(img) { }
                    // After 2000 ms the button is re-enabled and labelled "Add New". The click
                    // handler in onCreate treats that label as a request to restart this activity
                    // for a fresh entry.
                    Handler().postDelayed({
                        var button = findViewById<Button>(R.id.saveButton)
                        button.isEnabled = true
                        button = findViewById<Button>(R.id.saveButton)
                        button.hideDrawable("Add New")
                        button = findViewById<Button>(R.id.saveButton)
                        button.text = "Add New"
                    }, 2000)
                    // Reveals the success panel alongside the button change.
                    val nextStep = findViewById<LinearLayout>(R.id.saveSuccessfully)
                    nextStep.visibility = View.VISIBLE
                },
                Response.ErrorListener { error ->
                    var waiting: ProgressBar? = null
                    waiting = findViewById<ProgressBar>(R.id.progressBar)
                    waiting.visibility = View.GONE
                    // In Volley, NoConnectionError is a subclass of NetworkError, so the first
                    // branch catches it. Both branches give the same message.
                    if (error is NetworkError) {
                        errorMessage = "Cannot connect to Internet..."
                    } else if (error is ServerError) {
                        errorMessage = "The server could not be found."
                    } else if (error is AuthFailureError) {
                        errorMessage = "Cannot connect to Internet..."
                    } else if (error is ParseError) {
                        errorMessage = "Parsing error!"
                    } else if (error is NoConnectionError) {
                        errorMessage = "Cannot connect to Internet..."
                    } else if (error is TimeoutError) {
                        errorMessage = "Connection TimeOut!"
                    }
                    // Retry restores the button progress and progressBar, then calls
                    // submitEmployee again. The new call rebuilds the parameters from the current
                    // form.
                    val snackbar = Snackbar
                            .make(findViewById<ConstraintLayout>(R.id.constraintLayout), errorMessage, Snackbar.LENGTH_LONG)
                    snackbar.setAction("Retry") {
                        var button = findViewById<Button>(R.id.saveButton)
                        button.showProgress { }
                        var waiting: ProgressBar? = null
                        waiting = findViewById<ProgressBar>(R.id.progressBar)
                        waiting.visibility = View.VISIBLE
                        submitEmployee()
                    }
                    snackbar.show()
                }) {
            @SuppressLint("DefaultLocale")
            override fun getParams(): MutableMap<String, String> {
                // Every key is always present in the map. Fields this form does not collect are
                // sent as empty strings.
                val params = HashMap<String, String>()
                val preferences = AppPreferences(this@AddEmployee)
                // These session values come from AppPreferences. user_db and institute_database
                // carry the same preference.
                params["user_sl"] = preferences.teacherSlUser
                params["user_db"] = preferences.teacherinstitute_database
                params["hash_string"] = preferences.teacherHashString
                params["api_key"] = preferences.api1
                params["institute_database"] = preferences.teacherinstitute_database

                // Most text inputs are upper-cased with the device's default locale before
                // sending. Some are sent as typed: the permanent state and district codes, mobile,
                // email, mother tongue and the spouse fields below.
                val employeeName: String = findViewById<EditText>(R.id.textName).getText().toString().uppercase(Locale.getDefault())
                params["employee_name"] = employeeName.uppercase(Locale.getDefault())

                params["voter_id"] = findViewById<EditText>(R.id.textVoterId).getText().toString().uppercase(Locale.getDefault())
                // Date fields are sent as the dd/MM/yyyy text shown in them; they are not parsed
                // here.
                params["dob"] = findViewById<EditText>(R.id.textDOB).getText().toString().uppercase(Locale.getDefault())

                // sex holds the gender spinner text, so "Male" is sent as "MALE".
                params["sex"] = sex.uppercase(Locale.getDefault())
                params["designation"] = findViewById<EditText>(R.id.textDesignation).getText().toString().uppercase(Locale.getDefault())
                params["joining_date"] = findViewById<EditText>(R.id.textDate_of_Joining).getText().toString().uppercase(Locale.getDefault())
                params["retire_date"] = findViewById<EditText>(R.id.textDate_of_Retire_Termination).getText().toString().uppercase(Locale.getDefault())
                params["aadhar_card_no"] = findViewById<EditText>(R.id.textAadharCard).getText().toString().uppercase(Locale.getDefault())
                params["father_name"] = findViewById<EditText>(R.id.textFatherName).getText().toString().uppercase(Locale.getDefault())
                params["mother_name"] = findViewById<EditText>(R.id.textMotherName).getText().toString().uppercase(Locale.getDefault())
                // Holds the cropped photo if one was taken. Otherwise it holds the Male or Female
                // default picture once such a gender is picked.
                params["main_image_base64"] = imageBase64!!
                params["qualification"] = findViewById<EditText>(R.id.textEducational_Qualification).getText().toString().uppercase(Locale.getDefault())
                params["vacancy_status"] = findViewById<EditText>(R.id.textVacancy_Status).getText().toString().uppercase(Locale.getDefault())
                params["marital_status"] = maritalStatus.uppercase(Locale.getDefault())
                params["caste"] = caste.uppercase(Locale.getDefault())
                params["religion"] = religion.uppercase(Locale.getDefault())
                params["nationality"] = nationality.uppercase(Locale.getDefault())
                params["blood_group"] = bloodGroup.uppercase(Locale.getDefault())
                params["category"] = ""



                val panCardNo: String = findViewById<EditText>(R.id.textPanCard).getText().toString().uppercase(Locale.getDefault())
                params["pan_card_no"] = panCardNo.uppercase(Locale.getDefault())

                val physicallyHandicappedDisability: String = findViewById<EditText>(R.id.textphysically_handicapped).getText().toString().uppercase(Locale.getDefault())
                params["physically_handicapped_disability"] = physicallyHandicappedDisability.uppercase(Locale.getDefault())
                // These are codes chosen on the address spinners. The present pair is upper-cased
                // and the permanent pair is not.
                params["present_state"] = presentStateCode.uppercase(Locale.getDefault())
                params["present_district"] = presentDistrict.uppercase(Locale.getDefault())
                params["permanent_state"] = permanentStateCode
                params["permanent_district"] = permanentDistrict

                val presentVillage = findViewById<EditText>(R.id.village_Present).text.toString()
                params["present_village"] = presentVillage.uppercase(Locale.getDefault())

                val presentPostOffice = findViewById<EditText>(R.id.post_Present).text.toString().uppercase(Locale.getDefault())
                params["present_post_office"] = presentPostOffice
                val presentPoliceStation = findViewById<EditText>(R.id.police_Present).text.toString().uppercase(Locale.getDefault())
                params["present_police_station"] = presentPoliceStation.uppercase(Locale.getDefault())
                val presentPinCode = findViewById<EditText>(R.id.pin_Present).text.toString().uppercase(Locale.getDefault())
                params["present_pin_code"] = presentPinCode.uppercase(Locale.getDefault())

                //permanent address

                val permanentVillage = findViewById<EditText>(R.id.village_Permanent).text.toString().uppercase(Locale.getDefault())
                params["permanent_village"] = permanentVillage
                val permanentPostOffice = findViewById<EditText>(R.id.post_Permanent).text.toString().uppercase(Locale.getDefault())
                params["permanent_post_office"] = permanentPostOffice
                val permanentPoliceStation = findViewById<EditText>(R.id.police_Permanent).text.toString().uppercase(Locale.getDefault())
                params["permanent_police_station"] = permanentPoliceStation.uppercase(Locale.getDefault())
                val permanentPinCode = findViewById<EditText>(R.id.pin_Permanent).text.toString().uppercase(Locale.getDefault())
                params["permanent_pin_code"] = permanentPinCode.uppercase(Locale.getDefault())


                //general
                params["bank_name"] = ""
                // None of these keys has an input on this form, so each one is sent empty.
                params["account_no"] = ""
                params["ifsc_code"] = ""
                params["micr_code"] = ""
                params["pf_bank_account_no"] = ""
                params["pf_employee_account_no"] = ""
                params["next_increment_date"] = ""
                params["amount_increment"] = ""
                params["contact"] = ""
                // Mobile and email are sent exactly as typed.
                params["mobile"] = findViewById<EditText>(R.id.textMobileNumber).text.toString()
                params["email"] = findViewById<EditText>(R.id.textEmailId).text.toString()
                params["academic_group"] = ""
                params["salary_source"] = ""
                params["service_type"] = ""
                params["post_status"] = ""
                params["appointment_number"] = ""
                params["appointment_date"] = ""
                params["employee_group"] = ""
                params["pay_in_band"] = ""
                params["grade_pay"] = ""
                params["pay_scale"] = ""
                params["pf_opening_balance"] = ""
                params["professional_qualification"] = ""
                params["professional_qualification_year"] = ""
                params["appointment_letter_number"] = ""
                params["mc_resolution_number"] = ""
                params["mc_resolution_date"] = ""
                params["memo_no"] = ""
                params["memo_date"] = ""
                params["post_sanctioning_memo_no"] = ""
                params["post_sanctioning_memo_date"] = ""
                params["status_of_previous_employment"] = ""
                params["district"] = ""
                params["block"] = ""
                params["school_name"] = ""
                params["previous_designation"] = ""
                params["approval_qualification"] = ""
                params["from_date"] = ""
                params["to_date"] = ""
                params["opted_dcrb_scheme"] = ""
                params["option_exercise_under"] = ""
                params["opeted_under_1981_pension"] = ""
                params["refund_employee_share_date"] = ""
                params["treasury_name"] = ""
                params["amount_refund"] = ""
                params["case_no"] = ""
                params["case_year"] = ""
                params["related_with"] = ""

                // Family and spouse details from the personal-info step, sent as typed.
                val motherToungue = findViewById<EditText>(R.id.textMotherTongue).text.toString()
                params["mother_toungue"] = motherToungue
                val spouseName = findViewById<EditText>(R.id.textSpouseName).text.toString()
                params["spouse_name"] = spouseName
                val spouseEmployed = findViewById<EditText>(R.id.textSpouse_employed).text.toString()
                params["spouse_employed"] = spouseEmployed
                val detailOfEmployment = findViewById<EditText>(R.id.textDetailsOfEmployment).text.toString()
                params["detail_of_employment"] = detailOfEmployment
                val spousePay = findViewById<EditText>(R.id.textSpouse_Pay).text.toString()
                params["spouse_pay"] = spousePay
                val spouseHra = findViewById<EditText>(R.id.textSpouse_HRA).text.toString()
                params["spouse_hra"] = spouseHra
                //general

                params["spouse_health_scheme"] = ""
                params["residential_status"] = ""
                params["house_scheme_name"] = ""
                params["height"] = ""

                params["assembly_constituency_number"] = ""
                params["assembly_constituency_part_number"] = ""
                params["voter_sl_no_in_part"] = ""
                params["caste_certificate_no"] = ""
                params["category_certificate_no"] = ""
                return params
            }
        })
    }

    /**
     * Loads the districts of stateCode and binds them to the present (target 0) or permanent
     * (target 1) district spinner. Any other target value fills the lists but binds nothing.
     */
    fun loadDistricts(stateCode: String, target: Int) {
        // Each call creates a new queue. The state_id goes in the URL query, while the session
        // values go in the POST body from getParams.
        val queue = Volley.newRequestQueue(this)
        var URL = resources.getString(R.string.url) + "createNewEmployee/districtList"
        URL += "?state_id=$stateCode"
        // The lists are reset before the request is sent, with the placeholder at index 0, so
        // spinner positions run one ahead of districtCodes. Example: position 2 picks
        // districtCodes[1].
        districtCodes.clear()
        districtNames.clear()
        districtNames.add("Select Dist")
        var adapter: ArrayAdapter<String>
        queue.add(object : StringRequest(Request.Method.POST, URL,
                Response.Listener { response ->
                    try {
                        // Each array entry must carry sl_m_district and district_name. A
                        // JSONException stops the loop but keeps the entries read so far, and the
                        // spinner is still bound with them.
                        val arr = JSONArray(response)
                        for (i in 0 until arr.length()) {
                            val obj = arr.getJSONObject(i)
                            districtCodes.add(obj.getString("sl_m_district"))
                            districtNames.add(obj.getString("district_name"))
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    if (target == 0) {
                        // The adapter wraps the districtNames list itself rather than a copy of
                        // it.
                        adapter = ArrayAdapter(this@AddEmployee, android.R.layout.simple_spinner_dropdown_item, districtNames)
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        val spinner: Spinner = findViewById<Spinner>(R.id.district)
                        spinner.setAdapter(adapter)
                        spinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                                val chosenToken: Any = parent.getItemAtPosition(position)
                                // The spinner's first child is the view of the selected item. When
                                // it exists, its text is set to 12sp.
                                val myText: TextView? = parent.getChildAt(0) as TextView?
                                myText?.textSize = 12F
                                // Only positions past the placeholder set presentDistrict and show
                                // the chosen name in a toast. Position 0 keeps the earlier code.
                                if (spinner.selectedItemPosition >= 1) presentDistrict = districtCodes.get(spinner.selectedItemPosition - 1).also {
                                    val duration = Toast.LENGTH_SHORT
                                    val toast1 = Toast.makeText(getApplicationContext(), chosenToken.toString(), duration)
                                    toast1.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
                                    toast1.show()
                                }
                            }

                            override fun onNothingSelected(parent: AdapterView<*>?) {}
                        })
                    } else if (target == 1) {
                        adapter = ArrayAdapter(this@AddEmployee, android.R.layout.simple_spinner_dropdown_item, districtNames)
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        val spinner: Spinner = findViewById<Spinner>(R.id.districtPermanent)
                        spinner.setAdapter(adapter)
                        spinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                                val chosenToken: Any = parent.getItemAtPosition(position)
                                val myText: TextView? = parent.getChildAt(0) as TextView?
                                myText?.textSize = 12F
                                if (spinner.selectedItemPosition >= 1) permanentDistrict = districtCodes.get(spinner.selectedItemPosition - 1).also {
                                    val duration = Toast.LENGTH_SHORT
                                    val toast1 = Toast.makeText(getApplicationContext(), chosenToken.toString(), duration)
                                    toast1.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
                                    toast1.show()
                                }
                            }

                            override fun onNothingSelected(parent: AdapterView<*>?) {}
                        })
                        // Re-applies the position stored by the same-address checkbox, which is 0
                        // when the box is unchecked. The listener is set before this call, so it
                        // records permanentDistrict for that position.
                        spinner.setSelection(permanentDistrictPosition)
                    }
                },
                Response.ErrorListener { error ->
                    if (error is NetworkError) {
                        errorMessage = "Cannot connect to Internet..."
                    } else if (error is ServerError) {
                        errorMessage = "The server could not be found."
                    } else if (error is AuthFailureError) {
                        errorMessage = "Cannot connect to Internet..."
                    } else if (error is ParseError) {
                        errorMessage = "Parsing error!"
                    } else if (error is NoConnectionError) {
                        errorMessage = "Cannot connect to Internet..."
                    } else if (error is TimeoutError) {
                        errorMessage = "Connection TimeOut!"
                    }
                    val snackbar = Snackbar
                            .make(findViewById<ConstraintLayout>(R.id.constraintLayout), errorMessage, Snackbar.LENGTH_LONG)
                    // Retry repeats the call with the same state code and target.
                    snackbar.setAction("Retry") { loadDistricts(stateCode, target) }
                    snackbar.show()
                }) {
            // Only session values go in the body; the state is already in the URL.
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                val preferences = AppPreferences(this@AddEmployee)
                params["user_sl"] = preferences.teacherSlUser
                params["user_db"] = preferences.teacherinstitute_database
                params["hash_string"] = preferences.teacherHashString
                params["api_key"] = preferences.api1
                return params
            }
        })
    }

    /**
     * Fetches the state list once and binds one adapter to both the present and permanent state
     * spinners. Picking a real state on either spinner records its code and calls loadDistricts
     * for the matching target. It is called at the end of onCreate, and again from the Retry
     * action after a failure.
     */
    fun loadStates() {
        val queue = Volley.newRequestQueue(this)
        val URL = resources.getString(R.string.url) + "createNewEmployee/stateList"
        // The "Select State" placeholder occupies index 0, so spinner position p maps to
        // stateCodes[p - 1].
        stateCodes.clear()
        stateNames.clear()
        stateNames.add("Select State")
        queue.add(object : StringRequest(Request.Method.POST, URL,
                Response.Listener { response ->
                    try {
                        // Each entry needs state_code and state_name. A JSONException stops
                        // reading, but both spinners are still bound with what was read.
                        val arr = JSONArray(response)
                        for (i in 0 until arr.length()) {
                            val obj = arr.getJSONObject(i)
                            stateCodes.add(obj.getString("state_code"))
                            stateNames.add(obj.getString("state_name"))
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    // One adapter serves both spinners, so both show the same list.
                    val adapter: ArrayAdapter<String> = ArrayAdapter<String>(this@AddEmployee, android.R.layout.simple_spinner_dropdown_item, stateNames)
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    val spinner: Spinner = findViewById<Spinner>(R.id.state)
                    val spinner2: Spinner = findViewById<Spinner>(R.id.statePermanent)
                    spinner2.setAdapter(adapter)
                    spinner2.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                            val myText: TextView? = parent.getChildAt(0) as TextView?
                            myText?.textSize = 12F
                            val chosenToken: Any = parent.getItemAtPosition(position)
                            // At the placeholder the permanent state code is cleared;
                            // permanentDistrict keeps its last value.
                            if (spinner2.selectedItemPosition < 1) permanentStateCode = "" else {
                                val stateCode = stateCodes.get(spinner2.selectedItemPosition - 1)
                                permanentStateCode = stateCode
                                val duration = Toast.LENGTH_SHORT
                                val toast1 = Toast.makeText(getApplicationContext(), chosenToken.toString(), duration)
                                toast1.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
                                toast1.show()
                                // Target 1 fills the permanent district spinner and then
                                // re-applies permanentDistrictPosition.
                                loadDistricts(permanentStateCode, 1)
                            }
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {}
                    })
                    spinner.setAdapter(adapter)
                    spinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                            val chosenToken: Any = parent.getItemAtPosition(position)
                            val myText: TextView? = parent.getChildAt(0) as TextView?
                            myText?.textSize = 12F
                            // Position 0 leaves presentStateCode unchanged. Any other position
                            // records the code and loads districts for target 0.
                            if (spinner.selectedItemPosition >= 1) {
                                presentStateCode = stateCodes.get(spinner.selectedItemPosition - 1)
                                val duration = Toast.LENGTH_SHORT
                                val toast1 = Toast.makeText(getApplicationContext(), chosenToken.toString(), duration)
                                toast1.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
                                toast1.show()
                                loadDistricts(presentStateCode, 0)
                            }
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {}
                    })
                },
                Response.ErrorListener { error ->
                    if (error is NetworkError) {
                        errorMessage = "Cannot connect to Internet..."
                    } else if (error is ServerError) {
                        errorMessage = "The server could not be found."
                    } else if (error is AuthFailureError) {
                        errorMessage = "Cannot connect to Internet..."
                    } else if (error is ParseError) {
                        errorMessage = "Parsing error!"
                    } else if (error is NoConnectionError) {
                        errorMessage = "Cannot connect to Internet..."
                    } else if (error is TimeoutError) {
                        errorMessage = "Connection TimeOut!"
                    }
                    val snackbar = Snackbar
                            .make(findViewById<ConstraintLayout>(R.id.constraintLayout), errorMessage, Snackbar.LENGTH_LONG)
                    // Retry reloads the whole state list.
                    snackbar.setAction("Retry") { loadStates() }
                    snackbar.show()
                }) {
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                val preferences = AppPreferences(this@AddEmployee)
                params["user_sl"] = preferences.teacherSlUser
                params["user_db"] = preferences.teacherinstitute_database
                params["hash_string"] = preferences.teacherHashString
                params["api_key"] = preferences.api1
                return params
            }
        })
    }

    /**
     * Receives the cropper's result. On success, the cropped image becomes the employee photo both
     * on screen and in imageBase64.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 203: crop request, 204: crop failed
        if (requestCode == 203) {
            // The crop result is read before the result code is checked, because the 204 branch
            // reports its error.
            val result: CropImageView.CropResult = ImageCropper.getActivityResult(data)
            // Only RESULT_OK and 204 are handled. Any other result code, such as a cancel, keeps
            // the current photo.
            if (resultCode == RESULT_OK) {
                var bitmap: Bitmap? = null
                try {
                    val cr: ContentResolver = getContentResolver()
                    // Loads the full-size bitmap from the Uri the cropper returned.
                    bitmap = MediaStore.Images.Media.getBitmap(cr, result.uri)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                val baos = ByteArrayOutputStream()
                // The bitmap is re-encoded as JPEG at quality 100, then as Base64 with DEFAULT
                // flags, which wrap lines. This string is what getParams sends.
                bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                val b = baos.toByteArray()
                imageBase64 = Base64.encodeToString(b, Base64.DEFAULT)
                // The preview is decoded from the same Base64 string, so the screen shows the
                // exact bytes that will be uploaded.
                val decodedBytes = Base64.decode(imageBase64, Base64.DEFAULT)
                val decodedByte: Bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
                findViewById<ImageView>(R.id.employeeImage).setImageBitmap(decodedByte)
                // Marks the photo as chosen so that later gender changes keep it.
                isImageSelected = 1
            } else if (resultCode == 204) {
                Toast.makeText(this, "failed: " + result.error, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Builds the form. It wires the photo picker, six fixed spinners, the Aadhar and date text
     * watchers, the date pickers, the stepper buttons and the same-address checkbox, then starts
     * loadStates. These listeners only copy choices into fields; nothing is sent until the save
     * button is pressed on step 2.
     */
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        setContentView(R.layout.activity_add_employee)
        // Opens the cropper with guidelines shown; its result comes back through onActivityResult.
        findViewById<ImageView>(R.id.employeeImage).setOnClickListener {
            val builder = ImageCropper.newBuilder(null)
            builder.setGuidelines(CropImageView.CropGuidelines.ON)
            builder.start(this@AddEmployee)
        }

        val genderSpinner = findViewById<Spinner>(R.id.gender)
        genderSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Styles the selected item's view at 15sp in a fixed grey. The view can be null
                // before layout, so the calls are null-safe.
                val myText: TextView? = parent.getChildAt(0) as TextView?
                myText?.textSize = 15F
                val t = parent.getChildAt(0) as TextView?
                t?.setTextColor(Color.parseColor("#4d4d4d"))
                val chosenToken: Any = parent.getItemAtPosition(position)
                val genderSpinner: Spinner = findViewById(R.id.gender)
                // Position 0 is the placeholder. It sets genderSelected to 0 and shows the generic
                // picture, leaving imageBase64 as it was.
                if (genderSpinner.selectedItemPosition < 1) {
                    genderSelected = 0
                    findViewById<ImageView>(R.id.employeeImage).setImageResource(R.drawable.student1)
                } else {
                    gender = chosenToken.toString()
                    sex = chosenToken.toString()
                    val duration = Toast.LENGTH_SHORT
                    val toast1 = Toast.makeText(this@AddEmployee, chosenToken.toString(), duration)
                    toast1.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
                    toast1.show()
                    genderSelected = 1
                    // A cropped photo is kept; otherwise a default picture for the gender is used.
                    if (isImageSelected == 1) Log.i("show1", isImageSelected.toString()) else {
                        // The match is on the spinner's item text. Any entry other than exactly
                        // "Male" or "Female" falls through to the generic picture and leaves
                        // imageBase64 unchanged.
                        when (gender) {
                            "Male" -> {
                                // The bundled picture is JPEG-encoded at quality 100 and stored as
                                // Base64, so it is uploaded the same way as a cropped photo. The
                                // preview is decoded back from that string.
                                val bm = BitmapFactory.decodeResource(this@AddEmployee.resources, R.drawable.male)
                                try {
                                    val baost = ByteArrayOutputStream()
                                    bm.compress(Bitmap.CompressFormat.JPEG, 100, baost)
                                    val b = baost.toByteArray()
                                    imageBase64 = Base64.encodeToString(b, Base64.DEFAULT)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                val decoded = Base64.decode(imageBase64, Base64.DEFAULT)
                                findViewById<ImageView>(R.id.employeeImage).setImageBitmap(BitmapFactory.decodeByteArray(decoded, 0, decoded.size))
                            }
                            "Female" -> {
                                val bMap = BitmapFactory.decodeResource(this@AddEmployee.resources, R.drawable.female)
                                try {
                                    val byteArrayOutputStream = ByteArrayOutputStream()
                                    bMap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
                                    val bb = byteArrayOutputStream.toByteArray()
                                    imageBase64 = Base64.encodeToString(bb, Base64.DEFAULT)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                val decoded = Base64.decode(imageBase64, Base64.DEFAULT)
                                findViewById<ImageView>(R.id.employeeImage).setImageBitmap(BitmapFactory.decodeByteArray(decoded, 0, decoded.size))
                            }
                            else -> findViewById<ImageView>(R.id.employeeImage).setImageResource(R.drawable.student1)
                        }
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // The next five spinners follow one pattern. Each styles the selected view, ignores the
        // placeholder at position 0, stores the item text in its matching field and shows it in a
        // toast. Returning to position 0 keeps the earlier choice.
        val religionSpinner = findViewById<Spinner>(R.id.religion)
        religionSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val chosenToken: Any = parent.getItemAtPosition(position)
                val myText: TextView? = parent.getChildAt(0) as TextView?
                myText?.textSize = 15F
                val t = parent.getChildAt(0) as TextView?
                t?.setTextColor(Color.parseColor("#4d4d4d"))
                val religionSpinner: Spinner = findViewById(R.id.religion)
                if (religionSpinner.selectedItemPosition >= 1) {
                    religion = chosenToken.toString()
                    val duration = Toast.LENGTH_SHORT
                    val toast1 = Toast.makeText(this@AddEmployee, chosenToken.toString(), duration)
                    toast1.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
                    toast1.show()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        val NationalitySpinner = findViewById<Spinner>(R.id.nationality)
        NationalitySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val chosenToken: Any = parent.getItemAtPosition(position)
                val myText: TextView? = parent.getChildAt(0) as TextView?
                myText?.textSize = 15F
                val t = parent.getChildAt(0) as TextView?
                t?.setTextColor(Color.parseColor("#4d4d4d"))
                val NationalitySpinner: Spinner = findViewById(R.id.nationality)
                if (NationalitySpinner.selectedItemPosition >= 1) {
                    nationality = chosenToken.toString()
                    val duration = Toast.LENGTH_SHORT
                    val toast1 = Toast.makeText(this@AddEmployee, chosenToken.toString(), duration)
                    toast1.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
                    toast1.show()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        val maritalStatusSpinner = findViewById<Spinner>(R.id.maritalStatus)
        maritalStatusSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val chosenToken: Any = parent.getItemAtPosition(position)
                val myText: TextView? = parent.getChildAt(0) as TextView?
                myText?.textSize = 15F
                val t = parent.getChildAt(0) as TextView?
                t?.setTextColor(Color.parseColor("#4d4d4d"))
                val maritalStatusSpinner: Spinner = findViewById(R.id.maritalStatus)
                if (maritalStatusSpinner.selectedItemPosition >= 1) {
                    maritalStatus = chosenToken.toString()
                    val duration = Toast.LENGTH_SHORT
                    val toast1 = Toast.makeText(this@AddEmployee, chosenToken.toString(), duration)
                    toast1.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
                    toast1.show()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        val casteSpinner = findViewById<Spinner>(R.id.caste)
        casteSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val chosenToken: Any = parent.getItemAtPosition(position)
                val myText: TextView? = parent.getChildAt(0) as TextView?
                myText?.textSize = 15F
                val t = parent.getChildAt(0) as TextView?
                t?.setTextColor(Color.parseColor("#4d4d4d"))
                val casteSpinner: Spinner = findViewById(R.id.caste)
                if (casteSpinner.selectedItemPosition >= 1) {
                    caste = chosenToken.toString()
                    val duration = Toast.LENGTH_SHORT
                    val toast1 = Toast.makeText(this@AddEmployee, chosenToken.toString(), duration)
                    toast1.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
                    toast1.show()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        val bloodGroupSpinner = findViewById<Spinner>(R.id.bloodGroup)
        bloodGroupSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val chosenToken: Any = parent.getItemAtPosition(position)
                val myText: TextView? = parent.getChildAt(0) as TextView?
                myText?.textSize = 15F
                val t = parent.getChildAt(0) as TextView?
                t?.setTextColor(Color.parseColor("#4d4d4d"))
                val bloodGroupSpinner: Spinner = findViewById(R.id.bloodGroup)
                if (bloodGroupSpinner.selectedItemPosition >= 1) {
                    bloodGroup = chosenToken.toString()
                    val duration = Toast.LENGTH_SHORT
                    val toast1 = Toast.makeText(this@AddEmployee, chosenToken.toString(), duration)
                    toast1.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
                    toast1.show()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // One formatter serves the Aadhar, birth-date and joining-date watchers. Each watcher
        // keeps its own builder for the formatter to fill.
        val inputFormatter = InputFormatter()
        val aadharCardNo = findViewById<EditText>(R.id.textAadharCard)
        val dateOfBirth = findViewById<EditText>(R.id.textDOB)
        val retireDate = findViewById<EditText>(R.id.textDate_of_Retire_Termination)
        val joiningDate = findViewById<EditText>(R.id.textDate_of_Joining)
        // Both calendars start at the current date and time.
        dobCalendar = Calendar.getInstance()
        joiningCalendar = Calendar.getInstance()
        aadharCardNo.addTextChangedListener(object : TextWatcher {
            var builder: StringBuilder = StringBuilder("")
            var skip = false
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Skips the change caused by our own setText below.
                if (skip) {
                    skip = false
                    return
                }
                // The formatter rebuilds builder from the typed text. skip is set before setText
                // because setText re-enters onTextChanged at once, and that nested call only
                // clears the flag.
                inputFormatter.formatAadhar(builder, s)
                skip = true
                aadharCardNo.setText(builder.toString())
                // setText moves the cursor, so it is placed after the last character.
                aadharCardNo.setSelection(builder.length)
            }

            override fun afterTextChanged(s: Editable) {}
        })
        dateOfBirth.addTextChangedListener(object : TextWatcher {
            var builder: StringBuilder = StringBuilder("")
            var skip = false
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            @SuppressLint("SimpleDateFormat")
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (skip) {
                    skip = false
                    return
                }
                // Uses the same re-entry guard as the Aadhar field. The formatted text is also
                // copied into the retirement field straight away.
                inputFormatter.formatDate(builder, s)
                skip = true
                dateOfBirth.setText(builder.toString())
                dateOfBirth.setSelection(builder.length)
                retireDate.setText(builder.toString())
                // A full dd/MM/yyyy date is 10 characters long, so only a complete date is
                // converted. Example: "05/03/1990" gives a retirement date of "05/03/2050". If
                // parsing fails, the calendar keeps today's date and shows today plus 60 years.
                if (builder.length > 9) {
                    val calendar = Calendar.getInstance()
                    val simpleDateFormat = SimpleDateFormat("dd/MM/yyyy")
                    try {
                        val dobDate = simpleDateFormat.parse(builder.toString())
                        calendar.time = dobDate
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }
                    val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.US)
                    calendar.add(Calendar.YEAR, 60)
                    retireDate.setText(sdf.format(calendar.time))
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // Opens the picker on dobCalendar's date. dobListener is read here at click time, after
        // onCreate has assigned it.
        dateOfBirth.setOnClickListener {
            val dialog = DatePickerDialog(this@AddEmployee, android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                    dobListener,
                    dobCalendar!!.get(Calendar.YEAR),
                    dobCalendar!!.get(Calendar.MONTH),
                    dobCalendar!!.get(Calendar.DATE)
            )
            // Gives the holo dialog theme a transparent window background.
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
        }
        joiningDate.addTextChangedListener(object : TextWatcher {
            var builder: StringBuilder = StringBuilder("")
            var skip = false
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (skip) {
                    skip = false
                    return
                }
                // Uses the same re-entry guard as the other watchers, but leaves the retirement
                // field alone.
                inputFormatter.formatDate(builder, s)
                skip = true
                joiningDate.setText(builder.toString())
                joiningDate.setSelection(builder.length)
            }

            override fun afterTextChanged(s: Editable) {}
        })
        val submitButton = findViewById<Button>(R.id.saveButton)
        // Prepares the save button for the progress and drawable states that submitEmployee and
        // the step-2 click set later.
        bindProgressButton(submitButton)
        submitButton.attachTextChangeAnimator { }
        joiningDate.setOnClickListener {
            val dialog = DatePickerDialog(this@AddEmployee, android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                    joiningListener,
                    joiningCalendar!!.get(Calendar.YEAR),
                    joiningCalendar!!.get(Calendar.MONTH),
                    joiningCalendar!!.get(Calendar.DATE)
            )
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
        }

        // Month is zero-based in both DatePickerDialog and Calendar, so it is copied as is.
        // updateDateFields then fills the birth and retirement fields.
        dobListener = DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
            dobCalendar!![Calendar.YEAR] = year
            dobCalendar!![Calendar.MONTH] = month
            dobCalendar!![Calendar.DATE] = dayOfMonth
            updateDateFields()
        }

        // Stores the chosen joining date and writes it as dd/MM/yyyy. That text also passes
        // through the joining-date watcher.
        joiningListener = DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
            joiningCalendar!![Calendar.YEAR] = year
            joiningCalendar!![Calendar.MONTH] = month
            joiningCalendar!![Calendar.DATE] = dayOfMonth
            val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.US)
            joiningDate.setText(sdf.format(joiningCalendar!!.time))
        }
        submitButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val submitButton = findViewById<Button>(R.id.saveButton)
                // After a successful save the button reads "Add New", so a fresh AddEmployee is
                // started and this one finished. The stepper is at 3 by then, so none of the
                // branches below run.
                if (submitButton.text.toString() == "Add New") {
                    val intent = Intent(this@AddEmployee, AddEmployee::class.java)
                    startActivity(intent)
                    finish()
                }
                // Step 0 needs a name before moving to personal info, and the cancel button
                // becomes "Back".
                if (findViewById<StepperIndicator>(R.id.stepper_indicator).currentStep == 0) {
                    if (findViewById<EditText>(R.id.textName).text.length > 0) {
                        findViewById<StepperIndicator>(R.id.stepper_indicator).currentStep = 1
                        findViewById<View>(R.id.linearLayoutPersonalInfo).visibility = View.VISIBLE
                        findViewById<View>(R.id.primary_info).visibility = View.GONE
                        val prevStep = findViewById<Button>(R.id.cancelButton)
                        prevStep.text = "Back"
                        findViewById<TextView>(R.id.infoDetailsHeader).text = "Personal Info"
                    } else {
                        findViewById<EditText>(R.id.textName).error = "Enter Full Name"
                    }
                } else if (findViewById<StepperIndicator>(R.id.stepper_indicator).currentStep == 1) {
                    // Step 1 needs both parent names. When both are present, the residential
                    // section shows and the button reads "Save".
                    if (findViewById<EditText>(R.id.textFatherName).text.length > 0) {
                        if (findViewById<EditText>(R.id.textMotherName).text.length > 0) {
                            findViewById<StepperIndicator>(R.id.stepper_indicator).currentStep = 2
                            findViewById<View>(R.id.linearLayoutPersonalInfo).visibility = View.GONE
                            findViewById<View>(R.id.primary_info).visibility = View.GONE
                            findViewById<View>(R.id.linearLayoutResidentialInfo).visibility = View.VISIBLE
                            val nextStep = findViewById<Button>(R.id.saveButton)
                            nextStep.text = "Save"
                            findViewById<TextView>(R.id.infoDetailsHeader).text = "Residential Info"
                        } else {
                            findViewById<EditText>(R.id.textMotherName).error = "Enter Mother Name"
                        }
                    } else {
                        findViewById<EditText>(R.id.textFatherName).error = "Enter Father Name"
                    }
                } else if (findViewById<StepperIndicator>(R.id.stepper_indicator).currentStep == 2) {
                    // Step 2 submits. It hides all sections and the cancel button, moves the
                    // stepper to 3 and shows progress until submitEmployee's handlers hide it.
                    findViewById<TextView>(R.id.infoDetailsHeader).text = ""
                    findViewById<StepperIndicator>(R.id.stepper_indicator).currentStep = 3
                    findViewById<View>(R.id.linearLayoutPersonalInfo).visibility = View.GONE
                    findViewById<View>(R.id.primary_info).visibility = View.GONE
                    findViewById<View>(R.id.linearLayoutResidentialInfo).visibility = View.GONE
                    findViewById<Button>(R.id.cancelButton).visibility = View.GONE
                    val submitButton = findViewById<Button>(R.id.saveButton)
                    submitButton.showProgress { }
                    var waiting: ProgressBar? = null
                    waiting = findViewById<ProgressBar>(R.id.progressBar)
                    waiting.visibility = View.VISIBLE
                    submitEmployee()
                }
            }
        })
        val cancelButton = findViewById<Button>(R.id.cancelButton)
        // Moves the stepper back one step from 1 or 2 and restores that step's button labels and
        // header. At step 0 or 3 a click does nothing here.
        cancelButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (findViewById<StepperIndicator>(R.id.stepper_indicator).currentStep == 1) {
                    findViewById<StepperIndicator>(R.id.stepper_indicator).currentStep = 0
                    findViewById<View>(R.id.linearLayoutPersonalInfo).visibility = View.GONE
                    findViewById<View>(R.id.primary_info).visibility = View.VISIBLE
                    val cancelButton = findViewById<Button>(R.id.cancelButton)
                    cancelButton.text = "Cancel"
                    findViewById<TextView>(R.id.infoDetailsHeader).text = "Primary Info"
                } else if (findViewById<StepperIndicator>(R.id.stepper_indicator).currentStep == 2) {
                    findViewById<StepperIndicator>(R.id.stepper_indicator).currentStep = 1
                    findViewById<View>(R.id.linearLayoutPersonalInfo).visibility = View.VISIBLE
                    findViewById<View>(R.id.primary_info).visibility = View.GONE
                    findViewById<View>(R.id.linearLayoutResidentialInfo).visibility = View.GONE
                    val cancelButton = findViewById<Button>(R.id.cancelButton)
                    cancelButton.text = "Back"
                    val nextStep = findViewById<Button>(R.id.saveButton)
                    nextStep.text = "Next"
                    findViewById<TextView>(R.id.infoDetailsHeader).text = "Personal Info"
                }
            }
        })



        // Checking the box copies the present address text into the permanent fields once; later
        // edits are not mirrored. It also copies both present spinner positions and selects the
        // same state on the permanent spinner. That spinner's listener loads districts for target
        // 1, and the load then selects permanentDistrictPosition.
        val sameAddressCheckBox = findViewById<CheckBox>(R.id.samePermanentAddress)
        sameAddressCheckBox.setOnClickListener {
            if (findViewById<CheckBox>(R.id.samePermanentAddress).isChecked) {
                findViewById<EditText>(R.id.pin_Permanent).setText(findViewById<EditText>(R.id.pin_Present).getText().toString())
                findViewById<EditText>(R.id.village_Permanent).setText(findViewById<EditText>(R.id.village_Present).getText().toString())
                findViewById<EditText>(R.id.post_Permanent).setText(findViewById<EditText>(R.id.post_Present).getText().toString())
                findViewById<EditText>(R.id.police_Permanent).setText(findViewById<EditText>(R.id.police_Present).getText().toString())
                permanentStatePosition = findViewById<Spinner>(R.id.state).selectedItemPosition
                permanentDistrictPosition = findViewById<Spinner>(R.id.district).selectedItemPosition
                findViewById<Spinner>(R.id.statePermanent).setSelection(permanentStatePosition)
            } else {
                // Unchecking only resets the stored positions to 0 for later district loads. The
                // copied text and spinner choices stay.
                permanentStatePosition = 0
                permanentDistrictPosition = permanentStatePosition
            }
        }
        // States load last, after every listener is in place.
        loadStates()
    }

    /**
     * Fading out and in take equally long, and useCurrentTextColor false fades the text in textColor.
     */
    private object AnimationConfigurator : (TextChangeAnimatorParams) -> Unit {
        override fun invoke(params: TextChangeAnimatorParams) {
            params.fadeInMills = 150
            params.fadeOutMills = 150
            params.useCurrentTextColor = false
            params.textColor = Color.GREEN
            params.textColorRes = android.R.color.holo_green_dark
        }
    }

    /**
     * A Volley error listener for a failed district load on the given activity. It sets the same
     * messages as the inline handlers, checking AuthFailureError first, and anchors its snackbar
     * to rootLayout. Its Retry repeats loadDistricts with the stored state code, passing position
     * as the target.
     */
    class RetryErrorHandler(val employee: AddEmployee, val stateCode: String, val position: Int) : Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError) {
            if (error is AuthFailureError) {
                employee.errorMessage = "Cannot connect to Internet..."
            } else if (error is ServerError) {
                employee.errorMessage = "The server could not be found."
            } else if (error is NetworkError) {
                employee.errorMessage = "Cannot connect to Internet..."
            } else if (error is ParseError) {
                employee.errorMessage = "Parsing error!"
            } else if (error is NoConnectionError) {
                employee.errorMessage = "Cannot connect to Internet..."
            } else if (error is TimeoutError) {
                employee.errorMessage = "Connection TimeOut!"
            }
            val snackbar = Snackbar
                    .make(employee.findViewById<ConstraintLayout>(R.id.rootLayout), employee.errorMessage, Snackbar.LENGTH_LONG)
                    .setAction("Retry", RetryClickListener(this))
            snackbar.show()
        }

        /**
         * Keeps the handler so the retry reuses its employee, state code and position.
         */
        class RetryClickListener(private val handler: RetryErrorHandler) : View.OnClickListener {
            override fun onClick(view: View) {
                handler.employee.loadDistricts(handler.stateCode, handler.position)
            }
        }
    }

    /**
     * Button progress settings: the Saving text, green progress colours, two colours for
     * progressColors, and 20 px radius and stroke set alongside the matching dimension resources.
     */
    private object SavingMessageConfigurator : (ProgressParams) -> Unit {
        override fun invoke(params: ProgressParams) {
            params.buttonTextRes = R.string.Saving
            params.gravity = 1
            params.textMarginRes = R.dimen.margin_x_small
            params.textMarginPx = 10
            params.progressColor = Color.GREEN
            params.progressColorRes = android.R.color.holo_green_dark
            params.progressColors = intArrayOf(Color.WHITE, Color.BLACK)
            params.progressRadiusRes = R.dimen.margin_x_small
            params.progressRadiusPx = 20
            params.progressStrokeRes = R.dimen.margin_x_small
            params.progressStrokePx = 20
            params.progressColor = Color.GREEN
        }
    }

    /**
     * Carries the same settings as SavingMessageConfigurator.
     */
    private object SavingProgressConfigurator : (ProgressParams) -> Unit {
        override fun invoke(params: ProgressParams) {
            params.buttonTextRes = R.string.Saving
            params.gravity = 1
            params.textMarginRes = R.dimen.margin_x_small
            params.textMarginPx = 10
            params.progressColor = Color.GREEN
            params.progressColorRes = android.R.color.holo_green_dark
            params.progressColors = intArrayOf(Color.WHITE, Color.BLACK)
            params.progressRadiusRes = R.dimen.margin_x_small
            params.progressRadiusPx = 20
            params.progressStrokeRes = R.dimen.margin_x_small
            params.progressStrokePx = 20
            params.progressColor = Color.GREEN
        }
    }

    /**
     * Sets only the button text resource, to the Save string.
     */
    private object SaveButtonConfigurator : (DrawableParams) -> Unit {
        override fun invoke(params: DrawableParams) {
            params.buttonTextRes = R.string.Save
        }
    }
}
