/*
 * Displays one card's number, validity, name and CVV, taken from the launching intent, in four
 * text views. Nothing is fetched or stored. A missing extra comes back null from getStringExtra,
 * and TextView shows null as empty text.
 */
package com.mobile.bestcreditindia;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * One prepaid card, from the extras PrepaidCardAdapter puts: number, validity, name and CVV.
 */
public class CardScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_screen);
        setTitle("Prepaid Card");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ((TextView) findViewById(R.id.tvCardNumber)).setText(getIntent().getStringExtra("CardNumber"));
        ((TextView) findViewById(R.id.tvValidity)).setText(getIntent().getStringExtra("Validity"));
        ((TextView) findViewById(R.id.tvName)).setText(getIntent().getStringExtra("Name"));
        ((TextView) findViewById(R.id.tvCvv)).setText(getIntent().getStringExtra("CVV"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow just finishes, returning to whichever screen opened the card rather than to
        // a declared parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
