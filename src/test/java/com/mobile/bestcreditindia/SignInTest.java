/*
 * Drives the sign-in and sign-up screens against the test server. It covers a plain sign-in and
 * remembered credentials, field checks and a wrong password, and the OTP step for a device the
 * server has not seen. It also covers the forgot-PIN request and member registration under a
 * sponsor. Sign-up runs in a set order: the form stays hidden until the sponsor's mobile is
 * verified, and the states list must load first. nextDialog skips dialogs already inspected and
 * progress dialogs, so each wait lands on the newest message. The text and error helpers read both
 * activities and dialogs.
 */
package com.mobile.bestcreditindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SignInTest extends AppTest {

    @Test
    public void signInOpensTheDashboardWithTheServersBalances() {
        MainActivity main = signIn(RETAILER, RETAILER_PASSWORD);
        // The user type is saved in the "MyPrefs" preferences, from where later screens can read
        // it.
        assertEquals("Retailer", context().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("Usertype", null));
        // The wallet shows the server's balance with two decimals.
        assertEquals("₹ 1500.00", ((TextView) main.findViewById(R.id.rWallet)).getText().toString());
        assertEquals("Ravi Kumar", ((TextView) ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void rememberMeFillsTheNextLaunch() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.etUsername, DISTRIBUTOR);
        type(login, R.id.etPassword, DISTRIBUTOR_PASSWORD);
        ((CheckBox) login.findViewById(R.id.cbRemember)).setChecked(true);
        click(login, R.id.bttnLogin);
        // A started activity means the sign-in went through, and only then are the credentials
        // expected to be saved.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        // A second launch of the sign-in screen must come up filled from what was remembered.
        Login next = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals(DISTRIBUTOR, text(next, R.id.etUsername));
        assertEquals(DISTRIBUTOR_PASSWORD, text(next, R.id.etPassword));
        assertTrue(((CheckBox) next.findViewById(R.id.cbRemember)).isChecked());
    }

    @Test
    public void signInRefusesEmptyFieldsAndShowsTheServersMessageForAWrongPassword() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // Fields are checked in order: an empty form only reports the username.
        click(login, R.id.bttnLogin);
        assertEquals("Please enter username", error(login, R.id.etUsername));
        type(login, R.id.etUsername, RETAILER);
        click(login, R.id.bttnLogin);
        assertEquals("Please enter password", error(login, R.id.etPassword));
        type(login, R.id.etPassword, "retail@124");
        click(login, R.id.bttnLogin);
        waitForToast();
        assertEquals("Invalid username or password", toast());
        // A refused sign-in starts no other screen.
        assertEquals(null, nextStarted(login));
    }

    @Test
    public void aNewDeviceSignsInWithTheOtpTheServerSent() {
        // Changing ANDROID_ID makes the device unknown to the server, which then asks for an OTP
        // instead of opening the dashboard.
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "new-phone");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.etUsername, DISTRIBUTOR);
        type(login, R.id.etPassword, DISTRIBUTOR_PASSWORD);
        click(login, R.id.bttnLogin);
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals("OTP sent to your registered mobile number", toast());
        OtpClass otp = Robolectric.buildActivity(OtpClass.class, nextStarted(login)).setup().get();
        // A code with a letter is refused on the field before it reaches the server.
        type(otp, R.id.etOtp, "12345x");
        click(otp, R.id.bttnVerify);
        assertEquals("Invalid OTP", error(otp, R.id.etOtp));
        // The code the server last issued for this user is the one that passes.
        type(otp, R.id.etOtp, server.lastOtp(DISTRIBUTOR));
        click(otp, R.id.bttnVerify);
        waitUntil(() -> shadowOf(otp).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextStarted(otp).getComponent().getClassName());
        signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);  // the server now knows the device: no OTP
    }

    @Test
    public void forgotPinAnswersAKnownMobileOnly() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        click(login, R.id.tvForgot);
        ForgotPin forgot = Robolectric.buildActivity(ForgotPin.class, nextStarted(login)).setup().get();
        type(forgot, R.id.etMobile, "9876599999");
        click(forgot, R.id.bttnLogin);
        // An unknown mobile is answered with a message dialog.
        assertEquals("Mobile number is not registered", text(nextDialog(null), R.id.tvDialogText));
        type(forgot, R.id.etMobile, RETAILER);
        click(forgot, R.id.bttnLogin);
        waitForToast();
        assertEquals("PIN has been sent to your registered mobile number", toast());
        // A successful request clears the mobile field.
        assertEquals("", text(forgot, R.id.etMobile));
    }

    @Test
    public void signUpRegistersAMemberUnderTheSponsorWhoCanThenSignIn() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        click(login, R.id.tvSignup);
        RegisterPrime form = signUpForm(nextStarted(login), DISTRIBUTOR);
        // Verifying the sponsor fills in the sponsor's name above the form.
        assertEquals("Meena Shah", text(form, R.id.tv_username));
        fill(form, "9876511111", "Asha Nair", "asha.nair@mail.example", 2);
        click(form, R.id.bttnRegister);
        // Registering shows an OTP dialog, which the code the server sent to the new mobile
        // unlocks.
        AlertDialog otp = nextDialog(null);
        ((TextView) otp.findViewById(R.id.otp)).setText(server.lastOtp("9876511111"));
        otp.findViewById(R.id.verify).performClick();
        assertEquals("Registration successful. Login details have been sent to 9876511111",
                text(nextDialog(otp), R.id.tvDialogText));
        login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.etUsername, "9876511111");
        // The password is the one the server generated for the new member.
        type(login, R.id.etPassword, server.password("9876511111"));
        click(login, R.id.bttnLogin);
        // A separate, never-reassigned variable is needed because login is reassigned above and a
        // lambda may only capture effectively final locals.
        Login signingIn = login;
        waitUntil(() -> shadowOf(signingIn).peekNextStartedActivity() != null);
        // The new member's first sign-in goes to the OTP screen, not the dashboard.
        assertEquals(OtpClass.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void signUpRefusesABadSponsorAndAnIncompleteForm() {
        RegisterPrime form = Robolectric.buildActivity(RegisterPrime.class).setup().get();
        type(form, R.id.etMobileSponsor, "98765");
        click(form, R.id.bttnVerify);
        // Five digits are refused on the field without asking the server.
        assertEquals("Enter Valid Number", error(form, R.id.etMobileSponsor));
        type(form, R.id.etMobileSponsor, "9876599999");
        click(form, R.id.bttnVerify);
        AlertDialog refused = nextDialog(null);
        assertEquals("Invalid Sponsor Mobile Number", text(refused, R.id.tvDialogText));
        // An unknown sponsor leaves the registration form hidden.
        assertEquals(View.GONE, form.findViewById(R.id.ll_form).getVisibility());

        form = signUpForm(new Intent(context(), RegisterPrime.class), RETAILER);
        click(form, R.id.bttnRegister);
        assertEquals("Please enter your mobile number", error(form, R.id.etMobile));
        fill(form, "9876511112", "Kiran Rao", "kiran.rao@mail", 0);
        click(form, R.id.bttnRegister);
        // "kiran.rao@mail" lacks a dotted domain and is refused; the full address below passes.
        assertEquals("Invalid email address", error(form, R.id.etEmail));
        type(form, R.id.etEmail, "kiran.rao@mail.example");
        click(form, R.id.bttnRegister);
        // State index 0 is not accepted as a choice, so the state error is shown.
        assertEquals(View.VISIBLE, form.findViewById(R.id.stateError).getVisibility());
        fill(form, DISTRIBUTOR, "Kiran Rao", "kiran.rao@mail.example", 1);
        click(form, R.id.bttnRegister);
        // The earlier refusal dialog is excluded so this wait lands on the new one.
        assertEquals("Mobile number is already registered", text(nextDialog(refused), R.id.tvDialogText));
        // Copied into an effectively final local so the lambda below can use it, since form was
        // reassigned.
        RegisterPrime complete = form;
        type(complete, R.id.etMobile, "9876511113");
        withServerDown(() -> {
            click(complete, R.id.bttnRegister);
            waitUntil(() -> "Error".equals(toast()));
        });
        // The progress dialog shown during the failed request must be dismissed again.
        assertFalse(progressShowing());
    }

    /** Opens the sign-up form, waits for the states and has the sponsor checked. */
    static RegisterPrime signUpForm(Intent intent, String sponsor) {
        RegisterPrime form = Robolectric.buildActivity(RegisterPrime.class, intent).setup().get();
        Spinner states = form.findViewById(R.id.spState);
        // The states come from the server. More than one entry means they have loaded, not just
        // index 0.
        waitUntil(() -> states.getAdapter() != null && states.getAdapter().getCount() > 1);
        type(form, R.id.etMobileSponsor, sponsor);
        click(form, R.id.bttnVerify);
        // The form becomes visible only once the server has accepted the sponsor.
        waitUntil(() -> form.findViewById(R.id.ll_form).getVisibility() == View.VISIBLE);
        return form;
    }

    static void fill(RegisterPrime form, String mobile, String name, String email, int state) {
        type(form, R.id.etMobile, mobile);
        type(form, R.id.etName, name);
        type(form, R.id.etEmail, email);
        ((Spinner) form.findViewById(R.id.spState)).setSelection(state);
        waitUntil(() -> true);
    }

    /** Waits for a shown dialog other than the given one and the progress dialog. */
    static AlertDialog nextDialog(AlertDialog previous) {
        waitUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog is itself an AlertDialog, so it is excluded; so is the dialog already
            // handled, so a stale dialog is never returned.
            return d != null && d != previous && d.isShowing() && !(d instanceof ProgressDialog);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String text(Object parent, int id) {
        // Any parent that is not an AlertDialog is treated as an Activity.
        View view = parent instanceof AlertDialog ? ((AlertDialog) parent).findViewById(id) : ((android.app.Activity) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    static String error(android.app.Activity activity, int id) {
        // String.valueOf turns an unset error into the text "null", unlike PrepaidCardTest.error,
        // which returns null; checks here always compare against a message.
        return String.valueOf(((TextView) activity.findViewById(id)).getError());
    }
}
