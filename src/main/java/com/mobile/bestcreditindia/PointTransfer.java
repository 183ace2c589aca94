/*
 * A bare activity that only runs the base onCreate; it sets no layout, so it shows an empty
 * window.
 */
package com.mobile.bestcreditindia;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class PointTransfer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
