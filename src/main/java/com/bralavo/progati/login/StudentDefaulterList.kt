/*
 * Builds a filter screen for listing students with unpaid fees, then opens
 * StudentDefaulterListShow with the chosen filters. onCreate sends four independent POST requests,
 * for fee collections, fee categories, fee particulars and classes, and each answer fills a
 * spinner or the collection grid. Classes, sessions and sections load in a fixed chain: picking a
 * class loads sessions, and picking a session loads sections and the class's own session list. The
 * spinner callbacks keep the chosen ids and the two selection flags in activity fields, and the
 * grid's click handler reads them all when it starts the next screen. Every request carries the
 * same four credential values from TeacherPreferences, and its response is read as a JSON array of
 * objects.
 */
package com.bralavo.progati.login

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.android.volley.AuthFailureError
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
import com.google.android.material.snackbar.Snackbar

import org.json.JSONArray
import org.json.JSONException

class StudentDefaulterList : AppCompatActivity() {

    /**
     * Holds the message for the snackbar. The error listeners of the classes, categories,
     * collections and particulars loads set it just before they show it; the sessions, sections
     * and class-wise listeners use a fixed text instead.
     */
    lateinit var errorMessage : String
    /**
     * Set only by the session spinner's callback. That callback exists only after a class was
     * chosen, so sessionId is assigned before sectionSelectState can become 1.
     */
    lateinit var sessionId : String
    /**
     * Set only when a real class entry (position 1 or more) is chosen. loadSessions, loadSections
     * and loadClassWiseSessions all run after that, so they can read it.
     */
    lateinit var classId : String
    /**
     * Set only when a real section entry is chosen, together with sectionSelectState = 1.
     */
    lateinit var sectionId : String
    /**
     * Index-aligned with the class spinner minus its placeholder: spinner position p maps to
     * classIds[p - 1]. sectionIds follows the same rule; sessionIds has no placeholder and maps
     * one to one.
     */
    val classIds = ArrayList<String>()
    val sessionIds = ArrayList<String>()
    val sectionIds = ArrayList<String>()
    /**
     * 1 after a real class is chosen and 0 on the placeholder. The grid click needs this flag and
     * sectionSelectState both to be 1.
     */
    var classSelectState = 0
    var sectionSelectState = 0
    /**
     * Rebuilt on every successful collections response and handed to CollectionGridAdapter.
     */
    private var items: ArrayList<Item>? = null

    /**
     * An empty string means no category was picked. It is sent like that, because the category
     * filter is optional and the user reveals it with the "more" toggle.
     */
    var categoryId = ""
    var particularId = ""

    /**
     * Shared by all loads. onCreate shows it once, and each Retry replaces it with a new dialog
     * that the retried load's listener then closes.
     */
    var progressDialog: ProgressDialog? = null

    /**
     * Filled by loadCollections. The grid position of a click indexes collectionIds directly,
     * because the grid has no placeholder entry.
     */
    private val collectionIds = ArrayList<String>()
    private val categoryIds = ArrayList<String>()
    private val particularIds = ArrayList<String>()
    private val collectionNames = ArrayList<String>()

