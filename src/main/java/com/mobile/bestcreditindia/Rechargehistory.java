package com.mobile.bestcreditindia;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class Rechargehistory extends RowListActivity {

    private GridView gridView;
    private ArrayList<RechargeItem> recharges;
    private RechargeAdapter adapter;
    private int requestCode = 1;

    private void loadRecharges() {
        recharges = new ArrayList<>();
        adapter = new RechargeAdapter(this, R.layout.grid_item_recharge, recharges);
        gridView.setAdapter(adapter);
        loadRows("getrechargelist.aspx", "");
    }

    @Override
    void addRow(Element e) {
        RechargeItem item = new RechargeItem();
        item.setTxnId(getXmlValue("TxnId", e));
        item.setOperatorName(getXmlValue("OperatorName", e));
        item.setService(getXmlValue("Service", e));
        item.setNumber(getXmlValue("Number", e));
        item.setOperatorRef(getXmlValue("OperatorRef", e));
        item.setImage(getXmlValue("Image", e));
        item.setAmount(getXmlValue("Amount", e));
        item.setCost(getXmlValue("Cost", e));
        item.setCashback(getXmlValue("Cashback", e));
        item.setClosingBalance(getXmlValue("ClosingBalance", e));
        item.setStatus(getXmlValue("Status", e));
        item.setDate(getXmlValue("Date", e));
        item.setComplainStatus(getXmlValue("ComplainStatus", e));
        item.setComplain(getXmlValue("Complain", e));
        item.setReply(getXmlValue("Reply", e));
        recharges.add(item);
    }

    @Override
    void showRows() {
        adapter.updateItems(recharges);
    }

    public void raiseComplaint(String id, String type) {
        Intent intent = new Intent(this, ActivityComplain.class);
        intent.putExtra("Type", type);
        intent.putExtra("Id", id);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int r, int r1, Intent i) {
        super.onActivityResult(r, r1, i);
        if (r == requestCode && r1 == RESULT_OK) {
            loadRecharges();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(R.layout.activity_grid_list, "Recharge History");
        gridView = findViewById(R.id.gridView);
        loadRecharges();
    }
}
