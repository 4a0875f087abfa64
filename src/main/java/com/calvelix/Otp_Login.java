/*
 * Checks the OTP the user types against the one LogInTab received, locally, with no request for
 * the check itself. Only on a match does a worker thread run the saved optrs request and hand its
 * reply to a LogInTab for storing. It then writes the member's login details to preferences and
 * opens NewHomeActivity. A mismatch only shows a toast and leaves the form open for another try.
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

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The OTP step of a login that the server asks one for. LogInTab passes the OTP of the login
 * reply and the optrs request (data1, key1); the right code runs that request, stores its reply
 * as GetData does and opens NewHomeActivity.
 */
public class Otp_Login extends AppCompatActivity {
    TextView wlcm, title;
    Button bt;
    EditText otp;
    Context ctx = this;
    String resotp, username, info;
    /**
     * Replaced in onCreate by the Intent's lists; key1 index i names data1 index i.
     */
    ArrayList<String> key1 = new ArrayList<String>();
    ArrayList<String> data1 = new ArrayList<String>();
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        title = (TextView) findViewById(R.id.titlelogin);
        wlcm = (TextView) findViewById(R.id.welcomenot);
        otp = (EditText) findViewById(R.id.otp);
        bt = (Button) findViewById(R.id.bt);

        // getExtras must not be null: this screen has to be started with the otp, username, info,
        // data1 and key1 extras.
        resotp = getIntent().getExtras().getString("otp");
        username = getIntent().getExtras().getString("username");
        info = getIntent().getExtras().getString("info");
        data1 = getIntent().getExtras().getStringArrayList("data1");
        key1 = getIntent().getExtras().getStringArrayList("key1");

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // Not cancelable, so Back cannot hide the spinner while the request runs.
        dialog.setCancelable(false);

        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exact string comparison: leading zeros and spaces count, so "0123" does not
                // match "123".
                if (resotp.equals(otp.getText().toString())) {
                    // LogInTab's storing part, shared with its GetData; made here, on the UI thread.
                    final LogInTab store = new LogInTab();
                    store.ctx = ctx;
                    dialog.show();
                    new Thread() {
                        public void run() {
                            GetResponce request = new GetResponce(ctx, key1, data1);
                            try {
                                String res = request.execute().get();
                                showToast(res);
                                store.storeData(res);

                                // data1 index 2 is the mcode that LogInTab put in the request;
                                // the other keys are those LogInTab stores after a login with no OTP.
                                JSONObject login = new JSONObject(info).getJSONArray("login").getJSONObject(0);
                                // info is the login reply LogInTab passed on, read as
                                // {"login":[{"Memberid":..,"Balance":..}]}; Balance is stored
                                // under "bal".
                                SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE).edit();
                                editor.putString("Memberid", login.getString("Memberid"));
                                editor.putString("bal", login.getString("Balance"));
                                editor.putString("logged", "logged");
                                editor.putString("mcode", data1.get(2));
                                editor.putString("mob", username);
                                editor.putString("info", info);
                                // commit writes synchronously, so these values are in place before
                                // NewHomeActivity starts.
                                editor.commit();
                                showToast("Toast Login successful!!!");
                                startActivity(new Intent(ctx, NewHomeActivity.class));
                                // Closes this screen so Back from the home screen does not return
                                // to the OTP form.
                                finish();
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
                            // Reached on success and after every caught failure.
                            dialog.dismiss();
                        }
                    }.start();
                } else {
                    showToast("Toast Wrong Otp");
                }
            }
        });
    }

    /**
     * Shows the text after the first space of a message containing Toast, leading space kept, and
     * logs any other message.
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
