package com.mobile.bestcreditindia;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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

public class Bankdetails extends AppCompatActivity {

    private GridView gridView;
    private ArrayList<ApplicantInfo> banks;
    private BranchListAdapter adapter;
    private ProgressBar progressBar;
    SharedPreferences prefs;

    private static String getXmlValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        return node != null ? node.getNodeValue() : "";
    }

    private void loadBanks() {
        try {
            String url = ApiConfig.baseUrl + "getbankdetails.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8");
            banks = new ArrayList<>();
            adapter = new BranchListAdapter(this, R.layout.grid_item_bank, banks);
            gridView.setAdapter(adapter);

            new HttpRequestTask(this, url, new ResponseCallback() {
                @Override
                public void onMessage(String response) {
                    parseBanks(response);
                    adapter.updateItems(banks);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFinished() {
                    progressBar.setVisibility(View.GONE);
                }
            }).execute();
            progressBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseBanks(String response) {
        try {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = db.parse(new InputSource(new ByteArrayInputStream(response.getBytes())));
            doc.getDocumentElement().normalize();
            NodeList nodeList = doc.getElementsByTagName("Recharge");
            if (nodeList.getLength() > 0) {
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element e = (Element) nodeList.item(i);
                    ApplicantInfo bank = new ApplicantInfo();
                    bank.setName(getXmlValue("Name", e));
                    bank.setCity(getXmlValue("City", e));
                    bank.setPhone(getXmlValue("Phone", e));
                    bank.setEmail(getXmlValue("Email", e));
                    bank.setAddress(getXmlValue("Address", e));
                    banks.add(bank);
                }
            } else {
                Toast.makeText(this, "No record(s) found", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_list);
        setTitle("Bank Details");
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        gridView = findViewById(R.id.gridView);
        progressBar = findViewById(R.id.progressBar);
        loadBanks();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
