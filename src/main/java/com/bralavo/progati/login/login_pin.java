package com.bralavo.progati.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bralavo.android.login.R;

/**
 * First step of PIN setup or change. The user types a 4-digit PIN, which is handed on to AgainPIN
 * to be typed again, with the account's extras: the mobile number becomes AgainPIN's username.
 */
public class login_pin extends AppCompatActivity {
    private ImageView[] pinCircles;
    private String userType, mobileNumber, parentType, pinType;
    private String enteredPin = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_pin);

        Bundle bundle = getIntent().getExtras();
        userType = bundle.getString("user_type");
        mobileNumber = bundle.getString("mobile_number");
        parentType = bundle.getString("parenttype");
        pinType = bundle.getString("pintype");

        pinCircles = new ImageView[]{findViewById(R.id.imageview_circle1), findViewById(R.id.imageview_circle2),
                findViewById(R.id.imageview_circle3), findViewById(R.id.imageview_circle4)};
        int[] digitIds = {R.id.pin0, R.id.pin1, R.id.pin2, R.id.pin3, R.id.pin4, R.id.pin5, R.id.pin6,
                R.id.pin7, R.id.pin8, R.id.pin9};
        for (int digit = 0; digit < digitIds.length; digit++) {
            final String text = String.valueOf(digit);
            TextView key = findViewById(digitIds[digit]);
            key.setOnClickListener(v -> onDigitEntered(text));
        }
        FrameLayout delete = findViewById(R.id.deletepin);
        delete.setOnClickListener(v -> onDeleteClicked(v));
    }

    private void onDeleteClicked(View v) {
        if (enteredPin.length() != 0) {
            pinCircles[enteredPin.length() - 1].setImageResource(R.drawable.pin_circle1);
            enteredPin = enteredPin.substring(0, enteredPin.length() - 1);
        }
    }

    /**
     * The fourth digit completes the PIN: AgainPIN opens with it, and the pad is emptied so that
     * coming back starts a new PIN.
     */
    private void onDigitEntered(String digit) {
        enteredPin = enteredPin + digit;
        pinCircles[enteredPin.length() - 1].setImageResource(R.drawable.pin_circle2);
        if (enteredPin.length() == 4) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // AgainPIN reads the first PIN under "fristPin", spelled that way.
            bundle.putString("fristPin", enteredPin);
            bundle.putString("user_type", userType);
            bundle.putString("username", mobileNumber);
            bundle.putString("parenttype", parentType);
            bundle.putString("pintype", pinType);
            intent.putExtras(bundle);
            intent.setClass(this, AgainPIN.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

            enteredPin = "";
            for (ImageView circle : pinCircles) {
                circle.setImageResource(R.drawable.pin_circle1);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}
