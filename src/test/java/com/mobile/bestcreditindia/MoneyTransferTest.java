/*
 * Robolectric tests of the money transfer flow, from the dashboard's Send Money shortcut through
 * the sender search, beneficiary rows, the add form, the transfer screen and the history report.
 * Helpers chain: sendMoney, transferTo and dmrHistory each build the next activity from the intent
 * the previous one started, since Robolectric records a start but does not launch it. Rows are
 * read by asking the grid's adapter for every view, and results by waiting for the newest showing
 * dialog that is not a progress dialog. Balances come from the fake server before acting, so
 * expectations hold whatever earlier tests changed.
 */
package com.mobile.bestcreditindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** Money transfer (DMR): sender, beneficiaries, adding one, transfer and history, from the dashboard. */
public class MoneyTransferTest extends AppTest {

    /** Dashboard's Send Money tile, then Search loads the sender's beneficiaries. */
    static SendMoney sendMoney(MainActivity main, String sender) {
        click(main, R.id.SendMoney);
        Intent started = nextStarted(main);
        assertEquals(SendMoney.class.getName(), started.getComponent().getClassName());
        // Building from the started intent gives SendMoney the extras the dashboard set.
        SendMoney send = Robolectric.buildActivity(SendMoney.class, started).setup().get();
        type(send, R.id.etMobile, sender);
        search(send);
        return send;
    }

    static void search(SendMoney send) {
        // The wait needs a fragment other than this one, so a repeated search counts only once the
        // container's fragment is replaced and its view exists.
        Fragment before = send.getSupportFragmentManager().findFragmentById(R.id.addBeneContainer);
        click(send, R.id.bttnSearch);
        waitUntil(() -> {
            Fragment now = send.getSupportFragmentManager().findFragmentById(R.id.addBeneContainer);
            return now != null && now != before && now.getView() != null;
        });
    }

    /** The grid's rows as its adapter draws them (the screen shows only the first few without scrolling). */
    static List<View> rowViews(Activity activity) {
        GridView grid = activity.findViewById(R.id.gridView);
        List<View> rows = new ArrayList<>();
        // getView with no view to reuse inflates every position, including rows beyond the visible
        // area.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) rows.add(grid.getAdapter().getView(i, null, grid));
        return rows;
    }

    static String rows(Activity activity) {
        StringBuilder out = new StringBuilder();
        // Each row's texts go in brackets, e.g. "[a\nb\n][c\n]".
        for (View row : rowViews(activity)) out.append('[').append(visibleTexts(row)).append(']');
        return out.toString();
    }

    /** The row whose texts start with the given text. */
    static View row(Activity activity, String first) {
        for (View row : rowViews(activity)) if (visibleTexts(row).startsWith(first)) return row;
        // The failure lists every row so the message shows what was there instead.
        throw new AssertionError("no row " + first + " in " + rows(activity));
    }

    /** Taps the view and returns the next dialog shown (not the progress dialog). */
    static AlertDialog tap(View view) {
        // Remembering the current latest dialog keeps an older one from being taken for the
        // result.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        view.performClick();
        waitUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog extends AlertDialog, so without this check the wait would stop at the
            // loading spinner.
            return d != null && d != before && !(d instanceof ProgressDialog) && d.isShowing();
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog dialog) {
        TextView text = dialog.findViewById(R.id.tvDialogText);
        // Custom dialog layouts hold the text in tvDialogText; plain AlertDialogs fall back to
        // their message.
        return text != null ? text.getText().toString() : shadowOf(dialog).getMessage().toString();
    }

    static String pref(String key) {
        return context().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString(key, null);
    }

