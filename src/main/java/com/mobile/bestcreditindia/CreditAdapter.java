/*
 * Turns a list of Notification items into rows. Each row shows the item's title, category, message
 * and two rupee amounts, plus a button that opens CreditBalance and a button that asks the server
 * to send a password. The password request passes through a fixed chain: a confirmation dialog, a
 * worker thread that builds the URL from stored credentials, HttpRequestTask, a callback that
 * stores the reply in the shared response field, and responseHandler, which parses that XML and
 * shows its message. The loadingDialog and response fields are shared along that chain, so
 * loadingDialog must be assigned before any message reaches the handler.
 */
package com.mobile.bestcreditindia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * getCount and getView read only this class's own items field, so updateItems can swap the list
 * while the superclass keeps the list it was built with.
 */
public class CreditAdapter extends ArrayAdapter<Notification> {

    private Context context;
    private int layoutResId;
    private ArrayList<Notification> items = new ArrayList<Notification>();
    /**
     * Read only after the password request is confirmed, to get the stored Username and Password.
     */
    SharedPreferences prefs;
    /**
     * Last raw server reply. The callback in fetchResponse writes it and responseHandler reads it.
     * It starts as an empty string, so it is never null.
     */
    String response = "";
    /**
     * Assigned only in the Yes handler, before the worker thread starts. responseHandler and the
     * failure callback both dismiss it.
     */
    ProgressDialogHelper loadingDialog;
    /**
     * Supplies the content view used as the layout parent in showMessageDialog.
     */
    Activity activity;

    public CreditAdapter(Context context, int layoutResourceId, ArrayList<Notification> items, Activity activity) {
        super(context, layoutResourceId, items);
        layoutResId = layoutResourceId;
        this.context = context;
        this.items = items;
        this.activity = activity;
    }

    /**
     * Replaces only this adapter's list reference and then redraws, so getCount and getView follow
     * the new list from the next layout pass.
     */
    public void updateItems(ArrayList<Notification> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;
        // A recycled row comes with its cached ViewHolder. A new row is inflated and its child
        // views are looked up once and stored in the tag, so later binds skip findViewById. The
        // cast requires context to be an Activity.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);
            holder = new ViewHolder();
            holder.mobileView = row.findViewById(R.id.tvMobile);
            holder.balanceView = row.findViewById(R.id.tvBalance);
            holder.usernameView = row.findViewById(R.id.tvUsername);
            holder.nameView = row.findViewById(R.id.tvName);
            holder.balanceView = row.findViewById(R.id.tvBalance);
            holder.transferButton = row.findViewById(R.id.bttnTransfer);
            holder.forgotButton = row.findViewById(R.id.imgForgot);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // The listeners below are reassigned on every bind and capture this final item, so a
        // recycled row never acts on the item it showed before.
        final Notification notification = items.get(position);

        holder.usernameView.setText(Html.fromHtml("<b>" + notification.getMessage() + "</b>"));
        holder.nameView.setText(Html.fromHtml("<b>" + notification.getTitle() + "</b>"));
        holder.mobileView.setText(Html.fromHtml("<b>" + notification.getCategory() + "</b>"));
        holder.usernameView.setText(Html.fromHtml("<b>" + notification.getMessage() + "</b>"));

        // Shows getAddDate and getImageUrl as two rupee amounts in different colours, separated by
        // six non-breaking spaces. For values 500 and 200 the text reads ₹ 500, then the spaces,
        // then ₹ 200.
        holder.balanceView.setText(Html.fromHtml("<font color='#007239'>₹ " + notification.getAddDate() + "</font>" +
                "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<font color='#00abea'>₹ " + notification.getImageUrl() + "</font>"));


        holder.transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Passes the item's action label to CreditBalance under the extra key creditid.
                Intent intent = new Intent(context, CreditBalance.class);
                intent.putExtra("creditid", notification.getActionLabel());
                context.startActivity(intent);
            }
        });


        holder.forgotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation first. Only Yes sends the request, and No just cancels the
                // dialog.
                new AlertDialog.Builder(context)
                        .setTitle("Are you sure?")
                        .setMessage("Password send to Email and Mobile Number")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Preferences and the loading dialog are set up here on the UI
                                // thread before the worker starts, because responseHandler
                                // dismisses loadingDialog once a reply arrives.
                                prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                                loadingDialog = ProgressDialogHelper.getInstance();
                                loadingDialog.show(context, context.getString(R.string.title_pleasewait), false);
                                final Thread thread = new Thread(new Runnable() {
                                    public void run() {

                                        try {
                                            // Builds the sendpwd.aspx query from the stored
                                            // Username and Password, each URL-encoded as UTF-8,
                                            // plus the item's action label as creditid.
                                            fetchResponse(ApiConfig.baseUrl + "sendpwd.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8") + "&creditid=" + notification.getActionLabel());

                                        } catch (Exception e) {
                                            // Any exception while building the URL or starting the
                                            // request is only printed.
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                thread.start();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        })
                        .show();

            }
        });
        return row;
    }

    /**
     * Wraps the URL in an HttpRequestTask. Its callback either reports a server error directly, or
     * stores the reply and posts message 0 so the parsing happens on the handler's thread.
     */
    private void fetchResponse(String url) {
        try {
            HttpRequestTask httpRequestTask = new HttpRequestTask(context, url, new ResponseCallback() {
                @Override
                public void onFinished() {
                    // Failure path: closes the loading dialog and shows a fixed Server Error
                    // message without touching response.
                    loadingDialog.dismiss();
                    showMessageDialog("Server Error");
                }

                @Override
                public void onMessage(String message) {
                    // The reply must be in the shared field before the message is posted, because
                    // the handler reads response rather than the message.
                    response = message;
                    responseHandler.sendEmptyMessage(0);
                }
            });
            httpRequestTask.execute();
        } catch (Exception e) {
            // If creating or starting the task throws, message 0 is still sent so the loading
            // dialog gets dismissed. The handler then parses whatever response holds, and a parse
            // failure is shown as the exception's text.
            responseHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Holds a row's child views so they are looked up once per inflated row.
     */
    static class ViewHolder {
        TextView mobileView;
        TextView usernameView;
        TextView nameView;
        TextView balanceView;
        ImageButton forgotButton;
        Button transferButton;
    }

    /**
     * Returns the text of the first child of the first descendant named tag, or an empty string
     * when that element has no children. For <data><status>Success</status></data> and tag status
     * it returns Success. The tag must be present: a missing one makes item(0) null and the call
     * throws.
     */
    private static String getXmlValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        return node != null ? node.getNodeValue() : "";
    }

    /**
     * Created with no Looper argument, so it runs on the thread that constructs the adapter.
     * Dialogs are shown from here rather than from the worker thread.
     */
    Handler responseHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                loadingDialog.dismiss();
                try {
                    DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    // external entities in the server response resolve to nothing
                    db.setEntityResolver(new EntityResolver() {
                        @Override
                        public InputSource resolveEntity(String publicId, String systemId) {
                            return new InputSource(new StringReader(""));
                        }
                    });
                    // Parses the stored reply and reads status and message from the first data
                    // element. A reply with no data element shows nothing.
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
                    // Parse errors and missing tags end here and show the exception's own message.
                    showMessageDialog(e.getMessage());
                }

            }
        }
    };
    /**
     * Inflates my_dialog against the activity's content view, without attaching it, so its layout
     * params resolve. It is then shown as an AlertDialog that the OK button closes.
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
}
