/*
 * Logs each Volley request error's message at info level under the tag "show1", printing "null"
 * when no message exists.
 */
package com.bralavo.progati.login

import android.util.Log

import com.android.volley.Response
import com.android.volley.VolleyError

internal object ErrorLogger : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        Log.i("show1", error?.message.toString())
    }
}
