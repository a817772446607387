/*
 * Runs the phone-number OTP screen. On start it asks Firebase phone auth to send a code to the
 * mobile number from the launching intent, and six single-character boxes collect the code, either
 * typed or filled in automatically when Firebase reads it. A full code becomes a credential built
 * with the verification id from onCodeSent and is signed in. On success the Firebase session is
 * signed out at once, and the flow goes on with a POST to the app server: parent registration for
 * user type PARENT, or an OTP-device login for any other type, after which login_pin is opened.
 * The anonymous listeners reach the activity's fields through the static accessor pairs, and
 * countdown timers show a one-minute wait and trigger a single automatic resend.
 */
package com.bralavo.progati.login;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bralavo.android.login.R;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VerifyPhoneActivity extends AppCompatActivity {
    /**
     * Root of the inflated layout, set in onCreate; every Snackbar in the Volley error paths is
     * anchored to it.
     */
    private ConstraintLayout rootLayout;
    /**
     * Text for the error Snackbar, written by the Volley error listeners and the reply-parsing
     * path. It keeps its previous value when a later error matches none of the checked types.
     */
    private String errorMessage;
    /**
     * Starts as an empty string, but onCreate overwrites it with the "parenttype" extra, which is
     * null when the extra is absent. It is only passed on to login_pin.
     */
    private String parentType = "";
    /**
     * User type from the launching intent. After a successful sign-in, "PARENT" selects
     * registerParent; any other value, null included, selects loginWithOtpDevice.
     */
    private String userType;

    private Button resendButton;
    private DatabaseHelper databaseHelper;
    private FirebaseAuth firebaseAuth;
    private ProgressDialog progressDialog;
    /**
     * Raw map from boxed view id to View, created lazily by findCachedViewById.
     */
    private HashMap viewCache;
    /**
     * Number without country code. "+91" is prepended for Firebase, and the server calls send it
     * separately as country_code.
     */
    private String mobileNumber;

    /**
     * Created in onCreate; loginWithOtpDevice and registerParent both require it to be non-null.
     */
    private RequestQueue requestQueue;

    /**
     * User type as returned by the server under "user_type". It is kept apart from userType and is
     * the value saved to preferences and the database.
     */
    private String jsonUserType = "";
    /**
     * Filled from the server reply in loginWithOtpDevice and then written to preferences and the
     * database. They stay null until a reply sets them.
     */
    private String userName, userEmail, userMobile,
            slUser, hashString, instituteDatabase,
            instituteId, instituteName, permission;
    /**
     * Set by onCodeSent. verifyOtpCode needs it to build the credential, so a code submitted
     * before Firebase reports the send ends in that method's catch block.
     */
    private String verificationId;
    /**
     * Minutes then seconds, each written with at least two digits and a leading zero.
     */
    private final String timerFormat = "%02d:%02d";

    /**
     * Static accessor pairs like this one read or write a private field of the given activity; the
     * anonymous listeners below call them with VerifyPhoneActivity.this.
     */
    public static final void setUserMobile(VerifyPhoneActivity activity, String value) {
        activity.userMobile = value;
    }

    /**
     * Called by the sixth box's watcher with the joined six-character code; it forwards to
     * verifyOtpCode.
     */
    public static final void submitOtp(VerifyPhoneActivity activity, String code) {
        activity.verifyOtpCode(code);
    }

    public static final String getTimerFormat(VerifyPhoneActivity activity) {
        return activity.timerFormat;
    }

    /**
     * Returns the same callbacks object, so the timed resend in onCreate reports to the same
     * handlers as the first send.
     */
    public static final PhoneAuthProvider.OnVerificationStateChangedCallbacks getPhoneCallbacks(VerifyPhoneActivity activity) {
        return activity.phoneCallbacks;
    }

    public static final String getJsonUserType(VerifyPhoneActivity activity) {
        return activity.jsonUserType;
    }

    public static final String getUserEmail(VerifyPhoneActivity activity) {
        return activity.userEmail;
    }

    public static final String getHashString(VerifyPhoneActivity activity) {
        return activity.hashString;
    }

    public static final String getInstituteDatabase(VerifyPhoneActivity activity) {
        return activity.instituteDatabase;
    }

    public static final String getInstituteId(VerifyPhoneActivity activity) {
        return activity.instituteId;
    }

    public static final String getInstituteName(VerifyPhoneActivity activity) {
        return activity.instituteName;
    }

    public static final String getUserName(VerifyPhoneActivity activity) {
        return activity.userName;
    }

    public static final String getSlUser(VerifyPhoneActivity activity) {
        return activity.slUser;
    }

    public static final String getUserMobile(VerifyPhoneActivity activity) {
        return activity.userMobile;
    }

    public static final void setVerificationId(VerifyPhoneActivity activity, String value) {
        activity.verificationId = value;
    }

    public static final void setJsonUserType(VerifyPhoneActivity activity, String value) {
        activity.jsonUserType = value;
    }

    public static final void setUserEmail(VerifyPhoneActivity activity, String value) {
        activity.userEmail = value;
    }

    public static final void setHashString(VerifyPhoneActivity activity, String value) {
        activity.hashString = value;
    }

    public static final void setInstituteDatabase(VerifyPhoneActivity activity, String value) {
        activity.instituteDatabase = value;
    }

    public static final void setInstituteId(VerifyPhoneActivity activity, String value) {
        activity.instituteId = value;
    }

    public static final void setInstituteName(VerifyPhoneActivity activity, String value) {
        activity.instituteName = value;
    }

    public static final void setUserName(VerifyPhoneActivity activity, String value) {
        activity.userName = value;
    }

    public static final void setSlUser(VerifyPhoneActivity activity, String value) {
        activity.slUser = value;
    }

    public final ConstraintLayout getRootLayout() {
        return rootLayout;
    }

    public final String getErrorMessage() {
        return this.errorMessage;
    }

    public final DatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }

    public final FirebaseAuth getFirebaseAuth() {
        return firebaseAuth;
    }

    public final String getMobileNumber() {
        return this.mobileNumber;
    }

    public final String getParentType() {
        return this.parentType;
    }

    public final String getPermission() {
        return this.permission;
    }

    public final ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public final Button getResendButton() {
        return resendButton;
    }

    public final String getUserType() {
        return this.userType;
    }

    public final void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public final void setPermission(String value) {
        permission = value;
    }

    public final void setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    /**
     * Receives Firebase phone-auth events from both verifyPhoneNumber calls in this class, the
     * first send and the timed resend. Both calls pass TaskExecutors.MAIN_THREAD, so these methods
     * run on the main thread and can touch views directly.
     */
    private final PhoneAuthProvider.OnVerificationStateChangedCallbacks phoneCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
            super.onCodeSent(verificationId, forceResendingToken);
            Log.i("show1", "onCodeSent send otp " + verificationId);
            // Storing the id lets verifyOtpCode build a credential. A resend replaces it with the
            // newer id, so only the latest code's id is kept.
            VerifyPhoneActivity.setVerificationId(VerifyPhoneActivity.this, verificationId);
            VerifyPhoneActivity.this.onForceResendingToken(forceResendingToken);
        }

        @Override
        public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
            String code = phoneAuthCredential.getSmsCode();
            Log.i("show1", "code " + code);
            // getSmsCode can be null when verification finished without a readable SMS code; in
            // that case the boxes are left for the user. Otherwise the code must have at least six
            // characters, or charAt throws. Box 6 is filled last on purpose: its watcher then sees
            // all six boxes full and submits the code, so an auto-read code is verified without
            // user input.
            if (code != null) {
                ((EditText) VerifyPhoneActivity.this.findCachedViewById(R.id.otp_Box_1)).setText(String.valueOf(code.charAt(0)));
                ((EditText) VerifyPhoneActivity.this.findCachedViewById(R.id.otp_Box_2)).setText(String.valueOf(code.charAt(1)));
                ((EditText) VerifyPhoneActivity.this.findCachedViewById(R.id.otp_Box_3)).setText(String.valueOf(code.charAt(2)));
                ((EditText) VerifyPhoneActivity.this.findCachedViewById(R.id.otp_Box_4)).setText(String.valueOf(code.charAt(3)));
                ((EditText) VerifyPhoneActivity.this.findCachedViewById(R.id.otp_Box_5)).setText(String.valueOf(code.charAt(4)));
                ((EditText) VerifyPhoneActivity.this.findCachedViewById(R.id.otp_Box_6)).setText(String.valueOf(code.charAt(5)));
            }

        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            Log.i("show1", e.getMessage());
            // Shows Firebase's own message in the error label; any edit in an OTP box hides the
            // label again.
            TextView errorView = (TextView) VerifyPhoneActivity.this.findCachedViewById(R.id.errorotp);
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(e.getMessage());
        }
    };

    private final void sendOtp(String mobileNumber) {
        try {
            // Firebase gets a 60-second timeout and the main-thread executor, and results come
            // back through phoneCallbacks rather than a return value. The country code is fixed,
            // so mobileNumber must be the local part only; a ten-digit number N is requested as
            // "+91N".
            PhoneAuthProvider.getInstance().verifyPhoneNumber("+91" + mobileNumber, 60L, TimeUnit.SECONDS, TaskExecutors.MAIN_THREAD, this.phoneCallbacks);
            Log.i("show1 sendCode", "+91" + mobileNumber);
        } catch (Exception e) {
            Log.e("show1", e.getMessage());
        }

        Log.i("show1 send otp", "send otp");
    }

    /**
     * Signs in to Firebase with the credential and, once the task completes, dismisses the
     * progress dialog that the sixth box's watcher opened. That dialog must exist before this
     * call, or requireNonNull throws inside the listener.
     */
    private final void signInWithCredential(PhoneAuthCredential credential) {
        FirebaseAuth auth = this.firebaseAuth;
        Objects.requireNonNull(auth);
        // Passing the activity scopes the listener to its lifecycle, so the callback is dropped if
        // the activity stops before the task completes.
        auth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public final void onComplete(Task<AuthResult> task) {
                ProgressDialog dialog = VerifyPhoneActivity.this.getProgressDialog();
                Objects.requireNonNull(dialog);
                dialog.dismiss();
                String message;
                if (task.isSuccessful()) {
                    FirebaseAuth currentAuth = VerifyPhoneActivity.this.getFirebaseAuth();
                    Objects.requireNonNull(currentAuth);
                    // The Firebase session is dropped straight away; from here on the result
                    // depends only on the server call chosen below.
                    currentAuth.signOut();
                    if ("PARENT".equals(VerifyPhoneActivity.this.getUserType())) {
                        VerifyPhoneActivity.this.registerParent();
                    } else {
                        VerifyPhoneActivity.this.loginWithOtpDevice();
                    }

                    // message only reaches the log; "call" marks that a server call was started.
                    message = "call";
                } else {
                    // Both failure texts go only to the log. The on-screen label shows the same
                    // prompt in either case.
                    if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                        message = "Invalid code entered...";
                    } else {
                        message = "Somthing is wrong, we will fix it soon...";
                    }

                    TextView errorView = (TextView) VerifyPhoneActivity.this.findCachedViewById(R.id.errorotp);
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setText("Enter valid OTP");
                }

                Log.i("show1", message);
            }
        });
    }

    /**
     * Builds a credential from the stored verificationId and the entered code, then signs in with
     * it. A null verificationId, or any exception from getCredential, lands in the catch block.
     * There the progress dialog is dismissed so the boxes can be edited again, and no error text
     * is shown.
     */
    private final void verifyOtpCode(String code) {
        try {
            String id = this.verificationId;
            Objects.requireNonNull(id);
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(id, code);
            this.signInWithCredential(credential);
        } catch (Exception e) {
            e.printStackTrace();
            ProgressDialog dialog = this.progressDialog;
            Objects.requireNonNull(dialog);
            dialog.dismiss();
        }

    }


    public final void setEnteredOtp(String otp) {

    }

    public final void onForceResendingToken(PhoneAuthProvider.ForceResendingToken token) {
    }

    public final void onBackspacePressed(int index) {

    }

    /**
     * POSTs the mobile number to getLoginByOtpDevicev2 under the base URL from R.string.url. A
     * good reply is parsed into the user fields, saved to TeacherPreferences and DatabaseHelper,
     * and then login_pin is started. A Volley error, or a reply that fails to parse, shows an
     * indefinite Snackbar whose Retry runs this method again with a fresh request.
     */
    public final void loginWithOtpDevice() {
        String url = getResources().getString(R.string.url) + "login/getLoginByOtpDevicev2";

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public final void onResponse(String response) {
                try {
                    try {
                        // The reply must be a JSON array of user objects. Each object needs every
                        // key read below, or getString throws JSONException and the Retry Snackbar
                        // is shown.
                        JSONArray jsonArray = new JSONArray(response);
                        int length = jsonArray.length();

                        // Each object overwrites the same fields, so with several objects the last
                        // one wins. An empty array sets nothing, and the code still goes on to
                        // save whatever the fields already held.
                        for (int index = 0; index < length; ++index) {
                            JSONObject jsonObject = jsonArray.getJSONObject(index);
                            setUserName(VerifyPhoneActivity.this, jsonObject.getString("user_name"));
                            setUserEmail(VerifyPhoneActivity.this, jsonObject.getString("user_email"));
                            setJsonUserType(VerifyPhoneActivity.this, jsonObject.getString("user_type"));
                            setUserMobile(VerifyPhoneActivity.this, jsonObject.getString("user_mobile"));
                            setSlUser(VerifyPhoneActivity.this, jsonObject.getString("sl_user"));
                            setHashString(VerifyPhoneActivity.this, jsonObject.getString("hash_string"));
                            setInstituteDatabase(VerifyPhoneActivity.this, jsonObject.getString("institute_database"));
                            setInstituteId(VerifyPhoneActivity.this, jsonObject.getString("institute_id"));
                            setInstituteName(VerifyPhoneActivity.this, jsonObject.getString("institute_name"));
                            VerifyPhoneActivity.this.setPermission(jsonObject.getString("permission"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // not the user's details: nothing is saved, and the login can be tried again
                        setErrorMessage("Parsing error!");
                        Snackbar s = Snackbar.make(VerifyPhoneActivity.this.getRootLayout(), VerifyPhoneActivity.this.getErrorMessage(), Snackbar.LENGTH_INDEFINITE);
                        s.setAction("Retry", new View.OnClickListener() {
                            @Override
                            public final void onClick(View it) {
                                VerifyPhoneActivity.this.loginWithOtpDevice();
                            }
                        });
                        s.show();
                        return;
                    }

                    TeacherPreferences preferences = new TeacherPreferences(VerifyPhoneActivity.this);
                    // Any failure in this block, such as a null or non-array permission, is only
                    // logged; setMenuNames is then not called, and saving the user details
                    // continues.
                    try {
                        // the permission JSON lists the menus; they are stored comma-separated
                        JSONArray menuArray = new JSONArray(VerifyPhoneActivity.this.getPermission());
                        int length = menuArray.length();
                        String[] menuNames = new String[length];
                        int count = menuArray.length();
                        for (int index = 0; index < count; ++index) {
                            menuNames[index] = menuArray.getJSONObject(index).getString("menu_name");
                        }

                        StringBuilder sb = new StringBuilder();
                        // Every name is followed by a comma, so the permission value
                        // [{"menu_name":"A"},{"menu_name":"B"}] is stored as "A,B," with a
                        // trailing comma.
                        for (int index = 0; index < length; ++index) {
                            sb.append(menuNames[index]);
                            sb.append(",");
                        }
                        preferences.setMenuNames(sb.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The same nine values go to preferences and to the database. The type saved
                    // is the server's jsonUserType, not the intent's userType.
                    preferences.saveUserDetails(getUserName(VerifyPhoneActivity.this), getUserEmail(VerifyPhoneActivity.this), getUserMobile(VerifyPhoneActivity.this), getSlUser(VerifyPhoneActivity.this), getHashString(VerifyPhoneActivity.this), getInstituteDatabase(VerifyPhoneActivity.this), getInstituteId(VerifyPhoneActivity.this), getInstituteName(VerifyPhoneActivity.this), getJsonUserType(VerifyPhoneActivity.this));
                    DatabaseHelper helper = getDatabaseHelper();
                    Objects.requireNonNull(helper);
                    // The row id returned by insertUser is stored in preferences as the user id,
                    // in decimal string form.
                    long id = helper.insertUser(getUserName(VerifyPhoneActivity.this), getUserEmail(VerifyPhoneActivity.this), getUserMobile(VerifyPhoneActivity.this), getSlUser(VerifyPhoneActivity.this), getHashString(VerifyPhoneActivity.this), getInstituteDatabase(VerifyPhoneActivity.this), getInstituteId(VerifyPhoneActivity.this), getInstituteName(VerifyPhoneActivity.this), getJsonUserType(VerifyPhoneActivity.this));
                    Log.i("show1", String.valueOf(id));
                    preferences.setUserId(String.valueOf(id));
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // Both success paths pass the same four extras to login_pin, with pintype
                    // always "0".
                    bundle.putString("user_type", getUserType());
                    bundle.putString("mobile_number", getMobileNumber());
                    bundle.putString("parenttype", getParentType());
                    bundle.putString("pintype", "0");
                    intent.putExtras(bundle);
                    intent.setClass(VerifyPhoneActivity.this, login_pin.class);
                    VerifyPhoneActivity.this.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
                // requireNonNull needs the dialog to exist. That holds on the path from
                // signInWithCredential, which has already dismissed it once.
                ProgressDialog dialog = VerifyPhoneActivity.this.getProgressDialog();
                Objects.requireNonNull(dialog);
                dialog.dismiss();
                Toast toast = Toast.makeText(VerifyPhoneActivity.this.getApplicationContext(), "Try Again", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
                // The types are checked in order and the first match picks the text. An error of
                // none of these types leaves errorMessage at its earlier value, and requireNonNull
                // below throws if it was never set.
                if ((error instanceof NetworkError)) {
                    setErrorMessage("Cannot connect to Internet...");
                } else if ((error instanceof ServerError)) {
                    setErrorMessage("The server could not be found.");
                } else if ((error instanceof AuthFailureError)) {
                    setErrorMessage("Cannot connect to Internet...");
                } else if ((error instanceof ParseError)) {
                    setErrorMessage("Parsing error!");
                } else if ((error instanceof NoConnectionError)) {
                    setErrorMessage("Cannot connect to Internet...");
                } else if ((error instanceof TimeoutError)) {
                    setErrorMessage("Connection TimeOut!");
                }

                ConstraintLayout layout = VerifyPhoneActivity.this.getRootLayout();
                Objects.requireNonNull(layout);
                String message = VerifyPhoneActivity.this.getErrorMessage();
                Objects.requireNonNull(message);
                Snackbar s = Snackbar.make(layout, message, Snackbar.LENGTH_INDEFINITE);
                // Retry builds and queues a new request. Because the Snackbar is indefinite, it
                // stays on screen until Retry is tapped or it is swiped away.
                s.setAction("Retry", new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        VerifyPhoneActivity.this.loginWithOtpDevice();
                    }
                });
                s.show();
            }
        };
        // Volley calls getParams when it builds the POST form body, so the mobile number and the
        // api_key from TeacherPreferences are read at send time, again on each retry.
        Request<String> request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                TeacherPreferences sp = new TeacherPreferences(VerifyPhoneActivity.this);
                map.put("country_code", "+91");
                String mobile = VerifyPhoneActivity.this.getMobileNumber();
                Objects.requireNonNull(mobile);
                map.put("username", mobile);
                String apiKey = sp.getApi1();
                map.put("api_key", apiKey);
                return map;
            }
        };
        // The first attempt times out after 5 seconds, and one retry is allowed. Volley grows the
        // timeout by the 1.0 multiplier, so the retry waits 10 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0F));
        RequestQueue queue = this.requestQueue;
        Objects.requireNonNull(queue);
        queue.add(request);
    }

    /**
     * POSTs the mobile number to parentRegisterSuccess. A reply carrying last_id is stored with
     * setLastId and login_pin is opened; a Volley error shows an indefinite Snackbar whose Retry
     * calls this method again.
     */
    public final void registerParent() {
        String url = getResources().getString(R.string.url) + "register/parentRegisterSuccess";

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public final void onResponse(String response) {
                try {
                    Log.i("show1", response);
                    try {
                        // A reply that is not a JSON object, or lacks last_id, is only logged: no
                        // message appears and the screen stays as it is.
                        JSONObject jsonObject = new JSONObject(response);
                        String last_id = jsonObject.getString("last_id");
                        TeacherPreferences sharedPreference = new TeacherPreferences(VerifyPhoneActivity.this);
                        sharedPreference.setLastId(last_id);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("user_type", getUserType());
                        bundle.putString("mobile_number", getMobileNumber());
                        bundle.putString("parenttype", getParentType());
                        bundle.putString("pintype", "0");
                        intent.putExtras(bundle);
                        intent.setClass(VerifyPhoneActivity.this, login_pin.class);
                        VerifyPhoneActivity.this.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Unlike the login path, this listener leaves the progress dialog alone;
        // signInWithCredential dismissed it before this call was made.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
                Toast toast = Toast.makeText(VerifyPhoneActivity.this.getApplicationContext(), "Try Again", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
                // Same mapping as in the login path: the first matching type sets the text, and
                // other types keep the earlier message.
                if ((error instanceof NetworkError)) {
                    setErrorMessage("Cannot connect to Internet...");
                } else if ((error instanceof ServerError)) {
                    setErrorMessage("The server could not be found.");
                } else if ((error instanceof AuthFailureError)) {
                    setErrorMessage("Cannot connect to Internet...");
                } else if ((error instanceof ParseError)) {
                    setErrorMessage("Parsing error!");
                } else if ((error instanceof NoConnectionError)) {
                    setErrorMessage("Cannot connect to Internet...");
                } else if ((error instanceof TimeoutError)) {
                    setErrorMessage("Connection TimeOut!");
                }

                ConstraintLayout layout = VerifyPhoneActivity.this.getRootLayout();
                Objects.requireNonNull(layout);
                String message = VerifyPhoneActivity.this.getErrorMessage();
                Objects.requireNonNull(message);
                Snackbar s = Snackbar.make(layout, message, Snackbar.LENGTH_INDEFINITE);
                s.setAction("Retry", new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        VerifyPhoneActivity.this.registerParent();
                    }
                });
                s.show();
            }
        };
        Request<String> stringRequest = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                // Here the number goes under mobile_no, whereas the login call sends it as
                // username.
                Map<String, String> map = new HashMap<>();
                TeacherPreferences sharedPref = new TeacherPreferences(VerifyPhoneActivity.this);
                map.put("country_code", "+91");
                String value = getMobileNumber();
                Objects.requireNonNull(value);
                map.put("mobile_no", value);
                value = sharedPref.getApi1();
                map.put("api_key", value);
                return map;
            }
        };
        // Same policy as the login request: a 5-second first attempt and one retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0F));
        RequestQueue queue = this.requestQueue;
        Objects.requireNonNull(queue);
        queue.add(stringRequest);
    }

    /**
     * Looks a view up once and keeps it in viewCache keyed by the boxed id, so the many calls from
     * the watchers and timers avoid repeated findViewById walks. A null lookup is stored too, but
     * get then returns null, so the lookup is simply repeated next time. It works only after
     * setContentView, and views stay cached for the life of this instance.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }


    /**
     * Order matters here. The layout must be set before any view lookup, and firebaseAuth,
     * databaseHelper and requestQueue must exist before a server call can start. The intent must
     * carry extras, or requireNonNull throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone);
        this.rootLayout = (ConstraintLayout) findViewById(R.id.constraintLayout);
        this.firebaseAuth = FirebaseAuth.getInstance();
        this.databaseHelper = new DatabaseHelper(this);
        this.getWindow().setBackgroundDrawableResource(R.color.button_bg);
        // Translucent status and navigation bars are requested only on API 19 and up, where those
        // window flags exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // First minute after the code is sent: it ticks every second to show the remaining time,
        // and onFinish performs the one automatic resend.
        CountDownTimer timer = new CountDownTimer(60000L, 1000L) {
            @Override
            public void onFinish() {
                // resend the code once the first minute is over
                PhoneAuthProvider.getInstance().verifyPhoneNumber("+91" + getMobileNumber(), 60L, TimeUnit.SECONDS, TaskExecutors.MAIN_THREAD, getPhoneCallbacks(VerifyPhoneActivity.this));
                // The second one-minute countdown only refreshes the text. Its empty onFinish
                // means the timers trigger no further resend.
                CountDownTimer resendTimer = new CountDownTimer(60000L, 1000L) {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        TextView timerText = (TextView) findCachedViewById(R.id.otpTimerText);
                        Objects.requireNonNull(timerText);
                        String format = getTimerFormat(VerifyPhoneActivity.this);
                        long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                        // Subtracting whole hours keeps minutes below 60, and subtracting whole
                        // minutes leaves just the seconds. For 45000 ms this gives minutes 0 and
                        // seconds 45, shown as "00:45"; within these 60-second timers the hour
                        // part is always 0.
                        Object[] args = new Object[]{TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(hours), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))};
                        // Arrays.copyOf makes a same-length copy, so String.format receives the
                        // two values unchanged as its varargs.
                        String time = String.format(format, Arrays.copyOf(args, args.length));
                        timerText.setText("Don't get OTP ? Resend OTP in " + time + " se");
                    }
                };
                resendTimer.start();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                TextView timerText = (TextView) findCachedViewById(R.id.otpTimerText);
                Objects.requireNonNull(timerText);
                String format = getTimerFormat(VerifyPhoneActivity.this);
                long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                // Same arithmetic as the resend countdown; the first tick arrives at about 60000
                // ms left and shows close to "01:00".
                Object[] args = new Object[]{TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(hours), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))};
                String time = String.format(format, Arrays.copyOf(args, args.length));
                timerText.setText("Don't get OTP ? Resend OTP in " + time + " se");
            }
        };
        timer.start();
        // Created here rather than at field initialisation because Volley needs a Context; both
        // server calls require it.
        this.requestQueue = Volley.newRequestQueue(this);
        // Focus starts in the first box so typing fills the boxes from the left.
        this.findCachedViewById(R.id.otp_Box_1).requestFocus();
        Bundle extras = new Bundle();
        Intent intent = this.getIntent();
        extras = intent.getExtras();
        Objects.requireNonNull(extras);
        // The number is used without checks. If the extra is missing, String.valueOf below turns
        // null into the text "null" for the Firebase request.
        this.mobileNumber = extras.getString("mobile_number");
        this.userType = extras.getString("user_type");
        this.parentType = extras.getString("parenttype");
        if ("PARENT".equals(this.userType)) {
            extras.getString("user_sl");
        }

        // Sending starts only after mobileNumber is read. The first timer, started above, is
        // already counting its minute.
        this.sendOtp(String.valueOf(this.mobileNumber));
        ((EditText) this.findCachedViewById(R.id.otp_Box_1)).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides the error label. Once box 1 holds one character, focus moves to
                // box 2, so digits can be typed one after another.
                TextView box = (TextView) findCachedViewById(R.id.errorotp);
                box.setVisibility(View.GONE);
                box = (TextView) findCachedViewById(R.id.otp_Box_1);
                if (box.getText().length() == 1) {
                    View errorView = findViewById(R.id.errorotp);
                    errorView.setVisibility(View.GONE);
                    findCachedViewById(R.id.otp_Box_2).requestFocus();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        ((EditText) this.findCachedViewById(R.id.otp_Box_2)).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Boxes 2 to 5 follow the same pattern: hide the error, then move focus to the
                // next box once this one holds one character.
                TextView box = (TextView) findCachedViewById(R.id.errorotp);
                box.setVisibility(View.GONE);
                box = (TextView) findCachedViewById(R.id.otp_Box_2);
                if (box.getText().length() == 1) {
                    findCachedViewById(R.id.otp_Box_3).requestFocus();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                VerifyPhoneActivity.this.findCachedViewById(R.id.otp_Box_1).requestFocus();
            }

        });
        ((EditText) this.findCachedViewById(R.id.otp_Box_3)).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                TextView box = (TextView) findCachedViewById(R.id.errorotp);
                box.setVisibility(View.GONE);
                box = (TextView) findCachedViewById(R.id.otp_Box_3);
                if (box.getText().length() == 1) {
                    findCachedViewById(R.id.otp_Box_4).requestFocus();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                VerifyPhoneActivity.this.findCachedViewById(R.id.otp_Box_2).requestFocus();
            }
        });
        ((EditText) this.findCachedViewById(R.id.otp_Box_4)).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                TextView box = (TextView) findCachedViewById(R.id.errorotp);
                box.setVisibility(View.GONE);
                box = (TextView) findCachedViewById(R.id.otp_Box_4);
                if (box.getText().length() == 1) {
                    findCachedViewById(R.id.otp_Box_5).requestFocus();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                VerifyPhoneActivity.this.findCachedViewById(R.id.otp_Box_3).requestFocus();
            }
        });
        ((EditText) this.findCachedViewById(R.id.otp_Box_5)).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                TextView box = (TextView) findCachedViewById(R.id.errorotp);
                box.setVisibility(View.GONE);
                box = (TextView) findCachedViewById(R.id.otp_Box_5);
                if (box.getText().length() == 1) {
                    findCachedViewById(R.id.otp_Box_6).requestFocus();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                VerifyPhoneActivity.this.findCachedViewById(R.id.otp_Box_4).requestFocus();
            }
        });
        ((EditText) this.findCachedViewById(R.id.otp_Box_6)).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Box 6 triggers submission. Each edit here rechecks all six boxes, whether the
                // text was typed or filled in by onVerificationCompleted.
                TextView box = (TextView) findCachedViewById(R.id.errorotp);
                box.setVisibility(View.GONE);
                // verify only once all six boxes hold a digit
                box = (TextView) findCachedViewById(R.id.otp_Box_4);
                if (box.getText().length() == 1) {
                    box = (TextView) findCachedViewById(R.id.otp_Box_1);
                    if (box.getText().length() == 1) {
                        box = (TextView) findCachedViewById(R.id.otp_Box_2);
                        if (box.getText().length() == 1) {
                            box = (TextView) findCachedViewById(R.id.otp_Box_3);
                            if (box.getText().length() == 1) {
                                box = (TextView) findCachedViewById(R.id.otp_Box_5);
                                if (box.getText().length() == 1) {
                                    box = (TextView) findCachedViewById(R.id.otp_Box_6);
                                    if (box.getText().length() == 1) {
                                        setEnteredOtp((new StringBuilder(((EditText) VerifyPhoneActivity.this.findCachedViewById(R.id.otp_Box_1)).getText().toString())).append(((EditText) VerifyPhoneActivity.this.findCachedViewById(R.id.otp_Box_2)).getText().toString()).append(((EditText) VerifyPhoneActivity.this.findCachedViewById(R.id.otp_Box_3)).getText().toString()).append(((EditText) VerifyPhoneActivity.this.findCachedViewById(R.id.otp_Box_4)).getText().toString()).toString());
                                        // The dialog must be shown before submitting, because
                                        // signInWithCredential and verifyOtpCode both dismiss it.
                                        setProgressDialog(ProgressDialog.show(VerifyPhoneActivity.this, "Verification your OTP", "Please wait", true));
                                        // The six box texts are joined in order, so boxes holding
                                        // 1, 2, 3, 4, 5 and 6 submit "123456".
                                        submitOtp(VerifyPhoneActivity.this, (new StringBuilder(((EditText) VerifyPhoneActivity.this.findCachedViewById(R.id.otp_Box_1)).getText().toString())).append(((EditText) VerifyPhoneActivity.this.findCachedViewById(R.id.otp_Box_2)).getText().toString()).append(((EditText) VerifyPhoneActivity.this.findCachedViewById(R.id.otp_Box_3)).getText().toString()).append(((EditText) VerifyPhoneActivity.this.findCachedViewById(R.id.otp_Box_4)).getText().toString()).append(((EditText) VerifyPhoneActivity.this.findCachedViewById(R.id.otp_Box_5)).getText().toString()).append(((EditText) VerifyPhoneActivity.this.findCachedViewById(R.id.otp_Box_6)).getText().toString()).toString());
                                    }
                                }
                            }
                        }
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Backspace in box 6 moves focus to box 5. Returning false leaves the key to the EditText,
        // so the deletion still happens; the listener runs for both the down and the up event.
        this.findCachedViewById(R.id.otp_Box_6).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public final boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    onBackspacePressed(1);
                    findCachedViewById(R.id.otp_Box_5).requestFocus();
                }

                return false;
            }

        });
        // Keeps the resend button disabled, grey and counting down for one minute, then restores
        // its colour, sets its label and enables it. Every step is skipped while getResendButton
        // returns null.
        CountDownTimer buttonTimer = new CountDownTimer(60000L, 1000L) {

            @Override
            @SuppressLint({"SetTextI18n"})
            public void onTick(long millisUntilFinished) {
                Button button = getResendButton();
                if (button != null) {
                    button.setEnabled(false);
                }

                button = getResendButton();
                if (button != null) {
                    button.setTextColor(Color.parseColor("#666666"));
                }

                button = getResendButton();
                if (button != null) {
                    // Same minute and second arithmetic as the text timers, for example 45000 ms
                    // shown as "Resend otp in 00:45".
                    Object[] args = new Object[]{TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))};
                    button.setText("Resend otp in " + String.format(getTimerFormat(VerifyPhoneActivity.this), Arrays.copyOf(args, args.length)));
                }

            }

            @Override
            @SuppressLint({"SetTextI18n"})
            public void onFinish() {
                Button button = getResendButton();
                if (button != null) {
                    button.setTextColor(Color.parseColor("#6A85AE"));
                }

                button = getResendButton();
                if (button != null) {
                    button.setText("Resend otp");
                }

                button = getResendButton();
                if (button != null) {
                    button.setEnabled(true);
                }

            }
        };
        buttonTimer.start();
    }
}
