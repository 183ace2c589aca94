/*
 * Checks the scratch card screen on the cards it builds for itself. cards builds the screen and
 * returns its list. tap opens the scratch dialog for one row. scratch fakes finger strokes over
 * that dialog, after which the tests look at how the row changed: a winning card shows its amount
 * and an empty card leaves the list.
 */
package com.mobile.bestcreditindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.anupkumarpanwar.scratchview.ScratchView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Nothing in the app starts ActivityRedeem, so these tests open it directly. Its cards are the screen's own. */
public class ScratchCardTest extends AppTest {

    static RecyclerView cards() {
        ActivityRedeem redeem = Robolectric.buildActivity(ActivityRedeem.class).setup().get();
        // Idling the main looper lets the list lay out its rows before callers index them.
        shadowOf(Looper.getMainLooper()).idle();
        return redeem.findViewById(R.id.recyclerCard);
    }

    /** Taps the card at that position and returns the scratch dialog it opens. */
    static Dialog tap(RecyclerView list, int position) {
        list.getChildAt(position).findViewById(R.id.scratchCard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Drags a finger across the dialog's scratch view, line by line from the top, over that share of its height. */
    static void scratch(Dialog dialog, float share) {
        ScratchView view = dialog.findViewById(R.id.scratchCard);
        // Every event shares one timestamp; only the positions matter to the view.
        long t = SystemClock.uptimeMillis();
        // Strokes are a twentieth of the height apart, so a laid-out view with non-zero height is
        // required. A share of 0.25 gives the rows y = 0 to 5/20 of the height, six strokes; 0.5
        // gives eleven.
        for (float y = 0; y <= view.getHeight() * share; y += view.getHeight() / 20f) {
            // Each line is one down, move and up from the left edge to the full width.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, view.getWidth(), y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, view.getWidth(), y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scratchingFortyPercentOfAWinningCardShowsItsAmount() {
        RecyclerView list = cards();
        Dialog dialog = tap(list, 1);
        assertTrue(visibleTexts(dialog.getWindow().getDecorView()).contains("You Won\nRs.10"));
        scratch(dialog, 0.25f);
        // A quarter of the card is not enough: the row keeps its scratch cover.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.scratchCard).getVisibility());
        // Strokes restart from the top, so this pass covers half the card in all.
        scratch(dialog, 0.5f);
        View row = list.getChildAt(1);
        // Once revealed, the row hides its scratch view and shows only the amount.
        assertEquals(View.GONE, row.findViewById(R.id.scratchCard).getVisibility());
        assertEquals("Rs.10\n", visibleTexts(row));
    }

    @Test
    public void anEmptyCardLeavesTheListOnceScratched() {
        RecyclerView list = cards();
        int before = list.getAdapter().getItemCount();
        Dialog dialog = tap(list, 0);
        assertTrue(visibleTexts(dialog.getWindow().getDecorView()).contains("Better luck\nnext time!"));
        scratch(dialog, 0.5f);
        // The empty card is removed after a short delay, so the looper is advanced by 100 ms
        // first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(before - 1, list.getAdapter().getItemCount());
        // With the empty card gone, the winning card has moved up to position 0.
        assertTrue(visibleTexts(tap(list, 0).getWindow().getDecorView()).contains("You Won\nRs.10"));
    }
}
