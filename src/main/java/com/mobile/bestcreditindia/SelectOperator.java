package com.mobile.bestcreditindia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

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
 * Operators of the "rechargetype" extra; a tap opens that type's pay screen with the operator's
 * title, image and opcode. SelectOperatorFilter adds the search box.
 */
public class SelectOperator extends AppCompatActivity {

    String rechargetype;
    ArrayList<RechargeItem> operators = new ArrayList<>();
    ArrayList<RechargeItem> shown = new ArrayList<>();
    ArrayAdapter<RechargeItem> adapter;
    GridView gridView;
    ProgressBar progressBar;
    SharedPreferences prefs;

    private static String getXmlValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        return node != null ? node.getNodeValue() : "";
    }

    private void loadOperators() {
        try {
            String url = ApiConfig.baseUrl + "getoperator.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8") + "&rechargetype=" + URLEncoder.encode(rechargetype, "UTF-8");
            new HttpRequestTask(this, url, new ResponseCallback() {
                @Override
                public void onMessage(String response) {
                    parseOperators(response);
                    show("");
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

    private void parseOperators(String response) {
        try {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = db.parse(new InputSource(new ByteArrayInputStream(response.getBytes())));
            doc.getDocumentElement().normalize();
            NodeList nodeList = doc.getElementsByTagName("Recharge");
            if (nodeList.getLength() > 0) {
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element e = (Element) nodeList.item(i);
                    RechargeItem operator = new RechargeItem();
                    operator.setOperatorName(getXmlValue("OperatorName", e));
                    operator.setImage(getXmlValue("Image", e));
                    operator.setCode(getXmlValue("Code", e));
                    operators.add(operator);
                }
            } else {
                Toast.makeText(this, "No record(s) found", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void show(String name) {
        shown.clear();
        for (RechargeItem operator : operators) {
            if (operator.getOperatorName().toLowerCase().contains(name.toLowerCase().trim())) {
                shown.add(operator);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_operator);
        rechargetype = getIntent().getStringExtra("rechargetype");
        setTitle(rechargetype);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        gridView = findViewById(R.id.gridView);
        progressBar = findViewById(R.id.progressBar);
        adapter = new ArrayAdapter<RechargeItem>(this, R.layout.grid_item_operator, R.id.tvName, shown) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(R.id.tvName)).setText(getItem(position).getOperatorName());
                Picasso.get().load(getItem(position).getImage()).into((ImageView) row.findViewById(R.id.imgOperator));
                return row;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                if (rechargetype.equals("Electricity")) {
                    intent = new Intent(SelectOperator.this, Electricity.class);
                } else if (rechargetype.equals("Gas")) {
                    intent = new Intent(SelectOperator.this, Gas.class);
                } else if (rechargetype.equals("Insurance")) {
                    intent = new Intent(SelectOperator.this, Insurance.class);
                } else {
                    Toast.makeText(SelectOperator.this, "Coming soon", Toast.LENGTH_LONG).show();
                    return;
                }
                intent.putExtra("title", shown.get(position).getOperatorName());
                intent.putExtra("image", shown.get(position).getImage());
                intent.putExtra("opcode", shown.get(position).getValue());
                startActivity(intent);
            }
        });
        loadOperators();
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
