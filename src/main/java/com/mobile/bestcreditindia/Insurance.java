/*
 * Pays an insurance premium for a policy number in two stages. Fetch calls a bill-info service,
 * and its XML reply, parsed directly in the callback, fills the bill details, stores the due
 * amount and locks the number field. Recharge then shows a confirmation, asks for a PIN when PIN
 * security is on, and sends the payment request from a new thread. The payment reply is stored in
 * the response field and posted to the handler as message 1, which shows a result dialog and, on
 * success, resets the form. The amount, operatorCode and response fields carry state between these
 * steps, and the recharge button becomes visible only after a bill is shown.
 */
package com.mobile.bestcreditindia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Insurance extends AppCompatActivity {
    ProgressDialogHelper loader;
    /**
     * Taken from the opcode intent extra and sent with both the bill lookup and the payment.
     */
    String operatorCode = "";
    TextView operatorText;
    ImageView logoImage;
    EditText numberInput;
    Button fetchButton, rechargeButton;
    SharedPreferences prefs;
    LinearLayout billDetailsLayout;
    /**
     * Filled by parseBillInfo; totalPremiumText is also read back as the amount shown in the
     * result dialog.
     */
    TextView policyNumberText,customerNameText,dueFromText,dueToText,numberOfInstallmentsText,totalPremiumText,amountText;

    /**
     * rechargeDialog holds the latest result dialog; pinDialog holds the PIN prompt, so a
     * successful payment can close it from the handler.
     */
    AlertDialog rechargeDialog,pinDialog;

    String response = "";
    /**
     * Amount to pay, kept as text: set from billamount after a fetch, reset to 0.000 after a
     * successful payment, and sent trimmed in the payment URL.
     */
    String amount ="0.000";



    /**
     * Bound at construction to the thread that creates the activity, so reply parsing and view
     * changes in both cases run on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Parses the same data element layout as case 1, but shows message in the plain
                // dialog whatever the status is.
                case 0: {
                    loader.hide();

                    try {
                        DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
                        DocumentBuilder builder = fact.newDocumentBuilder();
                        Document doc = builder.parse(new InputSource(new ByteArrayInputStream(response.getBytes())));
                        doc.getDocumentElement().normalize();

                        NodeList dataList = doc.getElementsByTagName("data");

                        if (dataList.getLength() > 0) {
                            Element ele = (Element) dataList.item(0);
                            String status = getElementText("status", ele);
                            String message = getElementText("message", ele);

                            if (status.equals("Success")) {
                                showMessageDialog(message);
                            } else {
                                showMessageDialog(message);
                            }
                        }
                    } catch (Exception e) {
                        showMessageDialog(e.getMessage());
                    }

                    break;
                }

                // Payment reply: status decides whether the form is reset, and rechargestatus
                // picks the title and icon of the result dialog.
                case 1: {
                    System.out.println("output: " + response);
                    loader.hide();

                    String status = "", message = "";

                    try {
                        DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
                        DocumentBuilder builder = fact.newDocumentBuilder();
                        Document doc = builder.parse(new InputSource(new ByteArrayInputStream(response.getBytes())));
                        doc.getDocumentElement().normalize();

                        NodeList dataList = doc.getElementsByTagName("data");

                        if (dataList.getLength() > 0) {
                            Element ele = (Element) dataList.item(0);
                            status = getElementText("status", ele);
                            message = getElementText("message", ele);

                            String rechargeStatus ="";

                            // rechargestatus may be absent; getElementText then throws, and
                            // message is used instead, so a reply with only status and message
                            // shows its message as the dialog title.
                            try {
                                rechargeStatus = getElementText("rechargestatus", ele);
                            } catch (Exception e) {
                                e.printStackTrace();
                                rechargeStatus = message;
                            }

                            // On success the screen goes back to its fetch state: number cleared
                            // and editable, fetch button back, details hidden, PIN prompt closed
                            // and amount reset.
                            if(status.equals("Success")) {
                                showRechargeResult(""+totalPremiumText.getText().toString(), rechargeStatus, message);

                                numberInput.getText().clear();

                                numberInput.setEnabled(true);
                                fetchButton.setVisibility(View.VISIBLE);
                                rechargeButton.setVisibility(View.GONE);

                                billDetailsLayout.setVisibility(View.GONE);

                                if (pinDialog!=null){
                                    pinDialog.cancel();
                                }

                                amount = "0.000";


                            }
                            else {
                                // For any other status the form stays in its pay state and any PIN
                                // prompt stays open, so the same bill can be tried again.
                                showRechargeResult(""+totalPremiumText.getText().toString(), rechargeStatus, message);
                            }

                        }

                    } catch (Exception e) {
                        showMessageDialog(e.getMessage());
                    }

                    break;
                }
            }
        }
    };

    /**
     * Shows the loader on the calling UI thread, then builds and sends the payment request on a
     * new thread; pin is empty when PIN security is off.
     */
    private void recharge (final String pin) {

        loader.show(Insurance.this, getString(R.string.title_pleasewait), false);

        Runnable task = new Runnable(){
            public void run(){
                try {
                    // Username and password from preferences are URL-encoded, while number,
                    // amount, PIN, pinsecurity and operator code are appended as they are;
                    // circlecode and rechargeType are fixed values.
                    String url = ApiConfig.baseUrl+"MobRecharge.aspx?UserName="+URLEncoder.encode(prefs.getString("Username", null), "UTF-8") +
                            "&Password="+URLEncoder.encode(prefs.getString("Password", null), "UTF-8")+
                            "&circlecode="+12+"&operatorcode="+operatorCode+"&number="+numberInput.getText().toString()+"" +
                            "&amount="+amount.trim()+"&PIN="+pin+"&pinsecurity="+prefs.getString("pinsecurity", null)+"&rechargeType=Insurance&dob=na";
                    fetchRechargeStatus(url);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }};

        new Thread(task).start();
    }

    /**
     * Runs on the UI thread from the fetch button. The number goes into the URL unencoded, while
     * the operator code is encoded as UTF-8; the reply goes straight to parseBillInfo and not
     * through the handler.
     */
    private void fetchBillInfo() {
        try {
            loader.show(Insurance.this, getString(R.string.title_pleasewait), false);

            String url = "http://offers.example/offer/billinfo.aspx?number="+ numberInput.getText().toString()+"&operatorcode="+ URLEncoder.encode(operatorCode,"UTF-8");
            System.out.println(""+url);

            // Passes the application context, whereas fetchRechargeStatus passes the activity.
            HttpRequestTask httpRequestTask = new HttpRequestTask(getApplicationContext(), url, new ResponseCallback() {
                @Override
                public void onMessage(String response) {
                    parseBillInfo(response);
                }

                @Override
                public void onFinished() {
                    // On failure a toast appears and the loader is hidden; the form stays in its
                    // fetch state.
                    Toast.makeText(Insurance.this, "Error", Toast.LENGTH_SHORT).show();
                    loader.hide();
                }
            });

            httpRequestTask.execute();

        } catch(Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Same lookup as the bill and payment parsers need: the first child value of the first
     * descendant named tag, an empty string when that element has no children, and a
     * NullPointerException when the tag is missing.
     */
    private static String getElementText(String tag, Element parent) {
        NodeList list = parent.getElementsByTagName(tag).item(0).getChildNodes();
        if (list.item(0) != null)
            return list.item(0).getNodeValue();
        else
            return "";
    }

    /**
     * Called on the worker thread from recharge; replies and setup failures both reach handler
     * case 1, while onFinished reports an error by toast.
     */
    private void fetchRechargeStatus(String url) {
        try {
            HttpRequestTask httpRequestTask = new HttpRequestTask(Insurance.this, url, new ResponseCallback() {
                @Override
                public void onMessage(String response) {
                    Insurance.this.response = response;
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onFinished() {
                    Toast.makeText(Insurance.this, "Error", Toast.LENGTH_SHORT).show();
                    loader.hide();
                }
            });

            httpRequestTask.execute();
        } catch (Exception e) {
            // The exception text is stored as the response and goes through case 1 like a reply,
            // whose catch shows any parse error.
            response = e.getMessage();
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Expects a data element with status and message. A Success status, in any case, with message
     * Fill not fetched shows desc instead of the bill details.
     */
    private void parseBillInfo(String response) {
        loader.hide();
        System.out.println(response);

        try {
            DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = fact.newDocumentBuilder();
            Document doc = builder.parse(new InputSource(new ByteArrayInputStream(response.getBytes())));
            doc.getDocumentElement().normalize();

            NodeList dataList = doc.getElementsByTagName("data");

            if (dataList.getLength() > 0) {
                Element ele = (Element) dataList.item(0);
                String status = getElementText("status",ele);
                String message =getElementText("message",ele);

                if(status.equalsIgnoreCase("Success")) {
                    if (message.equalsIgnoreCase("Fill not fetched")) {
                        String desc = getElementText("desc", ele);
                        showMessageDialog(desc);
                    }
                    else {
                        String billName = getElementText("billname", ele);
                        String billAmount = getElementText("billamount", ele);
                        String dueFrom = getElementText("duefrom", ele);
                        String dueTo = getElementText("billduedate", ele);
                        String numberOfEmi = getElementText("noofemi", ele);

                        policyNumberText.setText(numberInput.getText().toString());

                        // Each detail is written only when non-empty, so an empty tag keeps the
                        // previous value; for example, an empty billamount leaves amount at 0.000
                        // or at the last fetched bill's amount.
                        if(billName.length()!=0){
                            customerNameText.setText(billName);
                        }
                        if(dueFrom.length()!=0){
                            dueFromText.setText(dueFrom);
                        }
                        if(dueTo.length()!=0){
                            dueToText.setText(dueTo);
                        }
                        if(numberOfEmi.length()!=0){
                            numberOfInstallmentsText.setText("" + numberOfEmi);
                        }
                        if(billAmount.length()!=0){
                            totalPremiumText.setText("" + billAmount);
                            // This text becomes the payment amount; the confirmation dialog and
                            // the URL trim it.
                            amount = billAmount;
                            amountText.setText("Amount ₹ " + billAmount);
                        }

                        // Switches to the pay state; locking the number keeps the paid policy
                        // number the same as the fetched one.
                        fetchButton.setVisibility(View.GONE);
                        rechargeButton.setVisibility(View.VISIBLE);

                        billDetailsLayout.setVisibility(View.VISIBLE);
                        numberInput.setEnabled(false);
                    }
                }

                else {
                    showMessageDialog(message);
                }
            }
        }
        catch (Exception e) {
            showMessageDialog(e.getMessage());
        }

    }

    /**
     * Shows message in the my_dialog layout, inflated against the content view without attaching,
     * with its OK button closing the dialog.
     */
    private void showMessageDialog(String message) {
        // get a reference to the already created main layout
        ViewGroup mainLayout = findViewById(android.R.id.content);

        // inflate the custom popup layout
        LayoutInflater inflater = LayoutInflater.from(this);
        final View customView = inflater.inflate(R.layout.my_dialog,mainLayout,false);

        TextView tvDialogText = customView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(message);

        // get a reference to the button element of the popup layout
        Button buttonOk = customView.findViewById(R.id.buttonOk);

        // create the popup window
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Insurance.this);
        dialogBuilder.setView(customView);

        final AlertDialog alertDialogAndroid = dialogBuilder.create();

        alertDialogAndroid.show();

        // dismiss the popup window when touched
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogAndroid.dismiss();
            }
        });
    }

    /**
     * Builds a non-cancelable result dialog from custom_recharge_dialog: the amount after an
     * Amount ₹ label, rechargeStatus as the title and message below it, closed only by its
     * positive button.
     */
    private void showRechargeResult(String amount, String rechargeStatus, String message) {
       // get a reference to the already created main layout
        ViewGroup mainLayout = findViewById(android.R.id.content);

        Rect r = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(r);

        LayoutInflater inflater = LayoutInflater.from(this);
        final View customView = inflater.inflate(R.layout.custom_recharge_dialog,mainLayout,false);

        TextView tvAmt = customView.findViewById(R.id.amount);
        tvAmt.setText(("Amount ₹")+amount);

        TextView tvRechargeState = customView.findViewById(R.id.title);
        tvRechargeState.setText(rechargeStatus);


        TextView tvRechargeMsg = customView.findViewById(R.id.message);
        tvRechargeMsg.setText(message);

        RelativeLayout successAnim = customView.findViewById(R.id.successrechargeImage);
        ImageView img = customView.findViewById(R.id.statusImage);

        // The status picks the icon case-insensitively; only success shows the success animation,
        // and any value other than these three leaves the layout's own defaults.
        if (rechargeStatus.equalsIgnoreCase("success")) {
            img.setImageResource(R.drawable.success);
            successAnim.setVisibility(View.VISIBLE);
        } else if (rechargeStatus.equalsIgnoreCase("Failure")) {
            img.setImageResource(R.drawable.fail);
            successAnim.setVisibility(View.GONE);
        } else if (rechargeStatus.equalsIgnoreCase("pending")) {
            img.setImageResource(R.drawable.pending);
            successAnim.setVisibility(View.GONE);
        }
        // get a reference to the button element of the popup layout
        Button buttonOk = customView.findViewById(R.id.button_positive);

        // create the popup window
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Insurance.this, R.style.NewDialog);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(customView);

        rechargeDialog = dialogBuilder.create();

        rechargeDialog.show();

        // dismiss the popup window when touched
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rechargeDialog.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);

        overridePendingTransition(R.anim.right_move, R.anim.move_left);

        setTitle("Insurance");
        // Credentials and the pinsecurity flag used by recharge are read from this private
        // preferences file.
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);


        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
        }

        // The loader singleton is taken once here and reused by every request from this screen.
        loader = ProgressDialogHelper.getInstance();

        String operatorName = getIntent().getStringExtra("title");
        String image = getIntent().getStringExtra("image");
        operatorCode=getIntent().getStringExtra("opcode");

        operatorText = findViewById(R.id.tvOperator);
        numberInput = findViewById(R.id.etMobile);

        rechargeButton = findViewById(R.id.bttnRecharge);
        fetchButton = findViewById(R.id.bttnFetch);

        policyNumberText = findViewById(R.id.tvpolicynumber);
       customerNameText = findViewById(R.id.tvCustomername);
        dueFromText = findViewById(R.id.tvDuefrom);
        dueToText = findViewById(R.id.tvDueto);
        numberOfInstallmentsText = findViewById(R.id.tvNumberofIns);
        totalPremiumText = findViewById(R.id.tvTotalpremium);
        amountText = findViewById(R.id.tvAmount);

        billDetailsLayout = findViewById(R.id.liBilldetails);

        numberInput.setFocusable(true);

        logoImage = findViewById(R.id.imgLogo);

        // The title extra is rendered as HTML, and the image extra is loaded by Picasso into the
        // logo.
        operatorText.setText(Html.fromHtml(operatorName));
        Picasso.get().load(image).into(logoImage);

        fetchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty field is rejected, the same check the recharge button uses.
                if (numberInput.getText().toString().equals("")) {
                    showMessageDialog("Please Enter Policy Number");
                    numberInput.requestFocus();
                }

                else {
                    fetchBillInfo();
                }
            }});
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (numberInput.getText().toString().equals("")) {
                    showMessageDialog("Please Enter Policy Number");
                    numberInput.requestFocus();
                }

                else {
                    // The confirmation repeats operator, trimmed amount and number before anything
                    // is sent; it is non-cancelable, so only its two buttons close it.
                    AlertDialog.Builder bld = new AlertDialog.Builder(Insurance.this);
                    final View confirmView = getLayoutInflater().inflate(R.layout.confirm_recharge, null);

                    final ImageView icon = confirmView.findViewById(R.id.imgLogo);
                    final TextView operatorLabel = confirmView.findViewById(R.id.tvOperator);
                    final TextView amt = confirmView.findViewById(R.id.tvAmount);
                    final TextView numberLabel = confirmView.findViewById(R.id.tvMobile);


                    operatorLabel.setText(Html.fromHtml(operatorName));
                    amt.setText("₹ " + amount.trim());
                    numberLabel.setText(numberInput.getText().toString());
                    Picasso.get().load(image).into(icon);

                    bld.setCancelable(false);
                    bld.setView(confirmView);
                    TextView bttnCancel = confirmView.findViewById(R.id.bttnCancel);
                    TextView bttnSubmit = confirmView.findViewById(R.id.bttnSubmit);
                    final AlertDialog alert = bld.create();
                    bttnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // PIN security counts as on when the preference is missing; only the
                            // exact value on shows the PIN prompt, and otherwise recharge gets an
                            // empty PIN.
                            if (prefs.getString("pinsecurity", "on").equals("on")) {
                                AlertDialog.Builder bld2 = new AlertDialog.Builder(Insurance.this);
                                final View pinView = getLayoutInflater().inflate(R.layout.input_dailog2, null);

                                final EditText pin = pinView.findViewById(R.id.etRemarks2);

                                bld2.setCancelable(false);
                                bld2.setView(pinView);
                                Button bttnCan = pinView.findViewById(R.id.bttnCan);
                                Button bttnOK = pinView.findViewById(R.id.bttnOK);
                                pinDialog = bld2.create();
                                bttnOK.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        // OK does not close the PIN prompt; handler case 1 cancels
                                        // it after a successful payment.
                                        recharge(pin.getText().toString());

                                    }
                                });
                                bttnCan.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        pin.getText().clear();
                                        pinDialog.dismiss();
                                    }
                                });
                                pinDialog.show();
                            } else
                                recharge("");
                            // The confirmation closes in both branches, after the PIN prompt is
                            // shown or the request has started.
                            alert.cancel();

                        }
                    });
                    bttnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            alert.dismiss();
                        }
                    });
                    alert.show();
                }
            }});
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu, so no items are added.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow enabled in onCreate closes this activity.
        if (id == android.R.id.home) {
            finish();
            return true;

        }

        return super.onOptionsItemSelected(item);
    }
}
