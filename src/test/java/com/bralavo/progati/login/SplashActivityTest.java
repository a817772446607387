package com.bralavo.progati.login;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /** The launcher shows the splash, which hands on to the terms screen when the check is done; on a 5G connection too. */
    @Test
    public void splashHandsOnToTheTermsScreen() throws Exception {
        assertTrue(Screens.launch() instanceof SplashActivity);
        assertTrue(Screens.next(15000) instanceof AgreedAndProceed);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR, true, NetworkInfo.State.CONNECTED));
        assertTrue(Screens.launch() instanceof SplashActivity);
        assertTrue(Screens.next(15000) instanceof AgreedAndProceed);
    }

    /**
     * BACK on the splash, the launcher's root, only stops it (Android 12 on): nothing opens while
     * it is away; back in front, its countdown hands on to the terms screen.
     */
    @Test
    public void backOnTheSplashOpensNothingLater() throws Exception {
        PausedExecutorService versionCheck = new PausedExecutorService(); // held back, so the countdown runs its 10 s
        ShadowPausedAsyncTask.overrideExecutor(versionCheck);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        splash.restart().resume();
        versionCheck.runAll();
        assertTrue(Screens.next(15000) instanceof AgreedAndProceed);
    }
}
