/*
 * Confirms a sign-up by one-time password. The expected code arrives in the "otp" intent extra and
 * is compared with what the user types; only on a match is a "signupverify" request built from the
 * sign-up "data" list and sent on a worker thread. A reply whose code contains "1" opens Login and
 * closes this screen, while other replies show the server's status. Pressing back asks before
 * going to Login.
 */
package com.calvelix;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Otp extends AppCompatActivity {
    TextView wlcm, title;
    Button bt;
    EditText otp;
    Context ctx = this;
    /**
     * resotp holds the expected code from the starting intent; old later holds the sign-up field
     * list passed with it.
     */
    String responce, resotp, vali;
    ArrayList<String> old = new ArrayList<String>();
    private Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        title = (TextView) findViewById(R.id.titlelogin);
        wlcm = (TextView) findViewById(R.id.welcomenot);
        otp = (EditText) findViewById(R.id.otp);
        bt = (Button) findViewById(R.id.bt);

        // getExtras() must be non-null and carry "otp", since the click handler calls equals on
        // this value.
        resotp = getIntent().getExtras().getString("otp");

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // setCancelable(false) keeps the user from closing the spinner while the request runs; the
        // worker thread closes it.
        dialog.setCancelable(false);

        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<String> key = new ArrayList<String>();
                ArrayList<String> data = new ArrayList<String>();

                String serverotp = resotp;
                String userOtp = otp.getText().toString();
                // The code is checked on the device before any request; a mismatch only shows a
                // toast and sends nothing.
                if (serverotp.equals(userOtp)) {
                    String urll = ctx.getString(R.string.domain_name);
                    // The sign-up list must hold at least eight entries, since indexes 2, 3, 4, 6
                    // and 7 are read and sent as mobile, email, refid, deviceid and loginip.
                    old = getIntent().getExtras().getStringArrayList("data");
                    Log.d("old-", old.toString());
                    data.add(urll);
                    data.add("signupverify");
                    data.add(old.get(2));
                    data.add(old.get(3));
                    data.add(old.get(4));
                    data.add(old.get(6));
                    data.add(old.get(7));
                    // memberimage goes out empty; key and data are parallel, so each name lines up
                    // with the value at the same index.
                    data.add("");
                    data.add(getString(R.string.LongCode));
                    data.add(userOtp);

                    key.add("url");
                    key.add("OPERATIONNAME");
                    key.add("mobile");
                    key.add("email");
                    key.add("refid");
                    key.add("deviceid");
                    key.add("loginip");
                    key.add("memberimage");
                    key.add("LongCode");
                    key.add("otp");


                    Log.d("new-", data.toString());
                    dialog.show();
                    new Thread() {
                        public void run() {
                            GetResponce request = new GetResponce(ctx, key, data);
                            try {
                                // get() blocks until the request finishes, which is why this runs
                                // on its own thread rather than the UI thread.
                                String res = request.execute().get();
                                // The "Toast " prefix makes the raw reply appear as a toast,
                                // showing everything from the first space on.
                                showToast("Toast " + res);

                                JSONObject myjson = new JSONObject(res);
                                JSONArray jsonarray = myjson.getJSONArray("signupverify");

                                showToast(jsonarray.toString());

                                JSONObject jObj = jsonarray.getJSONObject(0);

                                // contains rather than equals, so any code with the digit 1 in it,
                                // such as "10", counts as success.
                                if (jObj.getString("ResponseCode").contains("1")) {
                                    showToast("Toast Registration Success");
                                    // Login is started and this activity finished, so going back
                                    // from Login does not return here.
                                    startActivity(new Intent(ctx, Login.class));
                                    Thread.currentThread();
                                    finish();
                                } else {
                                    dialog.dismiss();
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
                } else {
                    showToast("Toast Wrong Otp");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Yes starts Login without finishing this activity; No only closes the dialog and leaves
        // the user on this screen.
        new AlertDialog.Builder(this)
                .setTitle("Sure to go to login Page")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(ctx, Login.class));
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Text containing the word Toast is shown from its first space on, so "Toast Wrong Otp" shows
     * " Wrong Otp"; anything else is only logged. Posting to the UI thread lets the worker thread
     * call this.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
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
