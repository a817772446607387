package com.bralavo.progati.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralavo.android.login.R;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /** Job 1: a teacher logs in with mobile number, one-time code and PIN twice, and reaches the Dashboard. */
    @Test
    public void teacherLogsInToTheDashboard() throws Exception {
        Activity screen = Login.teacher("9000000002");
        assertTrue(screen instanceof Dashboard);
        TeacherPreferences session = new TeacherPreferences(screen);
        assertEquals("1", session.getLoginStatus());
        assertEquals("TEACHER", session.getUserType());
        assertEquals(Login.PIN, session.getPassword());
        assertEquals("2", session.getUserSl());
    }

    /** Job 2, one child: the parent lands on ParentDashboard; opening the app again goes there too (job 3). */
    @Test
    public void parentOfOneChildReachesParentDashboard() throws Exception {
        Activity screen = Login.parent("9800000002");
        assertTrue(screen instanceof ParentDashboard);
        assertEquals("3", new TeacherPreferences(screen).getStudentId());
        Screens.launch();
        assertTrue(Screens.next(30000) instanceof AgreedAndProceed);
        assertTrue(Screens.next(30000) instanceof ParentDashboard);
    }

    /**
     * Job 2, several children: the parent picks one in StudentSelectionActivity and reaches
     * ParentDashboard, whose tabs are the child's school's: the notice tab lists the child's class
     * notices, and the payment statement names the child's school.
     */
    @Test
    public void parentOfSeveralChildrenPicksOne() throws Exception {
        Activity screen = Login.parent("9800000001");
        assertTrue(screen instanceof StudentSelectionActivity);
        ListView list = screen.findViewById(R.id.studentSelectionList);
        assertEquals(2, list.getAdapter().getCount());
        StudentItem second = (StudentItem) list.getAdapter().getItem(1);
        list.performItemClick(null, 1, 1);
        Activity dashboard = Screens.next(30000);
        assertTrue(dashboard instanceof ParentDashboard);
        TeacherPreferences session = new TeacherPreferences(screen);
        assertEquals(second.getStudentId(), session.getStudentId());
        assertEquals("progati_demo", session.getChooseStudentUserdb());
        assertEquals("PARENT", session.getUserType());

        until(() -> !((ParentDashboard) dashboard).dialog.isShowing()); // the child's details have come
        ListView notices = NoticesTest.noticeBoard(dashboard).findViewById(R.id.listviewNotice);
        until(() -> NoticesTest.titles(notices).contains("Class VI science fair")); // Priya Sen's class
        assertFalse(NoticesTest.titles(notices).contains("Class V parents' meeting"));
        Activity statement = FeesTest.open(FeesTest.financeMenu(dashboard), R.id.list_view, 2);
        assertTrue(Screens.texts(statement).toString(), Screens.texts(statement).contains("Sunrise Public School"));
    }

    /** Job 3: the terms screen forwards a logged-in teacher to the Dashboard, a logged-out one to the saved accounts. */
    @Test
    public void termsScreenForwardsReturningUsers() throws Exception {
        Login.teacher("9000000002");
        Screens.launch();
        assertTrue(Screens.next(30000) instanceof AgreedAndProceed);
        Activity dashboard = Screens.next(30000);
        assertTrue(dashboard instanceof Dashboard);
        click(dashboard, "Logout");
        assertTrue(Screens.next(30000) instanceof LoginUserList);
        Screens.launch();
        assertTrue(Screens.next(30000) instanceof AgreedAndProceed);
        assertTrue(Screens.next(30000) instanceof LoginUserList);
    }

    /** Jobs 4 and 6: the saved accounts list adds an account or unlocks one; only the right PIN opens its Dashboard. */
    @Test
    public void savedAccountUnlocksWithItsPinOnly() throws Exception {
        click(Login.teacher("9000000002"), "Logout");
        Activity list = Screens.next(30000);
        assertTrue(list instanceof LoginUserList);
        click(list, "Add account");
        assertTrue(Screens.next(30000) instanceof MainActivity);
        click(list, "Rahul Das");
        Activity pin = Screens.next(30000);
        assertTrue(pin instanceof SignInPin);
        Login.tapDigits(pin, "2468");
        assertEquals("The PINs do not match", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.next(2000));
        assertTrue(Login.tapPin(pin, Login.PIN) instanceof Dashboard);
        assertEquals("1", new TeacherPreferences(pin).getLoginStatus());
    }

    /** Job 5: the drawer's Change PIN asks the old PIN, then the new one twice; the account keeps the new one. */
    @Test
    public void teacherChangesThePinFromTheDrawer() throws Exception {
        click(Login.teacher("9000000002"), "Change PIN");
        Activity old = Screens.next(30000);
        assertTrue(old instanceof SignInPin);
        Activity first = Login.tapPin(old, Login.PIN);
        assertTrue(first instanceof login_pin);
        Activity again = Login.tapPin(first, "2468");
        assertTrue(again instanceof AgainPIN);
        assertTrue(Login.tapPin(again, "2468") instanceof Dashboard);
        assertEquals("2468", new TeacherPreferences(again).getPassword());
        assertEquals("2468", new DatabaseHelper(again).getUsers().get(0).getPin());
    }

    /**
     * Job 7: what the login refuses: empty, short, unknown and deactivated numbers, a wrong code, a PIN confirmed with other digits.
     * The login screen opens with SMS reading granted (it asks for it) and the phone state not.
     */
    @Test
    public void loginRefusesMistakes() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false);
        MainActivity main = Login.mainScreen();
        EditText field = main.findViewById(R.id.mobile_number);
        Login.enterMobile(main, "", "TEACHER");
        assertEquals("Please enter mobile number", String.valueOf(field.getError()));
        Login.enterMobile(main, "98765", "TEACHER");
        assertEquals("Please enter valid mobile number", String.valueOf(field.getError()));
        Login.enterMobile(main, "9000000003", "TEACHER");
        until(() -> String.valueOf(field.getError()).startsWith("Account Deactivated"));
        Login.enterMobile(main, "9111111111", "TEACHER");
        until(() -> "Couldn't find your Progati Account".equals(String.valueOf(field.getError())));
        Login.enterMobile(main, "9111111111", "PARENT");
        until(() -> "Couldn't find your Progati Account".equals(String.valueOf(field.getError())));
        assertNull(Screens.next(1000));

        Login.enterMobile(main, "9000000002", "TEACHER");
        Activity verify = Screens.next(30000);
        String code = Login.code();
        Login.typeCode(verify, code.equals("000000") ? "111111" : "000000");
        TextView error = verify.findViewById(R.id.errorotp);
        until(() -> "Enter valid OTP".equals(error.getText().toString()) && error.isShown());
        Activity first = Login.enterCode(verify, code);
        Activity again = Login.tapPin(first, Login.PIN);
        Login.tapDigits(again, "2468");
        assertEquals("The PINs do not match", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.next(2000));
        assertEquals("", new TeacherPreferences(again).getLoginStatus());
    }

    /** Job 1 while the school's server is out of reach: the code screen offers Retry, which logs in once it is back. */
    @Test
    public void loginRetriesWhenTheServerIsBack() throws Exception {
        Login.enterMobile(Login.mainScreen(), "9000000002", "TEACHER");
        Activity verify = Screens.next(30000);
        BackendServer.stop();
        Login.typeCode(verify, Login.code());
        until(() -> Screens.find(verify.getWindow().getDecorView(), "Retry") != null);
        assertTrue(Screens.texts(verify).contains("Cannot connect to Internet..."));
        BackendServer.start();
        Screens.find(verify.getWindow().getDecorView(), "Retry").performClick();
        assertTrue(Screens.next(30000) instanceof login_pin);
    }

    private static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) Screens.settle(100);
        assertTrue(condition.getAsBoolean());
    }

    /** Clicks the row or item that shows the text (a drawer entry, a list row). */
    private static void click(Activity screen, String text) {
        View view = Screens.find(screen.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }
}
