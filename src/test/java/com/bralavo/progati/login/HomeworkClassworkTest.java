package com.bralavo.progati.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import com.bralavo.android.login.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Homework and classwork: each job from its start in the app, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceSpinner.class)
public class HomeworkClassworkTest {
    private static final long WAIT = 120000;

    /** Job 1: the admin grants and withdraws a homework subject of teacher Rahul Das; his subject list follows; the Homework item opens the list. */
    @Test
    public void adminGrantsAndWithdrawsAHomeworkSubject() throws Exception {
        Activity board = tile(Login.teacher("9000000001"), "Homework");
        assertTrue(board instanceof HomeworkDashboard);
        ListView panel = openPanel(board, "Homework Permission");
        assertEquals("English ✓, Mathematics ✓, Science", rows(panel));
        grant(panel, 2);
        waitFor(() -> teacherSubjects("createNewHomework").contains("Science"));
        pick(board, R.id.sectionList, "Select Section");
        pick(board, R.id.sectionList, "A");
        assertEquals("English ✓, Mathematics ✓, Science ✓", rows(board.findViewById(R.id.homeworkPermissionListView)));
        grant(board.findViewById(R.id.homeworkPermissionListView), 2);
        waitFor(() -> !teacherSubjects("createNewHomework").contains("Science"));
        board.onBackPressed();
        assertTrue(item(board, "Homework") instanceof HomeworkTeacher);
    }

    /** Job 2: the teacher's homework, newest first, ten a page; "load more" adds the next rows with their ids; the button opens the new-homework screen. */
    @Test
    public void teacherPagesThroughHomeworkNewestFirst() throws Exception {
        HomeworkTeacher list = (HomeworkTeacher) item(tile(Login.teacher("9000000002"), "Homework"), "Homework");
        ListView rows = list.findViewById(R.id.questionListView);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        assertEquals(10 + 1, rows.getCount());
        rows.setSelection(rows.getCount() - 1);
        Screens.settle(500);
        list.findViewById(R.id.loading).performClick();
        waitFor(() -> rows.getCount() > 11);
        for (int i = 1; i < rows.getCount() - 1; i++) {
            ClassWorkItem row = (ClassWorkItem) rows.getAdapter().getItem(i);
            assertTrue(Long.parseLong(row.getPublishDateTime()) <= Long.parseLong(((ClassWorkItem) rows.getAdapter().getItem(i - 1)).getPublishDateTime()));
            assertFalse(row.getHwId().isEmpty());
        }
        assertTrue(labels(rows).containsAll(List.of("Fractions, exercise 4.2", "Seeds", "Essay: My village", "Spelling list 1")));
        list.findViewById(R.id.floatingActionButton).performClick();
        assertTrue(Screens.next(WAIT) instanceof HomeworkTeacher2);
    }

    /** Job 3: empty fields refuse the save; a Holiday homework with a cropped image is saved and heads the teacher's list. */
    @Test
    public void teacherSetsHolidayHomeworkWithAnImage() throws Exception {
        HomeworkTeacher list = (HomeworkTeacher) item(tile(Login.teacher("9000000002"), "Homework"), "Homework");
        list.findViewById(R.id.floatingActionButton).performClick();
        HomeworkTeacher2 form = (HomeworkTeacher2) Screens.next(WAIT);
        Button save = form.findViewById(R.id.setHomework);
        save.performClick();
        assertEquals("Select Class", ShadowToast.getTextOfLatestToast());
        pick(form, R.id.classList, "Class V");
        pick(form, R.id.sectionList, "A");
        save.performClick();
        assertEquals("Select Subject", ShadowToast.getTextOfLatestToast());
        assertEquals("[Select Subject, English, Mathematics]", items(form.findViewById(R.id.subjectText)).toString());
        pick(form, R.id.subjectText, "English");
        save.performClick();
        assertEquals("Enter title", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.holiday).performClick();
        form.findViewById(R.id.tv_monthEnd).performClick();
        DatePickerDialog end = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        end.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        end.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        ((EditText) form.findViewById(R.id.homeworkTitle)).setText("Holiday diary");
        ((EditText) form.findViewById(R.id.remarksText)).setText("Write a page a day.");
        form.findViewById(R.id.addimage).performClick();
        crop(form, image());
        save.performClick();
        waitFor(() -> "Successful Save".equals(ShadowToast.getTextOfLatestToast()));

        form.finish();
        new android.app.Instrumentation().callActivityOnRestart(list);
        ListView rows = Screens.next(WAIT).findViewById(R.id.questionListView);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        assertEquals("Holiday diary", label(rows, 0));
        assertTrue(((ClassWorkItem) rows.getAdapter().getItem(0)).getFileUrl().endsWith(".jpg"));
    }

