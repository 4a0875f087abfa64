/*
 * Loads the logged-in member's recharge history and shows it in a list under the shared navigation
 * drawer. onCreate builds the screen, then getListData reads the device and member values saved at
 * login, posts a rechargereport request on a worker thread and parses the reply into contents. The
 * worker never touches views itself: showToast and setList hop back to the UI thread, and
 * ListViewAdapter reads contents when the list draws. A reply saying the account is not active
 * sends the member to Login instead of showing a list.
 */
package com.calvelix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member's recharge history from the server (rechargereport), newest first, with a
 * placeholder layout when there is none.
 */
public class Transaction extends MainActivity {
    Context ctx = this;
    private Dialog dialog;
    ListView lv;
    RelativeLayout norecordlayout;
    ArrayList<HashMap<String, String>> contents = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_transaction, null, false);
        // The inflated screen goes in at index 0 because DrawerLayout takes its first child as the
        // main content and draws the later children as drawers over it.
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("Recharge History");

        // Spinner dialog shown while the request runs and dismissed when the worker finishes.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);

        norecordlayout = (RelativeLayout) findViewById(R.id.norecord);
        lv = (ListView) findViewById(R.id.listrecharge);
        getListData();
    }

    private void getListData() {
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        // key and data are parallel: entry i of key names entry i of data, so both lists must grow
        // in the same order, with url first.
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<String>();
        String urll = getString(R.string.domain_name);
        data.add(urll);
        data.add("rechargereport");
        data.add(mcode);
        data.add(devid);
        data.add(devip);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");

        // get() blocks until the request completes, so the wait runs on its own thread rather than
        // freezing the UI thread.
        new Thread() {
            @Override
            public void run() {
                GetResponce request = new GetResponce(ctx, key, data);
                try {
                    String res = request.execute().get();
                    // Unless the reply itself contains the word "Toast", showToast only writes it
                    // to the debug log.
                    showToast(res);
                    JSONArray jsonarray = new JSONObject(res).getJSONArray("rechargereport");
                    // The first element decides the outcome; an empty array makes getJSONObject(0)
                    // throw JSONException, which skips setList and leaves the list without an
                    // adapter.
                    JSONObject jObj = jsonarray.getJSONObject(0);
                    // This uses contains, not equals: a code of "1" passes, and so would any code
                    // holding that digit, such as "10".
                    if (jObj.getString("ResponseCode").contains("1")) {
                        for (int i = 0; i < jsonarray.length(); i++) {
                            jObj = jsonarray.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("number", jObj.getString("Number"));
                            map.put("operator", jObj.getString("OperatorName"));
                            map.put("amount", jObj.getString("Amount"));
                            map.put("status", jObj.getString("Status"));
                            map.put("date", jObj.getString("Date"));
                            contents.add(map);
                        }
                    } else if (jObj.getString("ResponseStatus").contains("Your account not active")) {
                        dialog.dismiss();
                        showToast("Toast Other Device Is Logged Please Login Again !!");
                        startActivity(new Intent(getApplicationContext(), Login.class));
                        return;
                    } else {
                        // The "Toast " prefix makes showToast display the server's status text
                        // instead of logging it.
                        showToast("Toast " + jObj.getString("ResponseStatus"));
                    }
                    // Reached after a success or an unrecognised status; with contents still
                    // empty, the no-record layout is shown.
                    setList();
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

    /**
     * Callable from any thread. Text containing "Toast" is shown from its first space on, so
     * "Toast Fetch failed" shows " Fetch failed"; any other text goes to Log.d under the tag
     * result.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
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

    public void setList() {
        runOnUiThread(new Runnable() {
            public void run() {
                lv.setAdapter(new ListViewAdapter());
                // The placeholder shows only when nothing was parsed: zero rows gives VISIBLE,
                // three rows gives GONE.
                norecordlayout.setVisibility(contents.size() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Reads contents directly, so it must only be attached after the worker has finished filling
     * that list, which setList ensures by running after the loop.
     */
    class ListViewAdapter extends BaseAdapter {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return contents.size();
        }

        @Override
        public Object getItem(int position) {
            return contents.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View view, ViewGroup parent) {
            // A fresh row is inflated for every position; the recycled view argument is ignored.
            View row = inflater.inflate(R.layout.transactionitems, null);
            HashMap<String, String> map = contents.get(position);
            ((TextView) row.findViewById(R.id.number)).setText(map.get("number"));
            ((TextView) row.findViewById(R.id.operator)).setText(map.get("operator"));
            ((TextView) row.findViewById(R.id.amount)).setText(getString(R.string.rs) + " " + map.get("amount"));
            ((TextView) row.findViewById(R.id.status)).setText(map.get("status"));
            ((TextView) row.findViewById(R.id.date)).setText(map.get("date"));
            return row;
        }
    }
}
