/*
 * Sends money from the sender found in SendMoney to one beneficiary, whose details arrive as
 * Intent extras. The transfer button checks that the amount and PIN are filled. It then calls
 * dmrtransfer.aspx with the saved credentials, the stored sendermobile, the beneficiary id, the
 * amount and the PIN, all URL-encoded. The XML reply goes to onTransferResponse, which shows the
 * server's message and, on success, saves the new balance and clears the form.
 */
package com.mobile.bestcreditindia;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.net.URLEncoder;

import org.w3c.dom.Element;

public class TransferMoney extends AppCompatActivity {

    EditText amountInput, pinInput;
    SharedPreferences prefs;
    ProgressDialogHelper progressHelper;
    /**
     * Taken from the id extra in onCreate and sent as beneid.
     */
    String beneId;

    /**
     * Closes the progress dialog first, so it goes away even when parsing fails. Only a status of
     * exactly Success changes state: it stores balance2 under Balance2 and empties both fields.
     * Any other status keeps the typed amount and PIN for another try. The message dialog is shown
     * in both cases, while an exception is reported as a long toast carrying its message.
     */
    private void onTransferResponse(String xmlResponse) {
        progressHelper.dismiss();
        try {
            Element element = Login.parseData(xmlResponse);
            String status = Login.getTagText("status", element);
            String message = Login.getTagText("message", element);
            if (status.equals("Success")) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("Balance2", Login.getTagText("balance2", element));
                editor.commit();
                amountInput.setText("");
                pinInput.setText("");
            }
            new AlertDialog.Builder(TransferMoney.this).setMessage(message).setPositiveButton("OK", null).show();
        } catch (Exception e) {
            Toast.makeText(TransferMoney.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_money);
        setTitle("Transfer Money");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        progressHelper = ProgressDialogHelper.getInstance();
        Intent intent = getIntent();
        beneId = intent.getStringExtra("id");

        TextView beneText = findViewById(R.id.tvBene);
        // String concatenation writes a missing extra as the text null; for example, a beneficiary
        // without ifsc shows IFSC null.
        beneText.setText(intent.getStringExtra("name") + "\nA/c " + intent.getStringExtra("account")
                + "\n" + intent.getStringExtra("bank") + "\nIFSC " + intent.getStringExtra("ifsc"));
        amountInput = findViewById(R.id.etAmount);
        pinInput = findViewById(R.id.etPin);
        Button transferButton = findViewById(R.id.bttnTransfer);

        transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount is checked before the PIN, so each tap marks only the first empty
                // field.
                if (amountInput.getText().toString().equals("")) {
                    amountInput.setError("Please enter amount");
                } else if (pinInput.getText().toString().equals("")) {
                    pinInput.setError("Please enter PIN");
                } else {
                    try {
                        // sendermobile is the number SendMoney saved on its last search. If
                        // building this URL throws, the exception is only printed, and neither the
                        // progress dialog nor the request starts.
                        String url = ApiConfig.baseUrl + "dmrtransfer.aspx?UserName="
                                + URLEncoder.encode(prefs.getString("Username", null), "UTF-8")
                                + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8")
                                + "&senderid=" + URLEncoder.encode(prefs.getString("sendermobile", null), "UTF-8")
                                + "&beneid=" + URLEncoder.encode(beneId, "UTF-8")
                                + "&amount=" + URLEncoder.encode(amountInput.getText().toString(), "UTF-8")
                                + "&pin=" + URLEncoder.encode(pinInput.getText().toString(), "UTF-8");
                        progressHelper.show(TransferMoney.this, getString(R.string.app_name), false);
                        new HttpRequestTask(TransferMoney.this, url, new ResponseCallback() {
                            @Override
                            public void onMessage(String xmlResponse) {
                                onTransferResponse(xmlResponse);
                            }

                            @Override
                            public void onFinished() {
                                // Failure path: closes the progress dialog and keeps the form as
                                // typed.
                                progressHelper.dismiss();
                                Toast.makeText(TransferMoney.this, "Server Error", Toast.LENGTH_SHORT).show();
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
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
