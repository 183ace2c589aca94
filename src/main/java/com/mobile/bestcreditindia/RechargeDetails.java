/*
 * Builds a read-only receipt entirely from intent extras: Picasso loads the operator image, the
 * amount is shown in green through an HTML font tag, the status is upper-cased, and the other
 * fields are joined into one HTML block with line breaks. Every extra is inserted as-is, so a
 * missing one appears as the text null; status is the exception and must be present, since it is
 * upper-cased. No network call is made.
 */
package com.mobile.bestcreditindia;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

/**
 * Receipt of one recharge, from the extras RechargeAdapter's share button puts.
 */
public class RechargeDetails extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_details);
        setTitle("Recharge Details");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        Intent intent = getIntent();
        // Picasso loads asynchronously, so the image may appear after the text fields are filled.
        Picasso.get().load(intent.getStringExtra("image")).into((ImageView) findViewById(R.id.imgOperator));
        ((TextView) findViewById(R.id.tvAmount)).setText(Html.fromHtml("<font color='#007239'>₹ " + intent.getStringExtra("amount") + "</font>"));
        ((TextView) findViewById(R.id.tvStatus)).setText(intent.getStringExtra("status").toUpperCase());
        ((TextView) findViewById(R.id.tvDetails)).setText(Html.fromHtml("<b>" + intent.getStringExtra("opname") + "</b> (" + intent.getStringExtra("service") + ")"
                + "<br/>Number: <b>" + intent.getStringExtra("number") + "</b>"
                + "<br/>Date: " + intent.getStringExtra("date")
                + "<br/>Transaction ID: " + intent.getStringExtra("txnid")
                + "<br/>Operator Ref: " + intent.getStringExtra("Opref")
                + "<br/>Cashback: ₹ " + intent.getStringExtra("cashback")
                + "<br/>Closing Balance: ₹ " + intent.getStringExtra("closingBal")));
    }

    /**
     * The Up arrow returns by finishing this activity rather than by navigating to a parent
     * activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
