/*
 * Sends one POST with form parameters to the uploadProfileImage path under the url string
 * resource, through the AppController's request queue. The session's user serial, database and
 * hash from TeacherPreferences go with the app's API key, the image and employee_id. The
 * no-argument constructor sends an empty employee_id. The reply or the error message is only
 * logged.
 */
package com.bralavo.progati.login;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.bralavo.android.login.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Uploads a cropped photo (Base64 JPEG) as the profile picture of the given employee, or of the
 * logged-in staff member when no employee is given.
 */
public class ProfileImageUploader {
    private final String employeeId;

    public ProfileImageUploader() {
        this("");
    }

    public ProfileImageUploader(String employeeId) {
        this.employeeId = employeeId;
    }

    public void uploadImage(final String imageBase64) {
        AppController app = AppController.getInstance();
        final TeacherPreferences preferences = new TeacherPreferences(app);
        String url = app.getString(R.string.url) + "createNewEmployee/uploadProfileImage";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> Log.i("show1", response),
                error -> Log.i("show1", String.valueOf(error.getMessage()))) {
            // Volley calls getParams when it builds the request body, so the preference values are
            // read at that point, not when uploadImage runs.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_sl", preferences.getTeacherSlUser());
                params.put("user_db", preferences.getTeacherinstitute_database());
                params.put("hash_string", preferences.getTeacherHashString());
                params.put("api_key", preferences.getApi1());
                params.put("image", imageBase64);
                params.put("employee_id", employeeId);
                return params;
            }
        };
        app.getRequestQueue().add(request);
    }
}
