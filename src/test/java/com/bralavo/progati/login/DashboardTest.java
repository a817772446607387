/*
 * Drives the Dashboard end to end under Robolectric. Each test logs in through the dashboard
 * helper, which waits until the user's modules and the school's menus have loaded. Tests then tap
 * grid tiles, drawer items or buttons found by their shown text. Results are checked through
 * Robolectric's started-activity queue or the activity Screens returns next. Login, Screens and
 * the seeded backend do the real work; the helpers here only find views by text and poll with
 * Screens.settle.
 */
package com.bralavo.progati.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bralavo.android.login.R;
import com.google.android.material.tabs.TabLayout;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The teacher and admin Dashboard (seed: admin 9000000001, teacher 9000000002, inactive teacher 9000000003 and admin 9000000004). */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * The seeded active admin and teacher; the inactive accounts appear only in
     * deactivatedAccountIsLoggedOut.
     */
    private static final String ADMIN = "9000000001";
    private static final String TEACHER = "9000000002";

    /** Each tile the admin's modules and the school's menus allow opens its screen. */
    @Test
    public void allowedTilesOpenTheirScreens() throws Exception {
        Dashboard dashboard = dashboard(ADMIN);
        // Parallel to screens: entry i of one must match entry i of the other.
        String[] tiles = {"Admin", "Examination", "Student", "Employee", "Front Office", "Homework", "Live Class", "Classwork", "Online Class"};
        Class<?>[] screens = {admin.class, examManagement.class, student.class, Employee_activity.class, fontOffice.class,
                HomeworkDashboard.class, LiveClass.class, ClassWork.class, OnlineClass.class};
        for (int i = 0; i < tiles.length; i++) {
            tap(dashboard, tiles[i]);
            // started() pops the queue, so each tap's intent is consumed before the next tap. The
            // tile name is the failure message.
            assertEquals(tiles[i], screens[i].getName(), started().getComponent().getClassName());
        }
    }

    /** A teacher: a module the school lacks for teachers says "unavailable", one the user lacks "No permission". */
    @Test
    public void refusedTilesSayWhy() throws Exception {
        Dashboard dashboard = dashboard(TEACHER);
        // Admin is refused with an alert dialog; Employee is refused with a "No permission" text
        // on the dashboard itself.
        tap(dashboard, "Admin");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("unavailable for our school"));
        tap(dashboard, "Employee");
        assertTrue(Screens.texts(dashboard).contains("No permission"));
        // Neither refusal may have queued a start; dashboard() cleared the queue before these
        // taps.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A teacher's or admin's account deactivated since it logged in is logged out and sent back to the login screen. */
    @Test
    public void deactivatedAccountIsLoggedOut() throws Exception {
        // Each pair is the account to log in with, then the deactivated account whose mobile is
        // swapped into the session.
        String[][] accounts = {{TEACHER, "9000000003"}, {ADMIN, "9000000004"}};
        for (String[] account : accounts) {
            Dashboard dashboard = dashboard(account[0]);
            // the session now belongs to the seed's deactivated teacher or admin
            dashboard.getSharedPreferences(TeacherPreferences.FILE, 0).edit().putString(TeacherPreferences.USER_MOBILE, account[1]).commit();
            Screens.start(new Intent(dashboard, Dashboard.class));
            // Up to 30 s for the server check to send the user to MainActivity; the empty user
            // serial then shows the session was cleared.
            assertTrue(account[1], Screens.next(30000) instanceof MainActivity);
            assertEquals("", new TeacherPreferences(dashboard).getUserSl());
        }
    }

    /** The drawer's items and the header's taps. */
    @Test
    public void drawerItemsDoTheirJobs() throws Exception {
        Dashboard dashboard = dashboard(TEACHER);
        TeacherPreferences preferences = new TeacherPreferences(dashboard);
        // Emptying the modules first makes the wait below prove that Reload fetched them again.
        // The check looks for "Homework," inside the comma-separated list.
        preferences.setUserModules("");
        drawer(dashboard, "Reload");
        waitFor(() -> preferences.getUserModules().contains("Homework,"));

        drawer(dashboard, "Change Password");
        assertTrue(Screens.next(5000) instanceof password_change);
        drawer(dashboard, "About");
        assertTrue(Screens.texts(Screens.next(5000)).contains("Progati"));
        drawer(dashboard, "Rate Us");
        // Rate Us opens the market url for the app's own package.
        assertEquals("market://details?id=com.bralavo.android.login", started().getDataString());

        drawer(dashboard, "Private Mode");
        TeacherPrivateMode privateMode = (TeacherPrivateMode) Screens.next(5000);
        ViewPager pager = privateMode.findViewById(R.id.container);
        ((TabLayout) privateMode.findViewById(R.id.tabs)).getTabAt(2).select();
        assertEquals(2, pager.getCurrentItem());
        privateMode.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        shadowOf(privateMode).clickMenuItem(R.id.action_settings);
        assertEquals(SettingActivity.class.getName(), started().getComponent().getClassName());

        drawer(dashboard, "Share");
        // Share starts a chooser, and the actual share intent rides inside it as EXTRA_INTENT.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.bralavo.android.login"));

        // The name, the mobile and the header layout must each open UserDetailsAdd.
        for (int header : new int[]{R.id.user_Name, R.id.user_Mobile, R.id.nav_linearLayout}) {
            dashboard.findViewById(header).performClick();
            assertEquals(UserDetailsAdd.class.getName(), started().getComponent().getClassName());
        }

        drawer(dashboard, "Logout");
        assertEquals(LoginUserList.class.getName(), started().getComponent().getClassName());
        // Besides opening the account list, Logout sets login status "0" and finishes the
        // dashboard.
        assertEquals("0", preferences.getLoginStatus());
        assertTrue(dashboard.isFinishing());
    }

    /** The admin creates a login user; the same mobile again is refused; the new user logs in. */
    @Test
    public void adminCreatesALoginUserWhoCanLogIn() throws Exception {
        Dashboard dashboard = dashboard(ADMIN);
        tap(dashboard, "Admin");
        Activity admin = Screens.next(5000);
        click(admin, "New User");
        NewUserCreate form = (NewUserCreate) Screens.next(5000);
        // Builds the mobile from the clock's lower digits so reruns against the same server do not
        // collide. For example, millis 1700000123456 gives "97" + "00123456" = "9700123456".
        String mobile = "97" + String.valueOf(System.currentTimeMillis()).substring(5);
        fill(form, mobile);
        waitFor(() -> "Successfully! Save".equals(ShadowToast.getTextOfLatestToast()));
        // The same mobile submitted again must be refused.
        fill(form, mobile);
        waitFor(() -> "User Already Exist".equals(ShadowToast.getTextOfLatestToast()));

        // log out and log in as the new user
        drawer(dashboard, "Logout");
        Activity main = Screens.next(5000);
        // Logout may land on the account list; if so, Add account leads on to the login screen.
        if (main instanceof LoginUserList) {
            click(main, "Add account");
            main = Screens.next(5000);
        }
        started(); // the user dismisses the login screen's permission request
        Login.enterMobile((MainActivity) main, mobile, "TEACHER");
        Activity pin = Login.enterCode(Screens.next(30000), Login.code());
        // The PIN is typed twice, once to set and once to confirm, before the Dashboard opens. The
        // session then holds the new user's mobile.
        assertTrue(Login.tapPin(Login.tapPin(pin, Login.PIN), Login.PIN) instanceof Dashboard);
        assertEquals(mobile, new TeacherPreferences(form).getMobileNumber());
    }

    /** Examination opens the voice (helpname "1", 7 pages) and text (helpname "2", 5 pages) marks-entry help, whose pages move both ways. */
    @Test
    public void examinationOpensTheMarksEntryHelp() throws Exception {
        Dashboard dashboard = dashboard(ADMIN);
        tap(dashboard, "Examination");
        Activity exam = Screens.next(5000);
        String[] buttons = {"Voice Marks Entry Help", "Text Marks Entry Help"};
        int[] pages = {7, 5};
        for (int h = 0; h < 2; h++) {
            click(exam, buttons[h]);
            Help help = (Help) Screens.next(5000);
            ViewPager pager = help.findViewById(R.id.viewPager2);
            // Tapping next pages-1 times reaches the last index, for example 6 taps for 7 pages.
            // There the next arrow hides. The same number of back taps returns to 0, where the
            // back arrow hides and next shows again.
            for (int i = 1; i < pages[h]; i++) help.findViewById(R.id.imageView42).performClick();
            assertEquals(pages[h] - 1, pager.getCurrentItem());
            assertEquals(View.INVISIBLE, help.findViewById(R.id.imageView42).getVisibility());
            for (int i = 1; i < pages[h]; i++) help.findViewById(R.id.imageView41).performClick();
            assertEquals(0, pager.getCurrentItem());
            assertEquals(View.INVISIBLE, help.findViewById(R.id.imageView41).getVisibility());
            assertEquals(View.VISIBLE, help.findViewById(R.id.imageView42).getVisibility());
        }
    }

    /** The Student and Front Office tiles open their screens. */
    @Test
    public void studentAndFrontOfficeOpen() throws Exception {
        Dashboard dashboard = dashboard(ADMIN);
        tap(dashboard, "Student");
        assertTrue(Screens.texts(Screens.next(5000)).contains("Student"));
        tap(dashboard, "Front Office");
        assertTrue(Screens.texts(Screens.next(5000)).contains("Front Office"));
    }

    /** Logs in and waits until the user's modules and the school's menus have arrived. */
    static Dashboard dashboard(String mobile) throws Exception {
        Dashboard dashboard = (Dashboard) Login.teacher(mobile);
        // Both lists must be non-empty before tests run: allowedModules from the school's menus
        // and getUserModules from the user's own. Clearing the queue then drops intents started
        // during login.
        waitFor(() -> !dashboard.allowedModules.isEmpty() && !new TeacherPreferences(dashboard).getUserModules().isEmpty());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return dashboard;
    }

    /**
     * Builds each tile from the adapter, matches its label, and fires the grid's item click at
     * that position, so the grid need not be laid out. It throws when no tile has the title.
     */
    static void tap(Dashboard dashboard, String title) {
        GridView grid = dashboard.findViewById(R.id.gridViewDashboard);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            if (title.equals(((TextView) tile.findViewById(R.id.list_textView1)).getText().toString())) {
                grid.performItemClick(tile, i, i);
                return;
            }
        }
        throw new AssertionError("no tile " + title);
    }

    static void drawer(Dashboard dashboard, String item) {
        click(dashboard.findViewById(R.id.navViewDashboard), item);
    }

    private static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /** Clicks the view that shows this text. */
    private static void click(View view, String text) {
        if (!clicked(view, text)) throw new AssertionError("nothing shows " + text);
    }

    /**
     * Depth-first search that clicks the first TextView, Buttons included, whose text equals the
     * given text. It returns the result of that performClick.
     */
    private static boolean clicked(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (clicked(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static void fill(NewUserCreate form, String mobile) throws Exception {
        ((EditText) form.findViewById(R.id.userNameText)).setText("Sima Paul");
        ((EditText) form.findViewById(R.id.userEmailId)).setText("sima@sunrise.example");
        ((EditText) form.findViewById(R.id.userMobileNumber)).setText(mobile);
        ((EditText) form.findViewById(R.id.newPasswordText)).setText("secret123");
        ((EditText) form.findViewById(R.id.confirmPasswordText)).setText("secret123");
        ((Spinner) form.findViewById(R.id.user_type_spinner)).setSelection(1);
        // Settles pending UI work and clears old toasts, so the waitFor after fill sees only the
        // toast from this submit.
        Screens.settle(200);
        ShadowToast.reset();
        form.findViewById(R.id.submitButton).performClick();
    }

    private static Intent started() {
        // Pops the oldest unread intent from the application's started-activity queue, or returns
        // null when none is queued.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls the condition roughly every 100 ms through Screens.settle and fails with "timed
        // out" after 30 s.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Screens.settle(100);
        }
    }
}
