/*
 * Shows a grid of beneficiaries built from an XML string cached in shared preferences. When the
 * view is created it inflates the layout, opens the "MyPrefs" preferences, finds the grid and
 * calls loadBeneficiaries. That method binds a fresh list to the grid through BeneficiaryAdapter,
 * then parses the stored "data" string. Parsing turns each Recharge element into a TransferInfo
 * and appends it to that same list. The prefs and gridView fields must be set before
 * loadBeneficiaries runs, since it reads both.
 */
package com.mobile.bestcreditindia;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class BeneficiariesFragment extends Fragment
{
    private BeneficiaryAdapter adapter;
    private ArrayList<TransferInfo> beneficiaries;

    private GridView gridView;

    SharedPreferences prefs;

    View rootView;

    // Text of the first child of the first element with the given tag, or "" if it has none
    private static String getElementText(String elementName, Element element) {
        // The tag is searched among all descendants. If no such tag exists, item(0) is null and
        // this call throws, while an empty tag such as <name/> returns "".
        NodeList nodeList = element.getElementsByTagName(elementName).item(0).getChildNodes();
        return nodeList.item(0) != null ? nodeList.item(0).getNodeValue() : "";
    }

    private void parseBeneficiaries(String responseString)
    {
        try
        {
            System.out.println(responseString);

            try
            {
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                // Refuse DOCTYPE declarations so no external entities get resolved
                try {
                    dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                }
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                // If no "data" value was stored, responseString is null and getBytes throws here.
                // The catch below then ends parsing with no entries and no toast.
                Document doc = dBuilder.parse(new InputSource(new ByteArrayInputStream(responseString
                        .getBytes())));
                doc.getDocumentElement().normalize();
                // The search runs across the whole document in document order, so Recharge
                // elements nested at any depth are included.
                NodeList nList = doc.getElementsByTagName("Recharge");

                if (nList.getLength() > 0)
                {
                    for (int i = 0; i < nList.getLength(); i++)
                    {
                        Node nNode = nList.item(i);
                        // Only elements can be cast to Element.
                        if (nNode.getNodeType() == Node.ELEMENT_NODE)
                        {
                            Element e = (Element) nNode;
                            TransferInfo beneficiary = new TransferInfo();

                            String ifsc = getElementText("ifsc", e);
                            String id = getElementText("id", e);
                            String name = getElementText("name", e);
                            String account = getElementText("account", e);
                            String bankName = getElementText("bank", e);
                            String bankId = getElementText("bankid", e);
                            String mobile = getElementText("mobile", e);

                            beneficiary.setIfsc(ifsc);
                            beneficiary.setBeneId(id);
                            beneficiary.setBeneName(name);
                            beneficiary.setAccountNo(account);
                            beneficiary.setBankName(bankName);
                            beneficiary.setBankId(bankId);
                            beneficiary.setMobile(mobile);

                            // This is the list object handed to the adapter in loadBeneficiaries,
                            // so entries land in the adapter's backing data.
                            beneficiaries.add(beneficiary);
                        }
                    }
                }
                else
                    Toast.makeText(getActivity(), "No record(s) found", Toast.LENGTH_LONG).show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.activity_beneficiaries, container,false);
        // This must be set before loadBeneficiaries below, which reads the cached XML from these
        // preferences.
        prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        gridView = rootView.findViewById(R.id.gridView);
        loadBeneficiaries();

        return rootView;
    }

    public void loadBeneficiaries()
    {
        // Creating a new list on each call means a reload replaces the old entries rather than
        // appending duplicates to them.
        beneficiaries = new ArrayList<TransferInfo>();
        adapter = new BeneficiaryAdapter(getActivity(), R.layout.grid_item_layout7, beneficiaries, getActivity(),this);
        gridView.setAdapter(adapter);
        // A null default means a missing key reaches the parser as null rather than as empty XML.
        String storedXml = prefs.getString("data", null);
        parseBeneficiaries(storedXml);
    }
}
