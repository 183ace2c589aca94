/*
 * Fetches the mobile plan categories for the operator and number passed in the launching intent
 * and shows them as tabs over a ViewPager. onCreate reads the extras and preferences, then calls
 * fetchPlans, which builds a query URL with the stored user name and password and runs an
 * HttpRequestTask. The task's onMessage callback hands the body to loadPlans, which caches it and
 * adds one tab per plan. The callback then builds an OfferPagerAdapter from the tab count and
 * planIndexes and links tabs and pages in both directions. The progress bar is shown when a fetch
 * starts and hidden on every completion path.
 */
package com.mobile.bestcreditindia;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityOfferJson extends AppCompatActivity{
    String operator="",number="";
    /**
     * loadPlans fills this with the positions 0..n-1 of the "plans" array for the pager adapter;
     * it stays null until a response with a non-empty array arrives.
     */
    ArrayList<Integer> planIndexes = null;
    TextView operatorText,numberText;
    TabLayout tabLayout;
    ViewPager viewPager;
    SharedPreferences prefs;
    Intent intent;ProgressBar progressBar;

    /**
     * Must finish before the pager adapter is built, since the adapter reads the tab count and
     * planIndexes at construction.
     */
    private void loadPlans(String body){
        try{

            // Clearing first means a repeated fetch replaces the tabs instead of appending a
            // second set.
            tabLayout.removeAllTabs();
            int i;
            JSONObject jo;
            String name;

            JSONObject json;
            JSONArray planArray;

            try{

                SharedPreferences.Editor ed=prefs.edit();
                // The raw body is committed under "opData" before parsing, so it is stored even
                // when parsing then fails.
                ed.putString("opData",body);
                ed.commit();

                json= new JSONObject(body);
                // optJSONArray returns null when "plans" is absent or not an array; the length
                // call then throws into the outer catch, which hides the progress bar without a
                // dialog.
                planArray = json.optJSONArray("plans");
                if (planArray.length() > 0){
                    planIndexes = new ArrayList<>();
                    // Each entry adds its index and a tab titled by its "name", or an empty title
                    // if it has none; for three plans, planIndexes becomes [0,1,2] and three tabs
                    // appear.
                    for (i=0;i<planArray.length();i++){

                        JSONObject data=planArray.getJSONObject(i);

                        name = data.optString("name","");

                        JSONArray subplans=data.optJSONArray("subplan");

                        planIndexes.add(i);
                        System.out.println("s-"+i);

                        TabLayout tabLayout=this.tabLayout;
                        TabLayout.Tab tab = tabLayout.newTab();
                        tab.setText(name);
                        tabLayout.addTab(tab);
                    }
                }
                progressBar.setVisibility(View.GONE);
            }catch (JSONException je){
                progressBar.setVisibility(View.GONE);
                showErrorDialog("Error");
                System.out.println(je);
                je.printStackTrace();
            }
        }catch (Exception e){
            progressBar.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    private void showErrorDialog(String message){
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(message);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    public void fetchPlans(){
        progressBar.setVisibility(View.VISIBLE);
        String url = null;
        // Every value is URL-encoded as UTF-8, so spaces or '&' in the number or password cannot
        // split the query; if encoding throws, url stays null.
        try {url = ApiConfig.baseUrl+"getplan.aspx?number="+ URLEncoder.encode(number, "UTF-8")
                +"&operator="+URLEncoder.encode(operator, "UTF-8")+
                "&UserName="+ URLEncoder.encode(prefs.getString("Username", null), "UTF-8")+
                "&Password="+URLEncoder.encode(prefs.getString("Password", null), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Log only the endpoint, the query carries the credentials
        System.out.println("OUTPUT:..............."+ApiConfig.baseUrl+"getplan.aspx");
        new HttpRequestTask(this,url,new ResponseCallback() {
            @Override
            public void onMessage(String body) {

                loadPlans(body);

                // The pager is looked up only here, so viewPager stays null until the first
                // response arrives.
                viewPager= findViewById(R.id.viewPager);
                OfferPagerAdapter tabAdapter= new OfferPagerAdapter(getSupportFragmentManager(),
                        tabLayout.getTabCount(),
                        planIndexes);
                viewPager.setAdapter(tabAdapter);
                // Swipes move the tab indicator through this listener, and tab taps move the page
                // through the one below.
                viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        viewPager.setCurrentItem(tab.getPosition());
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }
                });
            }
            @Override
            public void onFinished() {
                Toast.makeText(ActivityOfferJson.this, "server error", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
        }).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_json);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);

        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        setTitle("Select Plan");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        operatorText = findViewById(R.id.tvOperator);
        numberText = findViewById(R.id.tvNumber);

        tabLayout = findViewById(R.id.tabLayout);

        intent = getIntent();
        // A missing extra gives null, which the +"" below turns into the text "null".
        operator = intent.getStringExtra("operator1");
        number = intent.getStringExtra("no1");

        operatorText.setText(operator+"");
        numberText.setText(number+"");

        progressBar = findViewById(R.id.progressBar);

        // Runs last because it uses progressBar and prefs at once.
        fetchPlans();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // Back button
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
