/*
 * Shows one employee's record as an editable form, lets the user change the fields and the photo,
 * and posts the result back to the server with Volley. onCreate starts loadEmployeeDetails, which
 * fetches the record with the credentials and mobile number held in TeacherPreferences and fills
 * the views. Its reply then starts the present-state, bank and permanent-state lists. Each list
 * reply preselects the record's entry, and that spinner's listener fetches the matching districts
 * or branches. Spinner listeners write the chosen text or code into member strings, which
 * submitEmployeeDetails reads together with the EditTexts when Volley builds the save request. The
 * photo travels as a Base64 JPEG string in picture, and text watchers, header taps and a check box
 * format dates, open and close sections and mirror the address.
 */
package com.bralavo.progati.login

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.StrictMode
import android.provider.MediaStore
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.bralavo.android.login.R
import com.android.volley.AuthFailureError
import com.android.volley.NetworkError
import com.android.volley.NoConnectionError
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import de.hdodenhof.circleimageview.CircleImageView

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.URL
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import javax.net.ssl.HttpsURLConnection

import org.json.JSONArray
import org.json.JSONException

/**
 * All form state lives in the member fields below and is shared by the network callbacks, the view
 * listeners registered in onCreate and the save request. Volley delivers replies and errors on the
 * main thread, where the view listeners also run. The getParams overrides are the exception:
 * Volley calls them on its own network thread while it builds each request body.
 */
class UserDetailsAdd : AppCompatActivity() {



    //accordion variables
    private var primaryInfoTitle: TextView? = null
    /**
     * The collapsible primary-information block. onCreate makes it visible, and taps on its title
     * toggle it through photoSectionState.
     */
    var primaryInfoSection: View? = null
    /**
     * Bound to the view R.id.ademicInfo and toggled by the personal_info header through
     * personalSectionState.
     */
    var personalInfoSection: View? = null
    /**
     * The view that receives the slide animation whenever the primary section is toggled.
     */
    var primaryInfoHeader: View? = null

    /**
     * One 0-or-1 flag per collapsible section. For every section except the first, a tap at 0
     * shows the section and sets 1, and a tap at 1 hides it and sets 0. photoSectionState runs the
     * other way: its section starts open at 0, so the first tap closes it.
     */
    var photoSectionState = 0
    var personalSectionState = 0
    var educationSectionState=0
    var employmentSectionState=0
    var bankSectionState=0
    var familySectionState=0
    var contactSectionState=0
    /**
     * Set to 1 while the chosen caste is anything other than General, meaning the shared
     * certificate row must stay visible. The category listener reads it before hiding that row.
     */
    var casteSectionState=0
    /**
     * Set to 1 while the chosen category is neither APL nor AAY. The caste listener reads it
     * before hiding the shared certificate row, so either choice alone can keep the row open.
     */
    var categorySectionState=0
    /**
     * Written by every error listener just before its Snackbar reads it. Being lateinit, it holds
     * no value until the first error of a matched type arrives.
     */
    lateinit var errorConnectionMessage : String

    /*Variables to insert data into Editext n spinner*/

    var gender=""
    var religion=""
    var nationality=""
    var bloodGroup=""
    var maritalStatus=""
    var caste=""
    var category=""
    /**
     * The profile photo as a Base64-encoded JPEG, sent on save under _picture_. It is seeded from
     * the server image, replaced by a picked image in onActivityResult and emptied by the clear
     * button.
     */
    var picture=""
    /**
     * Written only by the three pension spinners' listeners. The record load does not select these
     * spinners, so the values stay "" until the user picks something.
     */
    var pension1981=""
    var optionExerciseUnder=""
    var dcrbScheme=""
    /**
     * Taken from the loaded record and returned as employee_id on save. A save made before any
     * record has loaded therefore sends "".
     */
    var employeeId=""

    /*make empty first*/
    var presentStateCode=""
    var districtCode=""
    var bankCode=""
    var permanentStateCode=""
    var permanentDistrictCode=""
    var branchCode=""
    /**
     * Parallel lists behind the state, district, bank and branch spinners. Each names list starts
     * with a placeholder that its codes list lacks, so names[i + 1] pairs with codes[i]. For two
     * states, presentStateNames holds three entries and presentStateCodes two. Every load method
     * clears both lists of its pair before refilling them from the reply.
     */
    val permanentStateNames= ArrayList<String>()
    val permanentStateCodes= ArrayList<String>()
    val permanentDistrictNames= ArrayList<String>()
    val permanentDistrictCodes= ArrayList<String>()
    val presentStateNames= ArrayList<String>()
    val presentStateCodes= ArrayList<String>()
    val presentDistrictNames= ArrayList<String>()

    /**
     * Shown by onCreate while the record loads, and dismissed by loadEmployeeDetails on both its
     * reply and its error. Outside this class it can be read but not replaced.
     */
    var progressDialog: ProgressDialog? = null
        private set
    val presentDistrictCodes= ArrayList<String>()

    val bankCodes= ArrayList<String>()
    val bankNames= ArrayList<String>()
    val branchCodes= ArrayList<String>()
    val branchNames= ArrayList<String>()

    /*variables for storing bank name and branch name*/
    var bankName=""
    var branchName=""

    /*variables to store data for present state and pernament state and districts*/
    var permanentDistrict=""
    var permanentState=""
    var presentDistrict=""
    var presentState=""


