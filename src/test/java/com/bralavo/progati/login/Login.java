package com.bralavo.progati.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.bralavo.android.login.R;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Logs in through the app's own screens against the backend replacement, as a user would:
 * {@link #teacher(String)} or {@link #parent(String)} starts the server ({@link BackendServer}),
 * launches the app (splash, terms screen, "agree"), types the mobile number, picks the user type,
 * types the one-time code that the Firebase Auth stand-in delivered as a notification, enters
 * {@link #PIN} twice (login_pin, AgainPIN) and returns the screen the app lands on: Dashboard for
 * a teacher or admin, ParentDashboard for a parent of one child, StudentSelectionActivity for a
 * parent of several. Seed accounts: teacher 9000000002, admin 9000000001, parents 9800000001
 * (two children) and 9800000002 (one child).
 * <p>
 * The steps are also there one by one, for tests of what goes wrong on the way: {@link #mainScreen()},
 * {@link #enterMobile}, {@link #code()}, {@link #enterCode} ({@link #typeCode}), {@link #tapPin}
 * ({@link #tapDigits}).
 */
public final class Login {
    /** The PIN that teacher() and parent() set. */
    public static final String PIN = "1357";
    private static final long WAIT = 30000;

    private Login() {
    }

    /** A teacher or admin logs in; returns the Dashboard. */
    public static Activity teacher(String mobile) throws Exception {
        return as(mobile, "TEACHER");
    }

    /** A parent logs in; returns ParentDashboard (one child) or StudentSelectionActivity (several). */
    public static Activity parent(String mobile) throws Exception {
        return as(mobile, "PARENT");
    }

    /** Logs in with the user type the dialog offers ("TEACHER" or "PARENT"); returns the screen reached. */
    public static Activity as(String mobile, String type) throws Exception {
        enterMobile(mainScreen(), mobile, type);
        Activity verify = Screens.next(WAIT);
        check(verify instanceof VerifyPhoneActivity, "no one-time code screen for " + mobile, verify);
        Activity first = enterCode(verify, code());
        check(first instanceof login_pin, "no PIN screen after the one-time code", verify);
        Activity again = tapPin(first, PIN);
        check(again instanceof AgainPIN, "no confirming PIN screen", first);
        Activity landed = tapPin(again, PIN);
        check(landed != null, "no screen after the PIN", again);
        return landed;
    }

    /** Starts the server and the app from its launcher and agrees on the terms screen: the login screen. */
    public static MainActivity mainScreen() throws Exception {
        BackendServer.start();
        Screens.launch();
        Activity terms = Screens.next(WAIT);
        check(terms instanceof AgreedAndProceed, "no terms screen", terms);
        terms.findViewById(R.id.agreeAndProceed).performClick();
        Activity main = Screens.next(WAIT);
        check(main instanceof MainActivity, "no login screen", main);
        return (MainActivity) main;
    }

    /**
     * Types the mobile number, presses continue and picks the user type in the dialog, when the
     * number passes the screen's check and the dialog shows; the server's answer is not awaited.
     */
    public static void enterMobile(MainActivity main, String mobile, String type) {
        EditText field = main.findViewById(R.id.mobile_number);
        field.requestFocus();
        shadowOf(main).setCurrentFocus(field); // Robolectric keeps the activity's focus apart from the views'
        field.setText(mobile);
        main.findViewById(R.id.Continue).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return;
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (type.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("text"))) {
                list.performItemClick(null, i, i);
            }
        }
    }

    /** The one-time code of the last verification SMS that the Firebase Auth stand-in posted. */
    public static String code() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        String code = null;
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            Matcher m = Pattern.compile("(\\d{6}) is your verification code")
                    .matcher(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
            if (m.find()) code = m.group(1);
        }
        return code;
    }

    /** Types the code into VerifyPhoneActivity; returns the screen that opens (login_pin) or null. */
    public static Activity enterCode(Activity verify, String code) throws Exception {
        typeCode(verify, code);
        return Screens.next(WAIT);
    }

    /** Types the six digits into the code boxes of VerifyPhoneActivity, without waiting. */
    public static void typeCode(Activity verify, String code) {
        int[] boxes = {R.id.otp_Box_1, R.id.otp_Box_2, R.id.otp_Box_3, R.id.otp_Box_4, R.id.otp_Box_5, R.id.otp_Box_6};
        for (int i = 0; i < 6; i++) {
            ((EditText) verify.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
    }

    /** Taps the PIN on a PIN pad (login_pin, AgainPIN, SignInPin); returns the screen that opens or null. */
    public static Activity tapPin(Activity pad, String pin) throws Exception {
        tapDigits(pad, pin);
        return Screens.next(WAIT);
    }

    /** Taps the digits on a PIN pad, without waiting. */
    public static void tapDigits(Activity pad, String pin) {
        int[] keys = {R.id.pin0, R.id.pin1, R.id.pin2, R.id.pin3, R.id.pin4, R.id.pin5, R.id.pin6,
                R.id.pin7, R.id.pin8, R.id.pin9};
        for (char digit : pin.toCharArray()) {
            pad.findViewById(keys[digit - '0']).performClick();
        }
    }

    /** The first view of the type in the view's tree, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void check(boolean ok, String what, Activity screen) {
        if (!ok) {
            throw new AssertionError(what + (screen == null ? "" : "; on " + screen.getClass().getSimpleName()
                    + " " + Screens.texts(screen)));
        }
    }
}
