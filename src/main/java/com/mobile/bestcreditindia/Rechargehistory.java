package com.mobile.bestcreditindia;

import android.content.Context;
import android.content.Intent;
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

public class Rechargehistory extends AppCompatActivity {

    private GridView gridView;
    private ArrayList<RechargeItem> recharges;
    private RechargeAdapter adapter;
    private ProgressBar progressBar;
    SharedPreferences prefs;
    private int requestCode = 1;

    private static String getXmlValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        return node != null ? node.getNodeValue() : "";
    }

    private void loadRecharges() {
        try {
            String url = ApiConfig.baseUrl + "getrechargelist.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8");
            recharges = new ArrayList<>();
            adapter = new RechargeAdapter(this, R.layout.grid_item_recharge, recharges);
            gridView.setAdapter(adapter);

            new HttpRequestTask(this, url, new ResponseCallback() {
                @Override
                public void onMessage(String response) {
                    parseRecharges(response);
                    adapter.updateItems(recharges);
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

    private void parseRecharges(String response) {
        try {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = db.parse(new InputSource(new ByteArrayInputStream(response.getBytes())));
            doc.getDocumentElement().normalize();
            NodeList nodeList = doc.getElementsByTagName("Recharge");
            if (nodeList.getLength() > 0) {
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element e = (Element) nodeList.item(i);
                    RechargeItem item = new RechargeItem();
                    item.setTxnId(getXmlValue("TxnId", e));
                    item.setOperatorName(getXmlValue("OperatorName", e));
                    item.setService(getXmlValue("Service", e));
                    item.setNumber(getXmlValue("Number", e));
                    item.setOperatorRef(getXmlValue("OperatorRef", e));
                    item.setImage(getXmlValue("Image", e));
                    item.setAmount(getXmlValue("Amount", e));
                    item.setCost(getXmlValue("Cost", e));
                    item.setCashback(getXmlValue("Cashback", e));
                    item.setClosingBalance(getXmlValue("ClosingBalance", e));
                    item.setStatus(getXmlValue("Status", e));
                    item.setDate(getXmlValue("Date", e));
                    item.setComplainStatus(getXmlValue("ComplainStatus", e));
                    item.setComplain(getXmlValue("Complain", e));
                    item.setReply(getXmlValue("Reply", e));
                    recharges.add(item);
                }
            } else {
                Toast.makeText(this, "No record(s) found", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void raiseComplaint(String id, String type) {
        Intent intent = new Intent(this, ActivityComplain.class);
        intent.putExtra("Type", type);
        intent.putExtra("Id", id);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int r, int r1, Intent i) {
        super.onActivityResult(r, r1, i);
        if (r == requestCode && r1 == RESULT_OK) {
            loadRecharges();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_list);
        setTitle("Recharge History");
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        gridView = findViewById(R.id.gridView);
        progressBar = findViewById(R.id.progressBar);
        loadRecharges();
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
