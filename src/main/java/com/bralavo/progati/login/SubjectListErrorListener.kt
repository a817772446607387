package com.bralavo.progati.login

import android.util.Log

import c.a.a.p
import c.a.a.u

/**
 * Logs a failed subject-list request. The user is shown nothing and the spinner keeps only its
 * placeholder.
 */
internal object SubjectListErrorListener : p.a_2
{
    override fun a(error: u?)
    {
        Log.i("show1",error?.message)
    }
}
