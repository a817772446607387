/*
 * Builds the Front Office module screen on the shared module_screen layout. It clears the progress
 * dialog the Dashboard left up, titles the screen, and adds a button at runtime that starts
 * Finance with a right-to-left slide. Back reverses that slide.
 */
package com.bralavo.progati.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bralavo.android.login.R;

/**
 * The Dashboard's Front Office module (tile "Front Office"): it opens Finance.
 */
public class fontOffice extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_screen);
        // Dashboard leaves its progress dialog up for the screen it opens.
        ((AppController) getApplication()).dismissProgress();
        ((TextView) findViewById(R.id.moduleTitle)).setText("Front Office");
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());

        // Created in code rather than in the layout; it is the only view this screen adds to
        // moduleContent.
        Button finance = new Button(this);
        finance.setText("Finance");
        finance.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(fontOffice.this, Finance.class);
            startActivity(intent);
            // Called straight after startActivity so the slide applies to that start;
            // onBackPressed uses the mirrored pair.
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        });
        ((LinearLayout) findViewById(R.id.moduleContent)).addView(finance);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}
