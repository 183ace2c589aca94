/*
 * Sends a new bank name to the server and shows the XML reply in a dialog. The add button rejects
 * an empty name, shows a shared progress dialog and starts a thread. That thread builds the URL
 * from the stored user name, password and bank name and calls sendRequest. Every outcome is stored
 * in responseBody and signalled as message 0 to responseHandler, which dismisses the progress
 * dialog, parses the body and shows its message. responseBody is the only channel between the
 * request and the handler, so each path sets it before sendEmptyMessage.
 */
package com.mobile.bestcreditindia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AddBank extends AppCompatActivity {
    EditText bankNameInput;
    Button addButton;
    SharedPreferences prefs;
    /**
     * Holds either the server reply or an exception message until responseHandler reads it.
     */
    String responseBody="";
    ProgressDialogHelper progressHelper;
    ProgressDialog progressDialog;

    /**
     * Returns the text of the first child of the first element named tag, or "" when that element
     * is empty; for <status>Success</status> it returns "Success". A missing tag makes item(0)
     * null and throws, and the handler's catch shows the exception message.
     */
    private static String getXmlValue(String tag,Element element){
        NodeList nodes=element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node=nodes.item(0);
        if (node!=null)return node.getNodeValue();
        return "";
    }


    private void sendRequest(String url){
        try{

            // Log only the endpoint, the query carries the credentials
            System.out.println("OUTPUT:........."+url.split("\\?")[0]);
            new HttpRequestTask(this,url,new ResponseCallback() {
                @Override
                public void onMessage(String response) {

                    responseBody=response;
                    // The reply is not parsed here; it goes to the handler as message 0, so
                    // parsing and dialogs happen on the handler's thread.
                    responseHandler.sendEmptyMessage(0);
                }
                @Override
                public void onFinished() {
                    // This path dismisses the helper and shows a dialog directly, without going
                    // through the handler.
                    progressHelper.dismiss();
                    showMessage("Server Error");
                }
            }).execute();

        }catch(Exception e){

            // Failures to start the request take the reply route, so the handler tries to parse
            // the exception text as XML and shows the parser's error.
            responseBody=e.getMessage();
            responseHandler.sendEmptyMessage(0);
        }
    }

    private void showMessage(String body){
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(body);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread creating the activity,
     * normally the main thread. That is what lets the background thread hand results to UI code.
     */
    Handler responseHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 1:
                case 3:progressDialog.dismiss();
                    break;
                case 2:progressDialog.dismiss();
                    // Case 2 shows responseBody as HTML in a WebView inside an alert instead of
                    // parsing it.
                    WebView wv = new WebView(AddBank.this);
                    wv.loadData(responseBody, "text/html", "utf-8");

                    AlertDialog alert = new AlertDialog.Builder(AddBank.this).create();

                    alert.setTitle(R.string.app_name);

                    alert.setView(wv);
                    alert.setIcon(R.drawable.ic_menu_gallery);
                    alert.setButton( "OK",

                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int which)
                                { dialog.cancel();
                                }
                            });
                    alert.show();
                    break;
                case 0:progressHelper.dismiss();
                    try{

                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        // Do not resolve entities from the server response
                        factory.setExpandEntityReferences(false);
                        DocumentBuilder builder = factory.newDocumentBuilder();
                        Document document = builder.parse(new InputSource(new ByteArrayInputStream(responseBody.getBytes())));
                        document.getDocumentElement().normalize();

                        // Only the first <data> element is read; a reply without one just closes
                        // the progress dialog.
                        NodeList datas = document.getElementsByTagName("data");
                        if (datas.getLength() > 0){

                            String status,message;
                            Element data = (Element)datas.item(0);
                            status = getXmlValue("status",data);
                            message = getXmlValue("message",data);

                            // The comparison is exact and case-sensitive, and only "Success"
                            // clears the field; both branches show the server's message.
                            if (status.equals("Success")){
                                bankNameInput.setText("");
                                showMessage(message);
                            }else{
                                showMessage(message);
                            }
                        }
                    }catch (Exception e){
                        showMessage(e.getMessage());
                    }
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addbank);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Add bank");
        bankNameInput= findViewById(R.id.etBankName);
        addButton = findViewById(R.id.bttnAdd);
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is not trimmed, so a name of only spaces passes this check.
                if (bankNameInput.getText().toString().equals("")){
                    bankNameInput.setError("Please enter Bank name");
                }else{
                    SharedPreferences.Editor ed = prefs.edit();
                    progressHelper = ProgressDialogHelper.getInstance();
                    // Shown before the thread starts, so message 0 and onFinished always have a
                    // dialog to dismiss.
                    progressHelper.show(AddBank.this, getString(R.string.app_name), false);
                    new Thread(new Runnable() {
                        public void run() {

                            try {
                                // The bank name is read from the EditText on the background
                                // thread, and each value is URL-encoded as UTF-8.
                                final String url = ApiConfig.baseUrl+"addbank.aspx?UserName="+ URLEncoder.encode(prefs.getString("Username", null), "UTF-8")+
                                        "&Password="+URLEncoder.encode(prefs.getString("Password", null), "UTF-8")+
                                        "&Bank="+URLEncoder.encode(bankNameInput.getText().toString(), "UTF-8");
                                sendRequest(url);
                            }catch (Exception e){
                                e.printStackTrace();
                                responseBody=e.getMessage();
                                responseHandler.sendEmptyMessage(0);
                            }
                        }
                    }).start();
                }
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate finishes the activity.
            case android.R.id.home:
                // Back button
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
