/*
 * Fetches the affiliate list from getaffiliate.aspx once in onCreate and shows it in a vertical
 * RecyclerView. The reply is parsed directly here rather than through Login.parseData: every
 * Recharge element becomes an AffiliateItem with Id, Name, Logo and Link. Tapping a row opens its
 * Link with an ACTION_VIEW intent, so whichever installed app handles that URI shows the page.
 */
package com.mobile.bestcreditindia;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AffiliateList extends AppCompatActivity {

    RecyclerView affiliateRecycler;
    private ArrayList<AffiliateItem> affiliateList = new ArrayList<>();

    private void onAffiliateListResponse(String xmlResponse) {
        try {
            // getBytes uses the platform default charset, which is UTF-8 on Android, the same
            // charset HttpRequestTask decoded the body with.
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new ByteArrayInputStream(xmlResponse.getBytes())));
            doc.getDocumentElement().normalize();
            // Recharge elements are matched at any depth in the document. When there are none, the
            // list stays empty.
            NodeList listofAllData = doc.getElementsByTagName("Recharge");
            for (int i = 0; i < listofAllData.getLength(); i++) {
                Element element = (Element) listofAllData.item(i);
                AffiliateItem affiliateItem = new AffiliateItem();
                affiliateItem.setId(Login.getTagText("Id", element));
                affiliateItem.setName(Login.getTagText("Name", element));
                affiliateItem.setLogo(Login.getTagText("Logo", element));
                affiliateItem.setLink(Login.getTagText("Link", element));
                affiliateList.add(affiliateItem);
            }
            // An empty result still gets an adapter below, just one with no rows.
            if (affiliateList.size() == 0) {
                Toast.makeText(AffiliateList.this, "No record(s) found", Toast.LENGTH_LONG).show();
            }
            // The adapter shares this same list, so the position in the click handler indexes the
            // item that row displays.
            affiliateRecycler.setAdapter(new AffiliateAdapter(AffiliateList.this, affiliateList, new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // If no installed app can view the parsed URI, startActivity throws
                    // ActivityNotFoundException.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(affiliateList.get(position).getLink())));
                }
            }));
        } catch (Exception e) {
            // On a parse failure the user sees nothing and no adapter is set; the stack trace goes
            // only to the log.
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affiliate_list);
        setTitle("Affiliates");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        affiliateRecycler = findViewById(R.id.rvaffiliate);
        affiliateRecycler.setLayoutManager(new LinearLayoutManager(this));

        // The request runs on every creation of the activity, so a rotation fetches again into a
        // fresh, empty list.
        new HttpRequestTask(AffiliateList.this, ApiConfig.baseUrl + "getaffiliate.aspx", new ResponseCallback() {
            @Override
            public void onMessage(String xmlResponse) {
                onAffiliateListResponse(xmlResponse);
            }

            @Override
            public void onFinished() {
                // Reached when the request threw or returned an empty body; the recycler then has
                // no adapter.
                Toast.makeText(AffiliateList.this, "Error", Toast.LENGTH_SHORT).show();
            }
        }).execute();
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
