/*
 * Shows the current session's student as plain text lines on the shared module_screen layout. It
 * reads name, school, id, admission serial, class, section and roll from TeacherPreferences and
 * adds one TextView per line, in array order. Back slides the screen out to the right.
 */
package com.bralavo.progati.login;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bralavo.android.login.R;

/**
 * The student's profile (Student_DashBoard's Profile item): the details of the student that the
 * session holds.
 */
public class parentStudentDetails extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_screen);
        ((TextView) findViewById(R.id.moduleTitle)).setText("Profile");
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());

        TeacherPreferences session = new TeacherPreferences(this);
        LinearLayout content = findViewById(R.id.moduleContent);
        // Name and school appear bare; the rest carry labels, and id and admission serial share
        // one line, for example "ID / Adm Sl : 15 / 203".
        String[] lines = {session.getStudentName(), session.getSchoolName(),
                "ID / Adm Sl : " + session.getStudentId() + " / " + session.getAdmissionSl(),
                "Class : " + session.getClassName(), "Section : " + session.getSection(),
                "Roll : " + session.getRoll()};
        for (String line : lines) {
            TextView text = new TextView(this);
            text.setText(line);
            content.addView(text);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling so this slide replaces the default exit animation.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}
