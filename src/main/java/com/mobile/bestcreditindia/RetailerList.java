/*
 * Fetches members from getmembers.aspx with a UserType filter and shows them in a grid through
 * CreditAdapter. RowListActivity does the request and parsing, addRow copies six tags of each row
 * into a Notification, and showRows hands the accumulated list to the adapter.
 */
package com.mobile.bestcreditindia;

import android.os.Bundle;
import android.widget.GridView;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * The caller's downline members of userType (DistributorList sets "Distributor"), each with a
 * Transfer button (CreditBalance) and a send-password button (CreditAdapter).
 */
public class RetailerList extends RowListActivity {

    /**
     * Read in onCreate for both the title and the UserType parameter, e.g. "Distributor" gives the
     * title "Distributor List" and the query text "&UserType=Distributor".
     */
    String userType = "Retailer";
    private ArrayList<Notification> members;
    private CreditAdapter adapter;

    @Override
    void addRow(Element e) {
        Notification member = new Notification();
        member.setActionLabel(Login.getTagText("ActionLabel", e));
        member.setMessage(Login.getTagText("Message", e));
        member.setTitle(Login.getTagText("Title", e));
        member.setCategory(Login.getTagText("Category", e));
        member.setAddDate(Login.getTagText("AddDate", e));
        member.setImageUrl(Login.getTagText("ImageUrl", e));
        members.add(member);
    }

    @Override
    void showRows() {
        adapter.updateItems(members);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(R.layout.activity_grid_list, userType + " List");
        GridView gridView = findViewById(R.id.gridView);
        // The list and adapter must exist before loadRows, since the reply callbacks fill and show
        // them.
        members = new ArrayList<>();
        adapter = new CreditAdapter(this, R.layout.grid_item_member_credit, members, this);
        gridView.setAdapter(adapter);
        loadRows("getmembers.aspx", "&UserType=" + userType);
    }
}
