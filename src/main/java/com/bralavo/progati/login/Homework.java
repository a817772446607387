/*
 * Lists the homework that is active on the server's current date. onCreate calls fetchDateTime;
 * its response text becomes selectedDate and triggers loadHomeworkList. parseHomeworkList splits
 * that request's JSON array into parallel per-field lists. updateHomeworkList then keeps the rows
 * whose start and end dates enclose selectedDate. The filtered HomeworkItem list backs the
 * ListView, and a tap passes the item's fields to HomeworkView. Each network failure shows an
 * indefinite snackbar whose Retry repeats only the step that failed.
 */
package com.bralavo.progati.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bralavo.android.login.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Homework extends AppCompatActivity {

    ConstraintLayout rootLayout;

    /**
     * These string lists are parallel: index i of each holds one field of the i-th JSON object
     * from the homework response.
     */
    private ArrayList<String> labels = new ArrayList<>();

    private ArrayList<String> startDates = new ArrayList<>();

    private ArrayList<String> endDates = new ArrayList<>();

    private ArrayList<String> remarks = new ArrayList<>();

    private ArrayList<String> files = new ArrayList<>();

    private ArrayList<String> subjectNames = new ArrayList<>();

    private ArrayList<String> sections = new ArrayList<>();

    /**
     * Holds only the rows that passed the date filter, in adapter order, so a list position
     * indexes this list directly.
     */
    List<HomeworkItem> homeworkItems;
    private ArrayList<String> teacherNames = new ArrayList<>();

    /**
     * Raw response text from fetchDateTime. It is parsed with yyyy-MM-dd, and parse reads only the
     * leading date, so anything after the day is ignored.
     */
    String selectedDate;

    /**
     * Order matters here: the homework list is requested only after the date is known, because the
     * filtering needs it.
     */
    private void setSelectedDate(String response) {
        selectedDate = response;
        loadHomeworkList();
    }

    private void showFetchError(VolleyError response) {
        Snackbar snackbar = Snackbar
                .make(rootLayout, "No network connection", Snackbar.LENGTH_INDEFINITE);
        // Retry here repeats the date request, which then reloads the list as well.
        snackbar.setAction("Retry", view -> retryFetchDate(view));
        snackbar.show();
    }

    private void parseHomeworkList(String response) {
        Log.i("show1", response);
        // A JSONException stops the loop but keeps the rows already added, and updateHomeworkList
        // still runs on them.
        try {
            JSONArray jsonArr = new JSONArray(response);
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject homeworkObj = jsonArr.getJSONObject(i);
                startDates.add(homeworkObj.getString("start_date"));
                endDates.add(homeworkObj.getString("end_date"));
                labels.add(homeworkObj.getString("label"));
                remarks.add(homeworkObj.getString("remarks"));
                files.add(homeworkObj.getString("file"));
                subjectNames.add(homeworkObj.getString("subject_name"));
                teacherNames.add(homeworkObj.getString("user_name"));
                sections.add(homeworkObj.getString("section"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateHomeworkList();
    }

    private void showListError(VolleyError response) {
        Snackbar snackbar = Snackbar
                .make(rootLayout, "No network connection", Snackbar.LENGTH_INDEFINITE);
        // Retry reloads only the list and reuses the selectedDate already fetched.
        snackbar.setAction("Retry", view -> retryLoadList(view));
        snackbar.show();
    }

    private void retryFetchDate(View view) {
        fetchDateTime();
    }

    private void retryLoadList(View view) {
        loadHomeworkList();
    }

    private void onBackClicked(View view) {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    private void openHomeworkDetail(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(this, HomeworkView.class);
        Bundle extra = new Bundle();
        // position indexes the filtered homeworkItems, which matches the adapter built from that
        // same list.
        extra.putString("subject_name", homeworkItems.get(position).getSubjectName());
        extra.putString("file", homeworkItems.get(position).getFile());
        extra.putString("label", homeworkItems.get(position).getLabel());
        extra.putString("remarks", homeworkItems.get(position).getRemarks());
        extra.putString("user_name", homeworkItems.get(position).getUserName());
        extra.putString("academic_info", homeworkItems.get(position).getAcademicInfo());
        intent.putExtras(extra);
        startActivity(intent);
    }

    private void updateHomeworkList() {

        // A fresh list is built on each update and handed to a new adapter.
        homeworkItems = new ArrayList<HomeworkItem>();
        homeworkItems.clear();
        HomeworkItem item = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        for (int i = 0; i < subjectNames.size(); i++) {
            try {
                Date date1, date2, date3;
                // A row whose dates fail to parse throws into the catch below and is left out,
                // while the remaining rows are still checked.
                date1 = dateFormat.parse(startDates.get(i));
                date2 = dateFormat.parse(endDates.get(i));
                date3 = dateFormat.parse(selectedDate);
                if (isDateInRange(date1, date2, date3)) {
                    item = new HomeworkItem(subjectNames.get(i), "", labels.get(i), files.get(i), remarks.get(i), teacherNames.get(i));
                    homeworkItems.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        HomeworkListAdapter2 adapter = new HomeworkListAdapter2(this, (ArrayList<HomeworkItem>) homeworkItems);
        ListView listView = findViewById(R.id.questionListView);
        listView.setAdapter(adapter);
        // An empty filtered list shows the noHomework view instead of leaving a blank list.
        if (adapter.getCount() == 0) {
            findViewById(R.id.noHomework).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.noHomework).setVisibility(View.GONE);
        }
        listView.setOnItemClickListener((parent, view, position, id) ->
                openHomeworkDetail(parent, view, position, id));
    }

    /**
     * The range is inclusive at both ends. A selected date equal to the start or end date gives
     * compareTo 0 and counts as in range. One day after the end date gives a positive result and
     * is excluded.
     */
    public Boolean isDateInRange(Date startDate, Date endDate, Date selDate) {
        if (selDate.compareTo(startDate) >= 0 && selDate.compareTo(endDate) <= 0) {
            return true;
        } else
            return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework);
        rootLayout = findViewById(R.id.constraintLayout);
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(view -> onBackClicked(view));
        fetchDateTime();
    }

    public void fetchDateTime() {
        // The endpoint is the base URL string resource plus fetchDateTime, and the POST carries no
        // parameters.
        RequestQueue queue = Volley.newRequestQueue(this);
        String url = getResources().getString(R.string.url) + "fetchDateTime";
        StringRequest postrequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    setSelectedDate(response);
                }, error -> {
                    showFetchError(error);

                }) {
        };
        queue.add(postrequest);
    }

    public void loadHomeworkList() {
        RequestQueue queue = Volley.newRequestQueue(this);
        TeacherPreferences preferences = new TeacherPreferences(Homework.this);
        String baseURL = getResources().getString(R.string.url);
        // Class, session and section go in the query string with subject_id left empty. The
        // credentials from getParams go in the form body.
        String path = "homework/homeworkList?class_id=" + preferences.getClassId() + "&session_id=" + preferences.getSessionId() + "&subject_id=&section=" + preferences.getSection();
        String url = baseURL + path;
        // These lists are cleared before the request is queued, so a reload or retry refills them
        // instead of appending to the rows of the previous load.
        startDates.clear();
        endDates.clear();
        labels.clear();
        remarks.clear();
        files.clear();
        subjectNames.clear();
        StringRequest postrequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    parseHomeworkList(response);
                }, error -> {
                    showListError(error);
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as the form-encoded body of the POST. The institute database
                // value is sent under two keys.
                Map<String, String> params = new HashMap<String, String>();
                TeacherPreferences prefs = new TeacherPreferences(Homework.this);
                params.put("user_sl", prefs.getUserSl());
                params.put("user_db", prefs.getInstituteDatabase());
                params.put("institute_database", prefs.getInstituteDatabase());
                params.put("hash_string", prefs.getHashString());
                params.put("api_key", prefs.getApiKey());
                return params;
            }
        };
        queue.add(postrequest);
    }
}
