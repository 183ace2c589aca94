package com.mobile.bestcreditindia;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

public class DownlineReport extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ArrayList<MemberInfo> members;
    private MemberAdapter adapter;
    private ProgressBar progressBar;
    RadioGroup statusGroup;
    SharedPreferences prefs;

    private static String getXmlValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        return node != null ? node.getNodeValue() : "";
    }

    private void loadMembers() {
        try {
            String url = ApiConfig.baseUrl + "getdownline.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8");
            members = new ArrayList<>();

            new HttpRequestTask(this, url, new ResponseCallback() {
                @Override
                public void onMessage(String response) {
                    parseMembers(response);
                    adapter = new MemberAdapter(DownlineReport.this, members);
                    adapter.progressBar = progressBar;
                    recyclerView.setAdapter(adapter);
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
                    MemberInfo member = new MemberInfo();
                    member.setName(getXmlValue("Name", e));
                    member.setUsername(getXmlValue("Username", e));
                    member.setJoinDate(getXmlValue("JoinDate", e));
                    member.setStatus(getXmlValue("Status", e));
                    member.setGender(getXmlValue("Gender", e));
                    member.setMobile(getXmlValue("Mobile", e));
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
        setContentView(R.layout.activity_downline_report);
        setTitle("Downline Transactions");
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        progressBar = findViewById(R.id.progressBar);
        statusGroup = findViewById(R.id.rgStatus);
        statusGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (adapter != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    adapter.getFilter().filter(i == R.id.rbActive ? "yes" : i == R.id.rbInactive ? "no" : "");
                }
            }
        });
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
