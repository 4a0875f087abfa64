/*
 * Fund request tab: fills the member-bank and company-bank spinners from JSON lists saved at
 * login, offers fixed payment modes, and on click sends a fundrequest with the chosen values
 * through the inherited send helper. No callback is passed, so the form keeps its values after
 * sending.
 */
package com.calvelix;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Wallet tab 1: a fund request to the company. The member's banks and the company banks come
 * from the "fbank" and "tbank" lists stored at login.
 */
public class fund extends MemberRequestFragment
{
	EditText amount, chequeno;
	Spinner bank, paymode, tobank;
	Button request_btn;

	ArrayList<String> fbank = new ArrayList<String>();
	ArrayList<String> tbank = new ArrayList<String>();
	ArrayList<String> mode = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.tab_fund_request, container, false);

		amount = (EditText) rootView.findViewById(R.id.fr_amount);
		bank = (Spinner) rootView.findViewById(R.id.fr_bank);
		paymode = (Spinner) rootView.findViewById(R.id.fr_mode);
		chequeno = (EditText) rootView.findViewById(R.id.fr_cheque);
		tobank = (Spinner) rootView.findViewById(R.id.fr_tobank);
		request_btn = (Button) rootView.findViewById(R.id.fr_btn);

		SharedPreferences settings = context.getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

		try {
			// The "[]" default turns a missing list into an empty spinner instead of a parse
			// error; each element must carry BankName.
			JSONArray jsonarray = new JSONArray(settings.getString("fbank", "[]"));
			for (int i = 0; i < jsonarray.length(); i++) {
				fbank.add(jsonarray.getJSONObject(i).getString("BankName"));
			}
			jsonarray = new JSONArray(settings.getString("tbank", "[]"));
			for (int i = 0; i < jsonarray.length(); i++) {
				tbank.add(jsonarray.getJSONObject(i).getString("BankName"));
			}
		} catch (JSONException e) {
			// A parse failure stops filling at that element: banks read before it stay, and tbank
			// stays empty if fbank failed.
			e.printStackTrace();
		}

		// Pay modes are fixed and sent exactly as shown, for example NEFT.
		mode.add("Cash");
		mode.add("Cheque");
		mode.add("DD");
		mode.add("NEFT");
		mode.add("IMPS");

		bank.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, fbank));
		paymode.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, mode));
		tobank.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, tbank));

		request_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (amount.getText().length() == 0)
				{
					Toast.makeText(context, "Enter Amount", Toast.LENGTH_LONG).show();
				}
				else if (bank.getSelectedItem() == null || tobank.getSelectedItem() == null)
				{
					Toast.makeText(context, "Select Bank", Toast.LENGTH_LONG).show();
				}
				else
				{
					FundRequest();
				}
			}
		});

		return rootView;
	}

	private void FundRequest()
	{
		// The cheque number may be empty; the five keys line up by position with the five values.
		send("fundrequest", new String[] {"amount", "bankname", "paymode", "chequeno", "tobank"},
				new String[] {amount.getText().toString(), bank.getSelectedItem().toString(),
						paymode.getSelectedItem().toString(), chequeno.getText().toString(),
						tobank.getSelectedItem().toString()},
				null);
	}
}
