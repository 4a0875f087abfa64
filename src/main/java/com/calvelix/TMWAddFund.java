/*
 * Checks the load-money form and posts "tmwaddfund" with the stored login values on a worker
 * thread. A success reply carries a transid, which goes with the mobile and amount to TMWFinal
 * before this screen closes. Other replies toast the server status, and an inactive-account status
 * sends the user back to Login.
 */
package com.calvelix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Load money: mobile and amount go to tmwaddfund, which sends an OTP to that mobile; TMWFinal
 * then takes the OTP.
 */
public class TMWAddFund extends AppCompatActivity {
    /**
     * Filled by ButterKnife.bind in onCreate, which must run before submit gets its listener.
     */
    @BindView(R.id.mobile)
    EditText mobile;
    @BindView(R.id.amount)
    EditText amount;
    @BindView(R.id.submit)
    Button submit;
    Context ctx=this;
    private Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tmwadd_fund);
        ButterKnife.bind(this);
        // Not cancelable, so Back cannot hide the spinner while the request runs.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mobile needs exactly 10 characters; the amount only has to be non-empty,
                // with no numeric check here.
                if(mobile.getText().toString().length()!=10)
                {
                    Toast.makeText(TMWAddFund.this,"Please Enter Mobile No.",Toast.LENGTH_SHORT).show();

                }
                else if(amount.getText().toString().compareTo("")==0)
                {
                    Toast.makeText(TMWAddFund.this,"Please Enter Amount",Toast.LENGTH_SHORT).show();

                }  else{
                    tmwaddfund();
                }
            }
        });
    }
    /**
     * Sends the same five header fields as MemberRequestFragment.send, then the mobile as loginid
     * and the amount; key index i names data index i.
     */
    private void tmwaddfund() {
        // Login values missing from preferences are sent as empty strings.
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        // Final, so the worker thread can pass the exact submitted values to TMWFinal.
        final String mob = mobile.getText().toString();
        final String amt = amount.getText().toString();
        ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        String urll=getString(R.string.domain_name);
        data.add(urll);
        data.add("tmwaddfund");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(mob);
        data.add(amt);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("loginid");
        key.add("amount");
        dialog.show();
        Thread t = new Thread() {
            @Override
            public void run() {
                JSONArray jsonarray;
                GetResponce request = new GetResponce(ctx, key, data);

                try {
                    // get blocks only this worker thread until doInBackground returns.
                    String res = request.execute().get();
                    showToast(res);
                    JSONObject jsonobj = new JSONObject(res);

                    // Expects
                    // {"tmwaddfund":[{"ResponseCode":..,"ResponseStatus":..,"transid":..}]}.
                    jsonarray = jsonobj.getJSONArray("tmwaddfund");
                    JSONObject jObj= jsonarray.getJSONObject(0);
                    // contains("1") counts codes such as "1" and "10" as success.
                    if(jObj.getString("ResponseCode").contains("1")){
                        showToast("Toast "+jObj.getString("ResponseStatus"));
                        // TMWFinal gets the server's transid along with the submitted mobile and
                        // amount; finish removes this form from the back stack.
                        startActivity(new Intent(ctx, TMWFinal.class)
                                .putExtra("mobile", mob)
                                .putExtra("amount", amt)
                                .putExtra("transid", jObj.getString("transid")));
                        finish();
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        // Taken to mean another device holds the session, so the user is sent to
                        // Login to sign in again.
                        if(jObj.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(ctx, Login.class));
                        } else {
                            showToast("Toast "+jObj.getString("ResponseStatus"));
                        }
                    }
                } catch (InterruptedException e) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    // The plain error strings from GetResponce fail to parse and end here, where
                    // they are only printed.
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }
    /**
     * Shows the text after the first space of a message containing Toast, leading space kept, and
     * logs any other message.
     */
    public void  showToast(final String toast)
    {
        runOnUiThread(new Runnable() {
            public void run()
            {
                if(toast.contains("Toast")) {
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }
}
