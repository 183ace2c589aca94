package com.mobile.bestcreditindia;

import static com.mobile.bestcreditindia.AddMoneyTest.dialogAfter;
import static com.mobile.bestcreditindia.AddMoneyTest.messageAfter;
import static com.mobile.bestcreditindia.AddMoneyTest.reportTile;
import static com.mobile.bestcreditindia.AddMoneyTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Banks, credit to members, member lists and the earning wallet transfer. */
public class WalletTest extends AppTest {

    /**
     * This member is the one whose downline holds distributors, so it is used for the Distributor
     * List screen.
     */
    static final String SUPER = "9876500005", SUPER_PASSWORD = "super@123";

    private static CreditBalance openCreditBalance() {
        // The screen is built from the intent that the named report tile on the signed-in home
        // screen starts.
        return Robolectric.buildActivity(CreditBalance.class, reportTile(signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD), "Credit Balance")).setup().get();
    }

    /** Confirms the filled form, enters the PIN and answers the message shown. */
    private static String confirmWithPin(CreditBalance credit, String pin) {
        // The helper dialogAfter runs the action and returns the dialog that holds the given view.
        // The confirm dialog is recognised by its wallet text, and the PIN dialog by its PIN
        // field.
        Dialog confirm = dialogAfter(() -> click(credit, R.id.bttnAdd), R.id.tvWallet);
        Dialog pinDialog = dialogAfter(() -> confirm.findViewById(R.id.bttnSubmit).performClick(), R.id.etRemarks2);
        ((TextView) pinDialog.findViewById(R.id.etRemarks2)).setText(pin);
        return messageAfter(() -> pinDialog.findViewById(R.id.bttnOK).performClick());
    }

    private static double money(String amount) {
        // Balances arrive as strings, so they are parsed to do arithmetic, and the checks compare
        // them within 0.001 to absorb floating-point rounding.
        return Double.parseDouble(amount);
    }

    @Test
    public void creditBalanceMovesMainBalanceToTheMember() {
        CreditBalance credit = openCreditBalance();
        double mine = money(server.balance(DISTRIBUTOR)), theirs = money(server.balance(RETAILER));
        type(credit, R.id.etUsername, RETAILER);
        ((Spinner) credit.findViewById(R.id.spAmount)).setSelection(3);
        assertEquals("Rs. 500.00 credited to Ravi Kumar (9876500001) main wallet", confirmWithPin(credit, "4321"));
        // A credit takes the amount from the distributor's main balance and adds it to the
        // member's; for example, 500 leaves the distributor's balance 500 lower and the member's
        // 500 higher.
        assertEquals(mine - 500, money(server.balance(DISTRIBUTOR)), 0.001);
        assertEquals(theirs + 500, money(server.balance(RETAILER)), 0.001);
        // After the transfer, the screen's MAIN label must show the server's new balance, not the
        // balance it loaded on opening.
        assertEquals("MAIN\n₹ " + server.balance(DISTRIBUTOR), text(credit, R.id.tvMain));
    }

    @Test
    public void debitBalanceMovesTheMembersDmrBalanceBack() {
        CreditBalance credit = openCreditBalance();
        double mine = money(server.balance2(DISTRIBUTOR)), theirs = money(server.balance2(RETAILER));
        // Debit together with DMR works on balance2, relabels the button, and shows that wallet
        // under UTILITY.
        click(credit, R.id.rbDebit);
        click(credit, R.id.rbDMR);
        type(credit, R.id.etUsername, RETAILER);
        ((Spinner) credit.findViewById(R.id.spAmount)).setSelection(2);
        assertEquals("DEBIT BALANCE", text(credit, R.id.bttnAdd));
        assertEquals("Rs. 200.00 debited from Ravi Kumar (9876500001) DMR wallet", confirmWithPin(credit, "4321"));
        // A debit runs the other way: the amount leaves the member's balance2 and returns to the
        // distributor's.
        assertEquals(mine + 200, money(server.balance2(DISTRIBUTOR)), 0.001);
        assertEquals(theirs - 200, money(server.balance2(RETAILER)), 0.001);
        assertEquals("UTILITY\n₹ " + server.balance2(DISTRIBUTOR), text(credit, R.id.tvDMR));
    }

    @Test
    public void creditBalanceRefusesWrongPinUnknownMemberAndTooLittleBalance() {
        CreditBalance credit = openCreditBalance();
        String mine = server.balance(DISTRIBUTOR);
        type(credit, R.id.etUsername, RETAILER);
        ((Spinner) credit.findViewById(R.id.spAmount)).setSelection(1);
        // Three refusals in a row: a wrong PIN, an unknown username, and a debit larger than the
        // member's balance (index 4 is the largest amount shown). Afterwards the distributor's
        // main balance must be unchanged.
        assertEquals("Invalid PIN", confirmWithPin(credit, "9999"));
        type(credit, R.id.etUsername, "9876509999");
        assertEquals("Invalid username", confirmWithPin(credit, "4321"));
        click(credit, R.id.rbDebit);
        type(credit, R.id.etUsername, "9876500004");
        ((Spinner) credit.findViewById(R.id.spAmount)).setSelection(4);
        assertEquals("Insufficient balance", confirmWithPin(credit, "4321"));
        assertEquals(mine, server.balance(DISTRIBUTOR));
    }

    @Test
    public void retailerListRowsOpenCreditBalanceAndSendThePassword() {
        MainActivity main = signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        RetailerList list = Robolectric.buildActivity(RetailerList.class, reportTile(main, "Retailer List")).setup().get();
        GridView grid = list.findViewById(R.id.gridView);
        // The list fills once the server's reply arrives, so the test waits until all three
        // retailers are in the adapter.
        waitUntil(() -> grid.getAdapter().getCount() == 3);
        // Building a fresh row through getView keeps the check independent of which rows happen to
        // be laid out.
        View ravi = grid.getAdapter().getView(0, null, grid);
        assertEquals("Ravi Kumar\n9876500001\n9876500001\n₹ " + server.balance(RETAILER) + " ₹ " + server.balance2(RETAILER) + "\nTransfer\n",
                visibleTexts(ravi).replace('\u00a0', ' ').replaceAll(" +", " "));
        ravi.findViewById(R.id.bttnTransfer).performClick();
        CreditBalance credit = Robolectric.buildActivity(CreditBalance.class, nextStarted(list)).setup().get();
        // The row's Transfer button opens Credit Balance with the member's username already filled
        // in.
        assertEquals(RETAILER, text(credit, R.id.etUsername));

        ravi.findViewById(R.id.imgForgot).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The forgot icon first asks for confirmation; only the positive button sends the
        // password.
        assertEquals("Password send to Email and Mobile Number", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Password has been sent to registered email and mobile number",
                messageAfter(() -> ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()));
        ((CreditAdapter) grid.getAdapter()).updateItems(new ArrayList<>());
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void sendPasswordAndBankDetailsWorkWithAPasswordAQueryMustEncode() {
        // Signing in with a reserved password checks that the send-password request still succeeds
        // when the password holds characters a query string must encode.
        RetailerList list = Robolectric.buildActivity(RetailerList.class, reportTile(signInWithReservedPassword(DISTRIBUTOR), "Retailer List")).setup().get();
        GridView grid = list.findViewById(R.id.gridView);
        waitUntil(() -> grid.getAdapter().getCount() == 3);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imgForgot).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Password has been sent to registered email and mobile number",
                messageAfter(() -> ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()));

        TransferWallet wallet = Robolectric.buildActivity(TransferWallet.class, reportTile(signInWithReservedPassword(RETAILER), "Transfer Wallet")).setup().get();
        click(wallet, R.id.rbDMR);
        // With the same kind of password, the bank details for the DMR transfer must still load.
        waitUntil(() -> text(wallet, R.id.tvaccountNo).equals("30123456789"));
    }

    @Test
    public void distributorListShowsTheDownlineDistributors() {
        DistributorList list = Robolectric.buildActivity(DistributorList.class, reportTile(signIn(SUPER, SUPER_PASSWORD), "Distributor List")).setup().get();
        GridView grid = list.findViewById(R.id.gridView);
        // The super member's downline holds exactly one distributor.
        waitUntil(() -> grid.getAdapter().getCount() == 1);
        assertTrue(visibleTexts(grid.getAdapter().getView(0, null, grid)).startsWith("Meena Shah\n9876500002\n"));
        assertEquals("Distributor List", list.getTitle().toString());
    }

    @Test
    public void addBankRefusesAnEmptyNameThenListsTheBankForDeposits() {
        signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        AddBank add = Robolectric.buildActivity(AddBank.class).setup().get();
        click(add, R.id.bttnAdd);
        // With the name empty, the field shows an error and no success or server message appears.
        assertEquals("Please enter Bank name", ((TextView) add.findViewById(R.id.etBankName)).getError().toString());
        type(add, R.id.etBankName, "Kotak Mahindra Bank");
        assertEquals("Kotak Mahindra Bank added successfully", messageAfter(() -> click(add, R.id.bttnAdd)));
        Paymentreq req = Robolectric.buildActivity(Paymentreq.class).setup().get();
        Spinner banks = req.findViewById(R.id.spBanks);
        // The test waits for more than one entry, so it knows the bank list has loaded past its
        // first entry. The new bank comes last, with a trailing space in its label.
        waitUntil(() -> banks.getCount() > 1);
        assertEquals("Kotak Mahindra Bank ", banks.getItemAtPosition(banks.getCount() - 1));
        type(add, R.id.etBankName, "Axis Bank");
        // If the server is down, the test must get the "Server Error" message and the progress
        // indicator must be gone afterwards.
        withServerDown(() -> assertEquals("Server Error", messageAfter(() -> click(add, R.id.bttnAdd))));
        assertFalse(progressShowing());
    }

    private static TransferWallet openTransferWallet(String user, String password) {
        return Robolectric.buildActivity(TransferWallet.class, reportTile(signIn(user, password), "Transfer Wallet")).setup().get();
    }

    /** The +200 quick button, then the amount it shows. */
    private static String add200(TransferWallet wallet) {
        // The button with id upi100 turns an empty amount field into 200.
        click(wallet, R.id.upi100);
        return text(wallet, R.id.et_amount);
    }

    /** Confirms the amount, enters the PIN or OTP into the dialog holding inputId and answers the result shown. */
    private static String transfer(TransferWallet wallet, int inputId, String code) {
        Dialog confirm = dialogAfter(() -> click(wallet, R.id.bttnAdd), R.id.tvWallet);
        Dialog input = dialogAfter(() -> confirm.findViewById(R.id.bttnSubmit).performClick(), inputId);
        ((TextView) input.findViewById(inputId)).setText(code == null ? server.lastOtp(RETAILER) : code);
        // The result is read from the dialog that holds R.id.message, not through messageAfter.
        return text(dialogAfter(() -> input.findViewById(R.id.bttnOK).performClick(), R.id.message), R.id.message);
    }

    @Test
    public void transferWalletMovesEarningToTheMainWalletWithThePin() {
        TransferWallet wallet = openTransferWallet(RETAILER, RETAILER_PASSWORD);
        double earning = money(server.earning(RETAILER)), balance = money(server.balance(RETAILER));
        assertEquals("200", add200(wallet));
        // The retailer's PIN is 1234, not the distributor's 4321.
        assertEquals("Rs. 200.00 transferred to main wallet", transfer(wallet, R.id.etRemarks2, "1234"));
        assertEquals(earning - 200, money(server.earning(RETAILER)), 0.001);
        assertEquals(balance + 200, money(server.balance(RETAILER)), 0.001);
        assertEquals("₹ " + server.balance(RETAILER), text(wallet, R.id.tv_main_balance));
        assertEquals("₹ " + server.earning(RETAILER), text(wallet, R.id.tv_earning_balance));
    }

    @Test
    public void transferWalletSendsEarningToTheBankWithAnOtp() {
        TransferWallet wallet = openTransferWallet(RETAILER, RETAILER_PASSWORD);
        double earning = money(server.earning(RETAILER));
        click(wallet, R.id.rbDMR);
        // Switching to DMR loads the bank account on record; the amount is added only after the
        // account number has arrived.
        waitUntil(() -> text(wallet, R.id.tvaccountNo).equals("30123456789"));
        assertEquals("200", add200(wallet));
        // The bank message masks the account number to its last four digits, so 30123456789 shows
        // as XXXX6789.
        assertEquals("Rs. 200.00 transferred to bank account XXXX6789", transfer(wallet, R.id.etotp, null));
        assertEquals(earning - 200, money(server.earning(RETAILER)), 0.001);
        assertEquals("₹ " + server.earning(RETAILER), text(wallet, R.id.tv_earning_balance));
    }

    @Test
    public void transferWalletRefusesAWrongPinOrOtp() {
        TransferWallet wallet = openTransferWallet(RETAILER, RETAILER_PASSWORD);
        String earning = server.earning(RETAILER);
        assertEquals("200", add200(wallet));
        assertEquals("Invalid PIN", transfer(wallet, R.id.etRemarks2, "9999"));
        click(wallet, R.id.rbDMR);
        waitUntil(() -> text(wallet, R.id.tvaccountNo).equals("30123456789"));
        assertEquals("200", text(wallet, R.id.et_amount));   // a refused transfer keeps its amount
        assertEquals("Invalid OTP", transfer(wallet, R.id.etotp, "000000"));
        // After a refused PIN and a refused OTP, the earning wallet must be unchanged.
        assertEquals(earning, server.earning(RETAILER));
    }

    @Test
    public void bankDetailsSavedInEditBankPrimeShowInTransferWallet() {
        TransferWallet wallet = openTransferWallet(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        click(wallet, R.id.rbDMR);
        // The distributor has no bank account on record, so the DMR side offers the
        // add-bank-details button instead of an account.
        waitUntil(() -> wallet.findViewById(R.id.addBankDetails).getVisibility() == View.VISIBLE);
        click(wallet, R.id.addBankDetails);
        EditBankPrime edit = Robolectric.buildActivity(EditBankPrime.class, nextStarted(wallet)).setup().get();
        type(edit, R.id.etAccountName, "Meena Shah");
        type(edit, R.id.etAccountNo, "50100987654321");
        type(edit, R.id.etIFSC, "HDFC0000060");
        type(edit, R.id.etBank, "HDFC Bank");
        type(edit, R.id.etBranch, "Andheri East");
        click(edit, R.id.bttnSave);
        // Save closes the edit screen once the server answers, and only then does the success
        // toast appear.
        waitUntil(edit::isFinishing);
        assertEquals("Bank details updated successfully", toast());
        // A new screen, started without an intent, must read the saved account back from the
        // server.
        TransferWallet again = Robolectric.buildActivity(TransferWallet.class).setup().get();
        click(again, R.id.rbDMR);
        waitUntil(() -> text(again, R.id.tvaccountNo).equals("50100987654321"));
        assertEquals("HDFC0000060", text(again, R.id.tvifsc));
    }
}
