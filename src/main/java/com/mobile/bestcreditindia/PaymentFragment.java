/*
 * Lets the user file a payment record: pick a payment mode and one of their banks, build an amount
 * with quick-add buttons, enter a reference and remarks, and submit. onCreateView wires the
 * widgets and calls loadBanks, whose reply showBanks turns into spinner entries kept index-aligned
 * with bankOptions. On submit, a worker thread builds the request URL and calls submitPayment.
 * That stores the reply in the response field and signals responseHandler, which parses it, shows
 * the server message and resets the form on success. Credentials come from the MyPrefs shared
 * preferences on every request.
 */
package com.mobile.bestcreditindia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class PaymentFragment extends Fragment {

    Spinner spPaymentMode,spBank;
    Button bttnAdd;
    EditText etReference,etRemarks;
    TextView amountText;
    RadioButton rbMain;
    ImageView bankArrow, paymentModeArrow;
    LinearLayout bankSection;
    SharedPreferences prefs;
    /**
     * Current selections: bankId is taken from bankOptions at the chosen spinner position, and
     * paymentMode is the chosen label text. Both start empty.
     */
    String bankId="",paymentMode="";
    private ProgressBar progressBar;
    ArrayList<String> bankNames;
    ArrayList<BankOption> bankOptions;
    /**
     * Each id is matched in the quick-amount listener, and this order also fixes the order of
     * quickAmountButtons.
     */
    int[] quickAmountIds = new int[]{
            R.id.upi100,
            R.id.upi200,
            R.id.upi500

    };
    Button[] quickAmountButtons = new Button[quickAmountIds.length];
    /**
     * amount is the running total the quick buttons compute; quickIndex only counts the setup
     * loop.
     */
    int amount = 0, quickIndex;

    /**
     * Created and shown on submit, and dismissed either by responseHandler or by the onFinished
     * path of submitPayment.
     */
    ProgressDialogHelper loader;
    /**
     * Last reply text, written by the submitPayment callback just before message 0 is sent and
     * read by responseHandler.
     */
    String response = "";
    View rootView;
    // Handles the server reply to a payment submission
    Handler responseHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only message 0 is acted on; it means response holds a new reply. Example: a data
            // element with status Success and some message makes the dialog show that message and
            // clears the form.
            if (msg.what== 0) {
                loader.dismiss();
                // Anything thrown while parsing, including a missing status or message tag, lands
                // in the catch, and its message is shown in the dialog.
                try {
                    System.out.println("OUTPUT:........" + response);
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    InputSource is = new InputSource(new ByteArrayInputStream(response.getBytes()));
                    Document doc = db.parse(is);
                    doc.getDocumentElement().normalize();
                    // Only the first data element is read; if there is none, no dialog appears and
                    // the loader has simply been dismissed.
                    NodeList nodeList = doc.getElementsByTagName("data");
                    if (nodeList.getLength() > 0) {
                        Element root = (Element)nodeList.item(0);
                        String status = getXmlValue("status",root);
                        String message = getXmlValue("message",root );
                        // The comparison is case-sensitive, so only exactly Success resets the
                        // form; any other status just shows the message.
                        if (status.equals("Success")) {
                            showMessage(message);
                            etRemarks.setText("");
                            etReference.setText("");
                            rbMain.setChecked(true);
                            spPaymentMode.setSelection(0);
                            spBank.setSelection(0);
                            // Setting the field to 0 and the text to "0" keeps the quick buttons
                            // parsing a valid number and makes the amount check at submit block
                            // until a new amount is picked.
                            amount = 0;
                            amountText.setText(""+amount);
                        } else {
                            showMessage(message);
                        }
                    }
                } catch (Exception e) {
                    showMessage(e.getMessage());
                }
            }
        }
    };


    /**
     * Returns the text of the first child of the first descendant element named tag, or an empty
     * string when that element has no children. Example: for <Bank>X</Bank> it returns X, and for
     * <Bank/> it returns an empty string. If no such element exists, item(0) is null and the call
     * throws, which every caller catches.
     */
    private static String getXmlValue(String tag,Element element){
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        if(node==null)
            return "";
        else
            return node.getNodeValue();
    }

    /**
     * Requests the user's bank list with the stored credentials and passes the reply to showBanks.
     * The progress bar is looked up here, shown after the request starts and hidden once the reply
     * has been handled; failures while building the URL are only printed.
     */
    private void loadBanks(){
        try {
            String url = ApiConfig.baseUrl + "getbanks.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null),"UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null),"UTF-8");
            progressBar = rootView.findViewById(R.id.progressBar);
            new HttpRequestTask(getActivity(), url, new ResponseCallback() {
                @Override
                public void onMessage(String response) {
                    showBanks(response);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFinished() {
                }
            }).execute();
            progressBar.setVisibility(View.VISIBLE);

        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Runs the payment request. The reply is not parsed here; it is copied into the response field
     * and handed to responseHandler as message 0, so parsing and dialogs happen on the handler's
     * thread. The onFinished path dismisses the loader and shows a Server Error toast instead.
     */
    private void submitPayment(String url){
        try {
            new HttpRequestTask(getActivity(), url, new ResponseCallback() {
                @Override
                public void onMessage(String response) {
                    PaymentFragment.this.response = response;
                    responseHandler.sendEmptyMessage(0);
                }

                @Override
                public void onFinished() {
                    loader.dismiss();
                    Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        }catch(Exception e){
            // A failure to start the request goes through the same handler, so the error is
            // reported by the same dialog path as a reply.
            response = e.getMessage();
            responseHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Rebuilds bankOptions and bankNames from a reply whose records are Recharge elements holding
     * Bank, AccountNo and Id. Both lists start with the same placeholder at index 0 (id "0") and
     * grow in step, so spinner position i maps to bankOptions.get(i), and the submit check rejects
     * position 0.
     */
    private void showBanks(String response){
        try {
            System.out.println(response);
            bankOptions = new ArrayList<>();
            bankNames = new ArrayList<>();
            BankOption bankOption = new BankOption();
            bankOption.setLabel(" - Select Bank - ");
            bankOption.setId("0");
            bankOptions.add(bankOption);
            bankNames.add(" - Select Bank - ");
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                InputSource is = new InputSource(new ByteArrayInputStream(response.getBytes()));
                Document doc = db.parse(is);
                doc.getDocumentElement().normalize();
                NodeList nodeList = doc.getElementsByTagName("Recharge");
                if (nodeList.getLength() > 0) {
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Node currentNode = nodeList.item(i);
                        if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
                            Element currentElement = (Element) currentNode;
                            bankOption = new BankOption();
                            String bank = getXmlValue("Bank", currentElement);
                            String accountNo = getXmlValue("AccountNo", currentElement);
                            String bankId = getXmlValue("Id", currentElement);
                            // Example: Bank X with AccountNo 123 gives the label and spinner text
                            // "X 123", and its Id becomes the bankId sent when that row is chosen.
                            bankOption.setLabel(bank + " " + accountNo);
                            bankOption.setId(bankId);
                            bankOptions.add(bankOption);
                            bankNames.add(bank + " " + accountNo);
                        }
                    }
                    // The section is shown and the adapter attached only when at least one record
                    // exists; with none, a toast appears and the spinner is left unchanged.
                    bankSection.setVisibility(View.VISIBLE);
                    ArrayAdapter bankAdapter
                            = new ArrayAdapter(
                            getActivity(),
                            android.R.layout.simple_spinner_item,
                            bankNames);
                    bankAdapter.setDropDownViewResource(
                            R.layout.simple_dialog);
                    spBank.setAdapter(bankAdapter);
                }else{
                    Toast.makeText(getActivity(), "No bank found", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // A missing tag in any record stops parsing here. The records already added stay
                // in the lists, but no adapter is set, so the spinner shows none of them.
                e.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows message in a dialog built from my_dialog, whose OK button closes it. The view is
     * inflated with attachToRoot false so the dialog, not the fragment layout, becomes its parent.
     */
    private void showMessage(String message){
        ViewGroup viewGroup = rootView.findViewById(android.R.id.content);

        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(message);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        buttonOk.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_one, container, false);
        // prefs and all the views must be set here before loadBanks and the listeners run, since
        // they all read these fields.
        prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        spPaymentMode = rootView.findViewById(R.id.spPaymentMode);
        paymentModeArrow = rootView.findViewById(R.id.imgErrow);
        spBank = rootView.findViewById(R.id.spBanks);
        etRemarks = rootView.findViewById(R.id.etRemarks);
        bankArrow = rootView.findViewById(R.id.imgpack);
        bankSection = rootView.findViewById(R.id.lin);
        etReference = rootView.findViewById(R.id.etReference);
        rbMain = rootView.findViewById(R.id.rbMain);
        RadioButton rbDmr = rootView.findViewById(R.id.rbDMR);
        amountText = rootView.findViewById(R.id.et_amount);
        bttnAdd = rootView.findViewById(R.id.bttnAdd);
        // Index 0 is a placeholder: the submit check treats position 0 as no mode chosen, and the
        // chosen label text itself is what gets sent as mode.
        String[] paymentModes
                = { " - Select PaymentMode - ",
                "Cash",
                "IMPS",
                "NEFT",
                "Online",
                "RTGS"
        };

        ArrayAdapter modeAdapter
                = new ArrayAdapter(
                getActivity(),
                android.R.layout.simple_spinner_item,
                paymentModes);
        modeAdapter.setDropDownViewResource(
                R.layout.simple_dialog);
        spPaymentMode.setAdapter(modeAdapter);
        // The arrow images open their spinners by forwarding the tap as a click.
        bankArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spBank.performClick();
            }
        });
        // Maps the chosen position to its id. This relies on showBanks building bankOptions before
        // it sets the adapter, since the spinner has no items until then.
        spBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                bankId = bankOptions.get(i).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        paymentModeArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spPaymentMode.performClick();
            }
        });
        // Quick-amount buttons add a fixed sum to the amount already shown
        for (quickIndex = 0; quickIndex < quickAmountIds.length; quickIndex++) {
            // Every button gets the same listener, which tells the buttons apart by view id.
            quickAmountButtons[quickIndex] = rootView.findViewById(quickAmountIds[quickIndex]);
            quickAmountButtons[quickIndex].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    for (int i = 0; i < quickAmountIds.length; i++) {

                    }
                    // Each id adds its own fixed sum to the number currently shown: upi100 adds
                    // 200, upi200 adds 500, upi500 adds 1000. Example: with text "200", a tap on
                    // upi200 gives 500 + 200 = 700, and the text shows 700. The text must parse as
                    // an int, or parseInt throws NumberFormatException here.
                    switch (v.getId()) {

                        case R.id.upi100:
                            amount = 200;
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
        spPaymentMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id)
            {
                System.out.println("Usertype: "+parent.getItemAtPosition(position).toString());
                // Stores the label text, for example IMPS, not the position.
                paymentMode = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
        // Called after the bank spinner listener is attached, so that listener is in place before
        // showBanks sets an adapter.
        loadBanks();
        bttnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in a fixed order and stop at the first failure: mode, bank, amount,
                // reference. Position <= 0 also covers a bank spinner that never received an
                // adapter and so reports no selection.
                if(spPaymentMode.getSelectedItemPosition()==0){
                    spPaymentMode.requestFocus();
                    showMessage("Please select payment mode");
                } else if(spBank.getSelectedItemPosition()<=0){
                    spBank.requestFocus();
                    showMessage("Please select bank");
                }else if(amountText.getText().toString().equalsIgnoreCase("0") && amount == 0){
                    showMessage("Please Select Amount");
                }
                else if(etReference.getText().toString().equals("")){
                    etReference.requestFocus();
                    showMessage("Please enter reference no");
                }
                else {
                    // The loader is shown on the UI thread before the worker starts, and it stays
                    // up until responseHandler or the onFinished path dismisses it.
                    loader = ProgressDialogHelper.getInstance();
                    loader.show(getActivity(), getString(R.string.app_name), false);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Widget text is read on the worker thread. Credentials, reference
                                // and remarks are UTF-8 URL-encoded, while bankId, mode and the
                                // amount text are appended as they are. balancetype is Main when
                                // rbMain is checked, otherwise DMR.
                                String url = ApiConfig.baseUrl + "updatepayment.aspx?UserName="
                                        + URLEncoder.encode(prefs.getString("Username", null), "UTF-8")
                                        + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8")
                                        + "&bankid=" + bankId
                                        + "&mode=" + paymentMode
                                        + "&balancetype=" + (rbMain.isChecked() ? "Main" : "DMR")
                                        + "&android=1"
                                        + "&amount=" + amountText.getText().toString()
                                        + "&refno=" + URLEncoder.encode(etReference.getText().toString(), "UTF-8")
                                        + "&message=" + URLEncoder.encode(etRemarks.getText().toString(), "UTF-8");
                                submitPayment(url);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        });
        // Makes the spinner focusable so the requestFocus call in the mode check can move focus to
        // it.
        spPaymentMode.setFocusable(true);
        return rootView;
    }
}
