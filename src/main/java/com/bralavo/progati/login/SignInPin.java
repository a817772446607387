/*
 * Runs a four-digit PIN keypad. Each digit button appends to enteredPin, and onDigitEntered fills
 * the next circle; delete removes the last digit and empties its circle. At four digits the entry
 * is checked against the expected PIN from the extras. Pin type 0 or 2 logs in and sends the user
 * to a dashboard by user type while saving to TeacherPreferences; type 1 sends teachers and
 * parents to login_pin. A mismatch shows a toast, vibrates and resets the entry.
 */
package com.bralavo.progati.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bralavo.android.login.R;

public class SignInPin extends AppCompatActivity
{
    private TextView pin1;
    private TextView pin2;
    private TextView pin3;
    private TextView pin4;
    private TextView pin5;


    private TextView pin6;
    private TextView pin7;
    private TextView pin8;
    private TextView pin9;
    private TextView pin0;

    DatabaseHelper databaseHelper;

    private ImageView pinCircle1;
    private ImageView pinCircle2;
    private ImageView pinCircle3;
    private ImageView pinCircle4;

    String expectedPin;
    String userType;
    String pinType;
    String userId;
    /**
     * Number of digits entered. It stays equal to enteredPin's length and to the number of filled
     * circles.
     */
    int pinLength=0;
    String enteredPin;

    /**
     * Empties the circle whose index equals pinLength before the decrement. With "123" entered,
     * circle 3 is emptied, pinLength becomes 2 and enteredPin becomes "12". At zero nothing
     * happens, so substring is never given -1.
     */
    private void onDeleteClicked(View itemView){

        if(pinLength!=0) {
            //Delete and move back
            if(pinLength==1) pinCircle1.setImageResource(R.drawable.pin_circle1);
            else if(pinLength==2) pinCircle2.setImageResource(R.drawable.pin_circle1);
            else if(pinLength==3) pinCircle3.setImageResource(R.drawable.pin_circle1);
            else if(pinLength==4) pinCircle4.setImageResource(R.drawable.pin_circle1);
            pinLength--;

            //delete the last digit from the entered pin
            enteredPin=enteredPin.substring(0,enteredPin.length()-1);
        }

    }

    /**
     * Each digit handler appends its digit and then lets onDigitEntered update the count and check
     * for a full PIN.
     */
    private void onDigitOne(View itemView){

        enteredPin=enteredPin+"1";
        onDigitEntered();

    }

    private void onDigitZero(View itemView){

        enteredPin=enteredPin+"0";
        onDigitEntered();

    }

    private void onDigitTwo(View itemView){

        enteredPin=enteredPin+"2";
        onDigitEntered();

    }

    private void onDigitThree(View itemView){

        enteredPin=enteredPin+"3";
        onDigitEntered();

    }

    private void onDigitFour(View itemView){

        enteredPin=enteredPin+"4";
        onDigitEntered();

    }

    private void onDigitFive(View itemView){

        enteredPin=enteredPin+"5";
        onDigitEntered();

    }
    private void onDigitSix(View itemView){

        enteredPin=enteredPin+"6";
        onDigitEntered();

    }

    private void onDigitSeven(View itemView){

        enteredPin=enteredPin+"7";
        onDigitEntered();

    }

    private void onDigitEight(View itemView){

        enteredPin=enteredPin+"8";
        onDigitEntered();

    }

    private void onDigitNine(View itemView){

        enteredPin=enteredPin+"9";
        onDigitEntered();

    }


