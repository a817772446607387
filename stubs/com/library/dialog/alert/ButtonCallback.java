// Stand-in for the alert library com.library.dialog.alert (not served): a button's callback, which
// gets the dialog.
package com.library.dialog.alert;

import android.app.Dialog;

public interface ButtonCallback {
    void onClick(Dialog dialog);
}
