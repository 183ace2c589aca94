/*
 * Handles the second step of a service purchase. When the upgrade dialog's buy button is tapped,
 * it shows a non-cancelable confirmation. The submit button goes to UpgradeConfirmListener, which
 * reads homeFragment and servicetype from this listener to send the request. Cancel only closes
 * the confirmation and leaves the upgrade dialog open.
 */
package com.mobile.bestcreditindia;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

class UpgradeClickListener implements View.OnClickListener {

    final String servicetype;
    final HomeFragment homeFragment;

    UpgradeClickListener(HomeFragment homeFragment, String type) {
        this.homeFragment = homeFragment;
        this.servicetype = type;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(homeFragment.getActivity());

        //then we will inflate the custom alert dialog xml that we created
        LayoutInflater inflater = homeFragment.getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.confirm_msg, null);
        builder.setCancelable(false);
        builder.setView(dialogView);

        TextView tvDialogText = dialogView.findViewById(R.id.tvmsg);
        tvDialogText.setText("Are you sure you want to buy service?");

        TextView bttnCancel = dialogView.findViewById(R.id.bttnCancel);
        TextView bttnSubmit = dialogView.findViewById(R.id.bttnSubmit);

        AlertDialog alertDialog = builder.create();

        // The confirm listener receives the dialog so it can dismiss it before the request starts.
        bttnSubmit.setOnClickListener(new UpgradeConfirmListener(this,alertDialog));

        bttnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }
}
