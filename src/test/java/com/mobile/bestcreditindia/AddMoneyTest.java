/*
 * Drives the add-money and deposit-request screens end to end through Robolectric against the test
 * server. It checks both the app's dialogs and the server's record of each payment. A member signs
 * in and opens Addmoney from the dashboard or Paymentreq from a report tile. The helpers turn taps
 * into waits: dialogAfter and messageAfter block until a new dialog holding a given view is shown.
 * Server state is read back through lastPayment and balance, so each assertion ties the screen to
 * what was stored.
 */
package com.mobile.bestcreditindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bhartipaysdk.sdk.b_2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Adding money: by UPI and gateway (Addmoney), by deposit request (Paymentreq), and the requests list. */
public class AddMoneyTest extends AppTest {

    /** Taps the dashboard's report tile with that label and answers the Intent it starts. */
    static Intent reportTile(MainActivity main, String label) {
        GridView grid = main.findViewById(R.id.grid_view_image_text1);
        // Clicks every entry whose item equals the label, then returns the first Intent started.
        // If no tile matches, nothing is clicked and the result is whatever was started earlier,
        // possibly null.
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (label.equals(grid.getAdapter().getItem(i))) grid.performItemClick(null, i, i);
        return nextStarted(main);
    }

    /** Runs the action, then waits for a newly shown dialog holding viewId. */
    static Dialog dialogAfter(Runnable action, int viewId) {
        // Counts the dialogs already shown, so that only dialogs shown after the action are
        // considered.
        int before = ShadowDialog.getShownDialogs().size();
        action.run();
        waitUntil(() -> newest(before, viewId) != null);
        return newest(before, viewId);
    }

