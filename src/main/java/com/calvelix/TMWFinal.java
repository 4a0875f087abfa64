/*
 * Collects an OTP and a remark for a money-load request whose mobile number, amount and
 * transaction id arrive as intent extras, then sends them to the server's tmwloadmoney operation.
 * onCreate shows the number and amount and guards the submit button, and tmwloadmoney builds the
 * request from stored login values and the form. The request runs on a worker thread behind a
 * non-cancelable spinner dialog. The reply's first record decides the outcome: success returns to
 * the home screen, an inactive-account status sends the user to login, and anything else is shown
 * as a toast.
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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TMWFinal extends AppCompatActivity {
    @BindView(R.id.mobile)
    TextView mobile;
    @BindView(R.id.amount)
    TextView amount;
    @BindView(R.id.otp)
    EditText otp;
    @BindView(R.id.remark)
    EditText remark;
    @BindView(R.id.submit)
    Button submit;
    Context ctx=this;
    private Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tmwfinal);
        ButterKnife.bind(this);
        // The spinner is built once here and reused by every submit; setCancelable(false) keeps it
        // up until the worker thread dismisses it on one of its handled outcomes.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        mobile.setText("Mobile No. : "+getIntent().getStringExtra("mobile"));
        amount.setText("Amount : "+getIntent().getStringExtra("amount"));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields must be non-empty before anything is sent; the text is not trimmed,
                // so a field holding only spaces passes this check.
                if(otp.getText().toString().compareTo("")==0)
                {
                    Toast.makeText(TMWFinal.this,"Please Enter Otp",Toast.LENGTH_SHORT).show();

                }
                else if(remark.getText().toString().compareTo("")==0)
                {
                    Toast.makeText(TMWFinal.this,"Please Enter Remark",Toast.LENGTH_SHORT).show();

                }  else{
                    tmwloadmoney();
                }
            }
        });
    }
    private void tmwloadmoney() {
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        // The two lists are filled in step, so position i in key names the value at position i in
        // data; adding or moving an entry in only one list shifts every later pairing.
        ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        String urll=getString(R.string.domain_name);
        data.add(urll);
        data.add("tmwloadmoney");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(getIntent().getStringExtra("mobile"));
        data.add(otp.getText().toString());
        data.add(getIntent().getStringExtra("amount"));
        data.add(getIntent().getStringExtra("transid"));
        data.add(remark.getText().toString());

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("loginid");
        key.add("otp");
        key.add("amount");
        key.add("transid");
        key.add("remark");
        System.out.print("key="+key+"\n data="+data);
        dialog.show();
        Thread t = new Thread() {
            @Override
            public void run() {
                JSONArray jsonarray;
                GetResponce request = new GetResponce(ctx, key, data);

                try {
                    // Blocks this worker thread, not the UI thread, until the request's result
                    // string is available.
                    String res = request.execute().get();
                    // The raw reply normally lacks the word Toast, so showToast only writes it to
                    // the debug log.
                    showToast(res);
                    JSONObject jsonobj = new JSONObject(res);

                    jsonarray = jsonobj.getJSONArray("tmwloadmoney");
                    System.out.println("moh response"+res);
                    // Only the first record of the tmwloadmoney array is examined.
                    JSONObject jObj= jsonarray.getJSONObject(0);
                    // This is a substring test, so a code of 1, 10 or 01 all count as success.
                    if(jObj.getString("ResponseCode").contains("1")){
                        showToast("Toast Money added Successfully...");
                        startActivity(new Intent(ctx, NewHomeActivity.class));
                        // finish removes this screen, so Back from the home screen does not return
                        // to the filled form.
                        finish();
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        // An inactive-account status is treated as a login on another device; this
                        // screen stays open under the Login screen.
                        if(jObj.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(ctx, Login.class));
                        } else {
                            showToast("Toast "+jObj.getString("ResponseStatus"));
                        }
                    }
                } catch (InterruptedException e) {
                    // Each caught failure still dismisses the spinner, so the user can submit
                    // again.
                    dialog.dismiss();
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    showToast("Toast Fetching Error");
                }
            }
        };
        t.start();
    }
    public void  showToast(final String toast)
    {
        runOnUiThread(new Runnable() {
            public void run()
            {
                // Only text containing Toast is shown: it is cut from the first space on, so
                // "Toast Money added Successfully..." shows " Money added Successfully..." with
                // its leading space, while other text goes to the debug log.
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
