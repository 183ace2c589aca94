/*
 * Activity that only runs the superclass onCreate, with no content view or title.
 */
package com.mobile.bestcreditindia;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class AccountReport extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
