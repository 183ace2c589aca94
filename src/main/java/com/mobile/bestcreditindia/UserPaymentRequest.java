/*
 * Only runs the base activity's creation; no layout, title or views are set.
 */
package com.mobile.bestcreditindia;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class UserPaymentRequest extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
