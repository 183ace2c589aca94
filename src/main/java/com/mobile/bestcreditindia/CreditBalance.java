/*
 * Lets the user credit or debit a fixed amount to another username from either the main or the
 * utility wallet. Each transfer passes a confirmation dialog, and then a PIN dialog when the
 * stored "pinsecurity" preference is "on" or missing. onCreate wires the radio groups, amount
 * spinner and submit button to the fields transferType, walletType and amount. The confirm path
 * calls transferCredit, which builds a GET URL from SharedPreferences credentials on a background
 * thread and passes it to executeRequest. The response text goes into responseXml, and message 0
 * is then posted to responseHandler, which parses it, saves both balances into prefs and refreshes
 * both balance views.
 */
package com.mobile.bestcreditindia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CreditBalance extends AppCompatActivity {

    /**
     * Assigned in transferCredit before any request is made; responseHandler and onFinished
     * dismiss it, so both rely on a transfer having started first.
     */
    ProgressDialogHelper loadingDialog;
    TextView mainBalanceView, utilityBalanceView;
    EditText usernameInput, remarksInput;
    SharedPreferences prefs;
    Intent intent;
    RadioGroup typeGroup, balanceGroup;
    RadioButton mainRadio;
    Button submitButton;
    /**
     * Only its first character is sent as TransType, so "Credit" sends C and "Debit" sends D.
     */
    String transferType = "Credit";
    /**
     * Shown in the confirmation dialog only; the endpoint is chosen from mainRadio, not from this
     * field.
     */
    String walletType = "Main";
    String creditId = null;
    /**
     * Holds the spinner's current text; position 0 stores the placeholder label, which the submit
     * check rejects.
     */
    String amount = "";
    /**
     * Written by executeRequest (either the server response or an exception message) just before
     * message 0 is posted, then read by responseHandler.
     */
    String responseXml = "";
    Spinner amountSpinner;
    AlertDialog pinDialog;
    ImageView arrowImage;

    /**
     * Created while the activity is constructed, so it processes messages on that thread's looper
     * and may update views; only what == 0 is handled.
     */
    Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                loadingDialog.dismiss();
                try {
                    // Parses responseXml using the platform default charset; non-XML text, such as
                    // a stored exception message, throws and ends up in the catch dialog.
                    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(responseXml.getBytes())));
                    doc.getDocumentElement().normalize();
                    NodeList nList = doc.getElementsByTagName("data");
                    // If there is no data element, nothing is shown, although the loading dialog
                    // has already been dismissed.
                    if (nList.getLength() > 0) {
                        Element e = (Element) nList.item(0);
                        String status = getXmlValue("status", e);
                        String message = getXmlValue("message", e);
                        // The comparison is case-sensitive; any other status shows only the server
                        // message and keeps the inputs for a retry.
                        if (status.equals("Success")) {
                            String balance = getXmlValue("balance", e);
                            String balance2 = getXmlValue("balance2", e);
                            SharedPreferences.Editor edit = prefs.edit();
                            edit.putString("Balance", balance);
                            edit.putString("Balance2", balance2);
                            // Written synchronously so that the reads just below return the new
                            // balances.
                            edit.commit();
                            mainBalanceView.setText(Html.fromHtml("<b>MAIN</b><br/><font color='#007239'>₹ " + prefs.getString("Balance", null) + "</font>"));
                            utilityBalanceView.setText(Html.fromHtml("<b>UTILITY</b><br/><font color='#00abea'>₹ " + prefs.getString("Balance2", null) + "</font>"));
                            showMessageDialog(message);
                            usernameInput.setText("");
                            remarksInput.setText("");
                            // pinDialog exists only when the PIN flow ran; it is closed here only
                            // after a successful transfer.
                            if (pinDialog != null) {
                                pinDialog.cancel();
                            }
                        } else showMessageDialog(message);
                    }
                } catch (Exception ex) {
                    showMessageDialog(ex.getMessage());
                }
            }
        }
    };

    /**
     * pin is an empty string when PIN security is off; the request is built and sent off the main
     * thread.
     */
    private void transferCredit(String pin) {
        loadingDialog = ProgressDialogHelper.getInstance();
        loadingDialog.show(this, getString(R.string.app_name), false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url;
                    // A checked main radio selects CreditTransfer.aspx and anything else selects
                    // CreditTransfer2.aspx, with identical parameters; for example, Debit with
                    // amount 500 yields TransType=D&Amount=500.
                    if (mainRadio.isChecked())  url = ApiConfig.baseUrl + "CreditTransfer.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8") + "&TransType=" + transferType.charAt(0) + "&CreditUser=" + usernameInput.getText().toString() + "&Amount=" + amount + "&Remarks=" + URLEncoder.encode(remarksInput.getText().toString(), "UTF-8") + "&Username1=" + URLEncoder.encode(usernameInput.getText().toString(), "UTF-8") + "&PIN=" + pin + "&pinsecurity=" + prefs.getString("pinsecurity", null);
                    else  url = ApiConfig.baseUrl + "CreditTransfer2.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8") + "&TransType=" + transferType.charAt(0) + "&CreditUser=" + usernameInput.getText().toString() + "&Amount=" + amount + "&Remarks=" + URLEncoder.encode(remarksInput.getText().toString(), "UTF-8") + "&Username1=" + URLEncoder.encode(usernameInput.getText().toString(), "UTF-8") + "&PIN=" + pin + "&pinsecurity=" + prefs.getString("pinsecurity", null);
                    executeRequest(url);
                } catch (Exception e) {
                    // An exception while building the URL is only printed, and no message is
                    // posted to the handler.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Returns the value of the first child node of the first element named tag inside element, or
     * an empty string when that element has no children; an absent tag makes item(0) null and
     * throws, which the handler's catch shows as a dialog.
     */
    private static String getXmlValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        return (nodes.item(0) != null) ? (nodes.item(0)).getNodeValue() : "";
    }

    /**
     * onMessage stores the response and posts message 0 for parsing; onFinished dismisses the
     * loading dialog and reports "Server Error". An exception thrown while creating or starting
     * the task is stored as the response and posted the same way.
     */
    private void executeRequest(String url) {
        try {
            new HttpRequestTask(this, url, new ResponseCallback() {
                @Override
                public void onMessage(String response) {
                    responseXml = response;
                    responseHandler.sendEmptyMessage(0);
                }
                @Override
                public void onFinished() {
                    loadingDialog.dismiss();
                    showMessageDialog("Server Error");
                }
            }).execute();
        } catch (Exception e) {
            responseXml = e.getMessage();
            responseHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Inflates my_dialog with the given text and creates a new dialog on each call; its OK button
     * dismisses only that dialog instance.
     */
    private void showMessageDialog(String message) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(CreditBalance.this).inflate(R.layout.my_dialog, viewGroup, false);
        ((TextView) dialogView.findViewById(R.id.tvDialogText)).setText(message);
        Button button = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_balance);
        // Slide-in animation applied while this screen opens.
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Credit Balance");
        // Source of Username, Password, pinsecurity, Balance and Balance2 used throughout this
        // screen.
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mainBalanceView = findViewById(R.id.tvMain);
        utilityBalanceView = findViewById(R.id.tvDMR);
        usernameInput = findViewById(R.id.etUsername);
        remarksInput = findViewById(R.id.etRemarks);
        RadioButton creditRadio = findViewById(R.id.rbCredit);
        RadioButton debitRadio = findViewById(R.id.rbDebit);
        mainRadio = findViewById(R.id.rbMain);
        RadioButton utilityRadio = findViewById(R.id.rbDMR);
        typeGroup = findViewById(R.id.rgType);
        balanceGroup = findViewById(R.id.rgBalance);
        submitButton = findViewById(R.id.bttnAdd);
        amountSpinner = findViewById(R.id.spAmount);
        arrowImage = findViewById(R.id.imgErrow);
        intent = getIntent();
        // A "creditid" extra prefills the target username.
        creditId = intent.getStringExtra("creditid");
        if (creditId != null) {
            usernameInput.setText(creditId);
        }
        // Shows the cached balances; if a key is missing, string concatenation renders the word
        // null.
        mainBalanceView.setText(Html.fromHtml("<b>MAIN</b><br/><font color='#007239'>₹ " + prefs.getString("Balance", null) + "</font>"));
        utilityBalanceView.setText(Html.fromHtml("<b>UTILITY</b><br/><font color='#00abea'>₹ " + prefs.getString("Balance2", null) + "</font>"));
        // Position 0 is a placeholder label, not an amount.
        String[] amounts = new String[]{" - Select Amount - ", "100", "200", "500", "1000", "2000", "5000"};
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, amounts);
        adapter.setDropDownViewResource(R.layout.simple_dialog);
        amountSpinner.setAdapter(adapter);

        arrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow image opens the spinner's dropdown.
                amountSpinner.performClick();
            }
        });
        amountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                System.out.println("Amount: " + adapterView.getItemAtPosition(i).toString());
                CreditBalance.this.amount = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Matches on the button's label text, so the labels must read exactly "Credit" or
                // "Debit"; any other label returns early and leaves transferType unchanged.
                RadioButton radioButton = CreditBalance.this.findViewById(i);
                if (radioButton.getText().equals("Credit")) {
                    CreditBalance.this.submitButton.setText("CREDIT BALANCE");
                } else if (radioButton.getText().equals("Debit")) {
                    CreditBalance.this.submitButton.setText("DEBIT BALANCE");
                } else {
                    return;
                }
                CreditBalance.this.transferType = radioButton.getText().toString();
            }
        });
        balanceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton radioButton = CreditBalance.this.findViewById(i);
                // Only labels "Main" or "DMR" update walletType.
                if (radioButton.getText().equals("Main") || radioButton.getText().equals("DMR")) {
                    CreditBalance.this.walletType = radioButton.getText().toString();
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The username is checked before the amount, so only the first missing input is
                // reported.
                if (CreditBalance.this.usernameInput.getText().toString().equals("")) {
                    CreditBalance.this.usernameInput.requestFocus();
                    CreditBalance.this.showMessageDialog("Please enter username");
                } else if (CreditBalance.this.amountSpinner.getSelectedItemPosition() == 0) {
                    CreditBalance.this.amountSpinner.requestFocus();
                    CreditBalance.this.showMessageDialog("Please select Amount");
                } else {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(CreditBalance.this);
                    // The summary dialog echoes the current type, wallet, user and amount before
                    // anything is sent.
                    View dialogView = CreditBalance.this.getLayoutInflater().inflate(R.layout.confirm_recharge2, (ViewGroup) null);
                    TextView typeText = dialogView.findViewById(R.id.tvType);
                    TextView walletText = dialogView.findViewById(R.id.tvWallet);
                    TextView userText = dialogView.findViewById(R.id.tvUser);
                    TextView amountText = dialogView.findViewById(R.id.tvAmount);
                    typeText.setText(CreditBalance.this.transferType);
                    walletText.setText(CreditBalance.this.walletType);
                    userText.setText(CreditBalance.this.usernameInput.getText().toString());
                    amountText.setText(CreditBalance.this.amount);
                    builder.setCancelable(false);
                    builder.setView(dialogView);
                    Button cancelButton = dialogView.findViewById(R.id.bttnCancel);
                    Button confirmButton = dialogView.findViewById(R.id.bttnSubmit);
                    final AlertDialog confirmDialog = builder.create();
                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A missing preference defaults to "on", so the PIN is requested
                            // unless it is explicitly turned off.
                            final String pinsecurity=prefs.getString("pinsecurity","on");
                            System.out.println(pinsecurity);

                            if(pinsecurity.equalsIgnoreCase("on")){
                                System.out.println("on");
                                AlertDialog.Builder pinBuilder = new AlertDialog.Builder(CreditBalance.this);
                                View pinView = CreditBalance.this.getLayoutInflater().inflate(R.layout.input_dailog2, (ViewGroup) null);
                                EditText pinInput = pinView.findViewById(R.id.etRemarks2);
                                pinBuilder.setCancelable(false);
                                pinBuilder.setView(pinView);
                                Button pinCancelButton = pinView.findViewById(R.id.bttnCan);
                                Button pinOkButton = pinView.findViewById(R.id.bttnOK);
                                // Kept in a field so that responseHandler can close it after a
                                // successful transfer.
                                pinDialog = pinBuilder.create();

                                pinOkButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Tapping OK does not dismiss the PIN dialog; it stays
                                        // open until a success or Cancel, so repeated taps send
                                        // repeated requests.
                                        transferCredit(pinInput.getText().toString());
                                    }
                                });
                                pinCancelButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        pinInput.getText().clear();
                                        pinDialog.dismiss();
                                    }
                                });
                                pinDialog.show();
                            }else{
                                transferCredit("");
                            }

                            // The confirmation dialog closes right away on both paths, whether or
                            // not the PIN dialog is shown.
                            confirmDialog.cancel();
                        }
                    });
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the action bar shows only the up arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow finishes this activity; all other items go to the default handling.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }
}