    /*To show dialog box if permission is denied */
    private fun showPermissionDialog() {
        val builder =  AlertDialog.Builder(this)
        builder.setTitle(resources.getString(R.string.dialog_permission_title))
        builder.setMessage(resources.getString(R.string.dialog_permission_message))
        builder.setPositiveButton(resources.getString(R.string.go_to_settings),
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    dialog.cancel()
                    openAppSettings()
                }
            })
        builder.setNegativeButton(resources.getString(android.R.string.cancel),DialogCancelListener)
        builder.show()
    }
    /**
     * Stateless, so a single shared object serves as the do-nothing listener. The dialog still
     * closes, because a button press dismisses the dialog by itself.
     */
    object DialogCancelListener :  DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {}
    }


    /* Open the Camera*/
    private fun launchCameraPicker() {
        val intent = Intent (this, ImagePickerActivity::class.java)
        intent.putExtra("image_picker_option", 1)

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true)
        intent.putExtra("aspect_ratio_x", 1)
        // Intent extras are looked up by exact key, so this key, with its capital Y, has to match
        // the key the receiving activity reads.
        intent.putExtra("aspect_ratio_Y", 1)
        startActivityForResult(intent, 100)
    }

    /**
     * Opens this package's details screen in system settings so the user can grant the denied
     * permissions. onActivityResult ignores request code 101, so nothing happens on return until
     * the user taps the photo again and Dexter checks the permissions anew.
     */
    private fun openAppSettings() {
        val intent = Intent (
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", packageName, null)
        )
        startActivityForResult(intent, 101)
    }

    /* OPEN THE PHOTO GALLERY */
    fun launchGalleryPicker() {
        val intent = Intent (this, ImagePickerActivity::class.java)
        intent.putExtra("image_picker_option", 0)

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true)
        intent.putExtra("aspect_ratio_x", 1)
        intent.putExtra("aspect_ratio_Y", 1)

        // limiting the bitmap size
        intent.putExtra("set_bitmap_max_width_height", true)
        intent.putExtra("max_width", 1000)
        intent.putExtra("max_height", 1000)

        startActivityForResult(intent, 100)
    }

    //downloads an image and shows it in the given view
    private inner class BitmapLoaderTask(
        private val imageView: ImageView
    ) : AsyncTask<String, Void, Bitmap?>() {

        /**
         * Only the first URL is used. Any exception, such as a malformed URL or a network failure,
         * is printed and yields null. A reply that decodes to no image also yields null, because
         * decodeStream returns null then.
         */
        override fun doInBackground(vararg urls: String): Bitmap? {
            val urlStr = urls[0]

            return try {
                val inputStream = URL(urlStr).openStream()
                BitmapFactory.decodeStream(inputStream)
            } catch (e: Exception) {
                e.printStackTrace()
                null    // will return null if failed
            }
        }

        /**
         * A null result still goes to setImageBitmap, so a failed download leaves the photo view
         * without a picture instead of keeping its earlier one.
         */
        override fun onPostExecute(result: Bitmap?) {
            // This is executed on the main thread.
            // You can safely use imageView here.
            imageView.setImageBitmap(result)
        }
    }

    //to select camera gallery etc.
    fun showImageSourceChooser() {
        ImagePickerActivity.pickImage(this, object : ImagePickerActivity.ImagePickerListener {
            override fun onGallerySelected() {
                launchGalleryPicker()
            }

            override fun onCameraSelected() {
                launchCameraPicker()
            }
        })
    }
    //TO LOAD EMPLOYEE DETAILS ON THE SCREEN
    fun loadEmployeeDetails(){

        // A new Volley queue is built on every call. The same holds for each loader below, so no
        // two methods share a queue.
        val requestQueue= Volley.newRequestQueue(this)
        var url=resources.getString(R.string.url)+"employeeManagement/showListByMobile"

        // With DEPRECATED_GET_OR_POST, Volley sends a POST with the getParams map form-encoded in
        // the body whenever that map has entries, and here it always does.
        val postRequest =
        object: StringRequest(Request.Method.DEPRECATED_GET_OR_POST,url, Response.Listener<String> {

                response -> Log.i("show1",response)
            try{
                val jsonArray=JSONArray(response)
                // An empty array hides the scrolling form and its save/cancel footer and shows the
                // noPermission text instead. The list loads after the try block still run in this
                // case.
                if(jsonArray.length()==0){
                    val noPermission= findViewById<TextView>(R.id.noPermission)
                    noPermission.visibility= View.VISIBLE
                    val scroll= findViewById<ScrollView>(R.id.scrollView)
                    scroll.visibility=View.GONE
                    val footer= findViewById<LinearLayout>(R.id.linearLayoutSave_Cancel)
                    footer.visibility=View.GONE
                }

                // When the array holds several objects, each pass writes the same views and
                // fields, so the last object's values are the ones left on screen and in
                // employeeId.
                for(i in 0 until jsonArray.length()) {
                    /*LOADING PERSONAL INFO*/
                    val employeeObject = jsonArray.getJSONObject(i)
                    //Loading Name
                    var spouseName= findViewById<EditText>(R.id.textName)
                    spouseName.setText(employeeObject.getString("employee_name"))
                    //Loading Employee Id
                    employeeId=employeeObject.getString("employee_id")
                    // imageView11 is the circular photo view. It is also the tap target that
                    // starts the permission check and picker in onCreate.
                    var employeeImage=findViewById<CircleImageView>(R.id.imageView11)

                    val task=BitmapLoaderTask(employeeImage)
                    // The record's image path is appended to the base URL. This asynchronous
                    // download only paints the view; the blocking download below produces the
                    // Base64 copy kept in picture.
                    task.execute(resources.getString(R.string.url)+employeeObject.getString("image"))
                    var baos = ByteArrayOutputStream()
                    // picture is seeded with the current server image as Base64 JPEG. Saving
                    // without choosing a new photo then sends the existing image back. On
                    // IOException, and on a reply that is no image, picture keeps its earlier
                    // value, which is "" on the first load.
                    try {

                        // Relaxing the thread policy lets the blocking download that follows run
                        // on the main thread, where this Volley callback executes, without
                        // NetworkOnMainThreadException. The relaxed policy stays in force on the
                        // main thread after this callback.
                        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())
                        val url = URL(resources.getString(R.string.url)+employeeObject.getString("image"))
                        val connection= url.openConnection() as HttpsURLConnection
                        connection.doInput = true
                        connection.connect()
                        val input = connection.inputStream
                        var myBitmap= BitmapFactory.decodeStream(input) ?: throw IOException("not an image")
                        // Re-encoding at JPEG quality 100 means picture holds a JPEG even when the
                        // server file is in another format.
                        myBitmap.compress(Bitmap.CompressFormat.JPEG,100 , baos)
                        var b = baos.toByteArray()


                        var encodedImage=
                             Base64.encodeToString(b,Base64.DEFAULT)
                        picture=encodedImage

                    } catch ( e:IOException) {
                        println(e)
                    }



                    //Loading the Voter Id
                    spouseName= findViewById<EditText>(R.id.textVoterId)
                    // The voter id, PAN and Aadhar values are set as plain text. Setting the
                    // Aadhar text also runs its formatting watcher from onCreate, which inserts
                    // dashes only when the text is exactly 5 or 10 characters long.
                    spouseName.setText(employeeObject.getString("voter_id"))
                    //Loading the Pan Card No.
                    spouseName= findViewById<EditText>(R.id.textPanCard)
                    spouseName.setText(employeeObject.getString("pan_card_no"))
                    //Loading the Aaddhar Card No
                    spouseName= findViewById<EditText>(R.id.textAadharCard)
                    spouseName.setText(employeeObject.getString("aadhar_card_no"))
                    //Loading the Date Of Birth
                    spouseName= findViewById<EditText>(R.id.textDOB)
                    // Setting the DOB text fires the DOB watcher registered in onCreate. It
                    // reformats the value and writes a derived date into the retire field, which
                    // the record's retire_date replaces further down.
                    spouseName.setText(employeeObject.getString("dob"))
                    //loading the Nationality spinner
                    var spinner = findViewById<Spinner>(R.id.nationality)

                    // The loop selects each entry in turn and stops on the one equal to the
                    // record's value, leaving nationality set to it. With no match, the loop ends
                    // on the prompt entry 0 with nationality "". The spinner's own listener also
                    // fires for the final position and sets nationality again, with "" for
                    // position 0.
                    for(a in 0 until spinner.adapter.count){
                        spinner.setSelection(a)
                        nationality=spinner.selectedItem as String
                        if(spinner.selectedItem as String==employeeObject.getString("nationality")) break
                        spinner.setSelection(0)
                        nationality=""
                    }
                     //loading the gender spinner
                    spinner = findViewById<Spinner>(R.id.gender)
                    // Same select-and-compare search as for nationality, matched against the
                    // record's sex key. The gender listener set in onCreate then writes gender
                    // once more for the spinner's final position.
                    for(a in 0 until spinner.adapter.count){
                        spinner.setSelection(a)
                        gender=spinner.selectedItem as String
                        if(spinner.selectedItem as String==employeeObject.getString("sex")) break
                        spinner.setSelection(0)
                        gender=""
                    }
                    // The religion, marital status and blood group searches follow the same
                    // pattern. Each leaves its member string equal to the matched text, or "" with
                    // the placeholder shown.
                    spinner = findViewById<Spinner>(R.id.religion)
                    for(a in 0 until spinner.adapter.count){
                        spinner.setSelection(a)
                        religion=spinner.selectedItem as String
                        if(spinner.selectedItem as String==employeeObject.getString("religion")) break
                        spinner.setSelection(0)
                        religion=""
                    }

                    spinner = findViewById<Spinner>(R.id.maritalStatus)
                    for(a in 0 until spinner.adapter.count){
                        spinner.setSelection(a)
                        maritalStatus=spinner.selectedItem as String
                        if(spinner.selectedItem as String==employeeObject.getString("marital_status")) break
                        spinner.setSelection(0)
                        maritalStatus=""
                    }

                    spinner = findViewById<Spinner>(R.id.bloodGroup)
                    for(a in 0 until spinner.adapter.count){
                        spinner.setSelection(a)
                        bloodGroup=spinner.selectedItem as String
                        if(spinner.selectedItem as String==employeeObject.getString("blood_group")) break
                        spinner.setSelection(0)
                        bloodGroup=""
                    }

                    spinner = findViewById<Spinner>(R.id.caste)
                    // Once the spinner reports its final caste, the caste listener from onCreate
                    // shows or hides the sc field and the shared certificate row for that value.
                    // The record's certificate number is filled in even when the field ends up
                    // hidden.
                    for(a in 0 until spinner.adapter.count){
                        spinner.setSelection(a)
                        caste=spinner.selectedItem as String
                        if(spinner.selectedItem as String==employeeObject.getString("caste")) break
                        spinner.setSelection(0)
                        caste=""
                    }
                    spouseName= findViewById<EditText>(R.id.sc)
                    spouseName.setText(employeeObject.getString("caste_certificate_no"))

                    spinner = findViewById<Spinner>(R.id.category)
                    // As with caste, the category listener reacts to the final selection. APL and
                    // AAY hide the bpl_apl field, and any other category shows it together with
                    // the certificate row.
                    for(a in 0 until spinner.adapter.count){
                        spinner.setSelection(a)
                        category=spinner.selectedItem as String
                        if(spinner.selectedItem as String==employeeObject.getString("category")) break
                        spinner.setSelection(0)
                        category=""
                    }
                    // These record values are only stored here. The list replies started at the
                    // end of this callback compare them with the code lists to preselect bank,
                    // branch, states and districts.
                    bankName=employeeObject.getString("bank_name")
                    branchName=employeeObject.getString("branch_name")
                    permanentDistrict=employeeObject.getString("permanent_district")
                    permanentState=employeeObject.getString("permanent_state")
                    presentDistrict=employeeObject.getString("present_district")
                    presentState=employeeObject.getString("present_state")

                    //Loading category cert no
                    spouseName= findViewById<EditText>(R.id.bpl_apl)
                    spouseName.setText(employeeObject.getString("category_certificate_no"))
                    //loading designation
                    spouseName= findViewById<EditText>(R.id.textDesignation)
                    spouseName.setText(employeeObject.getString("designation"))
                    //loading higher qualification
                    spouseName= findViewById<EditText>(R.id.textEducational_Qualification)
                    spouseName.setText(employeeObject.getString("qualification"))
                    //loading vacancy status
                    spouseName= findViewById<EditText>(R.id.textVacancy_Status)
                    spouseName.setText(employeeObject.getString("vacancy_status"))
                    //loading joining date
                    spouseName= findViewById<EditText>(R.id.textDate_of_Joining)
                    spouseName.setText(employeeObject.getString("joining_date"))
                    //loading retire date
                    spouseName= findViewById<EditText>(R.id.textDate_of_Retire_Termination)
                    // dob was set earlier and its watcher wrote a computed date here. This later
                    // setText leaves the server's retire_date in place; moving it above dob would
                    // let the watcher's computed date win. The retire field is disabled in
                    // onCreate, so only code writes to it.
                    spouseName.setText(employeeObject.getString("retire_date"))
                    //loading disability
                    spouseName= findViewById<EditText>(R.id.textphysically_handicapped)
                    spouseName.setText(employeeObject.getString("physically_handicapped_disability"))

                    //loading academic group
                    spouseName= findViewById<EditText>(R.id.textAcademicGroup)
                    spouseName.setText(employeeObject.getString("academic_group"))

                    //loading salary bill
                    spouseName= findViewById<EditText>(R.id.textBill)
                    spouseName.setText(employeeObject.getString("salary_source"))
                    //loading appointment order no
                    spouseName= findViewById<EditText>(R.id.textAppointmentNumber)
                    spouseName.setText(employeeObject.getString("appointment_number"))
                    //loading appointment date
                    spouseName= findViewById<EditText>(R.id.textAppointmentApprovalDate)
                    spouseName.setText(employeeObject.getString("appointment_date"))
//loading employee group
                    spouseName= findViewById<EditText>(R.id.textEmployeeGroup)
                    spouseName.setText(employeeObject.getString("employee_group"))
//loading pay in band
                    spouseName= findViewById<EditText>(R.id.textPay_in_band)
                    spouseName.setText(employeeObject.getString("pay_in_band"))
//loading grade pay
                    spouseName= findViewById<EditText>(R.id.textGrade_Pay)
                    spouseName.setText(employeeObject.getString("grade_pay"))
//loading payscale
                    spouseName= findViewById<EditText>(R.id.textPay_Scale)
                    spouseName.setText(employeeObject.getString("pay_scale"))
//loading opening balance
                    spouseName= findViewById<EditText>(R.id.textPF)
                    spouseName.setText(employeeObject.getString("pf_opening_balance"))

                   //loading professiona qualification

                    spouseName= findViewById<EditText>(R.id.textProfessional_Qualification)
                    spouseName.setText(employeeObject.getString("professional_qualification"))
                    //loading professional qualification year
                    spouseName= findViewById<EditText>(R.id.textYear_Of_Professional_Qualification)
                    spouseName.setText(employeeObject.getString("professional_qualification_year"))
                   //loading appointment letter no
                    spouseName= findViewById<EditText>(R.id.textAppointment_Letter_No)
                    spouseName.setText(employeeObject.getString("appointment_letter_number"))
                    //loading mc resolution no
                    spouseName = findViewById(R.id.textMC_Resolution_No)
                    spouseName.setText(employeeObject.getString("mc_resolution_number"))
                    //loading mc resolution date
                    spouseName = findViewById(R.id.textMC_Resolution_Date)
                    spouseName.setText(employeeObject.getString("mc_resolution_date"))

                    //loading memo no
                    spouseName = findViewById(R.id.textMemo_No)
                    spouseName.setText(employeeObject.getString("memo_no"))
                    //loading memo date
                    spouseName = findViewById(R.id.textMemo_Date)
                    spouseName.setText(employeeObject.getString("memo_date"))
                    //loading post sanctioning memo no
                    spouseName = findViewById(R.id.textPost_Sanctioning_Memo_No)
                    spouseName.setText(employeeObject.getString("post_sanctioning_memo_no"))
                    //loading post sanctioning memo date
                    spouseName = findViewById(R.id.textPost_Sanctioning_Memo_Date)
                    spouseName.setText(employeeObject.getString("post_sanctioning_memo_date"))

                    //loading account no
                    spouseName = findViewById(R.id.textBankAccount)
                    spouseName.setText(employeeObject.getString("account_no"))
                    //loading ifsc
                    spouseName = findViewById(R.id.textIFSC_Code)
                    spouseName.setText(employeeObject.getString("ifsc_code"))
                    //loading micr
                    spouseName = findViewById(R.id.MICR_Code)
                    spouseName.setText(employeeObject.getString("micr_code"))

                    //loading pf bank account no
                    spouseName = findViewById(R.id.textPF_Bank_Account_No)
                    spouseName.setText(employeeObject.getString("pf_bank_account_no"))
                    //loading pf employee account no
                    spouseName = findViewById(R.id.textPF_Account_No)
                    spouseName.setText(employeeObject.getString("pf_employee_account_no"))
//loading next increment date
                    spouseName = findViewById(R.id.textDateOfNextIncrement)
                    spouseName.setText(employeeObject.getString("next_increment_date"))
                    //loading amount increment
                    spouseName = findViewById(R.id.textAmountIncrement)
                    spouseName.setText(employeeObject.getString("amount_increment"))
                    //loading father's name
                    spouseName = findViewById(R.id.textFatherName)
                    spouseName.setText(employeeObject.getString("father_name"))
                    //loading mother's name
                    spouseName = findViewById(R.id.textMotherName)
                    spouseName.setText(employeeObject.getString("mother_name"))

                    //loading mother's tongue
                    spouseName = findViewById(R.id.textMotherTongue)
                    spouseName.setText(employeeObject.getString("mother_toungue"))

                    //loading spouse name
                    spouseName = findViewById(R.id.textSpouseName)
                    spouseName.setText(employeeObject.getString("spouse_name"))

                    //loading spouse employed
                    spouseName = findViewById(R.id.textSpouse_employed)
                    spouseName.setText(employeeObject.getString("spouse_employed"))

                    //loading detail of employment
                    spouseName = findViewById(R.id.textDetailsOfEmployment)
                    spouseName.setText(employeeObject.getString("detail_of_employment"))

                    //loading spouse pay
                    spouseName = findViewById(R.id.textSpouse_Pay)
                    spouseName.setText(employeeObject.getString("spouse_pay"))

                    //loading spouse hra
                    spouseName = findViewById(R.id.textSpouse_HRA)
                    spouseName.setText(employeeObject.getString("spouse_hra"))

                    //loading spouse health
                    spouseName = findViewById(R.id.textSpouse_Health_Scheme)
                    spouseName.setText(employeeObject.getString("spouse_health_scheme"))

                    //loading residential status
                    spouseName = findViewById(R.id.textResidental_status)
                    spouseName.setText(employeeObject.getString("residential_status"))

                    //loading scheme
                    spouseName = findViewById(R.id.textHouseSchemeName)
                    spouseName.setText(employeeObject.getString("house_scheme_name"))

                    //loading height
                    spouseName = findViewById(R.id.textHeight)
                    spouseName.setText(employeeObject.getString("height"))

                    //loading constituency no
                    spouseName = findViewById(R.id.textAssembly_Constituency_No)
                    spouseName.setText(employeeObject.getString("assembly_constituency_number"))

                    //loading part no
                    spouseName = findViewById(R.id.textAssembly_Const_Part_No_)
                    spouseName.setText(employeeObject.getString("assembly_constituency_part_number"))

                    //loading voter sl no
                    spouseName = findViewById(R.id.textVoterSLNoInPart)
                    spouseName.setText(employeeObject.getString("voter_sl_no_in_part"))

                    //loading present village
                    spouseName = findViewById(R.id.village_Present)
                    // Present address fields are set before the permanent ones. While
                    // samePermanentAddress is ticked, their watchers copy each value across first,
                    // and the record's permanent values then replace those copies.
                    spouseName.setText(employeeObject.getString("present_village"))

                    //loading present post office
                    spouseName = findViewById(R.id.post_Present)
                    spouseName.setText(employeeObject.getString("present_post_office"))

                    //loading present police station
                    spouseName = findViewById(R.id.police_Present)
                    spouseName.setText(employeeObject.getString("present_police_station"))

                    //loading present police pin code
                    spouseName = findViewById(R.id.pin_Present)
                    spouseName.setText(employeeObject.getString("present_pin_code"))

                    //loading permanent village
                    spouseName = findViewById(R.id.village_Permanent)
                    spouseName.setText(employeeObject.getString("permanent_village"))

                    //loading permanent post office
                    spouseName = findViewById(R.id.post_Permanent)
                    spouseName.setText(employeeObject.getString("permanent_post_office"))

                    //loading permanent police office
                    spouseName = findViewById(R.id.police_Permanent)
                    spouseName.setText(employeeObject.getString("permanent_police_station"))

                    //loading permanent pin code
                    spouseName = findViewById(R.id.pin_Permanent)
                    spouseName.setText(employeeObject.getString("permanent_pin_code"))

                    //loading telephone
                    spouseName = findViewById(R.id.textTelephoneNumber)
                    spouseName.setText(employeeObject.getString("contact"))

                    //loading mobile
                    spouseName = findViewById(R.id.textMobileNumber)
                    spouseName.setText(employeeObject.getString("mobile"))

                    //loading email
                    spouseName = findViewById(R.id.textEmailId)
                    spouseName.setText(employeeObject.getString("email"))

                    spouseName = findViewById(R.id.textStatus_Of_Previous_Employment)
                    // The previous-employment fields are sent back under the plain keys district
                    // and block, which are separate from the present and permanent address keys.
                    spouseName.setText(employeeObject.getString("status_of_previous_employment"))

                    spouseName = findViewById(R.id.textPreviousDist)
                    spouseName.setText(employeeObject.getString("district"))

                    spouseName = findViewById(R.id.textPreviousBlock)
                    spouseName.setText(employeeObject.getString("block"))

                    spouseName = findViewById(R.id.textPreviousSchoolName)
                    spouseName.setText(employeeObject.getString("school_name"))

                    spouseName = findViewById(R.id.textDesignationPrevious)
                    spouseName.setText(employeeObject.getString("previous_designation"))

                    //loading approval qualification
                    spouseName = findViewById(R.id.textApprovalQualification)
                    spouseName.setText(employeeObject.getString("approval_qualification"))

                    //loading from date
                    spouseName = findViewById(R.id.From_Date)
                    spouseName.setText(employeeObject.getString("from_date"))

                    //loading to date
                    spouseName = findViewById(R.id.to_date)
                    spouseName.setText(employeeObject.getString("to_date"))

                    //loading refund date
                    spouseName = findViewById(R.id.editText_RefundEmployeeShareDate)
                    spouseName.setText(employeeObject.getString("refund_employee_share_date"))

                    //loading treasury name
                    spouseName = findViewById(R.id.NameOfTreasury)
                    spouseName.setText(employeeObject.getString("treasury_name"))

                    //loading amount refund
                    spouseName = findViewById(R.id.AmountRefunded)
                    spouseName.setText(employeeObject.getString("amount_refund"))

                    //loading case no
                    spouseName = findViewById(R.id.textCaseNo)
                    spouseName.setText(employeeObject.getString("case_no"))

                    //loading case year
                    spouseName = findViewById(R.id.textCaseYear)
                    spouseName.setText(employeeObject.getString("case_year"))

                    //loading related with
                    spouseName = findViewById(R.id.textRelatedWith)
                    spouseName.setText(employeeObject.getString("related_with"))
                }
            }
            catch (e: JSONException) {
                // Only JSON errors are caught. The list loads and the dialog dismissal below run
                // after a JSON error as well as after a complete fill.
                e.printStackTrace()
            }
                // The three list loads start only after the record values they compare against
                // have been stored. They then run in parallel, each on its own queue, and their
                // replies may arrive in any order.
                loadPresentStates()
                loadBanks()
                loadPermanentStates()
                progressDialog?.dismiss()

        },{
                // On error the dialog closes first, then the message is chosen by error type. In
                // Volley, NoConnectionError is a NetworkError, so the earlier NetworkError branch
                // catches it; both branches give the same text.
                progressDialog?.dismiss()
                when (it) {
                    is NetworkError -> errorConnectionMessage = "Cannot connect to Internet..."
                    is ServerError -> errorConnectionMessage = "The server could not be found."
                    is AuthFailureError -> errorConnectionMessage = "Cannot connect to Internet..."
                    is ParseError -> errorConnectionMessage = "Parsing error!"
                    is NoConnectionError -> errorConnectionMessage = "Cannot connect to Internet..."
                    is TimeoutError -> errorConnectionMessage = "Connection TimeOut!"
                }
              // LENGTH_INDEFINITE keeps the bar on screen until Retry is tapped or it is replaced.
              // Retry reruns the whole load without showing the progress dialog again, since only
              // onCreate shows it.
              Snackbar.make(findViewById<ConstraintLayout>(R.id.user_details_0),errorConnectionMessage,Snackbar.LENGTH_INDEFINITE).apply {
                    setAction("Retry")
                    {
                        loadEmployeeDetails()
                    }
                }.show()

            }
        ){
            // Volley calls this while it builds the POST body, so the TeacherPreferences values
            // are read at send time on Volley's thread rather than when the request is queued.
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                var pref=TeacherPreferences(this@UserDetailsAdd)
                params["user_sl"] = pref.teacherSlUser
                params["user_db"] = pref.teacherinstitute_database
                params["hash_string"] = pref.teacherHashString
                params["api_key"] = pref.api1
                params["institute_id"] = pref.teacherinstitute_id
                params["mobile"] = pref.teacherUserMobile
                return params
            }
        }
        /* Add the request to the RequestQueue.*/
        requestQueue.add(postRequest)

    }

