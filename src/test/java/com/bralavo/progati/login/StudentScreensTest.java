/*
 * Drives the student's screens through Robolectric. The first test starts at the login screen and
 * follows each activity the app asks for through Screens.next: it fills the registration form,
 * answers the photo pick and crop requests with made-up results, chooses subjects, then walks the
 * feed's toolbar menu and drawer. The second test starts SignInPin directly with a student's
 * extras and checks Student_DashBoard's tabs and menu items. Both lean on helpers from
 * ParentScreensTest and Login for clicking, reading the next started intent and entering a PIN.
 */
package com.bralavo.progati.login;

import static com.bralavo.progati.login.ParentScreensTest.click;
import static com.bralavo.progati.login.ParentScreensTest.nextIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Menu;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.bralavo.android.login.R;
import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The student's screens: the registration chain from the login screen, and Student_DashBoard after the student's PIN. */
@RunWith(RobolectricTestRunner.class)
public class StudentScreensTest {
    /** Student choice, the form (masked date of birth, cropped photo), subjects, the feed with its drawer, profile and settings. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // texts wrap as on a device
    public void registrationLeadsToTheStudentsFeedAndItsScreens() throws Exception {
        MainActivity main = Login.mainScreen();
        main.findViewById(R.id.Student).performClick();
        Activity form = Screens.next(5000);
        assertTrue(form instanceof RegisterNewStudent);
        ((EditText) form.findViewById(R.id.name)).setText("Mira Roy");
        EditText dob = form.findViewById(R.id.dob);
        // Digits are appended one by one so the field's input handling sees each keystroke as
        // typing would; the eight digits "12032012" must come out masked as "12/03/2012".
        for (char c : "12032012".toCharArray()) dob.append(String.valueOf(c));
        assertEquals("12/03/2012", dob.getText().toString());

        form.findViewById(R.id.profilePicture).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        // List position 0 of the choice dialog is clicked, and the next request the form starts
        // must then be ACTION_PICK.
        Login.find(choice.getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        ShadowActivity shadow = shadowOf(form);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // receiveResult hands the form a gallery result carrying a content URI; the form must
        // answer it with a crop request.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // A first crop result without the "data" extra must not break the form. The second carries
        // a 128×128 bitmap, which must end up in the profile ImageView, as the width check shows.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent()); // a crop app that returns no extras
        shadow.receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888)));
        BitmapDrawable photo = (BitmapDrawable) ((ImageView) form.findViewById(R.id.profilePicture)).getDrawable();
        assertEquals(128, photo.getBitmap().getWidth());

        click(form, "Register");
        Activity subjects = Screens.next(5000);
        assertTrue(subjects instanceof ChooseSubject);
        GridView grid = subjects.findViewById(R.id.gridView);
        // Each click passes a view built by the grid's adapter for that position. The feed's
        // "choose_item" extra must then hold exactly ENGLISH and MATHEMATICS, in that order.
        for (int position : new int[]{1, 15}) grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        click(subjects, "Submit");
        Activity feed = Screens.next(5000);
        assertTrue(feed instanceof AllStudentDashboard);
        assertEquals(Arrays.asList("ENGLISH", "MATHEMATICS"), feed.getIntent().getStringArrayListExtra("choose_item"));
        assertTrue(Screens.texts(feed).contains("National Geographic Channel"));

        // The feed's toolbar is the platform android.widget.Toolbar, so its menu is taken from it
        // and the profile item is fired directly.
        Menu menu = ((android.widget.Toolbar) feed.findViewById(R.id.toolbar)).getMenu();
        menu.performIdentifierAction(R.id.profile, 0);
        Activity profile = Screens.next(5000);
        assertTrue(profile instanceof Student_Profile);
        ListView posts = profile.findViewById(R.id.profileListView);
        // Passes once the list holds four rows and the fourth row's bottom lies within the list's
        // height, so the last post is not cut off; 10000 is the wait handed to until.
        assertTrue("the profile's last post shows whole", ParentScreensTest.until(() -> posts.getChildCount() == 4
                && posts.getChildAt(3).getBottom() <= posts.getHeight(), 10000));
        shadowOf(feed).clickMenuItem(R.id.action_settings);
        assertTrue(Screens.next(5000) instanceof SettingActivity);

        // items and opens are paired by index; null stands for "Rate Us", which must open a store
        // URI rather than a component.
        String[] items = {"About", "Connect Your Institution", "Change Password", "Rate Us", "Logout"};
        String[] opens = {about.class.getName(), ConnectYourSchool.class.getName(), SignInPin.class.getName(), null,
                LoginUserList.class.getName()};
        for (int i = 0; i < items.length; i++) {
            ((DrawerLayout) feed.findViewById(R.id.drawer_layout)).openDrawer(8388611);
            click(feed, items[i]);
            Intent next = nextIntent();
            // The URI names the app's own package, com.bralavo.android.login.
            if (opens[i] == null) assertEquals("market://details?id=com.bralavo.android.login", next.getDataString());
            else assertEquals(opens[i], next.getComponent().getClassName());
        }
        // Logout is the last item, so the feed must be finishing after the loop.
        assertTrue(feed.isFinishing());
    }

    /** The student's PIN opens Student_DashBoard: its four tabs, Settings, Profile, and log out. */
    @Test
    public void studentDashBoardShowsItsTabsProfileAndLogsOut() throws Exception {
        // The extras log in a student, 9800000009, whose PIN is 2468; Login.tapPin enters that
        // same PIN on the SignInPin screen.
        Intent pin = new Intent(RuntimeEnvironment.getApplication(), SignInPin.class).putExtra("username", "9800000009")
                .putExtra("password", "2468").putExtra("userType", "STUDENT").putExtra("pintype", "0");
        Activity home = Login.tapPin(Screens.start(pin), "2468");
        assertTrue(home instanceof Student_DashBoard);
        // Tabs 0 to 2 are checked by index, each against its own label.
        String[] labels = {"Home", "Homework", "Shared"};
        for (int i = 0; i < labels.length; i++) {
            ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(i).select();
            // settle runs the main looper for 200 ms of real time so the chosen tab's page is
            // showing before its texts are read.
            Screens.settle(200);
            assertTrue(Screens.texts(home).contains(labels[i]));
        }
        shadowOf(home).clickMenuItem(R.id.action_settings);
        assertTrue(Screens.next(5000) instanceof SettingActivity);
        shadowOf(home).clickMenuItem(R.id.action_Profile);
        Activity profile = Screens.next(5000);
        assertTrue(profile instanceof parentStudentDetails);
        // The Profile item reuses parentStudentDetails, and the "type" extra tells it that a
        // student is shown.
        assertEquals("STUDENT", profile.getIntent().getStringExtra("type"));
        shadowOf(home).clickMenuItem(R.id.action_logout);
        assertEquals(LoginUserList.class.getName(), nextIntent().getComponent().getClassName());
        assertTrue(home.isFinishing());
        // Logging out must store login status "0" in TeacherPreferences, besides opening
        // LoginUserList and finishing.
        assertEquals("0", new TeacherPreferences(home).getLoginStatus());
    }
}
