/*
 * Screen for creating a new user: it collects a name, email, mobile number, a password with its
 * confirmation and a user type, checks them, and posts them with the stored teacher session values
 * to the server. Text watchers and the spinner listener keep three int flags (passwordStrengthOk,
 * passwordsMatch, userTypeSelected) at 0 or 1 as the user edits. The submit handler runs its own
 * field checks, then reads those flags before calling submitNewUser. submitNewUser queues a Volley
 * POST: a saved or existing-user reply clears the form, and a network error offers a retry. Views
 * are found through a per-activity cache keyed by id.
 */
package com.bralavo.progati.login;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bralavo.android.login.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

public final class NewUserCreate extends AppCompatActivity {
    /**
     * Maps a view id to the view found for it; it is created on the first call to
     * _$_findCachedViewById.
     */
    private HashMap _$_findViewCache;
    /**
     * Spinner text of the last real user type chosen. It is null until one is picked, and picking
     * the placeholder again does not clear it.
     */
    private String userType;
    /**
     * 1 only after evaluatePasswordStrength rated the current password High. It starts at 0, so
     * submit fails until a password has been typed.
     */
    private int passwordStrengthOk;
    /**
     * 1 when the new and confirm password texts are equal. The watchers on both fields set it, and
     * it starts at 0.
     */
    private int passwordsMatch;
    /**
     * 1 while the spinner shows a real type (position 1 or later) and 0 on the placeholder. Submit
     * needs it to be 1.
     */
    private int userTypeSelected;

