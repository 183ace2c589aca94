package com.mobile.bestcreditindia;

class VerifyRequestTask implements Runnable{
 final ConfirmVerifyListener outer;
VerifyRequestTask( ConfirmVerifyListener  confirmVerifyListener) {
 outer=confirmVerifyListener;  
}
 @Override
 public void run() {
  try{
   outer.outer.adapter.verifyBeneficiary(ApiConfig.baseUrl+
     "beneverify.aspx?UserName="+outer.outer.adapter.prefs.getString("Username", null)+
     "&Password="+outer.outer.adapter.prefs.getString("Password", null) +
     "&mobile="+ outer.outer.adapter.prefs.getString("sendermobile", null)+
     "&name="+ outer.outer.beneficiary.getId()+
     "&bank="+ outer.outer.beneficiary.getAmount()+
     "&ifsc="+ outer.outer.beneficiary.getStatus()+
     "&accountno="+ outer.outer.beneficiary.getName()+
     "&bankid="+ outer.outer.adapter.bankId);
   
  }
  catch (Exception e) {
   e.printStackTrace();
  }

  }

}
