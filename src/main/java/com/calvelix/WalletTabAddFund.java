/*
 * Fragment tab that lets the user add money to the wallet. Clicking the button with a non-empty
 * amount calls FetchPaymentGatewayDetail, which sends a "pgcheck" request on a background thread.
 * On success it stores the gateway loginid, password and prodid in fields and calls WalletAddFund.
 * WalletAddFund sends a "wrequest" with the stored mobile number and amount, and on success starts
 * MPSActivity carrying the server's transaction id and those gateway fields. The spinner dialog
 * shown by the first request is dismissed by whichever step ends the flow. showToast carries every
 * message from the worker threads back to the UI thread.
 */
package com.calvelix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.Payment.MPSActivity;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletTabAddFund extends Fragment
{
	static String result;
	static String walletHistory_id;
	String userid, prodid, loginid, membertype, memberid, password, useridd,amt,history_id;

	/**
	 * Static and set in onCreateView; the worker threads and showToast use it, and showToast casts
	 * it to Activity.
	 */
	static Context context;
	EditText amount;

	Button wallet_btn,requestcash_btn;

	TextView user;

	private Dialog dialog;  
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.tab1, container, false);
		
		user = (TextView) rootView.findViewById(R.id.user);		
		amount=(EditText) rootView.findViewById(R.id.amount);	  
		   
		wallet_btn = (Button) rootView.findViewById(R.id.wallet_btn);
	  
		context = getActivity();
		
	    dialog = new Dialog(context,  R.style.Theme_Dialog);		       	        
        dialog.setContentView(R.layout.customdialodspinner);  

		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	 
		
		// The "mob" entry; it is later sent as "tonumber" and passed as the number and userid
		// extras.
		userid=settings.getString("mob", "").toString();		 
		memberid=settings.getString("Memberid", "").toString();		 
		        
		wallet_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				if(amount.getText().length()!=0 && amount.getText().toString()!="")
				{
					// Stored in a field so WalletAddFund, called later from a worker thread, sends
					// the same amount.
					amt=amount.getText().toString();
					FetchPaymentGatewayDetail();
				}
				else
				{
					Toast.makeText(context, "Enter Amount", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		
		Balance bal=new Balance(getActivity());
		bal.refresh();
		
		return rootView;
	}
	
	// Messages prefixed with "Toast" are shown to the user (without the prefix); anything else is only logged.
	public void showToast(final String toast) {
	    ((Activity) context).runOnUiThread(new Runnable() {
	        public void run() {
	        	
	           
	            if(toast.contains("Toast"))
	    		{
	    			 // indexOf(' ') points at the first space, so the space is kept: "Toast Enter
	    			 // Amount" shows " Enter Amount".
	    			 String msg=toast.substring(toast.indexOf(' '));
	    			Toast.makeText(context, msg,
	      				   Toast.LENGTH_SHORT).show();
	    		}
	         	 else
	    		{
	        	 Log.d("result",toast);    			
	    		}
	    		}	        
	    });
	}
	
	private void FetchPaymentGatewayDetail()
	{
		dialog.show();

		// Reads the preferences named by R.string.sharedlogin, which are separate from the
		// PREFS_NAME preferences read in onCreateView.
		SharedPreferences settings = getActivity().getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

		String devip = settings.getString("devip", "").toString();
		String devid = settings.getString("devid", "").toString();

		String mcode = settings.getString("mcode", "").toString();
		 	
		

		// Parallel lists: the name at index i in key labels the value at index i in data, so both
		// must be filled in the same order. For example, "OPERATIONNAME" pairs with "pgcheck".
		ArrayList<String> key = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		
		String urll=getString(R.string.domain_name);
		

		data.add(urll);		
		data.add("pgcheck");
		data.add(mcode);
		data.add(devid);
		data.add(devip);		
		data.add("SA");

		key.add("url");
		key.add("OPERATIONNAME");
		key.add("mcode");
		key.add("deviceid");
		key.add("loginip");		
		key.add("LongCode");
		
		System.out.println("key"+key+"data"+data);
			
		// The blocking get() runs here rather than on the UI thread, and results reach the screen
		// through showToast.
		new Thread() {
			public void run() {

				GetResponce request = new GetResponce(context, key, data);

				try {
					String res = request.execute().get();				

					////////////////// Data Parsing///////////////////////////////////

					JSONObject json = new JSONObject(res);
					// The expected shape is an object whose "pgcheck" array holds the status
					// object first. A missing key throws JSONException, which is caught below.
					JSONArray jsonarray = json.getJSONArray("pgcheck");
					JSONObject jObj = jsonarray.getJSONObject(0);

					// Any code containing the digit 1 counts as success, so "1" and "10" both
					// pass.
					if (jObj.getString("ResponseCode").contains("1")) {						
						
						loginid = jObj.getString("loginid");
						password = jObj.getString("password");
						prodid = jObj.getString("prodid");
						
											
						// Runs on this worker thread after the three gateway fields are set,
						// because WalletAddFund puts them into the intent.
						WalletAddFund();
						
					} else {

						dialog.dismiss();
						
						if(jObj.getString("ResponseStatus").contains("Your account not active"))
						{
							showToast("Toast Other Device Is Logged Please Login Again !!");							
							context.startActivity(new Intent(context, Login.class));
						}
						else
						{
							showToast("Toast " + jObj.getString("ResponseStatus"));
						}
						
					}

				} catch (InterruptedException e) {

					showToast("Toast InterruptedException");
					dialog.dismiss();

				} catch (ExecutionException e) {

					showToast("Toast ExecutionException");
					dialog.dismiss();

				} catch (JSONException e) {
					e.printStackTrace();
					showToast("Toast Error in Fetching Data");
				}
			  
				// Reached on every path, including the JSONException case, whose handler does not
				// dismiss the dialog itself.
				dialog.dismiss();
			}
		}.start();

	}

	 
	private void WalletAddFund()
	{
		
		// Uses the static context rather than getActivity() because this is called from
		// FetchPaymentGatewayDetail's worker thread.
		SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.sharedlogin), Context.MODE_PRIVATE);

		String devip = settings.getString("devip", "").toString();
		String devid = settings.getString("devid", "").toString();

		String mcode = settings.getString("mcode", "").toString();
		
		ArrayList<String> key = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		
		String urll=context.getString(R.string.domain_name);
	
		data.add(urll);		
		data.add("wrequest");
		data.add(mcode);
		data.add(devid);
		data.add(devip);		
		data.add(userid);		
		data.add(amt);		

		key.add("url");
		key.add("OPERATIONNAME");
		key.add("mcode");
		key.add("deviceid");
		key.add("loginip");	
		key.add("tonumber");		
		key.add("amount");
		
		new Thread() {
			public void run() {

				GetResponce request = new GetResponce(context, key, data);

				try {
					String res = request.execute().get();				
					
					
					// The raw response is only logged, unless it happens to contain "Toast".
					showToast(res);

					////////////////// Data Parsing///////////////////////////////////

					JSONObject json = new JSONObject(res);
					JSONArray jsonarray = json.getJSONArray("wrequest");
					JSONObject jObj = jsonarray.getJSONObject(0);

					if (jObj.getString("ResponseCode").contains("1")) {

						// The server's transactionid becomes the transId extra for the payment
						// screen.
						history_id= jObj.getString("transactionid");
						
						Intent i = new Intent(context, MPSActivity.class);
						i.putExtra("amount", amt);
						i.putExtra("transId", history_id);
						i.putExtra("userid", userid);
						i.putExtra("number", userid);
						i.putExtra("service_name", "null");
						i.putExtra("op_name", "null");
						i.putExtra("op_code", "null");
						i.putExtra("cir_code", "null");
						// putExtra with an existing key replaces its value, so the repeated amount
						// and transId entries leave one of each.
						i.putExtra("amount", amt);
						i.putExtra("transId", history_id);
						i.putExtra("promoamt", "null");
						i.putExtra("promoCode", "null");
						i.putExtra("promotype", "null");
						i.putExtra("cat", "Wallet Fund Add");
						
						i.putExtra("pggateway", "wpg");
						
						// These fields are set only by a successful pgcheck, so this method
						// depends on FetchPaymentGatewayDetail running first.
						i.putExtra("loginid", loginid);
						i.putExtra("password", password);
						i.putExtra("prodid", prodid);
						
						context.startActivity(i);
						

					} else {
						 
						dialog.dismiss();
						showToast("Toast Error in Fetching Data");

					}

				} catch (InterruptedException e) {

					showToast("Toast InterruptedException");

				} catch (ExecutionException e) {

					showToast("Toast ExecutionException");

				} catch (JSONException e) {
					e.printStackTrace();
					showToast("Toast Error in Fetching Data");
				}

				// Dismisses the dialog shown by FetchPaymentGatewayDetail after every outcome,
				// including the exception cases.
				dialog.dismiss();
				
			}
		}.start();
	}
	
	
	public static final String PREFS_NAME = "LoginPrefs";

}
