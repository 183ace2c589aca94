/*
 * Lists the user's recharges from getrechargelist.aspx in a grid. RowListActivity fetches and
 * parses the reply, addRow turns each Recharge element into a RechargeItem, and showRows passes
 * the list to RechargeAdapter. raiseComplaint opens ActivityComplain for a result, and a RESULT_OK
 * coming back reloads the whole list.
 */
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
    /**
     * Request code that ties the complaint screen's result back to onActivityResult.
     */
    private int complainRequestCode = 1;

    /**
     * Starts from a fresh list and adapter each time, so a reload after a complaint replaces the
     * old rows instead of appending to them.
     */
    private void loadRecharges() {
        recharges = new ArrayList<>();
        adapter = new RechargeAdapter(this, R.layout.grid_item_recharge, recharges);
        gridView.setAdapter(adapter);
        loadRows("getrechargelist.aspx", "");
    }

    @Override
    void addRow(Element e) {
        RechargeItem item = new RechargeItem();
        item.setTxnId(Login.getTagText("TxnId", e));
        item.setOperatorName(Login.getTagText("OperatorName", e));
        item.setService(Login.getTagText("Service", e));
        item.setNumber(Login.getTagText("Number", e));
        item.setOperatorRef(Login.getTagText("OperatorRef", e));
        item.setImage(Login.getTagText("Image", e));
        item.setAmount(Login.getTagText("Amount", e));
        item.setCost(Login.getTagText("Cost", e));
        item.setCashback(Login.getTagText("Cashback", e));
        item.setClosingBalance(Login.getTagText("ClosingBalance", e));
        item.setStatus(Login.getTagText("Status", e));
        item.setDate(Login.getTagText("Date", e));
        item.setComplainStatus(Login.getTagText("ComplainStatus", e));
        item.setComplain(Login.getTagText("Complain", e));
        item.setReply(Login.getTagText("Reply", e));
        recharges.add(item);
    }

    @Override
    void showRows() {
        adapter.updateItems(recharges);
    }

    /**
     * Passes id and type unchanged as the Id and Type extras; the result comes back through
     * onActivityResult.
     */
    public void raiseComplaint(String id, String type) {
        Intent intent = new Intent(this, ActivityComplain.class);
        intent.putExtra("Type", type);
        intent.putExtra("Id", id);
        startActivityForResult(intent, complainRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed complaint leaves the list as it is; only RESULT_OK triggers a
        // reload.
        if (requestCode == complainRequestCode && resultCode == RESULT_OK) {
            loadRecharges();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setUpScreen must run before findViewById, because it sets the layout that holds the
        // grid.
        setUpScreen(R.layout.activity_grid_list, "Recharge History");
        gridView = findViewById(R.id.gridView);
        loadRecharges();
    }
}
