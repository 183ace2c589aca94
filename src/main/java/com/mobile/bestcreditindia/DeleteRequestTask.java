/*
 * Builds the deletebene.aspx request from stored credentials, the sender mobile and the
 * beneficiary id, then hands it to the adapter. It runs on the thread started by
 * ConfirmDeleteListener.
 */
package com.mobile.bestcreditindia;

import java.net.URLEncoder;

class DeleteRequestTask implements Runnable{
 final ConfirmDeleteListener outer;
DeleteRequestTask( ConfirmDeleteListener  confirmDeleteListener) {
 outer=confirmDeleteListener;  
}
 @Override
 public void run() {
  // Username and password are URL-encoded. A missing stored value makes encode throw, and that
  // exception is only printed.
  try{
   outer.outer.adapter.deleteBeneficiary(ApiConfig.baseUrl+
     "deletebene.aspx?UserName="+URLEncoder.encode(outer.outer.adapter.prefs.getString("Username", null), "UTF-8")+
     "&Password="+URLEncoder.encode(outer.outer.adapter.prefs.getString("Password", null), "UTF-8") +
     "&senderid="+ outer.outer.adapter.prefs.getString("sendermobile", null)+ 
     "&beneid="+ outer.outer.beneficiary.getBeneId()  );
   
  }
  catch (Exception e) {
   e.printStackTrace();
  }
 

  }
  
}