   /**
    * Adds to the count first, so pinLength n fills circle n. The fourth digit fills the last
    * circle and triggers the check.
    */
   private void onDigitEntered(){

        pinLength++;
        if(pinLength==1) pinCircle1.setImageResource(R.drawable.pin_circle2);
        else if(pinLength==2) pinCircle2.setImageResource(R.drawable.pin_circle2);
        else if(pinLength==3) pinCircle3.setImageResource(R.drawable.pin_circle2);
        else if(pinLength==4) {


            pinCircle4.setImageResource(R.drawable.pin_circle2);
            // One preferences instance per full entry, used by the success branches below.
            TeacherPreferences preferences = new TeacherPreferences(this);

            //when all 4 digits entered check if the pin is right
            if (expectedPin.equals(enteredPin)) {
                // pin type "2" unlocks the account of the session (its id is read in onCreate)
                if(pinType.equals("0") || pinType.equals("2")) {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "Successful Login ", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast.show();

                    if (userType.equals("TEACHER") || userType.equals("ADMIN")) {

                        // TEACHER and ADMIN both go to Dashboard, and both are saved with user
                        // type "TEACHER".
                        preferences.setLoggedIn("1");

                        Intent progatiIntent = new Intent();
                        progatiIntent.setClass(SignInPin.this,Dashboard.class);
                        startActivity(progatiIntent);

                        // The local teacher record is updated only if a database file named
                        // "myDatabase" already exists.
                        if(this.getDatabasePath("myDatabase").exists()){
                            databaseHelper.updateTeacherData(userId,this);
                            preferences.setTeacherId(userId);
                        }
                        preferences.setUserType("TEACHER");
                        preferences.setPin(expectedPin);
                        // finishAffinity closes this screen and the activities below it in the
                        // task, so Back does not come back to the PIN pad.
                        finishAffinity();
                    } else if (userType.equals("PARENT")) {

                        Intent progatiIntent = new Intent();
                        preferences.setLoggedIn("1");
                        progatiIntent.setClass(SignInPin.this, ParentDashboard.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("noticeclick","0");
                        progatiIntent.putExtras(bundle);
                        startActivity(progatiIntent);
                        // The preference writes below still run, because finishing only schedules
                        // the close and this method goes on.
                        finishAffinity();
                        preferences.setParentPin(expectedPin);
                        preferences.setParentLoggedIn("1");
                        preferences.setPin(expectedPin);
                        if(this.getDatabasePath("myDatabase").exists()){
                            try {
                                // A failed parent data update is printed and does not stop the
                                // login.
                                databaseHelper.updateParentData(userId,this);
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        preferences.setAccountType("PARENT");
                        preferences.setUserType("PARENT");
                    }
                    else if (userType.equals("STUDENT")) {

                        Intent progatiIntent = new Intent();
                        preferences.setLoggedIn("1");
                        progatiIntent.setClass(SignInPin.this, Student_DashBoard.class);
                        startActivity(progatiIntent);
                        preferences.setPin(expectedPin);
                        preferences.setUserType("STUDENT");
                        finishAffinity();
                    }
                    // The slide transition is applied after whichever dashboard was started.
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                }
                else if(pinType.equals("1")){
                    // Pin type 1 does not log in. It passes the user type, the stored mobile
                    // number, an empty parent type and the pin type on to login_pin, and this
                    // screen stays open.
                    if(userType.equals("TEACHER")) {
                        preferences=new TeacherPreferences(this);
                        Intent progatiIntent = new Intent();
                        Bundle bundle=new Bundle();
                        bundle.putString("user_type", userType);
                        bundle.putString("mobile_number",preferences.getTeacherMobileNumber());
                        bundle.putString("parenttype", "");
                        bundle.putString("pintype", pinType);
                        progatiIntent.putExtras(bundle);
                        progatiIntent.setClass(SignInPin.this, login_pin.class);
                        startActivity(progatiIntent);
                        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                    }
                    else if(userType.equals("PARENT")) {
                        preferences=new TeacherPreferences(this);
                        Intent progatiIntent = new Intent();
                        Bundle bundle=new Bundle();
                        bundle.putString("user_type", userType);
                        bundle.putString("mobile_number",preferences.getParentMobileNumber());
                        bundle.putString("parenttype", "");
                        bundle.putString("pintype", pinType);
                        progatiIntent.putExtras(bundle);
                        progatiIntent.setClass(SignInPin.this, login_pin.class);
                        startActivity(progatiIntent);
                        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                    }
                    else if(userType.equals("STUDENT")) {
                        // For a student nothing is started; only a log line is written.
                        Log.i("show1","Student Call change password");
                    }

                }
            }
            else{
                // On a wrong PIN the user gets a toast, a 700 ms vibration and a fully cleared
                // entry.
                Toast toast = Toast.makeText(getApplicationContext(),
                        "The PINs do not match", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();

                Vibrator vibrator;
                vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                // VibrationEffect exists from API 26. Older devices use the long-duration vibrate
                // call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(700, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(700);
                }

                pinCircle1.setImageResource(R.drawable.pin_circle1);
                pinCircle2.setImageResource(R.drawable.pin_circle1);
                pinCircle3.setImageResource(R.drawable.pin_circle1);
                pinCircle4.setImageResource(R.drawable.pin_circle1);
                // Resetting both the count and the text lets the next attempt start from the first
                // circle.
                pinLength = 0;
                enteredPin = "";

            }
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_in_pin);

        databaseHelper=new DatabaseHelper(this);
        Intent intent=getIntent();
        // Requires an extras bundle holding password, userType and pintype. A missing bundle or
        // pintype throws here.
        Bundle bundle=intent.getExtras();
        bundle.getString("username");
        expectedPin=bundle.getString("password");
        userType=bundle.getString("userType");
        pinType=bundle.getString("pintype");
        // Type 0 takes userId from the "id" extra and type 2 from the stored preferences. Type 1
        // leaves it null, and the type 1 branch does not use it.
        if(pinType.equals("0")){
            Log.i("show1","id "+bundle.getString("id"));
            userId=bundle.getString("id");
        }
        else if(pinType.equals("2")){
            Log.i("show1","pintype 2 "+bundle.getString("id"));
            TeacherPreferences preferences=new TeacherPreferences(this);
            userId=preferences.getUserId();
        }


        //back or delete button click
        FrameLayout delete=findViewById(R.id.deletepin);
        delete.setOnClickListener(v -> onDeleteClicked(v));

        //find the ImageViews
        pinCircle1=(ImageView)findViewById(R.id.imageview_circle1);
        pinCircle2=(ImageView)findViewById(R.id.imageview_circle2);
        pinCircle3=(ImageView)findViewById(R.id.imageview_circle3);
        pinCircle4=(ImageView)findViewById(R.id.imageview_circle4);

        // Must start empty before any key press, or the first append would give "null1".
        enteredPin="";

        //keypad other buttons
        pin1=findViewById(R.id.pin1);
        pin2=findViewById(R.id.pin2);
        pin3=findViewById(R.id.pin3);
        pin4=findViewById(R.id.pin4);
        pin5=findViewById(R.id.pin5);
        pin6=findViewById(R.id.pin6);
        pin7=findViewById(R.id.pin7);
        pin8=findViewById(R.id.pin8);
        pin9=findViewById(R.id.pin9);

        // Digit keys 1 to 9 and 0 each call their own handler. The handlers differ only in the
        // digit they append.
        pin1.setOnClickListener(v -> onDigitOne(v));

        pin2.setOnClickListener(v -> onDigitTwo(v));

        pin3.setOnClickListener(v -> onDigitThree(v));

        pin4.setOnClickListener(v -> onDigitFour(v));

        pin5.setOnClickListener(v -> onDigitFive(v));

        pin6.setOnClickListener(v -> onDigitSix(v));

        pin7.setOnClickListener(v -> onDigitSeven(v));

        pin8.setOnClickListener(v -> onDigitEight(v));

        pin9.setOnClickListener(v -> onDigitNine(v));

        pin0=findViewById(R.id.pin0);
        pin0.setOnClickListener(v -> onDigitZero(v));



    }

}
