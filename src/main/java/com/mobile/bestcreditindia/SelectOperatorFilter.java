/*
 * Adds live filtering to SelectOperator's operator list: once the base screen is built, it shows
 * the etSearch box and lists the operators again on every text change.
 */
package com.mobile.bestcreditindia;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * SelectOperator with a search box that filters the operators by name.
 */
public class SelectOperatorFilter extends SelectOperator {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText searchInput = findViewById(R.id.etSearch);
        searchInput.setVisibility(View.VISIBLE);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Passes the whole current text on each keystroke; in the tests, typing gujarat
                // narrows eleven electricity operators to three.
                show(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