//to get the states for present address
    fun loadPresentStates() {
        val requestQueue = Volley.newRequestQueue(this)
        var url=resources.getString(R.string.url)+"createNewEmployee/stateList"
        // Both lists are cleared and the placeholder is added before the request is sent, so the
        // reply's entries are appended after the placeholder.
        presentStateNames.clear()
        presentStateCodes.clear()
        presentStateNames.add("Select State")
        //creating a string request
        val rq = object : StringRequest(Request.Method.DEPRECATED_GET_OR_POST, url,
            Response.Listener<String> { response ->
                try {
                    //converting response to json array
                    val jsonArray = JSONArray(response)
                    //looping through all the elements of json array
                    for (i in 0 until jsonArray.length()) {
                        val statesObject = jsonArray.getJSONObject(i)
                        //getting state name and code from the json data
                        presentStateNames.add(statesObject.getString("state_name"))
                        // state_code is kept as the value that is matched and submitted;
                        // state_name is only displayed.
                        presentStateCodes.add(statesObject.getString("state_code"))
                    }

                    //creating adapter object and setting it to spinner
                    val adapter = ArrayAdapter(this@UserDetailsAdd, android.R.layout.simple_spinner_dropdown_item, presentStateNames)
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    val spinner=findViewById<Spinner>(R.id.state)
                    spinner.adapter=adapter
                    val spinner_1=findViewById<Spinner>(R.id.state)
                    spinner_1.onItemSelectedListener = object :
                        AdapterView.OnItemSelectedListener {
                        override fun onNothingSelected(parent: AdapterView<*>) {

                        }
                        override fun onItemSelected(
                            parent: AdapterView<*>,
                            view: View?, position: Int, id: Long
                        ) {
                            // The first child of the spinner is the view showing the current
                            // choice, and its text is set to 12 sp. The nullable cast yields null
                            // when no child has been laid out yet, and the size change is then
                            // skipped.
                            val view1: View? = parent.getChildAt(0)
                            val textView: TextView? = view1 as TextView?
                            textView?.textSize = 12f
                            //there was a place holder created in arraylist names... of the state so acting accordingly we start the position from 1
                            var spinner1=parent.getItemAtPosition(position)
                            var spinner_state=findViewById<Spinner>(R.id.state)
                            // Position 0 is the placeholder and gives an empty code. Otherwise the
                            // code is read one slot lower: with states A and B, choosing B at
                            // position 2 takes presentStateCodes[1].
                            if (spinner_state.selectedItemPosition<1)
                                presentStateCode=""
                            else{
                                presentStateCode=presentStateCodes[findViewById<Spinner>(R.id.state).selectedItemPosition-1]
                                //Toast message
                                val toast = Toast.makeText(applicationContext, ""+spinner1.toString(), Toast
                                    .LENGTH_SHORT)
                                toast.setGravity(Gravity.TOP.or(Gravity.CENTER_HORIZONTAL),0,0)
                                toast.show()
                                // Every real choice, including the one made by the preselection
                                // loop below, reloads the district list for that state. That
                                // reload again tries to select presentDistrict from the record,
                                // and selects the placeholder when the new state does not contain
                                // it.
                                loadPresentDistricts(presentStateCode)
                            }
                        }
                    }

                    // The range 0 until count - 1 covers every code, because count includes the
                    // placeholder. A match at i selects position i + 1 and stops; with three
                    // states matched at i = 1, that is position 2. Without a match the last pass
                    // leaves presentStateCode "" and position 0. An empty reply runs no pass at
                    // all.
                    for ( i in 0 until findViewById<Spinner>(R.id.state).adapter.count-1){
                        presentStateCode=presentStateCodes[i]
                        if(presentStateCode==presentState){
                            findViewById<Spinner>(R.id.state).setSelection(i+1)
                            break
                        }
                        else{
                            presentStateCode=""
                            findViewById<Spinner>(R.id.state).setSelection(0)
                        }
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }, Response.ErrorListener {
                //displaying no connection message
                when (it) {
                    is NetworkError -> errorConnectionMessage = "Cannot connect to Internet..."
                    is ServerError -> errorConnectionMessage = "The server could not be found."
                    is AuthFailureError -> errorConnectionMessage = "Cannot connect to Internet..."
                    is ParseError -> errorConnectionMessage = "Parsing error!"
                    is NoConnectionError -> errorConnectionMessage = "Cannot connect to Internet..."
                    is TimeoutError -> errorConnectionMessage = "Connection TimeOut!"
                }
                // A failure in any list load shows the same Snackbar as the record load. Its Retry
                // reloads the record, which in turn refetches all three top-level lists.
                Snackbar.make(findViewById<ConstraintLayout>(R.id.user_details_0),errorConnectionMessage,Snackbar.LENGTH_INDEFINITE).apply {
                    setAction("Retry")
                    {
                        loadEmployeeDetails()
                    }
                }.show()
            }
        ){
            // The state list request carries only the four credential keys, without institute_id.
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                var pref=TeacherPreferences(this@UserDetailsAdd)
                params["user_sl"] = pref.teacherSlUser
                params["user_db"] = pref.teacherinstitute_database
                params["hash_string"] = pref.teacherHashString
                params["api_key"] = pref.api1
                return params
            }
        }
        /* Add the request to the RequestQueue.*/
        requestQueue.add(rq)
    }

    //submit employee details to the server
    fun submitEmployeeDetails(){
        val requestQueue= Volley.newRequestQueue(this)
        var url=resources.getString(R.string.url)+"createNewEmployee/updateNewEmployeeEntry"
        val postRequest =
            object:StringRequest(Request.Method.DEPRECATED_GET_OR_POST,url, Response.Listener<String> {

                    response -> Log.i("show1",response)
            var  toast=Toast.makeText(applicationContext,"Successful Save ",Toast.LENGTH_SHORT)
                toast.setGravity(
                    Gravity.TOP
                        .or(Gravity.CENTER_HORIZONTAL),
                    0,0)
                toast.show()
            },{

                // A save failure reuses the loaders' message mapping. Its Retry calls
                // loadEmployeeDetails, which reloads the record from the server and rewrites the
                // views with it; the form is not sent again.
                when (it) {
                    is NetworkError -> errorConnectionMessage = "Cannot connect to Internet..."
                    is ServerError -> errorConnectionMessage = "The server could not be found."
                    is AuthFailureError -> errorConnectionMessage = "Cannot connect to Internet..."
                    is ParseError -> errorConnectionMessage = "Parsing error!"
                    is NoConnectionError -> errorConnectionMessage = "Cannot connect to Internet..."
                    is TimeoutError -> errorConnectionMessage = "Connection TimeOut!"
                }
                Snackbar.make(findViewById<ConstraintLayout>(R.id.user_details_0),errorConnectionMessage,Snackbar.LENGTH_INDEFINITE).apply {
                    setAction("Retry")
                    {
                        loadEmployeeDetails()
                    }
                }.show()

            }
        ){
            // Because Volley calls this while building the body, the values sent are those in the
            // views and member fields at that moment. user_sl and sl_user carry the same
            // preference value, and so do user_db and institute_database.
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                var pref=TeacherPreferences(this@UserDetailsAdd)
                params["user_sl"] = pref.teacherSlUser
                params["user_db"] = pref.teacherinstitute_database
                params["hash_string"] = pref.teacherHashString
                params["api_key"] = pref.api1
                params["institute_id"] = pref.teacherinstitute_id
                params["institute_database"] = pref.teacherinstitute_database
                params["sl_user"] = pref.teacherSlUser
                // From here on the body carries the form. Text fields go out as typed. bank_name,
                // branch_name and the four address codes take the member codes, so a placeholder
                // selection sends "". _picture_ sends the Base64 photo, or "" after the clear
                // button.
                params["voter_id"]=findViewById<EditText>(R.id.textVoterId).text.toString()
                //loading the Employee name
                params["employee_name"]=findViewById<EditText>(R.id.textName).text.toString()
                //loading the Date Of Birth
                params["dob"] = findViewById<EditText>(R.id.textDOB).text.toString()
                //loading the gender
                params["sex"] = gender
                //loading the religion
                params["religion"] = religion
                //loading the Nationality
                params["nationality"]=nationality
                //loading the marital status
                params["marital_status"] = maritalStatus
                //loading the blood group
                params["blood_group"] = bloodGroup

                //loading the profile picture
                params["_picture_"]=picture

                //Loading the Pan Card No.
                params["pan_card_no"] = findViewById<EditText>(R.id.textPanCard).text.toString()

                //loading the caste
                params["caste"] = caste
                //Loading the Caste Certificate No
                params["caste_certificate_no"] = findViewById<EditText>(R.id.sc).text.toString()
                //Loading the catgeory
                params["category"] = category
                //Loading the Category certificate No
                params["category_certificate_no"] = findViewById<EditText>(R.id.bpl_apl).text.toString()

                //loading vacancy status
                params["vacancy_status"] = findViewById<EditText>(R.id.textVacancy_Status).text.toString()

//loading designation
                params["designation"] = findViewById<EditText>(R.id.textDesignation).text.toString()

                //loading higher qualification
                params["qualification"] = findViewById<EditText>(R.id.textEducational_Qualification).text.toString()
                //loading joining date
                params["joining_date"] = findViewById<EditText>(R.id.textDate_of_Joining).text.toString()
                //loading retire date
                params["retire_date"] = findViewById<EditText>(R.id.textDate_of_Retire_Termination).text.toString()
                //loading disability
                params["physically_handicapped_disability"] = findViewById<EditText>(R.id.textphysically_handicapped).text.toString()

                //loading aadhar card
                params["aadhar_card_no"] = findViewById<EditText>(R.id.textAadharCard).text.toString()



                //loading academic group
                params["academic_group"] = findViewById<EditText>(R.id.textAcademicGroup).text.toString()

                //loading salary bill
                params["salary_source"] = findViewById<EditText>(R.id.textBill).text.toString()
                //loading appointment order no
                params["appointment_number"] = findViewById<EditText>(R.id.textAppointmentNumber).text.toString()
                //loading appointment date
                params["appointment_date"] = findViewById<EditText>(R.id.textAppointmentApprovalDate).text.toString()
//loading employee group
                params["employee_group"] = findViewById<EditText>(R.id.textEmployeeGroup).text.toString()
//loading pay in band
                params["pay_in_band"] = findViewById<EditText>(R.id.textPay_in_band).text.toString()
//loading grade pay
                params["grade_pay"] = findViewById<EditText>(R.id.textGrade_Pay).text.toString()
//loading payscale
                params["pay_scale"] = findViewById<EditText>(R.id.textPay_Scale).text.toString()
//loading opening balance
                params["pf_opening_balance"] = findViewById<EditText>(R.id.textPF).text.toString()

                //loading professiona qualification

                params["professional_qualification"] = findViewById<EditText>(R.id.textProfessional_Qualification).text.toString()
                //loading professional qualification year
                params["professional_qualification_year"] = findViewById<EditText>(R.id.textYear_Of_Professional_Qualification).text.toString()
                //loading appointment letter no
                params["appointment_letter_number"] = findViewById<EditText>(R.id.textAppointment_Letter_No).text.toString()
                //loading mc resolution no
                params["mc_resolution_number"] = findViewById<EditText>(R.id.textMC_Resolution_No).text.toString()
                //loading mc resolution date
                params["mc_resolution_date"] = findViewById<EditText>(R.id.textMC_Resolution_Date).text.toString()

                //loading memo no
                params["memo_no"] = findViewById<EditText>(R.id.textMemo_No).text.toString()
                //loading memo date
                params["memo_date"] = findViewById<EditText>(R.id.textMemo_Date).text.toString()
                //loading post sanctioning memo no
                params["post_sanctioning_memo_no"] = findViewById<EditText>(R.id.textPost_Sanctioning_Memo_No).text.toString()
                //loading post sanctioning memo date
                params["post_sanctioning_memo_date"] = findViewById<EditText>(R.id.textPost_Sanctioning_Memo_Date).text.toString()

//loading the bank
                params["bank_name"] = bankCode

//loading the bank branch
                params["branch_name"] = branchCode

//loading account no
                params["account_no"] = findViewById<EditText>(R.id.textBankAccount).text.toString()
                //loading ifsc
                params["ifsc_code"] = findViewById<EditText>(R.id.textIFSC_Code).text.toString()
                //loading micr
                params["micr_code"] = findViewById<EditText>(R.id.MICR_Code).text.toString()

                //loading pf bank account no
                params["pf_bank_account_no"] = findViewById<EditText>(R.id.textPF_Bank_Account_No).text.toString()
                //loading pf employee account no
                params["pf_employee_account_no"] = findViewById<EditText>(R.id.textPF_Account_No).text.toString()
//loading next increment date
                params["next_increment_date"] = findViewById<EditText>(R.id.textDateOfNextIncrement).text.toString()
                //loading amount increment
                params["amount_increment"] = findViewById<EditText>(R.id.textAmountIncrement).text.toString()
                //loading father's name
                params["father_name"] = findViewById<EditText>(R.id.textFatherName).text.toString()
                //loading mother's name
                params["mother_name"] = findViewById<EditText>(R.id.textMotherName).text.toString()

                //loading mother's tongue
                params["mother_toungue"] = findViewById<EditText>(R.id.textMotherTongue).text.toString()

                //loading spouse name
                params["spouse_name"] = findViewById<EditText>(R.id.textSpouseName).text.toString()

                //loading spouse employed
                params["spouse_employed"] = findViewById<EditText>(R.id.textSpouse_employed).text.toString()

                //loading detail of employment
                params["detail_of_employment"] = findViewById<EditText>(R.id.textDetailsOfEmployment).text.toString()

                //loading spouse pay
                params["spouse_pay"] = findViewById<EditText>(R.id.textSpouse_Pay).text.toString()

                //loading spouse hra
                params["spouse_hra"] = findViewById<EditText>(R.id.textSpouse_HRA).text.toString()

                //loading spouse health
                params["spouse_health_scheme"] = findViewById<EditText>(R.id.textSpouse_Health_Scheme).text.toString()

                //loading residential status
                params["residential_status"] = findViewById<EditText>(R.id.textResidental_status).text.toString()

                //loading scheme
                params["house_scheme_name"] = findViewById<EditText>(R.id.textHouseSchemeName).text.toString()

                //loading height
                params["height"] = findViewById<EditText>(R.id.textHeight).text.toString()

                //loading constituency no
                params["assembly_constituency_number"] = findViewById<EditText>(R.id.textAssembly_Constituency_No).text.toString()

                //loading part no
                params["assembly_constituency_part_number"] = findViewById<EditText>(R.id.textAssembly_Const_Part_No_).text.toString()

                //loading voter sl no
                params["voter_sl_no_in_part"] = findViewById<EditText>(R.id.textVoterSLNoInPart).text.toString()


//loading present state
                params["present_state"] = presentStateCode
//loading present districts
                params["present_district"] = districtCode

                //loading present village
                params["present_village"] = findViewById<EditText>(R.id.village_Present).text.toString()

                //loading present post office
                params["present_post_office"] = findViewById<EditText>(R.id.post_Present).text.toString()

                //loading present police station
                params["present_police_station"] = findViewById<EditText>(R.id.police_Present).text.toString()

                //loading present police pin code
                params["present_pin_code"] = findViewById<EditText>(R.id.pin_Present).text.toString()


//loading permanent state
                params["permanent_state"] = permanentStateCode
//loading permanent districts
                params["permanent_district"] = permanentDistrictCode

                //loading permanent village
                params["permanent_village"] = findViewById<EditText>(R.id.village_Permanent).text.toString()

                //loading permanent post office
                params["permanent_post_office"] = findViewById<EditText>(R.id.post_Permanent).text.toString()

                //loading permanent police office
                params["permanent_police_station"] = findViewById<EditText>(R.id.police_Permanent).text.toString()

                //loading permanent pin code
                params["permanent_pin_code"] = findViewById<EditText>(R.id.pin_Permanent).text.toString()

                //loading telephone
                params["contact"] = findViewById<EditText>(R.id.textTelephoneNumber).text.toString()

                //loading mobile
                params["mobile"] = findViewById<EditText>(R.id.textMobileNumber).text.toString()

                //loading email
                params["email"] = findViewById<EditText>(R.id.textEmailId).text.toString()

                //loading status of previous employment
                params["status_of_previous_employment"] = findViewById<EditText>(R.id.textStatus_Of_Previous_Employment).text.toString()

                //loading prev. district
                params["district"] = findViewById<EditText>(R.id.textPreviousDist).text.toString()

                //loading prev. block
                params["block"] = findViewById<EditText>(R.id.textPreviousBlock).text.toString()

                //loading prev. school
                params["school_name"] = findViewById<EditText>(R.id.textPreviousSchoolName).text.toString()

                //loading prev. designation
                params["previous_designation"] = findViewById<EditText>(R.id.textDesignationPrevious).text.toString()

                //loading approval qualification
                params["approval_qualification"] = findViewById<EditText>(R.id.textApprovalQualification).text.toString()

                //loading from date
                params["from_date"] = findViewById<EditText>(R.id.From_Date).text.toString()

                //loading to date
                params["to_date"] = findViewById<EditText>(R.id.to_date).text.toString()

                //loading pension options
                params["opted_dcrb_scheme"] = dcrbScheme
                params["option_exercise_under"] = optionExerciseUnder
                params["opeted_under_1981_pension"] = pension1981

                //loading treasury name
                params["treasury_name"] = findViewById<EditText>(R.id.NameOfTreasury).text.toString()

                //loading amount refund
                params["amount_refund"] = findViewById<EditText>(R.id.AmountRefunded).text.toString()

                //loading case no
                params["case_no"] = findViewById<EditText>(R.id.textCaseNo).text.toString()

                //loading case year
                params["case_year"] = findViewById<EditText>(R.id.textCaseYear).text.toString()

                //loading related with
                params["related_with"] = findViewById<EditText>(R.id.textRelatedWith).text.toString()


                //loading employeeId
                params["employee_id"] = employeeId

                // employee_id is added last, from the value stored during loading, and the map is
                // returned for Volley to form-encode.
                return params
            }
        }
        /* Add the request to the RequestQueue.*/
        requestQueue.add(postRequest)



    }
    /**
     * Fetches the branches of one bank, passing the bank code as the bank_id query parameter
     * alongside the credentials in the body. It then rebuilds the branch spinner and preselects
     * the branch whose code equals branchName. It is called from the bank listener, so it runs
     * again on every real bank choice.
     */
    fun loadBranches(code:String){
        val requestQueue = Volley.newRequestQueue(this)
        //adding parameter to url
        var url=resources.getString(R.string.url)+"createNewEmployee/branchList?"+"bank_id="+code
        branchCodes.clear()
        branchNames.clear()
        branchNames.add("Select Branch")
        //creating a string request
        val rq = object : StringRequest(Request.Method.DEPRECATED_GET_OR_POST, url,
            Response.Listener<String> { response ->
                try {
                    //converting response to json array
                    val jsonArray = JSONArray(response)
                    //looping through all the elements of json array
                    for (i in 0 until jsonArray.length()) {
                        val branchObject = jsonArray.getJSONObject(i)
                        //getting branch code and name from the json data
                        branchCodes.add(branchObject.getString("sl_m_bank_branch"))
                        // sl_m_bank_branch is the code kept for matching and submission;
                        // branch_name is only displayed.
                        branchNames.add(branchObject.getString("branch_name"))

                    }

                    //creating adapter object and setting it to spinner
                    val adapter = ArrayAdapter(this@UserDetailsAdd, android.R.layout.simple_spinner_dropdown_item, branchNames)
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    val spinner=findViewById<Spinner>(R.id.spinnerBankBranch)
                    spinner.adapter=adapter
                    val spinner_1=findViewById<Spinner>(R.id.spinnerBankBranch)
                    spinner_1.onItemSelectedListener = object :
                        AdapterView.OnItemSelectedListener {
                        override fun onNothingSelected(parent: AdapterView<*>) {

                        }
                        override fun onItemSelected(
                            parent: AdapterView<*>,
                            view: View?, position: Int, id: Long
                        ) {
                            // Sets the shown branch text to 12 sp, the same size that
                            // SpinnerTextSizeListenerCopy used before this listener replaced it.
                            val view1: View? = parent.getChildAt(0)
                            val textView: TextView? = view1 as TextView?
                            textView?.textSize = 12f
                            //there was a place holder created in arraylist names... so acting accordingly we start the position from 1
                            var spinner1=parent.getItemAtPosition(position)
                            if (findViewById<Spinner>(R.id.spinnerBankBranch).selectedItemPosition<1)
                                branchCode=""
                            else{
                                // The code is again read at position minus 1, so choosing position
                                // 3 stores branchCodes[2]. This listener starts no further load
                                // and only keeps branchCode for the save request.
                                branchCode=branchCodes[findViewById<Spinner>(R.id.spinnerBankBranch).selectedItemPosition-1]
                                //Toast message
                                val toast = Toast.makeText(applicationContext, ""+spinner1.toString(), Toast
                                    .LENGTH_SHORT)
                                toast.setGravity(Gravity.TOP.or(Gravity.CENTER_HORIZONTAL),0,0)
                                toast.show()
                            }
                        }
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // Logs the adapter size, placeholder included.
                Log.i("show1", findViewById<Spinner>(R.id.spinnerBankBranch).adapter.count.toString())
                // This preselection sits after the try block, so it runs even when the reply
                // failed to parse. A match at i selects position i + 1; with no match, branchCode
                // ends as "" and the placeholder stays selected.
                for ( i in 0 until findViewById<Spinner>(R.id.spinnerBankBranch).adapter.count-1){
                    branchCode=branchCodes[i]
                    if(branchCode==branchName){
                        findViewById<Spinner>(R.id.spinnerBankBranch).setSelection(i+1)
                        break
                    }
                    else{
                        branchCode=""
                        findViewById<Spinner>(R.id.spinnerBankBranch).setSelection(0)
                    }
                }
            }, Response.ErrorListener {
                //displaying no connection message
                when (it) {
                    is NetworkError -> errorConnectionMessage = "Cannot connect to Internet..."
                    is ServerError -> errorConnectionMessage = "The server could not be found."
                    is AuthFailureError -> errorConnectionMessage = "Cannot connect to Internet..."
                    is ParseError -> errorConnectionMessage = "Parsing error!"
                    is NoConnectionError -> errorConnectionMessage = "Cannot connect to Internet..."
                    is TimeoutError -> errorConnectionMessage = "Connection TimeOut!"
                }
                Snackbar.make(findViewById<ConstraintLayout>(R.id.user_details_0),errorConnectionMessage,Snackbar.LENGTH_INDEFINITE).apply {
                    setAction("Retry")
                    {
                        loadEmployeeDetails()
                    }
                }.show()
            }
        ){
            // The branch request sends the credentials and institute_id in the body, while the
            // bank code travels in the URL.
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                var pref=TeacherPreferences(this@UserDetailsAdd)
                params["user_sl"] = pref.teacherSlUser
                params["user_db"] = pref.teacherinstitute_database
                params["hash_string"] = pref.teacherHashString
                params["api_key"] = pref.api1
                params["institute_id"] = pref.teacherinstitute_id
                return params
            }
        }
        /* Add the request to the RequestQueue.*/
        requestQueue.add(rq)
    }

    /**
     * Fetches the bank list, rebuilds the bank spinner with its own listener and preselects the
     * bank whose code equals bankName. The listener installed here replaces the text-size-only
     * SpinnerTextSizeListener set in onCreate. A real choice stores bankCode and calls
     * loadBranches.
     */
    fun loadBanks(){
        val requestQueue = Volley.newRequestQueue(this)
        var url=resources.getString(R.string.url)+"createNewEmployee/bankList"
        bankNames.clear()
        bankCodes.clear()
        bankNames.add("Select Bank")
        //creating a string request
        val rq = object : StringRequest(Request.Method.DEPRECATED_GET_OR_POST, url,
            Response.Listener<String> { response ->
                try {
                    //converting response to json array
                    val jsonArray = JSONArray(response)
                    //looping through all the elements of json array
                    for (i in 0 until jsonArray.length()) {
                        val bankObject = jsonArray.getJSONObject(i)
                        //getting bank code and name from the json data
                        bankCodes.add(bankObject.getString("sl_m_bank"))
                        bankNames.add(bankObject.getString("bank_name"))

                    }

                    //creating adapter object and setting it to spinner
                    val adapter = ArrayAdapter(this@UserDetailsAdd, android.R.layout.simple_spinner_dropdown_item, bankNames)
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    val spinner=findViewById<Spinner>(R.id.spinnerBank)
                    spinner.adapter=adapter
                    val spinner_1=findViewById<Spinner>(R.id.spinnerBank)
                    spinner_1.onItemSelectedListener = object :
                        AdapterView.OnItemSelectedListener {
                        override fun onNothingSelected(parent: AdapterView<*>) {

                        }
                        override fun onItemSelected(
                            parent: AdapterView<*>,
                            view: View?, position: Int, id: Long
                        ) {
                            val view1: View? = parent.getChildAt(0)
                            val textView: TextView? = view1 as TextView?
                            textView?.textSize = 12f
                            //there was a place holder created in arraylist names... so acting accordingly we start the position from 1
                            var spinner1=parent.getItemAtPosition(position)
                            if (findViewById<Spinner>(R.id.spinnerBank).selectedItemPosition<1)
                                bankCode=""
                            else{
                                // With banks X and Y, choosing Y at position 2 stores
                                // bankCodes[1].
                                bankCode=bankCodes[findViewById<Spinner>(R.id.spinnerBank).selectedItemPosition-1]
                                //Toast message
                                val toast = Toast.makeText(applicationContext, ""+spinner1.toString(), Toast
                                    .LENGTH_SHORT)
                                toast.setGravity(Gravity.TOP.or(Gravity.CENTER_HORIZONTAL),0,0)
                                toast.show()
                                // Each real bank choice reloads the branch list. After the
                                // preselection the branches therefore follow the record's bank,
                                // and after a user change they follow the new bank while still
                                // trying to select branchName.
                                loadBranches(bankCode)
                            }
                        }
                    }

                    // Same search as the state list. A match is selected at position i + 1, and
                    // the listener's call then loads that bank's branches. With no match, bankCode
                    // stays "" and no branch list is loaded.
                    for ( i in 0 until findViewById<Spinner>(R.id.spinnerBank).adapter.count-1){
                        bankCode=bankCodes[i]
                        if(bankCode==bankName){
                            findViewById<Spinner>(R.id.spinnerBank).setSelection(i+1)
                            break
                        }
                        else{
                            bankCode=""
                            findViewById<Spinner>(R.id.spinnerBank).setSelection(0)
                        }
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener {
                //displaying no connection message
                when (it) {
                    is NetworkError -> errorConnectionMessage = "Cannot connect to Internet..."
                    is ServerError -> errorConnectionMessage = "The server could not be found."
                    is AuthFailureError -> errorConnectionMessage = "Cannot connect to Internet..."
                    is ParseError -> errorConnectionMessage = "Parsing error!"
                    is NoConnectionError -> errorConnectionMessage = "Cannot connect to Internet..."
                    is TimeoutError -> errorConnectionMessage = "Connection TimeOut!"
                }
                Snackbar.make(findViewById<ConstraintLayout>(R.id.user_details_0),errorConnectionMessage,Snackbar.LENGTH_INDEFINITE).apply {
                    setAction("Retry")
                    {
                        loadEmployeeDetails()
                    }
                }.show()
            }
        ){
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                var pref=TeacherPreferences(this@UserDetailsAdd)
                params["user_sl"] = pref.teacherSlUser
                params["user_db"] = pref.teacherinstitute_database
                params["hash_string"] = pref.teacherHashString
                params["api_key"] = pref.api1
                params["institute_id"] = pref.teacherinstitute_id
                return params
            }
        }
        /* Add the request to the RequestQueue.*/
        requestQueue.add(rq)
    }
    //to load the districts
    fun loadPresentDistricts(stateCode:String) {
        val requestQueue = Volley.newRequestQueue(this)
        //adding parameter to url
        var url=resources.getString(R.string.url)+"createNewEmployee/districtList?"+"state_id="+stateCode
        presentDistrictNames.clear()
        presentDistrictCodes.clear()
        presentDistrictNames.add("Select Dist")
        //creating a string request
        val rq = object : StringRequest(
            Request.Method.DEPRECATED_GET_OR_POST, url,
            Response.Listener<String> { response ->
                try {
                    //converting response to json array
                    val  jsonArray = JSONArray(response)
                    //looping through all the elements of json array
                    for (i in 0 until jsonArray.length()) {
                        val districtObject = jsonArray.getJSONObject(i)
                        //getting district name and code from the json data
                        presentDistrictNames.add(districtObject.getString("district_name"))
                        // sl_m_district is the code that is matched and submitted; district_name
                        // is what the spinner shows.
                        presentDistrictCodes.add(districtObject.getString("sl_m_district"))
                    }

                    //creating adapter object and setting it to spinner
                    val adapter = ArrayAdapter(
                        this@UserDetailsAdd,
                        android.R.layout.simple_spinner_dropdown_item,
                        presentDistrictNames
                    )
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    val spinner = findViewById<Spinner>(R.id.district)
                    spinner.adapter = adapter


                    val spinner_1 = findViewById<Spinner>(R.id.district)
                    spinner_1.onItemSelectedListener = object :
                        AdapterView.OnItemSelectedListener {
                        override fun onNothingSelected(parent: AdapterView<*>) {

                        }

                        override fun onItemSelected(
                            parent: AdapterView<*>,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            val view1: View? = parent.getChildAt(0)
                            val textView: TextView? = view1 as TextView?
                            textView?.textSize = 12f
                            //there was a place holder created in arraylist names... so acting accordingly we start the position from 1
                            var spinner1 = parent.getItemAtPosition(position)
                            if (findViewById<Spinner>(R.id.district).selectedItemPosition < 1)
                                districtCode = ""
                            else {
                                // Choosing position 3 stores presentDistrictCodes[2]. Position 0
                                // leaves districtCode "", which the save request then sends.
                                districtCode =
                                    presentDistrictCodes[findViewById<Spinner>(R.id.district).selectedItemPosition - 1]
                                //Toast message
                                val toast = Toast.makeText(
                                    applicationContext, "" + spinner1.toString(), Toast
                                        .LENGTH_SHORT
                                )
                                toast.setGravity(Gravity.TOP.or(Gravity.CENTER_HORIZONTAL), 0, 0)
                                toast.show()
                            }
                        }
                    }

                    // Searches every district code for presentDistrict. A match selects position i
                    // + 1; with no match, the placeholder is shown and districtCode is left "".
                    for ( i in 0 until findViewById<Spinner>(R.id.district).adapter.count-1){
                        districtCode=presentDistrictCodes[i]
                        if(districtCode==presentDistrict){
                            findViewById<Spinner>(R.id.district).setSelection(i+1)
                            break
                        }
                        else{
                            districtCode=""
                            findViewById<Spinner>(R.id.district).setSelection(0)
                        }
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()

                }

            }, Response.ErrorListener {
                //displaying no connection message
                when (it) {
                    is NetworkError -> errorConnectionMessage = "Cannot connect to Internet..."
                    is ServerError -> errorConnectionMessage = "The server could not be found."
                    is AuthFailureError -> errorConnectionMessage = "Cannot connect to Internet..."
                    is ParseError -> errorConnectionMessage = "Parsing error!"
                    is NoConnectionError -> errorConnectionMessage = "Cannot connect to Internet..."
                    is TimeoutError -> errorConnectionMessage = "Connection TimeOut!"
                }
                Snackbar.make(findViewById<ConstraintLayout>(R.id.user_details_0),errorConnectionMessage,Snackbar.LENGTH_INDEFINITE).apply {
                    setAction("Retry")
                    {
                        loadEmployeeDetails()
                    }
                }.show()
            }
        ){
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                var pref=TeacherPreferences(this@UserDetailsAdd)
                params["user_sl"] = pref.teacherSlUser
                params["user_db"] = pref.teacherinstitute_database
                params["hash_string"] = pref.teacherHashString
                params["api_key"] = pref.api1
                params["institute_id"] = pref.teacherinstitute_id
                return params
            }
        }
        /* Add the request to the RequestQueue.*/
        requestQueue.add(rq)
    }

    /**
     * Permanent-address counterpart of loadPresentDistricts. It uses the same endpoint but its own
     * lists, its own spinner and permanentDistrictCode, and it matches against permanentDistrict.
     */
    fun loadPermanentDistricts(stateCode:String) {
        val requestQueue = Volley.newRequestQueue(this)
        //adding parameter to url
        var url=resources.getString(R.string.url)+"createNewEmployee/districtList?"+"state_id="+stateCode
        permanentDistrictNames.clear()
        permanentDistrictCodes.clear()
        permanentDistrictNames.add("Select Dist")
        //creating a string request
        val rq = object : StringRequest(
            Request.Method.DEPRECATED_GET_OR_POST, url,
            Response.Listener<String> { response ->
                try {
                    //converting response to json array
                    val  jsonArray = JSONArray(response)
                    //looping through all the elements of json array
                    for (i in 0 until jsonArray.length()) {
                        val districtObject = jsonArray.getJSONObject(i)
                        //getting district name and code from the json data
                        permanentDistrictNames.add(districtObject.getString("district_name"))
                        // The codes kept here are the ones sent as permanent_district on save.
                        permanentDistrictCodes.add(districtObject.getString("sl_m_district"))
                    }

                    //creating adapter object and setting it to spinner
                    val adapter = ArrayAdapter(
                        this@UserDetailsAdd,
                        android.R.layout.simple_spinner_dropdown_item,
                        permanentDistrictNames
                    )
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    val spinner = findViewById<Spinner>(R.id.districtPermanent)
                    spinner.adapter = adapter


                    val spinner_1 = findViewById<Spinner>(R.id.districtPermanent)
                    spinner_1.onItemSelectedListener = object :
                        AdapterView.OnItemSelectedListener {
                        override fun onNothingSelected(parent: AdapterView<*>) {

                        }

                        override fun onItemSelected(
                            parent: AdapterView<*>,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            val view1: View? = parent.getChildAt(0)
                            val textView: TextView? = view1 as TextView?
                            textView?.textSize = 12f
                            //there was a place holder created in arraylist names... so acting accordingly we start the position from 1
                            var spinner1 = parent.getItemAtPosition(position)
                            if (findViewById<Spinner>(R.id.districtPermanent).selectedItemPosition < 1)
                                permanentDistrictCode = ""
                            else {
                                // The index is one less than the position because of the
                                // placeholder, so position 1 takes permanentDistrictCodes[0].
                                permanentDistrictCode =
                                    permanentDistrictCodes[findViewById<Spinner>(R.id.districtPermanent).selectedItemPosition - 1]
                                //Toast message
                                val toast = Toast.makeText(
                                    applicationContext, "" + spinner1.toString(), Toast
                                        .LENGTH_SHORT
                                )
                                toast.setGravity(Gravity.TOP.or(Gravity.CENTER_HORIZONTAL), 0, 0)
                                toast.show()
                            }
                        }
                    }

                    // A match selects position i + 1 and stops. Otherwise the last pass leaves
                    // permanentDistrictCode "" with the placeholder shown.
                    for ( i in 0 until findViewById<Spinner>(R.id.districtPermanent).adapter.count-1){
                        permanentDistrictCode=permanentDistrictCodes[i]
                        if(permanentDistrictCode==permanentDistrict){
                            findViewById<Spinner>(R.id.districtPermanent).setSelection(i+1)
                            break
                        }
                        else{
                            permanentDistrictCode=""
                            findViewById<Spinner>(R.id.districtPermanent).setSelection(0)
                        }
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()

                }

            }, Response.ErrorListener {
                //displaying no connection message
                when (it) {
                    is NetworkError -> errorConnectionMessage = "Cannot connect to Internet..."
                    is ServerError -> errorConnectionMessage = "The server could not be found."
                    is AuthFailureError -> errorConnectionMessage = "Cannot connect to Internet..."
                    is ParseError -> errorConnectionMessage = "Parsing error!"
                    is NoConnectionError -> errorConnectionMessage = "Cannot connect to Internet..."
                    is TimeoutError -> errorConnectionMessage = "Connection TimeOut!"
                }
                Snackbar.make(findViewById<ConstraintLayout>(R.id.user_details_0),errorConnectionMessage,Snackbar.LENGTH_INDEFINITE).apply {
                    setAction("Retry")
                    {
                        loadEmployeeDetails()
                    }
                }.show()
            }
        ){
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                var pref=TeacherPreferences(this@UserDetailsAdd)
                params["user_sl"] = pref.teacherSlUser
                params["user_db"] = pref.teacherinstitute_database
                params["hash_string"] = pref.teacherHashString
                params["api_key"] = pref.api1
                params["institute_id"] = pref.teacherinstitute_id
                return params
            }
        }
        /* Add the request to the RequestQueue.*/
        requestQueue.add(rq)
    }

    /**
     * Permanent-address counterpart of loadPresentStates. A real choice stores permanentStateCode
     * and calls loadPermanentDistricts. Both state loads request the same list but keep separate
     * copies, so the two spinners select independently.
     */
    fun loadPermanentStates() {
        val requestQueue = Volley.newRequestQueue(this)
        var url=resources.getString(R.string.url)+"createNewEmployee/stateList"
        permanentStateNames.clear()
        permanentStateCodes.clear()
        permanentStateNames.add("Select State")
        //creating a string request
        val rq = object : StringRequest(Request.Method.DEPRECATED_GET_OR_POST, url,
            Response.Listener<String> { response ->
                try {
                    //converting response to json array
                    val jsonArray = JSONArray(response)
                    //looping through all the elements of json array
                    for (i in 0 until jsonArray.length()) {
                        val statesObject = jsonArray.getJSONObject(i)
                        //getting state name and code from the json data
                        permanentStateNames.add(statesObject.getString("state_name"))
                        permanentStateCodes.add(statesObject.getString("state_code"))
                    }

                    //creating adapter object and setting it to spinner
                    val adapter = ArrayAdapter(
                        this@UserDetailsAdd,
                        android.R.layout.simple_spinner_dropdown_item,
                        permanentStateNames
                    )
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    val spinner = findViewById<Spinner>(R.id.statePermanent)
                    spinner.adapter = adapter

                    val spinner_1 = findViewById<Spinner>(R.id.statePermanent)
                    spinner_1.onItemSelectedListener = object :
                        AdapterView.OnItemSelectedListener {
                        override fun onNothingSelected(parent: AdapterView<*>) {

                        }
                        override fun onItemSelected(
                            parent: AdapterView<*>,
                            view: View?, position: Int, id: Long
                        )

                        {
                            val view1: View? = parent.getChildAt(0)
                            val textView: TextView? = view1 as TextView?
                            textView?.textSize = 12f
                            //there was a place holder created in arraylist names... of the state so acting accordingly we start the position from 1
                            var spinner1=parent.getItemAtPosition(position)
                            var spinner_state=findViewById<Spinner>(R.id.statePermanent)
                            if (spinner_state.selectedItemPosition<1)
                                permanentStateCode=""
                            else{
                                permanentStateCode=permanentStateCodes[findViewById<Spinner>(R.id.statePermanent).selectedItemPosition-1]
                                //Toast message
                                val toast = Toast.makeText(applicationContext, ""+spinner1.toString(), Toast
                                    .LENGTH_SHORT)
                                toast.setGravity(Gravity.TOP.or(Gravity.CENTER_HORIZONTAL),0,0)
                                toast.show()
                                // Each real permanent-state choice, including the preselection,
                                // reloads the permanent districts for that state.
                                loadPermanentDistricts(permanentStateCode)
                            }
                        }
                    }

                    // Matches the record's permanentState against the codes. A match selects
                    // position i + 1; otherwise permanentStateCode is left "" with the placeholder
                    // shown.
                    for ( i in 0 until findViewById<Spinner>(R.id.statePermanent).adapter.count-1){
                        permanentStateCode=permanentStateCodes[i]
                        if(permanentStateCode==permanentState){
                            findViewById<Spinner>(R.id.statePermanent).setSelection(i+1)
                            break
                        }
                        else{
                            permanentStateCode=""
                            findViewById<Spinner>(R.id.statePermanent).setSelection(0)
                        }
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }, Response.ErrorListener {
                //displaying no connection message
                when (it) {
                    is NetworkError -> errorConnectionMessage = "Cannot connect to Internet..."
                    is ServerError -> errorConnectionMessage = "The server could not be found."
                    is AuthFailureError -> errorConnectionMessage = "Cannot connect to Internet..."
                    is ParseError -> errorConnectionMessage = "Parsing error!"
                    is NoConnectionError -> errorConnectionMessage = "Cannot connect to Internet..."
                    is TimeoutError -> errorConnectionMessage = "Connection TimeOut!"
                }
                Snackbar.make(findViewById<ConstraintLayout>(R.id.user_details_0),errorConnectionMessage,Snackbar.LENGTH_INDEFINITE).apply {
                    setAction("Retry")
                    {
                        loadEmployeeDetails()
                    }
                }.show()
            }
        ){
            override fun getParams(): MutableMap<String, String> {
                val params = HashMap<String, String>()
                var pref=TeacherPreferences(this@UserDetailsAdd)
                params["user_sl"] = pref.teacherSlUser
                params["user_db"] = pref.teacherinstitute_database
                params["hash_string"] = pref.teacherHashString
                params["api_key"] = pref.api1
                return params
            }
        }
        /* Add the request to the RequestQueue.*/
        requestQueue.add(rq)
    }


    /**
     * super.onActivityResult is not called here, and the lint warning for that is silenced. Only
     * request code 100 with RESULT_OK is handled, so returns from the settings page and cancelled
     * picks change nothing.
     */
    @SuppressLint("MissingSuperCall")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

            if (requestCode == 100 && resultCode == Activity.RESULT_OK) {

            // The picker's result Intent carries the image location as a Uri extra named path.
            var url= data!!.getParcelableExtra<Uri>("path")

            // MediaStore reads the full image from that Uri. On IOException the method returns
            // early, so picture and the displayed photo keep their previous state.
            var bitmap= try {
                MediaStore.Images.Media.getBitmap(contentResolver, url)
            } catch (e: IOException) {
                e.printStackTrace()
                return
            }
            var encoded:String?=null

            try {
                var byteArrayOutputStream=ByteArrayOutputStream()
                // The bitmap is compressed to JPEG at quality 100 and Base64-encoded with the
                // DEFAULT flags, which insert a line break after every 76 output characters.
                bitmap!!.compress(Bitmap.CompressFormat.JPEG,100, byteArrayOutputStream)
                val byteArray=byteArrayOutputStream.toByteArray()
                 encoded=
                   Base64.encodeToString(byteArray,Base64.DEFAULT)


            } catch ( e:Exception) {
                e.printStackTrace()
            }
            // The preview is decoded from the encoded string itself, so the view shows the exact
            // JPEG that a save will send.
            val byte=Base64.decode(encoded,0)

            val bitmap1=BitmapFactory.decodeByteArray(byte,0,byte.size)
            findViewById<CircleImageView>(R.id.imageView11).setImageBitmap(bitmap1)
            val view=findViewById<ImageView>(R.id.clearImage)
            // The clear button becomes visible once a new photo has been chosen, and clearing
            // hides it again.
            view.setVisibility(View.VISIBLE)
            picture=encoded.toString()

        }
    }

    /**
     * Runs the default back handling, which finishes this activity, then plays the slide
     * transition.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right)
    }
    /**
     * Binds the accordion views, shows the progress dialog, starts the record load and then
     * registers every listener. The listeners are in place before the record arrives, because
     * Volley delivers replies on the main thread, which is still busy with onCreate at this point.
     */
    @SuppressLint("NewApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_details_add)
        primaryInfoSection=findViewById(R.id.primary_info)
        primaryInfoTitle=findViewById(R.id.textPrimary_info)
        personalInfoSection=findViewById(R.id.ademicInfo)
        primaryInfoHeader=findViewById(R.id.Ai)

        // Indeterminate progress that stays up until the record load's reply or error dismisses
        // it.
        progressDialog = ProgressDialog.show(this, "", "Please wait", true)
        loadEmployeeDetails()


//to open the camera when clicked the profile image
        findViewById<CircleImageView>(R.id.imageView11).setOnClickListener(

             object : View.OnClickListener {
                // Each tap rechecks CAMERA and WRITE_EXTERNAL_STORAGE through Dexter, so
                // permissions granted later in settings take effect on the next tap.
                override fun onClick(view: View?) {
                    // check for permissions

                    Dexter.withActivity(this@UserDetailsAdd)
                        .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(object : MultiplePermissionsListener {
                            // The two checks are independent. If a permission is denied but not
                            // permanently, neither the chooser nor the settings dialog appears and
                            // the tap does nothing.
                            override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                                // check if all permissions are granted
                                if (report.areAllPermissionsGranted()) {
                                    showImageSourceChooser()

                                }

                                // check for permanent denial of any permission
                                if (report.isAnyPermissionPermanentlyDenied) {
                                    // show alert dialog navigating to Settings
                                    showPermissionDialog()
                                }
                            }

                            override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>,
                                                                            token: PermissionToken) {
                                // Continues the request without showing any explanation to the
                                // user.
                                token.continuePermissionRequest()
                            }
                        }).check()
                }
            }


        )


        //on save button clicked
        findViewById<Button>(R.id.button_submit).setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View?) {
             // Starts the save without any local validation; each field is sent as it stands.
             submitEmployeeDetails()
            }
        })

        //formats the date of birth as dd-MM-yyyy and fills the retire date 60 years later
        findViewById<EditText>(R.id.textDOB).addTextChangedListener(object : TextWatcher {
            // skipNext guards the watcher's own setText. The nested afterTextChanged that this
            // call triggers sees true, resets the flag and returns, so each edit is reformatted
            // only once.
            private var skipNext = false
            private val buffer = StringBuilder("")
            override fun afterTextChanged(s: Editable?) {
                if (skipNext) {
                    skipNext = false
                    return
                }

                //Here we check the buffer, clear it and append the contents of the EditText
                buffer.clear()
                // Text longer than 10 characters, the length of dd-MM-yyyy, is cut to 10.
                buffer.append(if (s!!.length > 10) s.subSequence(0,10) else s)
                //inserting the dashes
                if (buffer.lastIndex == 2) {
                    if (buffer[2] != '-') {
                        buffer.insert(2, "-")
                    }
                }
                else if (buffer.lastIndex == 5) {
                    if (buffer[5] != '-') {
                        buffer.insert(5,"-")
                    }
                }
                skipNext = true // This will prevent an infinite loop.
                findViewById<EditText>(R.id.textDOB).setText(buffer.toString())

                // Puts the cursor after the last character of the rewritten text.
                findViewById<EditText>(R.id.textDOB).setSelection(buffer.length)
                //To add the retire date
                findViewById<EditText>(R.id.textDate_of_Retire_Termination).setText(buffer.toString())
                // Before the text reaches 10 characters, the retire field just mirrors the partial
                // text. At 10 characters the date is parsed and 60 years are added, so
                // "15-08-1970" gives "15-08-2030". Parsing is lenient: "31-02-1990" rolls over to
                // 03-03-1990, and the retire date becomes "03-03-2050" while the DOB text stays as
                // typed. Ten characters that are no dd-MM-yyyy date stay mirrored.
                if(buffer.length>9){
                    var calendar=Calendar.getInstance()
                    var sdf= SimpleDateFormat("dd-MM-yyyy")
                    var date= sdf.parse(buffer.toString(), ParsePosition(0)) ?: return
                    calendar.setTime(date)
                    var format= SimpleDateFormat("dd-MM-yyyy", Locale.US)
                    // Calendar.add keeps the day within the target month, so a 29-02 birth date 60
                    // years before a non-leap year, such as 29-02-2040, would give 28-02-2100.
                    calendar.add(Calendar.YEAR,60)
                    findViewById<EditText>(R.id.textDate_of_Retire_Termination).setText(format.format(calendar.time))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })



        //back navigation, skipping this activity's own onBackPressed
        findViewById<ImageView>(R.id.calendar).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                super@UserDetailsAdd.onBackPressed()
                overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right)
            }

        })
        // button_2 performs the same back navigation and transition as the calendar image above.
        findViewById<Button>(R.id.button_2).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                super@UserDetailsAdd.onBackPressed()
                overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right)
            }

        })
        //formats the aadhar number as xxxx-xxxx-xxxx
        findViewById<EditText>(R.id.textAadharCard).addTextChangedListener(object : TextWatcher {
            // Runs in onTextChanged with the same skipNext guard as the DOB field. Input is capped
            // at 14 characters: 12 digits plus two dashes.
            private var skipNext = false
            private val buffer = StringBuilder("")
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (skipNext) {
                    skipNext = false
                    return
                }
                buffer.clear()
                buffer.append(if (s!!.length > 14) s.subSequence(0,14) else s)

                // Dashes go in at index 4 and 9 when the text is exactly 5 or 10 characters long.
                // "12345" becomes "1234-5", and "1234-56789" becomes "1234-5678-9".
                if (buffer.lastIndex == 4) {
                    if (buffer[4] != '-') {
                        buffer.insert(4, "-")
                    }

                }
                else if (buffer.lastIndex == 9) {
                    if (buffer[9] != '-') {
                        buffer.insert(9,"-")
                    }
                }
                skipNext = true

                findViewById<EditText>(R.id.textAadharCard).setText(buffer.toString())

                findViewById<EditText>(R.id.textAadharCard).setSelection(buffer.length)
            }
        })
        //getting values from spinner
