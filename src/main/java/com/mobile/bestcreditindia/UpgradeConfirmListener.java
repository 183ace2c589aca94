/*
 * Completes a service purchase: it dismisses the confirmation, shows the fragment's progress
 * indicator, then calls upgradeService with the stored service type. The reply handler or the
 * failure callback hides the progress.
 */
package com.mobile.bestcreditindia;

import android.app.AlertDialog;
import android.view.View;

class UpgradeConfirmListener implements View.OnClickListener {

    final AlertDialog dialog;
    final UpgradeClickListener listener;

    UpgradeConfirmListener(UpgradeClickListener listener, AlertDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        dialog.dismiss();

        //progress dialog
        listener.homeFragment.progressHelper.showProgress(listener.homeFragment.getActivity(), listener.homeFragment.getString(R.string.title_pleasewait),false);

        listener.homeFragment.upgradeService(listener.servicetype);

    }
}
