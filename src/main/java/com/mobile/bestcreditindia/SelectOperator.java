/*
 * Loads operators from getoperator.aspx for the recharge type and keeps them all in operators,
 * while the grid's adapter shows the filtered list, shown. show rebuilds shown with a
 * case-insensitive substring match on the operator name, and showRows applies an empty filter so
 * every row appears once loading ends. A grid tap maps the type to Electricity, Gas or Insurance
 * and passes on the tapped row's name, image and code; any other type only shows a toast.
 */
package com.mobile.bestcreditindia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * Operators of the "rechargetype" extra; a tap opens that type's pay screen with the operator's
 * title, image and opcode. SelectOperatorFilter adds the search box.
 */
public class SelectOperator extends RowListActivity {

    String rechargetype;
    ArrayList<RechargeItem> operators = new ArrayList<>();
    /**
     * The adapter holds this exact list, so it must be cleared and refilled in place, never
     * reassigned.
     */
    ArrayList<RechargeItem> shown = new ArrayList<>();
    ArrayAdapter<RechargeItem> adapter;
    GridView gridView;

    @Override
    void addRow(Element e) {
        RechargeItem operator = new RechargeItem();
        operator.setOperatorName(Login.getTagText("OperatorName", e));
        operator.setImage(Login.getTagText("Image", e));
        operator.setCode(Login.getTagText("Code", e));
        operators.add(operator);
    }

    @Override
    void showRows() {
        show("");
    }

    /**
     * The filter is lowered and trimmed, but names are only lowered; e.g. " GAS " matches "North
     * Gas Ltd", and an empty filter matches every name.
     */
    void show(String name) {
        shown.clear();
        for (RechargeItem operator : operators) {
            if (operator.getOperatorName().toLowerCase().contains(name.toLowerCase().trim())) {
                shown.add(operator);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rechargetype = getIntent().getStringExtra("rechargetype");
        setUpScreen(R.layout.activity_select_operator, rechargetype);
        gridView = findViewById(R.id.gridView);
        // Passing R.id.tvName lets ArrayAdapter inflate and recycle rows; the override then
        // replaces the default toString text with the operator name and loads the image.
        adapter = new ArrayAdapter<RechargeItem>(this, R.layout.grid_item_operator, R.id.tvName, shown) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(R.id.tvName)).setText(getItem(position).getOperatorName());
                Picasso.get().load(getItem(position).getImage()).into((ImageView) row.findViewById(R.id.imgOperator));
                return row;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // rechargetype is compared exactly, so a type with different casing falls through
                // to the Coming soon branch.
                if (rechargetype.equals("Electricity")) {
                    intent = new Intent(SelectOperator.this, Electricity.class);
                } else if (rechargetype.equals("Gas")) {
                    intent = new Intent(SelectOperator.this, Gas.class);
                } else if (rechargetype.equals("Insurance")) {
                    intent = new Intent(SelectOperator.this, Insurance.class);
                } else {
                    Toast.makeText(SelectOperator.this, "Coming soon", Toast.LENGTH_LONG).show();
                    return;
                }
                // Indexes shown, not operators, so the tapped position matches the filtered grid.
                intent.putExtra("title", shown.get(position).getOperatorName());
                intent.putExtra("image", shown.get(position).getImage());
                intent.putExtra("opcode", shown.get(position).getValue());
                startActivity(intent);
            }
        });
        try {
            // The type is URL-encoded here because loadRows appends params unchanged.
            loadRows("getoperator.aspx", "&rechargetype=" + URLEncoder.encode(rechargetype, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
