/*
 * Shows recharge history rows, each with operator, number, cost, cashback, closing balance, date
 * and an operator logo loaded with Picasso. The row's status picks the status color and whether
 * the share view appears; its complaint status picks whether a Complain, Pending or details button
 * shows. Share opens RechargeDetails with the row's fields. Complain asks the hosting
 * Rechargehistory activity to raise a complaint. Details opens a dialog with the complaint and its
 * reply. A Handler parses an XML reply held in responseText and shows its message in a dialog; on
 * success, message 1 also clears inputField, cancels the details dialog and returns to
 * Rechargehistory.
 */
package com.mobile.bestcreditindia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class RechargeAdapter extends ArrayAdapter<RechargeItem> {
    /**
     * Backing list read by getCount and getView; updateItems replaces it, while the list held by
     * ArrayAdapter stays the one given to the constructor.
     */
    private ArrayList<RechargeItem> items = new ArrayList<>();
    private int layoutResId;
    private Context context;
    /**
     * Shared across rows and reassigned on every getView call, so after binding it refers to the
     * last row bound, not necessarily the row whose button was tapped.
     */
    RechargeViewHolder holder;
    /**
     * Set only by the details button's click handler; message 1 cancels it on success, so it is
     * the details dialog most recently opened.
     */
    AlertDialog dialog;

    public RechargeAdapter(Context context, int layoutResourceId,
                           ArrayList<RechargeItem> objects) {
        super(context, layoutResourceId, objects);
        layoutResId = layoutResourceId;
        this.context = context;
        this.items = objects;
    }

    public void updateItems(ArrayList<RechargeItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    EditText inputField;

    /**
     * The handler parses whatever this holds when a message arrives, so it must be filled before
     * the message is sent. An empty string fails to parse, and the handler catches that and shows
     * the exception message in a dialog.
     */
    String responseText = "";

    /**
     * Assigned in getView from the ProgressDialogHelper singleton; both handler cases dismiss it,
     * which needs at least one row to have been bound first.
     */
    ProgressDialogHelper progressHelper;


    /**
     * Created with no Looper argument, so the Handler attaches to the Looper of the thread that
     * builds the adapter and handleMessage runs there. Messages 0 and 1 share the same parsing and
     * differ only in what happens on success; any other value is ignored.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    progressHelper.dismiss();
                    // Any parse failure, or a missing status or message tag (getXmlValue then
                    // dereferences null), lands in the catch and is shown as a dialog with the
                    // exception message.
                    try {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        InputSource is = new InputSource(new ByteArrayInputStream(responseText.getBytes()));
                        Document doc = db.parse(is);
                        doc.getDocumentElement().normalize();

                        NodeList dataList = doc.getElementsByTagName("data");

                        // With no data element, only the progress dialog is dismissed and nothing
                        // else is shown.
                        if (dataList.getLength() > 0) {
                            Element dataElement = (Element) dataList.item(0);

                            String statusValue = getXmlValue("status", dataElement);
                            String messageValue = getXmlValue("message", dataElement);

                            // The check is case-sensitive, so a status such as "success" goes to
                            // the else branch and only shows the message.
                            if (statusValue.equals("Success")) {
                                Intent intent = new Intent(context, DeleteBene.class);

                            } else {
                                showDialog(messageValue);
                            }
                        }
                    }catch (Exception e){
                        showDialog(e.getMessage());
                    }
                    break;

                case 1:
                    // Message 1 is parsed the same way as message 0.
                    System.out.println("output: "+responseText);
                    progressHelper.dismiss();
                    try {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        InputSource is = new InputSource(new ByteArrayInputStream(responseText.getBytes()));
                        Document doc = db.parse(is);
                        doc.getDocumentElement().normalize();

                        NodeList dataList = doc.getElementsByTagName("data");

                        if (dataList.getLength() > 0) {
                            Element dataElement = (Element) dataList.item(0);

                            String statusValue = getXmlValue("status", dataElement);
                            String messageValue = getXmlValue("message", dataElement);

                            // The order on success is to cancel the details dialog, clear the
                            // input, then show a dialog whose OK button opens the history screen.
                            if (statusValue.equals("Success")) {
                                dialog.cancel();
                                inputField.getText().clear();
                                showDialogAndNavigate(messageValue);
                            } else {
                                showDialog(messageValue);
                            }
                        }
                    }catch (Exception e){
                        showDialog(e.getMessage());
                    }
                    break;
            }
        }
    };


    /**
     * Returns the text of the first tagName element under element, or "" when that element has no
     * child node. For example, with status holding Success inside data, it returns "Success".
     */
    private static String getXmlValue(String tagName, Element element) {
        NodeList nodes = element.getElementsByTagName(tagName).item(0).getChildNodes();
        if(nodes.item(0)!=null)
            return nodes.item(0).getNodeValue();

        return "";
    }

    /**
     * The dialog layout is inflated against the activity's content view so its layout parameters
     * resolve, but it is not attached there; the dialog shows before the OK listener is set, and
     * OK only dismisses it.
     */
    private void showDialog(String message) {
        ViewGroup viewGroup = ((Activity) context).findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.my_dialog, viewGroup, false);
        TextView textView = dialogView.findViewById(R.id.tvDialogText);
        textView.setText(message);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss the dialog
                alertDialog.dismiss();
            }
        });
    }


    /**
     * Like showDialog, but OK also starts Rechargehistory and finishes the current activity, so
     * Back does not return to it.
     */
    private void showDialogAndNavigate(String message) {
        ViewGroup viewGroup = ((Activity) context).findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.my_dialog, viewGroup, false);
        TextView textView = dialogView.findViewById(R.id.tvDialogText);
        textView.setText(message);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss the dialog and start the new activity
                alertDialog.dismiss();
                Intent intent = new Intent(context, Rechargehistory.class);
                context.startActivity(intent);
                // Close the current activity
                ((Activity) context).finish();
            }
        });
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row brings its holder in its tag; new rows are inflated with the
        // constructor's layout id through the Activity's inflater.
        View row = convertView;

        if (row == null) {
            final LayoutInflater inflater = ((Activity) context)
                    .getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);
            holder = new RechargeViewHolder();
            holder.titleText = row.findViewById(R.id.grid_item_title);
            holder.cashbackText = row.findViewById(R.id.grid_item_cashback);
            holder.statusText = row.findViewById(R.id.tvStatus);
            holder.costText = row.findViewById(R.id.tvCost);
            holder.balanceText = row.findViewById(R.id.tvBalance);
            holder.dateText = row.findViewById(R.id.tvDate);
            holder.complainButton = row.findViewById(R.id.bttnComplain);
            holder.detailsButton = row.findViewById(R.id.bttnDetails);
            holder.imageView = row.findViewById(R.id.grid_item_image);
            holder.shareText = row.findViewById(R.id.imgShare);
            row.setTag(holder);
        } else {
            holder = (RechargeViewHolder) row.getTag();
        }

        final RechargeItem item = items.get(position);
        // Fetched on every bind so the handler always has a helper to dismiss.
        progressHelper = ProgressDialogHelper.getInstance();

        // Button matrix: a Failure status hides both buttons. Otherwise an empty complaint status
        // shows a Complain button, Pending shows a Pending button with a different background, and
        // any other complaint status shows only the details button.
        if (item.getStatus().equalsIgnoreCase("Failure")) {
            holder.detailsButton.setVisibility(View.GONE);
            holder.complainButton.setVisibility(View.GONE);
        }else{

            if(item.getComplainStatus().equalsIgnoreCase("")){

                holder.detailsButton.setVisibility(View.GONE);
                holder.complainButton.setVisibility(View.VISIBLE);
                holder.complainButton.setText("Complain");
                holder.complainButton.setBackground(this.context.getResources().getDrawable(R.drawable.shape));

            }else if(item.getComplainStatus().equalsIgnoreCase("Pending")){

                holder.detailsButton.setVisibility(View.GONE);
                holder.complainButton.setVisibility(View.VISIBLE);
                holder.complainButton.setText("Pending");
                holder.complainButton.setBackground(this.context.getResources().getDrawable(R.drawable.shapeorange));

            }else{

                // Solved or any other complaint state
                holder.detailsButton.setVisibility(View.VISIBLE);
                holder.complainButton.setVisibility(View.GONE);

            }

        }

    
        // The cashback value is shown as plain text.
        holder.cashbackText.setText(""+item.getCashback());
        // The title is operator and service on one line, the number in bold, a blank line, then
        // the operator reference. For example OpA, Prepaid, 12345 and R1 give "OpA (Prepaid)",
        // bold "12345", then "OperatorId: R1".
        holder.titleText.setText(Html.fromHtml(item.getOperatorName() + " ("+item.getService()+")" + "<br/><b>" + item.getNumber() + "</b>"+"<br/><br/>OperatorId: "+item.getOperatorRef()));
        // The cost is prefixed with the currency sign character and a space and shown in a fixed
        // color.
        holder.costText.setText(Html.fromHtml("<font color='#007239'>" + '\u20B9' + " " + item.getCost() + "</font>"));

        // Statuses are compared ignoring case and shown upper-cased. Only failure hides the share
        // view; pending and any unrecognised status use the same color.
        if (item.getStatus().equalsIgnoreCase("success")) {
            holder.shareText.setVisibility(View.VISIBLE);
            holder.statusText.setText(Html.fromHtml("<font color='#2e7d32'>" + item.getStatus().toUpperCase() + "</font>"));
        } else if (item.getStatus().equalsIgnoreCase("failure")) {
            holder.shareText.setVisibility(View.GONE);
            holder.statusText.setText(Html.fromHtml("<font color='#c62828'>" + item.getStatus().toUpperCase() + "</font>"));

        } else if (item.getStatus().equalsIgnoreCase("Pending")) {
            holder.shareText.setVisibility(View.VISIBLE);
            holder.statusText.setText(Html.fromHtml("<font color='#ff8f00'>" + item.getStatus().toUpperCase() + "</font>"));

        }else{

            holder.shareText.setVisibility(View.VISIBLE);
            holder.statusText.setText(Html.fromHtml("<font color='#ff8f00'>" + item.getStatus().toUpperCase() + "</font>"));

        }

        holder.balanceText.setText(Html.fromHtml("<font color='#034F63'>" + '\u20B9' + " " + item.getClosingBalance() + "</font>"));
        holder.dateText.setText(Html.fromHtml(item.getDate()));
        // Picasso loads the image URL into the row's image view without blocking; a recycled row
        // gets the new request for its new item.
        Picasso.get().load(item.getImage()).into(holder.imageView);

        // Each listener captures the final item of this bind, so every tap sends that row's own
        // fields as extras.
        holder.shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, RechargeDetails.class);

                intent.putExtra("image",item.getImage());
                intent.putExtra("amount",item.getAmount());
                intent.putExtra("status",item.getStatus());
                intent.putExtra("date",item.getDate());
                intent.putExtra("opname",item.getOperatorName());
                intent.putExtra("number",item.getNumber());
                intent.putExtra("txnid",item.getTxnId());
                intent.putExtra("Opref",item.getOperatorRef());
                intent.putExtra("cashback",item.getCashback());
                intent.putExtra("closingBal",item.getClosingBalance());
                intent.putExtra("service",item.getService());

                context.startActivity(intent);
            }
        });


        holder.complainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                System.out.println(holder.complainButton.getText().toString());
                System.out.println(item.getComplainStatus()+" - "+item.getComplain());
                // Taps while the complaint is Pending do nothing. Otherwise the context must be a
                // Rechargehistory, or the cast throws.
                if(!item.getComplainStatus().equalsIgnoreCase("Pending")) {

                    ((Rechargehistory) context).raiseComplaint(item.getTxnId(), "Recharge");

                }


            }
        });

        // The details dialog is inflated with no parent and stored in the dialog field. Both the
        // close button here and message 1's success path dismiss the same instance through that
        // field.
        holder.detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                View dialogView = ((Activity) context).getLayoutInflater().inflate(R.layout.show_complain_details_dailog, null);
                TextView tvId = dialogView.findViewById(R.id.tvId);
                TextView tvComplain = dialogView.findViewById(R.id.tvComplain);
                TextView tvReply = dialogView.findViewById(R.id.tvReply);



                tvId.setText(""+item.getTxnId());
                tvComplain.setText(""+item.getComplain());
                tvReply.setText(""+item.getReply());



                builder.setCancelable(true);
                builder.setView(dialogView);
                ImageButton closeButton = dialogView.findViewById(R.id.fullscreen_dialog_close);

                dialog = builder.create();

                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();

                    }
                });
                dialog.show();

            }
        });

        return row;
    }


    /**
     * Caches the row's views in the row's tag so rebinding skips findViewById.
     */
    static class RechargeViewHolder {
        TextView titleText;
        TextView cashbackText;
        ImageView imageView;
        TextView statusText;
        TextView costText;
        TextView balanceText;
        TextView dateText;
        Button complainButton;
        Button detailsButton;
        TextView shareText;

    }
}
