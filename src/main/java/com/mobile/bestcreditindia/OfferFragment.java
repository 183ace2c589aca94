/*
 * Shows the subplans of one plan in a grid. The plan index comes from the fragment arguments, and
 * the plan data is a JSON string stored under "opData" in the "MyPrefs" shared preferences.
 * showPlans walks the "plans" array, and only at the requested position does it build a BankOption
 * for each entry in that plan's "subplan" array and attach a PlanAdapter. Tapping a grid item puts
 * that option's bank name under the extra "Amount" in the host activity's intent, sets RESULT_OK
 * and finishes the activity. Any JSON or lookup failure is printed, and the grid then has no
 * adapter.
 */
package com.mobile.bestcreditindia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferFragment extends Fragment implements AdapterView.OnItemClickListener {

    PlanAdapter adapter;
    int index;
    ArrayList<BankOption> plans;
    SharedPreferences prefs;
    Intent intent;
    GridView gridView;
    View view;

    /**
     * A fresh list is made on each call, so options from an earlier load are not carried into the
     * new adapter.
     */
    private void reloadPlans(int planIndex) {
        plans = new ArrayList<>();
        showPlans(planIndex);
    }

    private void showPlans(int planIndex) {
        try {
            System.out.println("" + planIndex);
            // If "opData" is absent, a null string reaches the JSONObject constructor. The
            // exception this raises is caught and printed below, and no grid is built.
            String opData = prefs.getString("opData", null);
            System.out.println("xyz1");

            try {
                JSONObject opJson = new JSONObject(opData);
                // optJSONArray returns null when the key is missing. The length call then throws,
                // and the outer catch handles it.
                JSONArray planArray = opJson.optJSONArray("plans");
                if (planArray.length() > 0) {
                    for (int i = 0; i < planArray.length(); i++) {
                        JSONObject plan = planArray.getJSONObject(i);
                        String planName = plan.optString("name");
                        JSONArray subPlans = plan.optJSONArray("subplan");
                        // Only the plan at position planIndex is expanded, e.g. planIndex 2 reads the
                        // third plan. An out-of-range value leaves the grid without an adapter.
                        if (planIndex == i) {
                            for (int j = 0; j < subPlans.length(); j++) {
                                JSONObject subPlan = subPlans.getJSONObject(j);
                                String planPrice = subPlan.optString("price").toString();
                                String plantype = subPlan.optString("plantype").toString();
                                String data = subPlan.optString("data").toString();
                                String validity = subPlan.optString("validity").toString();
                                String description = subPlan.optString("description").toString();
                                BankOption planData = new BankOption();
                                planData.setPrice(planPrice);
                                planData.setPlanType(plantype);
                                // optString returns "" for a missing key, which leaves the data
                                // line blank. Otherwise a label is added, so "2GB" becomes "Data :
                                // 2GB".
                                if (data.equalsIgnoreCase("")) {
                                    planData.setData("");
                                } else {
                                    planData.setData("Data : " + data);
                                }
                                planData.setValidity(validity);
                                planData.setDescription(description);
                                planData.setActive(true);
                                planData.setViewType(3);
                                plans.add(planData);
                            }
                            // The adapter is built only after every subplan of the chosen plan has
                            // been added, and only for that one plan.
                            adapter = new PlanAdapter(getActivity(), R.layout.row_layout3, plans);
                            gridView.setAdapter(adapter);
                            adapter.setItems(plans);
                            // The loop stops at the matching plan, so later plans are never
                            // parsed.
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getArguments must not be null here. OfferPagerAdapter.getItem always sets an "index"
        // argument, and 0 is used only when that key is absent.
        index = getArguments().getInt("index", 0);
        prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        view = inflater.inflate(R.layout.fragment_offerfragment, container, false);
        gridView = view.findViewById(R.id.lv);
        reloadPlans(index);
        // This is the intent that launched the host activity. The click handler adds its result
        // extra to it before passing it back with setResult.
        intent = getActivity().getIntent();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // selected item
                BankOption bankOption = (BankOption) arg0.getItemAtPosition(position);
                // The value stored under "Amount" is the option's bank name. The caller of this
                // activity receives it with RESULT_OK once finish runs.
                intent.putExtra("Amount", bankOption.getBankName());
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
        return view;
    }
}
