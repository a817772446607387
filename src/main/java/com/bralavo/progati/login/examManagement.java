/*
 * Builds the Examination screen on the shared module layout and adds two buttons made by
 * helpButton, each opening Help with its own helpname. Like admin, it first dismisses the progress
 * dialog kept in AppController. It then wires the back arrow through onBackPressed, so both ways
 * out play the reverse slide.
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
 * The Dashboard's Examination module (tile "Examination"): it opens the marks-entry help, voice
 * entry (Help's helpname "1") or text entry ("2").
 */
public class examManagement extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_screen);
        // Dashboard leaves its progress dialog up for the screen it opens.
        ((AppController) getApplication()).dismissProgress();
        ((TextView) findViewById(R.id.moduleTitle)).setText("Examination");
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());

        LinearLayout content = findViewById(R.id.moduleContent);
        // The order of addView sets the on-screen order, with voice help above text help.
        content.addView(helpButton("Voice Marks Entry Help", "1"));
        content.addView(helpButton("Text Marks Entry Help", "2"));
    }

    /**
     * Each call returns a new, unattached button. Its listener captures helpName, so the two
     * buttons send "1" and "2" independently.
     */
    private Button helpButton(String text, String helpName) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(examManagement.this, Help.class);
            Bundle bundle = new Bundle();
            bundle.putString("helpname", helpName);
            intent.putExtras(bundle);
            startActivity(intent);
            // Called right after startActivity so the slide applies to the Help launch.
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        });
        return button;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}