    private static Dialog newest(int from, int viewId) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first, down to the first index after the action, and skips dismissed
        // dialogs. For example, with 3 dialogs before and 5 after, only indexes 4 and 3 are
        // checked.
        for (int i = shown.size() - 1; i >= from; i--)
            if (shown.get(i).isShowing() && shown.get(i).findViewById(viewId) != null) return shown.get(i);
        return null;
    }

    /** The text of the message dialog the action ends with. */
    static String messageAfter(Runnable action) {
        return text(dialogAfter(action, R.id.tvDialogText), R.id.tvDialogText);
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Signs in as the distributor and builds Addmoney from the Intent that the add_money button
     * starts.
     */
    private static Addmoney openAddMoney() {
        MainActivity main = signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        main.findViewById(R.id.add_money).performClick();
        return Robolectric.buildActivity(Addmoney.class, nextStarted(main)).setup().get();
    }

    /** Picks the mode, adds 100 + 500 with the quick buttons and taps Add Money. */
    private static void request(Addmoney add, int mode) {
        // the amount is only what the buttons add: no typing into it
        assertFalse(add.findViewById(R.id.et_amount) instanceof EditText);
        // Together the two quick buttons must make the amount 600, the figure later checked in the
        // UPI link and in the server record.
        click(add, R.id.upi100);
        click(add, R.id.upi200);
        assertEquals("600", text(add, R.id.et_amount));
        click(add, mode);
        click(add, R.id.bttnAdd);
    }

    @Test
    public void addMoneyByUpiSettlesTheRequestAndShowsTheNewBalance() {
        Addmoney add = openAddMoney();
        Dialog apps = dialogAfter(() -> request(add, R.id.bttnUpi), R.id.card_recycler_view);
        RecyclerView list = apps.findViewById(R.id.card_recycler_view);
        // A RecyclerView creates its rows only during layout, which Robolectric does not run on
        // its own here.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("Google Pay", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        // the device's chooser, which offers the UPI apps for upi://pay
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        // Registers a chooser component for ACTION_CHOOSER, so the chooser Intent the app starts
        // can resolve in the shadow package manager.
        IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(add.getPackageManager()).addActivityIfNotPresent(chooser);
        shadowOf(add.getPackageManager()).addIntentFilterForActivity(chooser, filter);
        list.getChildAt(0).performClick();
        Intent pay = nextStarted(add);
        // The started Intent is the chooser. The UPI Intent it wraps carries the chosen app's
        // package and the amount in the am parameter.
        Intent upi = pay.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.google.android.apps.nbu.paisa.user", upi.getPackage());
        assertEquals("600", upi.getData().getQueryParameter("am"));

        // Hands back the result a UPI app would return, with the reply string in the response
        // extra; the request is then approved on the server and the new balance shown.
        String message = messageAfter(() -> shadowOf(add).receiveResult(pay, Activity.RESULT_OK,
                new Intent().putExtra("response", "txnId=AX1&responseCode=00&Status=SUCCESS")));
        assertEquals("Rs. 600.00 added to your main wallet", message);
        assertEquals("Approved UPI 600.00", server.lastPayment(DISTRIBUTOR));
        assertEquals("₹ " + server.balance(DISTRIBUTOR), text(add, R.id.tv_main_balance));
        assertEquals("0", text(add, R.id.et_amount));
    }

    @Test
    public void addMoneyByGatewayPaidSettlesTheRequest() {
        Addmoney add = openAddMoney();
        // The balance is read before paying, so the credit can be checked as exactly 600 more.
        String before = server.balance(DISTRIBUTOR);
        b_2.payNext("PG7781");
        String message = messageAfter(() -> request(add, R.id.bttnGateway));
        assertEquals("Rs. 600.00 added to your main wallet", message);
        assertEquals("Payment successful", toast());
        assertEquals("Approved Gateway 600.00", server.lastPayment(DISTRIBUTOR));
        // Compared as doubles within 0.001, because the balance comes back as text.
        assertEquals(Double.parseDouble(before) + 600, Double.parseDouble(server.balance(DISTRIBUTOR)), 0.001);
        assertEquals("₹ " + server.balance(DISTRIBUTOR), text(add, R.id.tv_main_balance));
    }

    @Test
    public void unpaidGatewayPaymentAndAClosedUpiListAreRejected() {
        Addmoney add = openAddMoney();
        String before = server.balance(DISTRIBUTOR);
        // No payNext call is made here, so the gateway attempt ends in a failure message and a
        // Rejected record.
        assertTrue(messageAfter(() -> request(add, R.id.bttnGateway)).startsWith("Payment failed. Txn Id "));
        assertEquals("Rejected Gateway 600.00", server.lastPayment(DISTRIBUTOR));

        Dialog apps = dialogAfter(() -> request(add, R.id.bttnUpi), R.id.card_recycler_view);
        // Opening the UPI app list already records the request as Pending. Closing the list
        // without paying turns that record into Rejected.
        assertEquals("Pending UPI 600.00", server.lastPayment(DISTRIBUTOR));
        assertTrue(messageAfter(() -> apps.findViewById(R.id.imgClose).performClick()).startsWith("Payment failed. Txn Id "));
        assertEquals("Rejected UPI 600.00", server.lastPayment(DISTRIBUTOR));
        assertEquals(before, server.balance(DISTRIBUTOR));
    }

    @Test
    public void addMoneyRefusesNoModeAndNoAmount() {
        Addmoney add = openAddMoney();
        // The mode is checked before the amount, so with neither set only the mode message
        // appears.
        assertEquals("Please select UPI / Gateway", messageAfter(() -> click(add, R.id.bttnAdd)));
        click(add, R.id.bttnUpi);
        assertEquals("Select amount", messageAfter(() -> click(add, R.id.bttnAdd)));
    }

    private static Paymentreq openPaymentRequests(String user, String password) {
        Paymentreq req = Robolectric.buildActivity(Paymentreq.class, reportTile(signIn(user, password), "Payment Request")).setup().get();
        // Waits for the bank list to load; more than one entry means something beyond the first
        // item arrived.
        waitUntil(() -> ((Spinner) req.findViewById(R.id.spBanks)).getCount() > 1);
        return req;
    }

    @Test
    public void depositRequestIsRecordedPending() {
        Paymentreq req = openPaymentRequests(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        ((Spinner) req.findViewById(R.id.spPaymentMode)).setSelection(3);
        ((Spinner) req.findViewById(R.id.spBanks)).setSelection(2);
        // The mode at index 3 and the bank at index 2 are chosen, and these two quick buttons make
        // 1200. The server records this as Pending NEFT 1200.00.
        click(req, R.id.upi100);
        click(req, R.id.upi500);
        type(req, R.id.etReference, "NEFT4410021");
        assertEquals("Payment request submitted successfully", messageAfter(() -> click(req, R.id.bttnAdd)));
        assertEquals("Pending NEFT 1200.00", server.lastPayment(DISTRIBUTOR));
        assertEquals("0", text(req, R.id.et_amount));
    }

    @Test
    public void depositRequestRefusesEachEmptyField() {
        Paymentreq req = openPaymentRequests(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        // Each tap reports only the first missing field, in the order mode, bank, amount,
        // reference; the test fills one more field at each step.
        assertEquals("Please select payment mode", messageAfter(() -> click(req, R.id.bttnAdd)));
        ((Spinner) req.findViewById(R.id.spPaymentMode)).setSelection(1);
        assertEquals("Please select bank", messageAfter(() -> click(req, R.id.bttnAdd)));
        ((Spinner) req.findViewById(R.id.spBanks)).setSelection(1);
        assertEquals("Please Select Amount", messageAfter(() -> click(req, R.id.bttnAdd)));
        click(req, R.id.upi200);
        assertEquals("Please enter reference no", messageAfter(() -> click(req, R.id.bttnAdd)));
    }

    /** What a row of the requests list shows: its texts, mode icon and status colour. */
    private static String row(GridView grid, int position) {
        // Builds a fresh row view from the adapter rather than reading the grid's children, so no
        // layout pass is needed.
        View row = grid.getAdapter().getView(position, null, grid);
        TextView status = row.findViewById(R.id.tvStatus);
        // The status colour is read from the first ForegroundColorSpan on the status text.
        int colour = ((Spanned) status.getText()).getSpans(0, status.length(), ForegroundColorSpan.class)[0].getForegroundColor();
        int icon = shadowOf(((ImageView) row.findViewById(R.id.tvMode)).getDrawable()).getCreatedFromResId();
        // A row flattens to its visible texts joined by |, then the icon kind, then the colour
        // without alpha; for example, 0xFFC62828 gives #c62828.
        return visibleTexts(row).replace('\n', '|') + (icon == R.drawable.upi1 ? "UPI icon" : "bank icon") + String.format(" #%06x", colour & 0xffffff);
    }

    @Test
    public void requestsListShowsEachRowAndTakesAComplaint() {
        Paymentreq req = openPaymentRequests(RETAILER, RETAILER_PASSWORD);
        GridView grid = req.findViewById(R.id.gridView);
        waitUntil(() -> grid.getAdapter().getCount() == 2);
        assertTrue(row(grid, 0), row(grid, 0).matches("Main\\|₹ 750.00\\|Txn. Id : \\d+\\|[^|]+\\|Rejected\\|Complain\\|UPI icon #c62828"));
        assertTrue(row(grid, 1), row(grid, 1).matches("Main\\|₹ 2000.00\\|Txn. Id : \\d+\\|[^|]+\\|Ref: IMPS309812345678 State Bank of India\\|Approved\\|Details\\|bank icon #007239"));
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.bttnDetails).performClick();
        // The details dialog lists the request's text and the reply under it.
        String details = visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(details, details.contains("Amount credited late\nReply\nCredited after bank confirmation; sorry for the delay."));

        grid.getAdapter().getView(0, null, grid).findViewById(R.id.bttnComplain).performClick();
        // Complain on the rejected row starts ActivityComplain, which the test builds from that
        // Intent.
        Intent complaint = nextStarted(req);
        ActivityComplain complain = Robolectric.buildActivity(ActivityComplain.class, complaint).setup().get();
        type(complain, R.id.etRemarks, "Money left my account");
        click(complain, R.id.bttnSubmit);
        waitUntil(complain::isFinishing);
        assertEquals("Complaint registered successfully", toast());
        // Passes the complaint screen's result code back to Paymentreq, after which the list
        // reloads and the rejected row reads Pending.
        shadowOf(req).receiveResult(complaint, shadowOf(complain).getResultCode(), null);
        waitUntil(() -> grid.getAdapter().getCount() == 2 && row(grid, 0).contains("|Pending|"));
        ((TransactionAdapter) grid.getAdapter()).updateItems(new ArrayList<>());
        // An empty list passed to updateItems leaves the adapter with no rows.
        assertEquals(0, grid.getAdapter().getCount());
    }
}
