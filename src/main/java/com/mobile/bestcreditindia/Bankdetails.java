/*
 * Shows bank entries from getbankdetails.aspx in a grid through RowListActivity's loadRows, addRow
 * and showRows steps. Each row element fills an ApplicantInfo with Name, City, Phone, Email and
 * Address. showRows passes the whole list to BranchListAdapter.updateItems.
 */
package com.mobile.bestcreditindia;

import android.os.Bundle;
import android.widget.GridView;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class Bankdetails extends RowListActivity {

    private ArrayList<ApplicantInfo> banks;
    private BranchListAdapter adapter;

    @Override
    void addRow(Element e) {
        ApplicantInfo bank = new ApplicantInfo();
        bank.setName(Login.getTagText("Name", e));
        bank.setCity(Login.getTagText("City", e));
        bank.setPhone(Login.getTagText("Phone", e));
        bank.setEmail(Login.getTagText("Email", e));
        bank.setAddress(Login.getTagText("Address", e));
        banks.add(bank);
    }

    @Override
    void showRows() {
        adapter.updateItems(banks);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(R.layout.activity_grid_list, "Bank Details");
        GridView gridView = findViewById(R.id.gridView);
        // The list and adapter must exist before loadRows, since addRow and showRows both use
        // them.
        banks = new ArrayList<>();
        adapter = new BranchListAdapter(this, R.layout.grid_item_bank, banks);
        gridView.setAdapter(adapter);
        loadRows("getbankdetails.aspx", "");
    }
}
