/*
 * Volley error handler logging the error message, or the text "null", at info level.
 */
package com.bralavo.progati.login

import android.util.Log

import com.android.volley.Response
import com.android.volley.VolleyError

internal object SubjectListErrorListener : Response.ErrorListener
{
    override fun onErrorResponse(error: VolleyError?)
    {
        Log.i("show1",error?.message.toString())
    }
}
