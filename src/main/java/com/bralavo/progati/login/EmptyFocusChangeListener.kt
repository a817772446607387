/*
 * Shared focus listener that ignores every focus gain or loss.
 */
package com.bralavo.progati.login

import android.view.View

internal object EmptyFocusChangeListener : View.OnFocusChangeListener{
    override fun onFocusChange(v: View?, hasFocus: Boolean) {

    }
}
