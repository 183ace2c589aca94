/*
 * Fetches the signed-in user's DMR transaction list from a web endpoint and shows it in a grid.
 * When the view is created, and on each refresh tap, loadRecords builds a GET URL from the stored
 * credentials. It then attaches a fresh empty list and adapter to the grid and starts an HTTP
 * request whose callback hands the XML reply to parseRecords. parseRecords appends one
 * TransactionInfo per Recharge element to the shared records field. The callback then pushes that
 * list to the adapter and hides the progress bar.
 */
package com.mobile.bestcreditindia;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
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

public class DmrListFragment extends Fragment {
    private GridView gridView;
    private TransactionAdapter2 adapter;
    private ArrayList<TransactionInfo> records;

    View rootView;
    SharedPreferences prefs;
    ImageView refreshButton;
    private ProgressBar progressBar;


    /**
     * Returns the text of the first child of the first sTag element under eElement, or an empty
     * string when that element has no children, so <amount/> gives "". If the tag is absent,
     * item(0) is null and the call throws. parseRecords catches that, which keeps records parsed
     * before that point and skips the rest.
     */
    private static String getTagValue(String sTag, Element eElement) {
        NodeList nlList = eElement.getElementsByTagName(sTag).item(0).getChildNodes();

        Node nValue = nlList.item(0);
        if(nValue != null)
        {
            return nValue.getNodeValue();
        }
        else
        {
            return"";
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootView = inflater.inflate(R.layout.activity_dmrlist, container, false);
        // Credentials come from the "MyPrefs" file under the keys "Username" and "Password", and
        // every later loadRecords call reuses this prefs field.
        prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        gridView = rootView.findViewById(R.id.gridView);
        refreshButton = rootView.findViewById(R.id.bttnRefresh);

        // Each tap reruns the whole load, which replaces the list and adapter instead of adding to
        // them.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadRecords();
            }
        });


        progressBar = rootView.findViewById(R.id.progressBar);
        // progressBar must be assigned before this first load, because loadRecords makes it
        // visible.
        loadRecords();



        return rootView;


    }



    /**
     * Builds the query with URL-encoded credentials and an empty searchtext, so a stored user "a
     * b" becomes UserName=a+b. If either stored credential is missing, encoding a null throws. The
     * catch only prints the trace, so no request is sent and the bar is not shown.
     */
    private void loadRecords()
    {
        try
        {
            final String baseUrl = ApiConfig.baseUrl + "getdmrlist.aspx?";
            String params = "UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8");
            params = params + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8");
            params = params + "&searchtext=";

            final String url = baseUrl + params;

            // The query string carries the password, so only the endpoint is logged
            System.out.println(baseUrl + "");

            // A new list and adapter are attached before the request so the grid empties at once.
            // parseRecords later appends into this same list object through the records field.
            records = new ArrayList<TransactionInfo>();
            adapter = new TransactionAdapter2(getActivity(), R.layout.grid_item_layout8, records, getActivity());
            gridView.setAdapter(adapter);

            HttpRequestTask httpRequestTask = new HttpRequestTask(getActivity(), url, new ResponseCallback() {
                @Override
                public void onMessage(String xmlStr)
                {

                    // parseRecords must fill records before the adapter is updated, so these two
                    // calls must stay in this order.
                    parseRecords(xmlStr);

                    int successValue = Integer.valueOf(1).intValue();
                    if (successValue == 1){
                        adapter.updateItems(records);
                    } else {
                        Toast.makeText(getActivity(), "Error", Toast.LENGTH_SHORT).show();
                    }

                    // The bar is hidden here in onMessage, since onFinished does nothing.
                    progressBar.setVisibility(View.GONE);

                }

                @Override
                public void onFinished() {

                }

            });
            httpRequestTask.execute();

            // Shown after the task is started, it stays visible until onMessage hides it.
            progressBar.setVisibility(View.VISIBLE);



        }
        catch(Exception exp)
        {
            exp.printStackTrace();
        }
    }
    /**
     * Parses respStr as XML with the platform DOM parser and appends each Recharge element's
     * fields to records as one TransactionInfo. Any parse or lookup error is caught and printed,
     * and records keeps whatever was added before the failure.
     */
    private void parseRecords(String respStr) {
        try {
            System.out.println("OUT:...................." + respStr);


            try {

                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                // getBytes uses the platform default charset, so the parser decodes the reply from
                // those bytes.
                InputSource is = new InputSource(new ByteArrayInputStream(respStr.getBytes()));
                Document doc = db.parse(is);
                doc.getDocumentElement().normalize();


                NodeList nodes = doc.getElementsByTagName("Recharge");

                // With zero Recharge elements only a toast is shown and records stays empty on a
                // fresh load, so the callback still sets an empty list on the adapter.
                if (nodes.getLength() > 0) {
                    for (int i = 0; i < nodes.getLength(); i++) {

                        Node node = nodes.item(i);
                        // Only element nodes are read, and the cast on the next line relies on
                        // this check.
                        if (node.getNodeType() == Node.ELEMENT_NODE) {

                            Element element = (Element) node;


                            // All eleven tags must be present; a missing one throws before the
                            // record is built, so no partial record is ever added.
                            String id = getTagValue("id", element);
                            String accountName = getTagValue("name", element);
                            String accountNo = getTagValue("account", element);
                            String bank = getTagValue("bank", element);
                            String status = getTagValue("status", element);
                            String transactionId = getTagValue("transid", element);
                            String amount = getTagValue("amount", element);
                            String date = getTagValue("date", element);
                            String ifsc = getTagValue("ifsc", element);
                            String type = getTagValue("ttype", element);
                            String balance = getTagValue("balance", element);

                            TransactionInfo record = new TransactionInfo();

                            record.setTransactionId(transactionId);
                            record.setIfsc(ifsc);
                            record.setAccountName(accountName);

                            record.ignoreValue(id);
                            record.setAccountNo(accountNo);
                            record.setBank(bank);
                            record.setStatus(status);
                            record.setAmount(amount);
                            record.setDate(date);
                            record.setType(type);
                            record.setBalance(balance);


                            records.add(record);

                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "No record(s) found", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }

    }

}
