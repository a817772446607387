/*
 * Builds the Admin screen on the shared module layout. It clears the progress dialog left up by
 * the screen that opened it, sets the title and back arrow, and adds one button created in code.
 * The button starts NewUserCreate with a slide in from the right, and back plays the mirrored
 * slide.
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
 * The Dashboard's Admin module (tile "Admin"): it opens the creation of a login user.
 */
public class admin extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_screen);
        // Dashboard leaves its progress dialog up for the screen it opens.
        ((AppController) getApplication()).dismissProgress();
        ((TextView) findViewById(R.id.moduleTitle)).setText("Admin");
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());

        Button newUser = new Button(this);
        newUser.setText("New User");
        // Each click opens a fresh NewUserCreate with no extras.
        newUser.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(admin.this, NewUserCreate.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        });
        ((LinearLayout) findViewById(R.id.moduleContent)).addView(newUser);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}