//gender spinner
        findViewById<Spinner>(R.id.gender).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {

            }

            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?, position: Int, id: Long
            ) {
                // The closed spinner's first child shows the choice, and its text is set to 14 sp.
                // Position 0 is the placeholder and clears gender; any other position stores the
                // item's text.
                val view1: View? = parent.getChildAt(0)
                val textView: TextView? = view1 as TextView?
                textView?.textSize = 14f
                var spinner1=parent.getItemAtPosition(position)
                var spinner=findViewById<Spinner>(R.id.gender)
                if (spinner.selectedItemPosition<1)
                    gender=""
                else{
                    gender=spinner1.toString()
                }
            }
        }
        //relegion spinner
        findViewById<Spinner>(R.id.religion).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {

            }

            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?, position: Int, id: Long
            ) {
                // Same rule for religion: the placeholder gives "", and anything else stores the
                // displayed text.
                val view1: View? = parent.getChildAt(0)
                val textView: TextView? = view1 as TextView?
                textView?.textSize = 14f
                var spinner1=parent.getItemAtPosition(position)
                var spinner=findViewById<Spinner>(R.id.religion)
                if (spinner.selectedItemPosition<1)
                    religion=""
                else{
                    religion=spinner1.toString()
                }
            }
        }

        //nationality spinner
        findViewById<Spinner>(R.id.nationality).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {

            }

            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?, position: Int, id: Long
            ) {
                // Same rule for nationality. The record load also sets nationality directly, and
                // this listener then confirms the value for the final position.
                val view1: View? = parent.getChildAt(0)
                val textView: TextView? = view1 as TextView?
                textView?.textSize = 14f
                var spinner1=parent.getItemAtPosition(position)
                var spinner=findViewById<Spinner>(R.id.nationality)
                if (spinner.selectedItemPosition<1)
                    nationality=""
                else{
                    nationality=spinner1.toString()
                }
            }
        }
        //blood group spinner
        findViewById<Spinner>(R.id.bloodGroup).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {

            }

            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?, position: Int, id: Long
            ) {
                // Same rule for blood group.
                val view1: View? = parent.getChildAt(0)
                val textView: TextView? = view1 as TextView?
                textView?.textSize = 14f
                var spinner1=parent.getItemAtPosition(position)
                var spinner=findViewById<Spinner>(R.id.bloodGroup)
                if (spinner.selectedItemPosition<1)
                    bloodGroup=""
                else{
                    bloodGroup=spinner1.toString()
                }
            }
        }

        //marital status spinner
        findViewById<Spinner>(R.id.maritalStatus).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {

            }

            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?, position: Int, id: Long
            ) {
                // Same rule for marital status.
                val view1: View? = parent.getChildAt(0)
                val textView: TextView? = view1 as TextView?
                textView?.textSize = 14f
                var spinner1=parent.getItemAtPosition(position)
                var spinner=findViewById<Spinner>(R.id.maritalStatus)
                if (spinner.selectedItemPosition<1)
                    maritalStatus=""
                else{
                    maritalStatus=spinner1.toString()
                }
            }
        }

        //bank name spinner
        findViewById<Spinner>(R.id.spinnerBank).onItemSelectedListener = SpinnerTextSizeListener()
        //bank branch spinner
        findViewById<Spinner>(R.id.spinnerBankBranch).onItemSelectedListener = SpinnerTextSizeListenerCopy()
