/*
 * Shows twelve feature tiles built from three parallel arrays and opens a screen for the tapped
 * tile. onCreate builds the tile list, inflates both the list and grid stubs, looks up their views
 * and then calls switchView. switchView shows one container, hides the other and has setupAdapter
 * attach an adapter and the shared click listener to it. Both methods use the same test,
 * currentMode == listMode, so the visible container is always the one that gets the adapter. Each
 * launch slides the new screen in from the right.
 */
package com.bralavo.progati.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bralavo.android.login.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dashboard of twelve feature tiles. A tapped tile's position selects the screen to open, so tile
 * order and the click switch must stay in step.
 */
public final class StudentDashBoard extends AppCompatActivity {
    // Neither mode is ever assigned, so both stay 0 and the list layout is used.
    private int currentMode;
    /**
     * Built once in onCreate, with one entry per title, and handed as the same list to whichever
     * adapter is made.
     */
    public List<DashboardGridItem> itemList;
    public ListView listView;
    private GridView gridView;
    public DashboardListAdapter listAdapter;
    public DashboardGridAdapter2 gridAdapter;
    private ViewStub listStub;
    private ViewStub gridStub;
    /**
     * Besides choosing the layout, its value goes out as the "mode" extra to the Fee and Exam
     * screens, so they receive "0" as it stands.
     */
    private int listMode;
    /**
     * The three arrays below are parallel: index i of titles, descriptions and iconIds forms tile
     * i. onCreate reads all three up to titles.length, so the other two need at least as many
     * entries.
     */
    private String titles[] = new String[]{
            "Notice",
            "Fee",
            "Attendance",
            "Exam",
            "Time Table",
            "Complaint Box",
            "Communication",
            "Homework",
            "Library",
            "Online Test",
            "Event",
            "Notification"};
    private String[] descriptions = {
            "Update New Notice",
            "Manage Fee",
            "Attendance Details",
            "Result Detalis",
            "Lecture Time & Exam Time",
            "Complaint",
            "Communication",
            "All Homework",
            "Library Books",
            "Online Test",
            "School Events",
            "All Notifications"};
    private int[] iconIds = {
            R.drawable.notice,
            R.drawable.fee,
            R.drawable.attendance,
            R.drawable.exam_parent,
            R.drawable.timetable,
            R.drawable.complaint,
            R.drawable.chat,
            R.drawable.homework,
            R.drawable.book1,
            R.drawable.exam,
            R.drawable.first_day_month,
            R.drawable.openmessage};
    /**
     * Position i is the tile index from the arrays above. Positions past 11 hit default and do
     * nothing.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        // Most cases start their screen and return. Fee and Exam instead break out of the switch,
        // so the shared tail below adds their extras and starts them.
        public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
            Intent intent;
            Bundle bundle;
            switch (i) {
                default:
                    return;
                case 0:
                    Intent intent2 = new Intent();
                    intent2.setClass(StudentDashBoard.this, Notice_board.class);
                    Bundle bundle2 = new Bundle();
                    // The Notice board gets only noticeclick = "0". No mode or type is sent.
                    bundle2.putString("noticeclick", "0");
                    intent2.putExtras(bundle2);
                    StudentDashBoard.this.startActivity(intent2);
                    // overridePendingTransition comes right after startActivity so that it applies
                    // to this launch.
                    StudentDashBoard.this.
                            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    return;
                case 1:
                    intent = new Intent();
                    intent.setClass(StudentDashBoard.this, fee.class);
                    bundle = new Bundle();
                    break;
                case 2:
                    intent = new Intent();
                    intent.setClass(StudentDashBoard.this, AttendanceReport.class);
                    Bundle bundle3 = new Bundle();
                    // Attendance gets type = "PARENT" but, unlike Fee and Exam, no mode extra.
                    bundle3.putString("type", "PARENT");
                    intent.putExtras(bundle3);
                    StudentDashBoard.this.startActivity(intent);
                    StudentDashBoard.this.
                            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    return;
                case 3:
                    intent = new Intent();
                    intent.setClass(StudentDashBoard.this, exam_parent.class);
                    bundle = new Bundle();
                    break;
                case 4:
                    // Time Table and every tile after it start with no extras.
                    Intent intent3 = new Intent();
                    intent3.setClass(StudentDashBoard.this, TimeTableParent.class);
                    StudentDashBoard.this.startActivity(intent3);
                    StudentDashBoard.this.
                            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    return;
                case 5:
                    Intent intent4 = new Intent();
                    intent4.setClass(StudentDashBoard.this, complaintBox.class);
                    StudentDashBoard.this.startActivity(intent4);
                    StudentDashBoard.this.
                            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    return;
                case 6:
                    Intent intent5 = new Intent();
                    intent5.setClass(StudentDashBoard.this, parentChat.class);
                    StudentDashBoard.this.startActivity(intent5);
                    StudentDashBoard.this.
                            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    return;
                case 7:
                    Intent intent6 = new Intent();
                    intent6.setClass(StudentDashBoard.this, Homework.class);
                    StudentDashBoard.this.startActivity(intent6);
                    StudentDashBoard.this.
                            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    return;
                case 8:
                    Intent intent7 = new Intent();
                    intent7.setClass(StudentDashBoard.this, Library.class);
                    StudentDashBoard.this.startActivity(intent7);
                    StudentDashBoard.this.
                            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    return;
                case 9:
                    Intent intent8 = new Intent();
                    intent8.setClass(StudentDashBoard.this, OnlineTest.class);
                    StudentDashBoard.this.startActivity(intent8);
                    StudentDashBoard.this.
                            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    return;
                case 10:
                    Intent intent9 = new Intent();
                    intent9.setClass(StudentDashBoard.this, Event.class);
                    StudentDashBoard.this.startActivity(intent9);
                    StudentDashBoard.this.
                            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    return;
                case 11:
                    Intent intent10 = new Intent();
                    intent10.setClass(StudentDashBoard.this, Notification.class);
                    StudentDashBoard.this.startActivity(intent10);
                    StudentDashBoard.this.
                            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    return;
            }
            // Reached only from cases 1 and 3, which leave intent and bundle assigned. For
            // example, tapping Fee (position 1) starts fee with mode "0" and type "PARENT".
            bundle.putString("mode", String.valueOf(StudentDashBoard.this.listMode));
            bundle.putString("type", "PARENT");
            intent.putExtras(bundle);
            StudentDashBoard.this.startActivity(intent);
            StudentDashBoard.this.
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        }
    };

    /**
     * Picks the adapter with the same mode test as switchView, so the adapter goes on the view
     * that is shown. Each call creates a new adapter over itemList and attaches the click listener
     * again.
     */
    public final void setupAdapter() {
        if (this.currentMode == this.listMode) {
            this.listAdapter = new DashboardListAdapter(this, R.layout.my_layout_list, this.itemList);
            this.listView.setAdapter(this.listAdapter);
            this.listView.setOnItemClickListener(this.itemClickListener);
        } else {
            this.gridAdapter = new DashboardGridAdapter2(this, R.layout.gridlayout, this.itemList);
            this.gridView.setAdapter(this.gridAdapter);
            this.gridView.setOnItemClickListener(this.itemClickListener);
        }
    }

