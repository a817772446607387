/*
 * Shows one month of attendance on a calendar, for a parent's child or a logged-in student, with
 * counts of present, late, absent and holiday days. Loading is a chain of two requests.
 * fetchDayDetails gets the month's days with their working-day and holiday flags, and its handler
 * calls fetchFullAttendance. That handler calls updateCounts, which matches the two result sets by
 * date string, fills the day sets and counters, draws the decorators and writes the totals. The
 * date range, identity fields and month are held in instance fields that every step reads and each
 * month change rewrites. A failed request shows a Retry snackbar that reruns only that step.
 */
package com.bralavo.progati.login;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bralavo.android.login.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import lib.dialog.common.MessageDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceReport extends AppCompatActivity {
    private int absentCount;
    private String classId;
    /**
     * Number of days in the requested range, counted inclusively by fetchFullAttendance.
     * fetchDayDetails sends whatever value is current, which is 30 before the first count.
     */
    int dayCounter = 30;
    /**
     * Scratch value that every date parse overwrites.
     */
    Date selectedDate;
    String selectedMonth;
    String selectedYear;
    /**
     * startDate and endDate are unpadded day-month-year strings such as 1-3-2024. Both requests
     * send them, and fetchFullAttendance parses them back with dd-MM-yyyy, which also accepts
     * single digits.
     */
    String startDate;
    private int presentCount;
    private int lateCount;
    /**
     * Read only by onDateChanged, by the same index as attendanceDates.
     */
    private String[] reasons;
    private int holidayCount;
    String endDate;
    /**
     * attendanceDates, the is* lists, nonWorkingDays and workingDays are parallel: index j in each
     * holds one entry of the full-attendance response.
     */
    private ArrayList<String> attendanceDates = new ArrayList<>();
    private ArrayList<String> isAttend = new ArrayList<>();
    String userType;
    ConstraintLayout rootLayout;
    private ArrayList<String> isHoliday = new ArrayList<>();
    private String sessionId;
    private ArrayList<String> isPresent = new ArrayList<>();
    private ArrayList<String>  isLate = new ArrayList<>();
    private ArrayList<String> isAbsent = new ArrayList<>();
    private ArrayList<String> nonWorkingDays = new ArrayList<>();
    private ArrayList<String> workingDays = new ArrayList<>();
    /**
     * selectedDates, workingDayCounts and holidayFlags are parallel lists filled from the
     * day-details response.
     */
    private ArrayList<String> selectedDates = new ArrayList<>();
    private ArrayList<String> workingDayCounts = new ArrayList<>();
    private ArrayList<String> holidayFlags = new ArrayList<>();
    private String hashString;
    private String studentId;
    private String instituteDatabase;
    private String userDatabase;
    private MaterialCalendarView calendarView;
    private String userSerial;
    private String roll;
    private String section;
    /**
     * Sets of days handed to the calendar decorators. Because they are HashSets, a day is marked
     * once even when its counter is bumped more than once.
     */
    HashSet<CalendarDay> presentDaysSet = new HashSet<>();
    HashSet<CalendarDay> absentDaysSet = new HashSet<>();
    HashSet<CalendarDay> holidayDaysSet = new HashSet<>();
    HashSet<CalendarDay> lateDaysSet = new HashSet<CalendarDay>();

    /**
     * Same as onBackPressed: pops the activity, then plays the slide-back animation.
     */
    private void onBackClicked(View view) {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    /**
     * Resets the counts and decorators, then rebuilds the range as day-month-year without padding,
     * as on the first load (for example 1-3-2024 to 31-3-2024), and refetches.
     */
    private void onMonthChanged(MaterialCalendarView widget, CalendarDay calendarDay) {
        // The counters are zeroed because updateCounts only ever increments them.
        this.calendarView.removeDecorators();
        this.absentCount = 0;
        this.presentCount = 0;
        this.holidayCount = 0;
        this.lateCount = 0;
        this.selectedYear = String.valueOf(calendarDay.getCalendar().get(Calendar.YEAR));
        // selectedMonth stays zero-based like CalendarDay.getMonth(); the dates use the one-based month
        this.selectedMonth = String.valueOf(calendarDay.getCalendar().get(Calendar.MONTH));
        String month = String.valueOf(Integer.parseInt(this.selectedMonth) + 1);
        StringBuilder sb = new StringBuilder();
        sb.append(calendarDay.getCalendar().getActualMinimum(Calendar.DAY_OF_MONTH));
        sb.append("-");
        sb.append(month);
        sb.append("-");
        sb.append(this.selectedYear);
        this.startDate = sb.toString();
        StringBuilder sb2 = new StringBuilder();
        sb2.append(calendarDay.getCalendar().getActualMaximum(Calendar.DAY_OF_MONTH));
        sb2.append("-");
        sb2.append(month);
        sb2.append("-");
        sb2.append(this.selectedYear);
        this.endDate = sb2.toString();
        // dayCounter still holds the previous range's length here. fetchFullAttendance recomputes
        // it for the new dates.
        fetchDayDetails();
    }

    /**
     * Shows the reason dialog for a tapped date. Each attendance date is parsed as yyyy-MM-dd and
     * compared with the tapped day by year, month and day. Only the first match with a non-empty
     * reason opens a dialog. Any exception is printed and nothing is shown.
     */
    private void onDateChanged(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        try {
            for (int i = 0; i < this.attendanceDates.size(); i++) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    // A failed parse leaves selectedDate at its previous value, so the comparison
                    // below then uses that older date.
                    this.selectedDate = simpleDateFormat.parse(this.attendanceDates.get(i));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // CalendarDay.getMonth is zero-based here, as is Calendar.MONTH on the tapped
                // date, so March is 2 on both sides.
                String valueOf = String.valueOf(CalendarDay.from(this.selectedDate).getYear());
                String valueOf2 = String.valueOf(CalendarDay.from(this.selectedDate).getMonth());
                String valueOf3 = String.valueOf(CalendarDay.from(this.selectedDate).getDay());
                // The reason is read at index i, the same position as the matching attendance
                // date.
                if (String.valueOf(date.getCalendar().get(Calendar.YEAR)).equals(valueOf) && String.valueOf(date.getCalendar().get(Calendar.MONTH)).equals(valueOf2) && String.valueOf(date.getCalendar().get(Calendar.DAY_OF_MONTH)).equals(valueOf3) && !this.reasons[i].equals("")) {
                    MessageDialog.Builder builder = new MessageDialog.Builder(this);
                    builder.setTitle("Reason");
                    builder.setMessage(this.reasons[i]);
                    builder.setCancelable(true, false);
                    builder.setPositiveButton("OK", dialog -> dialog.cancel());
                    builder.show();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onRetryDayClicked(View view) {
        fetchDayDetails();
    }

    /**
     * Appends one entry per array element to the three day-detail lists. A missing key or bad JSON
     * throws a JSONException that stops the loop but keeps what was already added.
     * fetchFullAttendance runs after that case too, so the chain continues.
     */
    private void parseDayDetails(String str) {
        try {
            String str2 = "show1 getfullDayDetails";
            Log.i(str2, str);
            JSONArray jSONArray = new JSONArray(str);
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                this.selectedDates.add(jSONObject.getString("selected_date"));
                this.workingDayCounts.add(jSONObject.getString("working_days"));
                this.holidayFlags.add(jSONObject.getString("holiday"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fetchFullAttendance();
    }

    /**
     * Retry reruns fetchDayDetails, which restarts the whole two-step chain.
     */
    private void showDayDetailsError(VolleyError volleyError) {
        // It stays until Retry is tapped.
        Snackbar snackbar = Snackbar.make(this.rootLayout, "No network connection", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Retry", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AttendanceReport.this.onRetryDayClicked(view);
            }
        });
        snackbar.show();
    }

    private void fetchFullAttendance() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        TeacherPreferences preferences = new TeacherPreferences(this);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        try {
            // Counts days inclusively. For 1-3-2024 to 31-3-2024 the gap is 30 days of
            // milliseconds; dividing by DAY_IN_MILLIS gives 30, and adding one gives 31. On a
            // parse failure the previous value is kept.
            this.dayCounter = (int) (((simpleDateFormat.parse(this.endDate).getTime() - simpleDateFormat.parse(this.startDate).getTime()) / DateUtils.DAY_IN_MILLIS) + 1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The query string reads the unprefixed preference getters whatever the user type, while
        // the form body below uses the fields chosen in onCreate.
        StringBuilder sb = new StringBuilder();
        sb.append(getResources().getString(R.string.url));
        sb.append("studentAttendanceReport/fullAttendanceDetails?");
        sb.append("session_id=");
        sb.append(preferences.getSessionId());
        sb.append("&class_id=");
        sb.append(preferences.getClassId());
        sb.append("&section=");
        sb.append(preferences.getSection());
        sb.append("&roll=");
        sb.append(preferences.getRoll());
        sb.append("&day_counter=");
        sb.append(String.valueOf(this.dayCounter));
        sb.append("&end_date=");
        sb.append(this.endDate);
        sb.append("&start_date=");
        sb.append(this.startDate);
        sb.append("&student_id=");
        sb.append(preferences.getStudentId());
        String url = sb.toString();
        // Cleared before sending, so the response handler appends to empty lists and entries from
        // an earlier range cannot mix in by index.
        this.attendanceDates.clear();
        this.isAttend.clear();
        this.isHoliday.clear();
        this.isPresent.clear();
        this.isLate.clear();
        this.isAbsent.clear();
        this.nonWorkingDays.clear();
        this.workingDays.clear();
        // DEPRECATED_GET_OR_POST lets Volley choose; with these non-empty params it sends a POST
        // with a form body alongside the query string.
        StringRequest request = new StringRequest(Request.Method.DEPRECATED_GET_OR_POST, url, str -> AttendanceReport.this.parseFullAttendance(str),
                volleyError -> AttendanceReport.this.showFullAttendanceError(volleyError)) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> hashMap = new HashMap<>();
                TeacherPreferences preferences = new TeacherPreferences(AttendanceReport.this);
                hashMap.put("from_date", AttendanceReport.this.startDate);
                hashMap.put("to_date", AttendanceReport.this.endDate);
                // Only the api key is read from preferences here; every other value comes from
                // fields.
                hashMap.put("api_key", preferences.getApiKey());
                hashMap.put("student_id", AttendanceReport.this.studentId);
                hashMap.put("class_id", AttendanceReport.this.classId);
                hashMap.put("session_id", AttendanceReport.this.sessionId);
                hashMap.put("section", AttendanceReport.this.section);
                hashMap.put("roll", AttendanceReport.this.roll);
                hashMap.put("institute_database", AttendanceReport.this.instituteDatabase);
                hashMap.put("user_db", AttendanceReport.this.userDatabase);
                hashMap.put("user_sl", AttendanceReport.this.userSerial);
                hashMap.put("hash_string", AttendanceReport.this.hashString);
                return hashMap;
            }
        };
        requestQueue.add(request);
    }

    private void fetchDayDetails() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        TeacherPreferences preferences = new TeacherPreferences(this);
        // Cleared before the request, so parseDayDetails fills these lists afresh.
        this.selectedDates.clear();
        this.workingDayCounts.clear();
        this.holidayFlags.clear();
        StringBuilder sb = new StringBuilder();
        sb.append(getResources().getString(R.string.url));
        sb.append("studentAttendanceReport/fullDayDetails?");
        sb.append("session_id=");
        sb.append(preferences.getSessionId());
        sb.append("&class_id=");
        sb.append(preferences.getClassId());
        sb.append("&section=");
        sb.append(preferences.getSection());
        sb.append("&roll=");
        sb.append(preferences.getRoll());
        sb.append("&day_counter=");
        sb.append(this.dayCounter);
        sb.append("&end_date=");
        sb.append(this.endDate);
        sb.append("&start_date=");
        sb.append(this.startDate);
        String url = sb.toString();
        StringRequest request = new StringRequest(Request.Method.DEPRECATED_GET_OR_POST, url, str -> AttendanceReport.this.parseDayDetails(str),
                volleyError -> AttendanceReport.this.showDayDetailsError(volleyError)) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> hashMap = new HashMap<>();
                TeacherPreferences preferences = new TeacherPreferences(AttendanceReport.this);
                hashMap.put("from_date", AttendanceReport.this.startDate);
                hashMap.put("to_date", AttendanceReport.this.endDate);
                hashMap.put("api_key", preferences.getApiKey());
                hashMap.put("student_id", AttendanceReport.this.studentId);
                hashMap.put("class_id", AttendanceReport.this.classId);
                hashMap.put("session_id", AttendanceReport.this.sessionId);
                hashMap.put("section", AttendanceReport.this.section);
                hashMap.put("roll", AttendanceReport.this.roll);
                hashMap.put("institute_database", AttendanceReport.this.instituteDatabase);
                hashMap.put("user_db", AttendanceReport.this.userDatabase);
                hashMap.put("user_sl", AttendanceReport.this.userSerial);
                hashMap.put("hash_string", AttendanceReport.this.hashString);
                return hashMap;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Mirrors parseDayDetails for the full-attendance response. Every key is read with getString,
     * so a missing one ends the loop early, and updateCounts still runs on whatever was collected.
     */
    private void parseFullAttendance(String str) {
        try {
            String str2 = "show1 getfullAtten";
            Log.i(str2, str);
            JSONArray jSONArray = new JSONArray(str);
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                this.attendanceDates.add(jSONObject.getString("attendance_date"));
                this.isHoliday.add(jSONObject.getString("is_holiday"));
                this.isPresent.add(jSONObject.getString("is_present"));
                this.isLate.add(jSONObject.getString("is_late"));
                this.isAbsent.add(jSONObject.getString("is_absent"));
                this.isAttend.add(jSONObject.getString("is_attend"));
                this.nonWorkingDays.add(jSONObject.getString("non_working_day"));
                this.workingDays.add(jSONObject.getString("working_day"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateCounts();
    }

    /**
     * Its Retry reruns only fetchFullAttendance, reusing the day details already held from the
     * first step.
     */
    private void showFullAttendanceError(VolleyError volleyError) {
        Snackbar snackbar = Snackbar.make(this.rootLayout, "No network connection", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Retry", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AttendanceReport.this.retryFullAttendance(view);
            }
        });
        snackbar.show();
    }

    private void retryFullAttendance(View view) {
        fetchFullAttendance();
    }

    /**
     * Only dates in the displayed month count. A working_days or holiday value of "0" counts as a
     * holiday. Otherwise matching attendance entries decide: attended goes to
     * presentDaysSet/presentCount, late goes to lateDaysSet, missed goes to
     * absentDaysSet/absentCount, and anything else goes to holidayDaysSet/holidayCount.
     */
    private void updateCounts() {
        try {
            // size counts every selected date, including any outside the displayed month, and
            // feeds the working-day total.
            int size = this.selectedDates.size();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            for (int i = 0; i < this.selectedDates.size(); i++) {
                // Unlike in onDateChanged, a parse failure here is not caught per item; it ends
                // the whole method through the outer catch.
                this.selectedDate = simpleDateFormat.parse(this.selectedDates.get(i));
                String valueOf = String.valueOf(CalendarDay.from(this.selectedDate).getYear());
                String valueOf2 = String.valueOf(CalendarDay.from(this.selectedDate).getMonth());
                // Both sides are zero-based month strings, so the check passes only for dates in
                // the month on screen.
                if (this.selectedYear.equals(valueOf) && this.selectedMonth.equals(valueOf2)) {
                    if (this.workingDayCounts.get(i).equals("0") || this.holidayFlags.get(i).equals("0")) {
                        this.holidayDaysSet.add(CalendarDay.from(this.selectedDate));
                        this.holidayCount++;
                    } else {
                        for (int j = 0; j < this.attendanceDates.size(); j++) {
                            // Every attendance entry with the same date string is applied, so a
                            // date listed twice bumps its counter twice while its day set still
                            // holds it once.
                            if (this.selectedDates.get(i).equals(this.attendanceDates.get(j))) {
                                this.selectedDate = simpleDateFormat.parse(this.selectedDates.get(i));
                                String valueOf3 = String.valueOf(CalendarDay.from(this.selectedDate).getYear());
                                String valueOf4 = String.valueOf(CalendarDay.from(this.selectedDate).getMonth());
                                if (this.selectedYear.equals(valueOf3) && this.selectedMonth.equals(valueOf4)) {
                                    // attended on a working day, late, missed on a working day, otherwise counted as a non-working day
                                    if ((this.isAttend.get(j).equals("1") || this.isPresent.get(j).equals("1")) && this.isHoliday.get(j).equals("0") && this.nonWorkingDays.get(j).equals("0") && this.workingDays.get(j).equals("1")) {
                                        // The branches are tried in order, so a day that is both
                                        // late and attended on a working day counts as present,
                                        // not late.
                                        this.presentCount++;
                                        this.presentDaysSet.add(CalendarDay.from(this.selectedDate));
                                    } else if (this.isLate.get(j).equals("1")) {
                                        this.lateCount++;
                                        this.lateDaysSet.add(CalendarDay.from(this.selectedDate));
                                    } else if ((this.isAttend.get(j).equals("0") || this.isAbsent.get(j).equals("1")) && this.isHoliday.get(j).equals("0") && this.nonWorkingDays.get(j).equals("0") && this.workingDays.get(j).equals("1")) {
                                        this.absentCount++;
                                        this.absentDaysSet.add(CalendarDay.from(this.selectedDate));
                                    } else {
                                        this.holidayCount++;
                                        this.holidayDaysSet.add(CalendarDay.from(this.selectedDate));
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Decorators are added only after the loop, so they see the filled sets. An exception
            // anywhere earlier skips all the drawing and text below.
            this.calendarView.addDecorator(new HighlightDecorator(this, R.drawable.absent_circle, this.holidayDaysSet, 2));
            TextView textView = (TextView) findViewById(R.id.holidayText);
            textView.setText(String.valueOf(this.presentCount));
            int holidays = this.holidayCount;
            // Counts below ten get a leading zero, so 7 shows as 07 and 12 stays 12. This padded
            // holiday count is what the view ends up showing.
            textView.setText(holidays >= 0 && holidays <= 9 ? "0" + this.holidayCount : String.valueOf(holidays));
            TextView textView2 = (TextView) findViewById(R.id.totalAttendance);
            StringBuilder sb2 = new StringBuilder();
            sb2.append("Total Working Days :- ");
            // Example: 31 selected dates minus 9 holidays gives 22.
            sb2.append(String.valueOf(size - this.holidayCount));
            textView2.setText(sb2.toString());
            this.calendarView.addDecorator(new HighlightDecorator(this, R.drawable.absent_circle, this.absentDaysSet));
            this.calendarView.addDecorator(new HighlightDecorator(this, R.drawable.first_day_month, this.presentDaysSet, 1));
            this.calendarView.addDecorator(new HighlightDecorator(this, R.drawable.first_day_month, this.lateDaysSet, 3));
            TextView textView3 = (TextView) findViewById(R.id.presenttext);
            textView3.setText(String.valueOf(this.presentCount));
            int present = this.presentCount;
            textView3.setText(present >= 0 && present <= 9 ? "0" + this.presentCount : String.valueOf(present));
            TextView textView4 = (TextView) findViewById(R.id.latetext);
            textView4.setText(String.valueOf(this.presentCount));
            int late = this.lateCount;
            if (late >= 0 && late <= 9) {
                textView4.setText("0" + this.lateCount);
            } else {
                textView4.setText(String.valueOf(late));
            }
            TextView textView5 = (TextView) findViewById(R.id.textabsent);
            int absent = this.absentCount;
            textView5.setText(absent >= 0 && absent <= 9 ? "0" + this.absentCount : String.valueOf(absent));
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        try {
            super.onCreate(bundle);
            setContentView(R.layout.activity_attendance_report);
            this.lateCount = 0;
            this.holidayCount = 0;
            this.absentCount = 0;
            this.presentCount = 0;
            this.rootLayout = (ConstraintLayout) findViewById(R.id.constraintLayout);
            Bundle bundle2 = new Bundle();
            Bundle extras = getIntent().getExtras();
            String str = "type";
            // If the extras or the type are absent, an exception later in this block is caught and
            // only logged, so nothing is fetched and the calendar listeners are never set.
            this.userType = extras.getString(str);
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/yyyy");
            findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AttendanceReport.this.onBackClicked(view);
                }
            });
            this.calendarView = (MaterialCalendarView) findViewById(R.id.calendarView);
            this.calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
            // The first range comes from the month the calendar shows on open and is built the
            // same way as in onMonthChanged.
            this.selectedYear = String.valueOf(this.calendarView.getCurrentDate().getYear());
            this.selectedMonth = String.valueOf(this.calendarView.getCurrentDate().getMonth());
            String month = String.valueOf(Integer.parseInt(this.selectedMonth) + 1);
            StringBuilder sb = new StringBuilder();
            sb.append(this.calendarView.getCurrentDate().getCalendar().getActualMinimum(Calendar.DAY_OF_MONTH));
            sb.append("-");
            sb.append(month);
            sb.append("-");
            sb.append(this.selectedYear);
            this.startDate = sb.toString();
            StringBuilder sb2 = new StringBuilder();
            sb2.append(this.calendarView.getCurrentDate().getCalendar().getActualMaximum(Calendar.DAY_OF_MONTH));
            sb2.append("-");
            sb2.append(month);
            sb2.append("-");
            sb2.append(this.selectedYear);
            this.endDate = sb2.toString();
            // PARENT reads the unprefixed preference getters and STUDENT reads the
            // student-prefixed ones. Any other type fetches nothing.
            if (this.userType.equals("PARENT")) {
                TeacherPreferences preferences = new TeacherPreferences(this);
                this.studentId = preferences.getStudentId();
                this.classId = preferences.getClassId();
                this.sessionId = preferences.getSessionId();
                this.section = preferences.getSection();
                this.roll = preferences.getRoll();
                this.instituteDatabase = preferences.getInstituteDatabase();
                this.userDatabase = preferences.getInstituteDatabase();
                this.userSerial = preferences.getUserSerial();
                this.hashString = preferences.getHashString();
                fetchDayDetails();
            } else if (this.userType.equals("STUDENT")) {
                TeacherPreferences preferences2 = new TeacherPreferences(this);
                this.studentId = preferences2.getStudentLoginId();
                this.classId = preferences2.getStudentClassId();
                this.sessionId = preferences2.getStudentSessionId();
                this.section = preferences2.getStudentSection();
                this.roll = preferences2.getStudentRoll();
                this.instituteDatabase = preferences2.getStudentInstituteDatabase();
                this.userDatabase = preferences2.getStudentInstituteDatabase();
                this.userSerial = preferences2.getStudentUserSerial();
                this.hashString = preferences2.getStudentHashString();
                fetchDayDetails();
            }
            this.calendarView.setSelected(false);
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd-MM-yyyy");
            try {
                this.selectedDate = simpleDateFormat2.parse("01-04-2019");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            this.calendarView.setOnMonthChangedListener((widget, calendarDay) -> AttendanceReport.this.onMonthChanged(widget, calendarDay));
            this.calendarView.setOnDateChangedListener((widget, date, selected) -> AttendanceReport.this.onDateChanged(widget, date, selected));
        } catch (Exception e2) {
            // Any exception during setup is logged under the show1 tag, and the activity stays
            // open with whatever was set up before it.
            Log.i("show1", e2.toString());
        }
    }
}