    /** The Transfer button of the beneficiary's row opens TransferMoney for it. */
    static TransferMoney transferTo(SendMoney send, String name) {
        row(send, name).findViewById(R.id.bttnTransfer).performClick();
        Intent started = nextStarted(send);
        assertEquals(TransferMoney.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(TransferMoney.class, started).setup().get();
    }

    static Dmrhistory dmrHistory(MainActivity main) {
        GridView reports = main.findViewById(R.id.grid_view_image_text1);
        int position = 0;
        while (!reports.getAdapter().getItem(position).equals("DMR History")) position++;
        // Only on-screen tiles are child views, so the child index is the position minus the first
        // visible position.
        reports.performItemClick(reports.getChildAt(position - reports.getFirstVisiblePosition()), position, position);
        Intent started = nextStarted(main);
        assertEquals(Dmrhistory.class.getName(), started.getComponent().getClassName());
        Dmrhistory history = Robolectric.buildActivity(Dmrhistory.class, started).setup().get();
        // The progress bar going away marks the history load as done.
        waitUntil(() -> history.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return history;
    }

    /**
     * BigDecimal equals also compares scale, so "1000.00" minus "150" gives "850.00", which equals
     * money("850.00") but not money("850").
     */
    static BigDecimal money(String s) {
        return new BigDecimal(s);
    }

    @Test
    public void sendMoneyListsTheSendersBeneficiariesAndDeleteReloadsTheList() {
        SendMoney send = sendMoney(signIn(RETAILER, RETAILER_PASSWORD), RETAILER);
        assertEquals(RETAILER, pref("sendermobile"));
        // The data preference holds the raw beneficiary list, with each name inside name tags.
        assertTrue(pref("data").contains("<name>Anil Sharma</name>"));
        assertTrue(send.findViewById(R.id.etAccountNo).isShown());
        assertEquals("Anil Sharma\n50100234567890\nHDFC Bank\nHDFC0000060\nTransfer\nVerify\nDelete\n", visibleTexts(row(send, "Anil Sharma")));
        assertEquals("Pooja Verma\n38211004567\nState Bank of India\nSBIN0000300\nTransfer\nVerify\nDelete\n", visibleTexts(row(send, "Pooja Verma")));

        AlertDialog ask = tap(row(send, "Pooja Verma").findViewById(R.id.bttnDelete));
        assertEquals("Pooja Verma", shadowOf(ask).getMessage().toString());
        assertEquals("Beneficiary deleted successfully", message(tap(ask.getButton(AlertDialog.BUTTON_POSITIVE))));
        assertFalse(rows(send).contains("Pooja Verma"));
        assertTrue(rows(send).contains("Anil Sharma"));
        // A fresh search shows the delete held on the server, not only in the list on screen.
        search(send);
        assertFalse(rows(send).contains("Pooja Verma"));
    }

    @Test
    public void verifyAsksAndShowsTheServersMessage() {
        SendMoney send = sendMoney(signIn(RETAILER, RETAILER_PASSWORD), RETAILER);
        AlertDialog ask = tap(row(send, "Anil Sharma").findViewById(R.id.bttnValidate));
        assertEquals("Are you sure want to verify beneficiary?", shadowOf(ask).getTitle().toString());
        assertEquals("Account verified. Name as per bank: ANIL SHARMA", message(tap(ask.getButton(AlertDialog.BUTTON_POSITIVE))));
    }

    @Test
    public void addBeneficiaryPicksTheBanksIfscAndAddsItWithTheOtp() {
        SendMoney send = sendMoney(signIn(RETAILER, RETAILER_PASSWORD), RETAILER);
        // The icon's dialog is closed with its negative button before the field opens the bank
        // list, so the pick below comes from a second opening.
        tap(send.findViewById(R.id.imgIfsc)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AlertDialog banks = tap(send.findViewById(R.id.etIFSC));
        ListView list = banks.findViewById(R.id.listView);
        assertEquals(7, list.getAdapter().getCount());
        ((TextView) banks.findViewById(R.id.search)).setText("ic");
        // Typing "ic" narrows the seven banks to one.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // Idling lets the list lay out its filtered row before child 0 is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ICICI Bank\n", visibleTexts(list.getChildAt(0)));
        list.getChildAt(0).findViewById(R.id.llContainer).performClick();
        banks.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ICIC0000104", ((TextView) send.findViewById(R.id.etIFSC)).getText().toString());

        type(send, R.id.etAccountNo, "60123499999");
        type(send, R.id.etName, "Sunil Rao");
        click(send, R.id.bttnSubmit);
        // Submitting moves to the OTP stage: the OTP field shows and submit hides.
        waitUntil(() -> send.findViewById(R.id.etOTP).isShown());
        assertFalse(send.findViewById(R.id.bttnSubmit).isShown());
        // lastOtp reads the code the fake server issued for this sender.
        type(send, R.id.etOTP, server.lastOtp(RETAILER));
        assertEquals("Beneficiary added successfully", message(tap(send.findViewById(R.id.bttnOTP))));
        assertTrue(pref("data").contains("<name>Sunil Rao</name>"));
        assertEquals("Sunil Rao\n60123499999\nICICI Bank\nICIC0000104\nTransfer\nVerify\nDelete\n", visibleTexts(row(send, "Sunil Rao")));
    }

    @Test
    public void addBeneficiaryRefusesEmptyFieldsAndAWrongOtp() {
        SendMoney send = sendMoney(signIn(RETAILER, RETAILER_PASSWORD), RETAILER);
        View submit = send.findViewById(R.id.bttnSubmit);
        // Empty fields are refused one at a time in order, account, then IFSC, then name, so
        // filling each one exposes the next message.
        assertEquals("Please enter account no", message(tap(submit)));
        type(send, R.id.etAccountNo, "70123400001");
        assertEquals("Please enter IFSC", message(tap(submit)));
        type(send, R.id.etIFSC, "SBIN0000300");
        assertEquals("Please enter name", message(tap(submit)));
        type(send, R.id.etName, "Rekha Nair");
        submit.performClick();
        waitUntil(() -> send.findViewById(R.id.etOTP).isShown());
        String otp = server.lastOtp(RETAILER);
        // The typed code always differs from the issued one: "000000", or "111111" when "000000"
        // was issued.
        type(send, R.id.etOTP, otp.equals("000000") ? "111111" : "000000");
        assertEquals("Invalid OTP", message(tap(send.findViewById(R.id.bttnOTP))));
        // A new search shows the refused beneficiary was never added on the server.
        search(send);
        assertFalse(rows(send).contains("Rekha Nair"));
    }

    @Test
    public void transferDebitsTheDmrWalletAndAppearsInTheHistory() {
        MainActivity main = signIn(RETAILER, RETAILER_PASSWORD);
        // History is opened before the transfer so that its refresh later must fetch the new row.
        Dmrhistory history = dmrHistory(main);
        BigDecimal before = money(server.balance2(RETAILER));
        TransferMoney transfer = transferTo(sendMoney(main, RETAILER), "Anil Sharma");
        type(transfer, R.id.etAmount, "150");
        type(transfer, R.id.etPin, "1234");
        String done = message(tap(transfer.findViewById(R.id.bttnTransfer)));
        assertTrue(done, done.startsWith("Rs. 150.00 transferred to Anil Sharma. Txn Id D"));
        String balance = server.balance2(RETAILER);
        assertEquals(before.subtract(money("150")), money(balance));
        // The app stores the new balance in the Balance2 preference as well.
        assertEquals(balance, pref("Balance2"));

        click(history, R.id.bttnRefresh);
        waitUntil(() -> history.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // Everything after the seven characters of "Txn Id " is the id, e.g. "... Txn Id D123"
        // gives "D123".
        String txn = done.substring(done.indexOf("Txn Id ") + 7);
        // (?s) lets .* cross line breaks, so the date line may hold any text.
        assertTrue(rows(history), visibleTexts(row(history, "Anil Sharma")).matches("(?s)Anil Sharma\nSuccess\n50100234567890\nHDFC Bank\n"
                + "HDFC0000060\nFund Transfer\n" + txn + "\n.*\nAmount 150.00\nBalance " + balance + "\n"));
    }

    @Test
    public void transferRefusesTooLittleBalanceAndAWrongPin() {
        BigDecimal before = money(server.balance2(RETAILER));
        TransferMoney transfer = transferTo(sendMoney(signIn(RETAILER, RETAILER_PASSWORD), RETAILER), "Anil Sharma");
        // The amount is one more than the balance, e.g. 850.00 gives "851.00".
        type(transfer, R.id.etAmount, before.add(money("1")).toPlainString());
        type(transfer, R.id.etPin, "1234");
        assertEquals("Insufficient DMR balance", message(tap(transfer.findViewById(R.id.bttnTransfer))));
        type(transfer, R.id.etAmount, "10");
        type(transfer, R.id.etPin, "9999");
        assertEquals("Invalid PIN", message(tap(transfer.findViewById(R.id.bttnTransfer))));
        // Neither refusal changes the DMR balance.
        assertEquals(before, money(server.balance2(RETAILER)));
    }

    @Test
    public void dmrHistoryRowsShowTheirOwnValuesAndStatusColour() {
        Dmrhistory history = dmrHistory(signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD));
        String rows = rows(history);
        // Two rows in server order; \d patterns stand for the transaction id and the date and
        // time.
        assertTrue(rows, rows.matches("(?s)\\[Prakash Rao\nSuccess\n91200055512\nAxis Bank\nUTIB0000004\nFund Transfer\nD\\d+\n"
                + "\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d\nAmount 300.00\nBalance 5000.00\n\\]"
                + "\\[Kavita Sharma\nFailure\n60123400789\nICICI Bank\nICIC0000104\nFund Transfer\nD\\d+\n.*\nAmount 1200.00\nBalance 5300.00\n\\]"));
        // Success and Failure rows each carry their own foreground colour span on the status text.
        assertEquals(0xff007239, statusColour(row(history, "Prakash Rao")));
        assertEquals(0xffff0000, statusColour(row(history, "Kavita Sharma")));
        GridView grid = history.findViewById(R.id.gridView);
        ((TransactionAdapter2) grid.getAdapter()).updateItems(new ArrayList<>());
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void aRefusedIfscListOpensEmptyAndItComesWithAPasswordAQueryMustEncode() {
        SendMoney send = sendMoney(signInWithReservedPassword(RETAILER), RETAILER);
        DashboardTest.prefs().edit().putString("Password", "retail@old").commit();   // changed meanwhile on another phone
        AlertDialog refused = tap(send.findViewById(R.id.etIFSC));
        ((TextView) refused.findViewById(R.id.search)).setText("ic");
        shadowOf(Looper.getMainLooper()).idle();
        // The refused load leaves the list empty, and filtering keeps it at zero.
        assertEquals(0, ((ListView) refused.findViewById(R.id.listView)).getAdapter().getCount());
        refused.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Putting the original password back lets the next opening load all seven banks.
        DashboardTest.prefs().edit().putString("Password", RESERVED_PASSWORD).commit();
        AlertDialog banks = tap(send.findViewById(R.id.imgIfsc));
        assertEquals(7, ((ListView) banks.findViewById(R.id.listView)).getAdapter().getCount());
    }

    static int statusColour(View row) {
        Spanned status = (Spanned) ((TextView) row.findViewById(R.id.tvStatus)).getText();
        // The first foreground span gives the colour; a status with no such span throws here.
        return status.getSpans(0, status.length(), ForegroundColorSpan.class)[0].getForegroundColor();
    }
}
