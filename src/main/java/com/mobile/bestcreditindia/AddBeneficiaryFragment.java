/*
 * Lets the user add a bank beneficiary in two steps: pick an IFSC from a server bank list, submit
 * account details, then confirm with an OTP when the server asks for one. Each button or field tap
 * shows the shared loader and starts a background thread. That thread builds a query URL from the
 * Username, Password and sendermobile values in SharedPreferences and runs an HttpRequestTask. The
 * task's callback stores the reply in responseBody and posts a what code to responseHandler, which
 * parses the XML and updates the UI. An OTP verification only works after a submit reply has set
 * transId.
 */
package com.mobile.bestcreditindia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

public class AddBeneficiaryFragment extends Fragment{
    /**
     * Inflated layout; also the parent searched by showMessageDialog.
     */
    View rootView;
    EditText accountNoField,nameField,ifscField,otpField;

    ProgressDialog progressDialog;
    /**
     * Opened in onCreateView; every request reads credentials and sender mobile from it, and
     * successful replies are cached under "data".
     */
    SharedPreferences prefs;
    /**
     * Written by whichever request callback finishes last and read by responseHandler, so two
     * requests in flight at once share this one slot.
     */
    String responseBody="";
    Button submitButton,otpButton;
    ImageView ifscSearchIcon;
    /**
     * Set from the id tag of an "OTP sent" reply and sent back as TransId by the OTP request;
     * stays empty until a submit has asked for an OTP.
     */
    String transId="";
    /**
     * Reassigned on every tap and dismissed by responseHandler or by a task's onFinished.
     */
    ProgressDialogHelper loader;
    /**
     * Rebuilt from scratch on each IFSC fetch, so earlier results are never appended to.
     */
    private ArrayList<RechargeItem> bankList;
    /**
     * Label inside the current picker dialog; rows write the tapped IFSC here, and the dialog's Ok
     * button copies it into ifscField.
     */
    TextView ifscTextView;
    /**
     * Set by tapping a picker row and sent as senderid on submit; empty if no row was tapped.
     */
    String selectedBankId="";
    String selectedBankName;
    private IfscAdapter ifscAdapter;



