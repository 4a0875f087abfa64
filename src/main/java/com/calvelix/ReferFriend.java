/*
 * Builds a referral form on top of the MainActivity drawer layout, shows the user's referral link,
 * and sends the friend's details to the server under the operation name "refer" when the invite
 * button is tapped. The click handler checks the four fields in order. It then builds two parallel
 * lists of parameter names and values, taken from the form and from the login SharedPreferences,
 * and passes them to GetResponce on a new thread. The JSON reply is read from the first element of
 * its "refer" array, and each outcome is reported through showToast, which moves the work onto the
 * UI thread.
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
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferFriend extends MainActivity {
    Button invite_btn;
    Context context;
    EditText f_name,f_number,f_email,my_name;
    private Dialog dialog;
    SharedPreferences settings;
    String userid,membername,mobile;
    public static String s1;
    TextView link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent and added at index 0 of the drawer inherited
        // from MainActivity, so this screen's content becomes the drawer's first child.
        View allViews = inflater.inflate(R.layout.refer_friend, null, false);
        drawer.addView(allViews, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,drawer, toolbar,R.string.navigation_drawer_open,R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("Refer Friend");
        // All stored values on this screen come from the one preferences file named by
        // R.string.sharedlogin, and a missing key yields an empty string rather than null.
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        userid= settings.getString("userid", "").toString();
        membername= settings.getString("membername", "").toString();
        invite_btn = (Button) findViewById(R.id.invite_btn);
        // The spinner dialog is built once and reused for every invite; because it is not
        // cancelable, it stays up until a response branch or a catch block dismisses it.
        dialog = new Dialog(context,R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        f_name= (EditText) findViewById(R.id.f_name);
        f_number= (EditText) findViewById(R.id.f_number);
        f_email= (EditText) findViewById(R.id.f_email);
        my_name= (EditText) findViewById(R.id.my_name);
        link= (TextView) findViewById(R.id.link);

        // The link ends with the stored "Memberid".
        link.setText("http://www.shop-portal.example?rid=" + settings.getString("Memberid", "").toString());
        invite_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checks run in this order: friend name, number, email, own name. The first
                // failure stops the chain and shows only that field's toast. The number must be
                // exactly 10 characters, so "98765" or an 11-digit entry gets the number message.
                if(f_name.getText().length()!=0 && f_name.getText().toString()!=""){
                    if(f_number.getText().length()==10 && f_number.getText().toString()!=""){
                        if(f_email.getText().length()!=0 && f_email.getText().toString()!=""){
                            if(my_name.getText().length()!=0 && my_name.getText().toString()!=""){

                                // These device and member values are read at click time rather
                                // than in onCreate, so values stored after the screen opened are
                                // still picked up.
                                String devip= settings.getString("devip", "").toString();
                                String devid = settings.getString("devid", "").toString();
                                String mcode=  settings.getString("mcode", "").toString();

                                // key and data are parallel lists: the name at each index labels
                                // the value at the same index, so any addition or reordering in
                                // one must be mirrored in the other. Both hold ten entries,
                                // starting with the server URL under "url".
                                final ArrayList<String> key = new ArrayList<>();
                                final ArrayList<String> data = new ArrayList<>();
                                String urll = getString(R.string.domain_name);
                                data.add(urll);
                                data.add("refer");
                                data.add(mcode);
                                data.add(devid);
                                data.add(devip);
                                data.add(f_number.getText().toString());
                                // The "myname" parameter takes the stored membername; the my_name
                                // field is only checked for being non-empty and is not sent.
                                data.add(membername);
                                data.add(f_name.getText().toString());
                                data.add(f_email.getText().toString());
                                data.add(getString(R.string.LongCode));
                                key.add("url");
                                key.add("OPERATIONNAME");
                                key.add("mcode");
                                key.add("deviceid");
                                key.add("loginip");
                                key.add("fmobile");
                                key.add("myname");
                                key.add("fname");
                                key.add("femail");
                                key.add("LongCode");

                                System.out.print("key="+key+"\n data="+data);
                                dialog.show();
                                // The request's get() waits for the reply, so it runs on its own
                                // thread to keep that wait off the UI thread; toasts from here go
                                // through showToast.
                                new Thread() {
                                    public void run() {
                                        GetResponce request = new GetResponce(context, key, data);
                                        try {
                                            String result = request.execute().get();
                                            // The raw reply is logged under the "result" tag,
                                            // unless it contains "Toast", in which case it is
                                            // shown.
                                            showToast(result);
                                            JSONObject jObj;
                                            JSONArray jsonarray;
                                            // The expected reply is an object whose "refer" array
                                            // holds at least one object with "ResponseCode" and
                                            // "ResponseStatus". A missing key, an empty array or
                                            // malformed text all land in the JSONException branch.
                                            jObj = new JSONObject(result);
                                            jsonarray = jObj.getJSONArray("refer");
                                            jObj = jsonarray.getJSONObject(0);
                                            // Success is a substring test, so any code containing
                                            // the digit 1, such as "1" or "10", counts as success.
                                            if( jObj.getString("ResponseCode").contains("1")) {
                                                showToast("Toast " + jObj.getString("ResponseStatus"));
                                                dialog.dismiss();
                                            }else{
                                                dialog.dismiss();
                                                // An inactive-account status is reported as another
                                                // device having logged in. The Login screen is then
                                                // opened without finishing this activity.
                                                if(jObj.getString("ResponseStatus").contains("Your account not active")) {
                                                    showToast("Toast Other Device Is Logged Please Login Again !!");
                                                    startActivity(new Intent(context, Login.class));
                                                }else
                                                showToast("Toast "+jObj.getString("ResponseStatus"));
                                            }
                                        } catch (InterruptedException e) {
                                            // Each catch dismisses the dialog first, since nothing
                                            // else closes the non-cancelable spinner on these
                                            // paths.
                                            dialog.dismiss();
                                            showToast("Toast InterruptedException");
                                        } catch (ExecutionException e) {
                                            dialog.dismiss();
                                            showToast("Toast ExecutionException");
                                        } catch (JSONException e) {
                                            dialog.dismiss();
                                            e.printStackTrace();
                                            showToast("Toast Fetching Error");
                                        }
                                    }
                                }.start();
                            }else{
                                Toast.makeText(context, "Please Insert Your Name", Toast.LENGTH_SHORT).show();
                            }

                        }else{
                            Toast.makeText(context, "Please Insert Friend EmailId", Toast.LENGTH_SHORT).show();
                        }


                    }else{
                        Toast.makeText(context, "Please Insert Friend Number", Toast.LENGTH_SHORT).show();
                    }

                }else{
                    Toast.makeText(context, "Please Insert Friend Name", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network, getActiveNetworkInfo gives null and the result is false.
     */
    public boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    // Messages starting with "Toast" are shown without their first word; others are only logged
    public void showToast(final String toast)
    {
        // The test is a contains check, and the text is cut at its first space with that space
        // kept. So "Toast Fetching Error" gives index 5 and shows " Fetching Error". Posting
        // through runOnUiThread lets background threads call this method.
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                if(toast.contains("Toast")){
                    int k=toast.indexOf(' ');
                    String msg=toast.substring(k);
                    Toast.makeText(ReferFriend.this, msg, Toast.LENGTH_SHORT).show();

                }else Log.d("result",toast);

            }
        });
    }

}
