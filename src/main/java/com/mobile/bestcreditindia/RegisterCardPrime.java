/*
 * Runs a prepaid card screen that, based on a stored "RegisterCard" flag, shows either the user's
 * card list or a card registration form. The card list comes from getcard.aspx, the form posts to
 * cardregister.aspx, and an add-card dialog sends a mobile number and amount to addcard.aspx.
 * Every request puts the stored Username and Password from SharedPreferences into a GET URL and
 * runs through HttpRequestTask with a ResponseCallback. XML replies are parsed with DOM: status
 * and message come from the first data element, and list rows come from Recharge elements. The
 * shared progress helper is shown before each request and dismissed in the response handler or in
 * onFinished.
 */
package com.mobile.bestcreditindia;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class RegisterCardPrime extends AppCompatActivity {

    /**
     * Form fields bound in onCreate; their text is read only when Save is pressed and the URL is
     * built.
     */
    TextInputEditText firstNameInput;
    TextInputEditText lastNameInput;
    TextInputEditText cardNameInput;
    TextInputEditText emailInput;
    TextInputEditText dobInput;
    TextInputEditText mobileInput;
    TextInputEditText address1Input;
    TextInputEditText address2Input;
    TextInputEditText cityInput;
    TextInputEditText stateInput;
    TextInputEditText countryInput;
    TextInputEditText pincodeInput;
    TextInputEditText amountInput;
    TextInputEditText panCardInput;
    /**
     * The text of whichever radio button is checked here becomes the gender argument of
     * registerCard.
     */
    RadioGroup typeRadioGroup;

    TextView addCardView;

    /**
     * Start date for the DatePickerDialog, set once in onCreate to today, with month zero-based as
     * in Calendar.MONTH. The onDateSet parameters shadow these fields, so picking a date leaves
     * them unchanged and the picker reopens on today each time.
     */
    int year;
    int month;
    int dayOfMonth;

    /**
     * Holds "0" until the title spinner's listener replaces it with the selected label; the value
     * is sent unchanged as the title parameter.
     */
    String selectedTitle = "0";

    Button saveButton;

    /**
     * "MyPrefs" store; this class reads the keys Username, Password and RegisterCard from it and
     * never writes to it.
     */
    SharedPreferences prefs;

    Spinner titleSpinner;
    /**
     * Parallel to titleNames: index i in one matches index i in the other, because the spinner
     * listener uses the adapter position to look up titleItems.
     */
    ArrayList<BankOption> titleItems;
    ArrayList<String> titleNames;

    ArrayAdapter<String> titleAdapter;

    /**
     * Singleton obtained in onCreate; each request shows it, and the matching handler or
     * onFinished dismisses it.
     */
    ProgressDialogHelper progressHelper;

    RecyclerView recyclerView;
    /**
     * Rebuilt from scratch on every load, so rows never pile up across reloads.
     */
    private ArrayList<AffiliateItem> cards;
    PrepaidCardAdapter cardAdapter;
    TextView noCardText;
    /**
     * Exactly one of these is visible, chosen once in onCreate from the RegisterCard preference.
     */
    LinearLayout cardsLayout, registerLayout;

    /**
     * The most recent dialog built by showAddCardDialog. handleAddCardResponse dismisses it on
     * success, so it must already exist when that response arrives.
     */
    AlertDialog addCardDialog;

    /**
     * The XML text that addCardHandler parses when it receives message 0.
     */
    String responseXml = "";

    /**
     * On message 0, parses responseXml and shows the message of the first data element. Both
     * status branches show the same dialog, and a parse failure shows the exception's message
     * instead.
     */
    Handler addCardHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                try {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(new InputSource(new ByteArrayInputStream(responseXml.getBytes())));
                    doc.getDocumentElement().normalize();
                    NodeList nList = doc.getElementsByTagName("data");
                    if (nList.getLength() > 0) {
                        Element element = (Element) nList.item(0);
                        String status = getTagValue("status", element);
                        String message = getTagValue("message", element);
                        if (status.equals("Success")) {
                            RegisterCardPrime.this.showMessageDialog(message);
                        } else {
                            RegisterCardPrime.this.showMessageDialog(message);
                        }
                    }
                } catch (Exception e) {
                    showMessageDialog(e.getMessage());
                }
            }
        }
    };

    /**
     * Shows progress, sends the mobile number and amount to addcard.aspx, and routes the reply to
     * handleAddCardResponse. The onFinished callback shows a "Server Error!" toast and dismisses
     * progress.
     */
    private void addCard(String mobileNumber, String amount) {
        progressHelper.show(RegisterCardPrime.this, getString(R.string.app_name), false);
        String UserName = prefs.getString("Username", null);
        String Password = prefs.getString("Password", null);

        // Each value goes through encodeParam, so spaces and symbols become URL-safe; for example
        // "98 76" is sent as "98+76".
        String url = ApiConfig.baseUrl + "addcard.aspx?UserName=" + encodeParam(UserName) + "&Password=" + encodeParam(Password) + "&mobile=" + encodeParam(mobileNumber) + "&amount=" + encodeParam(amount);
        new HttpRequestTask(RegisterCardPrime.this, url, new ResponseCallback() {
            @Override
            public void onMessage(String message) {
                handleAddCardResponse(message);
            }

            @Override
            public void onFinished() {
                Toast.makeText(RegisterCardPrime.this, "Server Error!", Toast.LENGTH_SHORT).show();
                progressHelper.dismiss();
            }
        }).execute();
    }

    /**
     * String.valueOf turns a null argument into the text "null" before encoding, so this never
     * throws on null. UTF-8 is a standard charset, and wrapping the checked exception as unchecked
     * keeps try/catch out of the URL builders.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Takes the first descendant named tagName and returns the value of its first child node; an
     * empty element such as <message/> gives "". If the tag is absent, item(0) is null and a
     * NullPointerException reaches the caller's catch block. Example: <status>Success</status>
     * gives "Success".
     */
    private static String getTagValue(String tagName, Element element) {
        NodeList nodeList = element.getElementsByTagName(tagName).item(0).getChildNodes();
        if (nodeList.item(0) != null) {
            return nodeList.item(0).getNodeValue();
        } else {
            return "";
        }
    }

    /**
     * Unlike addCard, this calls URLEncoder directly inside a try block, so any failure while
     * building or starting the request is shown as a toast and printed.
     */
    private void loadCards() {
        progressHelper.show(RegisterCardPrime.this, getString(R.string.app_name), false);
        try {
            String UserName = prefs.getString("Username", null);
            String Password = prefs.getString("Password", null);
            String url = ApiConfig.baseUrl + "getcard.aspx?UserName=" + URLEncoder.encode(UserName, "UTF-8") + "&Password=" + URLEncoder.encode(Password, "UTF-8");
            // A span count of 1 makes the grid a single-column list; the list is reset before the
            // request so an old result never mixes with a new one.
            cards = new ArrayList<AffiliateItem>();
            GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            new HttpRequestTask(RegisterCardPrime.this, url, new ResponseCallback() {
                @Override
                public void onMessage(String message) {
                    handleCardList(message);
                }

                @Override
                public void onFinished() {
                    Toast.makeText(RegisterCardPrime.this, "Server Error!", Toast.LENGTH_SHORT).show();
                    progressHelper.dismiss();
                }
            }).execute();
        } catch (Exception e) {
            Toast.makeText(RegisterCardPrime.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Fills both parallel lists with the fixed titles Mr, Mrs and Miss in the same order. Closed
     * rows use the platform's simple_spinner_item layout and the drop-down uses
     * R.layout.simple_dialog.
     */
    private void setupTitleSpinner() {
        titleItems = new ArrayList<BankOption>();
        titleNames = new ArrayList<String>();

        BankOption titleOption = new BankOption();
        titleOption.setLabel("Mr");
        titleItems.add(titleOption);
        titleNames.add("Mr");

        titleOption = new BankOption();
        titleOption.setLabel("Mrs");
        titleItems.add(titleOption);
        titleNames.add("Mrs");

        titleOption = new BankOption();
        titleOption.setLabel("Miss");
        titleItems.add(titleOption);
        titleNames.add("Miss");

        titleAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, titleNames);
        titleAdapter.setDropDownViewResource(R.layout.simple_dialog);
        titleSpinner.setAdapter(titleAdapter);
    }

    /**
     * Dismisses progress first so the dialog is gone even if parsing fails. It shows the first
     * data element's message whatever the status, and shows nothing when there is no data element.
     * Exceptions appear as a dialog with their toString text.
     */
    private void handleRegisterResponse(String result) {
        try {
            progressHelper.dismiss();
            System.out.println("OUTPUT:.........." + result);

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
            doc.getDocumentElement().normalize();
            NodeList nList = doc.getElementsByTagName("data");
            if (nList.getLength() > 0) {
                Element element = (Element) nList.item(0);
                String status = getTagValue("status", element);
                String message = getTagValue("message", element);
                // The Success branch is empty, so success and failure end in the same message
                // dialog below.
                if (status.equals("Success")) {
                }
                showMessageDialog(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showMessageDialog("" + e);
        }
    }

    /**
     * Same parsing as handleRegisterResponse, except that a status of exactly "Success"
     * (case-sensitive) also closes the add-card dialog. Any other status leaves the dialog open so
     * the user can correct the input and retry.
     */
    private void handleAddCardResponse(String result) {
        try {
            System.out.println("OUTPUT:.........." + result);
            progressHelper.dismiss();

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
            doc.getDocumentElement().normalize();
            NodeList nList = doc.getElementsByTagName("data");
            if (nList.getLength() > 0) {
                Element element = (Element) nList.item(0);
                String status = getTagValue("status", element);
                String message = getTagValue("message", element);
                if (status.equals("Success")) {
                    addCardDialog.dismiss();
                }
                showMessageDialog(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showMessageDialog("" + e);
        }
    }

    /**
     * Rebuilds cards from each Recharge element's Id, Name, Number, Validity and CVV children. A
     * Recharge element missing any of these throws inside getTagValue and stops the whole parse.
     * Parse errors are only printed, leaving the list and the visibility flags as they were.
     */
    private void handleCardList(String result) {
        try {
            progressHelper.dismiss();
            System.out.println(result);
            cards = new ArrayList<AffiliateItem>();
            try {
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                Document doc = dBuilder.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
                doc.getDocumentElement().normalize();
                NodeList nList = doc.getElementsByTagName("Recharge");
                if (nList.getLength() > 0) {
                    for (int i = 0; i < nList.getLength(); i++) {
                        Node node = nList.item(i);
                        // getElementsByTagName returns element nodes, so this check simply guards
                        // the cast below.
                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) node;
                            AffiliateItem item = new AffiliateItem();
                            String Id = getTagValue("Id", element);
                            String Name = getTagValue("Name", element);
                            String Number = getTagValue("Number", element);
                            String Validity = getTagValue("Validity", element);
                            String CVV = getTagValue("CVV", element);
                            item.setId(Id);
                            item.setName(Name);
                            item.setNumber(Number);
                            item.setValidity(Validity);
                            item.setCvv(CVV);
                            cards.add(item);
                        }
                    }
                    // The adapter is created and attached only when at least one Recharge element
                    // arrived; with zero elements the previous adapter stays attached but is
                    // hidden below.
                    cardAdapter = new PrepaidCardAdapter(RegisterCardPrime.this, cards, cardListener);
                    recyclerView.setAdapter(cardAdapter);
                }

                // An empty list, which includes a reply with no Recharge elements, swaps the
                // RecyclerView for the "no card" text.
                if (cards.size() <= 0) {
                    noCardText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    noCardText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates R.layout.my_dialog, puts the message in tvDialogText and lets OK dismiss it.
     * Setting the listener after show() still works, because the button belongs to the same
     * inflated view now inside the dialog.
     */
    private void showMessageDialog(String message) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView textView = dialogView.findViewById(R.id.tvDialogText);
        textView.setText(message);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Builds the add-card dialog with cancelable set to false, so only Cancel or a Success reply
     * from addcard.aspx closes it. The created dialog is stored in addCardDialog for those two
     * paths.
     */
    private void showAddCardDialog() {

        ViewGroup viewGroup = findViewById(android.R.id.content);
        final Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.input_dailog_add_card, viewGroup, false);

        final EditText etMobile = dialogView.findViewById(R.id.etMobile);
        final EditText etAmount = dialogView.findViewById(R.id.etAmount);
        Button okButton = dialogView.findViewById(R.id.bttnOK);
        Button cancelButton = dialogView.findViewById(R.id.bttnCan);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.NewDialog);
        builder.setCancelable(false);
        builder.setView(dialogView);

        addCardDialog = builder.create();
        addCardDialog.show();

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked: the mobile number must be exactly 10 characters. The
                // amount is sent as typed with no check here, even when empty.
                if (etMobile.getText().toString().length() != 10) {
                    etMobile.requestFocus();
                    etMobile.setError("Enter Valid Mobile Number");
                    return;
                }
                addCard(etMobile.getText().toString(), etAmount.getText().toString());
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCardDialog.dismiss();
            }
        });
    }

    /**
     * Maps the radio label to a one-letter gender code: "male" in any case gives "M", and every
     * other label gives "F". For example, "Female" becomes "F".
     */
    private void registerCard(String gender) {

        progressHelper.show(RegisterCardPrime.this, getString(R.string.app_name), false);

        String genderStr = "F";
        if (gender.equalsIgnoreCase("male")) {
            genderStr = "M";
        }

        String UserName = prefs.getString("Username", null);
        String Password = prefs.getString("Password", null);
        // Every form value is read at this moment and encoded; the title comes from selectedTitle
        // and the date of birth is the dd-MM-yyyy text set by the date picker.
        String url = ApiConfig.baseUrl + "cardregister.aspx?UserName=" + encodeParam(UserName) + "&Password=" + encodeParam(Password) + "&firstName=" + encodeParam(firstNameInput.getText().toString()) + "&lastName=" + encodeParam(lastNameInput.getText().toString()) + "&title=" + encodeParam(selectedTitle) + "&cardName=" + encodeParam(cardNameInput.getText().toString()) + "&email=" + encodeParam(emailInput.getText().toString()) + "&gender=" + encodeParam(genderStr) + "&dob=" + encodeParam(dobInput.getText().toString()) + "&mobile=" + encodeParam(mobileInput.getText().toString()) + "&address1=" + encodeParam(address1Input.getText().toString()) + "&address2=" + encodeParam(address2Input.getText().toString()) + "&city=" + encodeParam(cityInput.getText().toString()) + "&state=" + encodeParam(stateInput.getText().toString()) + "&country=" + encodeParam(countryInput.getText().toString()) + "&pincode=" + encodeParam(pincodeInput.getText().toString()) + "&amount=" + encodeParam(amountInput.getText().toString()) + "&pancardnumber=" + encodeParam(panCardInput.getText().toString());
        new HttpRequestTask(RegisterCardPrime.this, url, new ResponseCallback() {
            @Override
            public void onMessage(String message) {
                handleRegisterResponse(message);
            }

            @Override
            public void onFinished() {
                Toast.makeText(RegisterCardPrime.this, "Server Error!", Toast.LENGTH_SHORT).show();
                progressHelper.dismiss();
            }
        }).execute();
    }

    ItemClickListener cardListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_card_prime);
        // Applies the right_move and move_left animations to this activity's entry transition.
        overridePendingTransition(R.anim.right_move, R.anim.move_left);

        progressHelper = ProgressDialogHelper.getInstance();

        setTitle("Prepaid Card");

        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        cardsLayout = findViewById(R.id.ll_cards);
        registerLayout = findViewById(R.id.ll_register);

        recyclerView = findViewById(R.id.recyclerView);
        // The RegisterCard key must already be stored when this screen opens. A missing key
        // returns null here, and calling equalsIgnoreCase on null throws. "Yes" in any case
        // selects list mode and starts loading cards.
        String isCard = prefs.getString("RegisterCard", null);
        if (isCard.equalsIgnoreCase("Yes")) {
            cardsLayout.setVisibility(View.VISIBLE);
            registerLayout.setVisibility(View.GONE);
            loadCards();
        } else {
            cardsLayout.setVisibility(View.GONE);
            registerLayout.setVisibility(View.VISIBLE);
        }

        noCardText = findViewById(R.id.tv_no_card);
        addCardView = findViewById(R.id.tv_add_card);

        firstNameInput = findViewById(R.id.firstName);
        lastNameInput = findViewById(R.id.lastName);
        cardNameInput = findViewById(R.id.cardName);
        emailInput = findViewById(R.id.email);
        dobInput = findViewById(R.id.date1);
        mobileInput = findViewById(R.id.mobile);
        address1Input = findViewById(R.id.address1);
        address2Input = findViewById(R.id.address2);
        address2Input = findViewById(R.id.address2);
        cityInput = findViewById(R.id.city);
        stateInput = findViewById(R.id.state);
        countryInput = findViewById(R.id.country);
        pincodeInput = findViewById(R.id.pincode);
        amountInput = findViewById(R.id.amount);

        panCardInput = findViewById(R.id.pancard_number);

        saveButton = findViewById(R.id.bttnSave);

        RadioButton rbMale = findViewById(R.id.rbMale);
        RadioButton rbFemale = findViewById(R.id.rbFemale);

        typeRadioGroup = findViewById(R.id.rgType);

        titleSpinner = findViewById(R.id.sptitle);
        // Must run after titleSpinner is bound, because it sets that spinner's adapter.
        setupTitleSpinner();

        // Converts the spinner position into a title label through titleItems; this works only
        // because titleItems and titleNames were filled in the same order.
        titleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                System.out.println("title: " + adapterView.getItemAtPosition(i).toString());
                BankOption titleOption = titleItems.get(i);
                selectedTitle = titleOption.getLabel();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Shared by the date listener, which records the picked date in it, and by the initial
        // year, month and dayOfMonth values read below.
        final Calendar myCalendar = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Adds 1 because monthOfYear is zero-based, then pads to two digits. For example,
                // monthOfYear 2 and day 7 in 1990 give "07-03-1990".
                String month = monthOfYear + 1 + "";
                if (month.length() == 1) {
                    month = "0" + (monthOfYear + 1);
                }
                String day = dayOfMonth + "";
                if (day.length() == 1) {
                    day = "0" + dayOfMonth;
                }

                dobInput.setText(day + "-" + month + "-" + year);
            }
        };
        // Seeds the picker's start date with today's date from the calendar created above.
        year = myCalendar.get(Calendar.YEAR);
        month = myCalendar.get(Calendar.MONTH);
        dayOfMonth = myCalendar.get(Calendar.DAY_OF_MONTH);

        dobInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(RegisterCardPrime.this, R.style.DialogTheme, dateSetListener, year, month, dayOfMonth).show();
            }
        });

        addCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddCardDialog();
            }
        });

        // Checks fields top to bottom and stops at the first failure, focusing that field and
        // setting its error text so only one error shows at a time.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (firstNameInput.getText().length() == 0) {
                    firstNameInput.requestFocus();
                    firstNameInput.setError("Enter first name");
                    return;
                }
                if (lastNameInput.getText().length() == 0) {
                    lastNameInput.requestFocus();
                    lastNameInput.setError("Enter last name");
                    return;
                }
                if (cardNameInput.getText().length() == 0) {
                    cardNameInput.requestFocus();
                    cardNameInput.setError("Enter card name");
                    return;
                }
                if (emailInput.getText().length() == 0) {
                    emailInput.requestFocus();
                    emailInput.setError("Enter email address");
                    return;
                }
                if (dobInput.getText().length() == 0) {
                    dobInput.requestFocus();
                    dobInput.setError("Please select DOB");
                    return;
                }
                // The mobile number must be exactly 10 characters; the pin code check below
                // likewise requires exactly 6.
                if (mobileInput.getText().length() != 10) {
                    mobileInput.requestFocus();
                    mobileInput.setError("Enter valid mobile no.");
                    return;
                }
                if (address1Input.getText().length() == 0) {
                    address1Input.requestFocus();
                    address1Input.setError("Enter Address line 1");
                    return;
                }
                if (address2Input.getText().length() == 0) {
                    address2Input.requestFocus();
                    address2Input.setError("Enter Address line 2");
                    return;
                }
                if (cityInput.getText().length() == 0) {
                    cityInput.requestFocus();
                    cityInput.setError("Enter city");
                    return;
                }
                if (stateInput.getText().length() == 0) {
                    stateInput.requestFocus();
                    stateInput.setError("Enter state");
                    return;
                }
                if (countryInput.getText().length() == 0) {
                    countryInput.requestFocus();
                    countryInput.setError("Enter country");
                    return;
                }
                if (pincodeInput.getText().length() != 6) {
                    pincodeInput.requestFocus();
                    pincodeInput.setError("Enter valid pin code");
                    return;
                }
                if (amountInput.getText().length() == 0) {
                    amountInput.requestFocus();
                    amountInput.setError("Enter amount");
                    return;
                }
                // A leading zero is rejected before parsing, so "050" fails here rather than
                // parsing as 50. After that, values under 100 fail, so "99" is refused and "100"
                // passes.
                if (amountInput.getText().toString().startsWith("0")) {
                    amountInput.requestFocus();
                    amountInput.setError("Enter valid amount");
                    return;
                }

                if (Integer.parseInt(amountInput.getText().toString()) < 100) {
                    amountInput.requestFocus();
                    amountInput.setError("Min amount 100 Rupees");
                    return;
                }

                // Only the length is checked; any 10 characters are accepted as the PAN number.
                if (panCardInput.getText().length() != 10) {
                    panCardInput.requestFocus();
                    panCardInput.setError("Enter pan card number");
                    return;
                }

                // The checked radio button's text, such as "Male", is passed to registerCard,
                // which converts it to M or F.
                int selectedId = typeRadioGroup.getCheckedRadioButtonId();
                RadioButton radioButton = typeRadioGroup.findViewById(selectedId);
                System.out.println(radioButton.getText().toString());
                registerCard(radioButton.getText().toString());
            }
        });

    }

    /**
     * Returns true without inflating any menu, so the action bar shows only the up arrow enabled
     * in onCreate.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The up arrow arrives as android.R.id.home and closes this activity; every other item goes to
     * the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
