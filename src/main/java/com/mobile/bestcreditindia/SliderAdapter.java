/*
 * Feeds an auto image slider: each page inflates image_slider_layout_item, and Picasso loads the
 * item's image URL into its ImageView. setItems swaps in a new list and notifies the slider.
 * getCount follows that list's size, so an empty list shows no pages.
 */
package com.mobile.bestcreditindia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.smarteist.autoimageslider.SliderViewAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderViewHolder> {

    /**
     * Starts empty so getCount returns 0 before setItems is called.
     */
    private List<SliderItem> items = new ArrayList<>();


    public SliderAdapter(Context context) {

    }

    @Override
    public SliderViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, null);
        return new SliderViewHolder(itemView);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it show on the next
     * refresh.
     */
    public void setItems(List<SliderItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(SliderViewHolder viewHolder, int position) {
        final SliderItem sliderItem = items.get(position);
        Picasso.get().load(sliderItem.getImageUrl())
                .into(viewHolder.imageView);
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


    }

    /**
     * Caches the page's root view and image view so binding needs no further lookups.
     */
    class SliderViewHolder extends SliderViewAdapter.ViewHolder {
        View rootView;
        ImageView imageView;

        public SliderViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_auto_image_slider);
            ImageView gifContainer = view.findViewById(R.id.iv_gif_container);

            rootView = view;
        }

    }
}
