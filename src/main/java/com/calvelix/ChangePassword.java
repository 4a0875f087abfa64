/*
 * Lets a logged-in user change their password from a screen inside the navigation drawer inherited
 * from MainActivity. Stored mcode, devid and devip values and the old and new passwords go in a
 * "cpass" request made through GetResponce. The request is built from parallel key and data lists
 * and runs on a worker thread. The first element of the "cpass" array in the reply decides the
 * outcome: success opens NewHomeActivity, an inactive account opens Login, and anything else shows
 * the status. showToast routes text containing "Toast" to a toast and other text to the log.
 */
package com.calvelix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends MainActivity {

    EditText oldpass, newpass, repass;
    Button change;
    Context ctx = this;
    String mcode, devid, devip, oldpassword, newpassword;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        LayoutInflater inflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.change_password, null, false);
        // Puts this screen's layout at index 0 of the drawer field inherited from MainActivity,
        // which super.onCreate must already have set up.
        drawer.addView(contentView, 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("Change Password");


        // A spinner dialog that cannot be cancelled, shown while the request is in flight.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);


        // Missing values come back as empty strings.
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        devip = settings.getString("devip", "").toString();
        devid = settings.getString("devid", "").toString();
        mcode = settings.getString("mcode", "").toString();


        oldpass = (EditText) findViewById(R.id.old_pass);
        newpass = (EditText) findViewById(R.id.new_pass);
        repass = (EditText) findViewById(R.id.re_pass);
        change = (Button) findViewById(R.id.change);

        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!(oldpass.getText().length() != 0 && oldpass.getText().toString() != "")) {
                    showToast("Toast Enter Old Password");
                } else {

                    if (!(newpass.getText().length() != 0 && newpass.getText().toString() != "")) {
                        showToast("Toast Enter New Password");
                    } else {

                        if (!(repass.getText().length() != 0 && repass.getText().toString() != "")) {
                            showToast("Toast Please Conform Password");
                        } else {

                            // compareTo returns 0 only when the two strings are identical, case
                            // included.
                            if (!(newpass.getText().toString().compareTo(repass.getText().toString()) == 0)) {
                                showToast("Toast Password Not Match");
                            } else {


                                oldpassword = oldpass.getText().toString();
                                newpassword = newpass.getText().toString();

                                dialog.show();

                                // Index i of key names index i of data, for example
                                // "OPERATIONNAME" goes with "cpass", so both lists must be
                                // appended in the same order.
                                final ArrayList<String> key = new ArrayList<String>();
                                final ArrayList<String> data = new ArrayList<String>();
                                String urll = getString(R.string.domain_name);

                                data.add(urll);
                                data.add("cpass");
                                data.add(mcode);
                                data.add(devid);
                                data.add(devip);
                                data.add(oldpassword);
                                data.add(newpassword);

                                key.add("url");
                                key.add("OPERATIONNAME");
                                key.add("mcode");
                                key.add("deviceid");
                                key.add("loginip");
                                key.add("oldpass");
                                key.add("newpass");
                                // execute().get() blocks the calling thread until the task
                                // finishes, so it runs here instead of on the UI thread.
                                new Thread() {
                                    public void run() {
                                        GetResponce request = new GetResponce(ctx, key, data);
                                        String res = "";
                                        try {
                                            res = request.execute().get();
                                            // The raw reply is sent to the log unless it contains
                                            // "Toast".
                                            showToast(res);

                                            JSONObject jObj = new JSONObject(res).getJSONArray("cpass").getJSONObject(0);

                                            // contains("1") counts any code with the digit 1 as
                                            // success, for example "1" or "10".
                                            if (jObj.getString("ResponseCode").contains("1")) {
                                                showToast("Toast " + jObj.getString("ResponseStatus"));
                                                startActivity(new Intent(ctx, NewHomeActivity.class));
                                                finish();
                                            } else {
                                                dialog.dismiss();
                                                if (jObj.getString("ResponseStatus").contains("Your account not active")) {
                                                    showToast("Toast Other Device Is Logged Please Login Again !!");
                                                    startActivity(new Intent(getApplicationContext(), Login.class));
                                                } else {
                                                    showToast("Toast " + jObj.getString("ResponseStatus"));
                                                }
                                            }

                                        } catch (InterruptedException e) {
                                            showToast("Toast InterruptedException");

                                        } catch (ExecutionException e) {
                                            showToast("Toast ExecutionException");

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            showToast("Toast Fetching Error");

                                        }
                                        // Runs after the success path, the failure path and each
                                        // caught exception, so the spinner is dismissed in each of
                                        // those cases.
                                        dialog.dismiss();
                                    }
                                }.start();
                            }
                        }

                    }
                }
            }
        });
    }





    /**
     * Returns true only when an active network exists and reports itself connected; when there is
     * no active network, getActiveNetworkInfo gives null and the result is false.
     */
    public boolean isConnected() {

        ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
            return true;
        else
            return false;
    }


    /**
     * Posts to the UI thread so the worker thread can call it; "Toast Fetching Error" shows "
     * Fetching Error", the text from the first space onward, leading space included.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    String truetoast = toast.substring(toast.indexOf(' ')).toString();
                    Toast.makeText(ctx, truetoast, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result",toast);
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so this activity is not finished; NewHomeActivity is opened on top
        // of it.
        startActivity(new Intent(ctx, NewHomeActivity.class));
    }
}
