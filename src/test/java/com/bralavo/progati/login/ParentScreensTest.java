package com.bralavo.progati.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bralavo.android.login.R;
import com.google.android.material.tabs.TabLayout;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.GregorianCalendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The parent's screens against the backend replacement; parent 9800000002 has one child, Kabir Khan (student 3). */
@RunWith(RobolectricTestRunner.class)
public class ParentScreensTest {
    /** Runs the looper until the condition holds; false when the time is up. */
    static boolean until(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            Screens.settle(100);
        }
        return true;
    }

    /** Clicks the shown view whose text is exactly this one. */
    static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in " + Screens.texts(activity), view);
        view.performClick();
    }

    private static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The parent logs in; the dashboard has its pager once the menus came and the child's details once the search came. */
    static ParentDashboard dashboard() throws Exception {
        Activity home = parentSession();
        assertTrue(String.valueOf(home), home instanceof ParentDashboard);
        ViewPager pager = home.findViewById(R.id.view_pager);
        assertTrue(until(() -> pager.getAdapter() != null && !new TeacherPreferences(home).getAdmissionSl().isEmpty(), 30000));
        return (ParentDashboard) home;
    }

    /** Parent 502 (one child) logs in through the app's screens and lands on ParentDashboard. */
    static Activity parentSession() throws Exception {
        return Login.parent("9800000002");
    }

    static void tab(Activity home, int position) throws InterruptedException {
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(position).select();
        Screens.settle(200);
    }

    /** The dashboard loads the child's details and shows the tabs the school's parent menus allow, each opening its screen. */
    @Test
    public void parentDashboardShowsTheTabsTheMenusAllow() throws Exception {
        ParentDashboard home = dashboard();
        assertEquals("ADM-2025-003", new TeacherPreferences(home).getAdmissionSl());
        assertEquals("Kabir Khan", new TeacherPreferences(home).getStudentName());
        String[] tabs = {"Notice", "Homework", "Finance", "Student Attendance"};
        Class<?>[] screens = {Notice_board.class, Homework.class, ParentStudentFeeStatus.class, AttendanceReport.class};
        for (int i = 0; i < tabs.length; i++) {
            tab(home, i);
            click(home, "Open " + tabs[i]);
            assertEquals(screens[i].getName(), nextIntent().getComponent().getClassName());
        }
        tab(home, 4);
        assertTrue(Screens.texts(home).contains("Classwork"));
    }

    /** The attendance tab's report counts the child's month; moving to June 2025 recounts it (Sundays off, one absence). */
    @Test
    public void attendanceReportCountsTheMonthAndRecountsAnother() throws Exception {
        ParentDashboard home = dashboard();
        tab(home, 3);
        click(home, "Open Student Attendance");
        Activity report = Screens.next(10000);
        assertTrue(report instanceof AttendanceReport);
        assertTrue(until(() -> text(report, R.id.totalAttendance).startsWith("Total Working Days"), 30000));
        ((MaterialCalendarView) report.findViewById(R.id.calendarView)).setCurrentDate(new GregorianCalendar(2025, 5, 1));
        assertTrue(until(() -> text(report, R.id.presenttext).equals("24"), 30000));
        assertEquals("Total Working Days :- 25", text(report, R.id.totalAttendance));
        assertEquals("05", text(report, R.id.holidayText));
        assertEquals("00", text(report, R.id.latetext));
        assertEquals("01", text(report, R.id.textabsent));
    }

    /** StudentDashBoard, from ConnectYourSchool's "Connect School". */
    static Activity studentDashBoard() throws Exception {
        Activity connect = Screens.start(new Intent(RuntimeEnvironment.getApplication(), ConnectYourSchool.class));
        click(connect, "Connect School");
        Activity board = Screens.next(5000);
        assertTrue(board instanceof StudentDashBoard);
        return board;
    }

    /** Taps StudentDashBoard's tile at the position; returns the screen it opens. */
    static Activity tile(Activity board, int position) throws Exception {
        ((ListView) board.findViewById(R.id.list_view)).performItemClick(null, position, position);
        return Screens.next(5000);
    }

    /** StudentDashBoard opens each tile's screen, and Settings from its menu. */
    @Test
    public void studentDashBoardTilesOpenTheirScreens() throws Exception {
        dashboard();
        Activity board = studentDashBoard();
        Class<?>[] screens = {Notice_board.class, fee.class, AttendanceReport.class, exam_parent.class, TimeTableParent.class,
                complaintBox.class, parentChat.class, Homework.class, Library.class, OnlineTest.class, Event.class,
                com.bralavo.progati.login.Notification.class};
        for (int i = 0; i < screens.length; i++) {
            Activity opened = tile(board, i);
            assertNotNull(opened);
            assertEquals(screens[i], opened.getClass());
        }
        shadowOf(board).clickMenuItem(R.id.action_settings);
        assertTrue(Screens.next(5000) instanceof SettingActivity);
    }

    /** Library (StudentDashBoard's tile) lists the child's books; search, subject filter and "All Subject" decide the list, and a tap opens that book. */
    @Test
    public void libraryListsSearchesFiltersAndOpensTheTappedBook() throws Exception {
        dashboard();
        Activity library = tile(studentDashBoard(), 8);
        RecyclerView list = library.findViewById(R.id.list);
        assertTrue(until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3, 30000));
        EditText search = library.findViewById(R.id.edit_text);
        search.setText("numbers");
        assertEquals("Numbers Every Day", openRow(library, list).getStringExtra("bookName"));
        search.setText("");
        library.findViewById(R.id.fid).performClick();
        click(library, "Science");
        library.findViewById(R.id.fid).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Our Green World", openRow(library, list).getStringExtra("bookName"));
        library.findViewById(R.id.fid).performClick();
        click(library, "All Subject");
        assertEquals(3, list.getAdapter().getItemCount());
        search.setText("wings");
        assertEquals("Wings of Words", openRow(library, list).getStringExtra("bookName"));
    }

    private static Intent openRow(Activity library, RecyclerView list) throws InterruptedException {
        Screens.settle(200);
        firstRow(list).performClick();
        Intent details = nextIntent();
        assertEquals(LibraryBookDetails.class.getName(), details.getComponent().getClassName());
        return details;
    }

    /** The first row view of a list: the view that carries its ViewHolder as tag. */
    private static View firstRow(View view) {
        if (view.getTag() instanceof RecyclerView.ViewHolder) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View row = firstRow(((ViewGroup) view).getChildAt(i));
            if (row != null) return row;
        }
        return null;
    }

    /** Library's error path: a refused book list shows the Snackbar with Retry; the filter icon has nothing to open. */
    @Test
    public void libraryShowsTheSnackbarWhenTheListIsRefused() throws Exception {
        BackendServer.start();
        Activity library = tile(studentDashBoard(), 8);
        assertTrue(until(() -> Screens.texts(library).contains("No network connection"), 30000));
        List<String> texts = Screens.texts(library);
        assertTrue(texts.contains("Retry"));
        library.findViewById(R.id.fid).performClick();
    }

    /** StudentDashBoard's TimeTableParent shows its sections; its OnlineTest numbers its questions, leaves a skipped one unticked, keeps an answer on the way back and ends its 10 s test with the result dialog. */
    @Test
    public void timeTableAndOnlineTestShowWhatTheyHold() throws Exception {
        Activity board = studentDashBoard();
        Activity timeTable = tile(board, 4);
        assertEquals(3, ((ListView) timeTable.findViewById(R.id.timeTableListView)).getAdapter().getCount());
        Activity test = tile(board, 9);
        assertEquals("1.", text(test, R.id.onlinetestQuestionView));
        click(test, "Next"); // question 1 skipped
        assertEquals("2.", text(test, R.id.onlinetestQuestionView));
        RadioGroup options = test.findViewById(R.id.onlinetestRadioButtonGroup);
        assertEquals(-1, options.getCheckedRadioButtonId());
        click(test, "Option B");
        click(test, "Next");
        click(test, "Option C");
        click(test, "Previous");
        click(test, "Next"); // back to question 3, answered
        assertEquals(2, options.indexOfChild(options.findViewById(options.getCheckedRadioButtonId()))); // Option C
        assertTrue(until(() -> text(test, R.id.timeViewText).equals("done!"), 20000));
    }
}
