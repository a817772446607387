/*
 * Drives the admin's and a staff member's Employee work end to end through the app's real screens.
 * Each test starts from a login, then taps tiles, lists, drawer entries and buttons, and waits on
 * the UI. The shared helpers find rows and views by the text they show and poll the screen with
 * Screens.settle until a condition holds or WAIT runs out. Most tests check both what is shown and
 * what the backend kept by reloading the list or the record after a save. The class-level setup
 * switches spinner selection to the framework's own path for every test here and switches it back
 * afterwards.
 */
package com.bralavo.progati.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bralavo.android.login.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Employees and the staff profile, each job from its start in the app, the admin logged in. */
@RunWith(RobolectricTestRunner.class)
public class EmployeesTest {
    /**
     * Milliseconds, used both as the timeout handed to Screens.next and as the deadline of await,
     * so a slow backend reply fails a test after 30 seconds rather than hanging it.
     */
    private static final long WAIT = 30000;

    /**
     * Spinners select as on a device: the listener hears of setSelection at the next layout, with
     * the selected view (Robolectric's default calls it at once, with no view).
     */
    @BeforeClass
    public static void deviceSpinners() {
        // Set in a static @BeforeClass, so it is in force before any test of this class builds a
        // spinner.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void defaultSpinners() {
        // Clearing the property keeps later test classes in the same JVM from inheriting the
        // device-style selection.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Employee tile, then the "Employee List" entry of the menu or of the drawer: the active employees; a tap opens the profile, also while a pull-to-refresh is under way. */
    @Test
    public void employeeListFromTheMenuAndTheDrawerOpensTheProfile() throws Exception {
        Employee_activity employees = employeeList();
        employees.onBackPressed();
        DrawerLayout drawer = employees.findViewById(R.id.drawer_layout);
        drawer.openDrawer(android.view.Gravity.START);
        ListView list = employees.findViewById(R.id.ynamic);
        // The current adapter is kept so that the wait below passes only once the drawer entry has
        // installed a different one; otherwise the list already loaded by employeeList would
        // satisfy it at once.
        Object before = list.getAdapter();
        click(employees.findViewById(R.id.nav_view), "Employee List");
        await(() -> list.isShown() && list.getAdapter() != before, "the list from the drawer");
        // pull asserts that a refresh has started, so the tap below lands while its reply is still
        // pending.
        pull(employees.findViewById(R.id.refresh));
        // tapped before the refresh's reply
        list.performItemClick(null, row(list, "Rahul Das"), 0);
        assertTrue(Screens.next(WAIT) instanceof EmployeeProfile);
    }

    /** The profile card: contact, designation, qualification, the address with the state and district names; call, SMS and e-mail. */
    @Test
    public void employeeProfileShowsTheCardAndReachesTheEmployee() throws Exception {
        ListView list = employeeList().findViewById(R.id.ynamic);
        list.performItemClick(null, row(list, "Rahul Das"), 0);
        Activity profile = Screens.next(WAIT);
        TextView address = profile.findViewById(R.id.employeeAddress);
        // The state and district names can arrive after the rest of the record, so the test waits
        // for the state before comparing the whole line.
        await(() -> address.getText().toString().contains("State :- WEST BENGAL"), "the address");
        assertEquals("Vill :- Ranaghat, P.o :- Ranaghat, P.s :- Ranaghat, Dist :- NADIA, State :- WEST BENGAL, Pin :- 741201",
                address.getText().toString());
        List<String> texts = Screens.texts(profile);
        // The message lists every shown text, so a failure shows what the card did hold.
        assertTrue(texts.toString(), texts.containsAll(List.of("Rahul Das", "(2)", "Assistant Teacher", "B.Sc., B.Ed.",
                "9000000002", "rahul@sunrise.example")));

        profile.findViewById(R.id.callButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button of the confirmation dialog asks for CALL_PHONE; the wait ends once
        // Robolectric has recorded that request.
        await(() -> shadowOf(profile).getLastRequestedPermission() != null, "the permission request");
        // the user dismisses the permission prompt: the system answers with no results
        ((EmployeeProfile) profile).onRequestPermissionsResult(shadowOf(profile).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertEquals("CALL_PHONE Permission Denied", ShadowToast.getTextOfLatestToast());
        // With the permission granted, the same button starts the dial intent directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        profile.findViewById(R.id.callButton).performClick();
        assertEquals("tel:9000000002", shadowOf(profile).getNextStartedActivity().getDataString());
        profile.findViewById(R.id.smsButton).performClick();
        assertEquals("sms:9000000002", shadowOf(profile).getNextStartedActivity().getDataString());
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:rahul@sunrise.example"));
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "mail";
        mailApp.activityInfo.name = "mail.Compose";
        // Registers an activity for this exact mailto intent, so a lookup of it through the
        // package manager finds a handler.
        shadowOf(profile.getPackageManager()).addResolveInfoForIntent(mail, mailApp);
        profile.findViewById(R.id.emailButton).performClick();
        assertEquals("mailto:rahul@sunrise.example", shadowOf(profile).getNextStartedActivity().getDataString());
    }

    /**
     * The three steps refuse an empty name and empty parents' names; the saved employee, with the
     * cropped photo, the typed designation and the permanent address copied from the present one,
     * then shows in the list (pull to refresh) and in the profile.
     */
    @Test
    public void addEmployeeRefusesEmptyFieldsAndSavesTheEmployee() throws Exception {
        Employee_activity employees = employeeList();
        employees.onBackPressed();
        click(employees.findViewById(R.id.list_view), "New Employee");
        AddEmployee add = (AddEmployee) Screens.next(WAIT);
        StepperIndicator step = add.findViewById(R.id.stepper_indicator);
        View save = add.findViewById(R.id.saveButton);
        // Saving with an empty name must set the field's error and leave the stepper at step 0.
        save.performClick();
        assertEquals("Enter Full Name", String.valueOf(((EditText) add.findViewById(R.id.textName)).getError()));
        assertEquals(0, step.getCurrentStep());

        // The image view starts the cropper; crop answers it and returns its result to this
        // screen.
        add.findViewById(R.id.employeeImage).performClick();
        crop(add);
        assertEquals(1, add.isImageSelected());
        type(add, R.id.textName, "Sima Paul");
        ((Spinner) add.findViewById(R.id.gender)).setSelection(2);
        type(add, R.id.textDesignation, "Librarian");
        type(add, R.id.textEducational_Qualification, "M.Lib.");
        add.findViewById(R.id.textDOB).performClick();
        DatePickerDialog dob = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 7 is August: 5 August 1975. The retirement field
        // then holds 05/08/2035, sixty years later.
        dob.updateDate(1975, 7, 5);
        dob.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the date listener's work run before the retirement date is read.
        Screens.settle(300);
        assertEquals("05/08/2035", ((EditText) add.findViewById(R.id.textDate_of_Retire_Termination)).getText().toString());
        save.performClick();
        assertEquals(1, step.getCurrentStep());
        // On step 1 an empty father's name keeps the stepper from moving.
        save.performClick();
        assertEquals("Enter Father Name", String.valueOf(((EditText) add.findViewById(R.id.textFatherName)).getError()));
        type(add, R.id.textFatherName, "Amal Paul");
        type(add, R.id.textMotherName, "Rina Paul");
        type(add, R.id.textMobileNumber, "9000000077");
        save.performClick();
        assertEquals(2, step.getCurrentStep());

        type(add, R.id.village_Present, "Kalyani");
        type(add, R.id.pin_Present, "741235");
        Spinner state = add.findViewById(R.id.state);
        // The state list comes from the backend, so selection waits until the adapter holds three
        // entries; index 1 is then selected.
        await(() -> state.getCount() == 3, "the state list");
        state.setSelection(1);
        Spinner district = add.findViewById(R.id.district);
        // The district list loads only after a state is chosen, hence a second wait before
        // selecting index 2.
        await(() -> district.getCount() == 3, "the district list");
        district.setSelection(2);
        Screens.settle(300);
        add.findViewById(R.id.samePermanentAddress).performClick();
        Spinner permanentDistrict = add.findViewById(R.id.districtPermanent);
        // The copy of the district follows the copied state, so it is awaited rather than read at
        // once.
        await(() -> "KOLKATA".equals(permanentDistrict.getSelectedItem()), "the permanent district copied");
        assertEquals("WEST BENGAL", ((Spinner) add.findViewById(R.id.statePermanent)).getSelectedItem());
        assertEquals("Kalyani", ((EditText) add.findViewById(R.id.village_Permanent)).getText().toString());
        save.performClick();
        await(() -> add.findViewById(R.id.saveSuccessfully).isShown(), "the saved employee");

        // Closing the add screen brings back the employees screen, whose list entry is then tapped
        // again.
        add.finish();
        click(employees.findViewById(R.id.list_view), "Employee List");
        ListView list = employees.findViewById(R.id.ynamic);
        // The list shows the saved name in capitals ("Sima Paul" was typed), and position compares
        // exactly, so the capitalised name is searched.
        await(() -> position(list, "SIMA PAUL") >= 0, "the new employee in the list");
        EmployeeRecord saved = (EmployeeRecord) list.getItemAtPosition(row(list, "SIMA PAUL"));
        assertEquals("LIBRARIAN", saved.getDesignation());
        // The message is the stored path itself, so a failure shows what the backend kept.
        assertTrue(saved.getEmployeeImage(), saved.getEmployeeImage().startsWith("uploads/employee/"));
        list.performItemClick(null, row(list, "SIMA PAUL"), 0);
        Activity profile = Screens.next(WAIT);
        TextView address = profile.findViewById(R.id.employeeAddress);
        // KOLKATA is the district selected at index 2 above, now read back from the saved record.
        await(() -> address.getText().toString().contains("Dist :- KOLKATA, State :- WEST BENGAL, Pin :- 741235"), "the address");
    }

    /** A photo tapped in the list is cropped and uploaded for that employee; a refresh shows the stored photo. */
    @Test
    public void employeePhotoIsCroppedAndUploaded() throws Exception {
        Employee_activity employees = employeeList();
        ListView list = employees.findViewById(R.id.ynamic);
        int rahul = row(list, "Rahul Das");
        // getChildAt counts only the visible rows, so the list position is shifted by the first
        // visible position: row 3 with row 1 at the top is child 2.
        View row = list.getChildAt(rahul - list.getFirstVisiblePosition());
        row.findViewById(R.id.rowImage).performClick();
        crop(employees);
        // Waits for a log line under the tag show1 that holds the uploaded path, the only sign
        // here that the upload's reply came back.
        await(() -> ShadowLog.getLogsForTag("show1").stream().anyMatch(log -> log.msg.contains("uploads/employee/")), "the upload's reply");
        // The refresh reloads the list, whose record for Rahul Das must now carry the uploaded
        // path.
        pull(employees.findViewById(R.id.refresh));
        await(() -> ((EmployeeRecord) list.getItemAtPosition(row(list, "Rahul Das"))).getEmployeeImage()
                .startsWith("uploads/employee/"), "the uploaded photo in the list");
    }

    /** The Dashboard header opens the staff member's own record with its lists; a saved edit is what a reload shows. */
    @Test
    public void userDetailsLoadsEditsAndSavesTheOwnRecord() throws Exception {
        Activity dashboard = Login.teacher("9000000001");
        UserDetailsAdd details = ownRecord(dashboard);
        // These spinners show the loaded record's values only after their lists have loaded, which
        // ownRecord waits for.
        assertEquals("Female", ((Spinner) details.findViewById(R.id.gender)).getSelectedItem());
        assertEquals("WEST BENGAL", ((Spinner) details.findViewById(R.id.state)).getSelectedItem());
        assertEquals("STATE BANK OF INDIA", ((Spinner) details.findViewById(R.id.spinnerBank)).getSelectedItem());
        type(details, R.id.textDesignation, "Principal");
        type(details, R.id.textDesignationPrevious, "Assistant Teacher");
        type(details, R.id.textPreviousSchoolName, "Nadia High");
        ((Spinner) details.findViewById(R.id.maritalStatus)).setSelection(0);
        // Position 0 is the prompt entry, which the screen takes back as an empty marital status;
        // the reload below shows the prompt again.
        await(() -> details.getMaritalStatus().isEmpty(), "the marital status taken back");
        details.findViewById(R.id.button_submit).performClick();
        // The toast text is compared exactly, trailing space included.
        await(() -> "Successful Save ".equals(ShadowToast.getTextOfLatestToast()), "the save");
        details.finish();

        // A second ownRecord opens the screen afresh from the backend, so each assertion below
        // checks what the save kept.
        UserDetailsAdd reloaded = ownRecord(dashboard);
        assertEquals("Principal", text(reloaded, R.id.textDesignation));
        assertEquals("Assistant Teacher", text(reloaded, R.id.textDesignationPrevious));
        assertEquals("Nadia High", text(reloaded, R.id.textPreviousSchoolName));
        assertEquals("Shantipur", text(reloaded, R.id.village_Permanent));
        assertEquals("Female", ((Spinner) reloaded.findViewById(R.id.gender)).getSelectedItem());
        assertEquals("Select marital status", ((Spinner) reloaded.findViewById(R.id.maritalStatus)).getSelectedItem());
        type(reloaded, R.id.textDOB, "12/03/1980");
        assertEquals("12/03/1980", text(reloaded, R.id.textDOB));
    }

    /** A selection told with no view (the spinner not laid out, so no shown row either) is taken, not a crash. */
    @Test
    public void spinnerListenersTakeASelectionWithNoView() {
        Spinner notLaidOut = new Spinner(RuntimeEnvironment.getApplication());
        // A null view with an unlaid spinner is the case the listeners must take; the test passes
        // as long as neither call throws.
        new SpinnerTextSizeListener().onItemSelected(notLaidOut, null, 0, 0);
        new UserDetailsAdd.SpinnerTextSizeListener().onItemSelected(notLaidOut, null, 0, 0);
    }

    /** A new login user's password must be given, strong and confirmed: after a save, an empty or a changed one is refused. */
    @Test
    public void newUserRefusesAnEmptyOrUnconfirmedPassword() throws Exception {
        DashboardTest.tap(DashboardTest.dashboard("9000000001"), "Admin");
        click(Screens.next(WAIT).getWindow().getDecorView(), "New User");
        NewUserCreate form = (NewUserCreate) Screens.next(WAIT);
        // A thirteen-digit millisecond count leaves eight digits after substring(5), so each run
        // uses a new ten-digit number that earlier saved users do not hold.
        String mobile = "96" + String.valueOf(System.currentTimeMillis()).substring(5);
        type(form, R.id.newPasswordText, "secret123");
        type(form, R.id.confirmPasswordText, "secret123");
        // The passwords are typed only once, before the loop, so the second submission goes with
        // whatever the form holds after the first save.
        for (String number : new String[]{mobile, mobile + "1"}) {
            type(form, R.id.userNameText, "Sima Paul");
            type(form, R.id.userEmailId, "sima@sunrise.example");
            type(form, R.id.userMobileNumber, number);
            ((Spinner) form.findViewById(R.id.user_type_spinner)).setSelection(1);
            await(() -> form.getUserTypeSelected() == 1, "the user type");
            form.findViewById(R.id.submitButton).performClick();
            // Only the first number waits for the save toast; the second submission is expected to
            // be refused.
            if (number.equals(mobile)) await(() -> "Successfully! Save".equals(ShadowToast.getTextOfLatestToast()), "the save");
        }
        String weak = "Use 8 or more characters with a mix of letters, numbers & symbols";
        // Screens.find returning a view means the weak-password message is shown inside the
        // newPassword view.
        assertTrue(Screens.find(form.findViewById(R.id.newPassword), weak) != null);
        type(form, R.id.newPasswordText, "secret123");
        type(form, R.id.confirmPasswordText, "secret123");
        // Changing the password after the confirmation was typed makes the two differ, which the
        // confirm field must report.
        type(form, R.id.newPasswordText, "secret456");
        form.findViewById(R.id.submitButton).performClick();
        assertTrue(Screens.find(form.findViewById(R.id.confirmPassword), "Passwords do not match") != null);
    }

    /** The Employee screen's drawer opens EmployeeAttendance. */
    @Test
    public void employeeAttendanceOpensFromTheDrawer() throws Exception {
        DashboardTest.tap(DashboardTest.dashboard("9000000001"), "Employee");
        Employee_activity employees = (Employee_activity) Screens.next(WAIT);
        ((DrawerLayout) employees.findViewById(R.id.drawer_layout)).openDrawer(android.view.Gravity.START);
        click(employees.findViewById(R.id.nav_view), "Employee Attendance");
        // The attendance screen is recognised by its title text among the shown texts.
        assertTrue(Screens.texts(Screens.next(WAIT)).contains("Employee Attendance"));
    }

    /** Logs the admin in, taps the Employee tile and the "Employee List" entry: the loaded list. */
    private static Employee_activity employeeList() throws Exception {
        DashboardTest.tap(DashboardTest.dashboard("9000000001"), "Employee");
        Employee_activity employees = (Employee_activity) Screens.next(WAIT);
        click(employees.findViewById(R.id.list_view), "Employee List");
        ListView list = employees.findViewById(R.id.ynamic);
        // At least two rows must be present before the seeded names are checked.
        await(() -> list.getCount() >= 2, "the employee list");
        assertTrue(Screens.texts(employees).containsAll(List.of("Anita Sharma", "Rahul Das")));
        return employees;
    }

    /** Taps the Dashboard header and waits for the record, the state, district, bank and branch lists. */
    private static UserDetailsAdd ownRecord(Activity dashboard) throws Exception {
        // The header with the user's name opens the staff member's own record.
        dashboard.findViewById(R.id.user_Name).performClick();
        UserDetailsAdd details = (UserDetailsAdd) Screens.next(WAIT);
        await(() -> text(details, R.id.textName).length() > 0, "the record");
        // Both section headers are clicked before the wait, so the bank and contact views are in
        // place when their spinners are read.
        details.findViewById(R.id.textView_bank_details).performClick();
        details.findViewById(R.id.contact_information).performClick();
        Spinner district = details.findViewById(R.id.district);
        Spinner branch = details.findViewById(R.id.spinnerBankBranch);
        // The district and the branch are chosen only after their state and bank lists load, so
        // both mark the record as fully shown.
        await(() -> "NADIA".equals(district.getSelectedItem()) && "SHANTIPUR".equals(branch.getSelectedItem()), "the record");
        assertEquals("Anita Sharma", text(details, R.id.textName));
        return details;
    }

    /** Crops through the cropper stand-in: picks a generated image, crops it and hands the result to the caller. */
    private static void crop(Activity caller) throws Exception {
        Activity cropper = Screens.next(WAIT);
        // Drains the queue of started activities, including the cropper's own chooser, so later
        // reads of the next started activity see only new intents.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the cropper's own image chooser is answered below
        }
        File image = new File(cropper.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A blank 120 by 160 bitmap written as PNG gives the cropper a real image file to
            // load.
            Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity shadow = shadowOf(cropper);
        // Answers the cropper's chooser request with the file's URI, as an image picker would.
        shadow.receiveResult(new Intent(Intent.ACTION_CHOOSER), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        click(cropper.getWindow().getDecorView(), "Crop");
        // Hands the cropper's result code and intent back to the caller as the result of the
        // intent that started the cropper.
        shadowOf(caller).receiveResult(cropper.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /** Pulls the list down, as a finger would. */
    private static void pull(SwipeRefreshLayout refresh) {
        // The gesture runs along the horizontal middle of the layout.
        float x = refresh.getWidth() / 2f;
        // Down at y 10, a move to y 600 after 50 ms and the release after 100 ms make a 590-pixel
        // pull.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x, 600, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x, 600, 0));
        assertTrue(refresh.isRefreshing());
    }

    /** The list position of the employee. */
    private static int row(ListView list, String name) {
        int i = position(list, name);
        // A missing row fails the test with the name instead of returning -1 to the caller.
        if (i < 0) throw new AssertionError("no row " + name);
        return i;
    }

    /**
     * Scans every adapter item, not only the shown rows, and compares the name exactly and with
     * case; -1 when none match. Each item must be an EmployeeRecord, or the cast throws.
     */
    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (((EmployeeRecord) list.getItemAtPosition(i)).getEmployeeName().equals(name)) return i;
        }
        return -1;
    }

    /** Clicks the item of a list or grid, or else the view, that shows the text. */
    private static void click(View root, String text) {
        // In a list or grid only the visible children are searched; a match is clicked by its
        // adapter position, the first visible position plus the child index, which fires the item
        // listener as a tap would.
        if (root instanceof AdapterView) {
            AdapterView<?> items = (AdapterView<?>) root;
            for (int i = 0; i < items.getChildCount(); i++) {
                View child = items.getChildAt(i);
                if (Screens.find(child, text) != null) {
                    items.performItemClick(child, items.getFirstVisiblePosition() + i, 0);
                    return;
                }
            }
        }
        // Outside an adapter view, or when no visible item shows the text, the first view found
        // that shows it is clicked instead.
        View found = Screens.find(root, text);
        if (found == null) throw new AssertionError("nothing shows " + text);
        found.performClick();
    }

    /**
     * Sets the text directly, with no key events; any text watcher on the field still runs.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The deadline is fixed once, so all polling together takes at most WAIT; a condition already
     * true returns at once.
     */
    private static void await(BooleanSupplier condition, String what) throws Exception {
        long end = System.currentTimeMillis() + WAIT;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            // Each check gives the main looper and pending work 100 ms through Screens.settle
            // before the condition is tested again.
            Screens.settle(100);
        }
    }
}
