/*
 * Shows a clickable list of UPI apps, each row with the app name rendered as HTML and an icon that
 * Picasso loads from an image URL. Every holder gets the same ItemClickListener, which receives
 * the tapped view and its adapter position.
 */
package com.mobile.bestcreditindia;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class UpiAdapter extends RecyclerView.Adapter<UpiAdapter.UpiViewHolder> {
    private ArrayList<UserProfile> items;

    private ItemClickListener listener;

    public UpiAdapter(Context context,ArrayList<UserProfile> items,  ItemClickListener listener) {
        this.items = items;

        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(UpiViewHolder holder, int position) {

        holder.nameText.setText(Html.fromHtml(items.get(position).getAppName()));

        // Picasso loads the image asynchronously into the recycled ImageView, and a later load
        // into the same view replaces the earlier request.
        Picasso.get().load(items.get(position).getImageUrl()).into(holder.imageView);


    }

    @Override
    public UpiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowlayoutupi, parent, false);
        return new UpiViewHolder(view, listener);
    }

    public class UpiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private TextView nameText;
        private ImageView imageView;

        private ItemClickListener listener;

        public UpiViewHolder(View itemView, ItemClickListener listener)
        {
            super(itemView);

            this.listener = listener;

            itemView.setOnClickListener(this);

            nameText = itemView.findViewById(R.id.tvName);

            imageView = itemView.findViewById(R.id.imgImage);
        }

        @Override
        public void onClick(View v)
        {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the row is tapped while
            // being removed or laid out again, so the listener must handle that value.
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
