/*
 * Builds the beneverify.aspx request from stored credentials, the sender mobile and the
 * beneficiary's details, then hands it to the adapter. It runs on the thread started by
 * ConfirmVerifyListener.
 */
package com.mobile.bestcreditindia;

import java.net.URLEncoder;

class VerifyRequestTask implements Runnable{
 final ConfirmVerifyListener outer;
VerifyRequestTask( ConfirmVerifyListener  confirmVerifyListener) {
 outer=confirmVerifyListener;  
}
 @Override
 public void run() {
  // Credentials, name and bank are URL-encoded. bankid comes from the adapter field set just
  // before this thread started. Any exception is printed and no request is made.
  try{
   outer.outer.adapter.verifyBeneficiary(ApiConfig.baseUrl+
     "beneverify.aspx?UserName="+URLEncoder.encode(outer.outer.adapter.prefs.getString("Username", null), "UTF-8")+
     "&Password="+URLEncoder.encode(outer.outer.adapter.prefs.getString("Password", null), "UTF-8") +
     "&mobile="+ outer.outer.adapter.prefs.getString("sendermobile", null)+
     "&name="+ URLEncoder.encode(outer.outer.beneficiary.getBeneName(), "UTF-8")+
     "&bank="+ URLEncoder.encode(outer.outer.beneficiary.getBankName(), "UTF-8")+
     "&ifsc="+ outer.outer.beneficiary.getIfsc()+
     "&accountno="+ outer.outer.beneficiary.getAccountNo()+
     "&bankid="+ outer.outer.adapter.bankId);
   
  }
  catch (Exception e) {
   e.printStackTrace();
  }

  }

}
