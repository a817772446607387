/*
 * Collects a mobile number, checks its format, and after the user picks TEACHER or PARENT from a
 * dialog, posts the number to the server to ask whether a matching account exists. Volley response
 * callbacks write the shared fields requestState, userExists, accountActive and accountDeleted,
 * and a CountDownTimer started right after each request reads them once a second to decide what
 * the screen shows next. A handled response sets requestState to 1, which makes the next tick run
 * onFinish at once; if no response arrives in time, the timer shows a timeout toast. The teacher
 * lookup retries once with the ADMIN user type before reporting that no account was found.
 */
package com.bralavo.progati.login;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.bralavo.android.login.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The shared fields need no locking: Volley delivers responses on the main thread by default, and
 * CountDownTimer calls back on the thread that created it, which here is also the main thread.
 */
public class MainActivity extends AppCompatActivity  {
    private EditText mobileNumberField;
    /**
     * String.matches needs the whole text to match: an optional literal "0/91" prefix, then
     * exactly ten digits. "9876543210" passes, "987654321" (nine digits) fails, and
     * "0/919876543210" passes through the optional group.
     */
    String mobilePattern = "(0/91)?[0-9][0-9]{9}";
    private String apiKey;
    /**
     * Holds the most recently started timer; each timer's onTick cancels through this field, so it
     * has to point at the timer that is running.
     */
    CountDownTimer timeoutTimer; //create a count down
    /**
     * requestState is 0 while a lookup is pending or after a reset, and 1 once a response has been
     * handled; userExists, accountActive and accountDeleted copy the server's "exist", "active"
     * and "is_delete" values and start at 0.
     */
    int requestState = 0,userExists,accountActive,accountDeleted;
    String slUser,userType,userDeviceUrl,baseUrl;
    String parentType = "";
    TextView mobileNumberView;
    private TeacherPreferences session;
    LinearLayout continueLayout;
    ConstraintLayout rootLayout;
    RequestQueue requestQueue;
    String errorMessage;
    /**
     * 0 before the first teacher lookup; set to 1 once the lookup has fallen back to the ADMIN
     * user type, so the fallback happens at most once per attempt.
     */
    int retryCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // to change status bar color
        rootLayout = (ConstraintLayout) findViewById(R.id.constraintLayout);
        getWindow().setBackgroundDrawableResource(R.color.button_bg);
        // Translucent status and navigation bars let the window background set above show behind
        // the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        mobileNumberView = (TextView) findViewById(R.id.mobileNumberView);
        session = new TeacherPreferences(MainActivity.this);
        // Read once here and sent as "api_key" in the form parameters of both server lookups.
        apiKey = session.getApiKey();
        // Called for its logging only; the returned Boolean is not used here.
        checkSimStatus();
        requestQueue = Volley.newRequestQueue(this);
        baseUrl = getResources().getString(R.string.url);
        // Server base address from a string resource plus the path for the teacher and admin
        // device lookup.
        userDeviceUrl = baseUrl+"login/getUserDevice";
        session = new TeacherPreferences(this);

