/*
 * Payment request screen with two swipeable tabs: a ViewPager fed by PaymentPagerAdapter, and a
 * TabLayout that takes its tab titles from that adapter. The action bar's Up arrow closes the
 * activity.
 */
package com.mobile.bestcreditindia;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class Paymentreq extends AppCompatActivity {

    /**
     * A fixed two-page adapter: position 0 is the new-request form and every other position is the
     * request list, so getItem and getPageTitle must stay in step with getCount.
     */
    static class PaymentPagerAdapter extends FragmentPagerAdapter {
        PaymentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when a page has no fragment yet, so creating
            // a new instance here does not replace a page that already exists.
            return position == 0 ? new PaymentFragment() : new PaymentRequestsFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "New Request" : "Requests";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymentreq);
        setTitle("Payment Request");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new PaymentPagerAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        // This must follow setAdapter, because setupWithViewPager builds the tabs from the
        // adapter's page count and titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
