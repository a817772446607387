/*
 * Fills the shared module screen at run time. It sets a title and a back arrow routed through
 * onBackPressed, then adds two text lines in order: the app name at 18 sp, and the version read
 * from the package manager.
 */
package com.bralavo.progati.login;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bralavo.android.login.R;

/**
 * About the app: its name and version. Opened from the Dashboard's and AllStudentDashboard's
 * drawers.
 */
public class about extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_screen);
        ((TextView) findViewById(R.id.moduleTitle)).setText("About");
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());

        LinearLayout content = findViewById(R.id.moduleContent);
        TextView name = new TextView(this);
        name.setText(R.string.app_name);
        name.setTextSize(18);
        content.addView(name);
        TextView version = new TextView(this);
        try {
            // getPackageInfo throws a checked exception if the package is not found; in that case
            // the version view is still added, just empty.
            version.setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        content.addView(version);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the reverse slide applies to this screen's closing.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}
