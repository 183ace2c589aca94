/*
 * Covers two retailer screens fed by the test server. The first is the operator plan browser,
 * which shows plans as tabs of grids and returns a tapped plan's price as its activity result. The
 * second is the payment history grid, reached after paying an electricity bill. A history row
 * leads on to a receipt, a complaint screen whose result reloads the grid, and a dialog with a
 * settled complaint's reply. The small helpers read a row's text, find a plan page by its index
 * argument, and take the colour of a status label.
 */
package com.mobile.bestcreditindia;

import static com.mobile.bestcreditindia.BillsTest.clickFor;
import static com.mobile.bestcreditindia.BillsTest.confirmWithPin;
import static com.mobile.bestcreditindia.BillsTest.open;
import static com.mobile.bestcreditindia.BillsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import java.util.ArrayList;

public class RechargeTest extends AppTest {

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The grid of the plan page with that index. */
    static GridView page(ActivityOfferJson plans, int index) {
        // Pages are matched by their "index" argument, not by their position in the fragment
        // manager's list. Only pages the pager has created can be found, which is why page 2 is
        // looked up only after its tab is selected and the looper has run.
        for (Fragment page : plans.getSupportFragmentManager().getFragments())
            if (page.getArguments().getInt("index") == index) return page.getView().findViewById(R.id.lv);
        // An AssertionError naming the index fails the test when no page carries it.
        throw new AssertionError("no page " + index);
    }

