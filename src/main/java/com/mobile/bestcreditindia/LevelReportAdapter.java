/*
 * Shows level report rows in a list, mapping each BankOption's label, id, code and account holder
 * onto the level, total-user, green and red text views. getView reuses recycled rows through a
 * holder kept in the row's tag, and every field is rendered as HTML.
 */
package com.mobile.bestcreditindia;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class LevelReportAdapter extends ArrayAdapter<BankOption>  {
    private ArrayList<BankOption> items = new ArrayList<>();

    private int layoutResId;
    private Context context;

    /**
     * Replaces the list the adapter reads from and redraws. getCount and getView both use this
     * field, so the new list takes effect at once.
     */
    public void setItems(ArrayList<BankOption> items){
        this.items=items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public LevelReportAdapter(Context context, int layoutResId, ArrayList<BankOption> items)
    {
        super(context, layoutResId, items);
        this.layoutResId = layoutResId;
        this.context = context;
        this.items=items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        LevelRowHolder holder = null;

        // A row is inflated only when no recycled view is given. The context must be an Activity
        // for the cast, and the holder stored with setTag avoids repeated findViewById lookups.
        if(row == null)
        {
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);

            holder = new LevelRowHolder();
            holder.levelText = row.findViewById(R.id.level);
            holder.totalUserText = row.findViewById(R.id.totalUser);
            holder.greenText = row.findViewById(R.id.green);
            holder.redText = row.findViewById(R.id.red);

            row.setTag(holder);
        }
        else
        {
            holder = (LevelRowHolder)row.getTag();
        }

        BankOption level = items.get(position);





        holder.levelText.setText(Html.fromHtml(level.getLabel()));
        holder.totalUserText.setText(Html.fromHtml(level.getId()));
        holder.greenText.setText(Html.fromHtml(level.getCode()));
        holder.redText.setText(Html.fromHtml(level.getAccountHolder()));
        return row;
    }

    static class LevelRowHolder
    {

        TextView levelText;
        TextView totalUserText;
        TextView greenText;
        TextView redText;


    }
}
