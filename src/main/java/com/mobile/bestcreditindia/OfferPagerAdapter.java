/*
 * Supplies one OfferFragment per page. It maps each page position to a plan index through the
 * indexes list and passes that index to the fragment as its "index" argument.
 */
package com.mobile.bestcreditindia;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class OfferPagerAdapter extends FragmentPagerAdapter {
    int count;
    ArrayList<Integer> indexes;
    public OfferPagerAdapter(FragmentManager supportFragmentManager, int count, ArrayList<Integer> indexes) {
        super(supportFragmentManager);
        this.count = count;
        this.indexes = indexes;
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public Fragment getItem(int position) {
        // The indexes list needs at least count entries. For example, with indexes [0, 2], page 1
        // gets index 2 and shows the third plan.
        int index = this.indexes.get(position);
        Fragment fragment = new OfferFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }
}
