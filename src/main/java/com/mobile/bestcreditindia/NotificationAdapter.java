/*
 * Shows notifications in a list and displays server replies in a dialog. getView fills recycled
 * rows with each item's message, bold title and date, reading from a list that setItems can
 * replace. A Handler message with what 0 hides the progress helper, then parses the XML text held
 * in response. It reads the status and message of the first data element and shows that message,
 * or an exception's message, in a custom dialog. The response and progress fields must be set
 * before that message is sent.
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
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class NotificationAdapter extends ArrayAdapter<Notification> {

    private Context context;
    private int layoutId;
    /**
     * setItems replaces this field. getCount and getView read it, while the ArrayAdapter base
     * class keeps the list that was passed to the constructor.
     */
    private ArrayList<Notification> items = new ArrayList<>();
    Activity activity;
    /**
     * handleMessage calls hideLoading on this before parsing, so it has to be assigned before a
     * message with what 0 is posted.
     */
    ProgressDialogHelper progress;
    /**
     * handleMessage parses this as the full XML reply, so it must hold the complete text before
     * the what-0 message is sent.
     */
    String response = "";

    public NotificationAdapter(Context context, int layoutId, ArrayList<Notification> items, Activity activity) {
        super(context, layoutId, items);

        this.layoutId = layoutId;
        this.context = context;
        this.items = items;
        this.activity = activity;
    }

    static class ViewHolder {
        TextView messageView;
        TextView titleView;
        TextView dateView;
    }


    /**
     * The no-argument Handler constructor binds this handler to the looper of the thread that
     * builds the adapter, so handleMessage runs on that thread and can show dialogs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message code 0 is handled. Any other code is ignored, which also leaves the
            // progress indicator showing.
            if (msg.what == 0) {
                progress.hideLoading();
                try {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    try {
                        // refuse DOCTYPE declarations so no external entity is resolved
                        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    } catch (ParserConfigurationException ignored) {
                        // the parser does not support this feature
                    }

                    DocumentBuilder builder = factory.newDocumentBuilder();
                    // String.getBytes encodes the reply with the platform default charset before
                    // the parser reads it back.
                    Document dom = builder.parse(new InputSource(new ByteArrayInputStream(response.getBytes())));
                    // normalize merges adjacent text nodes, so getElementText finds a tag's whole
                    // text in its first child.
                    dom.getDocumentElement().normalize();
                    NodeList nodeList = dom.getElementsByTagName("data");
                    // Only the first data element is read. If there is none, no dialog appears,
                    // although loading has already been hidden.
                    if (nodeList.getLength() > 0) {
                        Element node = (Element) nodeList.item(0);
                        String statusString = getElementText("status", node);
                        String messageString = getElementText("message", node);
                        // Both branches show the server's message, so the status value changes
                        // nothing the user sees beyond that text.
                        if (statusString.equals("Success")) {
                            showDialog(messageString);
                        } else {
                            showDialog(messageString);
                        }
                    }
                } catch (Exception e) {
                    // Parse errors land here, and so does a status or message tag missing from the
                    // data element. In either case the exception's own message is shown instead.
                    showDialog(e.getMessage());
                }
            }
        }
    };

    /**
     * Returns the value of the first child of the first tag with this name inside the element. For
     * example, <status>Success</status> gives "Success", and <status/> gives "". If no such tag
     * exists, item(0) is null and the call throws.
     */
    private static String getElementText(String tagName, Element element) {
        NodeList childNodes = element.getElementsByTagName(tagName).item(0).getChildNodes();

        return (childNodes.item(0) != null) ? childNodes.item(0).getNodeValue() : "";
    }


    /**
     * Inflates against the activity's content view only for layout params, with attachToRoot
     * false; the OK button dismisses the dialog.
     */
    private void showDialog(String content) {

        ViewGroup viewGroup = activity.findViewById(android.R.id.content);

        View alertDialogView = LayoutInflater.from(context).inflate(R.layout.my_dialog, viewGroup, false);
        TextView dialogText = alertDialogView.findViewById(R.id.tvDialogText);
        dialogText.setText(content);
        Button okButton = alertDialogView.findViewById(R.id.buttonOk);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(alertDialogView);
        final AlertDialog dialog = builder.create();
        dialog.show();

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
    }

    /**
     * notifyDataSetChanged makes the list call getCount and getView again against the new list.
     */
    public void setItems(ArrayList<Notification> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when there is no view to recycle. Recycled rows reuse the
        // ViewHolder stored in their tag, which avoids repeated findViewById calls.
        if (convertView == null) {

            // Casting context to Activity requires the adapter to be built with an Activity
            // context, or this line throws ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(layoutId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.dateView = convertView.findViewById(R.id.tvAddDate);
            viewHolder.messageView = convertView.findViewById(R.id.tvMessage);
            viewHolder.titleView = convertView.findViewById(R.id.tvTitle);
            ImageView imageView = convertView.findViewById(R.id.tvImage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Notification notification = items.get(position);


        // The "" + prefix turns a null value into the text "null" rather than passing null to
        // Html.fromHtml.
        viewHolder.messageView.setText(Html.fromHtml("" + notification.getMessage()));
        viewHolder.titleView.setText(Html.fromHtml("<b>"+notification.getTitle()+"</b>"));
        viewHolder.dateView.setText(Html.fromHtml("" + notification.getAddDate()));
        return convertView;
    }


}
