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

/**
 * The caller's downline members of userType (DistributorList sets "Distributor"), each with a
 * Transfer button (CreditBalance) and a send-password button (CreditAdapter).
 */
public class RetailerList extends AppCompatActivity {

    String userType = "Retailer";
    private GridView gridView;
    private ArrayList<Notification> members;
    private CreditAdapter adapter;
    private ProgressBar progressBar;
    SharedPreferences prefs;

    private static String getXmlValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        return node != null ? node.getNodeValue() : "";
    }

    private void loadMembers() {
        try {
            String url = ApiConfig.baseUrl + "getmembers.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8") + "&UserType=" + userType;
            members = new ArrayList<>();
            adapter = new CreditAdapter(this, R.layout.grid_item_member_credit, members, this);
            gridView.setAdapter(adapter);

            new HttpRequestTask(this, url, new ResponseCallback() {
                @Override
                public void onMessage(String response) {
                    parseMembers(response);
                    adapter.updateItems(members);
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

    private void parseMembers(String response) {
        try {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = db.parse(new InputSource(new ByteArrayInputStream(response.getBytes())));
            doc.getDocumentElement().normalize();
            NodeList nodeList = doc.getElementsByTagName("Recharge");
            if (nodeList.getLength() > 0) {
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element e = (Element) nodeList.item(i);
                    Notification member = new Notification();
                    member.setActionLabel(getXmlValue("ActionLabel", e));
                    member.setMessage(getXmlValue("Message", e));
                    member.setTitle(getXmlValue("Title", e));
                    member.setCategory(getXmlValue("Category", e));
                    member.setAddDate(getXmlValue("AddDate", e));
                    member.setImageUrl(getXmlValue("ImageUrl", e));
                    members.add(member);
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
        setTitle(userType + " List");
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        gridView = findViewById(R.id.gridView);
        progressBar = findViewById(R.id.progressBar);
        loadMembers();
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
