/*
 * Checks the sign-up form, collects the device id and Wi-Fi IP, and posts a "signup" request on a
 * worker thread. On success, the OTP from the reply and the whole request list go to Otp, so the
 * second step reuses the values sent here. On failure the server's status is toasted.
 */
package com.calvelix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up tab of Login: name, mobile, email and referral id go to "signup", which sends an OTP;
 * Otp checks it and finishes the sign-up with "signupverify".
 */
public class SignUp extends Fragment {
    EditText name, mobile, email, refid;
    Button signup;
    Context ctx;
    private Dialog dialog;

    public SignUp() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_sign_up, container, false);
        ctx = getActivity();
        // Built in onCreateView with the Activity as context, and not cancelable, so Back cannot
        // hide it while the request runs.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        name = (EditText) rootView.findViewById(R.id.signup_name);
        mobile = (EditText) rootView.findViewById(R.id.signup_mobile);
        email = (EditText) rootView.findViewById(R.id.signup_email);
        refid = (EditText) rootView.findViewById(R.id.signup_refid);
        signup = (Button) rootView.findViewById(R.id.signup_bt);

        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed, so blanks alone are rejected; the mobile is not, so exactly
                // 10 characters including spaces pass. Email and referral id are not checked and
                // may be empty.
                if (name.getText().toString().trim().length() == 0) {
                    showToast("Toast Enter Your Name");
                } else if (mobile.getText().toString().length() != 10) {
                    showToast("Toast Enter Correct Mobile Number");
                } else {
                    WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
                    // IPv4 address of the current Wi-Fi connection in dotted form, sent as
                    // loginip.
                    String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
                    // The platform's ANDROID_ID setting, sent as deviceid.
                    String deviceid = Settings.Secure.getString(ctx.getContentResolver(),
                            Settings.Secure.ANDROID_ID);

                    // Otp reads index 2 (mobile), 3 (email), 4 (refid), 6 (deviceid) and 7
                    // (loginip) of data for its signupverify request.
                    final ArrayList<String> key = new ArrayList<String>();
                    final ArrayList<String> data = new ArrayList<String>();
                    // Indices: 0 url, 1 operation, 2 mobile, 3 email, 4 refid, 5 name, 6 deviceid,
                    // 7 loginip, 8 LongCode; key below uses the same order, so inserting a field
                    // shifts every index Otp reads.
                    data.add(getString(R.string.domain_name));
                    data.add("signup");
                    data.add(mobile.getText().toString());
                    data.add(email.getText().toString());
                    data.add(refid.getText().toString());
                    data.add(name.getText().toString());
                    data.add(deviceid);
                    data.add(devip);
                    data.add(getString(R.string.LongCode));

                    key.add("url");
                    key.add("OPERATIONNAME");
                    key.add("mobile");
                    key.add("email");
                    key.add("refid");
                    key.add("name");
                    key.add("deviceid");
                    key.add("loginip");
                    key.add("LongCode");

                    // Shown before the thread starts and dismissed at its end on every path.
                    dialog.show();
                    new Thread() {
                        public void run() {
                            GetResponce request = new GetResponce(ctx, key, data);
                            try {
                                String res = request.execute().get();
                                // The raw reply is only logged unless it contains the word Toast.
                                showToast(res);

                                // Expects
                                // {"signup":[{"ResponseCode":..,"ResponseStatus":..,"OTP":..}]}; a
                                // non-JSON error string from GetResponce ends in the JSONException
                                // branch.
                                JSONObject jObj = new JSONObject(res).getJSONArray("signup").getJSONObject(0);

                                // contains("1") accepts any code with a 1 in it, such as "1" or
                                // "10".
                                if (jObj.getString("ResponseCode").contains("1")) {
                                    // The server's OTP travels in the Intent for Otp to compare,
                                    // and data goes along as the list to rebuild the signupverify
                                    // request from.
                                    startActivity(new Intent(ctx, Otp.class)
                                            .putExtra("otp", jObj.getString("OTP"))
                                            .putStringArrayListExtra("data", data));
                                } else {
                                    showToast("Toast " + jObj.getString("ResponseStatus"));
                                }
                            } catch (InterruptedException e) {
                                showToast("Toast I/O Error");
                                showToast(e.toString());
                            } catch (ExecutionException e) {
                                showToast("Toast I/O Error");
                                showToast(e.toString());
                            } catch (JSONException e) {
                                showToast("Toast Fetching Error");
                                showToast(e.toString());
                            }
                            dialog.dismiss();
                        }
                    }.start();
                }
            }
        });

        return rootView;
    }

    /**
     * Uses getActivity for the UI thread; a message containing Toast is shown from its first
     * space, with the leading space kept.
     */
    public void showToast(final String toast) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }
}
