/*
 * Hosts four tabbed fragment pages under a toolbar and starts MyService on creation. The ViewPager
 * and TabLayout are wired to each other, so a swipe selects the tab and a tab tap changes the
 * page. Back first returns to the first page and exits only on a second press within two seconds.
 * The toolbar menu opens settings or the student profile, logs the student out, or sets the change
 * flag.
 */
package com.bralavo.progati.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bralavo.android.login.R;
import com.google.android.material.tabs.TabLayout;

public class Student_DashBoard extends AppCompatActivity {
    TabLayout tabLayout;

    /**
     * True during the two seconds after a first back press on the first page.
     */
    Boolean exitPending = false;

    private ViewPager viewPager;
    private Student_DashBoard.StudentPagerAdapter pagerAdapter;

    @Override
    public void onBackPressed() {
        // Example: on page 2, back goes to page 0. A press there at 0 s shows the toast, a press
        // at 1.5 s exits, and a press at 3 s shows the toast again because the timer cleared the
        // flag at 2 s.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0, true);
        } else {
            if (exitPending) {
                super.onBackPressed();
            } else {
                exitPending = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                // The Handler is created on the main thread, so the reset runs there after 2000
                // ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2000);

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_dashboard);
        // On API 26 and above the service is started with startForegroundService, and below that
        // with startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getApplicationContext().startForegroundService(new Intent(getApplicationContext(), MyService.class));
        } else {
            getApplicationContext().startService(new Intent(getApplicationContext(), MyService.class));
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        pagerAdapter = new StudentPagerAdapter(getSupportFragmentManager());

        viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        // Tab Layout
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Each listener drives the other side: page changes select the tab, and tab selections set
        // the page.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_student_db, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingActivity.class));
            return true;
        } else if (id == R.id.action_Profile) {
            Intent intent = new Intent();
            // The profile screen is opened with type = "STUDENT".
            intent.setClass(Student_DashBoard.this, parentStudentDetails.class);
            Bundle bundle = new Bundle();
            bundle.putString("type", "STUDENT");
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (id == R.id.action_logout) {
            TeacherPreferences session = new TeacherPreferences(this);
            // Logout clears the student login flag and the user type, then opens the login list
            // and finishes this screen.
            session.setStudentLoggedIn("0");
            session.setUserType("");
            Intent intent = new Intent();
            intent.setClass(Student_DashBoard.this, LoginUserList.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.action_change) {
            TeacherPreferences session = new TeacherPreferences(this);

            session.setChangeFlag("0");

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public class StudentPagerAdapter extends FragmentPagerAdapter {
        public StudentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new HomeTabFragment();
                case 1:
                    Bundle bundle4 = new Bundle();
                    // The homework page is given Addbutton = "0".
                    bundle4.putString("Addbutton", "0");
                    StudentHomeWorkFragment studentHomeWork2 = new StudentHomeWorkFragment();
                    studentHomeWork2.setArguments(bundle4);
                    return studentHomeWork2;


                case 2:
                    return new SharedTabFragment();
                case 3:
                    return new StudentFourthTabFragment();
                default:
                    return new HomeTabFragment();
            }


        }

        @Override
        public int getCount() {
            // Positions run from 0 to 3, matching the four cases, so default is only a fallback.
            return 4;
        }
    }
}
