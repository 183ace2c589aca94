/*
 * Lists members from getdownline.aspx in a RecyclerView, with radio buttons that filter them by
 * status. RowListActivity's loadRows calls addRow for each member element, then showRows builds a
 * fresh MemberAdapter over the list. The radio listener filters only once an adapter exists.
 */
package com.mobile.bestcreditindia;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class DownlineReport extends RowListActivity {

    private RecyclerView recyclerView;
    private ArrayList<MemberInfo> members;
    private MemberAdapter adapter;
    RadioGroup statusGroup;

    @Override
    void addRow(Element e) {
        MemberInfo member = new MemberInfo();
        member.setName(Login.getTagText("Name", e));
        member.setUsername(Login.getTagText("Username", e));
        member.setJoinDate(Login.getTagText("JoinDate", e));
        member.setStatus(Login.getTagText("Status", e));
        member.setGender(Login.getTagText("Gender", e));
        member.setMobile(Login.getTagText("Mobile", e));
        members.add(member);
    }

    @Override
    void showRows() {
        // A new adapter is made on every showRows call, so a filter chosen earlier is not carried
        // over.
        adapter = new MemberAdapter(DownlineReport.this, members);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(R.layout.activity_downline_report, "Downline Transactions");
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        statusGroup = findViewById(R.id.rgStatus);
        statusGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Before showRows has run there is no adapter, so a radio change is ignored.
                if (adapter != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    // rbActive maps to yes and rbInactive to no. Any other checked id, including
                    // -1 when the group is cleared, maps to an empty string.
                    adapter.getFilter().filter(i == R.id.rbActive ? "yes" : i == R.id.rbInactive ? "no" : "");
                }
            }
        });
        // members is created after the listener is set but before loadRows, which fills it.
        members = new ArrayList<>();
        loadRows("getdownline.aspx", "");
    }
}