    @Test
    public void plansComeAsTabsAndATappedPlanReturnsItsPrice() {
        signIn(RETAILER, RETAILER_PASSWORD);
        // The operator and number travel as the "operator1" and "no1" extras the screen reads.
        ActivityOfferJson plans = open(ActivityOfferJson.class, new Intent(context(), ActivityOfferJson.class)
                .putExtra("operator1", "Airtel").putExtra("no1", "9898012345"));
        TabLayout tabs = plans.findViewById(R.id.tabLayout);
        // Tabs appear only once the plans have loaded, so the test holds until all three exist.
        waitUntil(() -> tabs.getTabCount() == 3);
        assertEquals("Data", tabs.getTabAt(1).getText().toString());
        GridView grid = page(plans, 0);
        assertEquals(3, grid.getAdapter().getCount());
        // The row is built straight from the adapter, so it can be checked without being on
        // screen.
        View row = grid.getAdapter().getView(1, null, grid);
        assertEquals("₹ 479", text(row, R.id.tvPrice));
        assertEquals("Data : 1.5GB/day", text(row, R.id.tvData));
        assertEquals("Unlimited calls, 100 SMS/day (Maharashtra)", text(row, R.id.tvDescription));
        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ViewPager) plans.findViewById(R.id.viewPager)).getCurrentItem());
        GridView talktime = page(plans, 2);
        // A null view at position 1 stands for tapping the second talktime plan. The screen
        // answers with RESULT_OK, puts that plan's price "100" under "Amount" and finishes.
        talktime.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(plans).getResultCode());
        assertEquals("100", shadowOf(plans).getResultIntent().getStringExtra("Amount"));
        assertTrue(plans.isFinishing());

        // An operator the server does not know yields no plans, only the "server error" toast.
        open(ActivityOfferJson.class, new Intent(context(), ActivityOfferJson.class)
                .putExtra("operator1", "Unknown").putExtra("no1", "9898012345"));
        waitUntil(() -> "server error".equals(toast()));
    }

    static int color(TextView view) {
        Spanned shown = (Spanned) view.getText();
        // The label must hold Spanned text with at least one ForegroundColorSpan; the first span's
        // colour is returned.
        return shown.getSpans(0, shown.length(), ForegroundColorSpan.class)[0].getForegroundColor();
    }

    @Test
    public void historyShowsEachPaymentWithComplaintsAndReceipts() {
        MainActivity main = signIn(RETAILER, RETAILER_PASSWORD);
        Electricity ces = open(Electricity.class, BillsTest.operator(main, "Electricity", "CESC Limited"));
        type(ces, R.id.etMobile, "CE7001234");
        type(ces, R.id.etAmount, "120");
        // an amount no bill fetch showed waits for the biller
        assertEquals("Pending", BillsTest.text(confirmWithPin(clickFor(ces, R.id.bttnRecharge), "1234"), R.id.title));

        // The history tile sits in the second dashboard grid.
        tap(main.findViewById(R.id.grid_view_image_text1), "Recharge History");
        Rechargehistory history = open(Rechargehistory.class, nextStarted(main));
        GridView grid = history.findViewById(R.id.gridView);
        // The new payment sits at index 0 above one row the server already holds, so the list must
        // reach exactly two.
        waitUntil(() -> grid.getAdapter().getCount() == 2);
        View paid = grid.getAdapter().getView(0, null, grid);
        assertTrue(text(paid, R.id.grid_item_title).startsWith("CESC Limited (Electricity)\nCE7001234\n"));
        assertEquals("₹ 119.40", text(paid, R.id.tvCost));
        assertEquals("PENDING", text(paid, R.id.tvStatus));
        // Pending and success statuses are drawn in different colours, checked here and on the
        // seeded row.
        assertEquals(0xffff8f00, color(paid.findViewById(R.id.tvStatus)));
        View seeded = grid.getAdapter().getView(1, null, grid);
        assertEquals("SUCCESS", text(seeded, R.id.tvStatus));
        assertEquals(0xff2e7d32, color(seeded.findViewById(R.id.tvStatus)));
        // The balance column shows the wallet as the server now reports it.
        assertEquals("₹ " + server.balance(RETAILER), text(paid, R.id.tvBalance));
        assertTrue(text(paid, R.id.tvDate).matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d"));

        paid.findViewById(R.id.imgShare).performClick();
        RechargeDetails receipt = open(RechargeDetails.class, nextStarted(history));
        assertEquals("₹ 120.00", text(receipt.getWindow().getDecorView(), R.id.tvAmount));
        String details = text(receipt.getWindow().getDecorView(), R.id.tvDetails);
        // (?s) lets .* cross line breaks, so the receipt's lines between and after the fixed ones
        // may hold anything.
        assertTrue(details, details.matches("(?s)CESC Limited \\(Electricity\\)\nNumber: CE7001234\n.*Transaction ID: R\\d+\n.*"));

        paid.findViewById(R.id.bttnComplain).performClick();
        Intent raised = nextStarted(history);
        ActivityComplain complain = open(ActivityComplain.class, raised);
        type(complain, R.id.etRemarks, "Bill not updated");
        click(complain, R.id.bttnSubmit);
        waitUntil(complain::isFinishing);
        assertEquals("Complaint registered successfully", toast());
        // Handing the complaint screen's result back to history makes it reload, hence the second
        // wait for two rows.
        shadowOf(history).receiveResult(raised, shadowOf(complain).getResultCode(), null);
        waitUntil(() -> grid.getAdapter().getCount() == 2);
        // After a complaint is raised, the row's complain button reads "Pending".
        assertEquals("Pending", text(grid.getAdapter().getView(0, null, grid), R.id.bttnComplain));
        // The complaint screen was started with the payment's transaction id as its "Id" extra,
        // the same id the receipt shows.
        assertTrue(details.contains("Transaction ID: " + raised.getStringExtra("Id")));

        View solved = grid.getAdapter().getView(1, null, grid);
        // The seeded row already has a complaint with a reply, so its complain button is gone and
        // its details button opens that reply.
        assertEquals(View.GONE, solved.findViewById(R.id.bttnComplain).getVisibility());
        AlertDialog reply = BillsTest.after(() -> solved.findViewById(R.id.bttnDetails).performClick());
        assertEquals("Recharge not received on the handset", BillsTest.text(reply, R.id.tvComplain));
        assertEquals("The operator confirmed the recharge; please restart the handset.", BillsTest.text(reply, R.id.tvReply));
        ((RechargeAdapter) grid.getAdapter()).updateItems(new ArrayList<>());
        assertEquals(0, grid.getAdapter().getCount());
    }
}
