/*
 * Shows an events screen with two tabs built in code. Selecting "Event" shows the event list and
 * its label and hides the calendar. Selecting the other tab shows the calendar and hides the label
 * while the list stays visible. The list is filled with ten identical placeholder items.
 */
package com.bralavo.progati.login;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CalendarView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bralavo.android.login.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

public final class Event extends AppCompatActivity {
    /**
     * Maps view ids to views already found, created on first use by findCachedViewById.
     */
    private HashMap viewCache;

    /**
     * Returns the view for an id, searching the layout only on the first request. A null result is
     * stored but looks the same as a miss, so it is searched again next time.
     */
    public View findCachedViewById(int n) {
        if (this.viewCache == null) {
            viewCache = new HashMap();
        }


        View view;
        if ((view = (View) viewCache.get(n)) == null) {
            view = findViewById(n);
            viewCache.put(n, view);

        }

        return view;
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        TabLayout tabLayout = (TabLayout) this.findCachedViewById(R.id.eventTabLayout);
        TabLayout.Tab eventTab = tabLayout.newTab();
        eventTab.setText("Event");
        tabLayout.addTab(eventTab);
        TabLayout.Tab calendarTab = tabLayout.newTab();
        calendarTab.setText("Calender");
        tabLayout.addTab(calendarTab);
        final CalendarView calendarView = (CalendarView)this.findCachedViewById(R.id.eventCalendarView);
        // Starts hidden because the Event tab, added first, is the initially selected one.
        calendarView.setVisibility(View.GONE);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.i("show1", String.valueOf(tab.getText()));
                // Tabs are told apart by their text, so renaming "Event" in either place changes
                // which branch runs.
                if (String.valueOf(tab.getText()).equals("Event")) {
                    CalendarView eventCalendar = (CalendarView)Event.this.findCachedViewById(R.id.eventCalendarView);
                    eventCalendar.setVisibility(View.GONE);
                    TextView label = (TextView)Event.this.findCachedViewById(R.id.textView49);
                    label.setVisibility(View.VISIBLE);
                    ListView eventList = (ListView)Event.this.findCachedViewById(R.id.eventListView);
                    eventList.setVisibility(View.VISIBLE);
                } else {
                    ListView eventList = (ListView)Event.this.findCachedViewById(R.id.eventListView);
                    eventList.setVisibility(View.VISIBLE);
                    TextView label = (TextView)Event.this.findCachedViewById(R.id.textView49);
                    label.setVisibility(View.GONE);
                    CalendarView eventCalendar = (CalendarView)Event.this.findCachedViewById(R.id.eventCalendarView);
                    eventCalendar.setVisibility(View.VISIBLE);
                }

            }
        });
        ArrayList<EventItem> eventItems = new ArrayList<>();
        // Ten copies of the same text act as list content.
        for (int i = 0; i < 10; ++i) {
            eventItems.add(new EventItem("Lorem ipsum dolor sit amet, consectetur"));
        }

        EventItemAdapter adapter = new EventItemAdapter(this, eventItems);
        ListView eventListView = (ListView)this.findCachedViewById(R.id.eventListView);
        eventListView.setAdapter(adapter);
    }
}
