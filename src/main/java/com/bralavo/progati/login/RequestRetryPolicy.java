package com.bralavo.progati.login;

import com.android.volley.DefaultRetryPolicy;

/** The app's retry policy for its server requests: 5 s a try and one retry, as its other requests. */
public class RequestRetryPolicy extends DefaultRetryPolicy {
    public RequestRetryPolicy() {
        super(5000, 1, DEFAULT_BACKOFF_MULT);
    }
}