    // what: 0 = add beneficiary, 1 = IFSC list, 2 = OTP verification, 3 = dismiss progress
    Handler responseHandler = new Handler() {
        // The Handler was built with the no-argument constructor, so it is bound to the Looper of
        // the thread that created the fragment. UI changes made here therefore happen there rather
        // than on the request threads.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Submit reply: only the first data element is read, and its status and message
                // choose the branch.
                case 0:
                    loader.dismiss();
                    try {
                        System.out.println("Response: " + responseBody);
                        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();

                        Document doc = dBuilder.parse(new InputSource(new ByteArrayInputStream(responseBody.getBytes())));
                        // Merges adjacent text nodes so that getTagValue, which reads only the
                        // first child, sees the whole text of each tag.
                        doc.getDocumentElement().normalize();
                        NodeList dataNodes = doc.getElementsByTagName("data");
                        // With no data element nothing is shown, but the loader has already been
                        // dismissed.
                        if (dataNodes.getLength() > 0) {
                            Element eElement = (Element) dataNodes.item(0);
                            String status= getTagValue("status", eElement);
                            String message=getTagValue("message", eElement);
                            // Status must match exactly, while message is compared ignoring case.
                            // For example, status "Success" with message "otp sent" takes this
                            // branch: it keeps the id, hides Submit, shows the OTP field and
                            // button, and locks the name.
                            if(status.equals("Success") && message.equalsIgnoreCase("OTP sent")){
                                transId = getTagValue("id", eElement);
                                submitButton.setVisibility(View.GONE);
                                otpButton.setVisibility(View.VISIBLE);
                                otpField.setVisibility(View.VISIBLE);
                                nameField.setEnabled(false);
                            }
                            else if(status.equals("Success") && message.equalsIgnoreCase("Beneficiary added")){
                                accountNoField.getText().clear();
                                ifscField.getText().clear();
                                nameField.getText().clear();

                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("data", responseBody);
                                // commit writes synchronously on this thread before the dialog is
                                // shown.
                                editor.commit();

                                showMessageDialog(message);
                            }
                            else
                                showMessageDialog(message);
                        }
                    } catch (Exception e) {
                        showMessageDialog(e.getMessage());

                    }

                    break;
                // IFSC reply: each Recharge element yields a RechargeItem built from its Id, Bank
                // and IFSCode children, and the list is then shown in a search dialog.
                case 1:
                    loader.dismiss();
                    try {
                        bankList = new ArrayList<RechargeItem>();
                        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();

                        Document doc = dBuilder.parse(new InputSource(new ByteArrayInputStream(responseBody.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList bankNodes = doc.getElementsByTagName("Recharge");
                        if (bankNodes.getLength() > 0) {
                            for (int i = 0; i < bankNodes.getLength(); i++) {

                                Node node = bankNodes.item(i);
                                if (node.getNodeType() == Node.ELEMENT_NODE) {

                                    Element eElement = (Element) node;
                                    String name= getTagValue("Bank", eElement);
                                    String ifsc=getTagValue("IFSCode", eElement);
                                    String id=getTagValue("Id", eElement);

                                    RechargeItem item=new RechargeItem(id,name,ifsc);

                                    bankList.add(item);

                                }

                            }
                        }

                        // A new adapter for every fetch; the search box filters this instance.
                        ifscAdapter = new IfscAdapter(getActivity(), bankList);


                        final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                        LayoutInflater inflater = getActivity().getLayoutInflater();
                        View listviewLayout = inflater.inflate(R.layout.list_view, null);
                        EditText editText = listviewLayout.findViewById(R.id.search);
                        final ListView listView = listviewLayout.findViewById(R.id.listView);
                        // Re-pointed to the new dialog's label, so row taps in earlier dialogs no
                        // longer feed ifscField.
                        ifscTextView = listviewLayout.findViewById(R.id.tvIfsc);
                        listView.setAdapter(ifscAdapter);
                        editText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {


                                // Runs on every keystroke. Filtering is asynchronous and matches
                                // bank names by prefix (see IfscAdapter.getFilter).
                                ifscAdapter.getFilter().filter(s.toString());
                            }

                            @Override
                            public void afterTextChanged(Editable s) {


                            }
                        });
                        // Back press and touches outside the dialog do not close it; only Ok or
                        // Cancel do.
                        alert.setCancelable(false);

                        alert.setView(listviewLayout);
                        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {


                                // Copies whatever the label shows; if no row was tapped, this is
                                // the label's text from the layout.
                                ifscField.setText(ifscTextView.getText().toString());

                            }
                        });

                        alert.setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        dialog.cancel();
                                    }
                                });


                        final AlertDialog dialog = alert.create();
                        // tint the dialog buttons once it is shown
                        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                            @Override
                            public void onShow(DialogInterface dialogInterface) {

                                // Buttons exist only after the dialog is shown, which is why the
                                // tint is applied in onShow.
                                Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                b.setTextColor(getResources().getColor(R.color.colorPrimary));
                                b = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                                b.setTextColor(getResources().getColor(R.color.colorPrimary));
                            }
                        });

                        dialog.show();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }



                    break;
                // OTP reply: any Success status finishes the flow, whatever the message says.
                case 2:
                    loader.dismiss();
                    try {
                        System.out.println("Response2: " + responseBody);
                        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();

                        Document doc = dBuilder.parse(new InputSource(new ByteArrayInputStream(responseBody.getBytes())));
                        doc.getDocumentElement().normalize();
                        NodeList dataNodes = doc.getElementsByTagName("data");
                        if (dataNodes.getLength() > 0) {
                            Element eElement = (Element) dataNodes.item(0);
                            String status= getTagValue("status", eElement);
                            String message=getTagValue("message", eElement);
                            if(status.equals("Success")){
                                // All four inputs are cleared and the reply is cached, the same as
                                // a direct add.
                                accountNoField.getText().clear();
                                ifscField.getText().clear();
                                nameField.getText().clear();
                                otpField.getText().clear();

                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("data", responseBody);
                                editor.commit();

                                // Restores the initial layout (Submit visible, OTP hidden, name
                                // editable), so the next beneficiary starts again at step one.
                                submitButton.setVisibility(View.VISIBLE);
                                otpButton.setVisibility(View.GONE);
                                otpField.setVisibility(View.GONE);
                                nameField.setEnabled(true);

                                showMessageDialog(message);

                            }
                            else
                                showMessageDialog(message);
                        }
                    } catch (Exception e) {
                        showMessageDialog(e.getMessage());

                    }
                    break;
                case 3:
                    progressDialog.dismiss();
                    break;
            }

        }
    };
    /**
     * Returns the text of the first child of the first descendant with the given tag, or "" when
     * that tag is empty. If the tag is absent, item(0) is null and a NullPointerException is
     * thrown; the handler's catch turns it into a dialog.
     */
    private static String getTagValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        if(node!=null)
            return node.getNodeValue();
        else
            return "";
    }


    /**
     * Lists bank names for the picker and narrows them by a typed prefix. Rows are drawn from
     * filteredItems, while allItems keeps the full list.
     */
    public class IfscAdapter extends BaseAdapter implements Filterable {

        LayoutInflater inflater;
        private ArrayList<RechargeItem> filteredItems, allItems;


        /**
         * Both fields start as the same list object; a filter result later replaces filteredItems
         * with a different list.
         */
        public IfscAdapter(Context context, ArrayList<RechargeItem> banks) {


            allItems = banks;
            filteredItems = banks;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {

            // Counts the current filtered view, not the full list.
            return filteredItems.size();
        }

        @Override
        public Filter getFilter() {
            // A new Filter on every call. Under the Filter contract, performFiltering runs on a
            // worker thread and publishResults on the UI thread, which is where the list swap and
            // notify happen.
            Filter filter = new Filter() {
                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint,
                                              FilterResults results) {

                    filteredItems = (ArrayList<RechargeItem>) results.values;
                    notifyDataSetChanged();
                }

                @Override
                protected FilterResults performFiltering(CharSequence chars) {
                    FilterResults filterResults = new FilterResults();
                    ArrayList<RechargeItem> list = new ArrayList<RechargeItem>();
                    // Fallback for a null full list: it takes a copy of the current view.
                    if (allItems == null) {
                        allItems = new ArrayList<RechargeItem>(
                                filteredItems);
                    }
                    // An empty or null query restores the full list.
                    if (chars == null || chars.length() == 0) {

                        filterResults.count = allItems.size();
                        filterResults.values = allItems;
                    } else {
                        // Both sides are lowercased. For example, typing "Sta" matches "State
                        // Bank" because "state bank" starts with "sta".
                        chars = chars.toString().toLowerCase();
                        for (int i = 0; i < allItems.size(); i++) {
                            if (allItems.get(i).name.toLowerCase().startsWith(chars.toString()))
                                list.add(new RechargeItem(allItems.get(i).id,allItems.get(i).name,allItems.get(i).value));

                        }
                        filterResults.count = list.size();
                        filterResults.values = list;
                    }


                    return filterResults;
                }
            };
            return filter;
        }

        @Override
        public Object getItem(int position) {

            // Returns the position index itself, not the RechargeItem.
            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Reuses recycled rows; the holder cached in the tag avoids repeated findViewById.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.ifsc_row, null);

                holder.container = convertView.findViewById(R.id.llContainer);
                holder.nameView = convertView.findViewById(R.id.tvName);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameView.setText(filteredItems.get(position).name);

            // A fresh listener per bind captures the position and looks it up in filteredItems at
            // tap time, so it refers to the list shown now.
            holder.container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The selection goes only to the dialog label and the selectedBank fields;
                    // ifscField is updated when Ok is pressed.
                    ifscTextView.setText(filteredItems.get(position).value);
                    selectedBankId=filteredItems.get(position).id;
                    selectedBankName = filteredItems.get(position).name;


                }
            });

            return convertView;
        }

        private class ViewHolder {

            TextView nameView;
            LinearLayout container;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.activity_add_bene, container, false);

        // Private store named "MyPrefs"; Username, Password and sendermobile must already be there
        // for any request to be built.
        prefs =getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        accountNoField=rootView.findViewById(R.id.etAccountNo);
        nameField=rootView.findViewById(R.id.etName);
        ifscField=rootView.findViewById(R.id.etIFSC);
        otpField=rootView.findViewById(R.id.etOTP);
        ifscSearchIcon=rootView.findViewById(R.id.imgIfsc);
        submitButton=rootView.findViewById(R.id.bttnSubmit);
        otpButton=rootView.findViewById(R.id.bttnOTP);

        // Tapping the IFSC field opens the bank picker instead of acting as plain text entry.
        ifscField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                loader = ProgressDialogHelper.getInstance();
                loader.show(getActivity(), getString(R.string.title_pleasewait), false);

                // URL building and the request start happen off the main thread; results come back
                // through responseHandler with what 1.
                Thread recordThread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {



                            // Both credentials are URL-encoded as UTF-8. Any exception while
                            // building the URL is only printed, and the loader stays shown.
                            String url = ApiConfig.baseUrl + "getifsc.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8");
                            fetchIfsc(url);

                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                });
                recordThread.start();

            }
        });

        // Same IFSC fetch as tapping the field.
        ifscSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                loader = ProgressDialogHelper.getInstance();
                loader.show(getActivity(), getString(R.string.title_pleasewait), false);

                Thread recordThread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {



                            String url = ApiConfig.baseUrl + "getifsc.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8");
                            fetchIfsc(url);

                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                });
                recordThread.start();

            }
        });
        // Checks account number, then IFSC, then name; the first empty one gets a dialog and
        // focus, and nothing is sent.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String accountNo = accountNoField.getText().toString();
                String ifsc = ifscField.getText().toString();
                String name = nameField.getText().toString();
                if (accountNo.equals("")) {
                    showMessageDialog("Please enter account no");
                    accountNoField.requestFocus();
                }
                else if (ifsc.equals("")) {
                    showMessageDialog("Please enter IFSC");
                    ifscField.requestFocus();
                }
                else if (name.equals("")) {
                    showMessageDialog("Please enter name");
                    nameField.requestFocus();
                }
                else {

                    loader = ProgressDialogHelper.getInstance();
                    loader.show(getActivity(), getString(R.string.title_pleasewait), false);

                    Thread recordThread = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {


                                // Field values are read again on the background thread at send
                                // time. benemobile and mobile both take sendermobile, and senderid
                                // is the picked bank's id.
                                String url = ApiConfig.baseUrl+"addbene.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8") + "&benemobile=" + URLEncoder.encode(prefs.getString("sendermobile", null), "UTF-8") + "&mobile="+ URLEncoder.encode(prefs.getString("sendermobile", null), "UTF-8") + "&senderid="+selectedBankId+"&benename=" + URLEncoder.encode(nameField.getText().toString(), "UTF-8") + "&beneifsc=" + URLEncoder.encode(ifscField.getText().toString(), "UTF-8") + "&accountno=" + accountNoField.getText().toString();
                                addBeneficiary(url);

                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                    });
                    recordThread.start();
                }
            }
        });

        // Sends the OTP together with the transId saved from the submit reply.
        otpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otp = otpField.getText().toString();

                if (otp.equals("")) {
                    showMessageDialog("Please enter otp");
                    otpField.requestFocus();
                }

                else {

                    loader = ProgressDialogHelper.getInstance();
                    loader.show(getActivity(), getString(R.string.title_pleasewait), false);


                    Thread recordThread = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {



                                System.out.println(transId);

                                // TransId and OTP are appended as they stand.
                                String url = ApiConfig.baseUrl + "addbeneotp.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8") + "&mobile=" + URLEncoder.encode(prefs.getString("sendermobile", null), "UTF-8") + "&TransId=" + transId + "&OTP=" + otpField.getText().toString();
                                verifyOtp(url);

                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                    });
                    recordThread.start();



                }
            }
        });

        return rootView;

    }
    /**
     * Runs an HttpRequestTask for the submit URL; a reply is routed to case 0 and onFinished shows
     * an error toast and dismisses the loader. If the task cannot be built or started, the
     * exception text becomes responseBody and case 0 still runs, so the loader is dismissed there.
     */
    private  void addBeneficiary(final String url){
        {

            try {
                HttpRequestTask request = new HttpRequestTask(getActivity(), url, new ResponseCallback() {
                    @Override
                    public void onMessage(String message) {
                        responseBody = message;
                        responseHandler.sendEmptyMessage(0);

                    }

                    @Override
                    public void onFinished() {
                        Toast.makeText(getContext(), "error", Toast.LENGTH_SHORT).show();
                        loader.dismiss();


                    }
                });
                request.execute();
            } catch (Exception e) {

                responseBody = e.getMessage();
                responseHandler.sendEmptyMessage(0);

            }
        }

    }

    /**
     * Same pattern as addBeneficiary, routing the bank-list reply to case 1.
     */
    private void fetchIfsc(final String ifscUrl) {

        {
            try {
                HttpRequestTask  request = new HttpRequestTask(getActivity(), ifscUrl, new ResponseCallback() {
                    @Override
                    public void onMessage(String message) {
                        responseBody = message;

                        responseHandler.sendEmptyMessage(1);


                    }

                    @Override
                    public void onFinished() {
                        Toast.makeText(getContext(), "error", Toast.LENGTH_SHORT).show();
                        loader.dismiss();
                    }
                });
                request.execute();
            } catch (Exception e) {

                responseBody = e.getMessage();
                responseHandler.sendEmptyMessage(1);


            }
        }
    }
    /**
     * Same pattern, routing the OTP reply to case 2.
     */
    private  void verifyOtp(final String url){

        {
            try {

                HttpRequestTask  request = new HttpRequestTask(getActivity(), url, new ResponseCallback() {
                    @Override
                    public void onMessage(String message) {
                        responseBody = message;
                        responseHandler.sendEmptyMessage(2);

                    }

                    @Override
                    public void onFinished() {
                        Toast.makeText(getContext(), "error", Toast.LENGTH_SHORT).show();
                        loader.dismiss();
                    }
                });
                request.execute();
            } catch (Exception e) {

                responseBody = e.getMessage();
                responseHandler.sendEmptyMessage(2);
            }
        }


    }

    /**
     * Shows msg in the my_dialog layout, which has its own Ok button that closes it.
     */
    private void showMessageDialog(String msg) {
        ViewGroup viewGroup = rootView.findViewById(android.R.id.content);

        // The looked-up group only lends layout parameters; with attach set to false the view is
        // not added to it.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.my_dialog, viewGroup, false);
        TextView  tvText=dialogView.findViewById(R.id.tvDialogText);
        tvText.setText(msg);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Setting the listener after show still works, because a click can only come later.
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }


}
