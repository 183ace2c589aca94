/*
 * Robolectric tests of the signed-in dashboard: each test signs in through the shared test base,
 * then drives the activity by clicking views or grid items and reads the intent it started, the
 * latest dialog or the latest toast to learn what the tap did. The same base exposes a fake server
 * whose balances and member flags are compared with what the screen shows. Several tests change
 * server state, so expected balances are computed from a value read before acting rather than
 * written out. The static tiles helper turns a whole grid into one comparable string, and prefs
 * opens the session preferences file that MoneyTransferTest also reuses.
 */
package com.mobile.bestcreditindia;

import static com.mobile.bestcreditindia.SignInTest.nextDialog;
import static com.mobile.bestcreditindia.SignInTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.smarteist.autoimageslider.SliderView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.time.Duration;

public class DashboardTest extends AppTest {

    @Test
    public void dashboardShowsTheMembersDataSliderAndAffiliates() {
        MainActivity main = signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        RecyclerView affiliates = main.findViewById(R.id.rvaffiliate);
        // Waiting for the affiliate adapter to hold four items means the dashboard's loads have
        // finished before any text is read.
        waitUntil(() -> affiliates.getAdapter() != null && affiliates.getAdapter().getItemCount() == 4);
        assertEquals("8400.00", text(main, R.id.tvEarnAmount));
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        // The expected strings show visibleTexts ending each visible text with a line break, so
        // the header's name and email each end in a newline.
        assertEquals("Meena Shah\nmeena.shah@mail.example\n", visibleTexts(header));
        assertEquals(View.VISIBLE, header.findViewById(R.id.membericon).getVisibility());
        // the sync test moves the distributor's balance
        assertEquals("₹ " + server.balance(DISTRIBUTOR) + " ₹ 5000.00 540 210", text(main, R.id.rWallet) + " " + text(main, R.id.uWallet) + " "
                + text(main, R.id.tvRpoint) + " " + text(main, R.id.tvSpoint));
        assertTrue(text(main, R.id.tvNews).startsWith("Welcome to the demo server"));
        SliderView slider = main.findViewById(R.id.imageSlider);
        assertEquals(View.VISIBLE, slider.getVisibility());
        // The slider's first child is its ViewPager, whose adapter count is the number of slides.
        assertEquals(2, ((ViewPager) slider.getChildAt(0)).getAdapter().getCount());
        click(main, R.id.affiliateViewAll);
        // nextStarted gives the intent the activity started, so a click is checked by the class it
        // targets and not by anything drawn.
        assertEquals(AffiliateList.class.getName(), nextStarted(main).getComponent().getClassName());
        click(main, R.id.transfer_wallet);
        assertEquals(TransferWallet.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void syncShowsWhatChangedOnTheServer() throws Exception {
        MainActivity main = signIn(RETAILER, RETAILER_PASSWORD);
        // substring(2) drops the rupee sign and space, so "₹ 1000.00" leaves "1000.00" as the
        // balance shown before the sync.
        String shown = text(main, R.id.rWallet).substring(2);
        // meanwhile the distributor credits 100.00 to her retailer
        try (InputStream in = new URL("http://api.example/mobile4/credittransfer.aspx?UserName=" + DISTRIBUTOR
                + "&Password=dist%40123&PIN=4321&TransType=C&CreditUser=" + RETAILER + "&Amount=100").openStream()) {
            // Reading the whole response makes the server finish the credit before sync is tapped.
            in.readAllBytes();
        }
        click(main, R.id.img_syncH);
        // The progress bar is checked before the looper runs, so it must appear at once on the
        // tap.
        assertEquals(View.VISIBLE, main.findViewById(R.id.progressBarH).getVisibility());
        // Idling the main looper for a second runs delayed work posted by the sync; the sync icon
        // becoming visible again marks its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> main.findViewById(R.id.img_syncH).getVisibility() == View.VISIBLE);
        // BigDecimal addition keeps two decimals, so "1000.00" plus "100.00" gives "1100.00" in
        // the wallet's own format.
        assertEquals("₹ " + new BigDecimal(shown).add(new BigDecimal("100.00")), text(main, R.id.rWallet));
    }

    @Test
    public void eachUserTypesTilesOpenTheirScreens() {
        MainActivity main = signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        assertEquals("Prepaid=SelectOperator Mobile, DTH=SelectOperator DTH, Postpaid=SelectOperator Postpaid, "
                + "Electricity=SelectOperatorFilter Electricity, Landline=SelectOperator Landline, FASTag=SelectOperator FASTag, "
                + "Gas=SelectOperator Gas, LIC/Insurance=SelectOperatorFilter Insurance, AePS=AEPS, Pan Card=Coming soon, "
                + "Bus=Coming soon, Prepaid Card=RegisterCardPrime", tiles(main, R.id.grid_view_image_text));
        assertEquals("Earning Report=CashbackReport, Team Income Report=DailyIncomeReport, Club Income=Coming Soon, "
                + "Add Users=RegisterPrime, Credit Balance=CreditBalance, Retailer List=RetailerList, Point Transfer=PointTransfer, "
                + "Bank Details=Bankdetails DTH, Recharge History=Rechargehistory, DMR History=Dmrhistory, "
                + "Downline Transactions=DownlineReport, Payment Request=Paymentreq DTH, "
                + "User Payment Request=UserPaymentRequest, Transfer Wallet=TransferWallet", tiles(main, R.id.grid_view_image_text1));
        StringBuilder opened = new StringBuilder();
        // Short class names carry a leading dot because these activities sit in the app's package.
        for (int id : new int[]{R.id.add_money, R.id.ScanAndPay, R.id.SendMoney, R.id.Passbook, R.id.ll_bt_profile, R.id.ll_notification}) {
            click(main, id);
            opened.append(nextStarted(main).getComponent().getShortClassName()).append(' ');
        }
        assertEquals(".Addmoney .ScanToPay .SendMoney .AccountReport .EditProfile .ActivityNotification ", opened.toString());
        // Signing in again as the retailer rebuilds the dashboard, whose report grid then lacks
        // the user-management tiles the distributor had.
        main = signIn(RETAILER, RETAILER_PASSWORD);
        assertEquals("Earning Report=CashbackReport, Team Income Report=DailyIncomeReport, Club Income=Coming Soon, "
                + "Bank Details=Bankdetails DTH, Recharge History=Rechargehistory, DMR History=Dmrhistory, "
                + "Payment Request=Paymentreq DTH, Transfer Wallet=TransferWallet", tiles(main, R.id.grid_view_image_text1));
    }

    @Test
    public void aRefreshThatFailsSignInClearsThePrefsAndReturnsToLogin() {
        signIn(RETAILER, RETAILER_PASSWORD);
        prefs().edit().putString("Password", "retail@old").commit();
        // A fresh activity runs its refresh sign-in with the password just changed, which the
        // server refuses; the activity then finishes itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(main::isFinishing);
        assertEquals("Logout successfully", toast());
        // The refused refresh empties the whole preferences file, not just the password.
        assertTrue(prefs().getAll().isEmpty());
        assertEquals(Login.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void primeMembershipFromThePrepaidCardTileChargesTheFee() {
        MainActivity main = signIn(RETAILER, RETAILER_PASSWORD);
        // The balance is read before buying so the 599.00 fee check holds whatever earlier tests
        // left.
        BigDecimal before = new BigDecimal(server.balance(RETAILER));
        click(main, R.id.ll_prepaid_card);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // The first tap with the server down must toast and hide progress while leaving the offer
        // open; the later balance check shows only one fee was taken.
        withServerDown(() -> {
            offer.findViewById(R.id.Active).performClick();
            waitUntil(() -> "Server Error".equals(toast()));
        });
        assertFalse(progressShowing());
        offer.findViewById(R.id.Active).performClick();
        assertEquals("Your membership activation done successfully", text(nextDialog(offer), R.id.message));
        assertEquals("yes", server.memberStatus(RETAILER));
        assertEquals(before.subtract(new BigDecimal("599.00")).toString(), server.balance(RETAILER));
        assertEquals("yes", prefs().getString("MemberStatus", null));
    }

    @Test
    public void primeMembershipIsRefusedUnder600() {
        MainActivity main = signIn("9876500004", "demo@123");
        click(main, R.id.ll_prepaid_card);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.Active).performClick();
        assertEquals("Sorry You Have Low Balance", toast());
        // The refusal changes neither the member flag nor the 50.00 balance on the server.
        assertEquals("no", server.memberStatus("9876500004"));
        assertEquals("50.00", server.balance("9876500004"));
    }

    @Test
    public void aepsServiceIsBoughtFromItsTile() {
        MainActivity main = signIn(RETAILER, RETAILER_PASSWORD);
        // Expected balance after the 499.00 fee, e.g. 1000.00 gives "501.00", computed before
        // buying.
        String after = new BigDecimal(server.balance(RETAILER)).subtract(new BigDecimal("499.00")).toString();
        GridView services = main.findViewById(R.id.grid_view_image_text);
        // Position 8 is AePS in the service grid order asserted by
        // eachUserTypesTilesOpenTheirScreens.
        services.performItemClick(null, 8, 8);  // AePS
        // The first dialog's positive button leads to a second, confirming dialog.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_positive).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to buy service?", text(confirm, R.id.tvmsg));
        confirm.findViewById(R.id.bttnSubmit).performClick();
        assertEquals("AePS service activated successfully", text(nextDialog(confirm), R.id.message));
        assertEquals(after, server.balance(RETAILER));
        assertEquals("₹ " + after, text(main, R.id.rWallet));
        // Once bought, the same tile starts the AEPS screen instead of offering the purchase.
        services.performItemClick(null, 8, 8);
        assertEquals(AEPS.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /** Taps every tile of the grid: "name=screen extra" or "name=toast". */
    static String tiles(MainActivity main, int gridId) {
        GridView grid = main.findViewById(gridId);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Resetting toasts per tile makes toast() report only this tile's message.
            ShadowToast.reset();
            grid.performItemClick(null, i, i);
            // Idling runs the click's posted work, so the started intent or toast exists before it
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = nextStarted(main);
            // A null intent means the tile started nothing, so its toast text is recorded instead.
            String extra = next == null ? null : next.getStringExtra("rechargetype");
            // Dots are removed from the short class name, so ".SelectOperator" with extra "Mobile"
            // becomes "SelectOperator Mobile".
            out.append(i == 0 ? "" : ", ").append(grid.getAdapter().getItem(i)).append('=').append(next == null ? toast()
                    : next.getComponent().getShortClassName().replace(".", "") + (extra == null ? "" : " " + extra));
        }
        return out.toString();
    }

    static SharedPreferences prefs() {
        // The app keeps session values such as Password and MemberStatus in this private file, as
        // the tests read them back.
        return context().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }
}
