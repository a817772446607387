package com.bralavo.progati.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bralavo.android.login.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The screens that nothing in the app starts, started as the host would start them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostStartedScreensTest {
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static int pixel(View view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    /** A finger draws in the brush colour with its cursor; clear wipes the board, the eraser rubs out. */
    @Test
    public void whiteboardDrawsClearsAndErases() {
        P_Board board = Robolectric.buildActivity(P_Board.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View canvas = board.drawingView;
        int ink = ContextCompat.getColor(board, R.color.colorPrimaryDark);
        touch(canvas, MotionEvent.ACTION_DOWN, 50, 100);
        touch(canvas, MotionEvent.ACTION_MOVE, 150, 100);
        assertEquals("the cursor ring shows in the brush colour", ink, pixel(canvas, 180, 100));
        touch(canvas, MotionEvent.ACTION_UP, 150, 100);
        assertEquals(ink, pixel(canvas, 100, 100));

        board.undo(null);
        touch(canvas, MotionEvent.ACTION_DOWN, 50, 100);
        touch(canvas, MotionEvent.ACTION_MOVE, 100, 100);
        touch(canvas, MotionEvent.ACTION_UP, 100, 100);
        assertEquals("erased", 0, pixel(canvas, 75, 100));
        assertEquals(ink, pixel(canvas, 130, 100));

        board.clear(null);
        assertEquals(0, pixel(canvas, 130, 100));

        board.findViewById(R.id.fab).performClick();
        assertEquals(new_p_board.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
    }

    /** The colour picker's choice becomes the brush colour. */
    @Test
    public void whiteboardTakesThePickedColour() {
        P_Board board = Robolectric.buildActivity(P_Board.class).setup().get();
        int before = ContextCompat.getColor(board, R.color.colorPrimaryDark);
        board.color(null);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        View hue = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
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

    /** The driver's map: online state and each fix published under the driver's id; the journey button. */
    @Test
    public void driverPublishesStateAndLocationAndSwitchesJourney() {
        Application app = RuntimeEnvironment.getApplication();
        new TeacherPreferences(app).setUserSl("7");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<DriverTransportActivity> controller = Robolectric.buildActivity(DriverTransportActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", stored("Buses/driver_online/driver id  7"));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.57);
        fix.setLongitude(88.36);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(stored("driver_loction/71")).contains("22.57"));

        Button journey = controller.get().findViewById(R.id.Journey);
        journey.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Stop Journey", journey.getText().toString());
        journey.performClick();
        AlertDialog stop = (AlertDialog) ShadowDialog.getLatestDialog();
        stop.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Start Journey", journey.getText().toString());

        controller.pause().stop();
        assertEquals("0", stored("Buses/driver_online/driver id  7"));
    }

    /** Without a location permission the map screen asks for it. */
    @Test
    public void driverScreenAsksForLocationPermission() {
        DriverTransportActivity driver = Robolectric.buildActivity(DriverTransportActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(driver).getLastRequestedPermission().requestCode);
    }

    /** The driver's student list and the settings screen open with what they hold. */
    @Test
    public void driverStudentListAndSettingsOpen() {
        DriverStudentList list = Robolectric.buildActivity(DriverStudentList.class).setup().get();
        ListView rows = list.findViewById(R.id.driverStudentListView);
        assertEquals(14, rows.getAdapter().getCount());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(settings.findViewById(R.id.toolbar).isShown());
    }
}
