/*
 * Runs an electricity bill payment screen whose inputs depend on the operator code, title and logo
 * passed in the launching intent: subdivision text with a lookup list, a district spinner, or a
 * typed amount. Fetching a bill and submitting a payment each build a query URL on a worker thread
 * and hand it to a request task. The reply text goes into the shared response field, and a
 * numbered message to responseHandler then parses it as XML on the thread that built the activity.
 * Lookup replies fill a filterable list dialog, and the chosen value is copied into the
 * subdivision field. A payment needs a confirmation dialog and, when the stored pinsecurity
 * preference is on, a PIN dialog; a successful reply resets the form for the next bill.
 */
package com.mobile.bestcreditindia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Most view fields are bound once in onCreate, while response, billAmount, loader, pinDialog and
 * the list adapter change as requests run and are shared between worker threads, callbacks and the
 * handler.
 */
public class Electricity extends AppCompatActivity {
    /**
     * Holds the latest raw reply text. A callback or worker thread writes it just before sending a
     * message to responseHandler, which reads it, so each request overwrites whatever the previous
     * one left.
     */
    String response = "";
    /**
     * Only used as a focus target when the confirmation dialog opens.
     */
    EditText processingCycleInput;

    /**
     * Carries the billing unit, district/type or city for the three operator codes that need text
     * here. Its text is sent as field1 and can be filled from the lookup list dialog.
     */
    EditText subdivisionInput;
    EditText mobileInput;
    EditText amountInput;
    Button rechargeButton;
    Button fetchButton;
    SharedPreferences prefs;
    /**
     * Taken from the opcode intent extra in onCreate and tested in every operator-specific branch.
     * Methods are called on it directly, so the extra must be present.
     */
    String operatorCode = "";
    TextView operatorView;
    TextView billNameView;
    TextView billAmountView;
    TextView billNoView;
    TextView billDateView;
    TextView billPeriodView;
    TextView billDueDateView;
    TextView amountView;
    /**
     * Replaced with ProgressDialogHelper.getInstance() before each request and dismissed by
     * whichever handler branch or onFinished callback ends that request.
     */
    ProgressDialogHelper loader;
    /**
     * Amount paid when amountInput is hidden. The bill fetch stores the reply's billamount here,
     * and a successful payment puts it back to "0.000".
     */
    String billAmount = "0.000";
    /**
     * Kept so the result dialog's own button can dismiss it; the dialog is not cancelable.
     */
    AlertDialog rechargeDialog;
    /**
     * Kept in a field so a successful payment reply can cancel the PIN dialog. After a failed
     * reply it stays open.
     */
    AlertDialog pinDialog;
    /**
     * Label inside the current list dialog. Row clicks write an item's value into it and the Ok
     * button copies it into subdivisionInput, so it is reassigned each time showListDialog runs.
     */
    TextView selectedItemView;
    ImageView backButton;
    ImageView logoView;
    ImageView subdivisionIcon;
    LinearLayout subdivisionLayout;
    LinearLayout billDetailsLayout;
    LinearLayout amountLayout;
    LinearLayout districtLayout;
    Spinner districtSpinner;
    ArrayAdapter<String> districtAdapter;
    /**
     * Last non-placeholder spinner entry, sent as field1 for the district codes. Reselecting the
     * placeholder leaves the old value here, so the buttons check the spinner position instead.
     */
    String selectedDistrict = "";
    /**
     * Entry 0 is a placeholder. The spinner listener skips it by comparing its exact text and both
     * buttons refuse position 0, so this string and the one in the listener must stay identical.
     */
    String[] defaultDistrictTypes =
            {
                    " - Select District Type - ","Urban","Rural"
            };
    /**
     * Used for only one of the three district codes; it offers one more choice after the same
     * placeholder.
     */
    String[] uppcDistrictTypes =
            {
                    " - Select District Type - ","Prepaid Meter Recharge","Rural","Urban- RAPDRP / Smart Meters"
            };
    /**
     * Built in a field initializer, so it runs on the activity's thread and every UI change after
     * a request happens here. The what value selects the reply format: 0 and 1 read status and
     * message from the first data element (1 is a payment reply), and 3 is a bill fetch. Values 2,
     * 4 and 5 are lookup lists read from Recharge elements, for the city, billing unit and
     * subdivision lookups. Each branch dismisses the loader first and then parses the shared
     * response field.
     */
    Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Reply that carries only a status and message. It hides the typed amount field and
            // shows the message whatever the status.
            if (msg.what == 0) {
                loader.dismiss();
                amountInput.setVisibility(View.GONE);
                try {

                    // Parses the whole reply string using the platform default charset. A reply
                    // that is not XML throws, and the catch below shows the exception message.
                    DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    InputSource is = new InputSource(new ByteArrayInputStream(response.getBytes()));

                    Document doc = db.parse(is);
                    doc.getDocumentElement().normalize();

                    // Only the first data element is read. With none, nothing is shown, but the
                    // loader is already gone.
                    NodeList nList = doc.getElementsByTagName("data");

                    if (nList.getLength() > 0) {
                        Node node = nList.item(0);
                        Element element = (Element) node;

                        String status = getValue("status", element);
                        String message = getValue("message", element);

                        // Both statuses lead to the same message dialog.
                        if (status.equals("Success")) {
                            showMessageDialog(message);
                        } else {
                            showMessageDialog(message);
                        }
                    }

                } catch (Exception e) {
                    showMessageDialog(e.getMessage());
                }
            } else if (msg.what == 1) {
                System.out.println("output: " + response);
                // Dismissed before parsing, so the spinner closes even when parsing throws.
                loader.dismiss();
                try {

                    DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    InputSource is = new InputSource(new ByteArrayInputStream(response.getBytes()));

                    Document doc = db.parse(is);
                    doc.getDocumentElement().normalize();

                    NodeList nList = doc.getElementsByTagName("data");

                    if (nList.getLength() > 0) {
                        Node node = nList.item(0);
                        Element element = (Element) node;

                        String status = getValue("status", element);
                        String message = getValue("message", element);
                        // A missing rechargestatus tag makes getValue throw, so the catch shows
                        // that exception message instead of the result dialog.
                        String rechargestatus = getValue("rechargestatus", element);

                        if (status.equals("Success")) {
                            // Reports the amount that was sent: the typed amount when its field is
                            // visible, otherwise the fetched bill amount. This must run before the
                            // resets below clear amountInput.
                            showRechargeResult((amountInput.getVisibility() == View.VISIBLE) ? amountInput.getText().toString() : billAmount, rechargestatus, message);
                            // Clears the consumer number so the next bill starts empty.
                            mobileInput.getText().clear();

                            // The two manual-amount codes never fetch a bill. They stay on the
                            // recharge step with an empty amount.
                            if (operatorCode.equals("CES") || operatorCode.equals("WBSE2")) {
                                rechargeButton.setVisibility(View.VISIBLE);
                                fetchButton.setVisibility(View.GONE);
                                amountInput.getText().clear();
                            } else if(operatorCode.equalsIgnoreCase("DGVCL" ) || operatorCode.equalsIgnoreCase("PGVCL")
                                    || operatorCode.equalsIgnoreCase("UGVCL")){

                                // The three fetch-then-type codes go back to the fetch step. The
                                // typed amount is cleared and hidden and the fetched-amount row is
                                // shown again, reversing what the bill fetch branch did.
                                fetchButton.setVisibility(View.VISIBLE);
                                rechargeButton.setVisibility(View.GONE);
                                billDetailsLayout.setVisibility(View.GONE);
                                amountInput.getText().clear();
                                amountInput.setVisibility(View.GONE);
                                amountLayout.setVisibility(View.VISIBLE);
                            } else {
                                // All other codes return to the fetch step with the bill details
                                // hidden.
                                fetchButton.setVisibility(View.VISIBLE);
                                rechargeButton.setVisibility(View.GONE);
                                billDetailsLayout.setVisibility(View.GONE);
                            }

                            // Drops the paid bill amount, so a later payment cannot reuse it
                            // without a new fetch.
                            billAmount = "0.000";

                            // Null when the pinsecurity preference was off and no PIN dialog was
                            // ever built.
                            if (pinDialog != null)
                                pinDialog.cancel();
                        } else {
                            // A non-success reply shows the result dialog but leaves the form,
                            // buttons and PIN dialog unchanged, so the same entry can be sent
                            // again.
                            showRechargeResult((amountInput.getVisibility() == View.VISIBLE) ? amountInput.getText().toString() : billAmount, rechargestatus, message);
                        }
                    }

                } catch (Exception e) {
                    showMessageDialog(e.getMessage());
                }
            } else if (msg.what == 2) {
                loader.dismiss();
                System.out.println("output.........." + response);
                try {

                    // Starts a fresh list on each reply; the adapter below takes this same list
                    // object.
                    rechargeItems = new ArrayList<RechargeItem>();

                    DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    InputSource is = new InputSource(new ByteArrayInputStream(response.getBytes()));

                    Document doc = db.parse(is);
                    doc.getDocumentElement().normalize();

                    // Each Recharge element becomes one row, and non-element nodes are skipped.
                    NodeList data = doc.getElementsByTagName("Recharge");

                    if (data.getLength() > 0) {
                        for (int j = 0; j < data.getLength(); j++) {
                            Node node = data.item(j);

                            if (node.getNodeType() == Node.ELEMENT_NODE) {
                                Element element = (Element) node;

                                // Here the row label comes from Subdivision, and the Code text
                                // goes in the position the filter uses for value. Choosing a row
                                // therefore copies the code, not the label, into subdivisionInput.
                                String name = getValue("Subdivision", element);
                                String code = getValue("Code", element);
                                String id = getValue("Id", element);

                                rechargeItems.add(new RechargeItem(id, name,code));

                            }
                        }
                    }

                    // With no Recharge elements the dialog still opens, showing an empty list.
                    itemAdapter = new RechargeItemAdapter(Electricity.this, rechargeItems);
                    showListDialog();

                } catch (Exception e) {
                    // Parse failures are only printed and no dialog opens. This includes the plain
                    // error text fetchCities stores for a non-OK reply.
                    e.printStackTrace();
                }
            } else if (msg.what == 3) {
                loader.dismiss();
                try {

                    DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    InputSource is = new InputSource(new ByteArrayInputStream(response.getBytes()));

                    Document doc = db.parse(is);
                    doc.getDocumentElement().normalize();

                    NodeList nList = doc.getElementsByTagName("data");

                    if (nList.getLength() > 0) {
                        Node node = nList.item(0);
                        Element element = (Element) node;

                        String status = getValue("status", element);
                        String message = getValue("message", element);

                        // On success, the message tested on the next line is treated as "no bill"
                        // and falls through to showing desc or message.
                        if (status.equals("Success")) {
                            // Compares against the exact message text; any other message with a
                            // success status means the bill fields are present.
                            if (!message.equals("Fill not fetched")) {
                                String billName = getValue("billname", element);
                                String billNo = getValue("billno", element);
                                String billDate = getValue("billdate", element);
                                // This local shadows the field of the same name; the field is
                                // assigned explicitly below.
                                String billAmount = getValue("billamount", element);
                                String billDueDate = getValue("billduedate", element);
                                String billPeriod = getValue("billperiod", element);

                                // Each detail view is overwritten only when its tag has text. An
                                // empty tag leaves the text from the layout or from an earlier
                                // fetch.
                                if (billName.length() != 0)
                                    billNameView.setText(billName);

                                if (billAmount.length() != 0) {
                                    billAmountView.setText("\u20b9 " + billAmount);
                                    amountView.setText("\u20b9 " + billAmount);
                                }
                                // Stored even when empty, so an empty billamount makes the next
                                // payment send an empty amount unless amountInput is visible.
                                // Example: billamount 450.00 is shown as the currency sign
                                // followed by 450.00, and is later sent as amount=450.00.
                                Electricity.this.billAmount = billAmount;

                                if (billNo.length() != 0)
                                    billNoView.setText("" + billNo);

                                if (billDate.length() != 0)
                                    billDateView.setText("" + billDate);

                                if (billPeriod.length() != 0)
                                    billPeriodView.setText("" + billPeriod);

                                if (billDueDate.length() != 0)
                                    billDueDateView.setText("" + billDueDate);


                                // Moves the screen from the fetch step to the pay step.
                                fetchButton.setVisibility(View.GONE);
                                rechargeButton.setVisibility(View.VISIBLE);
                                billDetailsLayout.setVisibility(View.VISIBLE);

                                // For these three codes the fetched amount is only shown in the
                                // details and the payment uses a typed amount. Making amountInput
                                // visible is what switches every later amount choice to its text.
                                if (operatorCode.equalsIgnoreCase("DGVCL" ) || operatorCode.equalsIgnoreCase("PGVCL")
                                        || operatorCode.equalsIgnoreCase("UGVCL")) {
                                    amountLayout.setVisibility(View.GONE);
                                    amountInput.setVisibility(View.VISIBLE);
                                    amountInput.requestFocus();
                                } else {
                                    // Other codes pay exactly the fetched amount, shown in
                                    // amountLayout.
                                    amountLayout.setVisibility(View.VISIBLE);
                                    amountInput.setVisibility(View.GONE);
                                }

                            } else{
                                // desc is preferred over message when it is non-empty.
                                String desc = getValue("desc", element);

                                if(!desc.equalsIgnoreCase("")){
                                    showMessageDialog(desc);
                                }else{
                                    showMessageDialog(message);
                                }

                            }
                        } else if(message.length() != 0){
                            // Failure replies show message when it has text and otherwise fall
                            // back to desc, which may also be empty and then gives a blank dialog.
                            showMessageDialog(message);
                        } else{
                            String desc = getValue("desc", element);
                            showMessageDialog(desc);
                        }
                    }

                } catch (Exception e) {
                    // Covers parse errors and missing tags, since getValue throws when a tag is
                    // absent.
                    showMessageDialog(e.getMessage());
                }
            } else if (msg.what == 4) {
                loader.dismiss();
                System.out.println("" + response);
                try {

                    // Billing unit list: the label comes from Name and the copied value from
                    // Value.
                    rechargeItems = new ArrayList<RechargeItem>();

                    DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    InputSource is = new InputSource(new ByteArrayInputStream(response.getBytes()));

                    Document doc = db.parse(is);
                    doc.getDocumentElement().normalize();

                    NodeList data = doc.getElementsByTagName("Recharge");

                    if (data.getLength() > 0) {
                        for (int j = 0; j < data.getLength(); j++) {
                            Node node = data.item(j);

                            if (node.getNodeType() == Node.ELEMENT_NODE) {
                                Element element = (Element) node;

                                String name = getValue("Name", element);
                                String value = getValue("Value", element);
                                String id = getValue("Id", element);

                                rechargeItems.add(new RechargeItem(id, name,value));


                            }
                        }
                    }

                    itemAdapter = new RechargeItemAdapter(Electricity.this, rechargeItems);
                    showListDialog();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (msg.what == 5) {
                // Subdivision list, built the same way as the other two lists.
                loader.dismiss();
                System.out.println("" + response);
                try {

                    rechargeItems = new ArrayList<RechargeItem>();

                    DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    InputSource is = new InputSource(new ByteArrayInputStream(response.getBytes()));

                    Document doc = db.parse(is);
                    doc.getDocumentElement().normalize();

                    NodeList data = doc.getElementsByTagName("Recharge");

                    if (data.getLength() > 0) {
                        for (int j = 0; j < data.getLength(); j++) {
                            Node node = data.item(j);

                            if (node.getNodeType() == Node.ELEMENT_NODE) {
                                Element element = (Element) node;

                                String name = getValue("Name", element);
                                // Both label and value read Name, so choosing a row copies the
                                // shown name itself into subdivisionInput.
                                String value = getValue("Name", element);
                                String id = getValue("Id", element);

                                rechargeItems.add(new RechargeItem(id, name,value));


                            }
                        }
                    }

                    itemAdapter = new RechargeItemAdapter(Electricity.this, rechargeItems);
                    showListDialog();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Builds the payment URL on a new worker thread and passes it to requestRecharge, whose reply
     * is handled by branch 1. The amount follows the same rule as the confirmation dialog: the
     * typed amount when amountInput is visible, otherwise billAmount. An empty pin is passed when
     * the pinsecurity preference is off.
     */
    private void recharge(final String pin) {

        // The loader is shown on the calling UI thread before the worker starts. It is dismissed
        // in branch 1 or in the onFinished callback.
        loader = ProgressDialogHelper.getInstance();
        loader.show(this, getString(R.string.title_pleasewait), false);

        Thread recharge = new Thread(new Runnable() {
            public void run() {
                try {
                    // field1 carries the operator's extra value: subdivisionInput text for the
                    // three text-field codes, selectedDistrict for the three spinner codes, and
                    // nothing for the rest.
                    String fields = "";

                    if(operatorCode.equals("MSEDC")){
                        fields+="&field1="+URLEncoder.encode(subdivisionInput.getText().toString(), "UTF-8");
                    }  else if(operatorCode.equals("JHAR")){
                        fields+="&field1="+URLEncoder.encode(subdivisionInput.getText().toString(), "UTF-8");
                    }else if(operatorCode.equals("TPL")){
                        fields+="&field1="+URLEncoder.encode(subdivisionInput.getText().toString(), "UTF-8");
                    }  else if(operatorCode.equals("MPMK") || operatorCode.equals("UPPC")
                            || operatorCode.equals("MPPKVVJ")){
                        fields+="&field1="+URLEncoder.encode(selectedDistrict, "UTF-8");
                    }

                    // User-entered values and credentials are URL-encoded as UTF-8, operatorCode
                    // and the pinsecurity string are appended as stored, and circlecode and dob
                    // are fixed. Example tail for a spinner code:
                    // &number=123&amount=450.00&PIN=1234&pinsecurity=on&rechargeType=Electricity&dob=na&field1=Urban.
                    String url = ApiConfig.baseUrl + "MobRecharge.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") +
                            "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8") +
                            "&circlecode=" + "12" +
                            "&operatorcode=" + operatorCode +
                            "&number=" + URLEncoder.encode(mobileInput.getText().toString(), "UTF-8") +
                            "&amount=" + URLEncoder.encode((amountInput.getVisibility() == View.VISIBLE) ? amountInput.getText().toString() : billAmount, "UTF-8") +
                            "&PIN=" + URLEncoder.encode(pin, "UTF-8") +
                            "&pinsecurity=" + prefs.getString("pinsecurity", null) +
                            "&rechargeType=Electricity" +
                            "&dob=" + "na" + fields;

                    // Called on this worker thread; the reply comes back through message 1.
                    requestRecharge(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        recharge.start();
    }

    /**
     * Returns the first child node's value of the first descendant with the given tag, or an empty
     * string when that tag has no children, so <message/> gives "". When the tag is absent,
     * item(0) is null and the chained call throws, and every caller relies on its surrounding
     * catch for that case. Only the first child is read, so text followed by a nested element
     * returns just the part before it.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        return (node != null) ? node.getNodeValue() : "";
    }

    /**
     * Sends the payment reply into branch 1 through the shared response field. onFinished does not
     * touch response; it closes the loader and shows a fixed Server Error dialog.
     */
    private void requestRecharge(final String url) {
        try {
            HttpRequestTask request = new HttpRequestTask(Electricity.this, url, new ResponseCallback() {
                @Override
                public void onMessage(String message) {
                    response = message;
                    responseHandler.sendEmptyMessage(1);
                }

                @Override
                public void onFinished() {
                    loader.dismiss();
                    showMessageDialog("Server Error");
                }
            });
            request.execute();
        } catch (Exception e) {
            // If creating or starting the task throws, the exception message goes through branch 1
            // as if it were a reply. Since it is not XML, that branch ends in its catch and shows
            // the parse error.
            response = e.getMessage();
            responseHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Unlike the other requests, performs a blocking GET directly on the calling worker thread
     * with HttpURLConnection and stores the body in response. It always posts message 2, whether
     * the call succeeded, returned a non-200 code or threw.
     */
    private void fetchCities(final String url) {
        try {
            URL endpoint = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) endpoint.openConnection();

            conn.setRequestMethod("GET");

            int responseCode = conn.getResponseCode();


            // Any status other than 200 stores a fixed text that branch 2 cannot parse, so no list
            // opens.
            if (responseCode == HttpURLConnection.HTTP_OK) { // success

                // Reading response from input Stream
                BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
                InputStreamReader isr = new InputStreamReader(in);

                BufferedReader br = new BufferedReader(isr);
                String curLine = "";
                StringBuilder body = new StringBuilder();
                // readLine drops line breaks, so the lines are joined with no separator between
                // them.
                while ((curLine = br.readLine()) != null) {
                    body.append(curLine);
                }
                response = body.toString();
                // Closing the outer reader also closes the wrapped stream and stream reader.
                br.close();
            } else {
                response = "Error in request";
            }
            conn.disconnect();

            responseHandler.sendEmptyMessage(2);
        } catch (Exception e) {
            response = e.getMessage();

            responseHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Same callback pattern as requestRecharge, routed to branch 4, which builds the billing-unit
     * list.
     */
    private void requestBillingUnits(String url) {
        System.out.println(url);
        try {
            HttpRequestTask request = new HttpRequestTask(Electricity.this, url, new ResponseCallback() {
                @Override
                public void onMessage(String message) {
                    response = message;
                    responseHandler.sendEmptyMessage(4);
                }

                @Override
                public void onFinished() {
                    loader.dismiss();
                    showMessageDialog("Server Error");
                }
            });
            request.execute();
        } catch (Exception e) {
            response = e.getMessage();
            responseHandler.sendEmptyMessage(4);
        }
    }
    /**
     * Same callback pattern, routed to branch 5, which builds the subdivision list.
     */
    private void requestSubdivisions(String url) {
        System.out.println(url);
        try {
            HttpRequestTask request = new HttpRequestTask(Electricity.this, url, new ResponseCallback() {
                @Override
                public void onMessage(String message) {
                    response = message;
                    responseHandler.sendEmptyMessage(5);
                }

                @Override
                public void onFinished() {
                    loader.dismiss();
                    showMessageDialog("Server Error");
                }
            });
            request.execute();
        } catch (Exception e) {
            response = e.getMessage();
            responseHandler.sendEmptyMessage(5);
        }
    }

    /**
     * Same callback pattern, routed to branch 3, which fills the bill details or shows the
     * server's reason.
     */
    private void requestBillInfo(String url) {
        try {
            HttpRequestTask request = new HttpRequestTask(Electricity.this, url, new ResponseCallback() {
                @Override
                public void onMessage(String message) {
                    response = message;
                    responseHandler.sendEmptyMessage(3);
                }

                @Override
                public void onFinished() {
                    loader.dismiss();
                    showMessageDialog("Server Error");
                }
            });
            request.execute();
        } catch (Exception e) {
            response = e.getMessage();
            responseHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Inflates the shared message layout against the content view only for layout parameters
     * (attachToRoot is false), then shows it. The Ok button is wired after show and only dismisses
     * this instance. Unlike the result dialog, this one keeps the builder's default cancelable
     * behavior.
     */
    private void showMessageDialog(String message) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);

        TextView tvDialog = dialogView.findViewById(R.id.tvDialogText);
        tvDialog.setText(message);

        Button ok = dialogView.findViewById(R.id.buttonOk);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Fills the result dialog with the amount, the server's rechargestatus as title and its
     * message as body. The status picks the icon case-insensitively: success also shows
     * successLayout, failure and pending hide it, and any other text leaves the layout's defaults.
     * The dialog is not cancelable, so only its button closes it.
     */
    private void showRechargeResult(String amount, String status, String moreText){
        ViewGroup viewGroup = findViewById(android.R.id.content);

        Rect displayRectangle = new Rect();
        Window window = getWindow();

        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.custom_recharge_dialog,viewGroup, false);

        TextView amountView = dialogView.findViewById(R.id.amount);
        // Example: amount 450.00 displays as "Amount ₹450.00"; an empty bill amount shows just the
        // prefix.
        amountView.setText("Amount ₹"+amount);

        TextView title = dialogView.findViewById(R.id.title);
        title.setText(status);

        TextView messageView = dialogView.findViewById(R.id.message);
        messageView.setText(moreText);

        RelativeLayout successLayout = dialogView.findViewById(R.id.successrechargeImage);
        ImageView imageView = dialogView.findViewById(R.id.statusImage);

        if(status.equalsIgnoreCase("success")){
            imageView.setImageResource(R.drawable.success);
            successLayout.setVisibility(View.VISIBLE);
        }
        else if(status.equalsIgnoreCase("Failure")){
            imageView.setImageResource(R.drawable.fail);
            successLayout.setVisibility(View.GONE);
        }
        else  if(status.equalsIgnoreCase("pending")){
            imageView.setImageResource(R.drawable.pending);
            successLayout.setVisibility(View.GONE);
        }


        Button ok = dialogView.findViewById(R.id.button_positive);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.NewDialog);
        builder.setCancelable(false);
        builder.setView(dialogView);

        rechargeDialog = builder.create();
        rechargeDialog.show();

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rechargeDialog.dismiss();
            }
        });
    }

    /**
     * Shows itemAdapter in a searchable, non-cancelable list dialog, so a handler branch must
     * assign itemAdapter before calling this. Typing filters rows by name prefix, tapping a row
     * writes its value into selectedItemView, and Ok copies that label into subdivisionInput.
     */
    public void showListDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(Electricity.this);

        View dialogView = this.getLayoutInflater().inflate(R.layout.list_view, null);

        EditText search = dialogView.findViewById(R.id.search);
        ListView listView = dialogView.findViewById(R.id.listView);
        // Reassigned on every call, so row clicks always write into the label of the dialog being
        // shown.
        selectedItemView = dialogView.findViewById(R.id.tvIfsc);

        listView.setAdapter(itemAdapter);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke starts an asynchronous filter pass, and publishResults then swaps
                // the adapter's shown list.
                itemAdapter.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        dialog.setCancelable(false);
        dialog.setView(dialogView);

        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Copies whatever the label holds, whether or not a row was tapped.
                subdivisionInput.setText(selectedItemView.getText().toString());

                // Puts the cursor at the end of the new text, for example at position 5 after
                // copying a five-character value.
                int position = subdivisionInput.length();
                Editable etext = subdivisionInput.getText();
                Selection.setSelection(etext, position);
            }
        });

        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });

        final AlertDialog alertDialog = dialog.create();

        // The dialog buttons are only reachable once the dialog is shown, so their color is set in
        // the show listener.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button buttonPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

                buttonPositive.setTextColor(getResources().getColor(R.color.colorPrimary));

                Button buttonNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                buttonNegative.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });

        alertDialog.show();
    }

    /**
     * Reads the intent extras, binds the views and sets up the form for the operator code, then
     * wires the back, fetch, recharge and lookup buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electricity);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);

        // Source of the stored Username, Password and pinsecurity values read when building
        // requests.
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);

        String title = getIntent().getStringExtra("title");
        final String imageUrl = getIntent().getStringExtra("image");
        operatorCode = getIntent().getStringExtra("opcode");
        amountLayout = findViewById(R.id.ll_amount);
        backButton = findViewById(R.id.img_search_back);
        billDetailsLayout = findViewById(R.id.liBilldetails);
        operatorView = findViewById(R.id.tvOperator);
        billNameView = findViewById(R.id.tvBillname);
        billAmountView = findViewById(R.id.tvBillamount);
        billNoView = findViewById(R.id.tvBillno);
        billDateView = findViewById(R.id.tvBilldate);
        billPeriodView = findViewById(R.id.tvBillperiod);
        billDueDateView = findViewById(R.id.tvBillduedate);
        amountView = findViewById(R.id.tvAmount);
        amountInput = findViewById(R.id.etAmount);
        mobileInput = findViewById(R.id.etMobile);
        fetchButton = findViewById(R.id.bttnFetch);
        processingCycleInput = findViewById(R.id.etProcessingCycle);
        subdivisionInput = findViewById(R.id.etSubdivisioncode);
        subdivisionIcon = findViewById(R.id.imgSubdivisioncode);
        subdivisionLayout = findViewById(R.id.llSubdivision);
        rechargeButton = findViewById(R.id.bttnRecharge);

        districtLayout = findViewById(R.id.lin2);
        districtSpinner = findViewById(R.id.sp);

        // Only the three district codes get a spinner adapter: one gets the four-entry list, the
        // other two the three-entry list.
        if (operatorCode.equalsIgnoreCase("MPMK")) {
            districtAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item,defaultDistrictTypes);
            districtAdapter.setDropDownViewResource(R.layout.simple_dialog);
            districtSpinner.setAdapter(districtAdapter);
        }else if(operatorCode.equalsIgnoreCase("UPPC")){
            districtAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item,uppcDistrictTypes);
            districtAdapter.setDropDownViewResource(R.layout.simple_dialog);
            districtSpinner.setAdapter(districtAdapter);
        }else if(operatorCode.equalsIgnoreCase("MPPKVVJ")){
            districtAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item,defaultDistrictTypes);
            districtAdapter.setDropDownViewResource(R.layout.simple_dialog);
            districtSpinner.setAdapter(districtAdapter);
        }

        // The listener is set for every operator, even when no adapter was attached.
        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Skips the placeholder by its exact text; the buttons separately refuse position
                // 0.
                if (!adapterView.getItemAtPosition(i).toString().equalsIgnoreCase(" - Select District Type - ")) {
                    System.out.println("District: " + adapterView.getItemAtPosition(i).toString());
                    selectedDistrict = adapterView.getItemAtPosition(i).toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Chooses the visible inputs. The three text-field codes show subdivisionLayout with their
        // own hint, and the two manual-amount codes start on the recharge step with amountInput
        // shown. The three district codes show the spinner, and other codes keep the layout's
        // defaults.
        if(operatorCode.equals("MSEDC")){
            subdivisionLayout.setVisibility(View.VISIBLE);
            subdivisionInput.setHint("Billing Unit");
        } else if(operatorCode.equals("JHAR")){
            subdivisionInput.setHint("District/Type");
            subdivisionLayout.setVisibility(View.VISIBLE);
        } else if(operatorCode.equals("TPL")){
            subdivisionInput.setHint("City");
            subdivisionLayout.setVisibility(View.VISIBLE);
        }  else if(operatorCode.equals("CES") || operatorCode.equals("WBSE2")){
            amountInput.setVisibility(View.VISIBLE);
            rechargeButton.setVisibility(View.VISIBLE);
            fetchButton.setVisibility(View.GONE);
        } else if(operatorCode.equals("MPMK") || operatorCode.equals("UPPC") || operatorCode.equals("MPPKVVJ")){
            districtLayout.setVisibility(View.VISIBLE);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Validates the inputs, then builds the billinfo URL on a worker thread; branch 3 handles
        // the reply.
        fetchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure: code-specific subdivision
                // text, then the number, then the district position, so only one message appears
                // per tap.
                if(operatorCode.equals("MSEDC") && subdivisionInput.getText().toString().equals("")){
                    showMessageDialog("Please enter billing unit");
                    subdivisionInput.requestFocus();
                    return;
                } else if(operatorCode.equals("JHAR") && subdivisionInput.getText().toString().equals("")){
                    showMessageDialog("Please select District/Type");
                    subdivisionInput.requestFocus();
                    return;
                } else if(operatorCode.equals("TPL") && subdivisionInput.getText().toString().equals("")){
                    showMessageDialog("Please select city");
                    subdivisionInput.requestFocus();
                    return;
                } else if(mobileInput.getText().toString().equals("")){
                    showMessageDialog("Please enter number");
                    mobileInput.requestFocus();
                    return;
                } else if((operatorCode.equals("MPMK") && districtSpinner.getSelectedItemPosition() == 0) ||
                        (operatorCode.equals("UPPC") && districtSpinner.getSelectedItemPosition() == 0) ||
                        (operatorCode.equals("MPPKVVJ") && districtSpinner.getSelectedItemPosition() == 0)){
                    showMessageDialog("Please select Distrct Type");
                    districtSpinner.requestFocus();
                    return;
                }

                try {
                    loader = ProgressDialogHelper.getInstance();
                    loader.show(Electricity.this, getString(R.string.title_pleasewait), false);

                    Thread fetchThread = new Thread(new Runnable() {
                        public void run() {
                            try {

                                String fields = "";

                                if(operatorCode.equals("MSEDC")){
                                    fields+="&field1="+URLEncoder.encode(subdivisionInput.getText().toString(), "UTF-8");
                                }  else if(operatorCode.equals("JHAR")){
                                    fields+="&field1="+URLEncoder.encode(subdivisionInput.getText().toString(), "UTF-8");
                                }else if(operatorCode.equals("TPL")){
                                    fields+="&field1="+URLEncoder.encode(subdivisionInput.getText().toString(), "UTF-8");
                                }   else if(operatorCode.equals("MPMK") || operatorCode.equals("UPPC")
                                        || operatorCode.equals("MPPKVVJ")){
                                    fields+="&field1="+URLEncoder.encode(selectedDistrict, "UTF-8");
                                }

                                // Same credentials, number and field1 as the payment URL, but
                                // without amount, PIN or the fixed fields.
                                String url = ApiConfig.baseUrl + "billinfo.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") +
                                        "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8") +
                                        "&operatorcode=" + operatorCode +
                                        "&number=" + URLEncoder.encode(mobileInput.getText().toString(), "UTF-8")+fields;

                                requestBillInfo(url);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    fetchThread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mobileInput.setFocusable(true);
        logoView = findViewById(R.id.imgLogo);
        // title may carry markup, so it is rendered through Html.fromHtml here and again in the
        // confirmation dialog.
        operatorView.setText(Html.fromHtml(title));
        // Picasso loads the logo asynchronously into the view.
        Picasso.get().load(imageUrl).into(logoView);
        // Validates the inputs, then shows a non-cancelable confirmation dialog whose submit leads
        // to the PIN dialog or straight to recharge.
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(operatorCode.equals("MSEDC") && subdivisionInput.getText().toString().equals("")){
                    showMessageDialog("Please enter billing unit");
                    subdivisionInput.requestFocus();
                    return;
                } else if(operatorCode.equals("JHAR") && subdivisionInput.getText().toString().equals("")){
                    showMessageDialog("Please select District/Type");
                    subdivisionInput.requestFocus();
                    return;
                } else if(operatorCode.equals("TPL") && subdivisionInput.getText().toString().equals("")){
                    showMessageDialog("Please select city");
                    subdivisionInput.requestFocus();
                    return;
                } else if(mobileInput.getText().toString().equals("")){
                    showMessageDialog("Please enter number");
                    mobileInput.requestFocus();
                    return;
                } else if((operatorCode.equals("MPMK") && districtSpinner.getSelectedItemPosition() == 0) ||
                        (operatorCode.equals("UPPC") && districtSpinner.getSelectedItemPosition() == 0) ||
                        (operatorCode.equals("MPPKVVJ") && districtSpinner.getSelectedItemPosition() == 0)){
                    showMessageDialog("Please select Distrct Type");
                    districtSpinner.requestFocus();
                    return;
                } else if(operatorCode.equalsIgnoreCase("DGVCL" ) || operatorCode.equalsIgnoreCase("PGVCL")
                        || operatorCode.equalsIgnoreCase("UGVCL")){

                    // For the fetch-then-type codes, the typed amount must be non-empty and must
                    // not start with 0: 0 and 050 are rejected, while 500 passes. Each failure
                    // sets an inline error rather than opening a dialog.
                    if(amountInput.getText().toString().length() == 0){
                        amountInput.requestFocus();
                        amountInput.setError("Please Enter Amount");
                        return;
                    }
                    else if(amountInput.getText().toString().startsWith("0")){
                        amountInput.requestFocus();
                        amountInput.setError("Please Enter Valid Amount");
                        return;
                    }
                }

                // Any operator with amountInput visible needs a non-empty amount; for the
                // manual-amount codes this is the only amount check.
                if (amountInput.getVisibility() == View.VISIBLE && amountInput.getText().toString().equals("")) {
                    showMessageDialog("Please enter amount");
                    amountInput.requestFocus();
                    return;
                }

                AlertDialog.Builder dialog = new AlertDialog.Builder(Electricity.this);

                View confirmView = getLayoutInflater().inflate(R.layout.confirm_recharge, null);
                ImageView logoView = confirmView.findViewById(R.id.imgLogo);
                TextView operator = confirmView.findViewById(R.id.tvOperator);
                TextView amount = confirmView.findViewById(R.id.tvAmount);
                TextView mobile = confirmView.findViewById(R.id.tvMobile);

                operator.setText(Html.fromHtml(title));
                // Uses the same amount rule as recharge, so the confirmed figure is the one that
                // gets sent.
                amount.setText("\u20b9 " + ((amountInput.getVisibility() == View.VISIBLE) ? amountInput.getText().toString() : billAmount));
                mobile.setText(mobileInput.getText().toString());
                Picasso.get().load(imageUrl).into(logoView);

                subdivisionInput.requestFocus();
                processingCycleInput.requestFocus();

                dialog.setCancelable(false);
                dialog.setView(confirmView);

                final TextView cancel = confirmView.findViewById(R.id.bttnCancel);
                TextView submit = confirmView.findViewById(R.id.bttnSubmit);

                final AlertDialog alertDialog = dialog.create();

                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A missing pinsecurity preference counts as on. The PIN dialog is not
                        // cancelable: its cancel button clears the PIN and dismisses it, and
                        // otherwise it stays open until a successful reply cancels it.
                        if (prefs.getString("pinsecurity", "on").equals("on")) {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(Electricity.this);
                            View pinView = getLayoutInflater().inflate(R.layout.input_dailog2, null);

                            final EditText pinInput = pinView.findViewById(R.id.etRemarks2);
                            dialog.setCancelable(false);
                            dialog.setView(pinView);

                            final Button cancel = pinView.findViewById(R.id.bttnCan);
                            final Button submit = pinView.findViewById(R.id.bttnOK);

                            pinDialog = dialog.create();

                            submit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Each tap starts another request using whatever PIN is typed,
                                    // and the PIN dialog stays open meanwhile.
                                    recharge(pinInput.getText().toString());
                                }
                            });
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    pinInput.getText().clear();
                                    pinDialog.dismiss();
                                }
                            });
                            pinDialog.show();
                        } else {
                            // Sends an empty PIN.
                            recharge("");
                        }
                        // The confirmation closes in both cases, after the PIN dialog or the
                        // request has been started.
                        alertDialog.cancel();
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });

                alertDialog.show();
            }
        });

        // Loads the lookup list for the current code on a worker thread. The subdivision and
        // billing-unit lists come from fixed endpoints, and the city list comes from getcity with
        // the stored credentials through fetchCities.
        subdivisionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    loader = ProgressDialogHelper.getInstance();
                    loader.show(Electricity.this, getString(R.string.title_pleasewait), false);

                    Thread listThread = new Thread(new Runnable() {
                        public void run() {
                            try {
                                if(operatorCode.equals("JHAR")){
                                    requestSubdivisions("http://offers.example/offer/subdivision.aspx");
                                } else if(operatorCode.equals("TPL")){
                                    String url = ApiConfig.baseUrl+"getcity.aspx?UserName="+URLEncoder.encode(prefs.getString("Username",null), "UTF-8")
                                            +"&Password="+URLEncoder.encode(prefs.getString("Password",null), "UTF-8");
                                    fetchCities(url);
                                }else if(operatorCode.equalsIgnoreCase("MSEDC")){
                                    requestBillingUnits("http://offers.example/offer/billingunit.aspx");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    listThread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Assigned by handler branches 2, 4 and 5 just before showListDialog, which reads itemAdapter.
     */
    private ArrayList<RechargeItem> rechargeItems;
    private RechargeItemAdapter itemAdapter;

    /**
     * Shows RechargeItem names in the list dialog and filters them by name prefix. allItems keeps
     * the full list and filteredItems the one on screen; both start as the same list object, and
     * filtering only replaces filteredItems.
     */
    public class RechargeItemAdapter extends BaseAdapter implements Filterable {

        LayoutInflater inflater;
        private ArrayList<RechargeItem> allItems; // list that holds all items
        private ArrayList<RechargeItem> filteredItems; // items currently shown

        public RechargeItemAdapter(Context context, ArrayList<RechargeItem> models) {
            allItems = models;
            filteredItems = models;

            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return filteredItems.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the RechargeItem; rows read filteredItems directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are recycled: a row is inflated only when none is offered for reuse, and its
            // views are cached in a ViewHolder tag.
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.ifsc_row, null);

                holder.container = convertView.findViewById(R.id.llContainer);
                holder.nameView = convertView.findViewById(R.id.tvName);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameView.setText(filteredItems.get(position).name);

            // The listener is replaced on every bind and reads filteredItems when clicked, so it
            // uses the list on screen at tap time.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedItemView.setText(filteredItems.get(position).value);
                }
            });

            return convertView;
        }

        private class ViewHolder {

            LinearLayout container;
            TextView nameView;
        }

        @Override
        public Filter getFilter() {

            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {

                    FilterResults results = new FilterResults();

                    ArrayList<RechargeItem> itemSearch = new ArrayList<RechargeItem>(); // items matching the search

                    // Rebuilds allItems from filteredItems only when it is null.
                    if (allItems == null) { // if not initialized, initialized it with all items
                        allItems = new ArrayList<RechargeItem>(filteredItems);
                    }

                    // An empty search restores the full list object itself, not a copy.
                    if (constraint == null || constraint.length() == 0) { // empty search shows all items
                        results.count = allItems.size();
                        results.values = allItems;

                    } else {

                        // Matching is a case-insensitive prefix test on name: the search "no"
                        // keeps "North" and "NO-2" but not "Snow".
                        String prefixString = constraint.toString().toLowerCase();

                        for (int i = 0; i < allItems.size(); i++) {
                            if (allItems.get(i).name.toLowerCase().startsWith(prefixString.toString())) {
                                // Matches are copied into new RechargeItem objects carrying the
                                // same id, name and value.
                                itemSearch.add(new RechargeItem(allItems.get(i).id, allItems.get(i).name,allItems.get(i).value));
                            }
                        }

                        results.count = itemSearch.size();
                        results.values = itemSearch;
                    }

                    return results;

                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {

                    // result of search
                    filteredItems = (ArrayList<RechargeItem>) results.values;
                    // Redraws the list from the new filteredItems, so getCount now returns the
                    // match count.
                    notifyDataSetChanged();

                }
            };

            return filter;
        }

    }
}
