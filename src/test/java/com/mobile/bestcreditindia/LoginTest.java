/*
 * Builds the launcher activity directly and checks it offers username, password and remember-me
 * inputs and shows the app name among its visible texts. It also checks that the package manager
 * resolves this class as the launch activity, tying the manifest to it.
 */
package com.mobile.bestcreditindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTest {

    @Test
    public void launcherOpensWithItsFields() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertTrue(login.findViewById(R.id.etUsername) instanceof EditText);
        assertTrue(login.findViewById(R.id.etPassword) instanceof EditText);
        assertTrue(login.findViewById(R.id.cbRemember) instanceof CheckBox);
        String shown = visibleTexts(login.getWindow().getDecorView());
        // Passing the collected texts as the message prints everything shown when the name is
        // missing.
        assertTrue(shown, shown.contains(login.getString(R.string.app_name)));
        assertEquals(Login.class.getName(), context().getPackageManager()
                .getLaunchIntentForPackage(context().getPackageName()).getComponent().getClassName());
    }
}
