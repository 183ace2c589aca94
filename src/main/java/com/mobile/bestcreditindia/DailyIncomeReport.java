/*
 * Shows a level report from getlevelreport.aspx in a grid titled Team Income Report, using
 * RowListActivity's loadRows, addRow and showRows flow. Each row element fills a BankOption's
 * Label, Id, Code and AccountHolder. showRows hands the collected list to
 * LevelReportAdapter.setItems.
 */
package com.mobile.bestcreditindia;

import android.os.Bundle;
import android.widget.GridView;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class DailyIncomeReport extends RowListActivity {

    private ArrayList<BankOption> levels;
    private LevelReportAdapter adapter;

    @Override
    void addRow(Element e) {
        BankOption level = new BankOption();
        level.setLabel(Login.getTagText("Label", e));
        level.setId(Login.getTagText("Id", e));
        level.setCode(Login.getTagText("Code", e));
        level.setAccountHolder(Login.getTagText("AccountHolder", e));
        levels.add(level);
    }

    @Override
    void showRows() {
        adapter.setItems(levels);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(R.layout.activity_daily_income_report, "Team Income Report");
        GridView gridView = findViewById(R.id.gridView);
        // Created before loadRows because addRow appends to it and showRows passes it to the
        // adapter.
        levels = new ArrayList<>();
        adapter = new LevelReportAdapter(this, R.layout.grid_item_level, levels);
        gridView.setAdapter(adapter);
        loadRows("getlevelreport.aspx", "");
    }
}
