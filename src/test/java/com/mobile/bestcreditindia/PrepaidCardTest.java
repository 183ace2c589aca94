/*
 * Exercises the prepaid card dashboard tile end to end against the test server: listing cards and
 * opening one, adding a card from a dialog, and registering a first card through a long form. The
 * helpers are shared by the three tests. openTile taps a grid cell and builds the screen that the
 * tap started. cardList waits for rows to arrive. messageDialog and error read the two ways the
 * screens report a refusal: a dialog with an OK button, or an error set on a field. Wallet
 * balances read from the server before and after each action prove what was charged.
 */
package com.mobile.bestcreditindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PrepaidCardTest extends AppTest {
    static final String MEMBER = "9876500003", MEMBER_PASSWORD = "demo@123";   // a prime member without a card

    /** Taps the dashboard grid cell with that label and builds the screen it starts. */
    static <T extends Activity> T openTile(MainActivity main, int grid, String label, Class<T> screen) {
        GridView view = main.findViewById(grid);
        ListAdapter adapter = view.getAdapter();
        // Items are compared with equals against the label, so the adapter's items must be the
        // label strings themselves; every matching cell is clicked, not only the first.
        for (int i = 0; i < adapter.getCount(); i++)
            if (label.equals(adapter.getItem(i))) view.performItemClick(adapter.getView(i, null, view), i, i);
        Intent started = nextStarted(main);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The screen is built from the very intent the tap started, so its extras reach it; setup
        // drives it through create, start and resume before it is returned.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Waits for the screen's message dialog, returns its text and closes it with OK. */
    static String messageDialog() {
        // Waiting for the text view as well, not only for a showing dialog, makes sure the dialog
        // holding the message has been shown and not some other dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogText) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The text is read before OK is clicked because the click dismisses the dialog.
        String text = ((TextView) dialog.findViewById(R.id.tvDialogText)).getText().toString();
        dialog.findViewById(R.id.buttonOk).performClick();
        return text;
    }

    /**
     * Gives null rather than the text "null" when the field carries no error, so callers can
     * compare the result with a message or with null.
     */
    static String error(Activity activity, int id) {
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    static RecyclerView cardList(RegisterCardPrime screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Rows are filled in after setup returns, so this holds until at least one child is laid
        // out; callers then take child 0 without a bounds check.
        waitUntil(() -> list.getChildCount() > 0);
        return list;
    }

    @Test
    public void memberSeesHerCardsAndOpensOne() {
        RegisterCardPrime screen = openTile(signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD), R.id.grid_view_image_text, "Prepaid Card", RegisterCardPrime.class);
        View row = cardList(screen).getChildAt(0);
        // A row's visible texts come one per line: index 1 is the masked number, 2 the holder name
        // and 4 the validity, which the card screen must repeat.
        String[] shown = visibleTexts(row).split("\n");
        assertTrue(shown[1], shown[1].matches("4\\d{3} XXXX XXXX \\d{4}"));
        assertEquals("MEENA SHAH", shown[2]);
        row.performClick();
        Intent started = nextStarted(screen);
        assertEquals(CardScreen.class.getName(), started.getComponent().getClassName());
        CardScreen card = Robolectric.buildActivity(CardScreen.class, started).setup().get();
        String number = ((TextView) card.findViewById(R.id.tvCardNumber)).getText().toString();
        assertTrue(number, number.matches("\\d{4} \\d{4} \\d{4} \\d{4}"));
        // The full number is masked the same way the list shows it: "4123 4567 8901 2345" keeps
        // "4123 " (chars 0 to 4) and "2345" (from char 15), giving "4123 XXXX XXXX 2345".
        assertEquals(shown[1], number.substring(0, 5) + "XXXX XXXX " + number.substring(15));
        assertEquals(shown[4], ((TextView) card.findViewById(R.id.tvValidity)).getText().toString());
        assertEquals("MEENA SHAH", ((TextView) card.findViewById(R.id.tvName)).getText().toString());
        assertTrue(((TextView) card.findViewById(R.id.tvCvv)).getText().toString().matches("\\d{3}"));
    }

    @Test
    public void memberAddsACard() {
        RegisterCardPrime screen = openTile(signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD), R.id.grid_view_image_text, "Prepaid Card", RegisterCardPrime.class);
        int before = cardList(screen).getAdapter().getItemCount();
        // The balance is taken before any save so the single 500 charge can be checked at the end.
        String balance = server.balance(DISTRIBUTOR);
        click(screen, R.id.tv_add_card);
        Dialog add = ShadowDialog.getLatestDialog();
        ((TextView) add.findViewById(R.id.etMobile)).setText("987650000");
        ((TextView) add.findViewById(R.id.etAmount)).setText("500");
        add.findViewById(R.id.bttnOK).performClick();
        // Nine digits are refused on the mobile field itself, and the add dialog stays open for
        // the next attempt.
        assertEquals("Enter Valid Mobile Number", ((TextView) add.findViewById(R.id.etMobile)).getError().toString());
        ((TextView) add.findViewById(R.id.etMobile)).setText("9876512345");
        ((TextView) add.findViewById(R.id.etAmount)).setText("50");
        add.findViewById(R.id.bttnOK).performClick();
        // Fifty is under the minimum; this refusal comes as a message dialog instead, and the add
        // dialog is still showing behind it.
        assertEquals("Min amount 100 Rupees", messageDialog());
        assertTrue(add.isShowing());
        ((TextView) add.findViewById(R.id.etAmount)).setText("500");
        add.findViewById(R.id.bttnOK).performClick();
        assertEquals("Card added successfully", messageDialog());
        assertTrue(!add.isShowing());
        // Only the successful attempt is charged. The two refused ones cost nothing, and the 0.001
        // delta absorbs double rounding.
        assertEquals(Double.parseDouble(balance) - 500, Double.parseDouble(server.balance(DISTRIBUTOR)), 0.001);
        // A fresh sign-in reopens the screen, so the list is fetched again and must now hold one
        // more card.
        screen = openTile(signIn(DISTRIBUTOR, DISTRIBUTOR_PASSWORD), R.id.grid_view_image_text, "Prepaid Card", RegisterCardPrime.class);
        assertEquals(before + 1, cardList(screen).getAdapter().getItemCount());
    }

    @Test
    public void memberRegistersACardPastTheFormsRefusalsAndThenSeesIt() {
        RegisterCardPrime form = openTile(signIn(MEMBER, MEMBER_PASSWORD), R.id.grid_view_image_text, "Prepaid Card", RegisterCardPrime.class);
        // A member without a card gets the registration form and no card list.
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_register).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.ll_cards).getVisibility());
        // An empty form stops at the first field, first name, and sets no other error yet.
        click(form, R.id.bttnSave);
        assertEquals("Enter first name", error(form, R.id.firstName));
        // Parallel to values: field i receives values[i]. Mobile, pin code, amount and PAN are
        // deliberately invalid so the refusals below can be walked through one by one.
        int[] fields = {R.id.firstName, R.id.lastName, R.id.cardName, R.id.email, R.id.mobile, R.id.address1,
                R.id.address2, R.id.city, R.id.state, R.id.country, R.id.pincode, R.id.amount, R.id.pancard_number};
        String[] values = {"Sunita", "Verma", "Sunita V", "sunita@mail.example", "987650000", "12 MG Road",
                "Andheri", "Mumbai", "Maharashtra", "India", "40006", "050", "ABCDE1234"};
        for (int i = 0; i < fields.length; i++) type(form, fields[i], values[i]);
        click(form, R.id.bttnSave);
        // With every text field filled, the date of birth is the next thing checked.
        assertEquals("Please select DOB", error(form, R.id.date1));
        click(form, R.id.date1);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 1990, 4, 7 is 7 May 1990 and shows as
        // "07-05-1990".
        picker.updateDate(1990, 4, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the picker's listener write the chosen date into the field.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("07-05-1990", ((TextView) form.findViewById(R.id.date1)).getText().toString());
        // Each pair is the expected error and the value that clears it, in the order the form
        // checks fields. Amount appears twice: "050" is refused as invalid, then "99" passes that
        // check but is under the 100 minimum, and "100" clears both.
        String[][] fixes = {{"Enter valid mobile no.", "9876500003"}, {"Enter valid pin code", "400069"},
                {"Enter valid amount", "99"}, {"Min amount 100 Rupees", "100"}, {"Enter pan card number", "1234567890"}};
        // The field each step of fixes refers to, index for index.
        int[] fixed = {R.id.mobile, R.id.pincode, R.id.amount, R.id.amount, R.id.pancard_number};
        for (int i = 0; i < fixes.length; i++) {
            click(form, R.id.bttnSave);
            assertEquals(fixes[i][0], error(form, fixed[i]));
            type(form, fixed[i], fixes[i][1]);
        }
        String balance = server.balance(MEMBER);
        click(form, R.id.bttnSave);
        // Ten digits pass the PAN field's own check, yet the save is refused through a message
        // dialog and the balance is left untouched.
        assertEquals("Please enter valid PAN card number", messageDialog());
        assertEquals(balance, server.balance(MEMBER));
        type(form, R.id.pancard_number, "ABCDE1234F");
        click(form, R.id.bttnSave);
        assertEquals("Prepaid card registered successfully", messageDialog());
        // Registration charges the amount typed into the form, here 100.
        assertEquals(Double.parseDouble(balance) - 100, Double.parseDouble(server.balance(MEMBER)), 0.001);
        RegisterCardPrime cards = openTile(signIn(MEMBER, MEMBER_PASSWORD), R.id.grid_view_image_text, "Prepaid Card", RegisterCardPrime.class);
        // The name on the card, typed as "Sunita V", is listed in upper case.
        assertTrue(visibleTexts(cardList(cards)).contains("SUNITA V"));
    }
}
