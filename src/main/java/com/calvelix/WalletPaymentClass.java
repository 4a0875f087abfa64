/*
 * Builds the query string for a payment-gateway request for one wallet transaction. The
 * four-argument constructor stores the context, user id, amount and history id and prepares a
 * spinner dialog. SendAtom shows that dialog, stamps the current time, derives the return URL from
 * history_id, and reads userid and emailid from the "LoginPrefs" preferences. It then joins these
 * into vVenderURL with spaces encoded. The no-argument constructor leaves context and dialog null,
 * so SendAtom needs the four-argument constructor.
 */
package com.calvelix;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WalletPaymentClass  
{
	 
	String returnUrl,date;
	String emailid;
	String userid,Amount,vVenderURL,history_id;

	String xmlURL="",xmltype = "",xmltempTxnId = "",xmltoken = "",xmltxnStage = "";
	 Context context;
    private Dialog dialog;   


	public WalletPaymentClass()
	{
		 
 
		 
	}

	public WalletPaymentClass(Context context, String userid,String amount,String history_id) { 
		this.context = context;	
		this.userid = userid;
		this.Amount = amount;
		this.history_id = history_id;
	    dialog = new Dialog(context,  R.style.Theme_Dialog);		       	        
        dialog.setContentView(R.layout.customdialodspinner);  
		 
	}
	
	
	private String getReturnUrl()
	{
		// history_id becomes the id parameter, so history_id "42" gives a URL ending in
		// "pgreturn.aspx?id=42".
		String returnUrl = "http://payment-return.example/APISMS/pgreturn.aspx?id=" + history_id; 		
		return returnUrl;
	}
	
	
	private String getDate()
	{		 
		Calendar cal = Calendar.getInstance();
		// Day/month/year with 24-hour time; the single space between date and time is later turned
		// into %20.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		String strDate = sdf.format(cal.getTime()) ;		
		return strDate;
	}
	 
	
	public void SendAtom()
	{	
		
		dialog.show();  
		
		date = getDate();
		returnUrl = getReturnUrl();
		
		SharedPreferences settings =  context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);		
		// Replaces the userid given to the constructor with the stored value, or "" when the key
		// is absent.
		userid=settings.getString("userid", "").toString();
		emailid=settings.getString("emailid","").toString();  
		
		vVenderURL="https://payment.atomtech.in/paynetz/epi/fts?login="+ "LOGIN_ID_PLACEHOLDER" +"&pass=" + "PASSWORD_PLACEHOLDER" +"&ttype=" +"NBFundTransfer"+"&prodid="+ "PRODUCT_ID_PLACEHOLDER"+ "&amt="+ Amount+ "&txncurr=" + "INR"+ "&txnscamt="+ 0 + "&clientcode="+ "007" +"&txnid="+history_id+"&date="+date+ "&udf2=" +emailid+ "&udf3=" + userid+   "&custacc="+1234567890+"&ru=" + returnUrl;
		
		// Only spaces are encoded here; "/" and ":" from the date and the "://" in the return URL
		// stay as they are.
		vVenderURL = vVenderURL.replaceAll(" ","%20");
		 
	}
	
	
	  
	
	public static final String PREFS_NAME = "LoginPrefs"; 

	
}
