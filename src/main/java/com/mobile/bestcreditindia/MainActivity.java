/*
 * Hosts the main screen: it inflates activity_main, makes its toolbar the action bar and puts a
 * HomeFragment into the container view.
 */
package com.mobile.bestcreditindia;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // This runs only on first creation, because after a recreation the fragment manager
        // restores the existing HomeFragment and adding again would place a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new HomeFragment()).commit();
        }
    }
}
