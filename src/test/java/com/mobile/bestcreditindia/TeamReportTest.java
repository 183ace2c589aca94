package com.mobile.bestcreditindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * A tall screen matters because rows reads the list's laid-out children, and adapter-backed lists
 * only create children for rows that fit on screen.
 */
@Config(qualifiers = "h1200dp")
public class TeamReportTest extends AppTest {

    /** The rows a list shows once its reply is in, each row's texts joined by '|'. */
    static String rows(Activity screen, int list) {
        ViewGroup view = screen.findViewById(list);
        // Waiting for the progress bar to be gone as well as for children to appear keeps rows
        // from reading a half-filled list while the reply is still being handled.
        waitUntil(() -> view.getChildCount() > 0 && screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        StringBuilder out = new StringBuilder();
        // Each row's texts come one per line, so replacing the newlines turns "Level 1\n2\n1\n1\n"
        // into "Level 1|2|1|1|", with a trailing '|' from the last text's newline.
        for (int i = 0; i < view.getChildCount(); i++) out.append(visibleTexts(view.getChildAt(i)).replace('\n', '|')).append('\n');
        return out.toString();
    }

    @Test
    public void notificationButtonListsTheServersNotificationsNewestFirst() {
        MainActivity main = signIn(RETAILER, RETAILER_PASSWORD);
        click(main, R.id.ll_notification);
        // The click only records an Intent, so the test builds the notification screen from the
        // next started intent itself.
        ActivityNotification screen = Robolectric.buildActivity(ActivityNotification.class, nextStarted(main)).setup().get();
        String[] shown = rows(screen, R.id.gridView).split("\n");
        assertEquals(3, shown.length);
        // The third field is a timestamp, checked by shape rather than value (two-digit day and
        // month, four-digit year, then hours and minutes), because its exact value is not fixed
        // here.
        assertTrue(shown[0], shown[0].matches("Maintenance\\|Money transfer may be slow on Sunday 02:00-04:00\\.\\|\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d\\|"));
        assertTrue(shown[1], shown[1].startsWith("Cashback|3% cashback on every mobile recharge this month.|"));
        assertTrue(shown[2], shown[2].startsWith("Welcome|"));
        GridView grid = screen.findViewById(R.id.gridView);
        ((NotificationAdapter) grid.getAdapter()).setItems(new ArrayList<>());
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void teamIncomeReportShowsEachLevelsTotalActiveAndInactiveMembers() {
        DailyIncomeReport screen = PrepaidCardTest.openTile(signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD), R.id.grid_view_image_text1, "Team Income Report", DailyIncomeReport.class);
        // Each row holds the level, then its total, active and inactive members; for example,
        // Level 1 has 2 members, 1 active and 1 inactive.
        assertEquals("Level 1|2|1|1|\nLevel 2|2|0|2|\n", rows(screen, R.id.gridView));
        GridView grid = screen.findViewById(R.id.gridView);
        ((LevelReportAdapter) grid.getAdapter()).setItems(new ArrayList<>());
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void bankDetailsListsTheCompanysAccounts() {
        Bankdetails screen = PrepaidCardTest.openTile(signIn(RETAILER, RETAILER_PASSWORD), R.id.grid_view_image_text1, "Bank Details", Bankdetails.class);
        assertEquals("State Bank of India|Mumbai Main Branch|A/c No: 38912345670|IFSC: SBIN0000300|A/c Name: Demo Payments Pvt Ltd|\n"
                + "HDFC Bank|Andheri East|A/c No: 50200012345678|IFSC: HDFC0000060|A/c Name: Demo Payments Pvt Ltd|\n", rows(screen, R.id.gridView));
        GridView grid = screen.findViewById(R.id.gridView);
        ((BranchListAdapter) grid.getAdapter()).updateItems(new ArrayList<>());
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void downlineShowsEachMemberWithStatusIconContactButtonsAndFiltersByStatus() {
        DownlineReport screen = PrepaidCardTest.openTile(signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD), R.id.grid_view_image_text1, "Downline Transactions", DownlineReport.class);
        String[] shown = rows(screen, R.id.recyclerView).split("\n");
        // Kiran's second field is a username, not a mobile number, which ties in with the hidden
        // contact buttons checked below.
        String[] names = {"Ravi Kumar|9876500001|", "Sunita Verma|9876500003|", "Arjun Patel|9876500004|", "Kiran Joshi|BCI500005|"};
        int[] icons = {R.drawable.redmale, R.drawable.greenfemale, R.drawable.redmale, R.drawable.redfemale};
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(4, shown.length);
        for (int i = 0; i < 4; i++) {
            View row = list.getChildAt(i);
            assertTrue(shown[i], shown[i].startsWith(names[i]));
            // Compares the drawable's source resource id, so the status icon is checked by which
            // image it was made from rather than by its pixels.
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.grid_item_image_status)).getDrawable()).getCreatedFromResId());
            int contact = i < 3 ? View.VISIBLE : View.GONE;   // Kiran has no mobile on record
            assertEquals(contact, row.findViewById(R.id.imgCall).getVisibility());
            assertEquals(contact, row.findViewById(R.id.imgWhatsapp).getVisibility());
        }
        list.getChildAt(0).findViewById(R.id.imgWhatsapp).performClick();
        // The WhatsApp link puts +91 in front of the member's ten-digit mobile number.
        assertEquals("http://api.whatsapp.com/send?phone=+919876500001", nextStarted(screen).getDataString());
        list.getChildAt(1).findViewById(R.id.imgCall).performClick();
        assertEquals("You don't assign permission.", toast());   // nothing asks for the permission; a user grants it in settings
        // Once CALL_PHONE is granted, the same click starts a direct ACTION_CALL to the bare
        // number, without the +91 prefix.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        list.getChildAt(1).findViewById(R.id.imgCall).performClick();
        Intent call = nextStarted(screen);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9876500003", call.getDataString());

        click(screen, R.id.rbActive);
        // Only Sunita is active, which matches her green icon; the split keeps just the first
        // field of the only row.
        assertEquals("Sunita Verma", rows(screen, R.id.recyclerView).split("\\|")[0]);
        click(screen, R.id.rbInactive);
        // Each row's text is cut from its first '|' to the end of the line and replaced by a
        // space, leaving only the names of the inactive members.
        assertEquals("Ravi Kumar Arjun Patel Kiran Joshi", rows(screen, R.id.recyclerView).replaceAll("\\|[^\n]*\n", " ").trim());
        click(screen, R.id.rbAll);
        assertEquals(4, rows(screen, R.id.recyclerView).split("\n").length);
    }

    @Test
    public void downlineWithoutMembersFiltersItsEmptyList() {
        // This member has no downline, so the report answers with the "no records" toast instead
        // of rows.
        signIn("9876500004", "demo@123");
        DownlineReport screen = Robolectric.buildActivity(DownlineReport.class).setup().get();
        waitUntil(() -> "No record(s) found".equals(toast()));
        click(screen, R.id.rbActive);
        // Filtering an empty list must still end with the progress bar hidden, or waitUntil would
        // never be satisfied.
        waitUntil(() -> screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
    }
}
