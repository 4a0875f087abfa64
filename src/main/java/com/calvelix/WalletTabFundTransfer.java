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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wallet tab 0: moves an amount from this member's wallet to the member with the given mobile.
 */
public class WalletTabFundTransfer extends Fragment
{
	Context context;
	EditText mobile, amount;
	Button transfer_btn;

	private Dialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.tab_fund_transfer, container, false);

		mobile = (EditText) rootView.findViewById(R.id.ft_mobile);
		amount = (EditText) rootView.findViewById(R.id.ft_amount);
		transfer_btn = (Button) rootView.findViewById(R.id.ft_btn);

		context = getActivity();

		dialog = new Dialog(context, R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);

		transfer_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (mobile.getText().length() != 10)
				{
					Toast.makeText(context, "Enter Correct Mobile Number", Toast.LENGTH_LONG).show();
				}
				else if (amount.getText().length() == 0)
				{
					Toast.makeText(context, "Enter Amount", Toast.LENGTH_LONG).show();
				}
				else
				{
					FundTransfer(mobile.getText().toString(), amount.getText().toString());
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

	private void FundTransfer(String tonumber, String amt)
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
		data.add("fundtransfer");
		data.add(mcode);
		data.add(devid);
		data.add(devip);
		data.add(tonumber);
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

				GetResponce as = new GetResponce(getActivity(), key, data);

				try {
					String res = as.execute().get().toString();

					showToast(res);

					////////////////// Data Parsing///////////////////////////////////

					JSONObject json = new JSONObject(res);
					JSONArray jsonarray = json.getJSONArray("fundtransfer");
					JSONObject jObj = jsonarray.getJSONObject(0);

					if (jObj.getString("ResponseCode").contains("1")) {

						showToast("Toast " + jObj.getString("ResponseStatus"));

						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								mobile.setText("");
								amount.setText("");
								new Balance(getActivity()).onRestart();
							}
						});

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
