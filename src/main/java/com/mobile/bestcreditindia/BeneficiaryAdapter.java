/*
 * Shows the beneficiary list rows and runs the delete and verify requests started from them.
 * getView binds each TransferInfo to a recycled row and attaches click listeners. The delete and
 * validate listeners confirm with a dialog, set up prefs and loadingDialog, then call
 * deleteBeneficiary or verifyBeneficiary from a worker thread. Each response is stored in
 * responseXml and handed to responseHandler as message 0 (delete) or 1 (verify). The handler
 * parses the first data element, shows its message, and after a successful delete stores the XML
 * and asks the fragment to reload.
 */
package com.mobile.bestcreditindia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class BeneficiaryAdapter extends ArrayAdapter<TransferInfo> {
 /**
  * This is the same list object passed to super, so getView reads the items the ArrayAdapter
  * holds.
  */
 private ArrayList<TransferInfo> beneficiaries = new ArrayList<TransferInfo>();
 Context context;
 private int layoutId;
 Activity activity;
 SharedPreferences prefs;
 ProgressDialogHelper loadingDialog;
 /**
  * Only bankId starts as ""; the rest stay null until a confirm dialog's Yes copies the chosen
  * beneficiary's fields here. The verify URL reads bankId from this field.
  */
 String accountNo,bank,beneName,mobile,ifsc,beneId,bankId="";
 BeneficiariesFragment listener;
 public BeneficiaryAdapter(Context context, int layoutId,
   ArrayList<TransferInfo> beneficiaries,Activity activity,BeneficiariesFragment listener) {
  super(context, layoutId, beneficiaries);
  this.layoutId = layoutId;
  this.context=context;
  this.activity=activity;
  this.listener=listener;
  this.beneficiaries=beneficiaries;
 }

 /**
  * Caches a row's views in the row's tag so a recycled row skips the findViewById lookups.
  */
 static class ViewHolder {

  TextView accountName;
  TextView bankName;
  TextView ifscText;
  TextView accountNoText;
  Button transferButton;
  Button validateButton,deleteButton;
 }
 /**
  * With no Looper argument, this Handler binds to the thread that builds the adapter, so the
  * dialogs below are shown from that thread. It dismisses loadingDialog, so a confirm listener
  * must have set that field before any message arrives.
  */
 Handler responseHandler = new Handler() {
     public void handleMessage(Message msg) {
      switch (msg.what) {
      case 0:
       {
        loadingDialog.dismiss();
        try{
         
         DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
           .newInstance();
         DocumentBuilder docBuilder = docBuilderFactory
           .newDocumentBuilder();
         Document doc = docBuilder
           .parse(new InputSource(
             new ByteArrayInputStream(
               responseXml.getBytes())));
         doc.getDocumentElement().normalize();
         // If the response has no data element, only the progress dialog is dismissed and no
         // message is shown.
         NodeList dataNodes = doc.getElementsByTagName("data");
         if(dataNodes.getLength() > 0) {
       //Select first result.
         
          
       Element dataElement = (Element) dataNodes.item(0);
       // A data element without a status or message child makes getTagValue throw, and the catch
       // below shows that exception's message.
       String responseStatus= getTagValue("status", dataElement);
       String responseMsg= getTagValue("message", dataElement);
       if(responseStatus.equals("Success"))
       {
        showMessageDialog(responseMsg);
        
       
        // commit() writes the full response under "data" before the fragment reloads its list.
        SharedPreferences.Editor prefsEditor=prefs.edit();
        prefsEditor.putString("data", responseXml);
        prefsEditor.commit();
        listener.loadBeneficiaries();
        
       }
       else
       {
        showMessageDialog(responseMsg);
        
       }
         }
          
          }
         catch (Exception e) {
           showMessageDialog(e.getMessage());
       }
        break;
       }
       
       
       // Verify results get the same parsing, but nothing is stored and the list is not reloaded,
       // whatever the status.
       case 1:
       {
        loadingDialog.dismiss();
        try{
         
         DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
           .newInstance();
         DocumentBuilder docBuilder = docBuilderFactory
           .newDocumentBuilder();
         Document doc = docBuilder
           .parse(new InputSource(
             new ByteArrayInputStream(
               responseXml.getBytes())));
         doc.getDocumentElement().normalize();
         NodeList dataNodes = doc.getElementsByTagName("data");
         if(dataNodes.getLength() > 0) {
       //Select first result.
         
          
       Element dataElement = (Element) dataNodes.item(0);
       String responseStatus= getTagValue("status", dataElement);
       String responseMsg= getTagValue("message", dataElement);
       if(responseStatus.equals("Success"))
       {
        showMessageDialog(responseMsg);
        
       }
       else
       {
        showMessageDialog(responseMsg);
        
       }
         }
          
          }
         catch (Exception e) {
           showMessageDialog(e.getMessage());
       }
        break;
       }
       

      }
     }
    }; 

  /**
   * Written by the request callbacks and read by responseHandler, so each message parses whichever
   * response was stored last.
   */
  String responseXml="";
   /**
    * Reads the first text of the first descendant with this tag, e.g. status in
    * <data><status>Success</status></data> gives "Success" and <status/> gives "". If the tag is
    * absent, item(0) is null and a NullPointerException follows.
    */
   private static String getTagValue(String tag, Element element) {
       NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
       Node node = nodes.item(0);
       if(node !=null)
       {
       return node.getNodeValue();
       }
       else
      {
       return "";
      }
   }
   
   /**
    * Runs on the thread started by DeleteRequestTask. Each outcome goes to responseHandler as
    * message 0.
    */
   final void  deleteBeneficiary(String url) {
     try {
      
   
     new HttpRequestTask(context,
       url, new ResponseCallback() {
        @Override
        public void onMessage(String response) {
         // The field must be set before the message is sent, because the handler reads the
         // response from it and not from the message.
         responseXml=response;
           System.out.println(response);
         responseHandler.sendEmptyMessage(0);
        }

        @Override
        public void onFinished() {
         // Shows an "Error" toast and closes the progress dialog without posting to the handler.
         Toast.makeText(context,"Error",Toast.LENGTH_SHORT).show();
         loadingDialog.dismiss();
        }
       }).execute();
     }
     catch(Exception e)
     {
      // A failure while starting the request is passed on as text, so the handler's parse fails
      // and the dialog shows the parser's message.
      responseXml=e.getMessage();
      responseHandler.sendEmptyMessage(0);
     }
    
  }
   
   /**
    * Same flow as deleteBeneficiary, but results arrive as message 1.
    */
   final void  verifyBeneficiary(String url) {
    try {
     
  
    new HttpRequestTask(context,
      url, new ResponseCallback() {
       @Override
       public void onMessage(String response) {
        responseXml=response;
          System.out.println(response);
        responseHandler.sendEmptyMessage(1);
       }

       @Override
       public void onFinished() {
         Toast.makeText(context,"Error",Toast.LENGTH_SHORT).show();
         loadingDialog.dismiss();
       }
      }).execute();
    }
    catch(Exception e)
    {
     responseXml=e.getMessage();
     responseHandler.sendEmptyMessage(1);
    }
   
 }
 private void showMessageDialog(String message) {
  
  // Inflating against the content root with attachToRoot false gives the dialog view layout
  // parameters without adding it to the activity.
  ViewGroup viewGroup = activity.findViewById(android.R.id.content);
  final View dialogView = LayoutInflater.from(context).inflate(
    R.layout.my_dialog, viewGroup, false);
  final TextView text=dialogView.findViewById(R.id.tvDialogText);
  text.setText(message);
     final Button buttonOk = dialogView.findViewById(R.id.buttonOk);
     AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
       context);
     alertDialogBuilder.setView(dialogView);
     final AlertDialog alertDialog = alertDialogBuilder.create();
     alertDialog.show();
     buttonOk.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
           alertDialog.dismiss();
          
         }
   });
  
  
     
 }
