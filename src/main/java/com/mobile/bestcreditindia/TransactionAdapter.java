/*
 * Turns CustomerProfile records into transaction rows showing balance type, transaction id,
 * payment mode icon, date, approval status, remarks with bank, and amount. Each row's complaint
 * state decides which button appears. No complaint gives a Complain button that calls back into
 * the PaymentRequestsFragment, a pending complaint gives a Pending label that does nothing, and
 * any other state gives a Details button that opens a dialog with the complaint and its reply.
 * responseHandler and showMessageDialog parse an XML reply held in the response field and display
 * its message. loadingDialog is fetched during each bind and dismissed there.
 */
package com.mobile.bestcreditindia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * getCount and getView read this class's own items reference, which updateItems swaps.
 */
public class TransactionAdapter extends ArrayAdapter<CustomerProfile> {

    private Context context;
    private int layoutResId;
    private ArrayList<CustomerProfile> items = new ArrayList<CustomerProfile>();
    String response = "";
    ProgressDialogHelper loadingDialog;
    Activity activity;
    /**
     * Receives openComplain calls from the Complain button.
     */
    PaymentRequestsFragment listener;
    /**
     * Holds the most recently opened details dialog so its close button's listener can dismiss it.
     */
    AlertDialog complainDialog;

    public TransactionAdapter(Context context, int layoutResourceId, ArrayList<CustomerProfile> items, Activity activity,PaymentRequestsFragment listener) {
        super(context, layoutResourceId, items);
        layoutResId = layoutResourceId;
        this.context = context;
        this.items = items;
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Returns the text of the first child of the first descendant named tag, or an empty string
     * when that element is empty. The tag must exist: a missing one leaves item(0) null and the
     * call throws.
     */
    private static String getXmlValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        return node != null ? node.getNodeValue() : "";
    }

