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

    String userType = "Retailer";
    private ArrayList<Notification> members;
    private CreditAdapter adapter;

    @Override
    void addRow(Element e) {
        Notification member = new Notification();
        member.setActionLabel(getXmlValue("ActionLabel", e));
        member.setMessage(getXmlValue("Message", e));
        member.setTitle(getXmlValue("Title", e));
        member.setCategory(getXmlValue("Category", e));
        member.setAddDate(getXmlValue("AddDate", e));
        member.setImageUrl(getXmlValue("ImageUrl", e));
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
        members = new ArrayList<>();
        adapter = new CreditAdapter(this, R.layout.grid_item_member_credit, members, this);
        gridView.setAdapter(adapter);
        loadRows("getmembers.aspx", "&UserType=" + userType);
    }
}
