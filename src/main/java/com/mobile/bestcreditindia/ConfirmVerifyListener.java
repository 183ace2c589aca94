/*
 * Handles Yes on the verify confirmation. It loads the "MyPrefs" preferences and a progress dialog
 * into the adapter, copies the beneficiary's fields into the adapter, then starts
 * VerifyRequestTask on a new thread.
 */
package com.mobile.bestcreditindia;

import android.content.Context;
import android.content.DialogInterface;

class ConfirmVerifyListener implements DialogInterface.OnClickListener{
 
 final VerifyClickListener outer;
 ConfirmVerifyListener(VerifyClickListener verifyClickListener) {

  this.outer = verifyClickListener; 
 }

 @Override
  public void onClick(DialogInterface dialog, int which) {
   outer.adapter.prefs = outer.adapter.context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
   outer.adapter.loadingDialog = ProgressDialogHelper.getInstance();
   outer.adapter.loadingDialog.show(outer.adapter.context, outer.adapter.context.getString(R.string.title_pleasewait), false);

  outer.adapter.accountNo=outer.beneficiary.getAccountNo();
  outer.adapter.bank=outer.beneficiary.getBankName();
  outer.adapter.beneName=outer.beneficiary.getBeneName();
  outer.adapter.mobile=outer.beneficiary.getMobile();
  outer.adapter.ifsc=outer.beneficiary.getIfsc();
  outer.adapter.beneId=outer.beneficiary.getBeneId();
  
  // VerifyRequestTask reads bankId from the adapter, so this copy must happen before the thread
  // starts.
  outer.adapter.bankId=outer.beneficiary.getBankId();
  

  Thread verifyThread = new Thread(new VerifyRequestTask(this));
  verifyThread.start();  
}
}