        mobileNumberField  = (EditText)findViewById(R.id.mobile_number); //get mobile number entered by user
        mobileNumberField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Go action runs the same checks as tapping Continue; returning
                // true consumes the action, and any other action goes on to default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    continue_button(v); //same as pressing continue
                    return true;
                }
                return false;
            }

        });
        mobileNumberField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Repeats the raw text, unvalidated, under a fixed +91 prefix on every keystroke.
                mobileNumberView.setText("Your mobile number \n +91 " + s.toString());
                // Closes the keyboard once the field holds ten characters, the digit count the
                // pattern needs without the optional prefix.
                if (mobileNumberField.getText().toString().length() == 10) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mobileNumberField.getWindowToken(), 0);
                }
            }
        });
        TextView continue_button = (TextView) findViewById(R.id.Continue);
        continueLayout = (LinearLayout)findViewById(R.id.ContinueLinearLayout);
        continue_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continue_button(v);
            }
        }); //on clicking continue button

        //for user permissions of marsh mellow
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            int res1 = this.checkSelfPermission(Manifest.permission.CAMERA);
            int res2 = this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int res3 = this.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            int res4 = this.checkSelfPermission(Manifest.permission.CALL_PHONE);
            int res5 = this.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            int res6 = this.checkSelfPermission(Manifest.permission.READ_SMS);
            int res7 = this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            // checkSelfPermission returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so a
            // nonzero sum means at least one is denied; with two denied the sum is -2. All seven
            // are then requested again, including the granted ones, with request code 100.
            if ((res1 + res2 + res3+res4+res5+res6+res7) != 0) {
                this.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission
                        .WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission
                        .CALL_PHONE,Manifest.permission.RECORD_AUDIO,Manifest.permission
                        .READ_SMS,Manifest.permission
                        .READ_EXTERNAL_STORAGE,}, 100);
            }
        }
    }
    //* -------------------------------------------------------- *
    //*--------- Type of user selected from dialog --------------*
    //* -------------------------------------------------------- *
    public void continue_button(View view){
        // Order of checks: network first, then an empty field, then the pattern; the user-type
        // dialog opens only when all three pass.
        if(isNetworkAvailable()) {
            // to check whether user entered mobile number or not
            if (mobileNumberField.getText().toString().length() == 0) {
                mobileNumberField.setError("Please enter mobile number");
            }
            //to check mobile number entered is valid or not
            else if (!mobileNumberField.getText().toString().matches(mobilePattern)) {
                mobileNumberField.setError("Please enter valid mobile number");
                mobileNumberField.requestFocus();
            } else {
                //to hide soft keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                int icons[] = {R.drawable.damin, R.drawable.parent1,R.drawable.student_1};//array of icons to show
                String names[] = {"TEACHER","PARENT"};//array of names
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                List<Map<String, Object>> items = new ArrayList<>();
                // Builds two rows; each map's "image" and "text" keys match the from-array given
                // to the SimpleAdapter, which binds them to the row's image and text views.
                for (int i = 0; i < 2; i++) {
                    Map<String, Object> item = new HashMap<>();
                    item.put("image", icons[i]);
                    item.put("text", names[i]);
                    items.add(item);
                }
                SimpleAdapter adapter = new SimpleAdapter(this,
                        items,
                        R.layout.login_choose_usertype, //single list item
                        new String[]{"image", "text"},
                        new int[]{R.id.alertDialogItemImageView, R.id.alertDialogItemTextView});
                // set the adapter to the dialog's list
                builder.setAdapter(adapter, (dialog, item) -> {
                    // The tapped row index picks the name: 0 gives TEACHER, 1 gives PARENT.
                    userType = names[item];
                    if(userType.equals("PARENT")){
                        VerificationNumberParent(view);
                    }else if(userType.equals("TEACHER") || userType.equals("ADMIN")){
                        // Resets the fallback counter so this new teacher attempt may try the
                        // ADMIN user type once.
                        retryCount = 0;
                        VerificationNumberTeacher(view);
                    }
                });
                // create and show dialog
                Dialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                Window window = dialog.getWindow();
                // getAttributes returns the window's own params object, so setting the animation
                // style here takes effect when the dialog is shown.
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.windowAnimations = R.style.DialogAnimation;
                dialog.show();
            }
        }else{
            // Offline: an indefinite snackbar whose Retry button checks the network again and, if
            // it is back, repeats the same validation and dialog. Tapping the action dismisses the
            // snackbar, so a tap while still offline leaves nothing on screen.
            Snackbar snackbar = Snackbar
                    .make(rootLayout, "No network connection", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(isNetworkAvailable()) {
                                // to check whether user entered mobile number or not
                                if (mobileNumberField.getText().toString().length() == 0) {
                                    mobileNumberField.setError("Please enter mobile number");
                                }
                                //to check mobile number entered is valid or not
                                else if (!mobileNumberField.getText().toString().matches(mobilePattern)) {
                                    mobileNumberField.setError("Please enter valid mobile number");
                                    mobileNumberField.requestFocus();
                                } else {
                                    int icons[] = {R.drawable.damin, R.drawable.parent1,R.drawable.student_1};//array of icons to show
                                    String names[] = {"TEACHER","PARENT"};//array of names
                                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                    List<Map<String, Object>> items = new ArrayList<>();
                                    for (int i = 0; i < 2; i++) {
                                        Map<String, Object> item = new HashMap<>();
                                        item.put("image", icons[i]);
                                        item.put("text", names[i]);
                                        items.add(item);
                                    }
                                    SimpleAdapter adapter = new SimpleAdapter(MainActivity.this,
                                            items,
                                            R.layout.login_choose_usertype, //single list item
                                            new String[]{"image", "text"},
                                            new int[]{R.id.alertDialogItemImageView, R.id.alertDialogItemTextView});
                                    // set the adapter to the dialog's list
                                   builder.setAdapter(adapter, (dialog, item) -> {
                                        userType = names[item];
                                        if (userType.equals("PARENT")) {
                                            VerificationNumberParent(view);
                                        } else if(userType.equals("TEACHER") || userType.equals("ADMIN")){
                                            VerificationNumberTeacher(view);
                                        }
                                    });
                                    // create and show dialog
                                    Dialog dialog = builder.create();
                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                                    dialog.show();
                                }
                            }
                        }
                    });
            snackbar.show();
        }
    }

    public void VerificationNumberParent(View view){
        // Hiding both the Continue button and its layout blocks a second tap while the lookup is
        // in flight; each later outcome makes them visible again.
        continueLayout.setVisibility(View.INVISIBLE);
        findViewById(R.id.Continue).setVisibility(View.INVISIBLE); // to disable continue button to avoid double clicks
        if(getCurrentFocus()!=null) {
            ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        checkParentRegistration();
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        // Ten-second window, ticking every second. Example: the response arrives at 3 s with exist
        // 1; the next tick sees requestState 1, runs onFinish, which resets userExists and
        // requestState to 0 and returns, then cancels the timer so onFinish does not run a second
        // time.
        timeoutTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long l) {
                if (requestState == 1) {
                    onFinish();
                    timeoutTimer.cancel();
                }
            }
            @Override
            public void onFinish() {
                // No response yet: timeout toast, then Continue is shown again below.
                if(requestState == 0){
                    Toast toast = Toast.makeText(MainActivity.this,"\t\t\t\t\t\tTime out!\nPlease check your connection!",Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP | Gravity.CENTER,0,0);
                    toast.show();
                }else if(userExists >= 1){
                    userExists = 0;
                    requestState = 0;
                    return;
                }else if(userExists == 0) {
                    requestState = 0;
                    mobileNumberField.setError("Couldn't find your Progati Account");
                    mobileNumberField.setSelection(0, mobileNumberField.length());
                    mobileNumberField.requestFocus();
                }else{
                    return;
                }
                continueLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.Continue).setVisibility(View.VISIBLE);
            }
        };
        timeoutTimer.start();
    }

    /**
     * Opens registration at once with the type, number, parenttype and a pintype of "0", and sends
     * no lookup. The timer that follows reacts to whatever requestState and userExists an earlier
     * lookup left behind.
     */
    public void VerificationNumberStudent(View view){
        continueLayout.setVisibility(View.INVISIBLE);
        findViewById(R.id.Continue).setVisibility(View.INVISIBLE); // to disable continue button to avoid double clicks
        if(getCurrentFocus()!=null) {
            ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        Intent intent = new Intent();//new intent object
        intent.setClass(this,RegisterNewStudent.class);//class
        Bundle bundle= new Bundle();
        bundle.putString("user_type", userType);
        bundle.putString("mobile_number", mobileNumberField.getText().toString());
        bundle.putString("parenttype", parentType);
        bundle.putString("pintype", "0");
        intent.putExtras(bundle);
        startActivity(intent);//start activity
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        timeoutTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long l) {
                if (requestState == 1) {
                    onFinish();
                    timeoutTimer.cancel();
                }
            }
            @Override
            public void onFinish() {
                if(requestState == 0){
                    Toast toast = Toast.makeText(MainActivity.this,"\t\t\t\t\t\tTime out!\nPlease check your connection!",Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP | Gravity.CENTER,0,0);
                    toast.show();
                }else if(userExists >= 1){
                    userExists = 0;
                    requestState = 0;
                    return;
                }else if(userExists == 0) {
                    requestState = 0;
                    mobileNumberField.setError("Couldn't find your Progati Account");
                    mobileNumberField.setSelection(0, mobileNumberField.length());
                    mobileNumberField.requestFocus();
                }else{
                    return;
                }
                continueLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.Continue).setVisibility(View.VISIBLE);
            }
        };
        timeoutTimer.start();
    }

    /**
     * Same flow as the parent path, but the lookup goes through checkUserDevice and the window is
     * 12 seconds.
     */
    public void VerificationNumberTeacher(View view){
        continueLayout.setVisibility(View.INVISIBLE);
        findViewById(R.id.Continue).setVisibility(View.INVISIBLE); // to disable continue button to avoid double clicks
        if(getCurrentFocus()!=null) {
            ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        checkUserDevice();
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        timeoutTimer = new CountDownTimer(12000, 1000) {
            @Override
            public void onTick(long l) {
                if (requestState == 1) {
                    onFinish();
                    timeoutTimer.cancel();
                }
            }
            @Override
            public void onFinish() {
                if(requestState == 0){
                    Toast toast = Toast.makeText(MainActivity.this,"\t\t\t\t\t\tTime out!\nPlease check your connection!",Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP | Gravity.CENTER,0,0);
                    toast.show();
                }else if(userExists >= 1){
                    requestState = 0;
                    return;
                }else if(userExists == 0) {
                    requestState = 0;
                    mobileNumberField.setError("Couldn't find your Progati Account");
                    mobileNumberField.setSelection(0, mobileNumberField.length());
                    mobileNumberField.requestFocus();
                }else{
                    return;
                }
                continueLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.Continue).setVisibility(View.VISIBLE);
            }
        };
        timeoutTimer.start();
    }

    public void checkParentRegistration(){
       String checkregisterParentUrl = baseUrl+"register/checkRegisterParentv2";
        // check userexist or not
        Request<String> checkregisterParentRequest = new StringRequest(Request.Method.POST, checkregisterParentUrl,
                response -> {
                    try {
                        Log.i("show1", response);
                        // This local session shadows the field of the same name; sl_user is stored
                        // through it and also kept in slUser for the extras below.
                        TeacherPreferences session = new TeacherPreferences(MainActivity.this);
                        JSONObject jsonObject = new JSONObject(response);
                        userExists = jsonObject.getInt("exist");
                        session.setUserSl(jsonObject.getString("sl_user"));
                        slUser = jsonObject.getString("sl_user");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Only exist equal to 1 opens verification, with the stored sl_user passed
                    // along as "user_sl"; exist 0 is handled by the timer's onFinish.
                    if(userExists == 1) {
                        Intent intent = new Intent();//new intent object
                        intent.setClass(MainActivity.this, VerifyPhoneActivity.class);//class
                        Bundle bundle = new Bundle();
                        bundle.putString("mobile_number", mobileNumberField.getText().toString());
                        bundle.putString("user_type", userType);
                        bundle.putString("parenttype", parentType);
                        bundle.putString("user_sl", slUser);
                        intent.putExtras(bundle);
                        startActivity(intent);//start activity
                        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        continueLayout.setVisibility(View.VISIBLE);
                        findViewById(R.id.Continue).setVisibility(View.VISIBLE);
                    }
                    // Set after every response, so the next tick ends the timer early.
                    requestState = 1;
                },
                error -> {
                    // NoConnectionError is a subclass of NetworkError in Volley, so those errors
                    // take the first branch. Any error type not listed leaves errorMessage holding
                    // its previous text. requestState stays 0, so the timer still ends with the
                    // timeout toast.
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
                    Snackbar snackbar = Snackbar
                            .make(rootLayout, errorMessage, Snackbar.LENGTH_INDEFINITE)
                            .setAction("Retry", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Shows a short notice only; the lookup is not sent again.
                                    showBackOnlineForParentCheck(view);
                                }
                            });
                    snackbar.show();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("country_code", "+91");
                params.put("username", mobileNumberField.getText().toString());
                params.put("api_key", apiKey);
                return params;
            }
        };
        // Five-second timeout with one retry, and Volley's backoff adds timeout × 1.0 to the
        // timeout, so the retry waits 10 s. The worst case is about 15 s, longer than the 10 s
        // timer window.
        checkregisterParentRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                1, 1.0f));
        requestQueue.add(checkregisterParentRequest);
    }

    public void checkUserDevice(){
        // Expects a JSON array; the loop overwrites the shared fields on each element, so the last
        // element's values win. An empty array changes nothing.
        Request<String> checkUserDeviceRequest = new StringRequest(Request.Method.POST, userDeviceUrl,
                response -> {
                    try {
                        Log.i("show1", "check valid user teacher " + response);
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            userExists = jsonObject.getInt("exist");
                            // org.json's getString returns the text "null" for a JSON null, so a
                            // null "active" or "is_delete" leaves the previous accountActive or
                            // accountDeleted in place.
                            if(!jsonObject.getString("active").equals("null")) {
                                accountActive = jsonObject.getInt("active");
                            }
                            if(!jsonObject.getString("is_delete").equals("null")) {
                                accountDeleted = jsonObject.getInt("is_delete");
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if(userExists >= 1) {
                        Log.i("show1", "user exist");
                        // Verification opens only for an active account (active ≥ 1) that is not
                        // deleted (is_delete ≤ 0); any other existing account gets the
                        // deactivation error.
                        if(accountActive >= 1 && accountDeleted <= 0) {
                            // Cleared here but set to 1 at the end of this callback, so the timer
                            // still ends on its next tick.
                            requestState = 0;
                            Intent intent = new Intent();//new intent object
                            intent.setClass(MainActivity.this, VerifyPhoneActivity.class);//class
                            Bundle bundle = new Bundle();
                            bundle.putString("mobile_number", mobileNumberField.getText().toString());
                            bundle.putString("user_type", userType);
                            bundle.putString("parenttype", parentType);
                            intent.putExtras(bundle);
                            startActivity(intent);//start activity
                            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                            continueLayout.setVisibility(View.VISIBLE);
                            findViewById(R.id.Continue).setVisibility(View.VISIBLE);
                        }else{
                            requestState = 0;
                            mobileNumberField.setError("Account Deactivated ,\nContact System " +
                                    "Admin");
                            mobileNumberField.setSelection(0, mobileNumberField
                                    .length());
                            mobileNumberField.requestFocus();
                            findViewById(R.id.Continue).setVisibility(View.VISIBLE);
                            continueLayout.setVisibility(View.VISIBLE);
                        }
                    }else{
                        // not found as teacher: try once more as admin
                        if(retryCount == 0){
                            retryCount = 1;
                            Log.i("show1", "not user exist");
                            userType = "ADMIN";
                            checkUserDevice();
                            return; // the timer waits for the admin lookup's answer
                        }
                    }
                    requestState = 1;
                },
                error -> {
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
                    Snackbar snackbar = Snackbar
                            .make(rootLayout, errorMessage, Snackbar.LENGTH_INDEFINITE)
                            .setAction("Retry", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showBackOnlineForTeacherCheck(view);
                                }
                            });
                    snackbar.show();
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when the request is sent, so the username and usertype
                // are read at that moment; the ADMIN fallback therefore sends "ADMIN".
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", mobileNumberField.getText().toString());
                params.put("usertype", userType);
                params.put("api_key", apiKey);
                return params;
            }
        };
        // Same timing as the parent lookup: 5 s, then a 10 s retry. With the ADMIN fallback two
        // full lookups can run, which can take longer than the 12 s timer.
        checkUserDeviceRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                1, 1.0f));
        requestQueue.add(checkUserDeviceRequest);
    }

    @Override
    public void onBackPressed() {
        // The default handling finishes the activity first; the session flag is set afterwards,
        // while the activity is closing.
        super.onBackPressed();
        TeacherPreferences preferences = new TeacherPreferences(this);
        //to get session object previously used & try to check authentication
        if (!session.getStoredSession().equals("")) {
            preferences.setSessionFlag("1");
        }

    }
    private void showBackOnlineForParentCheck(View view) {
        Snackbar.make(rootLayout, "Back Online", Snackbar.LENGTH_SHORT).show();
    }

    private void showBackOnlineForTeacherCheck(View view) {
        // Shows the same short notice as the parent version; the view parameter is not read.
        Snackbar.make(rootLayout, "Back Online", Snackbar.LENGTH_SHORT).show();
    }

    /**
     * A network that is still connecting counts as available. On false this also sets
     * errorMessage, which the error snackbars show.
     */
    protected boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            return true;
        }
        errorMessage = "Cannot connect to Internet...";
        return false;
    }

    public Boolean checkSimStatus(){
        Log.i("show1","call check sim available or not");
        // Never reassigned, so both branches return false.
        Boolean isSimAvailable = false;
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The early return needs the SMS and phone-number permissions denied, or the phone-state
        // permission denied: the voicemail number can be read only with the phone state.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS)!= PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS)!= PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED) {
            return false;
        }else{
            // Only the voicemail number is logged; the phone type call's result is not kept.
            String number = telephonyManager.getVoiceMailNumber();
            telephonyManager.getPhoneType();
            Log.i("show1","number "+number);
            return isSimAvailable;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(isNetworkAvailable()) {
            return super.onTouchEvent(event);
        }else{
            Snackbar snackbar = Snackbar
                    .make(rootLayout, "No network connection", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            isNetworkAvailable();
                        }
                    });
            snackbar.show();
            return false;
        }
    }
}
