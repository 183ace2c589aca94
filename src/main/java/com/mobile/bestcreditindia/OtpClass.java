/*
 * Second step of login: the activity gets the expected OTP and the credentials from its launching
 * intent, checks the typed code against that OTP locally, and only on a match calls login.aspx
 * again with the device's Android ID and SerialNoUpdate=true. The XML reply is read through
 * Login's helpers. On status Success, Login.saveLogin stores the login and MainActivity replaces
 * this screen; otherwise the server message is shown. The shared ProgressDialogHelper is shown
 * before the request and dismissed on every outcome.
 */
package com.mobile.bestcreditindia;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.net.URLEncoder;

import org.w3c.dom.Element;

public class OtpClass extends AppCompatActivity {

    EditText otpInput;
    ProgressDialogHelper progressHelper;
    String otp, username, password, remember;

    /**
     * Any parse error or missing tag lands in the catch, and its message is toasted instead of
     * crashing. The status match is exact and case-sensitive, so "success" counts as a failure.
     */
    private void onOtpResponse(String xmlResponse) {
        progressHelper.dismiss();
        try {
            Element element = Login.parseData(xmlResponse);
            String status = Login.getTagText("status", element);
            String message = Login.getTagText("message", element);
            if (status.equals("Success")) {
                Login.saveLogin(OtpClass.this, element, username, password, remember);
                startActivity(new Intent(OtpClass.this, MainActivity.class));
                // finish removes the OTP screen, so Back from MainActivity does not return here.
                finish();
            } else {
                Toast.makeText(OtpClass.this, message, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(OtpClass.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        progressHelper = ProgressDialogHelper.getInstance();
        Intent intent = getIntent();
        otp = intent.getStringExtra("otp");
        username = intent.getStringExtra("Username");
        password = intent.getStringExtra("Password");
        remember = intent.getStringExtra("Remember");

        otpInput = findViewById(R.id.etOtp);
        Button verifyButton = findViewById(R.id.bttnVerify);

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is exact string equality: leading or trailing spaces make the code invalid,
                // and a missing otp extra (null) always fails.
                if (!otpInput.getText().toString().equals(otp)) {
                    otpInput.setError("Invalid OTP");
                } else {
                    try {
                        String url = ApiConfig.baseUrl + "login.aspx?UserName="
                                + URLEncoder.encode(username, "UTF-8")
                                + "&Password=" + URLEncoder.encode(password, "UTF-8")
                                + "&SerialNo=" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)
                                + "&SerialNoUpdate=true&OTP=" + URLEncoder.encode(otpInput.getText().toString(), "UTF-8");
                        progressHelper.show(OtpClass.this, getString(R.string.app_name), false);
                        new HttpRequestTask(OtpClass.this, url, new ResponseCallback() {
                            @Override
                            public void onMessage(String xmlResponse) {
                                onOtpResponse(xmlResponse);
                            }

                            // This caller treats onFinished as the failure path: it dismisses the
                            // dialog and reports a server error.
                            @Override
                            public void onFinished() {
                                progressHelper.dismiss();
                                Toast.makeText(OtpClass.this, "Server Error", Toast.LENGTH_SHORT).show();
                            }
                        }).execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
