/*
 * Runs a two-step member sign-up screen. The user first checks a 10-character sponsor number
 * against the server, which reveals the rest of the form and the sponsor's name. The user then
 * submits mobile, name, email, state and gender. Registration is sent twice to the same endpoint:
 * first with an empty OTP, then, after the server answers Success, with the 6-character code typed
 * into a dialog. Each reply is XML whose data element holds status and message, read through
 * getXmlValue, and the handler's case 0 uses otpStage to tell the two registration steps apart.
 */
package com.mobile.bestcreditindia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class RegisterPrime extends AppCompatActivity {

    EditText mobileInput,sponsorInput,nameInput,emailInput;
    Button  verifyButton,registerButton;
    SharedPreferences prefs;
    ViewFlipper formFlipper, mainFlipper;
    LinearLayout formLayout;
    TextView usernameText;
    RadioGroup genderGroup;
    /**
     * Raw body of the latest registration reply. It is written in the request callback and read by
     * the handler, which parses it as XML in case 0 or shows it as HTML in case 2.
     */
    String responseBody = "";
    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    /**
     * Sent as the Gender query value. It starts as "Male" and changes only when the checked radio
     * button's text is exactly "Male" or "Female".
     */
    String gender = "Male";
    ProgressDialog progressDialog;
    Spinner stateSpinner;
    /**
     * Spinner labels, kept parallel to stateItems. Index 0 in both is the " - Select State - "
     * placeholder, so a spinner position indexes straight into stateItems.
     */
    ArrayList<String> stateNames;
    ArrayList<BankOption> stateItems;
    ArrayAdapter<String> stateAdapter;
    ImageView errorImage;
    TextView stateErrorText;
    /**
     * Id of the chosen state, or "0" while the placeholder is selected. The register button will
     * not send while it is "0".
     */
    String stateId = "0";
    /**
     * Held as a field so the handler can dismiss the OTP dialog once the second registration call
     * returns Success.
     */
    AlertDialog otpDialog;
    // 0 = registration request not yet sent, 1 = waiting for OTP verification
    int otpStage = 0;
    /**
     * Shared loading indicator from ProgressDialogHelper.getInstance(). It is shown before each
     * sponsor or registration request and dismissed when that request's reply or error arrives.
     */
    ProgressDialogHelper loader;

    /**
     * Created during activity construction with no Looper argument, so it is bound to the main
     * thread's looper. A callback posting what 0 from any thread therefore has the parsing and
     * dialogs run there. Codes 1 and 3 only dismiss progressDialog, and code 2 shows responseBody
     * as HTML.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    // The loader is dismissed before parsing, so it closes whatever the reply
                    // holds, including a reply with no data element, which shows nothing further.
                    loader.dismiss();
                    try {
                        DocumentBuilder documentBuilder =
                                DocumentBuilderFactory.newInstance().newDocumentBuilder();
                        InputSource inputSource =
                                new InputSource(new ByteArrayInputStream(responseBody.
                                        getBytes()));
                        Document document = documentBuilder.parse(inputSource);
                        document.getDocumentElement().normalize();

                        NodeList nodeList = document.getElementsByTagName("data");
                        if (nodeList.getLength() > 0) {
                            Element element = (Element) nodeList.item(0);
                            String status = getXmlValue("status", element);
                            String message = getXmlValue("message", element);

                            // At otpStage 0, Success means the first call with an empty OTP was
                            // accepted, so the stage moves to 1 and the OTP dialog opens. At stage
                            // 1 it means the OTP was accepted, so the dialog closes, the stage
                            // resets and the success dialog ends the screen.
                            if(status.equalsIgnoreCase("Success")){
                                if (otpStage==0){
                                    otpStage = 1;
                                    showOtpDialog();
                                }else {
                                    otpDialog.dismiss();
                                    otpStage = 0;
                                    showSuccessDialog(message);
                                }

                            }else {
                                // A non-Success status shows the server's message and leaves
                                // otpStage unchanged, so a rejected OTP keeps the dialog open for
                                // another try.
                                showMessageDialog(message);
                            }
                        }


                    } catch (Exception e) {
                        // Parse errors end up here, and so does the NullPointerException from
                        // getXmlValue when status or message is absent; the exception text is
                        // shown in the message dialog.
                        showMessageDialog(e.getMessage());
                    }

                    break;
                case 1:
                    progressDialog.dismiss();
                    break;
                case 2:
                    progressDialog.dismiss();

                    // Shows responseBody as an HTML page inside a WebView dialog with one OK
                    // button that cancels it.
                    AlertDialog htmlDialog = new AlertDialog.Builder(RegisterPrime.this).create();
                    WebView webView = new WebView(RegisterPrime.this);
                    webView.loadData(responseBody, "text/html", "utf-8");
                    htmlDialog.setTitle(R.string.app_name);
                    htmlDialog.setView(webView);

                    htmlDialog.setIcon(R.drawable.ic_menu_gallery);
                    htmlDialog.setButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.cancel();
                                }


                            });
                    htmlDialog.show();
                    break;

                case 3:
                        progressDialog.dismiss();
                    break;
            }
        }

    };

    /**
     * Requests getstate.aspx under ApiConfig.baseUrl once, from onCreate. The body passed to
     * onMessage goes to populateStates, and onFinished shows an "Error" toast. Exceptions thrown
     * while building or starting the task are only printed.
     */
    private void loadStates(){

        try {
            String url = ApiConfig.baseUrl + "getstate.aspx";
            System.out.println(""+url);
            HttpRequestTask requestTask = new HttpRequestTask(
                    RegisterPrime.this,  url,new ResponseCallback() {
                @Override
                public void onMessage(String message) {
                    populateStates(message);
                }

                @Override
                public void onFinished() {
                    Toast.makeText(RegisterPrime.this, "Error", Toast.LENGTH_SHORT).show();

                }
            });
            requestTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the value of the first child of the first descendant tagged key, or "" when that tag
     * has no children. For example, key "status" over <data><status>Success</status></data> gives
     * "Success", and <name/> gives "". With no key tag, item(0) is null and the next line throws
     * NullPointerException, which every caller here catches.
     */
    private static String getXmlValue(String key, Element element) {
        String value = "";
        NodeList elementsByTagName = element.getElementsByTagName(key);
        // Only the first child is read, so text broken up by an inner element returns just its
        // first piece.
        elementsByTagName = elementsByTagName.item(0).getChildNodes();
        // The value of the item
        if (elementsByTagName.item(0) != null)
            value = elementsByTagName.item(0).getNodeValue();

        return value;
    }

    /**
     * Looks up the sponsor through getcustname.aspx, with the number appended unencoded as
     * UserName; the verify button has already checked it is 10 characters. Both callbacks dismiss
     * the loader the verify button showed, either after handling the reply or after the "Error"
     * toast.
     */
    private void fetchCustomerName(final String userName){

        try {
            String url = ApiConfig.baseUrl + "getcustname.aspx?UserName="+userName;
            System.out.println("OUTPUT:..............."+""+url);
            HttpRequestTask requestTask = new HttpRequestTask(
                    RegisterPrime.this,  url,new ResponseCallback() {
                @Override
                public void onMessage(String message) {
                    handleSponsorResponse(message);
                    loader.dismiss();
                }

                @Override
                public void onFinished() {
                    Toast.makeText(RegisterPrime.this, "Error", Toast.LENGTH_SHORT).show();
                    loader.dismiss();
                }
            });
            requestTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the registration request for a URL built by the register button or the OTP dialog.
     * The reply is stored in responseBody and handed over as handler message 0 instead of being
     * handled here, so otpStage and the dialogs change on the handler's thread. onFinished shows
     * an "Error" toast and dismisses the loader.
     */
    private void sendRegistration(final String url){
        System.out.println(url);

            try {

                HttpRequestTask requestTask = new HttpRequestTask(
                        RegisterPrime.this, url, new ResponseCallback() {
                    @Override
                    public void onMessage(String message) {
                        responseBody = message;
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onFinished() {
                        Toast.makeText(RegisterPrime.this, "Error", Toast.LENGTH_SHORT).show();
                        loader.dismiss();
                    }
                });
                requestTask.execute();
            } catch (Exception e) {
                // If creating or starting the task throws, its message takes the place of a reply
                // and goes through the same handler path a reply would.
                responseBody = e.getMessage();
                handler.sendEmptyMessage(0);
            }


    }



    /**
     * Parses the getcustname.aspx reply. On Success it reveals formLayout, hides the verify button
     * and the sponsor field so the checked number can no longer be edited, and shows the returned
     * name. Any other status shows "Invalid Sponsor Mobile Number" and keeps the form hidden.
     * Parse errors and missing tags are only printed, leaving the screen as it was.
     */
    private void handleSponsorResponse( String resultStr) {
        try {
            System.out.println(resultStr);
            try {
                DocumentBuilder documentBuilder =
                        DocumentBuilderFactory.newInstance().newDocumentBuilder();
                InputSource inputSource =
                        new InputSource(new ByteArrayInputStream(resultStr.
                                getBytes()));
                Document document = documentBuilder.parse(inputSource);
                document.getDocumentElement().normalize();

                NodeList nodeList = document.getElementsByTagName("data");
                if (nodeList.getLength() > 0) {
                    Element element = (Element) nodeList.item(0);
                    String  sponsorStatus = getXmlValue("status", element);
                    getXmlValue("message", element);
                    if(sponsorStatus.equalsIgnoreCase("Success")){
                        formLayout.setVisibility(View.VISIBLE);
                       verifyButton.setVisibility(View.GONE);
                       sponsorInput.setVisibility(View.GONE);
                        String name = getXmlValue("name", element);
                        usernameText.setText(""+name);

                    }else{
                        showMessageDialog("Invalid Sponsor Mobile Number");
                        formLayout.setVisibility(View.GONE);
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }



        }
        catch (Exception s){
            s.printStackTrace();
        }

    }
    /**
     * Rebuilds both state lists from scratch, placeholder first, then one entry per Recharge
     * element with its name and id. For a reply with two Recharge entries the lists hold three
     * items, and spinner positions 1 and 2 map to those states. The adapter is set only when at
     * least one Recharge element exists; otherwise a "No state found" toast appears and the
     * spinner is left untouched.
     */
    private void populateStates(String resultStr) {
        try {
            System.out.println(resultStr);
            stateItems = new ArrayList<BankOption>();
            stateNames = new ArrayList<String>();
            BankOption placeholder = new BankOption();
            placeholder.setLabel(" - Select State - ");
            // The placeholder's id "0" is the same value stateId uses for no selection.
            placeholder.setId("0");
            stateItems.add(placeholder);
            stateNames.add(" - Select State - ");
            try {
                DocumentBuilder documentBuilder =
                        DocumentBuilderFactory.newInstance().newDocumentBuilder();
                InputSource inputSource =
                        new InputSource(new ByteArrayInputStream(resultStr.
                                getBytes()));
                Document document = documentBuilder.parse(inputSource);
                document.getDocumentElement().normalize();

                NodeList nodeList = document.getElementsByTagName("Recharge");
                if (nodeList.getLength() > 0) {
                    for (int x = 0, size =
                         nodeList.getLength(); x < size; x += 1) {
                        Node nodeListItem = nodeList.item(x);
                        if (nodeListItem.getNodeType() == Node.ELEMENT_NODE) {
                            Element e = (Element)nodeListItem;
                            BankOption stateItem = new BankOption();
                            String stateName = getXmlValue("name", e);
                            String stateCode = getXmlValue("id", e);
                            stateItem.setLabel(stateName);
                            stateItem.setId(stateCode);
                            stateItems.add(stateItem);
                            stateNames.add(stateName);
                        }
                    }

                    // The closed spinner uses the platform simple_spinner_item layout, and the
                    // open dropdown uses the app's simple_dialog layout.
                    stateAdapter =
                            new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, stateNames);
                    stateAdapter.setDropDownViewResource(R.layout.simple_dialog);
                    stateSpinner.setAdapter(stateAdapter);
                }else {
                    Toast.makeText(getApplicationContext(), "No state found", Toast.LENGTH_LONG).show();

                }


            } catch (Exception e) {
                e.printStackTrace();
            }



        }
        catch (Exception s){
            s.printStackTrace();
        }

    }
    /**
     * Shows text in the app's my_dialog layout, with an OK button that only dismisses. It is used
     * for server messages, parse errors and a failed sponsor check.
     */
    private void showMessageDialog(String text){

        // Inflating against the content view with attachToRoot false applies the layout's root
        // parameters while leaving the view free for the dialog.
        ViewGroup viewGroup = findViewById(android.R.id.content);

        //then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView textView = dialogView.findViewById(R.id.tvDialogText);
        textView.setText(text);


        //Now we need an AlertDialog.Builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        //setting the view of the builder to our custom view that we already inflated
        builder.setView(dialogView);

        //finally creating the alert dialog and displaying it
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        buttonOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Same dialog as showMessageDialog, but OK also finishes the activity, since it appears only
     * after the OTP step succeeds.
     */
    private void showSuccessDialog(String text){

        ViewGroup viewGroup = findViewById(android.R.id.content);

        //then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView textView = dialogView.findViewById(R.id.tvDialogText);
        textView.setText(text);


        //Now we need an AlertDialog.Builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        //setting the view of the builder to our custom view that we already inflated
        builder.setView(dialogView);

        //finally creating the alert dialog and displaying it
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        buttonOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alertDialog.dismiss();
                RegisterPrime.this.finish();
            }
        });

    }
    /**
     * Builds the OTP dialog, stored in otpDialog, telling the user the code went to the entered
     * email or mobile in bold. Verify needs exactly 6 characters, shows the loader and resends the
     * registration URL with the OTP appended. Cancel resets otpStage to 0, so the next register
     * tap starts over with an empty OTP.
     */
    private void showOtpDialog(){
        ViewGroup viewGroup = findViewById(android.R.id.content);

        //then we will inflate the custom alert dialog xml that we created
        Rect visibleFrame = new Rect();
        View otpView;
        RegisterPrime.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        otpView =
                LayoutInflater.from(RegisterPrime.this).inflate(R.layout.dialog_header_otp,
                        viewGroup, false);
        TextInputEditText otpInput = otpView.findViewById(R.id.otp);
        TextView messageText = otpView.findViewById(R.id.tv_text);
        String text = "OTP has been sent to you on your <b>"+ emailInput.getText().toString() + "</b> or <b>" +mobileInput.getText().toString()+"</b>. Please enter it below" ;
        messageText.setText(Html.fromHtml(text));
        Button cancel = otpView.findViewById(R.id.cancel);
        Button verify = otpView.findViewById(R.id.verify);
        otpInput.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(RegisterPrime.this, R.style.NewDialog);
        // Not cancelable, so back presses and outside taps leave it open. Only the cancel button
        // or a Success reply in the handler closes it.
        builder.setCancelable(false);
        builder.setView(otpView);
           otpDialog = builder.create();
        otpDialog.show();


        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Length is the only check; the characters themselves are not examined.
                if (otpInput.getText().toString().length() != 6) {
                    otpInput.requestFocus();
                    otpInput.setError("Enter Valid OTP");
                    return;
                }
                loader.show(RegisterPrime.this, getString(R.string.app_name), false);

                String otp = otpInput.getText().toString();
                String url;
                try {
                    // Same query as the register button, with the typed OTP at the end. Only Name
                    // and Email are URL-encoded, so "Ravi Kumar" is sent as "Ravi+Kumar", while
                    // Mobile, Sponsor, StateId and Gender go in as typed or stored.
                    url = ApiConfig.baseUrl + "mlmregister.aspx?Mobile=" + mobileInput.getText().toString()+
                       "&Sponsor="+sponsorInput.getText().toString()+"&Name="+ URLEncoder.encode(nameInput.getText().toString().trim(), "UTF-8")+
                            "&Email="+URLEncoder.encode(emailInput.getText().toString().trim(), "UTF-8")+
                                    "&StateId="+stateId+
                            "&Gender="+gender+"&OTP="+otp;
                    sendRegistration(url);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                }
            });

cancel.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        // Resetting the stage is needed here. Without it, the Success reply to a fresh register
        // tap would be read as OTP acceptance and would show the success dialog.
        otpStage = 0;
        otpDialog.dismiss();
    }
});


    }
    /**
     * Binds views, starts the state request and wires the sponsor check, gender choice and
     * register validation, then slides both flippers to their next child.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.register_prime);
        // Sets the enter and exit animations for this screen's opening transition.
        overridePendingTransition(R.anim.right_move, R.anim.move_left);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle("Member Registration");
        // The "refer" value from MyPrefs pre-fills the sponsor field further down.
        prefs = getSharedPreferences(
                "MyPrefs", MODE_PRIVATE);

        registerButton = findViewById(R.id.bttnRegister);
        formLayout = findViewById(R.id.ll_form);
        verifyButton = findViewById(R.id.bttnVerify);
        usernameText = findViewById(R.id.tv_username);

        mobileInput = findViewById(R.id.etMobile);
        sponsorInput = findViewById(R.id.etMobileSponsor);
        nameInput =  findViewById(R.id.etName);
        emailInput = findViewById(R.id.etEmail);
        formFlipper = findViewById(R.id.view_flipper1);

        LinearLayout form = findViewById(R.id.ll_view21);
        mainFlipper = findViewById(R.id.view_flipper);
        LinearLayout mainForm = findViewById(R.id.ll_view2);

         stateSpinner = findViewById(R.id.spState);
        errorImage = findViewById(R.id.imgErrow);
        stateErrorText = findViewById(R.id.stateError);
        loader = ProgressDialogHelper.getInstance();
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // The placeholder is detected by its label. Any other position indexes stateItems
                // directly, which works because stateNames and stateItems were filled in the same
                // order. Choosing a state also hides the state error the register button may have
                // shown.
                if (!adapterView.getItemAtPosition(position).toString().equalsIgnoreCase(" - Select State - ")) {
                    System.out.println("state: " + adapterView.getItemAtPosition(position).toString());
                    stateId = stateItems.get(position).getId();
                    stateErrorText.setVisibility(View.GONE);
                    System.out.println(stateId);
                } else {
                    stateId = "0";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        errorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the error icon opens the spinner's dropdown so a state can be picked.
                stateSpinner.performClick();
            }
        });

        loadStates();
sponsorInput.addTextChangedListener(new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
});
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The sponsor number must be exactly 10 characters before the lookup. The loader
                // shown next is dismissed by fetchCustomerName's callbacks.
                if (sponsorInput.getText().toString().length() != 10) {
                    sponsorInput.requestFocus();
                    sponsorInput.setError("Enter Valid Number");
                    return;
                }
                loader.show(RegisterPrime.this, getString(R.string.app_name), false);

                fetchCustomerName(sponsorInput.getText().toString());


            }
        });

        RadioButton male = findViewById(R.id.rbMale);
        RadioButton female = findViewById(R.id.rbFemale);


        genderGroup = findViewById(R.id.rgGender);

        // Any stored value other than "nodata", in any letter case, is copied into the sponsor
        // field. A missing key gives null, which also passes this check and leaves the field
        // empty, because setText treats null as empty text.
        if (! "nodata".equalsIgnoreCase(prefs.getString(
                "refer", null))) {
            sponsorInput.setText(
                    prefs.getString("refer", null));
        }
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // i is the checked button's id, so findViewById returns that RadioButton, and only
                // the labels "Male" and "Female" change gender.
                RadioButton rb = findViewById(i);
                if (rb.getText().equals("Male")) {
                    gender = rb.getText().toString();
                } else if (rb.getText().equals("Female")) {
                    gender = rb.getText().toString();
                }
            }

        });

        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Checks run in order and stop at the first failure, marking only that field:
                // sponsor present and 10 characters, mobile present and 10 characters, name
                // present, email present, trimmed email matching emailPattern, then a chosen
                // state.
                if(sponsorInput.getText().toString().isEmpty()){
                    sponsorInput.setError("Please enter sponsor mobile number");
                }else if(sponsorInput.getText().toString().length() != 10){
                    sponsorInput.setError("Please enter valid mobile number");
                }else if(mobileInput.getText().toString().isEmpty()){
                    mobileInput.setError("Please enter your mobile number");
                }else if(mobileInput.getText().toString().length() != 10){
                    mobileInput.setError("Please enter valid mobile number");
                }else if(nameInput.getText().toString().isEmpty()){
                    nameInput.setError("Please enter name");
                }
                else if(emailInput.getText().toString().isEmpty()){
                    emailInput.setError("Please enter email address");
                }
                //Email validation
                else if(emailInput.getText().toString().trim()
                        .matches(emailPattern)){

                    // While the placeholder is still chosen, only the state error text is shown
                    // and nothing is sent.
                    if(stateId.equalsIgnoreCase("0")){
                        stateErrorText.setVisibility(View.VISIBLE);
                    }else {
                        loader.show(RegisterPrime.this, getString(R.string.app_name), false);
                     // The first registration call goes out from a new thread with an empty OTP
                     // value. Its reply reaches the handler, which opens the OTP dialog on
                     // Success.
                     Thread thread =    new Thread(new Runnable() {
                            @Override
                            public void run() {

                                String url;
                                try {
                                    url = ApiConfig.baseUrl + "mlmregister.aspx?Mobile=" + mobileInput.getText().toString() +
                                            "&Sponsor=" + sponsorInput.getText().toString() + "&Name=" + URLEncoder.encode(nameInput.getText().toString().trim(), "UTF-8") +
                                            "&Email=" + URLEncoder.encode(emailInput.getText().toString().trim(), "UTF-8") +
                                            "&StateId=" + stateId +
                                            "&Gender=" + gender + "&OTP=";
                                    sendRegistration(url);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

thread.start();
                    }


                }
                else {
                    emailInput.setError("Invalid email address");
                }
            }



        });

        // The animations are set before showNext so that advancing each flipper to its second
        // child uses them.
        mainFlipper.setInAnimation(this, R.anim.move);
        mainFlipper.setOutAnimation(this, R.anim.move1);
        mainFlipper.showNext();
        formFlipper.setInAnimation(this, R.anim.in_from_right);
        formFlipper.setOutAnimation(this, R.anim.out_to_left);
        formFlipper.showNext();
    }



    /**
     * Returns true without inflating any menu, so the action bar shows no menu items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action bar's up arrow, enabled in onCreate, closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
