/*
 * A shared click listener whose handler ignores every click.
 */
package com.bralavo.progati.login

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // do-nothing
    }
}
