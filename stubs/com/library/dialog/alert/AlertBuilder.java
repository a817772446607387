// Stand-in for the alert library com.library.dialog.alert (not served): a framework AlertDialog
// with a title and one button whose ButtonCallback gets the dialog.
package com.library.dialog.alert;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class AlertBuilder {
    private final Context context;
    private String title;
    private boolean cancelable = true;
    private boolean cancelOnTouchOutside = true;
    private String positiveText;
    private ButtonCallback positiveCallback;

    public AlertBuilder(Context context) {
        this.context = context;
    }

    public AlertBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public AlertBuilder setCancelable(boolean cancelable, boolean cancelOnTouchOutside) {
        this.cancelable = cancelable;
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        return this;
    }

    public AlertBuilder setPositiveButton(String text, ButtonCallback callback) {
        this.positiveText = text;
        this.positiveCallback = callback;
        return this;
    }

    public Dialog show() {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).create();
        if (positiveText != null) {
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveText, (d, which) -> {
                if (positiveCallback != null) {
                    positiveCallback.onClick(dialog);
                }
            });
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable && cancelOnTouchOutside);
        dialog.show();
        return dialog;
    }
}
