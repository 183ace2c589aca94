/*
 * Shows scratch-card rewards in a RecyclerView. Tapping an unscratched card opens a dialog with a
 * ScratchView over the reward text. Once enough is scratched, onCardScratched marks the item
 * scratched and either drops a zero-value card from the list after 100 ms or rebinds the row to
 * show the amount. The dialog's views and the revealed flag live in adapter fields shared by
 * showScratchDialog and onCardScratched, so only the most recently opened dialog is tracked.
 * Amounts must be integer strings, and the scratched state must be the string "true" or "false".
 */
package com.mobile.bestcreditindia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.anupkumarpanwar.scratchview.ScratchView;

import java.util.ArrayList;

public class ScratchCardAdapter extends RecyclerView.Adapter<ScratchCardAdapter.ScratchCardViewHolder> {

    private ArrayList<RechargeItem> items;
    private Context context;
    private ItemClickListener listener;
    /**
     * These fields point into the views of the most recently opened scratch dialog, not into any
     * row.
     */
    ScratchView scratchView;
    ImageView congratsImage, rewardImage;
    TextView codeText;
    /**
     * Reset to 0 when a dialog opens and set to 1 on the first reveal past the threshold, so
     * onCardScratched runs once per dialog even though the reveal listener keeps firing.
     */
    int revealed = 0;

    public ScratchCardAdapter(Context context, ArrayList<RechargeItem> items, ItemClickListener listener, ActivityRedeem activity) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    public class ScratchCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CardView cardView;
        private ImageView congratsImage;
        private ImageView rewardImage;
        private TextView codeText;

        public ScratchCardViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            ScratchCardAdapter.this.listener = listener;
            itemView.setOnClickListener(this);

            cardView = itemView.findViewById(R.id.scratchCard);
            congratsImage = itemView.findViewById(R.id.la_congrats);
            rewardImage = itemView.findViewById(R.id.iv_reward);
            codeText = itemView.findViewById(R.id.codeTxt);
        }

        @Override
        public void onClick(View v) {
            // Handle click events if needed
        }
    }

    /**
     * Hides the scratch layer and the row's card cover, and marks the item scratched before
     * deciding whether to drop it or rebind it.
     */
    private void onCardScratched(final ScratchCardViewHolder holder, final int position, final RechargeItem item, boolean scratched) {
        if (scratched) {
            revealed = 1;
            scratchView.setVisibility(View.INVISIBLE);
            System.out.println("url");
            int rewardValue = Integer.parseInt(items.get(position).getAmount());
            items.get(position).setScratched("true");
            holder.cardView.setVisibility(View.GONE);
            // An amount of "0" (or less) shows "Rs.0" with the no-luck image, then removes the
            // item 100 ms later.
            if (rewardValue <= 0) {
                // Drop the empty card from the list shortly after it is revealed
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The position is read when the Runnable runs rather than captured, since
                        // the item's index can change during the delay.
                        int pos = holder.getAdapterPosition();
                        items.remove(pos);
                        notifyItemRemoved(pos);
                        notifyItemRangeChanged(pos, items.size());
                    }

                }, 100);

                holder.codeText.setText("Rs.0");
                holder.congratsImage.setVisibility(View.GONE);
                holder.rewardImage.setImageResource(R.drawable.ic_rewards_no_luck);

            } else {
                // For an amount of "25" the row shows "Rs.25". Replacing the item at the same
                // index and calling notifyItemChanged rebinds the row, and onBindViewHolder then
                // takes its scratched branch.
                holder.codeText.setText("Rs." + rewardValue);
                holder.congratsImage.setVisibility(View.VISIBLE);
                holder.rewardImage.setImageResource(R.drawable.ic_rewards_scratched_wc_3);
                item.setScratched("true");
                items.remove(position);
                items.add(position, item);
                notifyItemChanged(position);
            }
        } else {
            scratchView.setVisibility(View.VISIBLE);
        }
    }

    private void showScratchDialog(final ScratchCardViewHolder holder, final int position, final RechargeItem item, int rewardValue) {
        ViewGroup viewGroup = ((Activity) context).findViewById(android.R.id.content);
        Rect rect = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.activity_reward_card_details, viewGroup, false);
        // Reset before the new dialog's listener is attached, so that a card whose earlier reveal
        // set the flag can still trigger.
        revealed = 0;
        rewardImage = dialogView.findViewById(R.id.iv_reward);
        congratsImage = dialogView.findViewById(R.id.la_congrats);
        scratchView = dialogView.findViewById(R.id.scratchCard);
        codeText = dialogView.findViewById(R.id.codeTxt);
        // The dialog's text under the scratch layer is decided before scratching: "Better luck
        // next time!" for 0 or less, otherwise "You Won" and the amount.
        if (rewardValue <= 0) {
            codeText.setText("Better luck\nnext time!");
            congratsImage.setVisibility(View.GONE);
            rewardImage.setImageResource(R.drawable.ic_rewards_no_luck);
        } else {
            codeText.setText("You Won\nRs." + rewardValue);
            congratsImage.setVisibility(View.VISIBLE);
            rewardImage.setImageResource(R.drawable.ic_rewards_scratched_wc_3);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.NewDialog);
        builder.setCancelable(true);
        builder.setView(dialogView);
        builder.create().show();

        scratchView.setRevealListener(new ScratchView.IRevealListener() {
            @Override
            public void onRevealPercentChangedListener(ScratchView scratchView, float percentRevealed) {
                // Fires once the reported reveal reaches 0.4; later callbacks are ignored through
                // the revealed flag.
                if (percentRevealed >= 0.4) {
                    Log.d("Reveal Percentage", "onRevealPercentChangedListener: " + String.valueOf(percentRevealed));
                    if (revealed == 0) {
                        onCardScratched(holder, position, item, true);
                    }
                }
            }

            @Override
            public void onRevealed(ScratchView scratchView) {
                System.out.println("reveled");
            }
        });
    }

    @Override
    public void onBindViewHolder(ScratchCardViewHolder holder, final int position) {
        // Integer.parseInt throws NumberFormatException if the amount is not an integer string;
        // the parsed value is captured for the dialog.
        final int rewardValue = Integer.parseInt(items.get(position).getAmount());
        // A scratched item shows its amount with the cover hidden. Any other value keeps the cover
        // visible.
        if (items.get(position).getScratched().equalsIgnoreCase("true")) {
            holder.cardView.setVisibility(View.GONE);
            holder.congratsImage.setVisibility(View.VISIBLE);
            holder.rewardImage.setImageResource(R.drawable.ic_rewards_scratched_wc_3);
            holder.codeText.setText("Rs." + items.get(position).getAmount());
        } else {
            holder.cardView.setVisibility(View.VISIBLE);
        }

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the exact value "false", ignoring case, opens the dialog, so
                // already-scratched cards cannot be scratched again.
                if (items.get(position).getScratched().equalsIgnoreCase("false")) {
                    showScratchDialog(holder, position, items.get(position), rewardValue);
                }
            }
        });
    }

    @Override
    public ScratchCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same reward card layout; the adapter's listener is handed to each
        // holder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reward_card_layout, parent, false);
        return new ScratchCardViewHolder(view, listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
