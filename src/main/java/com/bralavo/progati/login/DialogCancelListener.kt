/*
 * Shared click handler that cancels the dialog, whatever button was pressed.
 */
package com.bralavo.progati.login

import android.content.DialogInterface

internal object DialogCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {

        dialog.cancel()

    }
}
