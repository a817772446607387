/*
 * Hosts three tabbed fragment pages under a toolbar. The ViewPager and TabLayout are linked both
 * ways, so swipes and tab taps stay in step. Back first returns to the first page and leaves the
 * screen only when that page is showing. The toolbar menu's settings item opens SettingActivity.
 */
package com.bralavo.progati.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bralavo.android.login.R;
import com.google.android.material.tabs.TabLayout;

public class TeacherPrivateMode extends AppCompatActivity {

    private TeacherPrivateMode.TeacherPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    @Override
    public void onBackPressed() {
        // From any page other than the first, back animates to page 0 instead of leaving. A second
        // press there runs the default back.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0, true);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_private_mode);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        pagerAdapter = new TeacherPrivateMode.TeacherPagerAdapter(getSupportFragmentManager());

        viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        // Tab Layout
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The two listeners keep the pager and the tabs in step in both directions.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_teacher_private_mode, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    public class TeacherPagerAdapter extends FragmentPagerAdapter {
        public TeacherPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // Pages 0 and 1 use the same fragment classes as the first and third pages of
                    // the student dashboard.
                    return new HomeTabFragment();
                case 1:
                    return new SharedTabFragment();
                case 2:
                    return new TeacherThirdTabFragment();
                default:
                    return new HomeTabFragment();
            }
        }

        @Override
        public int getCount() {
            // Positions run from 0 to 2, matching the three cases, so default is only a fallback.
            return 3;
        }
    }
}
