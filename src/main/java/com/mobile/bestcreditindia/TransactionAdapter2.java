/*
 * Draws TransactionInfo records as rows of the given layout, caching the row's ten TextViews in a
 * ViewHolder. getCount and getView read this class's own items list, which updateItems swaps out.
 * Text fields pass through Html.fromHtml, and the status is wrapped in a font colour chosen by
 * outcome.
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

public class TransactionAdapter2 extends ArrayAdapter<TransactionInfo> {

    private Context context;
    private ArrayList<TransactionInfo> items = new ArrayList<TransactionInfo>();
    private int resource;

    /**
     * context must be an Activity, because getView casts it to get a LayoutInflater.
     */
    public TransactionAdapter2(Context context, int resource, ArrayList<TransactionInfo> objects,Activity activity)
    {
        super(context, resource, objects);
        this.resource = resource;
        this.context = context;
        this.items = objects;
    }

    /**
     * Swaps in the new reference without copying, then redraws, so rows come from the new list.
     */
    public void updateItems(ArrayList<TransactionInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Row count follows this field, not the list given to the superclass.
        return items.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view to reuse; parent supplies
        // layout parameters while attach stays false.
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.accountName = convertView.findViewById(R.id.tvAccountName);
            holder.accountNo = convertView.findViewById(R.id.tvAccountNo);
            holder.transferType = convertView.findViewById(R.id.tvTtype);
            holder.bankName = convertView.findViewById(R.id.tvBank);
            holder.ifscCode = convertView.findViewById(R.id.tvIFSC);
            holder.date = convertView.findViewById(R.id.tvDate);
            holder.status = convertView.findViewById(R.id.tvStatus);
            holder.transactionId=convertView.findViewById(R.id.tvTransactionId);
            holder.amount = convertView.findViewById(R.id.tvAmount);
            holder.balance = convertView.findViewById(R.id.tvBalance);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        TransactionInfo item = items.get(position);

            holder.accountName.setText(item.getAccountName());
            holder.bankName.setText(Html.fromHtml(item.getBank()));
            holder.ifscCode.setText(Html.fromHtml(item.getIfsc()));
            // Every row shows the same fixed transfer type.
            holder.transferType.setText(Html.fromHtml("Fund Transfer"));
            holder.accountNo.setText(Html.fromHtml(item.getAccountNo()));
            // Exact, case-sensitive matches. For example, "Pending" matches neither "Success" nor
            // "Failure" and gets the third colour.
            if(item.getStatus().equals("Success"))
                holder.status.setText(Html.fromHtml("<font color='#007239'>" + item.getStatus() + "</font>"));
            else if(item.getStatus().equals("Failure"))
                holder.status.setText(Html.fromHtml("<font color='#ff0000'>" + item.getStatus() + "</font>"));
            else
                holder.status.setText(Html.fromHtml("<font color='#0077CC'>" + item.getStatus() + "</font>"));

            holder.date.setText(Html.fromHtml(item.getDate()));
            holder.transactionId.setText(Html.fromHtml(item.getTransactionId()));
            // Adding the Spanned result to a String turns it into plain text, so any markup
            // styling in amount and balance is lost and only the text follows the label.
            holder.amount.setText("Amount " + Html.fromHtml(item.getAmount()));
            holder.balance.setText("Balance " + Html.fromHtml(item.getBalance()));

        return convertView;
    }

    /**
     * Static, so holders hold no reference to the adapter; one is stored in each row's tag.
     */
    static class ViewHolder {

        TextView accountName;
        TextView balance;
        TextView amount;
        TextView status;
        TextView date;
        TextView transactionId;
        TextView bankName;
        TextView ifscCode;
        TextView transferType;
        TextView accountNo;
    }

}