//caste name
        findViewById<Spinner>(R.id.caste).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {

            }

            // Besides storing caste, this sets the certificate fields. sc shows for any caste
            // except General. The shared certificate row hides only when General is chosen and
            // categorySectionState is 0. The placeholder clears caste but leaves visibility and
            // casteSectionState as they were.
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?, position: Int, id: Long
            ) {
                val view1: View? = parent.getChildAt(0)
                val textView: TextView? = view1 as TextView?
                textView?.textSize = 14f
                var spinner1=parent.getItemAtPosition(position)
                var spinner=findViewById<Spinner>(R.id.caste)
                if (spinner.selectedItemPosition<1)
                    caste=""
                else{
                    caste=spinner1.toString()
                    if(spinner1=="General"){
                        if(categorySectionState==0){
                            var casteCategory=findViewById<LinearLayout>(R.id.certificate)
                            casteCategory.visibility=View.GONE
                        }
                        // INVISIBLE hides sc but keeps its space in the layout, unlike GONE on the
                        // row itself.
                        findViewById<EditText>(R.id.sc).visibility= View.INVISIBLE
                        casteSectionState=0
                    }
                    else{
                        casteSectionState=1
                        var casteCategory=findViewById<LinearLayout>(R.id.certificate)
                        casteCategory.visibility=View.VISIBLE
                        findViewById<EditText>(R.id.sc).visibility= View.VISIBLE
                    }
                }
            }
        }
