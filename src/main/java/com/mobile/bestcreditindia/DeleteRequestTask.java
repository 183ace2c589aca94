package com.mobile.bestcreditindia;

class DeleteRequestTask implements Runnable{
 final ConfirmDeleteListener outer;
DeleteRequestTask( ConfirmDeleteListener  confirmDeleteListener) {
 outer=confirmDeleteListener;  
}
 @Override
 public void run() {
  try{
   outer.outer.adapter.deleteBeneficiary(ApiConfig.baseUrl+
     "deletebene.aspx?UserName="+outer.outer.adapter.prefs.getString("Username", null)+
     "&Password="+outer.outer.adapter.prefs.getString("Password", null) +
     "&senderid="+ outer.outer.adapter.prefs.getString("sendermobile", null)+ 
     "&beneid="+ outer.outer.beneficiary.getBank()  );
   
  }
  catch (Exception e) {
   e.printStackTrace();
  }
 

  }
  
}
