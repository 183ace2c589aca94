/*
 * Runs the add-money screen: the user picks an amount, a wallet and either UPI or a card gateway,
 * the server creates a transaction, and the payment outcome is encrypted and reported back so the
 * stored balances can be refreshed. The Add button starts a request whose XML reply is stored in
 * the shared responseText field and then handled by responseHandler on the main thread. A success
 * there either lists UPI apps in a dialog or launches the payment SDK. Both routes end in
 * onActivityResult, which builds a '###'-joined result string for submitUpiAuth or
 * submitGatewayAuth. Those load the cipher parameters from Firestore into the static fields before
 * a listener thread encrypts and sends the string, and that reply comes back as message 44.
 */
package com.mobile.bestcreditindia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.c.a.c_2;
import b.c.a.d_2;
import b.c.a.e_2;

import com.bhartipaysdk.sdk.b_2;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import maes.tech.intentanim.CustomIntent;

public class Addmoney extends AppCompatActivity {

    TextView amountText, mainBalanceText, utilityBalanceText, adminText;
   RadioButton mainWalletRadio;
    RadioGroup balanceGroup;
    /**
     * Rebuilt by parseUpiApps on every app-list reply; the adapter and payWithApp both index into
     * it, so a row position maps to the same entry here.
     */
    private ArrayList<UserProfile> upiApps;
    RecyclerView upiAppRecycler;
    ItemClickListener itemClickListener;
    Button upiButton, gatewayButton;
    Button addButton;
    /**
     * Sent as the balancetype query value; the radio group switches it and every status update
     * resets it to Main.
     */
    String balanceType = "Main";
    /**
     * paymentMode stays empty until one of the two mode buttons is tapped, and the Add button
     * refuses to start while it is empty. transactionId holds the Id from the server's first reply
     * and heads every result string. selectedApp is the name text of the tapped UPI app row.
     * extraInfo fills the middle part of rejected results.
     */
    String paymentMode = "", transactionId = "", selectedApp = "", extraInfo = "";
    /**
     * View ids of the three quick-amount buttons; amountButtons holds the matching views at the
     * same indexes.
     */
    int[] amountButtonIds = {R.id.upi100, R.id.upi200, R.id.upi500};
    int buttonIndex;
    Button[] amountButtons = new Button[amountButtonIds.length];
    /**
     * Integer amount used in the UPI link and in the minimum check of payWithApp; each
     * quick-amount button sets it to the current text value plus its increment, and a status
     * update resets it to 0.
     */
    int amount = 0;
    /**
     * The UPI app picker, kept in a field so payWithApp can cancel it and the close icon can
     * dismiss it.
     */
    AlertDialog dialog = null;
    SharedPreferences prefs;
    /**
     * Hand-off buffer: a network callback stores the reply here and then posts a message, and the
     * handler parses whatever this holds when the message runs.
     */
    String responseText = "";
    // 11: UPI payment entry, 22: gateway payment entry, 33: UPI app list failed, 44: payment status update
    Handler responseHandler = new Handler() {

        // Created with no Looper argument while the activity is being constructed, so its messages
        // run on the main thread and may touch views; every case first hides the loading dialog.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Reply to the UPI transaction request. The first data element must carry the
                // status Success, compared case-sensitively, plus an Id; then the UPI app list is
                // fetched on a new thread. Any other status shows the server message. A reply that
                // is not XML, or that lacks a tag getXmlValue asks for, ends in the catch and an
                // error dialog.
                case 11:
                    loadingHelper.hide();
                    try {
                        System.out.println(responseText);
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();


                        InputSource is = new InputSource(new ByteArrayInputStream(responseText.getBytes()));
                        Document doc = db.parse(is);
                        doc.getDocumentElement().normalize();
                        NodeList nList = doc.getElementsByTagName("data");
                        // With no data element at all, nothing is shown and the screen stays as it
                        // is.
                        if (nList.getLength() > 0) {
                            Element el = (Element) nList.item(0);
                            String status = getXmlValue("status", el).toString();
                            String message = getXmlValue("message", el).toString();
                            if (status.equals("Success")) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            String id = getXmlValue("Id", el).toString();
                                            // Stored before the list is fetched so every result
                                            // string built afterwards begins with this Id.
                                            transactionId = id;
                                            showUpiAppDialog(ApiConfig.baseUrl + "getupi.aspx?UserName=" +
                                                    URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" +
                                                    URLEncoder.encode(prefs.getString("Password", null), "UTF-8"));
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();

                            } else {
                                showMessage(message);
                            }
                        }

                    } catch (Exception e) {

                        showMessage(e.getMessage());
                    }