//category spinner
        findViewById<Spinner>(R.id.category).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {

            }

            // Mirror of the caste rule. APL and AAY hide bpl_apl, and also the shared certificate
            // row when casteSectionState is 0; any other category shows both. With caste SC and
            // category APL, the row stays visible with only sc shown in it.
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?, position: Int, id: Long
            ) {
                val view1: View? = parent.getChildAt(0)
                val textView: TextView? = view1 as TextView?
                textView?.textSize = 14f
                var spinner1=parent.getItemAtPosition(position)
                var spinner=findViewById<Spinner>(R.id.category)
                if (spinner.selectedItemPosition<1)
                    category=""
                else{
                    category=spinner1.toString()
                    if(spinner1=="APL"||spinner1=="AAY"){

                            if(casteSectionState==0) {
                                findViewById<LinearLayout>(R.id.certificate).visibility = View.GONE
                            }

                        findViewById<EditText>(R.id.bpl_apl).visibility= View.INVISIBLE
                        categorySectionState=0

                    }
                    else{
                        categorySectionState=1
                        findViewById<LinearLayout>(R.id.certificate).visibility=View.VISIBLE
                        findViewById<EditText>(R.id.bpl_apl).visibility= View.VISIBLE
                    }
                }
            }
        }

        //pension status spinner
        findViewById<Spinner>(R.id.OpetedUnder1981Pensione).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {

            }

            // Stores the selected pension option, or "" for the placeholder, as
            // opeted_under_1981_pension for the save request.
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?, position: Int, id: Long
            ) {
                val view1: View? = parent.getChildAt(0)
                val textView: TextView? = view1 as TextView?
                textView?.textSize = 14f
                var spinner1 = parent.getItemAtPosition(position)
                var spinner = findViewById<Spinner>(R.id.OpetedUnder1981Pensione)
                if (spinner.selectedItemPosition<1)
                    pension1981=""
                else{
                    pension1981=spinner1.toString()
                }
            }
        }

        //dcrb status spinner
        findViewById<Spinner>(R.id.Opeted_DCRB_Scheme).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {

            }

            // Stores the DCRB choice, sent on save as opted_dcrb_scheme.
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?, position: Int, id: Long
            ) {
                val view1: View? = parent.getChildAt(0)
                val textView: TextView? = view1 as TextView?
                textView?.textSize = 14f
                var spinner1=parent.getItemAtPosition(position)
                var spinner=findViewById<Spinner>(R.id.Opeted_DCRB_Scheme)
                if (spinner.selectedItemPosition<1)
                    dcrbScheme=""
                else{
                    dcrbScheme=spinner1.toString()
                }
            }
        }

        //exercise option status spinner
        findViewById<Spinner>(R.id.Option_Exercise_Under).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {

            }

            // Stores the exercise option, sent on save as option_exercise_under.
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?, position: Int, id: Long
            ) {
                val view1: View? = parent.getChildAt(0)
                val textView: TextView? = view1 as TextView?
                textView?.textSize = 14f
                var spinner1=parent.getItemAtPosition(position)
                var spinner=findViewById<Spinner>(R.id.Option_Exercise_Under)
                if (spinner.selectedItemPosition<1)
                    optionExerciseUnder=""
                else{
                   optionExerciseUnder=spinner1.toString()
                }
            }
        }

        //copies the present address to the permanent address while the check box is ticked
        findViewById<EditText>(R.id.village_Present).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // While samePermanentAddress is ticked, each change to the present village is copied
            // to the permanent one. The copy runs one way only: editing the permanent field does
            // not touch the present field.
            override fun afterTextChanged(s: Editable) {
                var checkBox=findViewById<CheckBox>(R.id.samePermanentAddress)
                if(checkBox.isChecked){
                    findViewById<EditText>(R.id.village_Permanent).setText(s)
                }
            }

        })
        findViewById<EditText>(R.id.post_Present).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Same one-way copy for the post office.
            override fun afterTextChanged(s: Editable) {
                var checkBox=findViewById<CheckBox>(R.id.samePermanentAddress)
                if(checkBox.isChecked){
                    findViewById<EditText>(R.id.post_Permanent).setText(s)
                }
            }

        })
        findViewById<EditText>(R.id.police_Present).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Same one-way copy for the police station.
            override fun afterTextChanged(s: Editable) {
                var checkBox=findViewById<CheckBox>(R.id.samePermanentAddress)
                if(checkBox.isChecked){
                    findViewById<EditText>(R.id.police_Permanent).setText(s)
                }
            }

        })
        findViewById<EditText>(R.id.pin_Present).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Same one-way copy for the pin code.
            override fun afterTextChanged(s: Editable) {
                var checkBox=findViewById<CheckBox>(R.id.samePermanentAddress)
                if(checkBox.isChecked){
                    findViewById<EditText>(R.id.pin_Permanent).setText(s)
                }
            }

        })
        //on click
        findViewById<CheckBox>(R.id.samePermanentAddress).setOnClickListener(object: View.OnClickListener  {
            // Ticking copies all four present fields at once. Unticking empties the four permanent
            // fields, including any text the user typed there directly.
            override fun onClick(view: View?) {
                val checkBox=findViewById<CheckBox>(R.id.samePermanentAddress)
                if (checkBox.isChecked){
                    findViewById<EditText>(R.id.village_Permanent).setText(findViewById<EditText>(R.id.village_Present
                    ).text)
                    findViewById<EditText>(R.id.police_Permanent).setText(findViewById<EditText>(R.id.police_Present).text)
                    findViewById<EditText>(R.id.pin_Permanent).setText(findViewById<EditText>(R.id.pin_Present).text)
                    findViewById<EditText>(R.id.post_Permanent).setText(findViewById<EditText>(R.id.post_Present
                    ).text)

                }
                else{
                    findViewById<EditText>(R.id.village_Permanent).setText("")
                    findViewById<EditText>(R.id.police_Permanent).setText("")
                    findViewById<EditText>(R.id.pin_Permanent).setText("")
                    findViewById<EditText>(R.id.post_Permanent).setText("")

                }

            }

        })

        // The primary section starts open while photoSectionState is 0, which is why the first
        // title tap closes it.
        primaryInfoSection!!.setVisibility(View.VISIBLE)

        primaryInfoTitle!!.setOnClickListener(object:View.OnClickListener {
            override fun onClick(v:View?) {
                if(photoSectionState==0) {
                    photoSectionState=1
                    primaryInfoSection!!.setVisibility(View.VISIBLE)
                    // The height is read while the section is still laid out, so the header is animated from
                    // the full section height back to 0. For this section, state 1 means closed,
                    // which is the reverse of the other sections.
                    val anim = TranslateAnimation(0F,0F,primaryInfoSection!!.getHeight().toFloat(),0F)
                    anim.setDuration(500)
                    anim.setFillAfter(true)
                    primaryInfoHeader!!.startAnimation(anim)
                    primaryInfoSection!!.setVisibility(View.GONE)
                    findViewById<ImageView>(R.id.primary_info_image).setImageResource(R.drawable.a)
                }

                else {
                    photoSectionState=0
                    primaryInfoSection!!.setVisibility(View.VISIBLE)
                    // This is a zero-distance animation. The section simply reappears, and
                    // fillAfter keeps primaryInfoHeader where it ends.
                    val anim = TranslateAnimation(0F,0F,0F,0F)
                    anim.setDuration(500)

                    anim.setFillAfter(true)
                    primaryInfoHeader!!.startAnimation(anim)
                    findViewById<ImageView>(R.id.primary_info_image).setImageResource(R.drawable.subtract)
                }
            }
        })
    //for personal info
        findViewById<TextView>(R.id.personal_info).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Here 0 means closed. A tap shows ademicInfo and runs a zero-distance animation
                // on personal_info_linear, which with fillAfter leaves that view where it is.
                if(personalSectionState==0){
                    personalSectionState=1
                    personalInfoSection!!.setVisibility(View.VISIBLE)
                    val anim = TranslateAnimation(0f,0f,0f,0f)
                    anim.setDuration(500)
                    anim.setFillAfter(true)
                    findViewById<LinearLayout>(R.id.personal_info_linear).startAnimation(anim)
                    findViewById<ImageView>(R.id.personal_info_image).setImageResource(R.drawable.subtract)
                }
                else{
                    personalSectionState=0
                    // The section is hidden before getHeight is read, but the height still reports
                    // the last laid-out size until the next layout pass. personal_info_linear
                    // therefore slides up from that height to its place. A section that was never
                    // laid out reports 0 and nothing moves.
                    personalInfoSection!!.setVisibility(View.GONE)
                    val anim = TranslateAnimation(0f,0f,personalInfoSection!!.getHeight().toFloat(),0F)
                    anim.setDuration(500)
                    anim.setFillAfter(true)
                    findViewById<LinearLayout>(R.id.personal_info_linear).startAnimation(anim)
                    findViewById<ImageView>(R.id.personal_info_image).setImageResource(R.drawable.a)

                }
            }
        })
        //for education info
        findViewById<TextView>(R.id.textView_educational_information).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Same toggle as the personal section, applied to educationInfo and its header
                // row.
                if(educationSectionState==0){
                    educationSectionState=1
                    findViewById<LinearLayout>(R.id.educationInfo).visibility=View.VISIBLE
                    val anim = TranslateAnimation(0f,0f,0F,0F)
                    anim.setDuration(500)
                    anim.setFillAfter(true)
                    findViewById<LinearLayout>(R.id.educational_information_linear).startAnimation(anim)
                    findViewById<ImageView>(R.id.educational_information_imageView).setImageResource(R.drawable.subtract)
                }
                else{
                    educationSectionState=0
                    findViewById<LinearLayout>(R.id.educationInfo).visibility=View.GONE
                    val anim = TranslateAnimation(0f,0f,findViewById<LinearLayout>(R.id.educationInfo).getHeight().toFloat(),0F)
                    anim.setDuration(500)
                    anim.setFillAfter(true)
                    findViewById<LinearLayout>(R.id.educational_information_linear).startAnimation(anim)
                    findViewById<ImageView>(R.id.educational_information_imageView).setImageResource(R.drawable.a)
                }
            }
        })

        //for employment info
        findViewById<TextView>(R.id.textView_employment_information).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Same toggle for employmentInfo.
                if(employmentSectionState==0){
                    employmentSectionState=1
                    findViewById<LinearLayout>(R.id.employmentInfo).visibility=View.VISIBLE
                    val anim = TranslateAnimation(0f,0f,0F,0F)
                    anim.setDuration(500)
                    anim.setFillAfter(true)
                    findViewById<LinearLayout>(R.id.employment_information_linear).startAnimation(anim)
                    findViewById<ImageView>(R.id.employment_information_imageView).setImageResource(R.drawable.subtract)
                }
                else{
                    employmentSectionState=0
                    findViewById<LinearLayout>(R.id.employmentInfo).visibility=View.GONE
                    val anim = TranslateAnimation(0f,0f,findViewById<LinearLayout>(R.id.employmentInfo).getHeight().toFloat(),0F)
                    anim.setDuration(500)
                    anim.setFillAfter(true)
                    findViewById<LinearLayout>(R.id.employment_information_linear).startAnimation(anim)
                    findViewById<ImageView>(R.id.employment_information_imageView).setImageResource(R.drawable.a)
                }
            }
        })

        //for Bank Details
        findViewById<TextView>(R.id.textView_bank_details).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Same toggle for bankDetails. Opening or closing it does not affect the bank or
                // branch spinners or their loads.
                if(bankSectionState==0){
                    bankSectionState=1
                    findViewById<LinearLayout>(R.id.bankDetails).visibility=View.VISIBLE
                    val anim = TranslateAnimation(0f,0f,0F,0F)
                    anim.setDuration(500)
                    anim.setFillAfter(true)
                    findViewById<LinearLayout>(R.id.bank_details_linear).startAnimation(anim)
                    findViewById<ImageView>(R.id.bank_details_imageView).setImageResource(R.drawable.subtract)
                }
                else{
                    bankSectionState=0
                    findViewById<LinearLayout>(R.id.bankDetails).visibility=View.GONE
                    val anim = TranslateAnimation(0f,0f,findViewById<LinearLayout>(R.id.bankDetails).getHeight().toFloat(),0F)
                    anim.setDuration(500)
                    anim.setFillAfter(true)
                    findViewById<LinearLayout>(R.id.bank_details_linear).startAnimation(anim)
                    findViewById<ImageView>(R.id.bank_details_imageView).setImageResource(R.drawable.a)
                }
            }
        })

        //for Family info
        findViewById<TextView>(R.id.textView_family_information).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Same toggle for familyInfo.
                if(familySectionState==0){
                    familySectionState=1
                    findViewById<LinearLayout>(R.id.familyInfo).visibility=View.VISIBLE
                    val anim = TranslateAnimation(0f,0f,0F,0F)
                    anim.setDuration(500)
                    anim.setFillAfter(true)
                    findViewById<LinearLayout>(R.id.family_information_linear).startAnimation(anim)
                    findViewById<ImageView>(R.id.family_information_imageView).setImageResource(R.drawable.subtract)
                }
                else{
                    familySectionState=0
                    findViewById<LinearLayout>(R.id.familyInfo).visibility=View.GONE
                    val anim = TranslateAnimation(0f,0f,findViewById<LinearLayout>(R.id.familyInfo).getHeight().toFloat(),0F)
                    anim.setDuration(500)
                    anim.setFillAfter(true)
                    findViewById<LinearLayout>(R.id.family_information_linear).startAnimation(anim)
                    findViewById<ImageView>(R.id.family_information_imageView).setImageResource(R.drawable.a)
                }
            }
        })
