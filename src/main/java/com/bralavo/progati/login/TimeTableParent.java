/*
 * Shows a month calendar set to today and a list with one time table row per section. A date
 * change is only logged and leaves the list as it is. Both the back arrow and the system back
 * close the screen with a slide-to-the-right animation.
 */
package com.bralavo.progati.login;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.bralavo.android.login.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.ArrayList;
import java.util.Calendar;

public class TimeTableParent extends AppCompatActivity {
    String[] section = {"A", "B", "C"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_table_parent);

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this::onBackClicked);
        MaterialCalendarView calendarView = (MaterialCalendarView) findViewById(R.id.calendarView);
        final Calendar calendar = Calendar.getInstance();
        calendarView.setCurrentDate(calendar);
        calendarView.setSelectedDate(calendar);
        calendarView.setTopbarVisible(true);
        calendar.add(Calendar.DAY_OF_WEEK, 7);

        ListView timeTableListView = (ListView) findViewById(R.id.timeTableListView);

        ArrayList<TimeTableItem> list = new ArrayList<>();

        // One TimeTableItem per entry of section, so the list shows three rows: A, B and C.
        for (int i = 0; i < section.length; i++) {
            TimeTableItem timeTableItem = new TimeTableItem(section[i]);
            list.add(timeTableItem);
        }

        timeTableListView.setAdapter(new TimeTableAdapter(this, list));

        // The listener only logs the chosen date.
        calendarView.setOnDateChangedListener((widget, date, selected) -> Log.i("show1", String.valueOf(date)));
    }

    private void onBackClicked(View view) {
        // Calls super.onBackPressed directly rather than this class's override, so the transition
        // is set only once.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}
