/*
 * Lets the member enter bank account details and sends them to updatememberbankdetails.aspx. The
 * five inputs sit in an array at the same indexes as FIELDS, so the save handler walks both
 * together. It stops at the first empty input with an error on it; otherwise it appends each value
 * under its tag to a URL carrying the stored credentials. The reply shows the server message and
 * finishes the screen on Success.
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

import java.net.URLEncoder;

import org.w3c.dom.Element;

public class EditBankPrime extends AppCompatActivity {

    // getmemberbankdetails.aspx tags, sent back under the same names
    private static final String[] FIELDS = {"AccountName", "AccountNo", "IFSCode", "Bank", "Branch"};

    /**
     * inputs[i] must hold the view for FIELDS[i]. onCreate fills them in that order, so reordering
     * one array without the other sends values under the wrong names.
     */
    EditText[] inputs = new EditText[FIELDS.length];
    SharedPreferences prefs;
    ProgressDialogHelper progressHelper;

    /**
     * Dismisses the dialog first and shows the message for any status, but closes only on Success.
     * A parse error is shown as a toast instead.
     */
    private void onUpdateResponse(String xmlResponse) {
        progressHelper.dismiss();
        try {
            Element element = Login.parseData(xmlResponse);
            String status = Login.getTagText("status", element);
            String message = Login.getTagText("message", element);
            Toast.makeText(EditBankPrime.this, message, Toast.LENGTH_LONG).show();
            if (status.equals("Success")) {
                finish();
            }
        } catch (Exception e) {
            Toast.makeText(EditBankPrime.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_bank_prime);
        setTitle("Bank Details");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        progressHelper = ProgressDialogHelper.getInstance();
        inputs[0] = findViewById(R.id.etAccountName);
        inputs[1] = findViewById(R.id.etAccountNo);
        inputs[2] = findViewById(R.id.etIFSC);
        inputs[3] = findViewById(R.id.etBank);
        inputs[4] = findViewById(R.id.etBranch);
        Button saveButton = findViewById(R.id.bttnSave);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The URL starts with the credentials and is built up during validation. If a
                    // field is empty, the partial URL is simply discarded.
                    String url = ApiConfig.baseUrl + "updatememberbankdetails.aspx?UserName="
                            + URLEncoder.encode(prefs.getString("Username", null), "UTF-8")
                            + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8");
                    for (int i = 0; i < FIELDS.length; i++) {
                        String value = inputs[i].getText().toString();
                        if (value.equals("")) {
                            // The error uses the field's own hint; for example, an input hinted
                            // IFSC shows Please enter IFSC. Returning here means no request is
                            // sent and no dialog is shown.
                            inputs[i].setError("Please enter " + inputs[i].getHint());
                            inputs[i].requestFocus();
                            return;
                        }
                        // Each tag becomes the query key for its encoded value; for example,
                        // AccountNo with 12345 adds &AccountNo=12345.
                        url = url + "&" + FIELDS[i] + "=" + URLEncoder.encode(value, "UTF-8");
                    }
                    // The dialog is shown only after every field has passed, so a rejected form
                    // never leaves it up.
                    progressHelper.show(EditBankPrime.this, getString(R.string.app_name), false);
                    new HttpRequestTask(EditBankPrime.this, url, new ResponseCallback() {
                        @Override
                        public void onMessage(String xmlResponse) {
                            onUpdateResponse(xmlResponse);
                        }

                        @Override
                        public void onFinished() {
                            // Reached on a failed request or an empty body while the dialog is
                            // still showing, so it is dismissed here too.
                            progressHelper.dismiss();
                            Toast.makeText(EditBankPrime.this, "Server Error", Toast.LENGTH_SHORT).show();
                        }
                    }).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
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
