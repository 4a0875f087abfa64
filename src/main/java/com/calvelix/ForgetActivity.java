/*
 * Resets a forgotten password. A tap checks for a ten-digit mobile number, gathers the device's
 * Wi-Fi IP and Android ID, and posts "forgetpass" with them and R.string.LongCode on a worker
 * thread. The response's first record supplies the status shown to the user, and a code containing
 * "1" closes the screen. A spinner the user cannot dismiss covers the request.
 */
package com.calvelix;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forgotten password: sends the mobile number with "forgetpass"; the server sends a new password
 * to it and the screen shows its status.
 */
public class ForgetActivity extends AppCompatActivity {
    EditText mobile;
    Button submit;
    Context ctx = this;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);

        mobile = (EditText) findViewById(R.id.forget_mobile);
        submit = (Button) findViewById(R.id.forget_bt);

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // Only the worker's final dismiss removes the spinner.
        dialog.setCancelable(false);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only length is checked: it must be exactly ten characters, so both "98765" and
                // an eleven-character entry are rejected.
                if (mobile.getText().toString().length() != 10) {
                    showToast("Toast Enter Correct Mobile Number");
                } else {
                    WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
                    // The Wi-Fi IP is formatted as dotted text from the connection info, and the
                    // Android ID is sent as deviceid.
                    String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
                    String deviceid = Settings.Secure.getString(getContentResolver(),
                            Settings.Secure.ANDROID_ID);

                    // key and data are matched by index: url, OPERATIONNAME "forgetpass", then
                    // mobile, deviceid, loginip and LongCode.
                    final ArrayList<String> key = new ArrayList<String>();
                    final ArrayList<String> data = new ArrayList<String>();
                    data.add(getString(R.string.domain_name));
                    data.add("forgetpass");
                    data.add(mobile.getText().toString());
                    data.add(deviceid);
                    data.add(devip);
                    data.add(getString(R.string.LongCode));

                    key.add("url");
                    key.add("OPERATIONNAME");
                    key.add("mobile");
                    key.add("deviceid");
                    key.add("loginip");
                    key.add("LongCode");

                    dialog.show();
                    new Thread() {
                        public void run() {
                            GetResponce request = new GetResponce(ctx, key, data);
                            try {
                                // get() waits on this worker thread for the result; the raw text
                                // is only logged unless it contains "Toast".
                                String res = request.execute().get();
                                showToast(res);

                                JSONObject jObj = new JSONObject(res).getJSONArray("forgetpass").getJSONObject(0);
                                // The status is shown whatever the code; a ResponseCode containing
                                // "1", such as "1" or "10", finishes the activity.
                                showToast("Toast " + jObj.getString("ResponseStatus"));
                                if (jObj.getString("ResponseCode").contains("1")) {
                                    finish();
                                }
                            } catch (InterruptedException e) {
                                // Each error shows a short toast, then passes the exception text
                                // to showToast, which logs it unless it contains "Toast".
                                showToast("Toast I/O Error");
                                showToast(e.toString());
                            } catch (ExecutionException e) {
                                showToast("Toast I/O Error");
                                showToast(e.toString());
                            } catch (JSONException e) {
                                showToast("Toast Fetching Error");
                                showToast(e.toString());
                            }
                            // Reached after success and after each caught error, so the spinner is
                            // removed.
                            dialog.dismiss();
                        }
                    }.start();
                }
            }
        });
    }

    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    // Text is kept from the first space, so "Toast Sent" shows " Sent"; messages
                    // without "Toast" go to the log.
                    int indexof = toast.indexOf(' ');
                    String msg = toast.substring(indexof);
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }
}
