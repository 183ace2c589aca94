/*
 * Feeds a grid from two parallel arrays: position i shows icons[i] as the image and names[i] as
 * the label.
 */
package com.mobile.bestcreditindia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * HomeFragment's service and report grids: one icon and one name per cell.
 */
public class IconTextAdapter extends BaseAdapter {

    private Context context;
    private String[] names;
    /**
     * icons must be at least as long as names, since getCount uses names.length and getView
     * indexes icons with the same position.
     */
    private int[] icons;

    public IconTextAdapter(Context context, String[] names, int[] icons) {
        this.context = context;
        this.names = names;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids hold only while the arrays stay unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused when the grid offers one; a new cell is inflated only when
        // convertView is null.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.icon_text_item, parent, false);
        }
        ImageView imageView = convertView.findViewById(R.id.grid_item_image);
        TextView textView = convertView.findViewById(R.id.grid_item_label);
        imageView.setImageResource(icons[position]);
        textView.setText(names[position]);
        return convertView;
    }
}
