/*
 * Runs the gas bill payment screen. The `opcode` extra picks the form: INDANE shows a booking-type
 * spinner and a dealer-code field, HPG shows one number field plus an agency picker, and any other
 * operator needs only the number. The fetch button checks the inputs and calls `fetchBill`, whose
 * reply goes to `showBillDetails`; that fills the bill panel, stores `amount`, locks the inputs
 * and swaps the fetch button for the recharge button. The recharge button opens a confirm dialog
 * whose submit starts `submitRecharge`, and agency taps start `loadAgencies`. Both of those
 * network replies are stored in `responseText` and then handled by `handler` on message 1 or 5.
 * The agency picker writes the chosen code into `agencyCodeView`, which both request builders
 * later send as field1 for HPG.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Gas extends AppCompatActivity {
    /**
     * Rebuilt each time an agency list reply arrives, then bound to the list in the newest picker
     * dialog.
     */
    private AgencyAdapter agencyAdapter;
    private ArrayList<RechargeItem> rechargeItems;
    AlertDialog confirmDialog, resultDialog;
    EditText dealerCodeEdit, mobileEdit, gasAgencyEdit;
    LinearLayout indaneLayout, gasCodeLayout, billDetailsLayout;
    SharedPreferences prefs;
    ProgressDialogHelper loader;
    ArrayAdapter<String> spinnerAdapter;
    Spinner bookingTypeSpinner;
    ImageView logoView, gasCodeImage;
    TextView operatorView, amountView, hintView,
            agencyNameView, agencyAddressView, billNameView, lpgIdView,agencyCodeView;
    Button rechargeButton,fetchButton;
    /**
     * `responseText` is shared between the network callbacks and `handler`, so it must be set
     * before a message is posted. `amount` starts at "0.000" and is replaced by the fetched bill
     * amount. It is reset after a successful recharge, so a later confirm cannot reuse an old
     * bill.
     */
    String responseText = "", opcode = "", selectedAgencyName, amount = "0.000";
    /**
     * The first entry is a placeholder, and the spinner listener matches it by exact text, so both
     * places must change together. The other three strings are sent URL-encoded as field1 and are
     * matched again in the fetch checks.
     */
    String[] bookingTypes = new String[]{" - Select Booking Type - ", "Consumer No and Dealer Code", "LPG ID", "Mobile No"};
    /**
     * Stays "" for non-INDANE operators, where it is never read for the request. Picking the
     * placeholder again does not clear it; the hidden number field is what blocks fetching then.
     */
    String selectedBookingType = "";
    // 0: plain status reply, 1: recharge reply, 5: gas agency list
    Handler handler = new Handler() {
        // No branch reads a payload from `msg`; every branch parses the shared `responseText`, and
        // every branch that parses dismisses the loader first.
        @Override
        public void handleMessage(Message msg) {
            Document doc;
            switch (msg.what) {
                case 0:
                    loader.dismiss();
                    try {
                        System.out.println("OUTPUT:......." + responseText);
                        // The string is turned into bytes with the platform default charset and
                        // parsed as XML. A reply that is not XML throws here, and the catch shows
                        // the parser's message instead.
                        doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(responseText.getBytes())));
                        doc.getDocumentElement().normalize();
                        // Only the first `<data>` element is read. With none, nothing is shown,
                        // but the loader has already been dismissed.
                        NodeList nList = doc.getElementsByTagName("data");
                        if (nList.getLength() > 0) {
                            Element item = (Element) nList.item(0);
                            String status = getXmlValue("status", item);
                            String message = getXmlValue("message", item);
                            if (status.equals("Success")) {
                                showMessageDialog(message);
                            } else {
                                showMessageDialog(message);
                            }
                        }
                        return;
                    } catch (Exception e) {
                        showMessageDialog(e.getMessage());
                        return;
                    }
                case 1:
                    System.out.println("output: " + responseText);
                    loader.dismiss();
                    try {
                        doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(responseText.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList nList = doc.getElementsByTagName("data");
                        if (nList.getLength() > 0) {
                            Element item = (Element) nList.item(0);
                            String status = getXmlValue("status", item);
                            String message = getXmlValue("message", item);
                            String rechargestatus;
                            // `rechargestatus` is optional. `getXmlValue` throws when the tag is
                            // absent, and `status` is then used instead. For example, a reply with
                            // status "Success" and no `rechargestatus` gets the title "Success",
                            // which `showRechargeResult` matches to the success image.
                            try {
                                rechargestatus = getXmlValue("rechargestatus", item);
                            } catch (Exception e) {
                                e.printStackTrace();
                                rechargestatus = status;
                            }
                            // On success the result dialog is built before `amount` is reset, so
                            // it still shows the paid amount. The form then returns to its
                            // pre-fetch state: the inputs locked by `showBillDetails` are
                            // re-enabled, the fields are cleared, the buttons are swapped back and
                            // the bill panel is hidden.
                            if (status.equalsIgnoreCase("Success")) {
                                showRechargeResult(amount + "", rechargestatus, message);
                                mobileEdit.setEnabled(true);
                                bookingTypeSpinner.setEnabled(true);
                                gasAgencyEdit.setEnabled(true);
                                gasCodeImage.setEnabled(true);
                                mobileEdit.getText().clear();
                                dealerCodeEdit.getText().clear();
                                gasAgencyEdit.getText().clear();
                                fetchButton.setVisibility(View.VISIBLE);
                                rechargeButton.setVisibility(View.GONE);
                                billDetailsLayout.setVisibility(View.GONE);
                                if (confirmDialog != null) {
                                    confirmDialog.cancel();
                                }
                                amount = "0.000";
                            } else {
                                showRechargeResult(amount + "", rechargestatus, message);
                                return;
                            }
                        }
                        return;
                    } catch (Exception e) {
                        showMessageDialog(e.getMessage());
                        return;
                    }
                case 5:
                    loader.dismiss();
                    try {
                        System.out.println("" + responseText);
                        // A new list is built for every reply, so agencies from an earlier fetch
                        // never pile up.
                        rechargeItems = new ArrayList<>();
                        doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(responseText.getBytes())));
                        doc.getDocumentElement().normalize();
                        // Each `<Recharge>` element must carry Id, Name and Value. If any tag is
                        // missing, `getXmlValue` throws, the catch only prints the error, and no
                        // picker is shown.
                        NodeList nList = doc.getElementsByTagName("Recharge");
                        if (nList.getLength() > 0) {
                            int i = 0;
                            // The index moves forward in both branches, so the loop always ends
                            // after `getLength` steps.
                            while (i < nList.getLength()) {
                                Node node = nList.item(i);
                                if (node.getNodeType() == Node.ELEMENT_NODE) {
                                    Element element = (Element) node;
                                    String name = getXmlValue("Name", element);
                                    String value = getXmlValue("Value", element);
                                    String id = getXmlValue("Id", element);
                                    rechargeItems.add(new RechargeItem(id, name, value));
                                    i++;
                                } else {
                                    i++;
                                }
                            }
                        }
                        // The adapter wraps the new list, and `showAgencyPicker` binds it to a
                        // fresh dialog.
                        agencyAdapter = new AgencyAdapter(Gas.this, rechargeItems);
                        showAgencyPicker();
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return;
                    }
                default:
                    return;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        // This store supplies the Username and Password that every request URL sends.
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        setTitle("Gas");
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        loader = ProgressDialogHelper.getInstance();
        // `opcode` must be present, because it is used through `equalsIgnoreCase` below. `title`
        // is rendered as HTML, and `image` is a URL that Picasso loads into the logo.
        String title = getIntent().getStringExtra("title");
        String image = getIntent().getStringExtra("image");
        opcode = getIntent().getStringExtra("opcode");
        operatorView = findViewById(R.id.tvOperator);
        mobileEdit = findViewById(R.id.etMobile);
        amountView = findViewById(R.id.tvAmount);
        rechargeButton = findViewById(R.id.bttnRecharge);
        fetchButton = findViewById(R.id.bttnFetch);
        billNameView = findViewById(R.id.tvname);
        lpgIdView = findViewById(R.id.tvLPGID);
        agencyNameView = findViewById(R.id.tvAgencyName);
        agencyAddressView = findViewById(R.id.tvAgencyAddress);
        billDetailsLayout = findViewById(R.id.liBilldetails);
        logoView = findViewById(R.id.imgLogo);
        operatorView.setText(Html.fromHtml(title));
        Picasso.get().load(image).into(logoView);
        gasCodeLayout = findViewById(R.id.llGasCode);
        gasAgencyEdit = findViewById(R.id.etGascode);
        gasCodeImage = findViewById(R.id.imgGascode);
        hintView = findViewById(R.id.tvHint);
        dealerCodeEdit = findViewById(R.id.etDealerCode);
        indaneLayout = findViewById(R.id.lin2);
        bookingTypeSpinner = findViewById(R.id.sp);
        if (opcode.equalsIgnoreCase("INDANE")) {
            spinnerAdapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_item, bookingTypes);
            spinnerAdapter.setDropDownViewResource(R.layout.simple_dialog);
            bookingTypeSpinner.setAdapter(spinnerAdapter);
        }
        // INDANE keeps the number field hidden until a booking type is picked. HPG shows the
        // number field, a hint and the agency row. Other operators keep the layout defaults and
        // only need the number.
        if (opcode.equalsIgnoreCase("INDANE")) {
            indaneLayout.setVisibility(View.VISIBLE);
            mobileEdit.setVisibility(View.GONE);
        } else if (opcode.equalsIgnoreCase("HPG")) {
            mobileEdit.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.VISIBLE);
            mobileEdit.setHint("Consumer No./ Mobile No./17-digit LPG ID");
            hintView.setText("Enter Mobile No. registered with HP Gas or proceed with Consumer No./17-Digit LPG ID");
            gasCodeLayout.setVisibility(View.VISIBLE);
            gasAgencyEdit.setHint("Gas Agency");
        }
        bookingTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The placeholder hides the inputs, and a hidden `mobileEdit` is exactly what the
                // fetch check reads as "no type selected".
                if (adapterView.getItemAtPosition(position).toString().equalsIgnoreCase(" - Select Booking Type - ")) {
                    mobileEdit.setText("");
                    hintView.setVisibility(View.GONE);
                    dealerCodeEdit.setVisibility(View.GONE);
                    mobileEdit.setVisibility(View.GONE);
                    return;
                }
                selectedBookingType = adapterView.getItemAtPosition(position).toString();
                mobileEdit.setVisibility(View.VISIBLE);
                hintView.setVisibility(View.VISIBLE);
                dealerCodeEdit.setVisibility(View.GONE);
                // Both fields are cleared on every real selection, so a value typed for one
                // booking type is never sent under another. The dealer-code field is shown again
                // only for the consumer/dealer type.
                mobileEdit.setText("");
                dealerCodeEdit.setText("");
                mobileEdit.requestFocus();
                if (selectedBookingType.equalsIgnoreCase("Consumer No and Dealer Code")) {
                    mobileEdit.setHint("Consumer No");
                    hintView.setText("Enter Consumer No. registered with Indane or proceed with Consumer No and Dealer Code");
                    dealerCodeEdit.setVisibility(View.VISIBLE);
                } else if (selectedBookingType.equalsIgnoreCase("LPG ID")) {
                    mobileEdit.setHint("LPG ID");
                    hintView.setText("Enter the last 16 digits of your LPG ID. Example: Enter 705xxxxxxxxxxx82 for LPG ID 3705xxxxxxxxxxx82");
                } else if (selectedBookingType.equalsIgnoreCase("Mobile No")) {
                    mobileEdit.setHint("Mobile No");
                    hintView.setText("Enter Mobile no. Registered with Indane or proceed with LPG ID");
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Both the image and the text field open the same agency flow. `loadAgencies` fetches only
        // when `opcode` equals "HPG" exactly, case included.
        gasCodeImage.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                loadAgencies();
            }
        });
        gasAgencyEdit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                loadAgencies();
            }
        });
        fetchButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // An INDANE form is recognised by its visible layout. Each booking type then needs
                // its own fields. For example, with "LPG ID" chosen and the field empty, the
                // dialog says "Please Enter LPG ID" and focus moves to that field.
                if (indaneLayout.getVisibility() == View.VISIBLE) {
                    if (mobileEdit.getVisibility() != View.VISIBLE) {
                        showMessageDialog("Please Select Type");
                        return;
                    }
                    if (selectedBookingType.equalsIgnoreCase("Consumer No and Dealer Code")) {
                        if (mobileEdit.getText().toString().equals("")) {
                            showMessageDialog("Please Enter Consumer No");
                            mobileEdit.requestFocus();
                            return;
                        } else if (dealerCodeEdit.getText().toString().equals("")) {
                            showMessageDialog("Please Enter Dealer Code");
                            dealerCodeEdit.requestFocus();
                            return;
                        }
                    } else if (selectedBookingType.equalsIgnoreCase("LPG ID")) {
                        if (mobileEdit.getText().toString().equals("")) {
                            showMessageDialog("Please Enter LPG ID");
                            mobileEdit.requestFocus();
                            return;
                        }
                    } else if (selectedBookingType.equalsIgnoreCase("Mobile No") && mobileEdit.getText().toString().equals("")) {
                        showMessageDialog("Please Enter Mobile No");
                        mobileEdit.requestFocus();
                        return;
                    }
                } else if (opcode.equalsIgnoreCase("HPG")) {
                    if (mobileEdit.getText().toString().equals("")) {
                        showMessageDialog("Please Enter Consumer No./ Mobile No./17-digit LPG ID");
                        mobileEdit.requestFocus();
                        return;
                    } else if (gasAgencyEdit.getText().toString().equals("")) {
                        showMessageDialog("Please Enter Gas Agency");
                        gasAgencyEdit.requestFocus();
                        return;
                    }
                } else if (mobileEdit.getText().toString().equals("")) {
                    showMessageDialog("Please Enter Consumer number/LPG Id/Mobile No.");
                    mobileEdit.requestFocus();
                    return;
                }
                // Reached only when every check for the active form has passed.
                fetchBill();
            }
        });
        rechargeButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Only the number is checked here. The amount is whatever the last successful
                // fetch stored.
                if (mobileEdit.getText().toString().equals("")) {
                    showMessageDialog("Please enter Consumer number/LPG Id/Mobile No.");
                    mobileEdit.requestFocus();
                    return;
                }
                AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(Gas.this);
                View dialogView = getLayoutInflater().inflate(R.layout.confirm_recharge, (ViewGroup) null);
                ImageView logoView = dialogView.findViewById(R.id.imgLogo);
                TextView opTextView = dialogView.findViewById(R.id.tvOperator);
                TextView amountTextView = dialogView.findViewById(R.id.tvAmount);
                TextView mobileTextView = dialogView.findViewById(R.id.tvMobile);
                opTextView.setText(Html.fromHtml(title));
                // Shows the `amount` stored by `showBillDetails`, which is the same value the
                // recharge URL sends.
                amountTextView.setText("₹ " + amount);
                mobileTextView.setText(mobileEdit.getText().toString());
                Picasso.get().load(image).into(logoView);
                confirmBuilder.setCancelable(false);
                confirmBuilder.setView(dialogView);
                TextView cancelButton = dialogView.findViewById(R.id.bttnCancel);
                TextView submitButton = dialogView.findViewById(R.id.bttnSubmit);
                // Kept in a field so that `handler` case 1 can cancel it after a successful
                // recharge.
                confirmDialog = confirmBuilder.create();
                submitButton.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        // The confirm dialog is closed and the loader shown on the UI thread
                        // before the worker thread starts. The result comes back through `handler`
                        // message 1.
                        confirmDialog.cancel();
                        loader.show(Gas.this, getString(R.string.title_pleasewait), false);
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    String data = "";
                                    // These are the same field1/field2 values `fetchBill` sent, so
                                    // the recharge targets the account whose bill was fetched.
                                    if (opcode.equalsIgnoreCase("INDANE")) {
                                        data = data + "&field1=" + URLEncoder.encode(selectedBookingType, "UTF-8") + "&field2=" + URLEncoder.encode(dealerCodeEdit.getText().toString(), "UTF-8");
                                    }
                                    if (opcode.equalsIgnoreCase("HPG")) {
                                        data = data + "&field1=" + URLEncoder.encode(agencyCodeView.getText().toString(), "UTF-8");
                                    }
                                    // The circle code, recharge type and dob are fixed. `amount`
                                    // is appended without encoding, because it holds the server's
                                    // own bill amount string.
                                    submitRecharge(ApiConfig.baseUrl + "MobRecharge.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8") + "&circlecode=12&operatorcode=" + opcode + "&number=" + URLEncoder.encode(mobileEdit.getText().toString(), "UTF-8") + "&amount=" + amount + "&rechargeType=Gas&dob=na" + data);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.show();
            }
        });
    }

    /**
     * Gets the loader and shows it, then starts a worker thread that requests the agency list. The
     * reply is handled by `handler` message 5.
     */
    private void loadAgencies() {
        try {
            loader = ProgressDialogHelper.getInstance();
            loader.show(Gas.this, getString(R.string.title_pleasewait), false);
            new Thread(new Runnable() {
                public void run() {
                    try {
                        if (opcode.equals("HPG")) {
                            fetchAgencyList("http://provider.example/offer/gasagency.aspx");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the `billinfo.aspx` URL from the stored credentials, the operator and the number.
     * INDANE adds the booking type and dealer code. For example, "LPG ID" with an empty dealer
     * code gives `&field1=LPG+ID&field2=`, because `URLEncoder` turns spaces into "+". For HPG,
     * `agencyCodeView` is null until a picker has been opened, and an empty field1 is sent then.
     */
    private void fetchBill() {
        try {
            loader.show(this, getString(R.string.title_pleasewait), false);
            String fields = "";
            if (opcode.equalsIgnoreCase("INDANE")) {
                fields = fields + "&field1=" + URLEncoder.encode(selectedBookingType, "UTF-8") + "&field2=" + URLEncoder.encode(dealerCodeEdit.getText().toString(), "UTF-8");
            }
            if (opcode.equalsIgnoreCase("HPG")) {
                fields = fields + "&field1=" + URLEncoder.encode(agencyCodeView == null ? "" : agencyCodeView.getText().toString(), "UTF-8");
            }
            String url = ApiConfig.baseUrl + "billinfo.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8") + "&operatorcode=" + opcode + "&number=" + URLEncoder.encode(mobileEdit.getText().toString(), "UTF-8") + fields;
            // `onMessage` hands the raw reply to `showBillDetails`, which dismisses the loader
            // itself. `onFinished` shows an error toast and dismisses the loader.
            HttpRequestTask httpRequestTask = new HttpRequestTask(getApplicationContext(), url, new ResponseCallback() {

                @Override
                public void onMessage(String result) {
                    showBillDetails(result);
                }

                @Override
                public void onFinished() {
                    Toast.makeText(Gas.this, "Error", Toast.LENGTH_SHORT).show();
                    loader.dismiss();
                }
            });
            httpRequestTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text of the first child of the first descendant with this tag, or "" when that
     * element is empty, as with `<desc/>`. An absent tag makes `item(0)` null, so this throws
     * `NullPointerException`, and callers rely on their catch blocks. The callers normalize the
     * document first, so adjacent text nodes are merged into that first child.
     */
    private static String getXmlValue(String tag, Element element) {
        NodeList childNodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        if (childNodes.item(0) != null) {
            return childNodes.item(0).getNodeValue();
        }
        return "";
    }

    /**
     * The reply is copied into `responseText` before message 1 is posted. If creating or starting
     * the task throws, the exception message takes the reply's place and goes through the same
     * parsing path.
     */
    private void submitRecharge(String url) {
        try {
            HttpRequestTask httpRequestTask = new HttpRequestTask(this, url, new ResponseCallback() {

                @Override
                public void onMessage(String result) {
                    responseText = result;
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onFinished() {
                    Toast.makeText(Gas.this, "Error!", Toast.LENGTH_SHORT).show();
                    loader.dismiss();
                }
            });
            httpRequestTask.execute();
        } catch (Exception e) {
            responseText = e.getMessage();
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Follows the same pattern as `submitRecharge`, but posts message 5, so the reply feeds the
     * agency picker.
     */
    private void fetchAgencyList(String url) {
        System.out.println(url);
        try {
            HttpRequestTask httpRequestTask = new HttpRequestTask(Gas.this, url, new ResponseCallback() {

                @Override
                public void onMessage(String result) {
                    responseText = result;
                    handler.sendEmptyMessage(5);
                }

                @Override
                public void onFinished() {
                    Toast.makeText(Gas.this, "Not Fetch!", Toast.LENGTH_SHORT).show();
                    loader.dismiss();
                }
            });
            httpRequestTask.execute();
        } catch (Exception e) {
            responseText = e.getMessage();
            handler.sendEmptyMessage(5);
        }
    }

    /**
     * Has three outcomes. A non-success status shows the server message. Success with "Fill not
     * fetched" shows `desc` if it is present and non-empty, otherwise the message. Any other
     * success fills the bill panel. For example, a `billamount` of "850.00" shows "₹ 850.00" and
     * stores "850.00" in `amount` for the confirm dialog and the recharge URL.
     */
    private void showBillDetails(String response) {
        loader.dismiss();
        System.out.println(response);
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(response.getBytes())));
            doc.getDocumentElement().normalize();
            NodeList nList = doc.getElementsByTagName("data");
            if (nList.getLength() > 0) {
                Element item = (Element) nList.item(0);
                String status = getXmlValue("status", item);
                String message = getXmlValue("message", item);
                if (!status.equalsIgnoreCase("Success")) {
                    showMessageDialog(message);
                } else if (message.equals("Fill not fetched")) {
                    // `desc` stays null when its tag is absent, because `getXmlValue` throws and
                    // the catch only prints.
                    String desc = null;
                    try {
                        desc = getXmlValue("desc", item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (desc == null || desc.equalsIgnoreCase("")) {
                        showMessageDialog(message);
                        return;
                    }
                    showMessageDialog(desc);
                    return;
                } else {
                    String billname = getXmlValue("billname", item);
                    String lpgid = getXmlValue("lpgid", item);
                    String agency = getXmlValue("agency", item);
                    String address = getXmlValue("address", item);
                    String billamount = getXmlValue("billamount", item);
                    // The name defaults to the typed number and is replaced only by a non-empty
                    // `billname`. The other views keep their earlier text when their tag is empty,
                    // and an empty `billamount` leaves `amount` unchanged.
                    billNameView.setText(mobileEdit.getText().toString());
                    if (billname.length() != 0) {
                        billNameView.setText(billname);
                    }
                    if (lpgid.length() != 0) {
                        lpgIdView.setText(lpgid);
                    }
                    if (agency.length() != 0) {
                        agencyNameView.setText(agency);
                    }
                    if (address.length() != 0) {
                        agencyAddressView.setText(address);
                    }
                    if (billamount.length() != 0) {
                        amountView.setText("₹ " + billamount);
                        amount = billamount;
                    }
                    // Locking the number, spinner and agency inputs stops the account from
                    // changing between fetch and recharge. `handler` case 1 unlocks them after a
                    // successful recharge.
                    fetchButton.setVisibility(View.GONE);
                    rechargeButton.setVisibility(View.VISIBLE);
                    billDetailsLayout.setVisibility(View.VISIBLE);
                    mobileEdit.setEnabled(false);
                    bookingTypeSpinner.setEnabled(false);
                    gasAgencyEdit.setEnabled(false);
                    gasCodeImage.setEnabled(false);
                }
            }
        } catch (Exception e) {
            showMessageDialog(e.getMessage());
        }
    }

    /**
     * Inflates `my_dialog` using the content view only for layout parameters, without attaching
     * it. The dialog can be dismissed with back or by its OK button.
     */
    private void showMessageDialog(String message) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        LayoutInflater inflater = LayoutInflater.from(this);
        final View dialogView = inflater.inflate(R.layout.my_dialog, viewGroup, false);
        ((TextView) dialogView.findViewById(R.id.tvDialogText)).setText(message);
        Button okButton = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(dialogView); // Use the dialogView for the layout
        final AlertDialog dialog = dialogBuilder.create();

        dialog.show();

        okButton.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * The `amount` parameter hides the field of the same name. The title shows the status, and the
     * icon is chosen by a case-insensitive match on success, failure or pending. Any other status
     * leaves the layout's default image and visibility. The dialog cannot be cancelled, so only OK
     * closes it.
     */
    private void showRechargeResult(String amount, String status, String message) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        LayoutInflater inflater = LayoutInflater.from(this);
        final View dialogView = inflater.inflate(R.layout.custom_recharge_dialog, viewGroup, false);
        ((TextView) dialogView.findViewById(R.id.amount)).setText("Amount ₹" + amount);
        ((TextView) dialogView.findViewById(R.id.title)).setText(status);
        ((TextView) dialogView.findViewById(R.id.message)).setText(message);
        RelativeLayout successRelativeLayout = dialogView.findViewById(R.id.successrechargeImage);
        ImageView imageView = dialogView.findViewById(R.id.statusImage);
        if (status.equalsIgnoreCase("success")) {
            imageView.setImageResource(R.drawable.success);
            successRelativeLayout.setVisibility(View.VISIBLE);
        } else if (status.equalsIgnoreCase("Failure")) {
            imageView.setImageResource(R.drawable.fail);
            successRelativeLayout.setVisibility(View.GONE);
        } else if (status.equalsIgnoreCase("pending")) {
            imageView.setImageResource(R.drawable.pending);
            successRelativeLayout.setVisibility(View.GONE);
        }
        Button okButton = dialogView.findViewById(R.id.button_positive);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.NewDialog);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(dialogView);
        resultDialog = dialogBuilder.create();
        resultDialog.show();
        okButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                resultDialog.dismiss();
            }
        });
    }

    /**
     * `allItems` keeps the full list and `filteredItems` holds what is shown. Both start as the
     * same list, and filtering only replaces `filteredItems`, so clearing the search brings the
     * full list back.
     */
    public class AgencyAdapter extends BaseAdapter implements Filterable {
        LayoutInflater inflater;
        private ArrayList<RechargeItem> allItems;
        private ArrayList<RechargeItem> filteredItems;

        public AgencyAdapter(Context context, ArrayList<RechargeItem> items) {
            allItems = items;
            filteredItems = items;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return filteredItems.size();
        }

        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    FilterResults filterResults = new FilterResults();
                    ArrayList<RechargeItem> matches = new ArrayList<>();
                    if (allItems == null) {
                        allItems = new ArrayList<>(filteredItems);
                    }
                    if (charSequence == null || charSequence.length() == 0) {
                        filterResults.count = allItems.size();
                        filterResults.values = allItems;
                    } else {
                        // The match is a case-insensitive prefix match. For example, "al" matches
                        // "Alpha Agency" but not "New Alpha Agency", and empty text returns the
                        // full list.
                        String prefix = charSequence.toString().toLowerCase();
                        for (int i = 0; i < allItems.size(); i++) {
                            if (allItems.get(i).name.toLowerCase().startsWith(prefix.toString())) {
                                // Matches are copied into new items with the same id, name and
                                // value, so the full list is never changed.
                                matches.add(new RechargeItem(allItems.get(i).id, allItems.get(i).name, allItems.get(i).value));
                            }
                        }
                        filterResults.count = matches.size();
                        filterResults.values = matches;
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Android's `Filter` calls this on the UI thread, so replacing the list and
                    // notifying the view is done there.
                    filteredItems = (ArrayList) filterResults.values;
                    notifyDataSetChanged();
                }
            };
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.ifsc_row, null);
                viewHolder.container = view.findViewById(R.id.llContainer);
                viewHolder.nameText = view.findViewById(R.id.tvName);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.nameText.setText(filteredItems.get(i).name);
            viewHolder.container.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // `agencyCodeView` is assigned by `showAgencyPicker` before this adapter is
                    // bound, so it holds the current dialog's view. Its text is what both request
                    // builders send as field1.
                    agencyCodeView.setText(filteredItems.get(i).value);
                    selectedAgencyName = filteredItems.get(i).name;
                }
            });
            return view;
        }

        private class ViewHolder {
            LinearLayout container;
            TextView nameText;

            private ViewHolder() {
            }
        }
    }

    /**
     * Each call inflates a new dialog and points `agencyCodeView` at that dialog's view. OK copies
     * `selectedAgencyName` into the agency field and moves the cursor to the end.
     */
    public void showAgencyPicker() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.list_view, null);
        EditText search = dialogView.findViewById(R.id.search);
        ListView listView = dialogView.findViewById(R.id.listView);
        agencyCodeView = dialogView.findViewById(R.id.tvIfsc);
        listView.setAdapter(agencyAdapter);
        search.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Each keystroke creates a new `Filter`, which filters in the background and
                // publishes the results to the list.
                agencyAdapter.getFilter().filter(charSequence.toString());
            }
        });
        builder.setCancelable(false);
        builder.setView(dialogView);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                gasAgencyEdit.setText(selectedAgencyName);
                int length = gasAgencyEdit.length();
                Selection.setSelection(gasAgencyEdit.getText(), length);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialogInterface) {
                // The colours are set in `onShow` because `getButton` returns null until the
                // dialog has been shown.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });
        dialog.show();
    }

    /**
     * Returns true without adding any items, so the bar shows no menu entries.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow enabled in `onCreate` closes this screen.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
