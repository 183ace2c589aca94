/*
 * Binds plan rows for a list. Each row inflates the given layout once, caches its five TextViews
 * in a ViewHolder stored as the view's tag, and fills them from the BankOption at that position.
 * The rows come from the items field, which setItems swaps out wholesale before asking the list to
 * redraw.
 */
package com.mobile.bestcreditindia;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * OfferFragment's plan rows (R.layout.row_layout3); a plan's price is held as its bank name.
 */
public class PlanAdapter extends ArrayAdapter<BankOption> {

    private Context context;
    private ArrayList<BankOption> items = new ArrayList<BankOption>();
    private int resource;

    public PlanAdapter(Context context, int resource, ArrayList<BankOption> objects) {
        super(context, resource, objects);
        this.resource = resource;
        this.context = context;
        this.items = objects;
    }

    /**
     * Replaces this class's own list reference rather than the ArrayAdapter's internal one;
     * getCount and getView both read items, so the rows follow the new list.
     */
    public void setItems(ArrayList<BankOption> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Requires context to be an Activity; any other Context throws ClassCastException
            // here.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.price = convertView.findViewById(R.id.tvPrice);
            holder.planType = convertView.findViewById(R.id.tvPlanType);
            holder.validity = convertView.findViewById(R.id.tvValidity);
            holder.data = convertView.findViewById(R.id.tvData);
            holder.description = convertView.findViewById(R.id.tvDescription);
            convertView.setTag(holder);
        } else {
            // A recycled view already carries its holder, so the findViewById lookups are not
            // repeated.
            holder = (ViewHolder) convertView.getTag();
        }
        BankOption item = items.get(position);

        // Prefixes the rupee sign, e.g. a bank name of "199" shows as "₹ 199".
        holder.price.setText("\u20B9 " + item.getBankName());
        holder.planType.setText(item.getPlanType());
        holder.validity.setText(item.getValidity());
        holder.data.setText(item.getData());
        holder.description.setText(item.getDescription());

        return convertView;
    }

    static class ViewHolder {
        TextView price;
        TextView planType;
        TextView validity;
        TextView data;
        TextView description;
    }
}
