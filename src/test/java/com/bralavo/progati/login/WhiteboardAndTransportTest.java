/*
 * Tests the whiteboard (P_Board) and the driver's map (DriverTransportActivity), both reached from
 * a teacher's Dashboard through DashboardTest helpers. The whiteboard tests send made-up touch
 * events and read colours back by drawing the view into a bitmap. The driver tests grant location
 * permission or leave it out, feed GPS fixes through the LocationManager shadow, and read what the
 * activity wrote to Firebase Realtime Database through a listener. The paused main looper is idled
 * after each step, so posted work and listener callbacks have run before any assertion.
 */
package com.bralavo.progati.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.bralavo.android.login.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The whiteboard (Dashboard drawer, "Whiteboard") and the driver's screens (Dashboard tile "Transport"), opened from there. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WhiteboardAndTransportTest {
    /**
     * The application of the current test, taken again for each test instance.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Down time and event time are both the current uptime and meta state is 0; x and y are in the
     * view's own coordinates.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Redraws the whole view into a fresh ARGB bitmap on each call, so the value read reflects the
     * latest strokes. Untouched or erased pixels read 0 (transparent), which the erase and clear
     * checks rely on. The view must already have a non-zero size, and x, y must lie inside it.
     */
    private static int pixel(View view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    /** The teacher's Dashboard drawer opens the whiteboard. */
    private static P_Board board() throws Exception {
        Dashboard dashboard = DashboardTest.dashboard("9000000002");
        DashboardTest.drawer(dashboard, "Whiteboard");
        // Up to 30 s are allowed for the board to start; idling afterwards runs the work it posted
        // while being set up.
        P_Board board = (P_Board) Screens.next(30000);
        shadowOf(Looper.getMainLooper()).idle();
        return board;
    }

    /** The Dashboard's "Transport" tile opens the driver's map; the controller is the system's for the activity that the tap started. */
    private ActivityController<DriverTransportActivity> driver() throws Exception {
        DashboardTest.tap(DashboardTest.dashboard("9000000002"), "Transport");
        // The started intent is taken from the shadow and built here, not through Screens.next, so
        // the test keeps the controller and can later pause, stop and restart the activity.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DriverTransportActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<DriverTransportActivity> controller = Robolectric.buildActivity(DriverTransportActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** A finger draws in the brush colour with its cursor; clear wipes the board, the eraser rubs out; "+" and Settings open their screens. */
    @Test
    public void whiteboardDrawsClearsAndErases() throws Exception {
        P_Board board = board();
        View canvas = board.drawingView;
        // The expected ink is colorPrimaryDark, the colour the board must draw with before any
        // colour is picked.
        int ink = ContextCompat.getColor(board, R.color.colorPrimaryDark);
        touch(canvas, MotionEvent.ACTION_DOWN, 50, 100);
        touch(canvas, MotionEvent.ACTION_MOVE, 150, 100);
        // The finger is still down at x 150, so x 180, 30 px to its right, must show the cursor
        // ring. After the finger lifts, x 100, on the stroke from 50 to 150, must hold ink.
        assertEquals("the cursor ring shows in the brush colour", ink, pixel(canvas, 180, 100));
        touch(canvas, MotionEvent.ACTION_UP, 150, 100);
        assertEquals(ink, pixel(canvas, 100, 100));

        // After undo(null) the next stroke rubs out: the line from 50 to 100 clears x 75, while x
        // 130, outside it, keeps the first stroke's ink.
        board.undo(null);
        touch(canvas, MotionEvent.ACTION_DOWN, 50, 100);
        touch(canvas, MotionEvent.ACTION_MOVE, 100, 100);
        touch(canvas, MotionEvent.ACTION_UP, 100, 100);
        assertEquals("erased", 0, pixel(canvas, 75, 100));
        assertEquals(ink, pixel(canvas, 130, 100));

        board.clear(null);
        // clear wipes what the eraser left, so x 130 reads 0 too.
        assertEquals(0, pixel(canvas, 130, 100));

        board.findViewById(R.id.fab).performClick();
        // Only the intent that the "+" button starts is checked; new_p_board itself is not
        // started.
        assertEquals(new_p_board.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
        shadowOf(board).clickMenuItem(R.id.action_settings);
        // Screens.next starts the settings screen, which is checked only by its toolbar showing.
        assertTrue(Screens.next(5000).findViewById(R.id.toolbar).isShown());
    }

    /** The colour picker's choice becomes the brush colour, also after the eraser. */
    @Test
    public void whiteboardTakesThePickedColour() throws Exception {
        P_Board board = board();
        int before = ContextCompat.getColor(board, R.color.colorPrimaryDark);
        // The eraser is chosen before the picker, so the picked colour must also switch the board
        // back from erasing.
        board.undo(null);
        board.color(null);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        View hue = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
        // A touch at x 1, halfway down the hue strip, picks a hue. The test asserts only that the
        // drawn colour is not transparent and differs from the default ink.
        touch(hue, MotionEvent.ACTION_DOWN, 1, hue.getHeight() / 2f);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        touch(board.drawingView, MotionEvent.ACTION_DOWN, 50, 100);
        touch(board.drawingView, MotionEvent.ACTION_MOVE, 150, 100);
        touch(board.drawingView, MotionEvent.ACTION_UP, 150, 100);
        int drawn = pixel(board.drawingView, 100, 100);
        assertNotEquals(0, drawn);
        assertNotEquals(before, drawn);
    }

    /**
     * Attaches a listener to the path, idles the main looper and returns the value delivered by
     * then. It returns null when nothing arrived or the node holds no value; the one-slot array
     * lets the anonymous listener hand the value back.
     */
    private static Object stored(String path) {
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return value[0];
    }

    /** A fix from the device's GPS, a few seconds after the previous one. */
    private void fix(double latitude) {
        // The looper's clock first moves 3 s, so each fix carries a later elapsed-realtime than
        // the one before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(88.36);
        // The wall-clock time and the elapsed-realtime time are both set on the fix.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The driver's map: online while started (again after a stop), each fix of a journey published under the driver's id, none before or after it. */
    @Test
    public void driverPublishesStateAndLocationAndSwitchesJourney() throws Exception {
        // Both location permissions are granted before the activity starts;
        // driverScreenAsksForLocationPermission leaves this out and checks the request instead.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<DriverTransportActivity> controller = driver();
        // Starting the screen writes "1" under the driver's online key, which has two spaces in
        // it, exactly as written here.
        assertEquals("1", stored("Buses/driver_online/driver id  2"));
        fix(22.50);
        // A fix taken before any journey is not written to the driver's location node.
        assertEquals("no journey yet", null, stored("driver_loction/21"));

        Button journey = controller.get().findViewById(R.id.Journey);
        journey.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button of the confirmation dialog starts the journey; at 493 it stops it.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Stop Journey", journey.getText().toString());
        fix(22.57);
        assertTrue(String.valueOf(stored("driver_loction/21")).contains("22.57"));
        journey.performClick();
        AlertDialog stop = (AlertDialog) ShadowDialog.getLatestDialog();
        stop.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Start Journey", journey.getText().toString());
        fix(22.64);
        // The stored location still holds 22.57 after the journey stopped, so the 22.64 fix was
        // not published.
        assertTrue("the journey has ended", String.valueOf(stored("driver_loction/21")).contains("22.57"));

        controller.pause().stop();
        // Stopping the activity sets the online flag to "0"; restarting and resuming sets it back
        // to "1".
        assertEquals("0", stored("Buses/driver_online/driver id  2"));
        controller.restart().resume();
        assertEquals("1", stored("Buses/driver_online/driver id  2"));
    }

    /** Without a location permission the map screen asks for it. */
    @Test
    public void driverScreenAsksForLocationPermission() throws Exception {
        DriverTransportActivity driver = driver().get();
        // With no permission granted, the activity must ask for it with request code 2.
        assertEquals(2, shadowOf(driver).getLastRequestedPermission().requestCode);
    }

    /** The map screen's Students button opens the driver's student list with what it holds. */
    @Test
    public void driverStudentListOpensFromTheMap() throws Exception {
        driver().get().findViewById(R.id.studentList).performClick();
        ListView rows = Screens.next(5000).findViewById(R.id.driverStudentListView);
        // The list that opens must hold 14 rows.
        assertEquals(14, rows.getAdapter().getCount());
    }
}
