/*
 * Displays an employee's profile from the launching intent's extras and offers call, SMS and email
 * actions. onCreate fills the text views, starts a background task that downloads the photo, and,
 * when both state and district ids are present, calls loadStates. loadStates posts to the state
 * list, stores the matching state name, then always chains to loadDistricts, which reads that name
 * and the extras to build the address line, so the district request goes out only after the state
 * response. Views are looked up through an id-keyed cache. dialPhone and
 * onRequestPermissionsResult share request code 111 for CALL_PHONE.
 */
package com.bralavo.progati.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;

import com.bralavo.android.login.R;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EmployeeProfile extends AppCompatActivity {

    /**
     * Number used by dialPhone and the SMS button; onCreate sets it from the "mobile" extra.
     */
    private String mobile = "";
    /**
     * Empty until loadStates finds a matching state; loadDistricts reads it when it builds the
     * address.
     */
    private String stateName = "";
    /**
     * Starts as an empty Bundle and is replaced in onCreate by the intent's extras, which the
     * click handlers and the address builder read later.
     */
    private Bundle extras = new Bundle();
    /**
     * Maps a view id to the view found for it; it is created on first use.
     */
    private HashMap _$_findViewCache;

    private final class ProfileImageTask extends AsyncTask<String, Void, Bitmap> {

        private CircleImageView imageView;

        public ProfileImageTask(CircleImageView imageView) {
            super();
            this.imageView = imageView;
        }

        /**
         * Runs off the main thread, loads only the first URL and decodes the stream; any exception
         * leaves the result null.
         */
        protected Bitmap doInBackground(String... urls) {
            String url = urls[0];
            Bitmap image = null;
            InputStream in;
            try {
                in = (new URL(url)).openStream();
                image = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return image;
        }

        /**
         * Runs on the main thread, showing the photo or the no_image drawable when nothing could
         * be loaded or decoded.
         */
        protected void onPostExecute(Bitmap image) {
            if (image!=null) {
                this.imageView.setImageBitmap(image);
            }
            else {
                this.imageView.setImageResource(R.drawable.no_image);
            }
        }
    }

    /**
     * Returns the cached view for an id, calling findViewById only on a miss.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View)this._$_findViewCache.get(id);
        // A null result is stored too, but it reads back as a miss, so a missing id is looked up
        // again on every call.
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }

    /**
     * OK runs the given listener; Cancel closes the dialog with no action.
     */
    private void showConfirmDialog(String message, final DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(message);

        builder.setPositiveButton("OK", listener);
        builder.setNegativeButton("Cancel", null);

        // Show the Alert Dialog box
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Places a call to the stored mobile number once CALL_PHONE is granted; otherwise it goes
     * through the permission flow whose result returns to onRequestPermissionsResult under code
     * 111.
     */
    public final void dialPhone() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {
            // On API levels below 23, an ungranted permission leads to no action in this branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // When no rationale is needed, the user first sees a confirm dialog and the
                // request is made only on OK; otherwise the request is made directly.
                if (!shouldShowRequestPermissionRationale("android.permission.CALL_PHONE")) {
                    this.showConfirmDialog("You need to allow access to CALL_PHONE", new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                EmployeeProfile.this.requestPermissions(new String[]{"android.permission.CALL_PHONE"}, 111);
                            }

                        }
                    });
                    return;
                }

                this.requestPermissions(new String[]{"android.permission.CALL_PHONE"}, 111);
            }

        }
        else {
            try {
                // ACTION_CALL dials at once with a tel: URI, for example "tel:9876543210"; any
                // exception from starting it is caught and printed.
                Intent intent = new Intent("android.intent.action.CALL");
                intent.setData(Uri.parse("tel:" + this.mobile));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(intent);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final Bundle getExtras() {
        return this.extras;
    }

    public final String getMobile() {
        return this.mobile;
    }

    public final String getStateName() {
        return this.stateName;
    }

    // Request errors are not shown to the user.
    public final void showError(String message) {
    }

    public final void setStateName(String stateName) {
        this.stateName = stateName;
    }

    /**
     * Posts the district list request for a state id and writes the full address line for the
     * entry whose id matches district.
     */
    public final void loadDistricts(final String district, final String state) {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // The state id travels in the query string, while the credentials go in the POST body
        // through getParams.
        String url = getResources().getString(R.string.url) +  "studentManagement/districtList?state_id=" +state;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public final void onResponse(String response) {
                try {
                    JSONArray object = new JSONArray(response);
                    int i = object.length();

                    for(int index = 0;index<i;index++){
                        JSONObject object1 = object.getJSONObject(index);
                        // Matching compares the sl_m_district string exactly; if no entry matches,
                        // the address view keeps its layout text.
                        if(object1.getString("sl_m_district").equals(district))
                        {
                            TextView employeeAddress = (TextView)_$_findCachedViewById(R.id.employeeAddress);
                            Bundle extras =getExtras();
                            // With address "X", district_name "Y", state name "Z" and pin "1" this
                            // gives "X, Dist :- Y, State :- Z, Pin :- 1"; an empty stateName
                            // leaves "State :- " blank.
                            employeeAddress.setText(extras.getString("address")+", Dist :- "+ object1.getString("district_name")+", State :- "+getStateName()+", Pin :- "+ extras.getString("pin"));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
                // Maps known Volley error types to a message for showError; any other type returns
                // without calling it.
                String message;
                if (error instanceof NetworkError) {
                    message = "Cannot connect to Internet...";
                } else if (error instanceof ServerError) {
                    message = "The server could not be found.";
                } else if (error instanceof com.android.volley.AuthFailureError) {
                    message = "Cannot connect to Internet...";
                } else if (error instanceof ParseError) {
                    message = "Parsing error!";
                } else if (error instanceof NoConnectionError) {
                    message = "Cannot connect to Internet...";
                } else if (error instanceof TimeoutError) {
                    message = "Connection TimeOut!";
                } else {
                    return;
                }
                showError(message);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                TeacherPreferences sharedPreference = new TeacherPreferences(EmployeeProfile.this);

                String user_sl = sharedPreference.getTeacherSlUser();
                params.put("user_sl", user_sl);
                String user_db = sharedPreference.getTeacherinstitute_database();
                params.put("user_db", user_db);
                String hash_string = sharedPreference.getTeacherHashString();
                params.put("hash_string", hash_string);
                String api_key = sharedPreference.getApi1();
                params.put("api_key", api_key);

                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the state list request, records the name of the state whose id equals state, then
     * starts the district lookup.
     */
    public final void loadStates(final String state, final String dist) {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = getResources().getString(R.string.url) + "createNewStudent/stateList";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public final void onResponse(String response) {
                try {
                    JSONArray object = new JSONArray(response);
                    int i = object.length();

                    for(int index = 0;index<i;index++){
                        JSONObject object1 = object.getJSONObject(index);
                        // If several entries share the id, the last match wins; if none matches,
                        // stateName keeps its old value.
                        if(object1.getString("sl_m_state").equals(state))
                        {
                            setStateName(object1.getString("state_name"));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This sits outside the try, so the district lookup runs even after a JSON error;
                // the arguments are passed in reverse order to match loadDistricts(district,
                // state).
                loadDistricts(dist, state);
            }
        }, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
                String message;
                if (error instanceof NetworkError) {
                    message = "Cannot connect to Internet...";
                } else if (error instanceof ServerError) {
                    message = "The server could not be found.";
                } else if (error instanceof com.android.volley.AuthFailureError) {
                    message = "Cannot connect to Internet...";
                } else if (error instanceof ParseError) {
                    message = "Parsing error!";
                } else if (error instanceof NoConnectionError) {
                    message = "Cannot connect to Internet...";
                } else if (error instanceof TimeoutError) {
                    message = "Connection TimeOut!";
                } else {
                    return;
                }
                showError(message);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                TeacherPreferences sharedPreference = new TeacherPreferences(EmployeeProfile.this);
                String user_sl = sharedPreference.getTeacherSlUser();
                params.put("user_sl", user_sl);
                String user_db = sharedPreference.getTeacherinstitute_database();
                params.put("user_db", user_db);
                String hash_string = sharedPreference.getTeacherHashString();
                params.put("hash_string", hash_string);
                String api_key = sharedPreference.getApi1();
                params.put("api_key", api_key);

                return params;
            }
        };
        requestQueue.add(stringRequest);

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_profile);
        Intent intent = this.getIntent();
        // Every later read of extras depends on this Bundle taken from the launching intent.
        this.extras = intent.getExtras();
        TextView employeeName = (TextView)this._$_findCachedViewById(R.id.employeeName);
        employeeName.setText(String.valueOf(this.extras.getString("employeeName")));
        TextView employeeID = (TextView)this._$_findCachedViewById(R.id.employeeID);
        employeeID.setText("(" + this.extras.getString("employeeID") + ")");
        CircleImageView employeeImage = (CircleImageView)this._$_findCachedViewById(R.id.employeeImage);
        // The download runs off the main thread, and the image view is filled when it finishes.
        AsyncTask imageTask = new ProfileImageTask(employeeImage);
        String[] imageUrls = new String[1];
        String url = getResources().getString(R.string.url);
        // The photo URL is the base url string with the "employeeImage" extra appended.
        imageUrls[0] = url+ this.extras.getString("employeeImage");
        imageTask.execute(imageUrls);
        TextView employeeIDView = (TextView)this._$_findCachedViewById(R.id.employeeID);
        employeeIDView.setText("(" + this.extras.getString("employeeID") + ")");
        TextView email = (TextView)this._$_findCachedViewById(R.id.email);
        // An empty email extra shows "No email"; StringsKt.equals with false compares
        // case-sensitively. The mobile line follows the same rule.
        email.setText(StringsKt.equals(this.extras.getString("email"), "", false) ? "No email" : String.valueOf(this.extras.getString("email")));
        TextView mobileView = (TextView)this._$_findCachedViewById(R.id.mobile);
        mobileView.setText(StringsKt.equals(this.extras.getString("mobile"), "", false) ? "No mobile" : String.valueOf(this.extras.getString("mobile")));
        TextView employeeDesignation = (TextView)this._$_findCachedViewById(R.id.employeeDesignation);
        employeeDesignation.setText(this.extras.getString("des"));
        TextView employeeQualification = (TextView)this._$_findCachedViewById(R.id.employeeQualification);
        employeeQualification.setText(this.extras.getString("Quf"));
        String state, dist;
        // Short-circuit: dist is read only when state is non-null, and the lookup runs only if
        // both are present.
        if ((state = this.extras.getString("state")) != null && (dist = this.extras.getString("dist")) != null) {
            this.loadStates(state, dist);

        }
        // Stored after the lookups start; both requests run asynchronously and do not read it.
        this.mobile = String.valueOf(this.extras.getString("mobile"));
        ((ImageView)this._$_findCachedViewById(R.id.backButton)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                onBackPressed();
                // The slide animation is applied right after leaving, replacing the default
                // transition.
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

            }
        });
        ((ImageView)this._$_findCachedViewById(R.id.callButton)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                dialPhone();
            }
        });
        ((ImageView)this._$_findCachedViewById(R.id.smsButton)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Opens an SMS compose view for the number through an sms: URI built with
                // Uri.fromParts.
                startActivity(new Intent("android.intent.action.VIEW", Uri.fromParts("sms",getMobile(), null)));
            }
        });
        ((ImageView)this._$_findCachedViewById(R.id.emailButton)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                Intent emailIntent = new Intent("android.intent.action.SENDTO");

                Bundle extras = getExtras();
                // The recipient comes from the "email" extra in a mailto: URI; subject and extra
                // address are left empty.
                emailIntent.setData(Uri.parse("mailto:"+extras.getString("email")));
                emailIntent.putExtra("android.intent.extra.EMAIL", "");
                emailIntent.putExtra("android.intent.extra.SUBJECT", "");
                // The intent is launched only if some app can handle it; otherwise the tap does
                // nothing.
                if (emailIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(emailIntent);
                }
            }
        });
    }

    /**
     * Handles only request code 111 from dialPhone; every other code goes to the superclass.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 111:
                // Once the user allows CALL_PHONE, calling dialPhone again
                // takes the call branch. A dismissed prompt delivers no results and counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        this.dialPhone();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this, "CALL_PHONE Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
