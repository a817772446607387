/*
 * Second step of PIN setup: the user re-enters a four-digit PIN on an on-screen keypad, and the
 * activity compares it with the first PIN passed in by the launching intent. On a match it stores
 * the PIN and login state in TeacherPreferences, and in DatabaseHelper where the myDatabase file
 * exists, then opens the screen for the user type. On a mismatch it vibrates, shows a toast and
 * clears the entry. Parents on the pinType "0" path go through an asynchronous Volley request,
 * whose JSON reply is parsed into parallel per-student arrays before navigation. Saved accounts
 * are kept as three index-aligned comma-separated preference lists of usernames, PINs and user
 * types.
 */
package com.bralavo.progati.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;

import com.bralavo.android.login.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgainPIN extends AppCompatActivity {
    DatabaseHelper dbHelper;
    /**
     * firstPin, userType, username and pinType are read from the launching intent in onCreate and
     * used by every later step; confirmPin holds the four-digit entry at the moment it is
     * compared.
     */
    String firstPin,confirmPin,userType,enteredPin,username;
    String errorMessage,pinType;
    private ImageView pinCircle1, pinCircle2, pinCircle3, pinCircle4;
    private TextView pinDigit0View, pinDigit1View, pinDigit2View, pinDigit3View, pinDigit4View,
            pinDigit5View, pinDigit6View, pinDigit7View, pinDigit8View, pinDigit9View;
    ConstraintLayout rootLayout;
    /**
     * Number of digits typed so far, 0 to 4 in normal use. It picks which circle to fill or clear
     * and triggers the comparison on reaching 4. It stays equal to enteredPin.length() because
     * every append and every removal changes both.
     */
    int enteredCount = 0;
    /**
     * Sent as the parenttype request parameter when parent details are fetched.
     */
    String parentType = "";
    /**
     * Parallel arrays filled from the parent-details reply. Index i of every array describes the
     * same student, and all of them have the length of the JSON array.
     */
    private String Studentname[], Studentid[], Fathername[], Mothername[], Guardianname[], Section[], Roll[],
            Sessionname[], Classname[], Classid[], Sessionid[], Instituteid[], Instiname[], Userdb[],
            Hashstring[];
    private JSONArray stdent;
    /**
     * Created in onCreate. fetchParentDetails adds every request to it, including those re-sent
     * from the snackbar's Retry action.
     */
    RequestQueue requestQueue;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called right after super finishes the activity, so the slide animation replaces the
        // default exit transition.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_again_pin);

        requestQueue = Volley.newRequestQueue(this);
        rootLayout = (ConstraintLayout) findViewById(R.id.constraintLayout);
        dbHelper = new DatabaseHelper(this);
        // getExtras() must return a bundle, and firstPin, userType and pinType must be non-null,
        // because onPinEntered calls equals on them once four digits are in.
        Bundle b = getIntent().getExtras();
        firstPin = b.getString("fristPin");
        userType = b.getString("user_type");
        username = b.getString("username");
        parentType = b.getString("parenttype");
        pinType = b.getString("pintype");

        pinCircle1 = (ImageView)findViewById(R.id.imageview_circle1);
        pinCircle2 = (ImageView)findViewById(R.id.imageview_circle2);
        pinCircle3 = (ImageView)findViewById(R.id.imageview_circle3);
        pinCircle4 = (ImageView)findViewById(R.id.imageview_circle4);

        // Starts empty; each digit handler appends one character to it.
        enteredPin = "";
        pinDigit1View = (TextView)findViewById(R.id.pin1);
        pinDigit2View = (TextView)findViewById(R.id.pin2);
        pinDigit3View = (TextView)findViewById(R.id.pin3);
        pinDigit4View = (TextView)findViewById(R.id.pin4);
        pinDigit5View = (TextView)findViewById(R.id.pin5);
        pinDigit6View = (TextView)findViewById(R.id.pin6);
        pinDigit7View = (TextView)findViewById(R.id.pin7);
        pinDigit8View = (TextView)findViewById(R.id.pin8);
        pinDigit9View = (TextView)findViewById(R.id.pin9);

        final FrameLayout deletepin=findViewById(R.id.deletepin);

        // Delete undoes the most recent digit; with nothing typed it does nothing.
        deletepin.setOnClickListener(view -> onDeleteClicked(view));

        // Each handler appends its digit and then calls onPinEntered, which fills the next circle
        // and runs the comparison on the fourth digit.
        pinDigit1View.setOnClickListener(view -> onDigit1Pressed(view));
        pinDigit2View.setOnClickListener(view -> onDigit2Pressed(view));
        pinDigit3View.setOnClickListener(view -> onDigit3Pressed(view));
        pinDigit4View.setOnClickListener(view -> onDigit4Pressed(view));
        pinDigit5View.setOnClickListener(view -> onDigit5Pressed(view));
        pinDigit6View.setOnClickListener(view -> onDigit6Pressed(view));
        pinDigit7View.setOnClickListener(view -> onDigit7Pressed(view));
        pinDigit8View.setOnClickListener(view -> onDigit8Pressed(view));
        pinDigit9View.setOnClickListener(view -> onDigit9Pressed(view));
        pinDigit0View = (TextView)findViewById(R.id.pin0);
        pinDigit0View.setOnClickListener(view -> onDigit0Pressed(view));
    }

    /**
     * The digit is appended before onPinEntered runs because, on the fourth press, onPinEntered
     * copies enteredPin into confirmPin, so the digit must already be in it.
     */
    private void onDigit1Pressed(View v) {
        enteredPin = enteredPin + "1";
        onPinEntered();
    }

    private void onDigit0Pressed(View v) {
        enteredPin = enteredPin + "0";
        onPinEntered();
    }

    private void onDigit2Pressed(View v) {
        enteredPin = enteredPin + "2";
        onPinEntered();
    }

    private void onDigit3Pressed(View v) {
        enteredPin = enteredPin + "3";
        onPinEntered();
    }

    private void onDigit4Pressed(View v) {
        enteredPin = enteredPin + "4";
        onPinEntered();
    }

    private void onDigit5Pressed(View v) {
        enteredPin = enteredPin + "5";
        onPinEntered();
    }

    private void onDigit6Pressed(View v) {
        enteredPin = enteredPin + "6";
        onPinEntered();
    }

    private void onDigit7Pressed(View v) {
        enteredPin = enteredPin + "7";
        onPinEntered();
    }

    private void onDigit8Pressed(View v) {
        enteredPin = enteredPin + "8";
        onPinEntered();
    }

    private void onDigit9Pressed(View v) {
        enteredPin = enteredPin + "9";
        onPinEntered();
    }

    /**
     * The circle cleared is the one for the current count, before it is decremented. With three
     * digits typed, circle 3 is reset, the count drops to 2 and the last character of enteredPin
     * is removed.
     */
    private void onDeleteClicked(View v) {
        // Guarding on zero keeps substring from being called on an empty string, where length()-1
        // would be -1.
        if(enteredCount!=0){

            if(enteredCount==1){
                pinCircle1.setImageResource(R.drawable.pin_circle1);
            }else if(enteredCount==2){
                pinCircle2.setImageResource(R.drawable.pin_circle1);
            }else if(enteredCount==3){
                pinCircle3.setImageResource(R.drawable.pin_circle1);
            }else if(enteredCount==4){
                pinCircle4.setImageResource(R.drawable.pin_circle1);
            }

            enteredCount--;
            enteredPin = enteredPin.substring(0, enteredPin.length()-1);
        }
    }

    /**
     * Retry action of the error snackbar; it sends the parent-details request again with the same
     * parameters.
     */
    private void onRetryClicked(View v) {
        fetchParentDetails();
    }

    private void onPinEntered() {
        // The count is incremented first, so its new value is the number of digits now typed and
        // names the circle to fill. Only the fourth digit starts the comparison.
        enteredCount++;
        if (enteredCount == 1) {
            pinCircle1.setImageResource(R.drawable.pin_circle2);
        } else if (enteredCount == 2) {
            pinCircle2.setImageResource(R.drawable.pin_circle2);
        } else if (enteredCount == 3) {
            pinCircle3.setImageResource(R.drawable.pin_circle2);
        } else if (enteredCount == 4) {
            pinCircle4.setImageResource(R.drawable.pin_circle2);
            confirmPin=enteredPin;

            // firstPin is kept across mismatches, so after a failure the user only retypes the
            // confirmation.
            if (firstPin.equals(confirmPin)) {

                // With pinType "0", the code sets pin and login status and routes by user type.
                // Any other value takes the else branch, which rewrites the saved PIN through
                // updateTeacherSession or updateParentSession before routing.
                if(pinType.equals("0")){
                    Toast popup = Toast.makeText(getApplicationContext(), "Successful Login ", Toast.LENGTH_SHORT);
                    popup.setGravity(Gravity.TOP | Gravity.CENTER, 0, 0);
                    popup.show();
                    TeacherPreferences prefs=new TeacherPreferences(AgainPIN.this);
                    prefs.setPinStatus("1");
                    prefs.setLoginStatus("1");
                    if(userType.equals("TEACHER")){

                        Intent newact = new Intent();
                        newact.setClass(this, Dashboard.class);
                        startActivity(newact);
                        // startActivity and finishAffinity do not end this method, so the
                        // preference writes below still run after the dashboard is requested.
                        finishAffinity();
                        prefs.setLoginStatus("1");
                        prefs.setLoginUserType("TEACHER");
                        prefs.setLoginPin(firstPin);
                        // The database row is updated only when the myDatabase file already
                        // exists, and the PIN passed in is read back from the preferences just
                        // written.
                        if (getDatabasePath("myDatabase").exists()) {
                            dbHelper.updatePin(prefs.getTeacherId(),prefs.getLoginPin());
                        }
                    }else if(userType.equals("ADMIN")){

                        Intent newact = new Intent();
                        newact.setClass(this, Dashboard.class);
                        startActivity(newact);
                        finishAffinity();
                        prefs.setLoginStatus("1");
                        // The ADMIN branch follows the same steps as TEACHER, including storing
                        // TEACHER as the login user type.
                        prefs.setLoginUserType("TEACHER");
                        prefs.setLoginPin(firstPin);
                        if (getDatabasePath("myDatabase").exists()) {
                            dbHelper.updatePin(prefs.getTeacherId(),prefs.getLoginPin());
                        }
                    }else if(userType.equals("PARENT")){
                        // The request is asynchronous: navigation happens later in
                        // handleParentsResponse, while setLoginPin on the next line runs before
                        // any reply arrives.
                        fetchParentDetails();
                        prefs.setLoginPin(firstPin);
                    }else if(userType.equals("STUDENT")){
                        // The student's username, PIN and type are added to the saved lists before
                        // the dashboard opens.
                        saveStudentSession();
                        Intent newact = new Intent();
                        newact.setClass(this, Student_DashBoard.class);
                        startActivity(newact);
                        finishAffinity();
                        prefs.setLoginStatus("1");
                        prefs.setLoginUserType("STUDENT");
                        prefs.setLoginPin(firstPin);
                    }
                }else{
                    TeacherPreferences prefs=new TeacherPreferences(AgainPIN.this);
                    prefs.setLoginPin(firstPin);
                    if(userType.equals("TEACHER")){
                        // The stored PIN is updated, in the database row or in the comma-separated
                        // list, before switching screens.
                        updateTeacherSession();
                        Intent newact = new Intent();
                        newact.setClass(this, Dashboard.class);
                        startActivity(newact);
                        finishAffinity();
                        prefs.setLoginStatus("1");
                        prefs.setLoginUserType("TEACHER");
                    }else if(userType.equals("ADMIN")){
                        updateTeacherSession();
                        Intent newact = new Intent();
                        newact.setClass(this, Dashboard.class);
                        startActivity(newact);
                        finishAffinity();
                        prefs.setLoginStatus("1");
                        prefs.setLoginUserType("TEACHER");
                    }else if(userType.equals("PARENT")){
                        updateParentSession();
                        Intent newact = new Intent();
                        newact.setClass(this, ParentDashboard.class);
                        // ParentDashboard receives noticeclick set to "0" in its extras.
                        Bundle bundle=new Bundle();
                        bundle.putString("noticeclick","0");
                        newact.putExtras(bundle);
                        startActivity(newact);
                        finishAffinity();
                        prefs.setLoginStatus("1");
                        prefs.setLoginUserType("PARENT");
                    }

                }

            } else {

                Toast popup = Toast.makeText(getApplicationContext(), "The PINs do not match", Toast.LENGTH_LONG);
                popup.setGravity(Gravity.TOP | Gravity.CENTER, 0, 0);
                popup.show();

                Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
                // VibrationEffect exists only from API 26 (O). Older devices use vibrate(long);
                // both paths vibrate for 700 ms.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    v.vibrate(VibrationEffect.createOneShot(700, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    v.vibrate(700);
                }

                // Resetting the count, the entry and all four circles returns the keypad to its
                // empty state, so the next four presses form a fresh confirmation.
                enteredCount = 0;
                enteredPin = "";
                confirmPin="";
                pinCircle1.setImageResource(R.drawable.pin_circle1);
                pinCircle2.setImageResource(R.drawable.pin_circle1);
                pinCircle3.setImageResource(R.drawable.pin_circle1);
                pinCircle4.setImageResource(R.drawable.pin_circle1);
            }
        }
    }

    /**
     * Posts the parent's identity to register/getParentsDetails under the base url string
     * resource. The reply goes to handleParentsResponse and any failure goes to showVolleyError.
     */
    public void fetchParentDetails() {
        final TeacherPreferences prefs=new TeacherPreferences(this);
        String url = getResources().getString(R.string.url)+"register/getParentsDetails";

        Request<String> stringRequest = new StringRequest(Request.Method.POST, url,
                response -> handleParentsResponse(prefs,response), this::showVolleyError) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so these values are read
                // at send time, not when the request object is created.
                Map<String, String> params = new HashMap<String, String>();
                TeacherPreferences requestPrefs=new TeacherPreferences(AgainPIN.this);
                params.put("username", username);
                params.put("usertype", userType);
                params.put("parenttype", parentType);
                params.put("api_key", requestPrefs.getApiKey());
                params.put("user_sl", requestPrefs.getUserSl());
                return params;
            }
        };

        // Retry and timeout behaviour come from RequestRetryPolicy.
        stringRequest.setRetryPolicy(new RequestRetryPolicy());
        requestQueue.add(stringRequest);
    }

    /**
     * Volley delivers the raw reply on the main thread. It must be a JSON array of student
     * objects.
     */
    private void handleParentsResponse(TeacherPreferences prefs, String response){
        try {

            // A reply that is not a JSON array throws JSONException here, and the catch at the end
            // only prints it, so no screen opens and nothing is stored.
            stdent = new JSONArray(response);
            Studentname = new String[stdent.length()];
            Studentid = new String[stdent.length()];
            Fathername = new String[stdent.length()];
            Mothername = new String[stdent.length()];
            Guardianname = new String[stdent.length()];
            Section = new String[stdent.length()];
            Roll = new String[stdent.length()];
            Sessionname = new String[stdent.length()];
            Classname = new String[stdent.length()];
            Classid = new String[stdent.length()];
            Sessionid = new String[stdent.length()];
            Instituteid = new String[stdent.length()];
            Instiname = new String[stdent.length()];
            Userdb = new String[stdent.length()];
            Hashstring = new String[stdent.length()];

            for (int i = 0; i < stdent.length(); i++) {

                // getString throws when a key is missing, so every object must carry all fifteen
                // fields. A failure partway through leaves the arrays partly filled and skips
                // everything after the loop.
                JSONObject jsonObject = stdent.getJSONObject(i);
                Studentname[i] = jsonObject.getString("student_name");
                Studentid[i] = jsonObject.getString("student_id");
                Fathername[i] = jsonObject.getString("father_name");
                Mothername[i] = jsonObject.getString("mother_name");
                Guardianname[i] = jsonObject.getString("guardian_name");
                Section[i] = jsonObject.getString("section");
                Roll[i] = jsonObject.getString("roll");
                Sessionname[i] = jsonObject.getString("session_name");
                Classname[i] = jsonObject.getString("class_name");
                Classid[i] = jsonObject.getString("class_id");
                Sessionid[i] = jsonObject.getString("session_id");
                Instituteid[i] = jsonObject.getString("institute_id");
                Instiname[i] = jsonObject.getString("institute_name");
                Userdb[i] = jsonObject.getString("user_db");
                Hashstring[i] = jsonObject.getString("hash_string");
            }
            // The parent username is stored before branching and is read back below for the
            // saved-account list.
            prefs.setParentUsername(username);
            // Exactly one student is selected automatically. Any other count, including zero,
            // takes the else branch to the selection screen.
            if(stdent.length()==1){

                prefs.setStudentDetails(Studentname[0],Studentid[0],Fathername[0],Mothername[0],
                        Guardianname[0],Section[0],Roll[0],Sessionname[0],Classname[0],
                        Classid[0],Sessionid[0],Instituteid[0],Instiname[0],Userdb[0],
                        Hashstring[0]);

                prefs.setSelectedStudent(Studentname[0],Classname[0],Roll[0],Studentid[0],
                        Instituteid[0],Section[0],Instiname[0],Fathername[0],
                        Classid[0],Sessionid[0],Userdb[0],Hashstring[0],Mothername[0],
                        Guardianname[0],Sessionname[0]);
                prefs.setParentLoginStatus("1");
                prefs.setParentPin(firstPin);

                // The value returned by insertStudent is converted to text and kept as the student
                // row id.
                prefs.setStudentRowId(String.valueOf(dbHelper.insertStudent(Studentname[0], Studentid[0],
                        Fathername[0],Mothername[0], Guardianname[0], Section[0], Roll[0],
                        Sessionname[0], Classname[0], Classid[0], Sessionid[0], Instituteid[0],Instiname[0],Userdb[0],Hashstring[0],prefs.getUserSl(),userType,firstPin)));

                TeacherPreferences accountPrefs=new TeacherPreferences(AgainPIN.this);
                // Saved accounts are kept as comma-separated lists, newest first
                List<String> list=new ArrayList<String>();

                String previousUsername=accountPrefs.getUsernames();
                list.clear();
                list.add(prefs.getParentUsername());
                // With stored usernames "u1,u2,", split gives [u1, u2] because Java drops the
                // trailing empty piece. The new name u0 is already first, so the rebuilt value is
                // "u0,u1,u2,".
                String prev[]=previousUsername.split(",");
                for(String ss:prev){
                    list.add(ss);
                }
                StringBuilder builder = new StringBuilder();
                for (String details : list) {
                    builder.append(details).append(",");
                }
                accountPrefs.setUsernames(builder.toString());

                List<String> list1=new ArrayList<String>();

                // PINs are prepended the same way, so index i of the PIN list stays paired with
                // index i of the username list.
                String previousPassword=accountPrefs.getPins();
                list1.clear();
                list1.add(firstPin);
                String prev1[]=previousPassword.split(",");
                for(String ss:prev1){
                    list1.add(ss);
                }
                StringBuilder builder1 = new StringBuilder();
                for (String details : list1) {
                    builder1.append(details).append(",");
                }
                accountPrefs.setPins(builder1.toString());

                List<String> list2=new ArrayList<String>();

                // User types get the same treatment, which keeps all three lists the same length.
                String previousUserType=accountPrefs.getUserTypes();
                list2.add(userType);
                String prev2[]=previousUserType.split(",");
                for(String ss:prev2){
                    list2.add(ss);
                }
                StringBuilder builder3 = new StringBuilder();
                for (String details : list2) {
                    builder3.append(details).append(",");
                }
                accountPrefs.setUserTypes(builder3.toString());

                Intent newact = new Intent();
                newact.setClass(this, ParentDashboard.class);
                Bundle bundle=new Bundle();
                // ParentDashboard receives the PIN and user type as extras.
                bundle.putString("pin",String.valueOf(firstPin));
                bundle.putString("usertype",userType);
                newact.putExtras(bundle);
                startActivity(newact);
                // finishAffinity closes this task's activities once control returns to the
                // framework, so the writes after it still run.
                finishAffinity();
                accountPrefs.setLoginStatus("1");
                prefs.setLoginUserType("PARENT");

            }else {
                // With several students, the parent's PIN and login status are stored before the
                // selection screen opens.
                prefs.setParentPin(firstPin);
                prefs.setParentLoginStatus("1");
                Intent newact = new Intent();
                newact.setClass(this, StudentSelectionActivity.class);
                Bundle bundle=new Bundle();
                // The selection screen receives new set to "1".
                bundle.putString("new","1");
                newact.putExtras(bundle);
                startActivity(newact);

                // saveStudentSession prepends the parent's username, PIN and user type to the
                // saved lists. This is the same update the one-student branch performs inline,
                // since the parent username was set to username above.
                saveStudentSession();

            }
            // Both branches end here. Every array is joined into a comma-separated string with a
            // trailing comma and stored through a second setStudentDetails call; for example,
            // names A and B become "A,B,". In the one-student case this call follows the
            // single-value call made earlier.
            TeacherPreferences listPrefs=new TeacherPreferences(AgainPIN.this);
            StringBuilder Studentnames = new StringBuilder();
            for (String details : Studentname) {
                Studentnames.append(details).append(",");
            }
            StringBuilder Studentids = new StringBuilder();
            for (String details : Studentid) {
                Studentids.append(details).append(",");
            }
            StringBuilder Fathernames = new StringBuilder();
            for (String details : Fathername) {
                Fathernames.append(details).append(",");
            }
            StringBuilder Mothernames = new StringBuilder();
            for (String details : Mothername) {
                Mothernames.append(details).append(",");
            }
            StringBuilder Guardiannames = new StringBuilder();
            for (String details : Guardianname) {
                Guardiannames.append(details).append(",");
            }
            StringBuilder Sections = new StringBuilder();
            for (String details : Section) {
                Sections.append(details).append(",");
            }
            StringBuilder Rolls = new StringBuilder();
            for (String details : Roll) {
                Rolls.append(details).append(",");
            }
            StringBuilder Sessionnames = new StringBuilder();
            for (String details : Sessionname) {
                Sessionnames.append(details).append(",");
            }
            StringBuilder Classnames = new StringBuilder();
            for (String details : Classname) {
                Classnames.append(details).append(",");
            }
            StringBuilder Classids = new StringBuilder();
            for (String details : Classid) {
                Classids.append(details).append(",");
            }
            StringBuilder Sessionids = new StringBuilder();
            for (String details : Sessionid) {
                Sessionids.append(details).append(",");
            }
            StringBuilder Instituteids = new StringBuilder();
            for (String details : Instituteid) {
                Instituteids.append(details).append(",");
            }
            StringBuilder Instinames = new StringBuilder();
            for (String details : Instiname) {
                Instinames.append(details).append(",");
            }
            StringBuilder Userdbs = new StringBuilder();
            for (String details : Userdb) {
                Userdbs.append(details).append(",");
            }
            StringBuilder Hashstrings = new StringBuilder();
            for (String details : Hashstring) {
                Hashstrings.append(details).append(",");
            }
            listPrefs.setStudentDetails(Studentnames.toString(),Studentids.toString(),Fathernames.toString(),Mothernames.toString(),
                    Guardiannames.toString(),Sections.toString(),Rolls.toString(),Sessionnames.toString(),Classnames.toString(),
                    Classids.toString(),Sessionids.toString(),Instituteids.toString(),Instinames.toString(),Userdbs.toString(),
                    Hashstrings.toString());

        } catch (JSONException e) {
            // Only the stack trace is printed; the user sees no message and stays on this screen.
            e.printStackTrace();
        }

    }

    /**
     * Picks a message from the Volley error subclass and shows it with a Retry action that calls
     * fetchParentDetails again. The first matching instanceof check wins, and errorMessage keeps
     * its previous value when no branch matches.
     */
    private void showVolleyError(VolleyError error) {
        if (error instanceof NetworkError) {
            errorMessage = "Cannot connect to Internet...";
        } else if (error instanceof ServerError) {
            errorMessage = "The server could not be found.";
        } else if (error instanceof AuthFailureError) {
            errorMessage = "Cannot connect to Internet...";
        } else if (error instanceof ParseError) {
            errorMessage = "Parsing error!";
        } else if (error instanceof NoConnectionError) {
            errorMessage = "Cannot connect to Internet...";
        } else if (error instanceof TimeoutError) {
            errorMessage = "Connection TimeOut!";
        }

        // LENGTH_INDEFINITE keeps the snackbar visible until its action is tapped or it is
        // dismissed, so each failed request leaves a retry offer on screen.
        Snackbar snackbar = Snackbar
                .make(rootLayout, errorMessage, Snackbar.LENGTH_INDEFINITE)
                .setAction("Retry", view -> onRetryClicked(view));
        snackbar.show();
    }

    /**
     * Prepends username, firstPin and userType to the three saved-account lists in preferences,
     * keeping their entries index-aligned. Earlier entries for the same user are not removed, so
     * an account saved twice appears twice.
     */
    public void saveStudentSession() {
        TeacherPreferences prefs=new TeacherPreferences(AgainPIN.this);
        List<String> list=new ArrayList<String>();

        String previousUsername=prefs.getUsernames();
        list.clear();
        list.add(username);
        String prev[]=previousUsername.split(",");
        for(String ss:prev){
            list.add(ss);
        }
        StringBuilder builder = new StringBuilder();
        for (String details : list) {
            builder.append(details).append(",");
        }
        prefs.setUsernames(builder.toString());

        List<String> list1=new ArrayList<String>();

        String previousPassword=prefs.getPins();
        list1.clear();
        list1.add(firstPin);
        String prev1[]=previousPassword.split(",");
        for(String ss:prev1){
            list1.add(ss);
        }
        StringBuilder builder1 = new StringBuilder();
        for (String details : list1) {
            builder1.append(details).append(",");
        }
        prefs.setPins(builder1.toString());

        List<String> list2=new ArrayList<String>();

        String previousUserType=prefs.getUserTypes();
        list2.add(userType);
        String prev2[]=previousUserType.split(",");
        // Collections.addAll appends the split pieces in order, with the same effect as the
        // explicit loops above.
        Collections.addAll(list2, prev2);
        StringBuilder builder3 = new StringBuilder();
        for (String details : list2) {
            builder3.append(details).append(",");
        }
        prefs.setUserTypes(builder3.toString());
    }

    /**
     * When the database file exists, the new PIN goes to the parent's row. Otherwise the PIN list
     * is rebuilt, replacing each entry whose username equals the stored parent username and whose
     * user type equals userType.
     */
    public void updateParentSession() {
        TeacherPreferences prefs=new TeacherPreferences(AgainPIN.this);
        if (getDatabasePath("myDatabase").exists()) {
            dbHelper.updatePin(prefs.getParentId(),firstPin);
        } else {
            String allUsername[] = prefs.getUsernames().split(",");
            List<String> allPassword = new ArrayList<String>();
            String[] prev = prefs.getPins().split(",");
            String userTypes[] = prefs.getUserTypes().split(",");
            // The PIN and user-type arrays are indexed by the username index, so the three lists
            // must have the same length. Example: usernames "p1,t1,", types "PARENT,TEACHER," and
            // pins "1111,2222," with new PIN 4321 for parent p1 give "4321,2222,".
            for(int i=0;i<allUsername.length;i++){
                if(prefs.getParentUsername().equals(allUsername[i])){
                    if(userTypes[i].equals(userType)){
                        // At this point allPassword holds exactly i entries, one per earlier
                        // iteration, so inserting at index i appends and the list stays aligned.
                        allPassword.add(i,firstPin);
                    }else{
                        allPassword.add(prev[i]);
                    }
                }else{
                    allPassword.add(prev[i]);
                }
            }
            StringBuilder builder1 = new StringBuilder();
            for (String details : allPassword) {
                builder1.append(details).append(",");
            }
            prefs.setPins(builder1.toString());
        }
    }

    /**
     * Teacher counterpart of updateParentSession. It runs the same rebuild, matching on the stored
     * teacher username, and writes to the teacher's database row when the file exists.
     */
    public void updateTeacherSession() {
        TeacherPreferences prefs=new TeacherPreferences(AgainPIN.this);
        if (getDatabasePath("myDatabase").exists()) {
            dbHelper.updatePin(prefs.getTeacherId(),firstPin);
        } else {
            String allUsername[] = prefs.getUsernames().split(",");
            List<String> allPassword = new ArrayList<String>();
            String[] prev = prefs.getPins().split(",");
            String userTypes[] = prefs.getUserTypes().split(",");
            for(int i=0;i<allUsername.length;i++){
                // Entries of other accounts, and of this username under a different user type,
                // keep their previous PIN.
                if(prefs.getTeacherUsername().equals(allUsername[i])){
                    if(userTypes[i].equals(userType)){
                        allPassword.add(i,firstPin);
                    }else{
                        allPassword.add(prev[i]);
                    }
                }else{
                    allPassword.add(prev[i]);
                }
            }
            StringBuilder builder1 = new StringBuilder();
            for (String details : allPassword) {
                builder1.append(details).append(",");
            }
            prefs.setPins(builder1.toString());
        }
    }
}
