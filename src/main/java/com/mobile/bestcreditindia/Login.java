/*
 * Signs the user in through login.aspx and provides the XML helpers other screens use to read
 * server replies. The login button checks both fields, sends the credentials with the device's
 * ANDROID_ID, and passes the reply to onLoginResponse. On Success, an askotp of yes sends the raw
 * reply and credentials to OtpClass. Otherwise the login and reply fields are saved to MyPrefs at
 * once and MainActivity opens. Remembered credentials prefill the form when the stored Remember
 * flag is yes.
 */
package com.mobile.bestcreditindia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Login extends AppCompatActivity {

    EditText usernameInput, passwordInput;
    CheckBox rememberBox;
    SharedPreferences prefs;
    ProgressDialogHelper progressHelper;

    // login.aspx reply tag -> the pref the screens read
    private static final String[][] LOGIN_PREFS = {
            {"usertype", "Usertype"}, {"name", "Name"}, {"email", "Email"}, {"balance", "Balance"},
            {"balance2", "Balance2"}, {"memberstatus", "MemberStatus"}, {"AePSService", "AePSService"},
            {"mobile", "mobile"}, {"color", "color"}, {"news", "news"}, {"totalearn", "totalearn"},
            {"earning", "Earning"}, {"rpoint", "rpoint"}, {"spoint", "spoint"},
            {"RegisterCard", "RegisterCard"}};

    /**
     * Returns the value of the first child of the first tagName element under element, or an empty
     * string when that element has no children, as with <status/>. If the first child is itself an
     * element, its node value is null. A missing tag makes item(0) null, so the call throws
     * NullPointerException.
     */
    static String getTagText(String tagName, Element element) {
        NodeList nodeList = element.getElementsByTagName(tagName).item(0).getChildNodes();
        Node node = nodeList.item(0);
        if (node != null) {
            return node.getNodeValue();
        }
        return "";
    }

    /**
     * Parses the whole reply and returns the first data element, which status and message are read
     * from. With no data element it returns null, and the next getTagText call throws.
     */
    static Element parseData(String xmlResponse) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new ByteArrayInputStream(xmlResponse.getBytes())));
        // normalize merges adjacent text nodes, so getTagText's first child holds the full text.
        doc.getDocumentElement().normalize();
        return (Element) doc.getElementsByTagName("data").item(0);
    }

    // Stores the login and what a successful login.aspx reply carries (Login and OtpClass)
    static void saveLogin(Context context, Element element, String username, String password, String remember) {
        SharedPreferences.Editor editor = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
        editor.putString("Username", username);
        editor.putString("Password", password);
        editor.putString("Remember", remember);
        // Each pair copies the reply tag in pref[0] to the key in pref[1]; for example, the
        // balance tag is stored as Balance. Every listed tag must be present, or getTagText throws
        // before commit and nothing is saved.
        for (String[] pref : LOGIN_PREFS) {
            editor.putString(pref[1], getTagText(pref[0], element));
        }
        // commit writes synchronously, so the values are stored before the caller opens the next
        // screen.
        editor.commit();
    }

    private void onLoginResponse(String xmlResponse) {
        // The dialog is dismissed first so it closes whatever the outcome.
        progressHelper.dismiss();
        try {
            Element element = parseData(xmlResponse);
            String status = getTagText("status", element);
            String message = getTagText("message", element);
            String username = usernameInput.getText().toString();
            String password = passwordInput.getText().toString();
            // Saved as the string yes or no, which is the form onCreate compares against.
            String remember = rememberBox.isChecked() ? "yes" : "no";

            if (status.equals("Success")) {
                // With askotp yes, nothing is saved here. The whole reply goes to OtpClass as
                // UTF-8 bytes, together with the credentials and the remember choice.
                if (getTagText("askotp", element).equals("yes")) {
                    Intent intent = new Intent(Login.this, OtpClass.class);
                    intent.putExtra("otp", getTagText("otp", element));
                    intent.putExtra("responseMobile", xmlResponse.getBytes());
                    intent.putExtra("Remember", remember);
                    intent.putExtra("Username", username);
                    intent.putExtra("Password", password);
                    Toast.makeText(Login.this, message, Toast.LENGTH_SHORT).show();
                    startActivity(intent);
                    // finish removes the login screen, so pressing back from the next screen does
                    // not return here.
                    finish();
                    return;
                }
                saveLogin(Login.this, element, username, password, remember);
                startActivity(new Intent(Login.this, MainActivity.class));
                finish();
            } else {
                Toast.makeText(Login.this, message, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(Login.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        progressHelper = ProgressDialogHelper.getInstance();

        usernameInput = findViewById(R.id.etUsername);
        passwordInput = findViewById(R.id.etPassword);
        rememberBox = findViewById(R.id.cbRemember);
        Button loginButton = findViewById(R.id.bttnLogin);
        TextView forgotText = findViewById(R.id.tvForgot);
        TextView signupText = findViewById(R.id.tvSignup);

        // Calling equals on the literal yes handles a missing Remember pref, which getString
        // returns as null.
        if ("yes".equals(prefs.getString("Remember", null))) {
            usernameInput.setText(prefs.getString("Username", null));
            passwordInput.setText(prefs.getString("Password", null));
            rememberBox.setChecked(true);
        }

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (usernameInput.getText().toString().equals("")) {
                    usernameInput.setError("Please enter username");
                } else if (passwordInput.getText().toString().equals("")) {
                    passwordInput.setError("Please enter password");
                } else {
                    try {
                        // Both credentials are URL-encoded; ANDROID_ID is appended as it is, and
                        // SerialNoUpdate is always false from this screen.
                        String url = ApiConfig.baseUrl + "login.aspx?UserName="
                                + URLEncoder.encode(usernameInput.getText().toString(), "UTF-8")
                                + "&Password=" + URLEncoder.encode(passwordInput.getText().toString(), "UTF-8")
                                + "&SerialNo=" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)
                                + "&SerialNoUpdate=false";
                        // The dialog is shown before execute so that both callbacks can dismiss
                        // it.
                        progressHelper.show(Login.this, getString(R.string.app_name), false);
                        new HttpRequestTask(Login.this, url, new ResponseCallback() {
                            @Override
                            public void onMessage(String xmlResponse) {
                                onLoginResponse(xmlResponse);
                            }

                            @Override
                            public void onFinished() {
                                // Reached on a network exception, an HTTP error status or an empty
                                // body.
                                progressHelper.dismiss();
                                Toast.makeText(Login.this, "Server Error", Toast.LENGTH_SHORT).show();
                            }
                        }).execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        forgotText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Login.this, ForgotPin.class));
            }
        });

        signupText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Login.this, RegisterPrime.class));
            }
        });
    }
}
