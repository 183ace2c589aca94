/*
 * Builds the Login screen through its full setup lifecycle, then prints its title inside a banner,
 * followed by the texts that visibleTexts gathers from the window's decor view.
 */
package com.mobile.bestcreditindia;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: runs the launcher under Robolectric against the stand-in server and prints what the
 * screen shows. Not part of the test run (its name matches no test pattern).
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        Activity launcher = Robolectric.buildActivity(Login.class).setup().get();
        System.out.println("=== " + launcher.getTitle() + " ===");
        System.out.print(visibleTexts(launcher.getWindow().getDecorView()));
    }
}
