package com.bralavo.progati.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
    }
}
