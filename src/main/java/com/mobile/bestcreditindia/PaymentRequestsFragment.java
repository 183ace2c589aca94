/*
 * Shows the user's payment requests in a grid and lets a row open a complaint screen. onCreateView
 * loads prefs and views and calls loadRequests. That attaches a fresh empty adapter, fetches the
 * list with the stored credentials and fills it through parseRequests. openComplain starts
 * ActivityComplain for a result, and a RESULT_OK answer with the matching request code reloads the
 * whole list.
 */
package com.mobile.bestcreditindia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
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

public class PaymentRequestsFragment extends Fragment {

    private  GridView gridView;

    private ArrayList<CustomerProfile> requests;

    private TransactionAdapter adapter;

    private ProgressBar progressBar;
    View rootView;
    SharedPreferences prefs;

    /**
     * Returns the first child text of the first descendant named tag, or an empty string when that
     * element is empty. An absent tag makes item(0) null and throws, which parseRequests catches.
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
     * Each call replaces requests and the adapter, so the grid shows empty until the reply arrives
     * and a reload never duplicates rows. The adapter also receives this fragment, and searchtext
     * is sent empty.
     */
    private void loadRequests(){
        try {
            String url = ApiConfig.baseUrl + "paymentreqlist.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null),"UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null),"UTF-8") + "&searchtext=";
            requests = new ArrayList<>();
            adapter = new TransactionAdapter(getActivity(), R.layout.grid_item_layout6, requests, getActivity(),this);
            gridView.setAdapter(adapter);


            new HttpRequestTask(getActivity(), url, new ResponseCallback() {
                @Override
                public void onMessage(String response) {
                    int status = 1;
                    // parseRequests appends into the same requests list the adapter was built
                    // with, and updateItems then refreshes the grid from it.
                    parseRequests(response);
                    if (status == 1) {
                        adapter.updateItems(requests);
                    } else {
                        Toast.makeText(getActivity(),response,Toast.LENGTH_SHORT).show();
                    }
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFinished() {
                }
            }).execute();
            // Shown once the request starts and hidden in onMessage after the grid is updated.
            progressBar.setVisibility(View.VISIBLE);

        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Reads each Recharge element into a CustomerProfile and appends it to requests. Tags such as
     * Balancetype, Id, Amount, Approved and ComplainReply map onto the matching setters, and empty
     * elements give empty strings.
     */
    private void parseRequests(String response){
        try {
            System.out.println(response);
        }catch(Exception e){
            e.printStackTrace();
            return;
        }
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource(new ByteArrayInputStream(response.getBytes()));
            Document doc = db.parse(is);
            doc.getDocumentElement().normalize();
            NodeList nodeList = doc.getElementsByTagName("Recharge");
            // With no Recharge element, a toast reports no records and the list stays empty.
            if (nodeList.getLength() > 0) {
                for(int i=0;i<nodeList.getLength();i++) {
                    Node currentNode = nodeList.item(i);
                    if(currentNode.getNodeType()==Node.ELEMENT_NODE){
                        Element currentElement = (Element)currentNode;
                        CustomerProfile request = new CustomerProfile();
                        String balanceType = getXmlValue("Balancetype", currentElement);
                        String transactionId = getXmlValue("Id", currentElement);
                        String amount = getXmlValue("Amount", currentElement);
                        String remarks = getXmlValue("Remarks", currentElement);
                        String approved = getXmlValue("Approved", currentElement);
                        String bank = getXmlValue("Bank", currentElement);
                        String payMode = getXmlValue("PaymentMode", currentElement);
                        String date = getXmlValue("Date", currentElement);
                        String complainStatus = getXmlValue("ComplainStatus", currentElement);
                        String complainMsg = getXmlValue("ComplainMsg", currentElement);
                        String reply = getXmlValue("ComplainReply", currentElement);
                        request.setBalanceType(balanceType);
                        request.setTransactionId(transactionId);
                        request.setAmount(amount);
                        request.setRemarks(remarks);
                        request.setApprovalStatus(approved);
                        request.setBank(bank);
                        request.setPaymentMode(payMode);
                        request.setDate(date);
                        request.setComplainStatus(complainStatus);
                        request.setComplainMessage(complainMsg);
                        request.setComplainReply(reply);
                        requests.add(request);
                    }
                }
            } else {
                Toast.makeText(getActivity(), "No record(s) found", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            // A missing tag in any record throws here and ends the loop; rows already appended are
            // still shown by updateItems.
            ex.printStackTrace();
        }


    }
    /**
     * Request code that ties a result from ActivityComplain back to this fragment.
     */
    private int complainRequestCode = 1;
    /**
     * Opens the complaint screen for one request, passing message as Type and serialNo as Id; the
     * result comes back to onActivityResult.
     */
    public void openComplain(String serialNo,String message){
        Intent intent = new Intent(getContext(),ActivityComplain.class);
        intent.putExtra("Type",message);
        intent.putExtra("Id",serialNo);
        startActivityForResult(intent,complainRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data) {
        // Only RESULT_OK under this request code reloads; any other result leaves the grid as it
        // is.
        if (requestCode == complainRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                loadRequests();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_two, container, false);
        // prefs, gridView and progressBar must all be set before loadRequests, which reads all
        // three.
        prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        gridView = rootView.findViewById(R.id.gridView);
        progressBar = rootView.findViewById(R.id.progressBar);
        loadRequests();
        return rootView;
    }




}