    /**
     * Must run only after onCreate has inflated both stubs and found listView and gridView, since
     * setupAdapter uses those fields.
     */
    public final void switchView() {
        ViewStub viewStub;
        if (this.currentMode == this.listMode) {
            // Once inflated, a ViewStub passes setVisibility on to the view it inflated. So this
            // shows the list layout, and the shared line after the branch hides the grid one.
            this.listStub.setVisibility(View.VISIBLE);
            viewStub = this.gridStub;
        } else {
            this.gridStub.setVisibility(View.VISIBLE);
            viewStub = this.listStub;
        }
        viewStub.setVisibility(View.GONE);
        this.setupAdapter();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes the drawer when it is open. The activity's default back runs
        // only otherwise.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_student_dash_board);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        this.itemList = new ArrayList<>();
        // Each tile's fourth value is an empty string.
        for (int i = 0; i < this.titles.length; i++) {
            this.itemList.add(new DashboardGridItem(this.iconIds[i], this.titles[i], this.descriptions[i], ""));
        }
        View findViewById2 = findViewById(R.id.viewStubParent);
        ViewStub viewStub = (ViewStub) findViewById2;
        this.listStub = viewStub;
        // inflate replaces the stub with its layout. It is done for both stubs so that list_view
        // and gridView can be found below.
        viewStub.inflate();
        View findViewById3 = findViewById(R.id.viewStub1Parent);
        ViewStub viewStub2 = (ViewStub) findViewById3;
        this.gridStub = viewStub2;
        viewStub2.inflate();
        View findViewById4 = findViewById(R.id.gridView);
        GridView gridView2 = (GridView) findViewById4;
        // These lookups come after both inflate calls because findViewById only sees views that
        // are already in the hierarchy.
        View findViewById5 = findViewById(R.id.list_view);
        this.listView = (ListView) findViewById5;
        View findViewById6 = findViewById(R.id.gridView);
        this.gridView = (GridView) findViewById6;
        // Called last, when itemList, both stubs and both view fields are set.
        this.switchView();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu appear.
        getMenuInflater().inflate(R.menu.student_dash_board, menu);
        return true;

    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the settings item is handled here. Any other item goes to the default handling.
        if (menuItem.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

}
