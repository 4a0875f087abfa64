package com.calvelix;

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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wallet tab 1: a fund request to the company. The member's banks and the company banks come
 * from the "fbank" and "tbank" lists stored at login.
 */
public class fund extends Fragment
{
	Context context;
	EditText amount, chequeno;
	Spinner bank, paymode, tobank;
	Button request_btn;

	ArrayList<String> fbank = new ArrayList<String>();
	ArrayList<String> tbank = new ArrayList<String>();
	ArrayList<String> mode = new ArrayList<String>();

	private Dialog dialog;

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

		context = getActivity();

		dialog = new Dialog(context, R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);

		SharedPreferences settings = context.getSharedPreferences(getString(R.string.sharedlogin), 0);

		try {
			JSONArray jsonarray = new JSONArray(settings.getString("fbank", "[]"));
			for (int i = 0; i < jsonarray.length(); i++) {
				fbank.add(jsonarray.getJSONObject(i).getString("BankName"));
			}
			jsonarray = new JSONArray(settings.getString("tbank", "[]"));
			for (int i = 0; i < jsonarray.length(); i++) {
				tbank.add(jsonarray.getJSONObject(i).getString("BankName"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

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

	// Messages prefixed with "Toast" are shown to the user (without the prefix); anything else is only logged.
	public void showToast(final String toast) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (toast.contains("Toast"))
				{
					String msg = toast.substring(toast.indexOf(' '));
					Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				}
				else
				{
					Log.d("result", toast);
				}
			}
		});
	}

	private void FundRequest()
	{
		dialog.show();

		SharedPreferences settings = getActivity().getSharedPreferences(getString(R.string.sharedlogin), 0);

		String devip = settings.getString("devip", "").toString();
		String devid = settings.getString("devid", "").toString();

		String mcode = settings.getString("mcode", "").toString();

		ArrayList<String> key = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();

		String urll = getString(R.string.domain_name);

		data.add(urll);
		data.add("fundrequest");
		data.add(mcode);
		data.add(devid);
		data.add(devip);
		data.add(amount.getText().toString());
		data.add(bank.getSelectedItem().toString());
		data.add(paymode.getSelectedItem().toString());
		data.add(chequeno.getText().toString());
		data.add(tobank.getSelectedItem().toString());

		key.add("url");
		key.add("OPERATIONNAME");
		key.add("mcode");
		key.add("deviceid");
		key.add("loginip");
		key.add("amount");
		key.add("bankname");
		key.add("paymode");
		key.add("chequeno");
		key.add("tobank");

		new Thread() {
			public void run() {

				GetResponce as = new GetResponce(getActivity(), key, data);

				try {
					String res = as.execute().get().toString();

					showToast(res);

					////////////////// Data Parsing///////////////////////////////////

					JSONObject json = new JSONObject(res);
					JSONArray jsonarray = json.getJSONArray("fundrequest");
					JSONObject jObj = jsonarray.getJSONObject(0);

					if (jObj.getString("ResponseCode").contains("1")) {

						showToast("Toast " + jObj.getString("ResponseStatus"));

					} else {

						dialog.dismiss();

						if (jObj.getString("ResponseStatus").contains("Your account not active"))
						{
							showToast("Toast Other Device Is Logged Please Login Again !!");
							startActivity(new Intent(getActivity(), Login.class));
						}
						else
						{
							showToast("Toast " + jObj.getString("ResponseStatus"));
						}
					}

				} catch (InterruptedException e) {

					showToast("Toast InterruptedException");

				} catch (ExecutionException e) {

					showToast("Toast ExecutionException");

				} catch (JSONException e) {
					e.printStackTrace();
				}

				dialog.dismiss();
			}
		}.start();
	}
}
