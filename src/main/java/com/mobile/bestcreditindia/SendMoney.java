/*
 * Looks up a sender's beneficiaries by mobile number and hosts the fragments that list and add
 * them. A search saves the number under sendermobile, calls getbene.aspx with the saved
 * credentials and writes the XML reply to the shared preference data. Writing data fires
 * dataListener, which makes a BeneficiariesFragment that is already attached reload. The first
 * search adds that fragment instead, and every search puts a fresh AddBeneficiaryFragment in
 * place. The listener is registered in onCreate and removed in onDestroy.
 */
package com.mobile.bestcreditindia;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.net.URLEncoder;

public class SendMoney extends AppCompatActivity {

    EditText mobileInput;
    SharedPreferences prefs;
    ProgressDialogHelper progressHelper;

    // The beneficiary list reads "data" again whenever a search or AddBeneficiaryFragment's add stores a new list there
    private final SharedPreferences.OnSharedPreferenceChangeListener dataListener = (preferences, key) -> {
        // Null before the first successful search, so nothing reloads then.
        Fragment list = getSupportFragmentManager().findFragmentById(R.id.beneContainer);
        if ("data".equals(key) && list != null) ((BeneficiariesFragment) list).loadBeneficiaries();
    };

    private void loadBeneficiaries(String mobile) {
        try {
            // Any exception while building the URL is only printed in the catch below. It is
            // thrown before the progress dialog is shown, so no dialog is left open and no request
            // is sent.
            String url = ApiConfig.baseUrl + "getbene.aspx?UserName="
                    + URLEncoder.encode(prefs.getString("Username", null), "UTF-8")
                    + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8")
                    + "&senderid=" + URLEncoder.encode(mobile, "UTF-8");
            progressHelper.show(SendMoney.this, getString(R.string.app_name), false);
            new HttpRequestTask(SendMoney.this, url, new ResponseCallback() {
                @Override
                public void onMessage(String xmlResponse) {
                    progressHelper.dismiss();
                    // data is written before the fragments change. For a list that already exists,
                    // this write itself triggers the reload through dataListener, and the
                    // transaction only swaps the add form.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("data", xmlResponse);
                    editor.commit();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                            .replace(R.id.addBeneContainer, new AddBeneficiaryFragment());
                    // Adds the list only once, because add would otherwise stack another
                    // BeneficiariesFragment in the same container on each search.
                    if (getSupportFragmentManager().findFragmentById(R.id.beneContainer) == null)
                        transaction.add(R.id.beneContainer, new BeneficiariesFragment());
                    transaction.commit();
                }

                @Override
                public void onFinished() {
                    progressHelper.dismiss();
                    Toast.makeText(SendMoney.this, "Server Error", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_money);
        setTitle("Send Money");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(dataListener);
        progressHelper = ProgressDialogHelper.getInstance();
        mobileInput = findViewById(R.id.etMobile);
        Button searchButton = findViewById(R.id.bttnSearch);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mobileInput.getText().toString();
                if (mobile.equals("")) {
                    mobileInput.setError("Please enter sender mobile");
                } else {
                    SharedPreferences.Editor editor = prefs.edit();
                    // TransferMoney later reads sendermobile as the senderid of a transfer.
                    editor.putString("sendermobile", mobile);
                    editor.commit();
                    loadBeneficiaries(mobile);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistered here so that a later write of data is not handled by this destroyed
        // activity.
        prefs.unregisterOnSharedPreferenceChangeListener(dataListener);
        super.onDestroy();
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
