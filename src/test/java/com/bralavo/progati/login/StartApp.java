package com.bralavo.progati.login;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command runs this (its name keeps it out of the test run): the backend
 * replacement, then the app from its launcher, screen after screen until it waits for the user;
 * it prints what that screen shows and draws it into target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        BackendServer.start();
        Activity screen = Screens.launch();
        for (Activity next = Screens.next(15000); next != null; next = Screens.next(3000)) {
            screen = next;
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : Screens.texts(screen)) System.out.println("  " + text);
        Screens.png(screen, "target/screen.png");
        System.out.println("Picture: target/screen.png");
    }
}
