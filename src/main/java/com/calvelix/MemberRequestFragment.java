/*
 * Builds and sends one member request off the UI thread and reports its result. send fills key and
 * data in matching order and blocks a worker thread on GetResponce. It then reads the reply array
 * named after the operation and toasts its status. onCreate must run before send, because it
 * creates the spinner dialog that send shows and dismisses.
 */
package com.calvelix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A wallet or money-transfer tab whose button sends one member request: url, OPERATIONNAME,
 * mcode, deviceid and loginip, then the form's own fields.
 */
public abstract class MemberRequestFragment extends Fragment
{
	Context context;

	private Dialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		dialog = new Dialog(context, R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);
	}

	// Messages prefixed with "Toast" are shown to the user (without the prefix); anything else is only logged.
	public void showToast(final String toast) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (toast.contains("Toast"))
				{
					// The text starts at the first space, so "Toast Saved" shows " Saved" with the
					// leading space kept; contains matches anywhere, so a server reply holding the
					// word Toast is shown too.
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

	/** Sends the operation with the form's fields; on success shows its status, then runs done (if any) on the UI thread. */
	void send(final String operation, String[] names, String[] values, final Runnable done)
	{
		dialog.show();

		SharedPreferences settings = getActivity().getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

		String devip = settings.getString("devip", "").toString();
		String devid = settings.getString("devid", "").toString();

		String mcode = settings.getString("mcode", "").toString();

		ArrayList<String> key = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();

		String urll = getString(R.string.domain_name);

		// data and key are appended in the same order, so index i pairs a value with its field
		// name; names must be at least as long as values, or GetResponce reads past the end of
		// key.
		data.add(urll);
		data.add(operation);
		data.add(mcode);
		data.add(devid);
		data.add(devip);
		data.addAll(Arrays.asList(values));

		key.add("url");
		key.add("OPERATIONNAME");
		key.add("mcode");
		key.add("deviceid");
		key.add("loginip");
		key.addAll(Arrays.asList(names));

		new Thread() {
			public void run() {

				GetResponce request = new GetResponce(getActivity(), key, data);

				try {
					// get blocks only this worker thread until doInBackground returns.
					String res = request.execute().get();

					showToast(res);

					////////////////// Data Parsing///////////////////////////////////

					JSONObject json = new JSONObject(res);
					// Expects {"<operation>":[{"ResponseCode":..,"ResponseStatus":..}]}; the plain
					// error strings from GetResponce fail to parse and end in the JSONException
					// branch.
					JSONArray jsonarray = json.getJSONArray(operation);
					JSONObject jObj = jsonarray.getJSONObject(0);

					// contains, not equals: codes "1", "10" and "21" all count as success.
					if (jObj.getString("ResponseCode").contains("1")) {

						showToast("Toast " + jObj.getString("ResponseStatus"));

						if (done != null) {
							getActivity().runOnUiThread(done);
						}

					} else {

						dialog.dismiss();

						// This status is taken to mean another device now holds the session, so
						// the user is sent back to Login.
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
