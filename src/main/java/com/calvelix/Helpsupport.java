/*
 * Shows a list of help topics for the category passed in the launching intent and lets the user
 * send a query about one of them to the server. onCreate fills the shared data list by category
 * and binds it through MyAdapter. Tapping a row opens a query dialog whose OK button builds
 * parallel key and value lists and sends them on a worker thread. While the request runs, a
 * non-cancelable spinner dialog is shown, and each result path dismisses it. showToast moves
 * messages from any thread to the UI thread, where only those containing "Toast" reach the user.
 */
package com.calvelix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class Helpsupport extends MainActivity {
    SharedPreferences settings;
    private Dialog dialog;
    ListView lv;
    Context ctx = this;
    /**
     * Topic labels shown in the list. MyAdapter and the row click handler both index into it by
     * position, so it must be filled before the adapter is set.
     */
    ArrayList<String> data = new ArrayList<>();
    TextView title;
    /**
     * Category text from the intent's "val" extra. It picks the topic list and is sent as the
     * request's category.
     */
    String cate;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View view = inflater.inflate(R.layout.activity_helpsupport, null, false);

        drawer.addView(view, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(

                this, drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        getSupportActionBar().setTitle("Help");


        // Spinner shown during the request. Because it cannot be canceled, it stays up until a
        // result or exception path dismisses it.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        lv = (ListView) findViewById(R.id.listsolu);
        title=(TextView) findViewById(R.id.title);
        // The launching intent must carry a "val" string extra. The checks below use contains, not
        // equals, so a value containing both words gets both topic lists appended and the second
        // title, and a value matching neither leaves the list without an adapter.
        cate=getIntent().getExtras().getString("val");
        if(cate.contains("recharge")) {
            data.add("Prepaid");
            data.add("Postpaid");
            data.add("DataCard");
            data.add("DTH");
            data.add("Landline");
            data.add("Electricity");
            data.add("Gas");
            data.add("Insurence");
            title.setText("Which of these  services did you try ?");
            lv.setAdapter(new MyAdapter());
        }
        if(cate.contains("transfermoney")) {
            data.add("Not able to transfer/receive Promo Balance");
            data.add("Facing problem to wallet to bank transfer");
            data.add("My issue is not listed above");
            title.setText("Are you facing one of these problem ?");
            lv.setAdapter(new MyAdapter());
        }
        // The clicked position selects the topic both for the dialog label and for the subcategory
        // sent to the server.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final Dialog dialogHelp = new Dialog(Helpsupport.this, R.style.Theme_Dialog2);
                dialogHelp.setContentView(R.layout.customdialoghelp);

                final EditText query=(EditText) dialogHelp.findViewById(R.id.query);
				final TextView cat=(TextView) dialogHelp.findViewById(R.id.tv_cat);
                Button dialogButtonok = (Button) dialogHelp.findViewById(R.id.bt_ok);
                Button dialogButtoncancle = (Button) dialogHelp.findViewById(R.id.bt_cancle);
				cat.setText(data.get(position));
                dialogButtonok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
						final String myquery = query.getText().toString();
                        if (myquery.equals("")) {
                            Toast.makeText(getApplicationContext(), "Please Enter Your Query", Toast.LENGTH_SHORT).show();
                        } else {

                            settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                            String devip = settings.getString("devip", "").toString();
                            String devid = settings.getString("devid", "").toString();
                            String mcode = settings.getString("mcode", "").toString();
                            final String OPERATIONNAME = "help";

                            // key and data are parallel: entry i of key names entry i of data, so
                            // the two add sequences must stay in the same order. For example,
                            // "url" pairs with the domain string and "detail" with the typed
                            // query.
                            final ArrayList<String> key = new ArrayList<>();
                            // This local list hides the adapter's data field, which is why the
                            // subcategory below is read through Helpsupport.this.data.
                            final ArrayList<String> data = new ArrayList<>();

                            String urll = getString(R.string.domain_name);
                            data.add(urll);
                            data.add(OPERATIONNAME);
                            data.add(mcode);
                            data.add(devid);
                            data.add(devip);
							data.add(cate);
							data.add(Helpsupport.this.data.get(position));
							data.add(myquery);

                            key.add("url");
                            key.add("OPERATIONNAME");
                            key.add("mcode");
                            key.add("deviceid");
                            key.add("loginip");
							key.add("category");
							key.add("subcategory");
							key.add("detail");

                            // Contains no "Toast" marker, so showToast only logs it.
                            showToast("key=" + key + "data=" + data);

                            dialog.show();
                            new Thread() {
                                public void run() {

                                    GetResponce request = new GetResponce(ctx, key, data);
                                    try {
                                        // Runs the request and waits for its result here on the
                                        // worker thread, keeping the UI thread free while the
                                        // spinner shows.
                                        String res = request.execute().get();
                                        showToast(res);
                                        // The reply is expected as an object holding an array
                                        // named after the operation ("help"), whose first element
                                        // carries ResponseCode and ResponseStatus.
                                        JSONObject jObj = new JSONObject(res).getJSONArray(OPERATIONNAME).getJSONObject(0);

                                        // Any code containing the digit 1 counts as success, for
                                        // example "1" or "10", and success closes both dialogs.
                                        if (jObj.getString("ResponseCode").contains("1")) {
                                            showToast("Toast " + jObj.getString("ResponseStatus"));
                                            dialog.dismiss();
											dialogHelp.dismiss();
                                        } else {
                                            dialog.dismiss();
											dialogHelp.dismiss();
                                            // This status means another device holds the login, so
                                            // the user is sent to the Login screen.
                                            if (jObj.getString("ResponseStatus").contains("Your account not active")) {
                                                showToast("Toast Other Device Is Logged Please Login Again !!");
                                                startActivity(new Intent(getApplicationContext(), Login.class));
                                            } else {
                                                showToast("Toast " + jObj.getString("ResponseStatus"));
                                            }
                                        }
                                    } catch (InterruptedException e) {
                                        // Only the spinner is dismissed here, leaving the query
                                        // dialog open with the typed text.
                                        showToast("Toast InterruptedException");
                                        dialog.dismiss();
                                    } catch (ExecutionException e) {
                                        showToast("Toast ExecutionException");
                                        dialog.dismiss();
                                    } catch (JSONException e) {
                                        // A reply that is not in the expected shape closes both
                                        // dialogs.
                                        e.printStackTrace();
                                        dialog.dismiss();
                                        dialogHelp.dismiss();
                                        showToast("Toast Fetching Error");
                                    }
                                }

                            }.start();
                        }
					}
                });
				dialogHelp.show();
                dialogButtoncancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing the spinner when it is not showing has no effect.
                        dialog.dismiss();
						  dialogHelp.dismiss();
                    }
                });
            }
        });
    }
	
	/**
	 * Posts the message to the UI thread, so the worker thread above can call it.
	 */
	public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Messages marked "Toast" are shown to the user, the rest only logged
                if (toast.contains("Toast")) {
                    // Cuts at the first space and keeps that space, so "Toast Fetching Error"
                    // displays " Fetching Error". Anything without the marker, such as the raw
                    // server reply, goes to the debug log under the tag "result".
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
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
        super.onBackPressed();
    }

    /**
     * Turns the outer data list into rows of dockslistlayout, with getCount following the list
     * size. getItem returns null and getItemId returns 0, so callers read the list by position, as
     * the click handler does.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {

            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // ctx is this activity, cast to Activity to reach its inflater.
            View v = ((Activity) ctx).getLayoutInflater().inflate(R.layout.dockslistlayout, null);
            TextView tv = (TextView) v.findViewById(R.id.tvitems);
            tv.setText(data.get(position));
            return v;
        }
    }
}
