/*
 * Tests paying electricity, gas and insurance bills: from the dashboard tile, through the operator
 * list, to each pay screen. It covers fetching the bill details, the confirm and PIN dialogs, and
 * the server's balance afterwards. The helpers chain these steps: operator returns the pay
 * screen's Intent, after and clickFor wait for the next real alert dialog, pick chooses from list
 * dialogs, and confirmWithPin walks through confirm, PIN and result. Money is compared as whole
 * paise in longs so that charges can be checked exactly; for example, a 250 rupee electricity
 * payment takes 24875 paise.
 */
package com.mobile.bestcreditindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class BillsTest extends AppTest {

    static <T extends Activity> T open(Class<? extends T> cls, Intent intent) {
        // setup takes the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Taps the grid's entry with that text, as a person taps a tile or a row. */
    static void tap(AdapterView<?> grid, String name) {
        // Waits for the adapter to be set and filled before scanning.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            // Operator rows are matched on getOperatorName; other entries, such as dashboard
            // tiles, are compared as they are.
            if (name.equals(item instanceof RechargeItem ? ((RechargeItem) item).getOperatorName() : item)) {
                // Only the first match is tapped.
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** The dashboard's service tile, then the operator it lists: the pay screen's intent. */
    static Intent operator(String tile, String name) {
        // Signs in as the distributor, whose balance the payment tests then read.
        return operator(signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD), tile, name);
    }

    static Intent operator(MainActivity main, String tile, String name) {
        tap(main.findViewById(R.id.grid_view_image_text), tile);
        Intent started = nextStarted(main);
        // The started component's name decides the class: a name ending in Filter is built as
        // SelectOperatorFilter, so its search box works.
        SelectOperator select = open(started.getComponent().getClassName().endsWith("Filter")
                ? SelectOperatorFilter.class : SelectOperator.class, started);
        tap(select.findViewById(R.id.gridView), name);
        return nextStarted(select);
    }

    /** Runs the action and returns the dialog it leads to (past the progress dialog). */
    static AlertDialog after(Runnable action) {
        // Remembers the latest alert dialog from before the action; a new dialog is recognised by
        // being a different object.
        Dialog before = ShadowAlertDialog.getLatestAlertDialog();
        action.run();
        // ProgressDialog is itself an AlertDialog, so it is skipped to reach the dialog that
        // follows it.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static AlertDialog click(Dialog dialog, int id) {
        return after(() -> dialog.findViewById(id).performClick());
    }

    static AlertDialog clickFor(Activity activity, int id) {
        return after(() -> click(activity, id));
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Picks the list dialog's row by name and confirms it. */
    static void pick(AlertDialog list, String name) {
        ListView rows = list.findViewById(R.id.listView);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (name.equals(((TextView) row.findViewById(R.id.tvName)).getText().toString())) {
                // Selecting the row and then pressing the positive button confirms the choice; the
                // idle call lets the chosen value reach the screen.
                row.findViewById(R.id.llContainer).performClick();
                list.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(name + " not in the list");
    }

    /** Confirm dialog -> PIN dialog -> result dialog. */
    static AlertDialog confirmWithPin(AlertDialog confirm, String pin) {
        // Submit on the confirm dialog opens the PIN dialog, whose PIN field is etRemarks2.
        AlertDialog pinDialog = click(confirm, R.id.bttnSubmit);
        ((TextView) pinDialog.findViewById(R.id.etRemarks2)).setText(pin);
        // Returns the result dialog that follows OK on the PIN dialog.
        return click(pinDialog, R.id.bttnOK);
    }

    @Test
    public void operatorsOfATypeOpenTheirPayScreen() {
        MainActivity main = signIn(RETAILER, RETAILER_PASSWORD);
        tap(main.findViewById(R.id.grid_view_image_text), "Electricity");
        Intent started = nextStarted(main);
        assertEquals(SelectOperatorFilter.class.getName(), started.getComponent().getClassName());
        SelectOperator select = open(SelectOperatorFilter.class, started);
        AdapterView<?> grid = select.findViewById(R.id.gridView);
        // All eleven electricity operators must load before filtering, so that the count after
        // typing is meaningful.
        waitUntil(() -> grid.getAdapter().getCount() == 11);
        type(select, R.id.etSearch, "gujarat");
        assertEquals(3, grid.getAdapter().getCount());
        tap(grid, "Paschim Gujarat Vij Company");
        Intent pay = nextStarted(select);
        assertEquals(Electricity.class.getName(), pay.getComponent().getClassName());
        assertEquals("Paschim Gujarat Vij Company", pay.getStringExtra("title"));
        assertEquals("PGVCL", pay.getStringExtra("opcode"));
        assertEquals("http://api.example/images/operators/pgvcl.png", pay.getStringExtra("image"));

        tap(main.findViewById(R.id.grid_view_image_text), "Prepaid");
        SelectOperator mobile = open(SelectOperator.class, nextStarted(main));
        tap(mobile.findViewById(R.id.gridView), "Airtel");
        // Some operators only show a Coming soon toast and start nothing.
        assertEquals("Coming soon", toast());
        assertNull(nextStarted(mobile));
    }

    @Test
    public void electricityBillOfABillingUnitIsFetchedAndPaidWithThePin() {
        Electricity screen = open(Electricity.class, operator("Electricity", "Maharashtra State Electricity Distribution"));
        type(screen, R.id.etMobile, "170012345678");
        // The billing unit picked from the list fills etSubdivisioncode with its code, 4610.
        pick(clickFor(screen, R.id.imgSubdivisioncode), "4610 - Nashik Urban");
        assertEquals("4610", ((TextView) screen.findViewById(R.id.etSubdivisioncode)).getText().toString());
        fetch(screen);
        String bill = ((TextView) screen.findViewById(R.id.tvBillamount)).getText().toString();
        String shown = visibleTexts(screen.findViewById(R.id.liBilldetails));
        // Checks the labelled details in order while allowing any values; (?s) lets .* cross line
        // breaks.
        assertTrue(shown, shown.matches("(?s).*Name\n\\w+ \\w+\nBill Amount\n₹ \\d+\\.\\d\\d\nBill Number\nEB\\d+\nBill Date\n.*Due Date\n.*"));
        String before = server.balance(DISTRIBUTOR);

        AlertDialog confirm = clickFor(screen, R.id.bttnRecharge);
        // The confirm dialog repeats the fetched amount text exactly.
        assertEquals(bill, text(confirm, R.id.tvAmount));
        AlertDialog result = confirmWithPin(confirm, "4321");
        assertEquals("Success", text(result, R.id.title));
        assertTrue(text(result, R.id.message).startsWith("Bill payment successful"));
        // substring(2) drops the ₹ and its space, so ₹ 905.50 becomes 905.50. The result line puts
        // no space after ₹.
        assertEquals("Amount ₹" + bill.substring(2), text(result, R.id.amount));
        // The wallet pays the amount less amount*50/10000 in integer paise; for example, a bill of
        // 1000.00 is 100000 paise and costs 99500.
        long amount = paise(bill.substring(2)), cost = amount - amount * 50 / 10000;
        assertEquals(paise(before) - cost, paise(server.balance(DISTRIBUTOR)));
        // After a payment the fetch button is shown again, ready for a new bill.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bttnFetch).getVisibility());
    }

    /** The same pay screen for another operator code. */
    static Electricity electricity(Intent pay, String code) {
        // Copies the pay Intent, keeping its other extras, and swaps title and opcode to reach
        // another operator's form without going through the operator list.
        return open(Electricity.class, new Intent(pay).putExtra("title", code).putExtra("opcode", code));
    }

    /** Fetches the bill; fails with the dialog's text when one comes instead. */
    static void fetch(Activity screen) {
        Dialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(screen, R.id.bttnFetch);
        // Waits for either outcome, so a refusal ends the wait at once instead of running into the
        // ten-second timeout. The assertion after it then fails unless the details appeared.
        waitUntil(() -> screen.findViewById(R.id.liBilldetails).getVisibility() == View.VISIBLE
                || ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.liBilldetails).getVisibility());
    }

    @Test
    public void subdivisionsCitiesAndDistrictTypesGoWithTheFetch() {
        Intent pay = operator("Electricity", "Jharkhand Bijli Vitran Nigam");
        Electricity jhar = open(Electricity.class, pay);
        type(jhar, R.id.etMobile, "JH0045123");
        // This operator's list offers District/Type choices, and the pick goes with the fetch.
        pick(clickFor(jhar, R.id.imgSubdivisioncode), "Dhanbad");
        fetch(jhar);

        Electricity tpl = electricity(pay, "TPL");
        type(tpl, R.id.etMobile, "TP7712345");
        pick(clickFor(tpl, R.id.imgSubdivisioncode), "Surat");
        // With opcode TPL the list picks a city and fills in its short code, SUR.
        assertEquals("SUR", ((TextView) tpl.findViewById(R.id.etSubdivisioncode)).getText().toString());
        fetch(tpl);

        Electricity uppc = electricity(pay, "UPPC");
        // UPPC shows the extra lin2 row with the sp spinner, whose choice goes with the fetch.
        assertEquals(View.VISIBLE, uppc.findViewById(R.id.lin2).getVisibility());
        type(uppc, R.id.etMobile, "UP1234567");
        ((Spinner) uppc.findViewById(R.id.sp)).setSelection(3);
        fetch(uppc);
    }

    @Test
    public void enteredAmountsArePaid() {
        Intent pay = operator("Electricity", "CESC Limited");
        Electricity ces = open(Electricity.class, pay);
        // This operator takes a typed amount and has no fetch button.
        assertEquals(View.GONE, ces.findViewById(R.id.bttnFetch).getVisibility());
        type(ces, R.id.etMobile, "CE5566778");
        type(ces, R.id.etAmount, "250");
        String before = server.balance(DISTRIBUTOR);
        AlertDialog confirm = clickFor(ces, R.id.bttnRecharge);
        assertEquals("₹ 250", text(confirm, R.id.tvAmount));
        assertEquals("Pending", text(confirmWithPin(confirm, "4321"), R.id.title));
        // 250 rupees is 25000 paise; subtracting 25000*50/10000 = 125 gives the 24875 charged,
        // even though the result is Pending.
        assertEquals(paise(before) - 24875, paise(server.balance(DISTRIBUTOR)));

        Electricity dgvcl = electricity(pay, "DGVCL");
        type(dgvcl, R.id.etMobile, "DG9988776");
        fetch(dgvcl);
        // After a fetch, DGVCL still shows etAmount, and the typed 300 is paid rather than the
        // fetched bill: 30000 less 150 is 29850.
        assertEquals(View.VISIBLE, dgvcl.findViewById(R.id.etAmount).getVisibility());
        type(dgvcl, R.id.etAmount, "300");
        before = server.balance(DISTRIBUTOR);
        assertEquals("Success", text(confirmWithPin(clickFor(dgvcl, R.id.bttnRecharge), "4321"), R.id.title));
        assertEquals(paise(before) - 29850, paise(server.balance(DISTRIBUTOR)));
    }

    static String refusal(Activity screen, int button) {
        // Returns the text of the message dialog that the tap produces.
        return text(clickFor(screen, button), R.id.tvDialogText);
    }

    @Test
    public void eachMissingInputIsRefused() {
        Intent pay = operator("Electricity", "Maharashtra State Electricity Distribution");
        Electricity msedc = open(Electricity.class, pay);
        type(msedc, R.id.etMobile, "170012345678");
        // Each opcode checks its own fields in its own order, so one screen is opened per code.
        assertEquals("Please enter billing unit", refusal(msedc, R.id.bttnFetch));
        Electricity jhar = electricity(pay, "JHAR");
        assertEquals("Please select District/Type", refusal(jhar, R.id.bttnFetch));
        Electricity tpl = electricity(pay, "TPL");
        assertEquals("Please select city", refusal(tpl, R.id.bttnFetch));
        type(tpl, R.id.etSubdivisioncode, "SUR");
        assertEquals("Please enter number", refusal(tpl, R.id.bttnFetch));
        Electricity mppkvvj = electricity(pay, "MPPKVVJ");
        type(mppkvvj, R.id.etMobile, "MP1234567");
        assertEquals("Please select Distrct Type", refusal(mppkvvj, R.id.bttnFetch));
        Electricity wbse2 = electricity(pay, "WBSE2");
        type(wbse2, R.id.etMobile, "WB1234567");
        assertEquals("Please enter amount", refusal(wbse2, R.id.bttnRecharge));
        Electricity ugvcl = electricity(pay, "UGVCL");
        type(ugvcl, R.id.etMobile, "UG1234567");
        fetch(ugvcl);
        click(ugvcl, R.id.bttnRecharge);
        // With a fetched bill but no amount, the refusal is an error on the etAmount field rather
        // than a dialog.
        assertEquals("Please Enter Amount", ((TextView) ugvcl.findViewById(R.id.etAmount)).getError().toString());
    }

    @Test
    public void wrongPinOrTooLittleBalanceIsRefused() {
        Electricity ces = open(Electricity.class, operator("Electricity", "CESC Limited"));
        type(ces, R.id.etMobile, "CE1234567");
        type(ces, R.id.etAmount, "100");
        String before = server.balance(DISTRIBUTOR);
        // 1111 is a wrong PIN; the server answers Failure with Invalid PIN.
        AlertDialog result = confirmWithPin(clickFor(ces, R.id.bttnRecharge), "1111");
        assertEquals("Failure", text(result, R.id.title));
        assertEquals("Invalid PIN", text(result, R.id.message));
        // The large amount is refused as Insufficient balance, and neither refused attempt changes
        // the balance.
        type(ces, R.id.etAmount, "30000");
        assertEquals("Insufficient balance", text(confirmWithPin(clickFor(ces, R.id.bttnRecharge), "4321"), R.id.message));
        assertEquals(before, server.balance(DISTRIBUTOR));
    }

    @Test
    public void gasOfAnAgencyOrBookingTypeIsFetchedAndPaid() {
        Intent pay = operator("Gas", "HP Gas");
        Gas hpg = open(Gas.class, pay);
        type(hpg, R.id.etMobile, "9876543210");
        // The agency picked from the list fills etGascode with its name rather than a code.
        pick(clickFor(hpg, R.id.imgGascode), "Ganesh HP Gas Agency");
        assertEquals("Ganesh HP Gas Agency", ((TextView) hpg.findViewById(R.id.etGascode)).getText().toString());
        fetch(hpg);
        String shown = visibleTexts(hpg.findViewById(R.id.liBilldetails));
        assertTrue(shown, shown.contains("Agency\nGanesh HP Gas Agency\nAgency Address\nMG Road, Nashik\n"));
        String before = server.balance(DISTRIBUTOR);
        AlertDialog confirm = clickFor(hpg, R.id.bttnRecharge);
        assertEquals("₹ 905.50", text(confirm, R.id.tvAmount));
        // This gas payment goes straight from the confirm dialog to the result, with no PIN
        // dialog.
        AlertDialog result = click(confirm, R.id.bttnSubmit);
        assertEquals("Success", text(result, R.id.title));
        assertEquals("Amount ₹905.50", text(result, R.id.amount));
        // 905.50 is 90550 paise; 90550*50/10000 truncates to 452, so 90098 is charged.
        assertEquals(paise(before) - 90098, paise(server.balance(DISTRIBUTOR)));

        Gas indane = open(Gas.class, new Intent(pay).putExtra("opcode", "INDANE"));
        ((Spinner) indane.findViewById(R.id.sp)).setSelection(1);
        // The idle call lets the type spinner's selection take effect before the fields are
        // filled.
        shadowOf(Looper.getMainLooper()).idle();
        type(indane, R.id.etMobile, "CN4455667");
        type(indane, R.id.etDealerCode, "D1021");
        fetch(indane);
        assertEquals("₹ 903.00", ((TextView) indane.findViewById(R.id.tvAmount)).getText().toString());
    }

    @Test
    public void gasMissingInputsAreRefused() {
        Intent pay = operator("Gas", "Indane Gas");
        Gas indane = open(Gas.class, pay);
        assertEquals("Please Select Type", refusal(indane, R.id.bttnFetch));
        ((Spinner) indane.findViewById(R.id.sp)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please Enter Consumer No", refusal(indane, R.id.bttnFetch));
        type(indane, R.id.etMobile, "CN4455667");
        assertEquals("Please Enter Dealer Code", refusal(indane, R.id.bttnFetch));
        // Each opcode names its consumer field differently in the refusal.
        Gas hpg = open(Gas.class, new Intent(pay).putExtra("opcode", "HPG"));
        assertEquals("Please Enter Consumer No./ Mobile No./17-digit LPG ID", refusal(hpg, R.id.bttnFetch));
        type(hpg, R.id.etMobile, "9876543210");
        assertEquals("Please Enter Gas Agency", refusal(hpg, R.id.bttnFetch));
        Gas bpcl = open(Gas.class, new Intent(pay).putExtra("opcode", "BPCL"));
        assertEquals("Please Enter Consumer number/LPG Id/Mobile No.", refusal(bpcl, R.id.bttnFetch));
    }

    @Test
    public void insurancePremiumIsFetchedAndPaid() {
        Insurance screen = open(Insurance.class, operator("LIC/Insurance", "Tata AIA Life Insurance"));
        assertEquals("Please Enter Policy Number", refusal(screen, R.id.bttnFetch));
        type(screen, R.id.etMobile, "TA20231235");
        fetch(screen);
        String premium = ((TextView) screen.findViewById(R.id.tvTotalpremium)).getText().toString();
        assertEquals("TA20231235", ((TextView) screen.findViewById(R.id.tvpolicynumber)).getText().toString());
        assertEquals("Amount ₹ " + premium, ((TextView) screen.findViewById(R.id.tvAmount)).getText().toString());
        String before = server.balance(DISTRIBUTOR);
        // Goes as far as the PIN dialog, then sends it while the server cannot be reached.
        AlertDialog pin = click(clickFor(screen, R.id.bttnRecharge), R.id.bttnSubmit);
        ((TextView) pin.findViewById(R.id.etRemarks2)).setText("4321");
        withServerDown(() -> {
            pin.findViewById(R.id.bttnOK).performClick();
            // A failed request shows an Error toast, and the test waits for it inside
            // withServerDown.
            waitUntil(() -> "Error".equals(toast()));
        });
        // The failed request must leave no progress dialog showing.
        assertFalse(progressShowing());
        AlertDialog result = confirmWithPin(clickFor(screen, R.id.bttnRecharge), "4321");
        assertEquals("Success", text(result, R.id.title));
        // The premium is charged in full, with none of the deduction seen for electricity.
        assertEquals(paise(before) - paise(premium), paise(server.balance(DISTRIBUTOR)));
    }

    @Test
    public void aRecreatedGasScreenAndARefusedCityListLeaveNothingStuck() {
        MainActivity main = signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD);
        ActivityController<Gas> gas = Robolectric.buildActivity(Gas.class, operator(main, "Gas", "HP Gas")).setup();
        type(gas.get(), R.id.etMobile, "9876543210");
        pick(clickFor(gas.get(), R.id.imgGascode), "Ganesh HP Gas Agency");
        Gas turned = gas.recreate().get();   // as when the phone turns: the picked name stays, its code is gone
        assertEquals("Ganesh HP Gas Agency", ((TextView) turned.findViewById(R.id.etGascode)).getText().toString());
        // Fetching with only the agency's name left is refused as an invalid agency.
        assertEquals("Invalid gas agency", refusal(turned, R.id.bttnFetch));

        Electricity tpl = electricity(operator(main, "Electricity", "Jharkhand Bijli Vitran Nigam"), "TPL");
        // Once the saved password is no longer accepted, the city list comes back empty and
        // filtering it with su finds nothing, yet the dialog still opens.
        DashboardTest.prefs().edit().putString("Password", "dist@old").commit();   // changed meanwhile on another phone
        AlertDialog cities = clickFor(tpl, R.id.imgSubdivisioncode);
        ((TextView) cities.findViewById(R.id.search)).setText("su");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ListView) cities.findViewById(R.id.listView)).getAdapter().getCount());
    }

    static long paise(String money) {
        // Converts exactly to paise: 905.50 becomes 90550, and a value with more than two decimal
        // places throws instead of rounding.
        return new java.math.BigDecimal(money).movePointRight(2).longValueExact();
    }
}
