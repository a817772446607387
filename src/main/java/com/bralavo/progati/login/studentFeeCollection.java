/*
 * Gives Finance's fee submission screen the shared module_screen layout, a title and a back
 * control. Nothing else is added to its content. Leaving slides it out to the right.
 */
package com.bralavo.progati.login;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bralavo.android.login.R;

/**
 * Finance's Fee Submission screen.
 */
public class studentFeeCollection extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_screen);
        ((TextView) findViewById(R.id.moduleTitle)).setText("Student Fee Submission");
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Must follow super.onBackPressed to override that exit's animation.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}
