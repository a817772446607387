package com.bralavo.progati.login;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /** The launcher shows the splash, which hands on to the terms screen when the check is done. */
    @Test
    public void splashHandsOnToTheTermsScreen() throws Exception {
        assertTrue(Screens.launch() instanceof SplashActivity);
        assertTrue(Screens.next(15000) instanceof AgreedAndProceed);
    }
}
