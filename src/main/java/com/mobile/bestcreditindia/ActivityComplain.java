/*
 * Sends a complaint with remarks about one item, named by the Type and Id intent extras, to
 * complain.aspx. The submit handler checks the remarks field and builds a GET URL from the stored
 * username and password, the extras and the remarks. It then shows the shared progress dialog and
 * runs an HttpRequestTask. The reply goes to onComplainResponse, which dismisses the dialog, shows
 * the server message and, on status Success, returns RESULT_OK before finishing. A failed request
 * toasts Server Error instead.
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

public class ActivityComplain extends AppCompatActivity {

    EditText remarksInput;
    SharedPreferences prefs;
    ProgressDialogHelper progressHelper;
    String type, id;

    /**
     * Parses the reply with Login.parseData and shows its message whatever the status. Only a
     * status of exactly Success closes the screen. Any exception from parsing or tag lookup is
     * shown as a toast of its message.
     */
    private void onComplainResponse(String xmlResponse) {
        progressHelper.dismiss();
        try {
            Element element = Login.parseData(xmlResponse);
            String status = Login.getTagText("status", element);
            String message = Login.getTagText("message", element);
            Toast.makeText(ActivityComplain.this, message, Toast.LENGTH_LONG).show();
            if (status.equals("Success")) {
                // RESULT_OK lets a caller that started this screen for a result know the complaint
                // was accepted. Any other status leaves the form open for another try.
                setResult(RESULT_OK);
                finish();
            }
        } catch (Exception e) {
            Toast.makeText(ActivityComplain.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        setTitle("Complaint");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        progressHelper = ProgressDialogHelper.getInstance();
        // Both extras are URL-encoded when Submit is pressed. URLEncoder.encode throws on null,
        // and the catch there only logs, so without them no request is sent.
        type = getIntent().getStringExtra("Type");
        id = getIntent().getStringExtra("Id");
        remarksInput = findViewById(R.id.etRemarks);
        Button submitButton = findViewById(R.id.bttnSubmit);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected, so whitespace-only remarks pass and are sent.
                if (remarksInput.getText().toString().equals("")) {
                    remarksInput.setError("Please enter remarks");
                } else {
                    try {
                        // The credentials are the ones Login.saveLogin stored in MyPrefs. Each
                        // value is UTF-8 URL-encoded so spaces and ampersands in remarks survive;
                        // for example, late & short becomes late+%26+short.
                        String url = ApiConfig.baseUrl + "complain.aspx?UserName="
                                + URLEncoder.encode(prefs.getString("Username", null), "UTF-8")
                                + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8")
                                + "&Type=" + URLEncoder.encode(type, "UTF-8")
                                + "&Id=" + URLEncoder.encode(id, "UTF-8")
                                + "&Remarks=" + URLEncoder.encode(remarksInput.getText().toString(), "UTF-8");
                        // The dialog is shown before the request starts so that both callback
                        // paths can dismiss it.
                        progressHelper.show(ActivityComplain.this, getString(R.string.app_name), false);
                        new HttpRequestTask(ActivityComplain.this, url, new ResponseCallback() {
                            @Override
                            public void onMessage(String xmlResponse) {
                                onComplainResponse(xmlResponse);
                            }

                            // Runs when the request threw or returned an empty body, so the dialog
                            // must be dismissed here as well.
                            @Override
                            public void onFinished() {
                                progressHelper.dismiss();
                                Toast.makeText(ActivityComplain.this, "Server Error", Toast.LENGTH_SHORT).show();
                            }
                        }).execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate simply closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
