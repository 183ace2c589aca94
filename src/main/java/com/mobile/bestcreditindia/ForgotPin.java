/*
 * Lets a user ask for a PIN reset by mobile number. The button handler checks the field, shows the
 * shared loader and starts a thread that builds the request URL and passes it to fetchData, which
 * runs an HttpRequestTask. A reply is stored in the response field and signalled as message 0, so
 * the handler parses the XML and updates the screen; a failed request only hides the loader and
 * shows a toast. The response field carries data from the callback to the handler, so it is
 * written before the message is sent.
 */
package com.mobile.bestcreditindia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ForgotPin extends AppCompatActivity {
    /**
     * Holds the last server reply or exception text; written in fetchData and read by the handler,
     * which parses it as XML for what 0 and shows it as HTML for what 2.
     */
    String response = "";

    /**
     * Assigned from ProgressDialogHelper.getInstance() only when a non-empty number is submitted,
     * so the handler and callbacks hide the loader from that request.
     */
    ProgressDialogHelper loader;
    EditText mobileInput;
    Button loginButton;

    ProgressDialog progressDialog;

    ViewFlipper mainFlipper, secondaryFlipper;

    /**
     * Created with the no-argument constructor while the activity is built, so it is bound to that
     * thread's Looper and handleMessage runs there; replies are posted here so that parsing and UI
     * changes happen on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Expects a root with at least one data element holding status and message; for
                // example, status Success with a message gives a long toast of that message and an
                // emptied mobile field.
                case 0: {
                    loader.hide();

                    try {
                        DocumentBuilderFactory fact = DocumentBuilderFactory.newInstance();
                        DocumentBuilder builder = fact.newDocumentBuilder();
                        // The response string is turned into bytes with the platform default
                        // charset before parsing; any text that cannot be parsed throws and ends
                        // in the catch below.
                        Document doc = builder.parse(new InputSource(new ByteArrayInputStream(response.getBytes())));
                        doc.getDocumentElement().normalize();

                        NodeList dataList = doc.getElementsByTagName("data");

                        // With no data element nothing is shown, though the loader is already
                        // hidden.
                        if (dataList.getLength() > 0) {
                            Element ele = (Element) dataList.item(0);
                            String status = getElementText("status",ele);
                            String message =getElementText("message",ele);

                            // Only the exact, case-sensitive word Success counts; any other
                            // status, including success in lower case, goes to the dialog.
                            if(status.equals("Success")) {
                                Toast.makeText(ForgotPin.this, message, Toast.LENGTH_LONG).show();
                                mobileInput.setText("");
                            }
                            else {
                                showMessageDialog(message);
                            }
                        }
                    }
                    catch (Exception e) {
                        // Also catches the NullPointerException from getElementText when status or
                        // message is missing from the data element.
                        showMessageDialog(e.getMessage());
                    }

                    break;
                }



                case 1:
                case 3: {
                    progressDialog.dismiss();
                    break;
                }


                // Renders the response as HTML in a WebView inside a dialog whose OK button
                // cancels it.
                case 2: {
                    progressDialog.dismiss();
                    final WebView webView = new WebView(ForgotPin.this);
                    webView.loadData(response, "text/html", "utf-8");
                    AlertDialog dialog = new AlertDialog.Builder(ForgotPin.this).create();
                    dialog.setTitle(R.string.app_name);
                    dialog.setView(webView);
                    dialog.setIcon(R.drawable.ic_menu_gallery);
                    dialog.setButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    });

                    dialog.show();
                    break;
                }
            }
        }
    };


    /**
     * Returns the value of the first child of the first descendant named tagName, so
     * <status>Success</status> gives Success and an empty <status/> gives an empty string; a
     * missing tag makes item(0) return null, and the call throws NullPointerException, which the
     * callers catch.
     */
    private static String getElementText(String tagName, Element parent) {
        NodeList list = parent.getElementsByTagName(tagName).item(0).getChildNodes();
        if (list.item(0) != null)
            return list.item(0).getNodeValue();
        else
            return "";
    }

    /**
     * Called on the worker thread started by the button. A reply is passed to the handler as
     * message 0, while onFinished hides the loader and shows a toast itself.
     */
    private void fetchData(String url){
        try {
            HttpRequestTask httpRequestTask = new HttpRequestTask(ForgotPin.this, url, new ResponseCallback() {
                @Override
                public void onMessage(String response) {
                    ForgotPin.this.response = response;
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onFinished() {
                    loader.hide();
                    Toast.makeText(ForgotPin.this, "Server Error", Toast.LENGTH_SHORT).show();
                }
            });

            httpRequestTask.execute();
        }
        catch (Exception e) {
            response = e.getMessage();
            handler.sendEmptyMessage(0);
        }
    }



    /**
     * Inflating against the content view with attachToRoot false lets the layout's params resolve
     * without adding it to the screen; the OK listener is set after show, and clicks can only
     * arrive after that.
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
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ForgotPin.this);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_pin);

        // Plays the entry animation pair when this screen opens.
        overridePendingTransition(R.anim.right_move, R.anim.move_left);

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
        }


        setTitle("Forgot PIN");

        mobileInput = findViewById(R.id.etMobile);

        // Each flipper gets its animations before its single showNext below, so the switch from
        // the first child to the next is animated on open.
        secondaryFlipper = findViewById(R.id.view_flipper1);
        LinearLayout view22 = findViewById(R.id.ll_view21);
        mainFlipper = findViewById(R.id.view_flipper);
        LinearLayout view2 = findViewById(R.id.ll_view2);

        loginButton = findViewById(R.id.bttnLogin);

        loginButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // Only a completely empty field is rejected; a value of spaces passes and is sent
                // encoded.
                if (mobileInput.getText().toString().equals("")) {
                    mobileInput.setError("Please enter username");
                }

                else {
                    loader = ProgressDialogHelper.getInstance();
                    // The loader is shown on the UI thread before the worker starts, so the
                    // handler or onFinished has it to hide.
                    loader.show(ForgotPin.this, getString(R.string.app_name), false);

                    new Thread(new Runnable(){
                        public void run(){
                            // Uri.encode escapes the number, so 98 76 is sent as 98%2076; the
                            // android parameter is always 1.
                            String url = ApiConfig.baseUrl+"fpin.aspx?Mobile="+Uri.encode(mobileInput.getText().toString())+"&android="+1+"";
                            fetchData(url);
                        }}).start();
                }
            }
        });

        mainFlipper.setInAnimation(this, R.anim.move);
        mainFlipper.setOutAnimation(this, R.anim.move1);
        mainFlipper.showNext();

        secondaryFlipper.setInAnimation(this, R.anim.in_from_right);
        secondaryFlipper.setOutAnimation(this, R.anim.out_to_left);
        secondaryFlipper.showNext();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returns true without inflating any menu, so this screen adds no menu items.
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
