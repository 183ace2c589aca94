/*
 * Binds affiliate items to RecyclerView rows that show a name and a logo image loaded by Picasso
 * from the item's logo string. Every AffiliateViewHolder gets the same ItemClickListener. A tap
 * reports the row's current adapter position, so the caller looks the item up in its own list,
 * which must be the list this adapter was given.
 */
package com.mobile.bestcreditindia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AffiliateAdapter extends RecyclerView.Adapter<AffiliateAdapter.AffiliateViewHolder> {
    private ArrayList<AffiliateItem> items;

    private ItemClickListener listener;

    public AffiliateAdapter(Context context, ArrayList<AffiliateItem> items, ItemClickListener listener) {
        this.items = items;

        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(AffiliateViewHolder holder, int position) {

        holder.nameText.setText(items.get(position).getName());

        // The logo string is handed to Picasso as the image location, and the image is loaded into
        // the row's ImageView.
        Picasso.get().load(items.get(position).getLogo()).into(holder.logoImage);
    }

    @Override
    public AffiliateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.affiliate_item, parent, false);
        return new AffiliateViewHolder(view, listener);
    }

    public class AffiliateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private TextView nameText;
        private ImageView logoImage;

        private ItemClickListener listener;

        public AffiliateViewHolder(View itemView, ItemClickListener listener)
        {
            super(itemView);

            this.listener = listener;

            // The whole row view takes the click, not only the name or the logo.
            itemView.setOnClickListener(this);

            nameText = itemView.findViewById(R.id.tvName);

            logoImage = itemView.findViewById(R.id.imgLogo);
        }

        @Override
        public void onClick(View v)
        {
            if (listener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the row is
                // being removed or before a data change is laid out. The listener receives that
                // value as it is.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