    /**
     * Requests the class list and binds it to the class spinner with a leading "Select class"
     * entry. The spinner's listener records the choice and starts loadSessions.
     */
    private fun loadClasses(){

        // A new Volley queue is created on each call. The response and error listeners run later
        // on the main thread, after this method has returned.
        val queue = Volley.newRequestQueue(this)
        val classNames = ArrayList<String>()
        val url = resources.getString(R.string.url)+"studentDueList/classList"
        // The placeholder takes position 0. Because of it, the ids lag the names by one: names
        // ["Select class", "A", "B"] go with ids [idA, idB].
        classNames.add("Select class")
        // classIds is cleared when the request is sent, not when its answer comes back.
        classIds.clear()

        val stringRequest = object : StringRequest(Request.Method.POST, url,
                Response.Listener<String> { response: String? ->
                    try {
                        // A JSONException stops the loop. Entries added before the bad object
                        // stay, and the spinner is still built from them below.
                        val jsonArray = JSONArray(response)
                        val jsonLength = jsonArray.length()
                        for (i in 0 until jsonLength) {
                            val obj1 = jsonArray.getJSONObject(i)
                            classIds.add(obj1.getString("sl_m_class"))
                            classNames.add(obj1.getString("class_name"))

                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    // The spinner is bound even when the response was empty or failed to parse. In
                    // that case it shows only the placeholder, so no class can be chosen and no
                    // sessions load.
                    val adapter_class = ArrayAdapter<String>(this,
                            android.R.layout.simple_spinner_item, classNames)
                    adapter_class.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    findViewById<Spinner>(R.id.classList).setAdapter(adapter_class)
                    findViewById<Spinner>(R.id.classList).onItemSelectedListener = object: AdapterView.OnItemSelectedListener{
                        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {

                            // Greys the text of the spinner's shown item. The cast to TextView?
                            // lets the call be skipped when the spinner has no child view yet.
                            val text =  parent.getChildAt(0) as TextView?
                            text?.setTextColor(Color.parseColor("#999999"))

                            // Position 0 is the placeholder. Picking it clears the flag, but
                            // classId keeps its last value.
                            if(findViewById<Spinner>(R.id.classList).getSelectedItemPosition() < 1){
                                classSelectState = 0

                            }
                            else{

                                Toast.makeText(this@StudentDefaulterList,parent.getItemAtPosition(position).toString(), Toast.LENGTH_SHORT).apply {
                                setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
                                }.show()

                                // The placeholder offset is removed here: picking position 2, "B",
                                // reads classIds[1].
                                classId = classIds.get(findViewById<Spinner>(R.id.classList).getSelectedItemPosition()-1)
                                classSelectState = 1
                                // Sessions are fetched only after classId is set, because the
                                // session callback goes on to call loadSections and
                                // loadClassWiseSessions, and both put classId into their URLs.
                                loadSessions()

                            }

                        }

                        override fun onNothingSelected(parent: AdapterView<*>) {
                        }
                    }
                    // The dialog from onCreate is dismissed by the first of the four loads to
                    // answer; a Retry's dialog by its own load.
                    progressDialog!!.dismiss()
                },
                Response.ErrorListener { error ->
                    if (error is NetworkError)
                        errorMessage = "Cannot connect to Internet..."
                    else if (error is ServerError)
                        errorMessage = "The server could not be found."
                    else if (error is AuthFailureError)
                        errorMessage = "Cannot connect to Internet..."
                    else if (error is ParseError)
                        errorMessage = "Parsing error!"
                    else if (error is NoConnectionError)
                        errorMessage = "Cannot connect to Internet..."
                    else if (error is TimeoutError)
                        errorMessage = "Connection TimeOut!"

                    // The snackbar stays until the user acts on it. Its Retry sends the request
                    // again and puts up a new progress dialog, which this load's success or error
                    // listener closes.
                    progressDialog!!.dismiss()
                    val snackbar = Snackbar
                            .make(findViewById<ConstraintLayout>(R.id.rootLayout), errorMessage, Snackbar.LENGTH_INDEFINITE)
                            .setAction("Retry") { loadClasses(); progressDialog = ProgressDialog.show(this@StudentDefaulterList, "", "Please wait", true) }
                    snackbar.show()
                })
        {
            // Volley calls this when it builds the form-encoded POST body. The other five loads
            // build the same four fields.
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()

                val teacherInfo = TeacherPreferences(this@StudentDefaulterList)


                // Each of the four preference values must be non-null here. The !! operator throws
                // NullPointerException on a null, and that happens on the request path, not when
                // the request is created.
                val user_sl = teacherInfo.teacherSlUser!!
                params.put("user_sl",user_sl)
                val user_db = teacherInfo.teacherinstitute_database!!
                params.put("user_db",user_db)

                val hash_string = teacherInfo.teacherHashString!!
                params.put("hash_string", hash_string)

                val api_key = teacherInfo.api1!!
                params.put("api_key", api_key)

                return params
            }
        }

        // Only queues the request. onCreate goes on and shows its progress dialog before any
        // listener here can run.
        queue.add(stringRequest)
    }
    /**
     * Loads the optional fee-category filter into the category spinner, with "Select Category" at
     * position 0.
     */
    private fun loadCategories(){

        val queue = Volley.newRequestQueue(this)
        val categoryNames = ArrayList<String>()
        val url = resources.getString(R.string.url)+"studentDueList/feeCategoryList"
        categoryIds.clear()
        categoryNames.add("Select Category")

        val stringRequest = object : StringRequest(Request.Method.POST, url,
                Response.Listener<String> { response: String? ->
                    try {
                        val jsonArray = JSONArray(response)
                        val jsonLength = jsonArray.length()
                        for (i in 0 until jsonLength) {
                            val obj1 = jsonArray.getJSONObject(i)
                            categoryIds.add(obj1.getString("sl_m_fee_category"))
                            categoryNames.add(obj1.getString("fee_category_name"))

                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    val adapter_cat = ArrayAdapter<String>(this,
                            android.R.layout.simple_spinner_item, categoryNames)
                    adapter_cat.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    findViewById<Spinner>(R.id.categoryList).setAdapter(adapter_cat)
                    findViewById<Spinner>(R.id.categoryList).onItemSelectedListener = object: AdapterView.OnItemSelectedListener{
                        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {

                            val text =  parent.getChildAt(0) as TextView?
                            text?.setTextColor(Color.parseColor("#999999"))

                            if(findViewById<Spinner>(R.id.categoryList).getSelectedItemPosition() < 1)
                                // Choosing the placeholder sends an empty category_id, so the next
                                // screen gets no category filter.
                                categoryId = ""
                            else {
                                Toast.makeText(this@StudentDefaulterList,parent.getItemAtPosition(position).toString(), Toast.LENGTH_SHORT).apply {
                                    setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
                                }.show()

                                // Maps spinner position p to categoryIds[p - 1], the same offset
                                // as the class spinner.
                                categoryId = categoryIds.get(findViewById<Spinner>(R.id.categoryList).getSelectedItemPosition()-1)
                            }

                        }

                        override fun onNothingSelected(parent: AdapterView<*>) {
                        }
                    }
                    // Closes the dialog that this load's Retry shows.
                    progressDialog!!.dismiss()
                },
                Response.ErrorListener { error ->
                    if (error is NetworkError)
                        errorMessage = "Cannot connect to Internet..."
                    else if (error is ServerError)
                        errorMessage = "The server could not be found."
                    else if (error is AuthFailureError)
                        errorMessage = "Cannot connect to Internet..."
                    else if (error is ParseError)
                        errorMessage = "Parsing error!"
                    else if (error is NoConnectionError)
                        errorMessage = "Cannot connect to Internet..."
                    else if (error is TimeoutError)
                        errorMessage = "Connection TimeOut!"

                    progressDialog!!.dismiss()
                    val snackbar = Snackbar
                            .make(findViewById<ConstraintLayout>(R.id.rootLayout), errorMessage, Snackbar.LENGTH_INDEFINITE)
                            .setAction("Retry") { loadCategories(); progressDialog = ProgressDialog.show(this@StudentDefaulterList, "", "Please wait", true) }
                    snackbar.show()
                })
        {
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()

                val teacherInfo = TeacherPreferences(this@StudentDefaulterList)


                val user_sl = teacherInfo.teacherSlUser!!
                params.put("user_sl",user_sl)
                val user_db = teacherInfo.teacherinstitute_database!!
                params.put("user_db",user_db)

                val hash_string = teacherInfo.teacherHashString!!
                params.put("hash_string", hash_string)

                val api_key = teacherInfo.api1!!
                params.put("api_key", api_key)

                return params
            }
        }
        queue.add(stringRequest)

    }
    /**
     * Loads the fee collections into the grid. Tapping a cell opens the defaulter list for that
     * collection, but only when a class and a section are chosen.
     */
    private fun loadCollections(){

        val queue = Volley.newRequestQueue(this)
        val url = resources.getString(R.string.url)+"studentDueList/feeCollectionList"
        // Both lists are cleared together so that entry i of one still matches entry i of the
        // other when the answer comes back.
        collectionIds.clear()
        collectionNames.clear()

        val stringRequest = object : StringRequest(Request.Method.POST, url,
                Response.Listener<String> { response: String? ->
                    try {
                        val jsonArray = JSONArray(response)
                        val jsonLength = jsonArray.length()
                        for (i in 0 until jsonLength) {
                            val obj1 = jsonArray.getJSONObject(i)
                            collectionIds.add(obj1.getString("sl_m_fee_collection"))
                            collectionNames.add(obj1.getString("fee_collection_name"))

                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    // A new list is made on each response, so the grid adapter never shares a list
                    // with an earlier adapter.
                    items = ArrayList<Item>()
                    items!!.clear()


                    // Pairs each collection id with its name by index. With ids [c1, c2] and names
                    // [Monthly, Annual], the grid shows Item(c1, Monthly) and Item(c2, Annual).
                    for (i in 0 until collectionIds.size) {
                        val collectionItem = Item(collectionIds[i], collectionNames[i])
                        items!!.add(collectionItem)
                    }

                    val adapter = CollectionGridAdapter(applicationContext, items!!)
                    findViewById<GridView>(R.id.collectionList).adapter = adapter

                    // Checks the class flag first and the section flag second, so the toast names
                    // the first missing choice. Category and particular may stay empty.
                    findViewById<GridView>(R.id.collectionList).setOnItemClickListener{
                        _: AdapterView<*>?, _: View?, pos: Int,
                        _: Long -> if(classSelectState == 1){
                                        if(sectionSelectState == 1){
                                            val intent = Intent()
                                            intent.setClass(this, StudentDefaulterListShow::class.java)
                                            val data = Bundle()
                                            // Collects the six values the next screen reads by
                                            // these keys. The session id and class id come from
                                            // the spinner callbacks, and category and particular
                                            // may be empty strings.
                                            data.putString("collection_id", collectionIds[pos])
                                            data.putString("category_id", categoryId)
                                            data.putString("particular_id", particularId)
                                            data.putString("class_id", classId)
                                            data.putString("section", sectionId)
                                            data.putString("session_id", sessionId)
                                            intent.putExtras(data)
                                            this.startActivity(intent)
                                            // Runs right after startActivity, so the slide
                                            // animation applies to this screen change.
                                            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)

                                        }
                                        else{
                                            Toast.makeText(this,"Select Section", Toast.LENGTH_LONG).show()
                                        }
                                    }
                        else
                            Toast.makeText(this,"Select Class", Toast.LENGTH_LONG).show()
                    }

                    // This is the only success path with a null check. It still runs when
                    // onCreate's dialog has already been dismissed by an earlier load, because
                    // dismiss is called again on the same dialog.
                    if(progressDialog != null)
                        progressDialog!!.dismiss()
                },
                Response.ErrorListener { error ->
                    if (error is NetworkError)
                        errorMessage = "Cannot connect to Internet..."
                    else if (error is ServerError)
                        errorMessage = "The server could not be found."
                    else if (error is AuthFailureError)
                        errorMessage = "Cannot connect to Internet..."
                    else if (error is ParseError)
                        errorMessage = "Parsing error!"
                    else if (error is NoConnectionError)
                        errorMessage = "Cannot connect to Internet..."
                    else if (error is TimeoutError)
                        errorMessage = "Connection TimeOut!"

                    progressDialog!!.dismiss()
                    val snackbar = Snackbar
                            .make(findViewById<ConstraintLayout>(R.id.rootLayout), errorMessage, Snackbar.LENGTH_INDEFINITE)
                            .setAction("Retry") { loadCollections(); progressDialog = ProgressDialog.show(this@StudentDefaulterList, "", "Please wait", true) }
                    snackbar.show()
                })
        {
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()

                val teacherInfo = TeacherPreferences(this@StudentDefaulterList)


                val user_sl = teacherInfo.teacherSlUser!!
                params.put("user_sl",user_sl)
                val user_db = teacherInfo.teacherinstitute_database!!
                params.put("user_db",user_db)

                val hash_string = teacherInfo.teacherHashString!!
                params.put("hash_string", hash_string)

                val api_key = teacherInfo.api1!!
                params.put("api_key", api_key)

                return params
            }
        }
        queue.add(stringRequest)

    }
    /**
     * Loads the optional fee-particular filter. It works like loadCategories, with "Select
     * particular" at position 0.
     */
    private fun loadParticulars(){

        val queue = Volley.newRequestQueue(this)
        val particularNames = ArrayList<String>()
        val url = resources.getString(R.string.url)+"studentDueList/feeParticularList"
        particularIds.clear()
        particularNames.add("Select particular")

        val stringRequest = object : StringRequest(Request.Method.POST, url,
                Response.Listener<String> { response: String? ->
                    try {
                        val jsonArray = JSONArray(response)
                        val jsonLength = jsonArray.length()
                        for (i in 0 until jsonLength) {
                            val obj1 = jsonArray.getJSONObject(i)
                            particularIds.add(obj1.getString("sl_m_fee_particular"))
                            particularNames.add(obj1.getString("fee_particular_name"))

                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    val adapter_par = ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, particularNames)
                    adapter_par.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    findViewById<Spinner>(R.id.particularList).setAdapter(adapter_par)
                    findViewById<Spinner>(R.id.particularList).onItemSelectedListener = object: AdapterView.OnItemSelectedListener{
                        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                            val text =  parent.getChildAt(0) as TextView?
                            text?.setTextColor(Color.parseColor("#999999"))

                            if(findViewById<Spinner>(R.id.particularList).getSelectedItemPosition() < 1)
                                // An empty particular_id means no particular filter, in the same
                                // way as categoryId.
                                particularId = ""
                            else {
                                Toast.makeText(this@StudentDefaulterList,parent.getItemAtPosition(position).toString(), Toast.LENGTH_SHORT).apply { setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0) }.show()

                                particularId = particularIds.get(findViewById<Spinner>(R.id.particularList).getSelectedItemPosition()-1)
                            }

                        }

                        override fun onNothingSelected(parent: AdapterView<*>) {
                        }
                    }
                    // Closes the dialog that this load's Retry shows.
                    progressDialog!!.dismiss()
                },
                Response.ErrorListener { error ->
                    if (error is NetworkError)
                        errorMessage = "Cannot connect to Internet..."
                    else if (error is ServerError)
                        errorMessage = "The server could not be found."
                    else if (error is AuthFailureError)
                        errorMessage = "Cannot connect to Internet..."
                    else if (error is ParseError)
                        errorMessage = "Parsing error!"
                    else if (error is NoConnectionError)
                        errorMessage = "Cannot connect to Internet..."
                    else if (error is TimeoutError)
                        errorMessage = "Connection TimeOut!"

                    progressDialog!!.dismiss()
                    val snackbar = Snackbar
                            .make(findViewById<ConstraintLayout>(R.id.rootLayout), errorMessage, Snackbar.LENGTH_INDEFINITE)
                            .setAction("Retry") { loadParticulars(); progressDialog = ProgressDialog.show(this@StudentDefaulterList, "", "Please wait", true) }
                    snackbar.show()
                })
        {
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()

                val teacherInfo = TeacherPreferences(this@StudentDefaulterList)


                val user_sl = teacherInfo.teacherSlUser!!
                params.put("user_sl",user_sl)
                val user_db = teacherInfo.teacherinstitute_database!!
                params.put("user_db",user_db)

                val hash_string = teacherInfo.teacherHashString!!
                params.put("hash_string", hash_string)

                val api_key = teacherInfo.api1!!
                params.put("api_key", api_key)

                return params
            }
        }
        queue.add(stringRequest)
    }
    /**
     * Loads the sections of the current classId. loadSessions' spinner callback calls it each time
     * a session entry is reported as selected.
     */
    fun loadSections(){
        val queue = Volley.newRequestQueue(this)
        val sectionNames = ArrayList<String>()
        // classId goes into the query string without encoding, while the credentials travel in the
        // POST body from getParams.
        var url = resources.getString(R.string.url)+"studentDueList/sectionList?class_id="
        url = url + classId
        sectionNames.add("Select section")
        sectionIds.clear()

        val stringRequest = object : StringRequest(Request.Method.POST, url,
                Response.Listener<String> { response: String? ->
                    try {
                        val jsonArray = JSONArray(response)
                        val jsonLength = jsonArray.length()
                        for (i in 0 until jsonLength) {
                            val obj1 = jsonArray.getJSONObject(i)
                            // Both lists take section_name, so sectionId, and the "section" extra
                            // built from it, holds the name shown in the spinner.
                            sectionIds.add(obj1.getString("section_name"))
                            sectionNames.add(obj1.getString("section_name"))

                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    val adapter_sec = ArrayAdapter<String>(this,
                            android.R.layout.simple_spinner_item, sectionNames)
                    adapter_sec.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    findViewById<Spinner>(R.id.sectionList).setAdapter(adapter_sec)
                    findViewById<Spinner>(R.id.sectionList).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {

                            val text =  parent.getChildAt(0) as TextView?
                            text?.setTextColor(Color.parseColor("#999999"))

                            if(findViewById<Spinner>(R.id.sectionList).getSelectedItemPosition() < 1){
                                sectionSelectState = 0
                            }
                            else{
                                Toast.makeText(this@StudentDefaulterList,parent.getItemAtPosition(position).toString(), Toast.LENGTH_SHORT).apply { setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0) }.show()

                                // Position p maps to sectionIds[p - 1]. Together with
                                // classSelectState, this flag is what lets a grid tap go ahead.
                                sectionId = sectionIds.get(findViewById<Spinner>(R.id.sectionList).getSelectedItemPosition() -1)
                                sectionSelectState = 1
                            }
                        }
                        override fun onNothingSelected(parent: AdapterView<*>) {}
                    }
                },
                Response.ErrorListener {
                    // This listener does not touch progressDialog, and its Retry shows no dialog.
                    // The success path above closes none either.
                    val snackbar = Snackbar
                            .make(findViewById<ConstraintLayout>(R.id.rootLayout), "No network connection", Snackbar.LENGTH_INDEFINITE)
                            .setAction("Retry") { loadSections() }
                    snackbar.show()
                })
        {
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()

                val teacherInfo = TeacherPreferences(this@StudentDefaulterList)


                val user_sl = teacherInfo.teacherSlUser!!
                params.put("user_sl",user_sl)
                val user_db = teacherInfo.teacherinstitute_database!!
                params.put("user_db",user_db)

                val hash_string = teacherInfo.teacherHashString!!
                params.put("hash_string", hash_string)

                val api_key = teacherInfo.api1!!
                params.put("api_key", api_key)

                return params
            }
        }
        queue.add(stringRequest)
    }
    /**
     * Loads all sessions into the session spinner, with no placeholder. Selecting an entry sets
     * sessionId and then refreshes the class-wise session match and the sections.
     */
    fun loadSessions(){
        val queue = Volley.newRequestQueue(this)
        val sessionNames = ArrayList<String>()
        val url = resources.getString(R.string.url)+"studentDueList/sessionList"
        // sessionIds is cleared when the request is sent. Each call also starts a new local name
        // list, so the two lists stay the same length.
        sessionIds.clear()

        val stringRequest = object : StringRequest(Request.Method.POST, url,
                Response.Listener<String> {
                    response: String? ->
                    try {
                        val jsonArray = JSONArray(response)
                        val jsonLength = jsonArray.length()
                        for (i in 0 until jsonLength) {
                            val obj1 = jsonArray.getJSONObject(i)
                            // With no placeholder, spinner position p maps straight to
                            // sessionIds[p].
                            sessionIds.add(obj1.getString("sl_m_session"))
                            sessionNames.add(obj1.getString("session_name"))
                        }
                    }
                    catch (e: JSONException) { e.printStackTrace() }

                    val adapterSession = ArrayAdapter<String>(this,
                            android.R.layout.simple_spinner_item, sessionNames)
                    adapterSession.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    findViewById<Spinner>(R.id.sessionList).adapter = adapterSession

                    findViewById<Spinner>(R.id.sessionList).onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
                        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                            val text =  parent.getChildAt(0) as TextView?
                            text?.setTextColor(Color.parseColor("#999999"))

                            Toast.makeText(this@StudentDefaulterList,parent.getItemAtPosition(position).toString(), Toast.LENGTH_SHORT).apply { setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0) }.show()
                            // No "- 1" here, unlike the other spinners, because the session list
                            // has no placeholder entry.
                            sessionId = sessionIds.get(findViewById<Spinner>(R.id.sessionList).getSelectedItemPosition())

                            // loadClassWiseSessions may move the session spinner to the class's
                            // own session. A move to a different entry runs this callback again,
                            // with the new sessionId, and fetches the sections again.
                            loadClassWiseSessions()
                            loadSections()
                        }

                        override fun onNothingSelected(parent: AdapterView<*>) { }

                    }
                },
                Response.ErrorListener {
                    // The Retry asks for the whole session list again. That resets the spinner and
                    // its callback.
                    val snackbar = Snackbar
                            .make(findViewById<ConstraintLayout>(R.id.rootLayout), "No network connection", Snackbar.LENGTH_INDEFINITE)
                            .setAction("Retry") { loadSessions() }
                    snackbar.show()
                })
        {
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()

                val teacherInfo = TeacherPreferences(this@StudentDefaulterList)


                val user_sl = teacherInfo.teacherSlUser!!
                params.put("user_sl",user_sl)
                val user_db = teacherInfo.teacherinstitute_database!!
                params.put("user_db",user_db)

                val hash_string = teacherInfo.teacherHashString!!
                params.put("hash_string", hash_string)

                val api_key = teacherInfo.api1!!
                params.put("api_key", api_key)

                return params
            }
        }
        queue.add(stringRequest)
    }


    /**
     * Asks the server which session belongs to classId and moves the session spinner to the entry
     * with that name. It goes to position 0 when no entry matches.
     */
    fun loadClassWiseSessions(){

        val queue = Volley.newRequestQueue(this@StudentDefaulterList)

        // As in loadSections, class_id is appended to the URL without encoding.
        var url = resources.getString(R.string.url)+"studentDueList/classWiseSessionList?class_id="
        url = url + classId

        val sessionRequest = object : StringRequest(Request.Method.POST, url,
                Response.Listener<String> { response: String? ->
                    try {
                        val jsonArray = JSONArray(response)
                        val jsonLength = jsonArray.length()
                        // Each object in the response runs its own search over the spinner, so the
                        // last object decides where the selection ends up.
                        for (i in 0 until jsonLength) {
                            val obj1 = jsonArray.getJSONObject(i)

                            // select the session spinner entry whose name matches the class's session
                            for(index in 0 until  this@StudentDefaulterList.findViewById<Spinner>(R.id.sessionList).getAdapter().getCount()){
                                // Sets every index in turn and resets to 0 when it does not match.
                                // For entries [S1, S2, S3] and session_name S2, index 0 fails and
                                // resets, and index 1 matches and breaks, which leaves position 1.
                                this@StudentDefaulterList.findViewById<Spinner>(R.id.sessionList).setSelection(index)

                                if(obj1.getString("session_name") == (this@StudentDefaulterList.findViewById<Spinner>(R.id.sessionList).getSelectedItem() as String) ){
                                    break
                                }else
                                    this@StudentDefaulterList.findViewById<Spinner>(R.id.sessionList).setSelection(0)

                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                },
                Response.ErrorListener {
                    // The Retry calls loadSessions, not this method. The new session adapter
                    // reports its first selection, and that callback sends this request again.
                    val snackbar = Snackbar
                            .make(findViewById<ConstraintLayout>(R.id.rootLayout), "No network connection", Snackbar.LENGTH_INDEFINITE)
                            .setAction("Retry") { loadSessions() }
                    snackbar.show()
                })
        {
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()

                val teacherInfo = TeacherPreferences(this@StudentDefaulterList)


                val user_sl = teacherInfo.teacherSlUser!!
                params.put("user_sl",user_sl)
                val user_db = teacherInfo.teacherinstitute_database!!
                params.put("user_db",user_db)

                val hash_string = teacherInfo.teacherHashString!!
                params.put("hash_string", hash_string)

                val api_key = teacherInfo.api1!!
                params.put("api_key", api_key)

                return params
            }
        }
        queue.add(sessionRequest)


    }

    /**
     * Order matters here: the layout must be set before any findViewById call. The four loads are
     * queued before the progress dialog appears, but their listeners can only run after onCreate
     * returns, so progressDialog is already set when they use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_defaulter_list)
        // Sessions and sections are not loaded here. They start only when a class is picked in the
        // spinner that loadClasses fills.
        loadCollections()
        loadCategories()
        loadParticulars()
        loadClasses()

        progressDialog = ProgressDialog.show(this, "", "Please wait", true)

        // The "more" and "less" toggles show or hide the optional category spinner and the
        // particular filter. Hiding them does not clear categoryId or particularId, so earlier
        // choices are still sent.
        findViewById<TextView>(R.id.more).setOnClickListener {
            findViewById<Spinner>(R.id.categoryList).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.particularDue).visibility = View.VISIBLE
            findViewById<TextView>(R.id.more).visibility = View.GONE
        }

        findViewById<TextView>(R.id.less).setOnClickListener {
            findViewById<Spinner>(R.id.categoryList).visibility = View.GONE
            findViewById<LinearLayout>(R.id.particularDue).visibility = View.GONE
            findViewById<TextView>(R.id.more).visibility = View.VISIBLE
        }
    }

}
