/*
 * Shows prepaid cards in a RecyclerView with the middle of each card number masked, and opens
 * CardScreen with the full card details when a card is tapped. The constructor keeps the caller's
 * list as the displayed list and a separate copy as the full set. The Filter rebuilds the
 * displayed list from that copy by name, so filtering never loses entries and an empty query
 * brings them all back. Binding and taps both read the displayed list by position.
 */
package com.mobile.bestcreditindia;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PrepaidCardAdapter extends RecyclerView.Adapter<PrepaidCardAdapter.PrepaidCardViewHolder> implements Filterable {

    /**
     * The displayed list is the same object the caller passed in, so publishResults clearing and
     * refilling it also changes the caller's list.
     */
    private ArrayList<AffiliateItem> items;
    /**
     * A snapshot taken at construction that every filter pass starts from; entries added to the
     * caller's list later are not searched.
     */
    private ArrayList<AffiliateItem> allItems;
    private Context context;
    private ItemClickListener listener;

    public PrepaidCardAdapter(Context context, ArrayList<AffiliateItem> items, ItemClickListener listener) {
        this.items = items;
        this.allItems = new ArrayList<>(items);
        this.context = context;
        this.listener = listener;
    }

    public class PrepaidCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView cardNumberText, validityText, memberNameText;
        private RelativeLayout flipCard;
        private View cardFront;

        /**
         * The constructor overwrites the adapter's listener with the one given; onCreateViewHolder
         * passes the adapter's own field, so on that path the value stays the same.
         */
        public PrepaidCardViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            PrepaidCardAdapter.this.listener = listener;
            itemView.setOnClickListener(this);

            // Initialize your views here
            flipCard = itemView.findViewById(R.id.flipCard);
            itemView.findViewById(R.id.card_back);
            cardFront = itemView.findViewById(R.id.card_front);

            cardNumberText = cardFront.findViewById(R.id.tv_card_number);
            validityText = cardFront.findViewById(R.id.tv_validity);
            memberNameText = cardFront.findViewById(R.id.tv_member_name);

        }

        @Override
        public void onClick(View v) {
            // Handle click events if needed
        }
    }

    @Override
    public void onBindViewHolder(PrepaidCardViewHolder holder, final int position) {

        // The number must have at least four space-separated groups, otherwise numberGroups[3]
        // throws. For example "1111 2222 3333 4444" is shown as "1111 XXXX XXXX 4444".
        String numberGroups[] = items.get(position).getNumber().split(" ");
        String maskedNumber = numberGroups[0]+" XXXX XXXX "+numberGroups[3];
        holder.cardNumberText.setText(""+maskedNumber);
        holder.validityText.setText(""+items.get(position).getValidity());
        holder.memberNameText.setText(""+items.get(position).getName());
        // The listener reads items at the bound position when the tap happens, then sends the full
        // unmasked number, validity, name and CVV as string extras.
        holder.flipCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, CardScreen.class);
                intent.putExtra("CardNumber",""+items.get(position).getNumber());
                intent.putExtra("Validity",""+items.get(position).getValidity());
                intent.putExtra("Name",""+items.get(position).getName());
                intent.putExtra("CVV",""+items.get(position).getCvv());

                context.startActivity(intent);

            }
        });

    }

    @Override
    public PrepaidCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_prepaidcard, parent, false);
        return new PrepaidCardViewHolder(view, listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private Filter filter = new Filter() {
        @Override
        protected Filter.FilterResults performFiltering(CharSequence charSequence) {
            List<AffiliateItem> filteredItems = new ArrayList<>();

            if (charSequence == null || charSequence.length() == 0) {
                filteredItems.addAll(allItems);
            } else {
                String filterPattern = charSequence.toString().toLowerCase().trim();
                for (AffiliateItem item : allItems) {
                    if (item.getName().toLowerCase().contains(filterPattern)) {
                        filteredItems.add(item);
                    }
                }
            }

            FilterResults results = new FilterResults();
            results.values = filteredItems;
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Clearing and refilling the existing list, instead of replacing it, keeps the one
            // list object the adapter and caller share; notifyDataSetChanged then redraws every
            // row.
            items.clear();
            items.addAll((List) filterResults.values);
            notifyDataSetChanged();
        }
    };

    @Override
    public Filter getFilter() {
        return filter;
    }
}
