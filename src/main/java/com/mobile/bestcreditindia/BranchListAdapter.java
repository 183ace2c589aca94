/*
 * Shows a list of ApplicantInfo entries as rows, each with a name line, a city line and a details
 * block, all built from small HTML snippets with fixed text colors. Rows are inflated from the
 * layout id given to the constructor, and updateItems swaps in a new backing list and asks the
 * list view to redraw.
 */
package com.mobile.bestcreditindia;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class BranchListAdapter extends ArrayAdapter<ApplicantInfo> {
    /**
     * The list actually shown; getCount and getView read this field rather than the list held by
     * ArrayAdapter, so a list passed to updateItems takes effect without updating the superclass.
     */
    private ArrayList<ApplicantInfo> items = new ArrayList<ApplicantInfo>();
    private int layoutResId;
    private Context context;

    public BranchListAdapter(Context context, int layoutResourceId,
                           ArrayList<ApplicantInfo> objects) {
        super(context, layoutResourceId, objects);
        layoutResId = layoutResourceId;
        this.context = context;
        this.items = objects;
    }

    public void updateItems(ArrayList<ApplicantInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {
        // A recycled row already carries its BranchViewHolder in its tag, so views are looked up
        // only when a row is first inflated. The context must be an Activity because of the cast
        // used to get the inflater.
        View row = convertView;
        BranchViewHolder holder;

        if (row == null) {
            final LayoutInflater inflater = ((Activity) context)
                    .getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);
            holder = new BranchViewHolder();
            holder.detailsText = row.findViewById(R.id.tvDetails);
            holder.branchText = row.findViewById(R.id.tvBranch);
            holder.nameText = row.findViewById(R.id.tvName);
            ImageView imageView = row.findViewById(R.id.grid_item_image);

            row.setTag(holder);
        } else {
            holder = (BranchViewHolder) row.getTag();
        }

        ApplicantInfo item = items.get(position);

        // The details block puts the phone, the email in bold color and the address on separate
        // lines using br tags.
        holder.detailsText.setText(Html.fromHtml(item.getPhone() + "<br/>" + "<b><font color='#72A333'>" + item.getEmail() + "</font></b>" + "<br/>" + item.getAddress()));
        holder.nameText.setText(Html.fromHtml("<font color='#00abea'>" + item.getName() + "</font>"));
        holder.branchText.setText(Html.fromHtml("<font color='#007239'>" + item.getCity() + "</font>"));

        return row;
    }

    static class BranchViewHolder {
        TextView nameText;
        TextView branchText;
        TextView detailsText;
    }
}
