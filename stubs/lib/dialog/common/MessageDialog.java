// Stand-in for the message-dialog library lib.dialog.common (not served): a framework AlertDialog
// with a title, a message and one button whose listener gets the dialog.
package lib.dialog.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class MessageDialog {
    private MessageDialog() {
    }

    public interface OnClickListener {
        void onClick(Dialog dialog);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private boolean cancelable = true;
        private boolean cancelOnTouchOutside = true;
        private String positiveText;
        private OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable, boolean cancelOnTouchOutside) {
            this.cancelable = cancelable;
            this.cancelOnTouchOutside = cancelOnTouchOutside;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Dialog show() {
            AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message).create();
            if (positiveText != null) {
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveText, (d, which) -> {
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog);
                    }
                });
            }
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable && cancelOnTouchOutside);
            dialog.show();
            return dialog;
        }
    }
}