    /**
     * Builds and queues the create-user request without validating anything. The submit button
     * calls it only after its checks pass, and the Retry action calls it directly.
     */
    public final void submitNewUser() {
        // A new request queue is created on every call, including each Retry.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // The endpoint is the url string resource followed directly by this path, with no
        // separator added here.
        String str = getResources().getString(R.string.url) + "createNewUser/submitNewUser";
        // A POST, so the map from getParams is sent as the form body.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, str, new Response.Listener<String>() {
            @Override
            public final void onResponse(String str) {
                Toast toast;
                // A body that neither saved the user (res 1) nor names an existing user is a
                // failure: it is reported and the form keeps its input for another try. Otherwise
                // the form is cleared and its errors removed before the body is inspected.
                Log.i("show1", str);
                if (!str.contains("\"res\":1") && !"{\"res\":0,\"exist\":1}".equals(str)) {
                    toast = Toast.makeText(NewUserCreate.this.getApplicationContext(), "User Not Saved", Toast.LENGTH_LONG);
                    // Gravity 49 is Gravity.TOP (48) plus CENTER_HORIZONTAL (1), so this toast and
                    // the others here show at the top centre.
                    toast.setGravity(49, 0, 0);
                    toast.show();
                    return;
                }
                ((EditText) NewUserCreate.this._$_findCachedViewById(R.id.userNameText)).setText("");
                ((EditText) NewUserCreate.this._$_findCachedViewById(R.id.userEmailId)).setText("");
                ((EditText) NewUserCreate.this._$_findCachedViewById(R.id.userMobileNumber)).setText("");
                ((EditText) NewUserCreate.this._$_findCachedViewById(R.id.newPasswordText)).setText("");
                ((EditText) NewUserCreate.this._$_findCachedViewById(R.id.confirmPasswordText)).setText("");
                ((Spinner) NewUserCreate.this._$_findCachedViewById(R.id.user_type_spinner)).setSelection(0);
                ((EditText) NewUserCreate.this._$_findCachedViewById(R.id.userNameText)).requestFocus();
                ((TextInputLayout) NewUserCreate.this._$_findCachedViewById(R.id.confirmPassword)).setError((CharSequence) null);
                // Clearing the new password runs its watcher, and the empty-text branch of
                // evaluatePasswordStrength sets an error on this layout. The errors are therefore
                // cleared after the fields, not before. Setting the spinner back to 0 also makes
                // its listener set userTypeSelected to 0.
                TextInputLayout textInputLayout = (TextInputLayout) NewUserCreate.this._$_findCachedViewById(R.id.newPassword);
                textInputLayout.setError((CharSequence) null);
                // Only this exact body, with no extra whitespace or reordered keys, counts as an
                // existing user. Every other body left here holds res 1 and is reported as saved.
                if ("{\"res\":0,\"exist\":1}".equals(str)) {
                    String toastText = "User Already Exist";
                    toast = Toast.makeText(NewUserCreate.this.getApplicationContext(), toastText, Toast.LENGTH_LONG);
                    toast.setGravity(49, 0, 0);
                    toast.show();
                } else {
                    // Duration 0 is Toast.LENGTH_SHORT, as in the other toasts here that pass 0.
                    toast = Toast.makeText(NewUserCreate.this.getApplicationContext(), "Successfully! Save", 0);
                    toast.setGravity(49, 0, 0);
                    toast.show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
                // Every Volley error, including a server error status or a timeout, shows this
                // same message. With LENGTH_INDEFINITE the bar stays until it is
                // dismissed or Retry is tapped.
                Snackbar snackbar = Snackbar.make((ConstraintLayout) NewUserCreate.this._$_findCachedViewById(R.id.rootLayout), "No network connection", Snackbar.LENGTH_INDEFINITE);
                // Retry sends whatever the form holds at that moment and skips the submit checks.
                snackbar.setAction("Retry", new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        NewUserCreate.this.submitNewUser();
                    }
                });
                snackbar.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body. The form and preferences
                // are therefore read at send time, not when submitNewUser ran.
                HashMap hashMap = new HashMap();
                // The stored teacher session supplies the account, database, hash and api key
                // values sent with every request.
                TeacherPreferences teacherPreferences = new TeacherPreferences(NewUserCreate.this);
                String slUser = teacherPreferences.getTeacherSlUser();
                hashMap.put("user_sl", slUser);
                String instituteDatabase = teacherPreferences.getTeacherinstitute_database();
                hashMap.put("user_db", instituteDatabase);
                String hashString = teacherPreferences.getTeacherHashString();
                hashMap.put("hash_string", hashString);
                String api1 = teacherPreferences.getApi1();
                hashMap.put("api_key", api1);
                EditText editText = (EditText) NewUserCreate.this._$_findCachedViewById(R.id.userNameText);
                hashMap.put("user_name", editText.getText().toString());
                EditText editText2 = (EditText) NewUserCreate.this._$_findCachedViewById(R.id.userEmailId);
                hashMap.put("user_email", editText2.getText().toString());
                EditText editText3 = (EditText) NewUserCreate.this._$_findCachedViewById(R.id.userMobileNumber);
                hashMap.put("user_mobile", editText3.getText().toString());
                EditText editText4 = (EditText) NewUserCreate.this._$_findCachedViewById(R.id.newPasswordText);
                hashMap.put("new_password", editText4.getText().toString());
                String userType = NewUserCreate.this.getUserType();
                // Throws NullPointerException if no type was ever chosen. The submit button gets
                // here only when userTypeSelected is 1, which the spinner sets just after
                // setUserType. A Retry after a reset still sends the last type chosen.
                Objects.requireNonNull(userType);
                hashMap.put("user_type", userType);
                // The same database preference is sent under both user_db and institute_database.
                String instituteDatabase2 = teacherPreferences.getTeacherinstitute_database();
                hashMap.put("institute_database", instituteDatabase2);
                String instituteId = teacherPreferences.getTeacherinstitute_id();
                hashMap.put("institute_id", instituteId);
                return hashMap;
            }
        };
        // Volley performs the request off the main thread and calls the listeners above back on
        // the main thread.
        requestQueue.add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-out animation pair after the base back handling.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Every view lookup below needs this layout to be set first.
        setContentView(R.layout.activity_new_user_create);
        ((LinearLayout) _$_findCachedViewById(R.id.resetButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Reset asks for confirmation before clearing anything.
                AlertDialog alertDialog = new AlertDialog.Builder(NewUserCreate.this).create();
                alertDialog.setTitle("Reset");
                alertDialog.setMessage("OK button click to reset your data");
                // Back presses and outside taps do not close the dialog, so it ends only through
                // one of its two buttons.
                alertDialog.setCancelable(false);
                // BUTTON_NEGATIVE carries "OK" and performs the reset, and BUTTON_POSITIVE
                // carries "CANCEL" and does nothing. Clearing fires the
                // watchers in field order. The empty new password sets passwordStrengthOk to 0.
                // The confirm watcher then compares two empty strings and sets passwordsMatch
                // to 1.
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        ((EditText) NewUserCreate.this._$_findCachedViewById(R.id.userNameText)).setText("");
                        ((EditText) NewUserCreate.this._$_findCachedViewById(R.id.userEmailId)).setText("");
                        ((EditText) NewUserCreate.this._$_findCachedViewById(R.id.userMobileNumber)).setText("");
                        ((EditText) NewUserCreate.this._$_findCachedViewById(R.id.newPasswordText)).setText("");
                        ((EditText) NewUserCreate.this._$_findCachedViewById(R.id.confirmPasswordText)).setText("");
                        ((Spinner) NewUserCreate.this._$_findCachedViewById(R.id.user_type_spinner)).setSelection(0);
                        ((EditText) NewUserCreate.this._$_findCachedViewById(R.id.userNameText)).requestFocus();
                        ((TextInputLayout) NewUserCreate.this._$_findCachedViewById(R.id.confirmPassword)).setError((CharSequence) null);
                        // The empty-password branch of evaluatePasswordStrength, and possibly the
                        // focus listener, set an error on this layout while the fields are
                        // cleared. Clearing it last removes that error.
                        TextInputLayout textInputLayout = (TextInputLayout) NewUserCreate.this._$_findCachedViewById(R.id.newPassword);
                        textInputLayout.setError((CharSequence) null);
                    }
                });
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                    }
                });
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                alertDialog.show();
            }
        });
        ((EditText) _$_findCachedViewById(R.id.newPasswordText)).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                // Runs on both gaining and losing focus. It only sets the length error for text
                // under 8 characters and never clears it; evaluatePasswordStrength and the reset
                // paths do that.
                EditText editText = (EditText) NewUserCreate.this._$_findCachedViewById(R.id.newPasswordText);
                if (editText.getText().length() < 8) {
                    TextInputLayout textInputLayout = (TextInputLayout) NewUserCreate.this._$_findCachedViewById(R.id.newPassword);
                    textInputLayout.setError("Use 8 or more characters with a mix of letters, numbers & symbols");
                }
            }
        });
        ((EditText) _$_findCachedViewById(R.id.newPasswordText)).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Rates the new text first, then compares it with the confirm field. This keeps
                // passwordsMatch right when the first password is edited after the confirm one.
                // The confirm field's error text is not changed here.
                NewUserCreate.this.evaluatePasswordStrength(editable.toString());
                NewUserCreate.this.passwordsMatch = editable.toString().equals(((EditText) NewUserCreate.this._$_findCachedViewById(R.id.confirmPasswordText)).getText().toString()) ? 1 : 0;
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
        ((EditText) _$_findCachedViewById(R.id.confirmPasswordText)).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Edits to either password field update passwordsMatch. Two empty fields count as
                // matching.
                if (((EditText) NewUserCreate.this._$_findCachedViewById(R.id.newPasswordText)).getText().toString().equals(((EditText) NewUserCreate.this._$_findCachedViewById(R.id.confirmPasswordText)).getText().toString())) {
                    ((TextInputLayout) NewUserCreate.this._$_findCachedViewById(R.id.confirmPassword)).setError((CharSequence) null);
                    NewUserCreate.this.passwordsMatch = 1;
                    return;
                }
                ((TextInputLayout) NewUserCreate.this._$_findCachedViewById(R.id.confirmPassword)).setError("Passwords do not match");
                NewUserCreate.this.passwordsMatch = 0;
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
        Spinner spinner = (Spinner) _$_findCachedViewById(R.id.user_type_spinner);
        // The listener runs whenever the selection changes, including after setSelection(0) in the
        // reset and save paths when another item was showing.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Object itemAtPosition = parent.getItemAtPosition(position);
                Spinner userTypeSpinner = (Spinner) NewUserCreate.this._$_findCachedViewById(R.id.user_type_spinner);
                // Position 0 is the placeholder entry, not a real user type
                if (userTypeSpinner.getSelectedItemPosition() < 1) {
                    // Only the flag is reset; userType keeps the last real choice.
                    NewUserCreate.this.setUserTypeSelected(0);
                } else {
                    // setUserType runs before setUserTypeSelected(1), so whenever the flag is 1 a
                    // type is already stored.
                    NewUserCreate.this.setUserType(itemAtPosition.toString());
                    Toast toast = Toast.makeText(NewUserCreate.this.getApplicationContext(), itemAtPosition.toString(), 0);
                    toast.setGravity(49, 0, 0);
                    toast.show();
                    NewUserCreate.this.setUserTypeSelected(1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ((EditText) _$_findCachedViewById(R.id.userNameText)).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit clears a name error left by a failed submit. The email and mobile
                // watchers below do the same for their layouts.
                TextInputLayout textInputLayout = (TextInputLayout) NewUserCreate.this._$_findCachedViewById(R.id.userName);
                textInputLayout.setError((CharSequence) null);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
        ((EditText) _$_findCachedViewById(R.id.userEmailId)).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                ((TextInputLayout) NewUserCreate.this._$_findCachedViewById(R.id.userEmail)).setError((CharSequence) null);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
        ((EditText) _$_findCachedViewById(R.id.userMobileNumber)).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                TextInputLayout textInputLayout = (TextInputLayout) NewUserCreate.this._$_findCachedViewById(R.id.userMobile);
                textInputLayout.setError((CharSequence) null);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
        ((ImageView) _$_findCachedViewById(R.id.backButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Calls the base implementation, bypassing this class's onBackPressed override
                NewUserCreate.super.onBackPressed();
                // Uses the same animation pair as onBackPressed.
                NewUserCreate.this.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });
        ((LinearLayout) _$_findCachedViewById(R.id.submitButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Id of the field that gets focus when validation fails
                int focusId = R.id.userNameText;
                // Checks run in form order and stop at the first failure: name, email presence,
                // email format, mobile presence, then the three flags. Failures before the flag
                // checks fall through to the final requestFocus on focusId. The flag failures and
                // the submit return early and handle focus themselves.
                TextInputLayout textInputLayout;
                String str;
                EditText editText = (EditText) NewUserCreate.this._$_findCachedViewById(focusId);
                // An empty name gets its error set here and its focus from the default focusId.
                if (editText.getText().length() == 0) {
                    Toast toast = Toast.makeText(NewUserCreate.this.getApplicationContext(), "Enter User Name", 0);
                    toast.setGravity(49, 0, 0);
                    toast.show();
                    textInputLayout = (TextInputLayout) NewUserCreate.this._$_findCachedViewById(R.id.userName);
                    str = "Enter Valid User Name";
                    textInputLayout.setError(str);
                } else {
                    // From here on focusId names the email field, so any email failure focuses it.
                    focusId = R.id.userEmailId;
                    EditText editText2 = (EditText) NewUserCreate.this._$_findCachedViewById(focusId);
                    // An empty email puts the error on the EditText itself, unlike the format
                    // failure, which puts it on the TextInputLayout.
                    if (editText2.getText().length() == 0) {
                        Toast toast = Toast.makeText(NewUserCreate.this.getApplicationContext(), "Enter Email ID", 0);
                        toast.setGravity(49, 0, 0);
                        toast.show();
                        ((EditText) NewUserCreate.this._$_findCachedViewById(focusId)).setError("Enter Valid Email ID");
                    } else {
                        EditText editText3 = (EditText) NewUserCreate.this._$_findCachedViewById(focusId);
                        if (editText3.getText().length() > 0) {
                            Pattern pattern = Patterns.EMAIL_ADDRESS;
                            EditText editText4 = (EditText) NewUserCreate.this._$_findCachedViewById(focusId);
                            if (pattern.matcher(editText4.getText().toString()).matches()) {
                                // From here on focusId names the mobile field.
                                focusId = R.id.userMobileNumber;
                                EditText editText5 = (EditText) NewUserCreate.this._$_findCachedViewById(focusId);
                                // The mobile number is only checked for being non-empty; it gets
                                // no format check.
                                if (editText5.getText().length() > 0) {
                                    // These flags hold what the watchers and spinner last
                                    // computed, so the texts are not checked again here. For
                                    // example, a 7-character password is rated Medium, keeps the
                                    // flag at 0 and gets the strength error below.
                                    if (NewUserCreate.this.getPasswordStrengthOk() == 1) {
                                        // On a mismatch, the confirm field shows the error and
                                        // focus goes to the new password's layout.
                                        if (NewUserCreate.this.getPasswordsMatch() == 1) {
                                            if (NewUserCreate.this.getUserTypeSelected() == 1) {
                                                NewUserCreate.this.submitNewUser();
                                                return;
                                            }
                                            Toast toast = Toast.makeText(NewUserCreate.this.getApplicationContext(), "Select User Type", 0);
                                            toast.setGravity(49, 0, 0);
                                            toast.show();
                                            return;
                                        }
                                        ((TextInputLayout) NewUserCreate.this._$_findCachedViewById(R.id.confirmPassword)).setError("Passwords do not match");
                                        ((TextInputLayout) NewUserCreate.this._$_findCachedViewById(R.id.newPassword)).requestFocus();
                                        return;
                                    }
                                    ((EditText) NewUserCreate.this._$_findCachedViewById(R.id.newPasswordText)).requestFocus();
                                    // A password not rated High gets focus and the length hint
                                    // error.
                                    TextInputLayout passwordLayout = (TextInputLayout) NewUserCreate.this._$_findCachedViewById(R.id.newPassword);
                                    passwordLayout.setError("Use 8 or more characters with a mix of letters, numbers & symbols");
                                    return;
                                }
                                str = "Enter Mobile Number";
                                Toast toast = Toast.makeText(NewUserCreate.this.getApplicationContext(), "Enter Mobile Number", 0);
                                toast.setGravity(49, 0, 0);
                                toast.show();
                                // A missing mobile number falls through to the shared setError
                                // below with this layout and str.
                                textInputLayout = (TextInputLayout) NewUserCreate.this._$_findCachedViewById(R.id.userMobile);
                            } else {
                                // A malformed email address gets its error on the email layout and
                                // focus on the email field.
                                textInputLayout = (TextInputLayout) NewUserCreate.this._$_findCachedViewById(R.id.userEmail);
                                str = "Enter Valid Email Address";
                            }
                        } else {
                            textInputLayout = (TextInputLayout) NewUserCreate.this._$_findCachedViewById(R.id.userEmail);
                            str = "Enter Valid Email Address";
                        }
                        // One setError call serves the missing-mobile failure and the email-format
                        // failure.
                        textInputLayout.setError(str);
                    }
                }
                ((EditText) NewUserCreate.this._$_findCachedViewById(focusId)).requestFocus();
            }
        });
    }

    /**
     * Rates the new password and sets passwordStrengthOk. It becomes 1 only for "High" and 0 for
     * "Low" or "Medium", and 0 for empty text. It stays unchanged for the length that returns
     * early below.
     */
    private final void evaluatePasswordStrength(String str) {
        int length = str.length();
        boolean isHigh = false;
        // Empty text clears the label, shows the hint error and sets the flag to 0, so the
        // clearing done by reset and save leaves the flag at 0.
        if (length == 0) {
            this.passwordStrengthOk = 0;
            ((TextView) _$_findCachedViewById(R.id.passwordStrength)).setText("");
            TextInputLayout textInputLayout = (TextInputLayout) _$_findCachedViewById(R.id.newPassword);
            textInputLayout.setError("Use 8 or more characters with a mix of letters, numbers & symbols");
            return;
        }
        // The base score is 1 for 1–5 characters, 2 for 6–10 and 3 for more. The loop then adds
        // the length, so 7 characters give 2 + 7 = 9.
        int score = length <= 5 ? 1 : length <= 10 ? 2 : 3;
        int index = 0;
        // Each character adds one point to the score
        while (true) {
            if (index >= length) {
                break;
            }
            str.charAt(index);
            score++;
            index++;
        }
        // Only lengths 1 and 2 land here, with scores 2 and 3.
        if (score <= 3) {
            TextInputLayout textInputLayout2 = (TextInputLayout) _$_findCachedViewById(R.id.newPassword);
            textInputLayout2.setError((CharSequence) null);
            ((TextView) _$_findCachedViewById(R.id.passwordStrength)).setText("Low Password");
            ((TextView) _$_findCachedViewById(R.id.passwordStrength)).setTextColor(Color.RED);
        } else {
            String str2 = "#00cccc";
            // Medium covers lengths 3 to 5 (scores 4 to 6) and length 7 (score 9, caught by the
            // length test). The length is read from the EditText, which matches str when the
            // watcher calls this.
            if (score <= 7 || ((EditText) _$_findCachedViewById(R.id.newPasswordText)).getText().length() == 7) {
                ((TextView) _$_findCachedViewById(R.id.passwordStrength)).setText("Medium Password");
                ((TextView) _$_findCachedViewById(R.id.passwordStrength)).setTextColor(Color.parseColor(str2));
                TextInputLayout textInputLayout3 = (TextInputLayout) _$_findCachedViewById(R.id.newPassword);
                textInputLayout3.setError((CharSequence) null);
            } else if (((EditText) _$_findCachedViewById(R.id.newPasswordText)).getText().length() >= 8) {
                ((TextView) _$_findCachedViewById(R.id.passwordStrength)).setText("High Password");
                ((TextView) _$_findCachedViewById(R.id.passwordStrength)).setTextColor(Color.parseColor("#00cc00"));
                // Every length of 8 or more reaches High; for example, 8 characters give 2 + 8 =
                // 10.
                TextInputLayout textInputLayout4 = (TextInputLayout) _$_findCachedViewById(R.id.newPassword);
                textInputLayout4.setError((CharSequence) null);
                isHigh = true;
            } else {
                // Only length 6 reaches here, with score 2 + 6 = 8. The label and the flag keep
                // their previous values.
                return;
            }
        }
        // Low and Medium both reach this line with isHigh false and set the flag to 0.
        this.passwordStrengthOk = isHigh ? 1 : 0;
    }

    /**
     * Returns the view for an id through the cache, calling findViewById only on a miss. A null
     * result is stored but reads back as null, so that id is looked up again next time. Cached
     * views stay valid because setContentView is called only in onCreate.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this._$_findViewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    public final int getPasswordStrengthOk() {
        return this.passwordStrengthOk;
    }

    public final int getPasswordsMatch() {
        return this.passwordsMatch;
    }

    public final int getUserTypeSelected() {
        return this.userTypeSelected;
    }

    public final String getUserType() {
        return this.userType;
    }

    public final void setPasswordsMatch(int passwordsMatch) {
        this.passwordsMatch = passwordsMatch;
    }

    public final void setUserTypeSelected(int userTypeSelected) {
        this.userTypeSelected = userTypeSelected;
    }

    public final void setUserType(String userType) {
        this.userType = userType;
    }
}
