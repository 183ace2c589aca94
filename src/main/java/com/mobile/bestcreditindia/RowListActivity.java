/*
 * A template for list screens: subclasses call setUpScreen first, then loadRows, and supply addRow
 * and showRows, which the base calls in that order once the reply arrives. The request carries the
 * Username and Password stored in the MyPrefs preferences plus the caller's extra query text, and
 * the reply is parsed with the platform DOM parser.
 */
package com.mobile.bestcreditindia;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * A screen listing the <Recharge> rows of one endpoint: loadRows requests it with the saved
 * credentials, hands each row to addRow, then calls showRows; the progress bar shows meanwhile.
 */
public abstract class RowListActivity extends AppCompatActivity {

    /**
     * Assigned in setUpScreen and touched by loadRows, so setUpScreen must be called first.
     */
    ProgressBar progressBar;

    abstract void addRow(Element row);

    abstract void showRows();

    void setUpScreen(int layoutId, String title) {
        setContentView(layoutId);
        setTitle(title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        progressBar = findViewById(R.id.progressBar);
    }

    void loadRows(String endpoint, String params) {
        try {
            SharedPreferences prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            // params is appended raw, so it must start with & and already be encoded, e.g.
            // "&UserType=Retailer". If either saved preference is missing, encoding null throws;
            // the catch logs it and no request is sent.
            String url = ApiConfig.baseUrl + endpoint + "?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8") + params;
            new HttpRequestTask(this, url, new ResponseCallback() {
                @Override
                public void onMessage(String response) {
                    parseRows(response);
                    showRows();
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFinished() {
                    progressBar.setVisibility(View.GONE);
                }
            }).execute();
            // The bar is shown after the request starts, and both callbacks hide it again.
            progressBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseRows(String response) {
        try {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // getBytes uses the platform default charset, which on Android is UTF-8.
            Document doc = db.parse(new InputSource(new ByteArrayInputStream(response.getBytes())));
            doc.getDocumentElement().normalize();
            // getElementsByTagName searches the whole tree, so Recharge elements at any depth
            // count, in document order.
            NodeList nodeList = doc.getElementsByTagName("Recharge");
            // A parse error is only logged, and onMessage still calls showRows with whatever rows
            // were added before the failure.
            if (nodeList.getLength() > 0) {
                for (int i = 0; i < nodeList.getLength(); i++) {
                    addRow((Element) nodeList.item(i));
                }
            } else {
                Toast.makeText(this, "No record(s) found", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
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
