package com.mobile.bestcreditindia;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

public class SignInTest extends AppTest {

    @Test
    public void signInOpensTheDashboardWithTheServersBalances() {
        MainActivity main = signIn(RETAILER, RETAILER_PASSWORD);
        assertEquals("Retailer", context().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("Usertype", null));
        assertEquals("₹ 1500.00", ((TextView) main.findViewById(R.id.rWallet)).getText().toString());
        assertEquals("Ravi Kumar", ((TextView) ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.tvName)).getText().toString());
    }
}
