/*
 * Handles Yes on the delete confirmation. It loads the "MyPrefs" preferences and a progress dialog
 * into the adapter, copies the beneficiary's fields into the adapter, then starts
 * DeleteRequestTask on a new thread.
 */
package com.mobile.bestcreditindia;

import android.content.Context;
import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener{
 
 final DeleteClickListener outer;
 ConfirmDeleteListener(DeleteClickListener deleteClickListener) {

  this.outer = deleteClickListener; 
 }

 @Override
  public void onClick(DialogInterface dialog, int which) {
   // These must be set before the thread starts: DeleteRequestTask reads prefs, and the adapter's
   // handler dismisses loadingDialog.
   outer.adapter.prefs = outer.adapter.context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
   outer.adapter.loadingDialog = ProgressDialogHelper.getInstance();
   outer.adapter.loadingDialog.show(outer.adapter.context, outer.adapter.context.getString(R.string.title_pleasewait), false);

  outer.adapter.accountNo=outer.beneficiary.getAccountNo();
  outer.adapter.bank=outer.beneficiary.getBankName();
  outer.adapter.beneName=outer.beneficiary.getBeneName();
  outer.adapter.mobile=outer.beneficiary.getMobile();
  outer.adapter.ifsc=outer.beneficiary.getIfsc();
  outer.adapter.beneId=outer.beneficiary.getBeneId();
  
  outer.adapter.bankId=outer.beneficiary.getBankId();
  

  // A separate thread is used so the request is not started from the dialog callback's thread.
  Thread deleteThread = new Thread(new DeleteRequestTask(this));
  deleteThread.start();  
}
}
