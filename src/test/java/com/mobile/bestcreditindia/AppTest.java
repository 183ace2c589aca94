/*
 * Base class for every Robolectric test here. It starts one local server per test class and routes
 * the app's HTTP traffic to it through the JVM proxy properties. Before each test it registers
 * Picasso's provider and fixes the device id, and after each test it restores any password a test
 * replaced. The static helpers sign in through the real Login screen, drive views, collect visible
 * text, and poll the main looper while requests finish on background threads.
 */
package com.mobile.bestcreditindia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.squareup.picasso.PicassoProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Runs each test against a fresh stand-in server, reached through the JVM's proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String RETAILER = "9876500001", RETAILER_PASSWORD = "retail@123";
    static final String DISTRIBUTOR = "9876500002", DISTRIBUTOR_PASSWORD = "dist@123";
    static final String KNOWN_DEVICE = "bci-demo-device";
    /** A password with characters a query must encode. */
    static final String RESERVED_PASSWORD = "a&b+c d%1";
    static StandInServer server;
    /**
     * Original passwords of members whose password a test replaced; restorePasswords sets them
     * back.
     */
    private static final Map<String, String> passwords = new HashMap<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0);
        // These standard proxy properties send the JVM's plain HTTP connections to the server,
        // whatever host the URL names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void knownDevice() {
        // a device creates the manifest's providers at start; Robolectric leaves that to the test
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Fixes ANDROID_ID, so reads of it return KNOWN_DEVICE in every test.
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, KNOWN_DEVICE);
    }

    @After
    public void restorePasswords() {
        // The two-argument password call sets each stored original back on the server.
        passwords.forEach(server::password);
        passwords.clear();
    }

    /** Signs the member in after the server gave her RESERVED_PASSWORD (her own comes back after the test). */
    static MainActivity signInWithReservedPassword(String user) {
        // putIfAbsent keeps the first original if the same member is signed in this way twice in
        // one test.
        passwords.putIfAbsent(user, server.password(user));
        server.password(user, RESERVED_PASSWORD);
        return signIn(user, RESERVED_PASSWORD);
    }

    /** Runs the action, which waits for what it checks, with the server out of reach (as with no network). */
    static void withServerDown(Runnable action) {
        // Points the proxy at port 1 instead of the server, so connections made during the action
        // fail. The finally block puts the server's port back even when an assertion throws.
        System.setProperty("http.proxyPort", "1");
        try {
            action.run();
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
    }

    static boolean progressShowing() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds; requests run on real threads. */
    static void waitUntil(BooleanSupplier condition) {
        // Gives up after ten seconds. Each round runs pending main-thread work, checks the
        // condition, then sleeps 20 ms so background requests can progress.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void waitForToast() {
        waitUntil(() -> ShadowToast.getLatestToast() != null);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Signs in through the launcher as a person would and opens the dashboard it starts, once it has loaded. */
    static MainActivity signIn(String user, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.etUsername, user);
        type(login, R.id.etPassword, password);
        click(login, R.id.bttnLogin);
        // Login starts the dashboard only after the server accepts the sign-in.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent started = nextStarted(login);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        // img_syncH becoming visible is taken as the sign that the dashboard has finished loading.
        waitUntil(() -> main.findViewById(R.id.img_syncH).getVisibility() == View.VISIBLE);
        return main;
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs what the click posted to the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every visible text under the view, in order, for checks and for the start command. */
    static String visibleTexts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden view hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field contributes its hint instead, and a view with neither text nor hint
            // adds nothing.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) out.append(shown).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