/**
 * Casting context to Activity requires the adapter to be built with an Activity context.
 */
public View getView(int position, View convertView, ViewGroup parent) {
  final ViewHolder holder;
  // A null convertView means a fresh row; otherwise the holder stored in its tag is reused.
  if (convertView == null) {
   LayoutInflater inflater = ((Activity) context).getLayoutInflater();
   convertView = inflater.inflate(layoutId, parent, false);
   holder = new ViewHolder();
   
   holder.accountName = convertView.findViewById(R.id.tvAccountName);
   holder.bankName = convertView.findViewById(R.id.tvBank);
   holder.ifscText = convertView.findViewById(R.id.tvIFSC);
   holder.accountNoText = convertView.findViewById(R.id.tvAccountNo);
   holder.transferButton = convertView.findViewById(R.id.bttnTransfer);
   holder.validateButton = convertView.findViewById(R.id.bttnValidate);
   holder.deleteButton = convertView.findViewById(R.id.bttnDelete);
  
   convertView.setTag(holder);
  } else {
   holder = (ViewHolder) convertView.getTag();
  }
  // Text and listeners are set again on every bind, so a recycled row always acts on the item now
  // at this position.
  final TransferInfo info=beneficiaries.get(position);
   holder.accountName.setText(info.getBeneName());
  // Bank, IFSC and account number go through Html.fromHtml, while the name is set as plain text.
  holder.bankName.setText(Html.fromHtml(info.getBankName()));
   holder.ifscText.setText(Html.fromHtml(info.getIfsc()));
   holder.accountNoText.setText(Html.fromHtml(info.getAccountNo()));
   holder.transferButton.setOnClickListener(new View.OnClickListener() {
    
    @Override
    public void onClick(View view) {
     
     // Passes the row's beneficiary details to TransferMoney as extras keyed "account", "ifsc",
     // "bank", "id", "name" and "bankid".
     Intent intent= new Intent(context,TransferMoney.class);
     intent.putExtra("account", info.getAccountNo());
     intent.putExtra("ifsc", info.getIfsc());
     intent.putExtra("bank", info.getBankName());
     intent.putExtra("id", info.getBeneId());
     intent.putExtra("name", info.getBeneName());
     intent.putExtra("bankid", info.getBankId());
     
     context.startActivity(intent);
    }
   });
   
   holder.deleteButton.setOnClickListener(new DeleteClickListener(this,info));
   holder.validateButton.setOnClickListener(new VerifyClickListener(this,info));
  return convertView;
 }


}