//Contact information
        findViewById<TextView>(R.id.contact_information).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                // The contact section toggles visibility and icon without any animation.
                if (contactSectionState == 0) {
                    contactSectionState = 1
                    findViewById<LinearLayout>(R.id.contactInfo).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.contact_information_imageView).setImageResource(R.drawable.subtract)
                } else {
                    contactSectionState = 0
                    findViewById<LinearLayout>(R.id.contactInfo).visibility = View.GONE
                    findViewById<ImageView>(R.id.contact_information_imageView).setImageResource(R.drawable.a)
                }
            }

        })
// Calender setting
        val myCalender = Calendar.getInstance()

        // myCalender is shared by this listener and both click handlers, so the picker reopens on
        // the last chosen date, or today before any choice. Picking 15 August 1970 writes
        // "15-08-1970" and "15-08-2030". Sixty years are added for the retire text and subtracted
        // again to keep the chosen date. Setting the DOB text also fires the DOB watcher, which
        // writes the same retire date first.
        val  startDate= DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
            // Display Selected date in textbox
            myCalender.set(Calendar.YEAR,year)
            myCalender.set(Calendar.MONTH,month)
            myCalender.set(Calendar.DAY_OF_MONTH,dayOfMonth)
            var myFormat="dd-MM-yyyy"
            var sdf = SimpleDateFormat(myFormat, Locale.US)

            findViewById<EditText>(R.id.textDOB).setText(sdf.format(myCalender.time))
            myCalender.add(Calendar.YEAR,60)
            findViewById<EditText>(R.id.textDate_of_Retire_Termination).setText(sdf.format(myCalender.time))
            myCalender.add(Calendar.YEAR,-60)
            // After a pick the DOB field can no longer take focus, so the keyboard stops opening
            // on it. Taps still reach its click listener and reopen the picker.
            findViewById<EditText>(R.id.textDOB).setFocusable(false)
            findViewById<EditText>(R.id.textDOB).setFocusableInTouchMode(false)
        }

        //on click of date of birth editbox
        findViewById<EditText>(R.id.textDOB).onFocusChangeListener = EmptyFocusChangeListener
        findViewById<EditText>(R.id.textDOB).setOnClickListener(object: View.OnClickListener{

            override fun onClick(view: View?) {
                // DatePickerDialog and Calendar both count months from 0, so the month passes
                // straight through without adjustment.
                DatePickerDialog(this@UserDetailsAdd, startDate, myCalender
                    .get(Calendar.YEAR), myCalender.get(Calendar.MONTH), myCalender.get(Calendar.DAY_OF_MONTH)
                ).show()
            }

        })
        //opens the date picker from the input layout too
        findViewById<TextInputLayout>(R.id.textInput_lay_text).setOnClickListener(object: View.OnClickListener{

            override fun onClick(view: View?) {
                DatePickerDialog(this@UserDetailsAdd, startDate, myCalender
                    .get(Calendar.YEAR), myCalender.get(Calendar.MONTH), myCalender.get(Calendar.DAY_OF_MONTH)
                ).show()
            }

        })

        //On joining
        findViewById<EditText>(R.id.textDate_of_Joining).addTextChangedListener(object : TextWatcher {
            // Same dash formatting as the DOB field, done in onTextChanged and without any derived
            // date.
            private var skipNext = false
            private val buffer = StringBuilder("")
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (skipNext) {
                    skipNext = false
                    return
                }
                buffer.clear()
                buffer.append(if (s!!.length > 10) s.subSequence(0,10) else s)

                if (buffer.lastIndex == 2) {
                    if (buffer[2] != '-') {
                        buffer.insert(2, "-")
                    }

                }
                else if (buffer.lastIndex == 5) {
                    if (buffer[5] != '-') {
                        buffer.insert(5,"-")
                    }
                }
                skipNext = true

                findViewById<EditText>(R.id.textDate_of_Joining).setText(buffer.toString())

                findViewById<EditText>(R.id.textDate_of_Joining).setSelection(buffer.length)
            }
        })

        // The retire field is disabled, so it changes only through the DOB watcher, the date
        // picker and the record load.
        findViewById<EditText>(R.id.textDate_of_Retire_Termination).setEnabled(false)

