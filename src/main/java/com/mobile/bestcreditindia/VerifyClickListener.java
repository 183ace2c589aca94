/*
 * Handles the row's validate button by asking for confirmation with the beneficiary's name as the
 * message. Yes goes to ConfirmVerifyListener, which reads this listener's adapter and beneficiary;
 * No cancels the dialog.
 */
package com.mobile.bestcreditindia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

class VerifyClickListener implements View.OnClickListener {
 final TransferInfo beneficiary;
 final BeneficiaryAdapter adapter;
 
 VerifyClickListener(BeneficiaryAdapter adapter,TransferInfo beneficiary) {
  this.beneficiary = beneficiary;
  this.adapter=adapter;
 }


 @Override
 public void onClick(View v) {
   AlertDialog confirmDialog = buildConfirmDialog(beneficiary.getBeneName());
      confirmDialog.show();
      
 }
 
 private AlertDialog buildConfirmDialog(String msg)
 {
     AlertDialog confirmDialog =new AlertDialog.Builder(adapter.context)
         .setTitle("Are you sure want to verify beneficiary?")
         .setMessage(msg)
         .setPositiveButton("Yes",new ConfirmVerifyListener(this))
         .setNegativeButton("No", new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int which) {
                 dialog.cancel();
             }
         })
         .create();
     return confirmDialog;
    }
}
