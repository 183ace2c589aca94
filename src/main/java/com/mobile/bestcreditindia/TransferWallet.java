/*
 * A wallet-transfer screen that moves an amount either to the main wallet or to the member's bank
 * account through server pages that answer in XML. Amount buttons, the transfer-type radio group
 * and the Add button set shared fields, and a confirmation dialog then starts either a PIN-based
 * transfer or, for bank transfers, an OTP request followed by an OTP dialog. Network callbacks
 * store the raw reply in responseXml and post a numbered message to responseHandler, which parses
 * it on the main thread and updates balances or opens result dialogs. The stored login credentials
 * and balances come from the "MyPrefs" shared preferences.
 */
package com.mobile.bestcreditindia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class TransferWallet extends AppCompatActivity {
    /**
     * Opened in onCreate from "MyPrefs" and read for credentials, balances and the "pinsecurity"
     * flag. Every request builder depends on it being set first.
     */
    SharedPreferences prefs;
    RadioGroup balanceGroup;
    Button addButton;
    TextView accountNameView, accountNoView, ifscView, bankView, branchView, addBankDetails;
    LinearLayout bankDetailsLayout,detailsLayout;
    AlertDialog resultDialog,otpDialog;
    ProgressDialogHelper progress;
    TextView amountField,mainBalance,dmrBalance,earningBalance;
    /**
     * Sent as the Type parameter. onCreate's radio listener sets it only to "Main" or "bank", and
     * "bank" routes Submit through the OTP flow.
     */
    String transferType = "Main";
    String accountName = "";
    String accountNumber = "";
    String ifscCode = "";
    String bankName = "";
    String branchName = "";
    /**
     * Holds the status text from the last bank-details fetch. The Add button refuses bank
     * transfers unless it equals "Success", ignoring case.
     */
    String bankStatus = "";
    /**
     * Parallel to upiButtons: the view at upiButtonIds[i] is stored in upiButtons[i] by the loop
     * in onCreate.
     */
    int[] upiButtonIds = {R.id.upi100, R.id.upi200, R.id.upi500};
    Button[] upiButtons = new Button[upiButtonIds.length];
    int index;
    /**
     * Running total set by the amount buttons and reset to 0 after a successful transfer. The Add
     * button reads it together with the field text.
     */
    int selectedAmount = 0;
    /**
     * Written by network callbacks just before they post to responseHandler, which parses it. A
     * newer reply overwrites an older one that has not been handled yet.
     */
    String responseXml = "";
    /**
     * Shows the progress dialog, then builds the addotp.aspx URL on a new thread from the stored
     * username and password. A successful reply reaches responseHandler as message 1, which opens
     * the OTP dialog.
     */
    private void requestOtp() {
        progress.show(this, getString(R.string.app_name),false);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder url = new StringBuilder();
                    url.append(ApiConfig.baseUrl);
                    url.append("addotp.aspx?");
                    url.append("UserName=");
                    // URLEncoder.encode throws on a null string, so a missing "Username"
                    // preference ends in the catch below and the progress dialog is never hidden.
                    url.append(URLEncoder.encode(prefs.getString("Username", null), "UTF-8"));
                    url.append("&Password=");
                    url.append(URLEncoder.encode(prefs.getString("Password", null), "UTF-8"));

                    sendOtpRequest(url.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }
    /**
     * Builds the transferwallet.aspx URL with the amount field text, transferType and the given
     * PIN on a background thread. An empty pin is passed when PIN security is off. The reply is
     * handled as message 0.
     */
    private void transferWithPin(final String pin) {
        progress.show(this, getString(R.string.app_name),false);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder url = new StringBuilder();
                    url.append(ApiConfig.baseUrl);
                    url.append("transferwallet.aspx?");
                    url.append("UserName=");
                    url.append(URLEncoder.encode(prefs.getString("Username", null), "UTF-8"));
                    url.append("&Password=");
                    url.append(URLEncoder.encode(prefs.getString("Password", null), "UTF-8"));
                    url.append("&Amount=");
                    url.append(URLEncoder.encode(amountField.getText().toString(), "UTF-8"));
                    url.append("&Type=");
                    // Appended without encoding. The only values it takes here, "Main" and "bank",
                    // need none.
                    url.append(transferType);
                    url.append("&PIN=");
                    url.append(URLEncoder.encode(pin, "UTF-8"));

                    sendTransferRequest(url.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Created with the no-argument constructor during activity construction, so it is tied to the
     * main thread's looper. Parsing and view updates from network replies therefore run on the UI
     * thread. Message 0 is a transfer reply and message 1 is an OTP-request reply.
     */
    Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Transfer reply. The first <data> element's status decides the outcome; if the
                // reply has no <data> element nothing is shown beyond hiding the progress dialog.
                case 0:
                    progress.hide();
                    try {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        InputSource is = new InputSource();
                        is.setByteStream(new ByteArrayInputStream(responseXml.getBytes()));
                        Document doc = db.parse(is);
                        doc.getDocumentElement().normalize();
                        NodeList mainNode = doc.getElementsByTagName("data");
                        if (mainNode.getLength() > 0) {
                            Element data = (Element) mainNode.item(0);
                            String status = getTagValue("status", data);
                            String message = getTagValue("message", data);
                            // On success, balance and earning from the reply are committed to
                            // prefs before the views are refreshed from prefs. dmrBalance and
                            // earningBalance both show the "Earning" value.
                            if (status.equalsIgnoreCase("Success")) {
                                String balance = getTagValue("balance", data);
                                String earning = getTagValue("earning", data);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("Balance", balance);
                                editor.putString("Earning", earning);
                                editor.commit();

                                mainBalance.setText(Html.fromHtml("₹ " + prefs.getString("Balance", null) + "</font>"));
                                dmrBalance.setText(Html.fromHtml("₹ " + prefs.getString("Earning", null) + "</font>"));
                                earningBalance.setText(Html.fromHtml("₹ " + prefs.getString("Earning", null) + "</font>"));
                                // otpDialog holds whichever PIN or OTP input dialog is open. It
                                // closes only on success, so after a failure it stays open for
                                // another try.
                                if(otpDialog!=null) {
                                    otpDialog.dismiss();
                                }
                                showRechargeDialog(""+amountField.getText().toString(), status, message);
                                // Clears the amount so the next transfer starts from "0". Example:
                                // after a 700 transfer the field shows "0", and the Add button
                                // then asks to select an amount.
                                selectedAmount = 0;
                                amountField.setText(""+selectedAmount);
                            } else {
                                // On failure the server's status becomes the dialog title, so
                                // showRechargeDialog picks the image from values such as "Failure"
                                // or "pending".
                                showRechargeDialog(""+amountField.getText().toString(), status, message);
                            }
                        }
                    } catch (Exception e) {
                        // Covers malformed XML as well as a missing status or message tag, since
                        // getTagValue then throws; the exception text is shown instead.
                        showMessageDialog(e.getMessage());
                    }
                    break;
                // OTP-request reply. Only a "Success" status opens the OTP input dialog; otherwise
                // the server message is shown.
                case 1:
                    progress.hide();
                    try {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

                        DocumentBuilder db = dbf.newDocumentBuilder();
                        InputSource is = new InputSource();
                        is.setByteStream(new ByteArrayInputStream(responseXml.getBytes()));
                        Document doc = db.parse(is);
                        doc.getDocumentElement().normalize();
                        NodeList mainNode = doc.getElementsByTagName("data");
                        if (mainNode.getLength() > 0) {
                            Element data = (Element) mainNode.item(0);
                            String status = getTagValue("status", data);
                            String message = getTagValue("message", data);
                            if (status.equalsIgnoreCase("Success")) {
                                showOtpDialog();
                            } else {
                                showMessageDialog(message);
                            }
                        }
                    } catch (Exception e) {
                        showMessageDialog(e.getMessage());
                    }
                    break;
            }
        }
    };

    /**
     * Returns the node value of the first child of the first sTag element under eElement, or ""
     * when that element has no children. A missing tag makes item(0) null and throws a
     * NullPointerException, which every caller catches.
     */
    private static String getTagValue(String sTag, Element eElement) {
        NodeList nlList = eElement.getElementsByTagName(sTag).item(0).getChildNodes();

        if (nlList.item(0) != null)
            return nlList.item(0).getNodeValue();
        else
            return "";
    }

    /**
     * Requests the stored member's bank details and passes the reply to showBankDetails, which
     * hides the progress dialog. Runs each time the "Bank Transfer" radio button is checked.
     */
    private void fetchBankDetails() {
        progress.show(this, getString(R.string.app_name), false);
        // Uri.encode is used here, while the other requests use URLEncoder.encode with UTF-8 on a
        // background thread.
        String url = ApiConfig.baseUrl + "getmemberbankdetails.aspx?" +
                "UserName=" + Uri.encode(prefs.getString("Username", null)) +
                "&Password=" + Uri.encode(prefs.getString("Password", null));
        new HttpRequestTask(this, url, new ResponseCallback() {
            @Override
            public void onMessage(String message) {
                showBankDetails(message);
            }

            @Override
            public void onFinished() {
                // The same "Server Error" toast and progress hide are used by all three request
                // callbacks.
                Toast.makeText(TransferWallet.this, "Server Error", Toast.LENGTH_SHORT).show();
                progress.hide();
            }
        }).execute();
    }

    /**
     * Runs the transfer request and sends any reply to responseHandler as message 0. It is called
     * from a background thread by transferWithPin and from the main thread by the OTP dialog's OK
     * button.
     */
    private void sendTransferRequest(String url) {
        try {
            new HttpRequestTask(this, url, new ResponseCallback() {
                @Override
                public void onMessage(String message) {
                    responseXml = message;
                    responseHandler.sendEmptyMessage(0);
                    // Prints the raw reply to standard output.
                    System.out.println(message);
                }

                @Override
                public void onFinished() {
                    Toast.makeText(TransferWallet.this, "Server Error", Toast.LENGTH_SHORT).show();
                    progress.hide();
                }
            }).execute();
        } catch (Exception e) {
            // Stores the exception text as if it were a reply. Parsing it in responseHandler then
            // fails, and the handler shows that parser error in a message dialog.
            responseXml = e.getMessage();
            responseHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Same pattern as sendTransferRequest, but replies and failures go to message 1 so the OTP
     * branch of the handler handles them.
     */
    private void sendOtpRequest(String url) {
        try {
            new HttpRequestTask(this, url, new ResponseCallback() {
                @Override
                public void onMessage(String message) {
                    responseXml = message;
                    responseHandler.sendEmptyMessage(1);
                }

                @Override
                public void onFinished() {
                    Toast.makeText(TransferWallet.this, "Server Error", Toast.LENGTH_SHORT).show();
                    progress.hide();
                }
            }).execute();
        } catch (Exception e) {
            responseXml = e.getMessage();
            responseHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Parses the bank-details reply and records its status in bankStatus. On "Success" it fills
     * the fields and views and shows the details; otherwise it shows only the add-bank-details
     * link.
     */
    private void showBankDetails(String response) {
        progress.hide();
        try {
            // Prints the raw reply to standard output.
            System.out.println("OUTPUT:.........." + response);

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

            try {
                // Using factory get an instance of document builder
                DocumentBuilder db = dbf.newDocumentBuilder();

                // parse using builder to get DOM representation of the XML file
                InputSource is = new InputSource();
                is.setByteStream(new ByteArrayInputStream(response.getBytes()));

                Document doc = db.parse(is);

                doc.getDocumentElement().normalize();

                NodeList mainNode = doc.getElementsByTagName("data");

                if (mainNode.getLength() > 0) {
                    Element data = (Element) mainNode.item(0);
                    // Recorded before the status check so that a failed lookup also resets the
                    // gate the Add button uses for bank transfers.
                    bankStatus = TransferWallet.getTagValue("status", data);
                    String message = TransferWallet.getTagValue("message", data);

                    // Compared case-sensitively here, though the Add button compares bankStatus
                    // ignoring case. A status of "success" therefore shows the add link and still
                    // passes the Add button's check.
                    if (bankStatus.equals("Success")) {
                        // These locals hide the fields of the same names, hence the explicit this.
                        // assignments below.
                        String accountName = TransferWallet.getTagValue("AccountName", data);
                        String accountNo = TransferWallet.getTagValue("AccountNo", data);
                        String ifsc = TransferWallet.getTagValue("IFSCode", data);
                        String branch = TransferWallet.getTagValue("Branch", data);
                        String bank = TransferWallet.getTagValue("Bank", data);

                        // The fields are kept so that later code can read the last loaded details,
                        // not only the TextViews.
                        this.accountName = accountName;
                        this.accountNumber = accountNo;
                        this.ifscCode = ifsc;
                        this.branchName = branch;
                        this.bankName = bank;

                        accountNameView.setText(accountName);
                        accountNoView.setText(accountNumber);
                        ifscView.setText(ifscCode);
                        branchView.setText(branchName);
                        bankView.setText(bankName);

                        addBankDetails.setVisibility(View.GONE);
                        detailsLayout.setVisibility(LinearLayout.VISIBLE);
                        bankDetailsLayout.setVisibility(LinearLayout.VISIBLE);
                    } else {
                        bankDetailsLayout.setVisibility(LinearLayout.VISIBLE);
                        addBankDetails.setVisibility(LinearLayout.VISIBLE);
                        detailsLayout.setVisibility(LinearLayout.GONE);
                    }
                }
            } catch (Exception pce) {
                pce.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows errorMessage in the my_dialog layout with an OK button that dismisses it. A null
     * message leaves the text empty.
     */
    private void showMessageDialog(String errorMessage) {
        ViewGroup viewGroup = findViewById(android.R.id.content);

        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.my_dialog, viewGroup, false);

        TextView messageText = dialogView.findViewById(R.id.tvDialogText);
        messageText.setText(errorMessage);
        Button button = dialogView.findViewById(R.id.buttonOk);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
    /**
     * Shows the result of a transfer: the amount with a rupee sign, the status as title and the
     * server message. resultDialog is not cancelable, so only its button closes it.
     */
    private void showRechargeDialog(String amount, String title, String message) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        Rect displayRectangle = new Rect();
        Window window = getWindow();

        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.custom_recharge_dialog, viewGroup, false);
        ((TextView) dialogView.findViewById(R.id.amount)).setText("Amount ₹" + amount);
        TextView titleText = dialogView.findViewById(R.id.title);
        titleText.setText(title);
        TextView messageText = dialogView.findViewById(R.id.message);
        messageText.setText(message);

        RelativeLayout successrechargeImage = dialogView.findViewById(R.id.successrechargeImage);
        ImageView image = dialogView.findViewById(R.id.statusImage);
        // Chosen by the status text, ignoring case. Any other status leaves the layout's default
        // image and visibility unchanged, and only "success" shows the successrechargeImage block.
        if (title.equalsIgnoreCase("success")) {
            image.setImageResource(R.drawable.success);
            successrechargeImage.setVisibility(View.VISIBLE);
        } else if (title.equalsIgnoreCase("Failure")) {
            image.setImageResource(R.drawable.fail);
            successrechargeImage.setVisibility(View.GONE);
        } else if (title.equalsIgnoreCase("pending")) {
            image.setImageResource(R.drawable.pending);
            successrechargeImage.setVisibility(View.GONE);
        }
        Button button = dialogView.findViewById(R.id.button_positive);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.NewDialog);
        builder.setCancelable(false);
        builder.setView(dialogView);
        resultDialog = builder.create();
        resultDialog.show();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultDialog.dismiss();
            }

        });
    }

    /**
     * Asks for the OTP after addotp.aspx reports success. OK sends the same transferwallet.aspx
     * request as transferWithPin, with the typed OTP as PIN.
     */
    private void showOtpDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.input_dailog_otp, null);

        final EditText otpInput = dialogView.findViewById(R.id.etotp);

        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(dialogView);
        Button bttnCan = dialogView.findViewById(R.id.bttnCan);
        Button bttnOK = dialogView.findViewById(R.id.bttnOK);

        // Stored in the field so the transfer handler can dismiss it on success.
        otpDialog = dialogBuilder.create();
        bttnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike transferWithPin, this builds the URL on the UI thread and calls
                // sendTransferRequest directly. The dialog stays open while the request runs.
                try {
                    progress.show(TransferWallet.this, getString(R.string.app_name),false);
                    StringBuilder url = new StringBuilder();
                    url.append(ApiConfig.baseUrl);
                    url.append("transferwallet.aspx?");
                    url.append("UserName=");
                    url.append(URLEncoder.encode(prefs.getString("Username", null), "UTF-8"));
                    url.append("&Password=");
                    url.append(URLEncoder.encode(prefs.getString("Password", null), "UTF-8"));
                    url.append("&Amount=");
                    url.append(URLEncoder.encode(amountField.getText().toString(), "UTF-8"));
                    url.append("&Type=");
                    url.append(transferType);
                    url.append("&PIN=");
                    url.append(URLEncoder.encode(otpInput.getText().toString(), "UTF-8"));

                    sendTransferRequest(url.toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        bttnCan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the input before dismissing, so a later show does not carry the old code
                // over.
                otpInput.getText().clear();
                otpDialog.dismiss();
            }
        });

        otpDialog.show();
    }


    /**
     * Wires the views and listeners. prefs must be assigned before the balance texts and before
     * any listener that builds a request runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_wallet);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Transfer Wallet");

        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        progress = ProgressDialogHelper.getInstance();

        accountNameView = findViewById(R.id.tvaccountHolderName);
        accountNoView = findViewById(R.id.tvaccountNo);
        ifscView = findViewById(R.id.tvifsc);
        bankView = findViewById(R.id.tvbank);
        branchView = findViewById(R.id.tvbranch);
        addBankDetails = findViewById(R.id.addBankDetails);
        bankDetailsLayout = findViewById(R.id.ll_bank_details);
        detailsLayout = findViewById(R.id.lldetails);

        amountField = findViewById(R.id.et_amount);
        dmrBalance = findViewById(R.id.tvDMR);
        mainBalance = findViewById(R.id.tv_main_balance);
        // A missing "Balance" preference shows as "₹ null", because the null default is
        // concatenated as text.
        mainBalance.setText("₹ " + prefs.getString("Balance", null));
        earningBalance = findViewById(R.id.tv_earning_balance);
        earningBalance.setText("₹ " + prefs.getString("Earning", null));
        final RadioButton mainWallet = findViewById(R.id.rbMain);
        final RadioButton bankTransfer = findViewById(R.id.rbDMR);
        balanceGroup = findViewById(R.id.rgBalance);
        // Checks the label text of the checked button, not its id, so the choice depends on the
        // strings "Main Wallet" and "Bank Transfer" in the layout.
        balanceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                RadioButton radioButton = findViewById(checkedId);
                if (radioButton.getText().equals("Main Wallet")) {
                    transferType = "Main";
                    // Hides the bank section but leaves bankStatus unchanged. It is only checked
                    // for bank transfers, and switching back to bank fetches again.
                    bankDetailsLayout.setVisibility(LinearLayout.GONE);
                } else if (radioButton.getText().equals("Bank Transfer")) {
                    transferType = "bank";
                    // Each switch to bank transfer fetches the details again and overwrites
                    // bankStatus with the new status.
                    fetchBankDetails();
                }
            }
        });

        addButton = findViewById(R.id.bttnAdd);
        dmrBalance.setText(Html.fromHtml("₹ " + prefs.getString("Earning", null) + "</font>"));
        addBankDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TransferWallet.this, EditBankPrime.class));
                // Ends this screen after opening the bank-details editor, so returning from it
                // does not come back to this instance.
                finish();
            }
        });


        // Uses the field index as the loop counter. Each listener ignores it and tells the buttons
        // apart by v.getId().
        for(index = 0; index < upiButtonIds.length;index++) {
            upiButtons[index] = findViewById(upiButtonIds[index]);
            upiButtons[index].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int index = 0; index < upiButtonIds.length; index++) {
                    }
                    // each button adds its amount to the current one
                    switch (v.getId()) {
                        // Adds a fixed step to the number in the field: R.id.upi100 adds 200,
                        // R.id.upi200 adds 500 and R.id.upi500 adds 1000. Example: with "300" in
                        // the field, R.id.upi200 gives 800. Empty or non-numeric text makes
                        // Integer.parseInt throw a NumberFormatException here.
                        case R.id.upi100:
                            selectedAmount = 200;
                            selectedAmount = 200+Integer.parseInt(amountField.getText().toString());
                            amountField.setText("" + selectedAmount);
                            break;
                        case R.id.upi200:
                            selectedAmount = 500;
                            selectedAmount = 500+Integer.parseInt(amountField.getText().toString());
                            amountField.setText("" + selectedAmount);
                            break;
                        case R.id.upi500:
                            selectedAmount = 1000;
                            selectedAmount = 1000+Integer.parseInt(amountField.getText().toString());
                            amountField.setText("" + selectedAmount);
                            break;
                        default:
                    }
                }
            });
        }

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the exact text "0" with no button-selected amount counts as no amount. Any
                // other text, including a typed amount while selectedAmount is 0, passes this
                // check.
                if(amountField.getText().toString().equalsIgnoreCase("0")&&selectedAmount==0)
                {
                    showMessageDialog("Select amount");
                }
                else if (transferType.length() == 0) {
                    showMessageDialog("Please select Type");
                } else if (transferType.equalsIgnoreCase("bank") && !bankStatus.equalsIgnoreCase("Success")) {
                    showMessageDialog("Bank Details Not Found");
                } else {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(TransferWallet.this);
                    LayoutInflater inflater = getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.confirm_recharge2, null);

                    TextView type1 = dialogView.findViewById(R.id.Type1);
                    TextView type2 = dialogView.findViewById(R.id.Type2);
                    TextView type3 = dialogView.findViewById(R.id.Type3);
                    TextView type4 = dialogView.findViewById(R.id.Type4);
                    TextView tvType = dialogView.findViewById(R.id.tvType);
                    TextView tvWallet = dialogView.findViewById(R.id.tvWallet);
                    TextView tvUser = dialogView.findViewById(R.id.tvUser);
                    TextView tvAmount = dialogView.findViewById(R.id.tvAmount);

                    // The shared confirm_recharge2 layout is reduced to the amount row for this
                    // screen.
                    type1.setVisibility(View.GONE);
                    type2.setVisibility(View.GONE);
                    type3.setVisibility(View.GONE);
                    tvType.setVisibility(View.GONE);
                    tvWallet.setVisibility(View.GONE);
                    tvUser.setVisibility(View.GONE);
                    tvAmount.setText(amountField.getText().toString());

                    dialogBuilder.setCancelable(false);
                    dialogBuilder.setView(dialogView);
                    Button bttnCancel = dialogView.findViewById(R.id.bttnCancel);
                    Button bttnSubmit = dialogView.findViewById(R.id.bttnSubmit);

                    final AlertDialog alertDialog = dialogBuilder.create();
                    bttnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                           // A missing "pinsecurity" preference counts as "on", so the PIN dialog
                           // is shown unless the preference is explicitly something else.
                           String pinsecurity  = prefs.getString("pinsecurity", "on");
                            // Bank transfers always go through the OTP flow, whatever pinsecurity
                            // says: requestOtp, then handler message 1, then showOtpDialog, then
                            // the transfer.
                            if(transferType.equalsIgnoreCase("bank")) {
                                alertDialog.cancel();
                                requestOtp();
                                // Returns early because the confirmation dialog is already
                                // cancelled on the line above.
                                return;
                            }
                            else if(pinsecurity.equals("on")) {
                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(TransferWallet.this);
                                LayoutInflater inflater = getLayoutInflater();
                                View dialogView = inflater.inflate(R.layout.input_dailog2, null);

                                final EditText pinInput = dialogView.findViewById(R.id.etRemarks2);

                                dialogBuilder.setCancelable(false);
                                dialogBuilder.setView(dialogView);
                                Button bttnCan = dialogView.findViewById(R.id.bttnCan);
                                Button bttnOK = dialogView.findViewById(R.id.bttnOK);

                                // Assigned to otpDialog so a successful transfer reply closes this
                                // PIN dialog too. The dialog stays open after OK until that
                                // happens.
                                otpDialog = dialogBuilder.create();
                                bttnOK.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        transferWithPin(pinInput.getText().toString());
                                    }
                                });

                                bttnCan.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        pinInput.getText().clear();
                                        otpDialog.dismiss();
                                    }
                                });

                                otpDialog.show();
                            }
                            else {
                                // With PIN security off, the transfer is sent at once with an
                                // empty PIN parameter.
                                transferWithPin("");
                            }


                            // Closes the confirmation dialog for the PIN and no-PIN paths after
                            // the next step has started.
                            alertDialog.cancel();
                        }
                    });

                    bttnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });

                    alertDialog.show();
                }
            }
        });
    }

    /**
     * Returns true without adding items, so the menu has no items of its own.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Home/Up button closes the screen
        switch (item.getItemId()) {
            // The Up arrow enabled in onCreate arrives with this id and simply finishes the
            // activity.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
