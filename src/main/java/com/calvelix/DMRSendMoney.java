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
 * Money transfer tab 0: sends an amount from the member's wallet to a bank account.
 */
public class DMRSendMoney extends Fragment
{
	Context context;
	EditText name, account, ifsc, amount;
	Button send_btn;

	private Dialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dmr_send_money, container, false);

		name = (EditText) rootView.findViewById(R.id.dmr_name);
		account = (EditText) rootView.findViewById(R.id.dmr_account);
		ifsc = (EditText) rootView.findViewById(R.id.dmr_ifsc);
		amount = (EditText) rootView.findViewById(R.id.dmr_amount);
		send_btn = (Button) rootView.findViewById(R.id.dmr_send);

		context = getActivity();

		dialog = new Dialog(context, R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);

		send_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (name.getText().length() == 0 || account.getText().length() == 0 || ifsc.getText().length() == 0)
				{
					Toast.makeText(context, "Enter Beneficiary Details", Toast.LENGTH_LONG).show();
				}
				else if (amount.getText().length() == 0)
				{
					Toast.makeText(context, "Enter Amount", Toast.LENGTH_LONG).show();
				}
				else
				{
					SendMoney();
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

	private void SendMoney()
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
		data.add("dmrsend");
		data.add(mcode);
		data.add(devid);
		data.add(devip);
		data.add(name.getText().toString());
		data.add(account.getText().toString());
		data.add(ifsc.getText().toString());
		data.add(amount.getText().toString());

		key.add("url");
		key.add("OPERATIONNAME");
		key.add("mcode");
		key.add("deviceid");
		key.add("loginip");
		key.add("benename");
		key.add("accountno");
		key.add("ifsc");
		key.add("amount");

		new Thread() {
			public void run() {

				GetResponce as = new GetResponce(getActivity(), key, data);

				try {
					String res = as.execute().get().toString();

					showToast(res);

					////////////////// Data Parsing///////////////////////////////////

					JSONObject json = new JSONObject(res);
					JSONArray jsonarray = json.getJSONArray("dmrsend");
					JSONObject jObj = jsonarray.getJSONObject(0);

					if (jObj.getString("ResponseCode").contains("1")) {

						showToast("Toast " + jObj.getString("ResponseStatus"));

						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								name.setText("");
								account.setText("");
								ifsc.setText("");
								amount.setText("");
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
