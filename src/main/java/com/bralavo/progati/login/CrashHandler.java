/*
 * An uncaught-exception handler that logs the crash with the installing screen's class name, then
 * passes it to the default handler that was in place when this one was constructed.
 */
package com.bralavo.progati.login;

import android.app.Activity;
import android.util.Log;

/** Logs an uncaught exception with the screen that installed it, then hands it on. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Activity activity;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Activity activity) {
        this.activity = activity;
        // Read at construction, so create this before installing it as the default; when it is
        // null the crash is only logged.
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        Log.e("show1", "Uncaught exception after " + activity.getLocalClassName(), error);
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }
}