                    break;
                // Reply to the gateway transaction request. Parsing matches case 11, but a success
                // launches the payment SDK with the typed amount instead of fetching the app list.
                case 22:
                    loadingHelper.hide();
                    try {
                        System.out.println(responseText);
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();


                        InputSource is = new InputSource(new ByteArrayInputStream(responseText.getBytes()));
                        Document doc = db.parse(is);
                        doc.getDocumentElement().normalize();
                        NodeList nList = doc.getElementsByTagName("data");
                        if (nList.getLength() > 0) {
                            Element el = (Element) nList.item(0);
                            String status = getXmlValue("status", el).toString();
                            String message = getXmlValue("message", el).toString();
                            if (status.equals("Success")) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            String id = getXmlValue("Id", el).toString();
                                            transactionId = id;
                                            // Passes the amount text, not the amount field, so a
                                            // typed amount reaches startPaymentGateway as entered.
                                            startPaymentGateway(amountText.getText().toString());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();

                            } else {
                                showMessage(message);
                            }
                        }

                    } catch (Exception e) {

                        showMessage(e.getMessage());
                    }

                    break;
                // Posted only when starting the app-list request throws; it only clears the
                // loader.
                case 33:
                    loadingHelper.hide();
                break;
                // Reply to the encrypted status update, with the status compared ignoring case. On
                // success the two balances are committed to preferences and redisplayed from
                // there. In both outcomes the form is reset (amount 0, both mode buttons untinted,
                // app and mode cleared, main wallet checked) and the server message is shown.
                case 44:
                    loadingHelper.hide();
                    try {
                        System.out.println(responseText);
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();


                        InputSource is = new InputSource(new ByteArrayInputStream(responseText.getBytes()));
                        Document doc = db.parse(is);
                        doc.getDocumentElement().normalize();
                        NodeList nList = doc.getElementsByTagName("data");
                        if (nList.getLength() > 0) {
                            Element el = (Element) nList.item(0);
                            String status = getXmlValue("status", el).toString();
                            String message = getXmlValue("message", el).toString();
                            if (status.equalsIgnoreCase("Success")) {
                                String balance = getXmlValue("balance", el).toString();
                                String balance2 = getXmlValue("balance2", el).toString();
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("Balance", balance);
                                editor.putString("Balance2", balance2);
                                // commit writes synchronously, so the reads just below already see
                                // the new values.
                                editor.commit();
                                mainBalanceText.setText("\u20B9 " + prefs.getString("Balance", null));
                                utilityBalanceText.setText("\u20B9 " + prefs.getString("Balance2", null));
                                amount = 0;

                                amountText.setText(amount + "");
                                upiButton.setBackgroundTintList(getResources().getColorStateList(R.color.white));
                                upiButton.setTextColor(Color.BLACK);

                                gatewayButton.setBackgroundTintList(getResources().getColorStateList(R.color.white));
                                gatewayButton.setTextColor(Color.BLACK);

                                selectedApp = "";
                                paymentMode = "";

                                // If this changes the checked button, the group listener also runs
                                // and sets balanceType to Main.
                                mainWalletRadio.setChecked(true);
                                balanceType = "Main";

                            } else {
                                System.out.println("fail1");
                                amount = 0;

                                amountText.setText(amount + "");
                                upiButton.setBackgroundTintList(getResources().getColorStateList(R.color.white));
                                upiButton.setTextColor(Color.BLACK);

                                gatewayButton.setBackgroundTintList(getResources().getColorStateList(R.color.white));
                                gatewayButton.setTextColor(Color.BLACK);

                                selectedApp = "";
                                paymentMode = "";

                                mainWalletRadio.setChecked(true);
                                balanceType = "Main";
                            }
                            // Shown for both outcomes, so the user always sees the server's
                            // message.
                            showMessage(message);
                        }

                    } catch (Exception e) {

                        System.out.println("fail2");
                        showMessage(e.getMessage());
                    }

                    break;
            }
        }
    };
    // Filled from Firestore before each encryption
    static String cipherIv = "", cipherPassword = "", cipherSalt = "";
    /**
     * Derives a 128-bit AES key with PBKDF2-HMAC-SHA1 over 65536 iterations from the static
     * password and the UTF-8 bytes of the static salt. The auth listeners load those statics from
     * Firestore before they start their submit threads.
     */
    private Key createKey() throws UnsupportedEncodingException,
            NoSuchAlgorithmException, InvalidKeySpecException {
        SecretKeyFactory factory = SecretKeyFactory
                .getInstance("PBKDF2WithHmacSHA1");
        KeySpec spec = new PBEKeySpec(cipherPassword.toCharArray(), toUtf8Bytes(cipherSalt),
                65536, 128);

        byte[] keyBytes = factory.generateSecret(spec).getEncoded();
        return new SecretKeySpec(keyBytes, "AES");
    }

    private byte[] toUtf8Bytes(String text) throws UnsupportedEncodingException {
        return text.getBytes("UTF-8");
    }

    /**
     * Builds AES in CBC mode with PKCS5 padding, using the UTF-8 bytes of cipherIv as the IV. AES
     * in CBC mode needs exactly 16 IV bytes; with any other length init throws
     * InvalidAlgorithmParameterException. A fresh key is derived on every call.
     */
    private Cipher createCipher(int encryptMode) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException,
            InvalidKeySpecException, NoSuchPaddingException {

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec(toUtf8Bytes(cipherIv));
        cipher.init(encryptMode, createKey(), iv);

        return cipher;
    }

    private String bytesToString(byte[] bytes) throws UnsupportedEncodingException {
        return new String(bytes, "UTF-8");
    }

    /**
     * Starts the transaction request for the UPI route, and the reply reaches handler case 11
     * through responseText. Only the part of the URL before '?' is printed, so the query with the
     * credentials stays out of the log.
     */
    private void sendUpiRequest(final String url) {
        try {
                System.out.println("output:....." + url.split("\\?")[0]);
                new HttpRequestTask(this, url, new ResponseCallback() {

                    @Override
                    public void onMessage(String response) {
                        responseText = response;
                        responseHandler.sendEmptyMessage(11);
                    }

                    @Override
                    public void onFinished() {
                        loadingHelper.hide();
                        Toast.makeText(Addmoney.this, "Server Error", Toast.LENGTH_SHORT).show();
                    }
                }).execute();



        } catch (Exception exp) {

            // An exception message is not XML, so the parser in case 11 fails and its catch shows
            // the error; a null message fails the same way.
            responseText = exp.getMessage();
            responseHandler.sendEmptyMessage(11);
        }

    }

    /**
     * Works like sendUpiRequest but routes the reply to case 22.
     */
    private void sendGatewayRequest(final String url) {
        try {
            System.out.println("output:....." + url.split("\\?")[0]);
                new HttpRequestTask(this, url, new ResponseCallback() {

                    @Override
                    public void onMessage(String response) {
                        responseText = response;
                        responseHandler.sendEmptyMessage(22);
                    }

                    @Override
                    public void onFinished() {
                        loadingHelper.hide();
                        Toast.makeText(Addmoney.this, "Server Error", Toast.LENGTH_SHORT).show();
                    }
                }).execute();



        } catch (Exception exp) {
            responseText = exp.getMessage();
            responseHandler.sendEmptyMessage(22);
        }

    }

    /**
     * Fetches the UPI app list. If parseUpiApps finds at least one Recharge entry, the apps are
     * shown in a dialog whose rows call payWithApp; otherwise a "No data found" toast appears.
     */
    private void showUpiAppDialog(final String url){
        try {
            System.out.println("output:....." + url.split("\\?")[0]);
            new HttpRequestTask(this, url, new ResponseCallback() {

                @Override
                public void onMessage(String response) {
                    Integer status = null;
                    // found maps to status 0, which shows the dialog; notfound maps to 1, which
                    // shows the toast.
                    String stat = parseUpiApps(response);
                    if(stat.equals("found")) {
                        status = 0;
                    } else {
                        status = 1;
                    }
                    if (status == 0) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(Addmoney.this);
                        View layout = getLayoutInflater().inflate(R.layout.confirmaddmoney, null);

                        ImageView imgClose = layout.findViewById(R.id.imgClose);
                        upiAppRecycler = layout.findViewById(R.id.card_recycler_view);
                        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1);
                        upiAppRecycler.setLayoutManager(layoutManager);
                        // A row tap passes its view and adapter position, which payWithApp uses to
                        // read the app name and pick the upiApps entry.
                        itemClickListener = (view, position) -> payWithApp(view, position);
                        UpiAdapter upiAdapter = new UpiAdapter(Addmoney.this, upiApps, itemClickListener);
                        upiAppRecycler.setAdapter(upiAdapter);

                        // Not cancelable, so the user leaves only by choosing an app or through
                        // the close icon.
                        builder.setCancelable(false);
                        builder.setView(layout);
                        imgClose.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // closing the app list reports the payment as rejected
                                loadingHelper.show(Addmoney.this, getString(R.string.app_name), false);
                                // Example: with transactionId T1 and app text X this sends
                                // T1###<extraInfo>###R###X.
                                submitGatewayAuth(transactionId + "###" + extraInfo +
                                        "###R###" + selectedApp);
                                dialog.dismiss();
                            }
                        });

                        dialog = builder.create();
                        dialog.show();
                    } else if (status == 1) {
                        Toast.makeText(Addmoney.this, "No data found", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(Addmoney.this, response, Toast.LENGTH_SHORT).show();
                    }
                    loadingHelper.hide();
                }
                @Override
                public void onFinished() {
                    loadingHelper.hide();
                    Toast.makeText(Addmoney.this, "Server Error", Toast.LENGTH_SHORT).show();
                }

            }).execute();



        } catch (Exception exp) {

            responseText = exp.getMessage();
            responseHandler.sendEmptyMessage(33);
        }

    }

    /**
     * Returns the text of the first child of the first descendant named tagName, or an empty
     * string when that element has no children. A missing tag makes item(0) null and throws
     * NullPointerException, which every caller here catches. Example: for
     * <data><status>Success</status></data> and the tag status, it returns Success.
     */
    private static String getXmlValue(String tagName, Element element) {
        NodeList nodes = element.getElementsByTagName(tagName).item(0).getChildNodes();
        Node node = nodes.item(0);
        return node != null ? node.getNodeValue() : "";
    }

    /**
     * True only when the active network is connected, connected-or-connecting and available; a
     * missing ConnectivityManager or no active network gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isConnected()
                    && info.isConnectedOrConnecting() && info.isAvailable())
                return true;
        }
        return false;
    }

    /**
     * Replaces upiApps with one entry per element-type Recharge node, filled from its Name, Image,
     * Id, App and UpiId children. It returns found whenever at least one Recharge node exists. It
     * returns notfound when there are none, or when parsing or a missing child tag throws; in that
     * case the list keeps only the entries added before the failure.
     */
    private String parseUpiApps(String response) {
        try {
            System.out.println(response);
            upiApps = new ArrayList<>();
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                InputSource is = new InputSource(new ByteArrayInputStream(response.getBytes()));
                Document doc = db.parse(is);
                doc.getDocumentElement().normalize();

                NodeList nodeList = doc.getElementsByTagName("Recharge");
                if (nodeList.getLength() > 0) {
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Node node = nodeList.item(i);
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) node;
                            UserProfile upiApp = new UserProfile();

                            String appName = getXmlValue("Name", element).toString();
                            String imageUrl = getXmlValue("Image", element).toString();
                            String id = getXmlValue("Id", element).toString();
                            String appPackage = getXmlValue("App", element).toString();
                            String upiId = getXmlValue("UpiId", element).toString();
                            upiApp.setAppName(appName);
                            upiApp.setImageUrl(imageUrl);
                            upiApp.ignoreInput(id);
                            upiApp.setAppPackage(appPackage);
                            upiApp.setUpiId(upiId);
                            upiApps.add(upiApp);
                        }
                    }
                    return "found";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "notfound";
    }

    private void payWithApp(View view, int position) {
        System.out.println("amount : " + amount + " , " + amountText.getText().toString());
        if ((amount < 100) || amountText.getText().toString().equalsIgnoreCase("0") || amountText.getText().toString().length() == 0) {
            Toast.makeText(this, "Oops. Something went wrong. Please try again later.", Toast.LENGTH_LONG).show();
            return;
        }

            TextView txtView = view.findViewById(R.id.tvName);
            // Stored before the dialog closes so the later result string names the app that was
            // used.
            this.selectedApp = txtView.getText().toString();

            dialog.cancel();
            UserProfile profile = upiApps.get(position);
            System.out.println(profile.getAppPackage());


        // The payee address is the tapped entry's UpiId, tr carries transactionId so the payment
        // can be matched, and am is the integer amount, e.g. amount 300 gives am=300.
        Uri uri = Uri.parse("upi://pay").buildUpon()
                    .appendQueryParameter("pa", profile.getUpiId())
                    .appendQueryParameter("pn", "CustomerPayment")
                    .appendQueryParameter("tn", "your-transaction-note")
                    .appendQueryParameter("tr", String.valueOf(transactionId))
                    .appendQueryParameter("am", String.valueOf(amount))
                    .build();
            Intent upiIntent = new Intent(Intent.ACTION_VIEW);
            upiIntent.setData(uri);
            // Limiting the intent to the entry's package means the chooser resolves only that app;
            // if it is not installed, resolveActivity returns null and only a toast is shown.
            upiIntent.setPackage(profile.getAppPackage());
            Intent chooser = Intent.createChooser(upiIntent, "Pay with");
            if (null != chooser.resolveActivity(getPackageManager())) {
                // Request code 0 sends the UPI app's answer to the requestCode 0 branch of
                // onActivityResult.
                startActivityForResult(chooser, 0);
            } else {
                Toast.makeText(this, "No UPI app found, please install one to continue", Toast.LENGTH_SHORT).show();
            }

    }

    /**
     * Turns the outcome of either payment route into a result string for the server. For code
     * 1011, a RESULT_OK that carries a pg_result gives transactionId###<result value>###A###app.
     * Every other RESULT_OK or RESULT_CANCELED case gives transactionId###extraInfo###R###app.
     * Other result codes for 1011 send nothing. For code 0, the UPI response extra goes on to
     * handleUpiResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1011: result of the payment gateway SDK
        if (requestCode == 1011 && resultCode == RESULT_OK) {

            if (data != null && data.getExtras() != null && data.getParcelableExtra("pg_result") != null) {
                e_2 result = data.getParcelableExtra("pg_result");
                if (result != null) {

                    Toast.makeText(this, "" + result.d(), Toast.LENGTH_SHORT).show();

                    System.out.println(requestCode + ":>>>>>>>>>>>>>.." + resultCode + ":>>>>>>>>>>>>.." + result.a());
                    submitGatewayAuth(transactionId + "###" + result.f() +
                            "###A###" + selectedApp);
                } else {
                    submitGatewayAuth(transactionId + "###" + extraInfo +
                            "###R###" + selectedApp);
                }
            } else {

                submitGatewayAuth(transactionId + "###" + extraInfo +
                        "###R###" + selectedApp);
            }

        } else if (requestCode == 1011 && resultCode == RESULT_CANCELED) {
            if (data != null && data.getExtras() != null) {

                // A cancel code of 1 with a result, or a code of 2, shows the SDK message; either
                // way the payment is reported as rejected.
                int cancelType = data.getIntExtra("pg_cancel_code", 0);
                e_2 result = data.getParcelableExtra("pg_result");
                if (cancelType == 1 && result != null) {

                    Toast.makeText(this, "" + data.getStringExtra("pg_message"), Toast.LENGTH_SHORT).show();
                } else if (cancelType == 2) {

                    Toast.makeText(this, "" + data.getStringExtra("pg_message"), Toast.LENGTH_SHORT).show();
                }
                submitGatewayAuth(transactionId + "###" + extraInfo +
                        "###R###" + selectedApp);
            } else {
                submitGatewayAuth(transactionId + "###" + extraInfo +
                        "###R###" + selectedApp);
            }
        }

        // 0: result of the UPI app chooser
        if (requestCode == 0) {
            String response = "nothing";
            ArrayList<String> dataList = new ArrayList<>();
            // Result code 11 is accepted alongside RESULT_OK; any other code, or missing data,
            // becomes the text nothing.
            if (RESULT_OK == resultCode || resultCode == 11) {
                if (data != null) {
                    response = data.getStringExtra("response");

                    dataList.add(response);
                } else {
                    dataList.add("nothing");
                }
            } else {
                dataList.add("nothing");
            }
            handleUpiResult(dataList);
        }

    }

    /**
     * Shows message in the my_dialog layout as a non-cancelable dialog that only its OK button
     * closes; it builds views, so it must run on the main thread.
     */
    private void showMessage(String message) {
        final AlertDialog alertDialog;
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView textMessage = dialogView.findViewById(R.id.tvDialogText);
        textMessage.setText(message);

        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setCancelable(false);
        builder.setView(dialogView);

        alertDialog = builder.create();
        alertDialog.show();
        buttonOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();


            }
        });
    }

    /**
     * Sends the encrypted result to the server and routes the reply to handler case 44. The submit
     * tasks call this from their own threads, and they also post 44 themselves when building the
     * URL throws.
     */
    final void sendUpdateRequest(final String url) {
        try {
            System.out.println("output:....." + url.split("\\?")[0]);
                new HttpRequestTask(this, url, new ResponseCallback() {

                    @Override
                    public void onMessage(String response) {
                        responseText = response;
                        responseHandler.sendEmptyMessage(44);
                    }

                    @Override
                    public void onFinished() {
                        loadingHelper.hide();
                        Toast.makeText(Addmoney.this, "Error", Toast.LENGTH_SHORT).show();
                    }
                }).execute();



        } catch (Exception exp) {
            responseText = exp.getMessage();
            responseHandler.sendEmptyMessage(44);
        }
    }
    /**
     * Reads the upivalues2 document first because encrypt needs the three cipher fields that
     * UpiAuthListener copies from it; only then does the submit thread start. A failed read hides
     * the loader and shows the error.
     */
    private void submitUpiAuth(final String data) {
        FirebaseFirestore.getInstance().collection("upiauth2").document("upivalues2").get()
                .addOnCompleteListener(new UpiAuthListener(this,data)).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                loadingHelper.hide();
                showMessage(e.getMessage());
            }
        });
    }
    /**
     * Gateway counterpart of submitUpiAuth: GatewayAuthListener sends data to the gateway update
     * endpoint instead.
     */
    private void submitGatewayAuth(final String data) {
        FirebaseFirestore.getInstance().collection("upiauth2").document("upivalues2").get()
                .addOnCompleteListener(new GatewayAuthListener(this,data)).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                loadingHelper.hide();
                showMessage(e.getMessage());
            }
        });
    }
    /**
     * Shared loading dialog, obtained in onCreate; it is shown before each request and hidden by
     * whichever callback ends that request.
     */
    ProgressDialogHelper loadingHelper;

    /**
     * Expects the one-element list built in onActivityResult and reports
     * transactionId###response###app, e.g. T1###nothing###X when the app returned no data. A null
     * response becomes discard. Without a network nothing is sent and the loader is hidden.
     */
    private void handleUpiResult(ArrayList<String> dataList) {

        if (Addmoney.isNetworkAvailable(this)) {
            String response = null;
            try {
                response = dataList.get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response == null) {
                response = "discard";
            }

            loadingHelper.show(this, getString(R.string.app_name),false);
            submitUpiAuth(transactionId + "###" + response +
                    "###" + selectedApp);


        } else {

            loadingHelper.hide();
            Toast.makeText(this, "Internet connection is not available. Please check and try again", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Encrypts the UTF-8 bytes of data with createCipher and returns Base64 text. Base64.DEFAULT
     * breaks long output into lines, and the callers URL-encode that text along with the rest. Any
     * failure, such as an IV of the wrong length, is rethrown unchecked so the submit tasks' catch
     * reports it.
     */
    public String encrypt(String data) {
        try {
            return bytesToString(Base64.encode(createCipher(Cipher.ENCRYPT_MODE)
                            .doFinal(toUtf8Bytes((data))),
                    Base64.DEFAULT));
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    /**
     * Parses the typed amount as an integer and multiplies it by 100 before adding it to the
     * payment request, e.g. 250 becomes 25000. A non-numeric amount throws NumberFormatException,
     * which is only printed, so no payment starts; case 22 has already hidden the loader.
     */
    public void startPaymentGateway(String amount) {
        try {
            c_2 paymentConfig = new c_2();
            paymentConfig.x(Integer.valueOf(amount) * 100 + "");
            paymentConfig.y("356");
            paymentConfig.z("Chandigarh");
            paymentConfig.A("merchant@mail.example");
            paymentConfig.C("9000000000");
            paymentConfig.D("000000");
            paymentConfig.F("Demo Merchant");
            paymentConfig.B("Test User");
            paymentConfig.H("YOUR_MERCHANT_ID");
            paymentConfig.E( "YOUR_GATEWAY_KEY");
            paymentConfig.G(System.currentTimeMillis() + "");
            paymentConfig.I("QIKPAY Transaction");
            paymentConfig.J("SALE");
            paymentConfig.w("Payment Gateway");
            paymentConfig.K(true);
            paymentConfig.v(R.color.colorPrimary);

            d_2 sdkRequest = new d_2();
            sdkRequest.c(paymentConfig);

            System.out.print("#######" + sdkRequest);
            b_2.a(this, sdkRequest);

        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Reads prefs from MyPrefs, which hold Username, Password, Balance and Balance2. Then it shows
     * both balances and attaches the quick-amount, mode, wallet and Add listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addmoney);
        setTitle("Add Money");
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        loadingHelper = ProgressDialogHelper.getInstance();
        TextView tvValidate = findViewById(R.id.tvValidate);
        mainBalanceText = findViewById(R.id.tv_main_balance);
        mainBalanceText.setText("\u20B9 " + prefs.getString("Balance", null));

        utilityBalanceText = findViewById(R.id.tv_utility_balance);
        utilityBalanceText.setText("\u20B9 " + prefs.getString("Balance2", null));

        amountText = findViewById(R.id.et_amount);
        adminText = findViewById(R.id.tvAdmintext);
        adminText.setText("to " + getString(R.string.app_name) + " admin");
        mainWalletRadio = findViewById(R.id.rbMain);
        RadioButton utilityWalletRadio = findViewById(R.id.rbDMR);
        // buttonIndex is a field, so the click listeners do not read it; they switch on the
        // clicked view's id instead.
        for (buttonIndex = 0; buttonIndex < amountButtonIds.length; buttonIndex++) {
            amountButtons[buttonIndex] = findViewById(amountButtonIds[buttonIndex]);
            amountButtons[buttonIndex].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < amountButtonIds.length; i++) {
                    }
                    // each button adds its value to the amount already entered
                    switch (v.getId()) {
                        case R.id.upi100:
                            amount = 100;
                            // Example: with the text 150, tapping this button gives 100 + 150 =
                            // 250 in both the field and the text.
                            amount = amount + Integer.parseInt(amountText.getText().toString());
                            amountText.setText(amount + "");
                            break;
                        case R.id.upi200:
                            amount = 500;
                            amount = amount + Integer.parseInt(amountText.getText().toString());
                            amountText.setText(amount + "");
                            break;
                        case R.id.upi500:
                            amount = 1000;
                            amount = amount + Integer.parseInt(amountText.getText().toString());
                            amountText.setText(amount + "");
                            break;
                    }
                }
            });

        }
        addButton = findViewById(R.id.bttnAdd);
        upiButton = findViewById(R.id.bttnUpi);
        upiButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                upiButton.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));
                upiButton.setTextColor(Color.WHITE);

                gatewayButton.setBackgroundTintList(getResources().getColorStateList(R.color.white));
                gatewayButton.setTextColor(Color.BLACK);
                // Each mode button tints itself, untints the other and sets paymentMode, which
                // decides the endpoint the Add button calls.
                paymentMode = "UPI";
            }
        });

        gatewayButton = findViewById(R.id.bttnGateway);
        gatewayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gatewayButton.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));
                gatewayButton.setTextColor(Color.WHITE);

                upiButton.setBackgroundTintList(getResources().getColorStateList(R.color.white));
                upiButton.setTextColor(Color.BLACK);
                paymentMode = "Gateway";
            }
        });
        balanceGroup = findViewById(R.id.rgBalance);
        balanceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The wallet is read from the button's label, so the layout text must be exactly
                // Main Wallet or Utility Wallet; any other label leaves balanceType unchanged.
                RadioButton rb = findViewById(checkedId);
                if (rb.getText().equals("Main Wallet")) {
                    balanceType = "Main";
                } else if (rb.getText().equals("Utility Wallet")) {
                    balanceType = "Utility";
                }
            }
        });
        // Fetches the whole upiauth2 collection only to print its documents; a failure shows the
        // error dialog.
        FirebaseFirestore.getInstance()
                .collection("upiauth2")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                System.out.println(document.getData());
                            }
                        } else {
                            System.out.println("1Error getting documents1.");
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        showMessage("" + e.getMessage());
                    }
                });

        // Checks the mode and amount on the main thread, then builds the request URL on a worker
        // thread. Both routes call updatepayment.aspx with the same parameters except mode, and
        // they send the amount exactly as typed.
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("amount : " + amount + " , " + amountText.getText().toString());
                if (paymentMode.equalsIgnoreCase("")) {
                    showMessage("Please select UPI / Gateway");
                    return;
                } else if (amountText.getText().toString().equalsIgnoreCase("0") && amount == 0) {
                    showMessage("Select amount");
                    return;
                }

                // The loader shown here stays up until handler case 11 or 22 hides it.
                loadingHelper.show(Addmoney.this, getString(R.string.app_name), false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            if (paymentMode.equalsIgnoreCase("UPI")) {
                                System.out.println("UPI");
                                sendUpiRequest(ApiConfig.baseUrl + "updatepayment.aspx?UserName=" +
                                        URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" +
                                        URLEncoder.encode(prefs.getString("Password", null), "UTF-8") +
                                        "&bankid=0&mode=UPI&balancetype=" + balanceType + "&android=1&amount=" + amountText.getText().toString() + "&message=");
                            } else if (paymentMode.equalsIgnoreCase("Gateway")) {
                                sendGatewayRequest(ApiConfig.baseUrl + "updatepayment.aspx?UserName=" +
                                        URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" +
                                        URLEncoder.encode(prefs.getString("Password", null), "UTF-8") +
                                        "&bankid=0&mode=Gateway&balancetype=" + balanceType + "&android=1&amount=" + amountText.getText().toString() + "&message=");
                                System.out.println("Gateway");
                            } else {
                                System.out.println("error");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
    }


    /**
     * Returns true without adding any menu items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The Up arrow closes the screen with a right-to-left transition.
        if (id == android.R.id.home) {
            finish();
            CustomIntent.customType(this, "right-to-left");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
