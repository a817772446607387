/*
 * Shows the employee attendance layout; setting the content view is its only logic.
 */
package com.bralavo.progati.login;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bralavo.android.login.R;

public final class EmployeeAttendance extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_attendance);

    }
}