    /**
     * Job 3, the dates: a Regular homework set for a later day is that day's alone (start and end, as the
     * parent's list reads it); a Holiday homework keeps its range.
     */
    @Test
    public void homeworkDatesReachTheParentsList() throws Exception {
        HomeworkTeacher list = (HomeworkTeacher) item(tile(Login.teacher("9000000002"), "Homework"), "Homework");
        list.findViewById(R.id.floatingActionButton).performClick();
        HomeworkTeacher2 form = (HomeworkTeacher2) Screens.next(WAIT);
        Calendar today = Calendar.getInstance(), later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, 2);
        pickDate(form, R.id.regularDate, later);
        save(form, "Poem for later");
        assertEquals(String.format("%tF %<tF", later), dates("Poem for later"));

        form.findViewById(R.id.holiday).performClick();
        pickDate(form, R.id.tv_monthStart, today);
        pickDate(form, R.id.tv_monthEnd, later);
        save(form, "Holiday reading");
        assertEquals(String.format("%tF %tF", today, later), dates("Holiday reading"));
    }

    /** Picks the day in one of the new-homework form's date pickers. */
    private static void pickDate(HomeworkTeacher2 form, int picker, Calendar day) {
        form.findViewById(picker).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(); // the dialog hands the tap on through the main looper
    }

    /** Fills the rest of the new-homework form (Class V A, English, the title) and saves it. */
    private static void save(HomeworkTeacher2 form, String title) throws Exception {
        pick(form, R.id.classList, "Class V");
        pick(form, R.id.sectionList, "A");
        pick(form, R.id.subjectText, "English");
        ((EditText) form.findViewById(R.id.homeworkTitle)).setText(title);
        ShadowToast.reset();
        form.findViewById(R.id.setHomework).performClick();
        waitFor(() -> "Successful Save".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The start and end date of the homework with this title in Class V A's list, which the parent's screen reads. */
    private static String dates(String title) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://127.0.0.1:8443/homework/homeworkList?class_id=1&session_id=2&subject_id=&section=A")
                .openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("user_sl=502&user_db=progati_demo&hash_string=5f2b9c1e7a4d&api_key=progati-local-key"
                .getBytes(StandardCharsets.UTF_8));
        org.json.JSONArray rows = new org.json.JSONArray(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        for (int i = 0; i < rows.length(); i++)
            if (title.equals(rows.getJSONObject(i).getString("label")))
                return rows.getJSONObject(i).getString("start_date") + " " + rows.getJSONObject(i).getString("end_date");
        return null;
    }

    /** Job 4: a parent sees the child's homework of today (not the one that ended); a tap shows its details and image. */
    @Test
    public void parentOpensTodaysHomework() throws Exception {
        Activity dashboard = Login.parent("9800000002");
        ((ViewPager) dashboard.findViewById(R.id.view_pager)).setCurrentItem(1);
        Screens.settle(500);
        click(dashboard, "Open Homework");
        Homework homework = (Homework) Screens.next(WAIT);
        ListView rows = homework.findViewById(R.id.questionListView);
        waitFor(() -> rows.getAdapter() != null);
        List<String> texts = Screens.texts(homework);
        assertTrue(texts.toString(), texts.contains("Essay: My village"));
        assertFalse(texts.contains("Fractions, exercise 4.2"));
        rows.performItemClick(null, 0, 0);
        HomeworkView view = (HomeworkView) Screens.next(WAIT);
        assertTrue(Screens.texts(view).containsAll(List.of("English", "Essay: My village", "One page, in ink.")));
        ImageView image = view.findViewById(R.id.homeworkImage);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
    }

    /** Job 5: the classwork permission panel grants and withdraws a subject; the Classwork item opens the list. */
    @Test
    public void adminGrantsAndWithdrawsAClassworkSubject() throws Exception {
        Activity menu = tile(Login.teacher("9000000001"), "Classwork");
        assertTrue(menu instanceof ClassWork);
        ListView panel = openPanel(menu, "ClassWork Permission");
        assertEquals("English ✓, Mathematics, Science", rows(panel));
        grant(panel, 1);
        waitFor(() -> teacherSubjects("createNewClasswork").contains("Mathematics"));
        grant(panel, 1);
        waitFor(() -> !teacherSubjects("createNewClasswork").contains("Mathematics"));
        menu.onBackPressed();
        assertTrue(item(menu, "Classwork") instanceof ClassWorkListView);
    }

    /** Job 6: all classwork newest first, one tab a subject and "All"; the search finds a part of a subject; the add button opens the form. */
    @Test
    public void classworkListHasSubjectTabsAndSearch() throws Exception {
        Activity list = item(tile(Login.teacher("9000000002"), "Classwork"), "Classwork");
        waitFor(() -> Screens.texts(list).contains("Angles"));
        List<String> texts = Screens.texts(list);
        assertTrue(texts.indexOf("Angles") < texts.indexOf("Reading: The Lost Kite"));
        com.google.android.material.tabs.TabLayout tabs = list.findViewById(R.id.tabLayout);
        assertEquals("All", tabs.getTabAt(0).getText());
        ((EditText) list.findViewById(R.id.searchEditText)).setText("MATH");
        Screens.settle(300);
        assertTrue(Screens.texts(list).contains("Angles"));
        assertFalse(Screens.texts(list).contains("Reading: The Lost Kite"));
        list.findViewById(R.id.fab).performClick();
        assertTrue(Screens.next(WAIT) instanceof ClassworkAddNew);
    }

    /** Job 7: a classwork with a PDF is saved (empty fields refused first) and shows at the top of the list with its file. */
    @Test
    public void teacherAddsClassworkWithAPdf() throws Exception {
        Activity menu = tile(Login.teacher("9000000002"), "Classwork");
        item(menu, "Classwork").findViewById(R.id.fab).performClick();
        ClassworkAddNew form = (ClassworkAddNew) Screens.next(WAIT);
        form.findViewById(R.id.butOk).performClick();
        assertEquals("Select Class", ShadowToast.getTextOfLatestToast());
        pick(form, R.id.classList, "Class V");
        pick(form, R.id.sectionList, "A");
        pick(form, R.id.subjectText, "English");
        ((EditText) form.findViewById(R.id.homeworkTitle)).setText("Poem recital");
        form.findViewById(R.id.addPdf).performClick();
        File pdf = new File(form.getCacheDir(), "notes.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write("%PDF-1.4 notes".getBytes(StandardCharsets.US_ASCII));
        }
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(pdf)));
        form.findViewById(R.id.butOk).performClick();
        waitFor(() -> "Successful Save".equals(ShadowToast.getTextOfLatestToast()));
        form.finish();
        Activity list = item(menu, "Classwork");
        waitFor(() -> Screens.texts(list).contains("Poem recital"));
        List<String> texts = Screens.texts(list);
        assertTrue(texts.toString(), texts.indexOf("Poem recital") < texts.indexOf("Angles"));
    }

    /** Jobs 3 and 7 with the server down: each new-work form lifts its progress dialog for the snackbar, whose Retry loads the classes once the server is back. */
    @Test
    public void newWorkFormsOfferRetryWithoutTheServer() throws Exception {
        Activity dashboard = Login.teacher("9000000002");
        Activity homework = item(tile(dashboard, "Homework"), "Homework");
        Activity classwork = item(tile(dashboard, "Classwork"), "Classwork");
        waitFor(() -> Screens.texts(classwork).contains("Angles"));
        BackendServer.stop();
        List<Activity> forms = new ArrayList<>();
        try {
            homework.findViewById(R.id.floatingActionButton).performClick();
            forms.add(Screens.next(WAIT));
            classwork.findViewById(R.id.fab).performClick();
            forms.add(Screens.next(WAIT));
            for (Activity form : forms) {
                waitFor(() -> Screens.texts(form).contains("Retry"));
                Dialog progress = form instanceof HomeworkTeacher2 ? ((HomeworkTeacher2) form).getProgressDialog() : ((ClassworkAddNew) form).getProgressDialog();
                assertFalse(form.toString(), progress.isShowing());
            }
        } finally {
            BackendServer.start();
        }
        for (Activity form : forms) {
            click(form, "Retry");
            pick(form, R.id.classList, "Class V");
        }
    }

    /** Taps a Dashboard tile once the school's menus and the user's modules have come; returns the screen it opens. */
    static Activity tile(Activity dashboard, String title) throws Exception {
        waitFor(() -> !((Dashboard) dashboard).allowedModules.isEmpty() && !new TeacherPreferences(dashboard).getUserModules().isEmpty());
        return item(dashboard, R.id.gridViewDashboard, title);
    }

    /** Taps an item of a menu screen (HomeworkDashboard, ClassWork); returns the screen it opens. */
    static Activity item(Activity screen, String title) throws Exception {
        return item(screen, R.id.list_view, title);
    }

    static Activity item(Activity screen, int listId, String title) throws Exception {
        tap(screen, listId, title);
        return Screens.next(WAIT);
    }

    static void tap(Activity screen, int listId, String title) {
        AdapterView<?> list = screen.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((DashboardGridItem) list.getAdapter().getItem(i)).getTitle())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
    }

    /** Opens a permission panel, whose class spinner waits for a user, and picks teacher Rahul Das, Class V and section A; returns its subject list. */
    static ListView openPanel(Activity screen, String title) throws Exception {
        tap(screen, R.id.list_view, title);
        assertEquals("[Select Class]", items(screen.findViewById(R.id.classList)).toString());
        pick(screen, R.id.homeworkUser, "Rahul Das");
        pick(screen, R.id.classList, "Class V");
        waitFor(() -> "2025-2026".equals(((Spinner) screen.findViewById(R.id.sessionList)).getSelectedItem()));
        pick(screen, R.id.sectionList, "A");
        ListView panel = screen.findViewById(R.id.homeworkPermissionListView);
        waitFor(() -> panel.getAdapter() != null && panel.getAdapter().getCount() > 0);
        return panel;
    }

    /** The panel's rows: subject, with a check mark where granted. */
    static String rows(ListView panel) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < panel.getAdapter().getCount(); i++) {
            SubjectPermission s = (SubjectPermission) panel.getAdapter().getItem(i);
            out.add(s.getName() + ("1".equals(s.getExist()) ? " ✓" : ""));
        }
        return String.join(", ", out);
    }

    /** Taps a row's check mark, which saves the grant or withdrawal on the server. */
    static void grant(ListView panel, int row) {
        panel.getAdapter().getView(row, null, panel).findViewById(R.id.rowCheck).performClick();
    }

    /** Waits until the spinner offers the text, then selects it and lets the chain that follows run. */
    static void pick(Activity screen, int spinnerId, String text) throws Exception {
        Spinner spinner = screen.findViewById(spinnerId);
        waitFor(() -> items(spinner).contains(text));
        spinner.setSelection(items(spinner).indexOf(text), false);
        Screens.settle(500);
    }

    static List<String> items(Spinner spinner) {
        List<String> out = new ArrayList<>();
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            out.add(String.valueOf(spinner.getAdapter().getItem(i)));
        }
        return out;
    }

    static String label(ListView rows, int i) {
        return ((ClassWorkItem) rows.getAdapter().getItem(i)).getLabel();
    }

    static List<String> labels(ListView rows) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getCount() - 1; i++) out.add(label(rows, i));
        return out;
    }

    static void click(Activity screen, String text) {
        ArrayList<android.view.View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        for (android.view.View v : found) {
            if (v.isShown()) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text + " on " + Screens.texts(screen));
    }

    /** A small PNG in the app's cache, as the gallery would hand it over. */
    static Uri image() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3094A4);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Runs the cropper that the form started: picks the image, taps "Crop" and hands the result back to the form. */
    static void crop(Activity form, Uri picked) throws Exception {
        Activity cropper = Screens.next(WAIT);
        Intent chooser = shadowOf(cropper).getNextStartedActivityForResult().intent;
        shadowOf(cropper).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        click(cropper, "Crop");
        shadowOf(form).receiveResult(cropper.getIntent(), shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertNotNull(((ImageView) form.findViewById(R.id.image1)).getDrawable());
    }

    /** The subjects the backend offers teacher Rahul Das for new homework or classwork in Class V A. */
    static String teacherSubjects(String prefix) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://127.0.0.1:8443/" + prefix
                + "/subjectList?class_id=1&session_id=2&section=A").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("user_sl=2&user_db=progati_demo&hash_string=5f2b9c1e7a4d&api_key=progati-local-key"
                .getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + WAIT;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Screens.settle(100);
        }
    }
}