// Resets the photo to drawable student1, hides the clear button and empties picture, so the next
// save sends _picture_ as "".
findViewById<ImageView>(R.id.clearImage).setOnClickListener(object: View.OnClickListener{
    override fun onClick(v: View?) {
        findViewById<CircleImageView>(R.id.imageView11).setImageResource(R.drawable.student1)
        var view=findViewById<ImageView>(R.id.clearImage)
        view.visibility=View.GONE
        picture=""
    }
})
    }
    /**
     * Stateless do-nothing focus listener; a single shared object serves the DOB field.
     */
    object EmptyFocusChangeListener : View.OnFocusChangeListener {
        override fun onFocusChange(view: View?, hasFocus: Boolean) {

        }



    }
    /**
     * Only sets the shown text to 14 sp and stores nothing. It sits on the bank spinner until
     * loadBanks installs its own listener.
     */
    class SpinnerTextSizeListener : AdapterView.OnItemSelectedListener {
        override fun onNothingSelected(parent: AdapterView<*>) {

        }

        override fun onItemSelected(
            parent: AdapterView<*>,
            view: View?, position: Int, id: Long
        ) {
            val view1: View? = parent.getChildAt(0)
            val textView: TextView? = view1 as TextView?
            textView?.textSize = 14f

        }
    }

    /**
     * Same as SpinnerTextSizeListener but at 12 sp, the size the branch listener in loadBranches
     * also uses. It sits on the branch spinner until loadBranches replaces it.
     */
    class SpinnerTextSizeListenerCopy : AdapterView.OnItemSelectedListener {
        override fun onNothingSelected(parent: AdapterView<*>) {

        }

        override fun onItemSelected(
            parent: AdapterView<*>,
            view: View?, position: Int, id: Long
        ) {
            val view1: View? = parent.getChildAt(0)
            val textView: TextView? = view1 as TextView?
            textView?.textSize = 12f

        }
    }


}