    /**
     * Replaces only this adapter's list and redraws, so getCount and getView see newItems on the
     * next pass.
     */
    public void updateItems(ArrayList<CustomerProfile> newItems) {
        this.items = newItems;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Bound to the looper of the thread that builds the adapter. Message 0 means a reply is
     * waiting in response: the handler dismisses the loading dialog and shows the first data
     * element's message. Any parse error is shown as its exception text.
     */
    Handler responseHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // loadingDialog is only assigned in getView, so at least one row must have been
                // bound before message 0 arrives.
                loadingDialog.dismiss();
                try {
                    DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    Document doc = db.parse(new InputSource(new ByteArrayInputStream(response.getBytes())));
                    doc.getDocumentElement().normalize();
                    NodeList nodeList = doc.getElementsByTagName("data");
                    if (nodeList.getLength() > 0) {
                        Element element = (Element) nodeList.item(0);
                        String status = getXmlValue("status", element);
                        String message = getXmlValue("message", element);
                        if (status.equals("Success"))
                            showMessageDialog(message);
                        else
                            showMessageDialog(message);

                    }

                } catch (Exception e) {
                    showMessageDialog(e.getMessage());
                }

            }
        }
    };

    /**
     * Inflates my_dialog with the activity's content view as layout parent but not attached, shows
     * it as an AlertDialog, and lets the OK button close it.
     */
    private void showMessageDialog(String message) {
        final AlertDialog dialog;
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.my_dialog, viewGroup, false);
        TextView textView = dialogView.findViewById(R.id.tvDialogText);
        textView.setText(message);
        Button btnOk = dialogView.findViewById(R.id.buttonOk);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        dialog = builder.create();
        dialog.show();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;
        // A recycled row reuses its cached ViewHolder. A new row is inflated and its views are
        // looked up once and stored in the tag. The cast requires context to be an Activity.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);
            holder = new ViewHolder();
            holder.statusView = row.findViewById(R.id.tvStatus);
            holder.balanceTypeView = row.findViewById(R.id.tvBalancetype);
            holder.transactionIdView = row.findViewById(R.id.tvTransactionId);
            holder.modeView = row.findViewById(R.id.tvMode);
            holder.dateView = row.findViewById(R.id.tvDate);
            holder.remarksView = row.findViewById(R.id.tvRemarks);
            holder.amountView = row.findViewById(R.id.tvAmount);
            holder.transferButton = row.findViewById(R.id.bttnTransfer);
            holder.complainButton = row.findViewById(R.id.bttnComplain);
            holder.detailsButton = row.findViewById(R.id.bttnDetails);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        final CustomerProfile profile = items.get(position);
        // Fetched on every bind so responseHandler has a dialog to dismiss.
        loadingDialog = ProgressDialogHelper.getInstance();

        // Compared case-insensitively. Every branch sets both buttons' visibility, because a
        // recycled row may still carry the other state. An empty status offers Complain, Pending
        // shows a Pending label on the second shape, and any other value shows only Details.
        if (profile.getComplainStatus().equalsIgnoreCase("")) {
            holder.detailsButton.setVisibility(View.GONE);
            holder.complainButton.setVisibility(View.VISIBLE);
            holder.complainButton.setText("Complain");
            holder.complainButton.setBackground(context.getResources().getDrawable(R.drawable.shape));
        } else if (profile.getComplainStatus().equalsIgnoreCase("Pending")) {
            holder.detailsButton.setVisibility(View.GONE);
            holder.complainButton.setVisibility(View.VISIBLE);
            holder.complainButton.setText("Pending");
            holder.complainButton.setBackground(context.getResources().getDrawable(R.drawable.shapeorange));
        } else {
            holder.detailsButton.setVisibility(View.VISIBLE);
            holder.complainButton.setVisibility(View.GONE);
        }


        holder.balanceTypeView.setText(Html.fromHtml("<b>" + profile.getBalanceType() + "</b>"));
        holder.transactionIdView.setText(Html.fromHtml("<b>Txn. Id : " + profile.getTransactionId() + "</b>"));
        // Any mode other than UPI, in any letter case, gets the second icon.
        if (profile.getPaymentMode().equalsIgnoreCase("UPI"))
            holder.modeView.setImageResource(R.drawable.upi1);
        else
            holder.modeView.setImageResource(R.drawable.bhartipay_small);

        holder.dateView.setText(Html.fromHtml("<b>" + profile.getDate() + "</b>"));

        // Rejected and Pending, matched case-insensitively, each get their own colour, and every
        // other value gets the third. The status text itself is shown unchanged.
        holder.statusView.setText(Html.fromHtml((profile.getApprovalStatus().equalsIgnoreCase("Rejected")) ? "<b><font color='#c62828'>" + profile.getApprovalStatus() + "</font></b>" : (profile.getApprovalStatus().equalsIgnoreCase("Pending")) ?
                "<b><font color='#f57c00'>" + profile.getApprovalStatus() + "</font></b>" : "<b><font color='#007239'>" + profile.getApprovalStatus() + "</font></b>"));


        // The remarks line is hidden only when both remarks and bank are empty. Otherwise the two
        // are joined by three spaces, so remarks ok with an empty bank shows ok followed by the
        // spaces.
        if (profile.getRemarks().length() == 0 && profile.getBank().length() == 0) {
            holder.remarksView.setVisibility(View.GONE);
        } else {
            holder.remarksView.setVisibility(View.VISIBLE);
            holder.remarksView.setText(Html.fromHtml("<b>" + profile.getRemarks() + "   " + profile.getBank() + "</b>"));
        }

        holder.amountView.setText(Html.fromHtml("<font color='#007239'>₹ " + profile.getAmount() + "</font>"));
        // holder is assigned in two branches and so is not effectively final. This copy lets the
        // listener read the button.
        final ViewHolder clickHolder = holder;

        // Reassigned on every bind so the listener acts on this row's current profile.
        holder.complainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the button text and the complaint fields to standard output.
                System.out.println(clickHolder.complainButton.getText().toString());

                System.out.println(profile.getComplainStatus()+" - "+profile.getComplainMessage());
                // The button is only visible for an empty or Pending status, so in practice only
                // the empty status reaches openComplain, tagged with the AddMoney type.
                if(!profile.getComplainStatus().equalsIgnoreCase("Pending")){
                    listener.openComplain(profile.getTransactionId(),"AddMoney");
                }

            }
        });

        holder.detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a fresh dialog from show_complain_details_dailog on each click. Inflating
                // with a null parent works because the AlertDialog supplies the container.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                final View dialogView = inflater.inflate(R.layout.show_complain_details_dailog, null);
                TextView tvTransactionId = dialogView.findViewById(R.id.tvId);
                TextView tvComplain = dialogView.findViewById(R.id.tvComplain);
                TextView tvReply = dialogView.findViewById(R.id.tvReply);
                // Concatenating with an empty string turns each value into text, so a null shows
                // as null.
                tvTransactionId.setText(""+profile.getTransactionId());
                tvComplain.setText(""+profile.getComplainMessage());
                tvReply.setText(""+profile.getComplainReply());
                dialogBuilder.setCancelable(true);

                dialogBuilder.setView(dialogView);
                ImageButton closeButton = dialogView.findViewById(R.id.fullscreen_dialog_close);
                // The close listener reads complainDialog only when clicked, so the field must be
                // assigned here before show.
                complainDialog = dialogBuilder.create();

                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        complainDialog.dismiss();
                    }
                });
                complainDialog.show();
            }
        });
        return row;
    }

    /**
     * Holds a row's child views so they are looked up once per inflated row.
     */
    static class ViewHolder {
        TextView balanceTypeView;
        TextView transactionIdView;
        ImageView modeView;
        TextView dateView;
        TextView amountView;
        TextView statusView;
        TextView remarksView;
        Button transferButton;
        Button complainButton;
        Button detailsButton;
    }
}
