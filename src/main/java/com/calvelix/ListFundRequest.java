/*
 * Screen listing the member's fund requests: it adds its layout to the inherited drawer, asks the
 * server for the listfundrequest operation on a background thread, and shows the rows in a
 * ListView. getListData sends the stored mcode, device id and device IP to GetResponce as
 * index-matched name and value lists, waits for the reply, and copies each array entry into a
 * string map in contents. setList then binds ListViewAdapter, which reads contents by position, on
 * the UI thread, switches the no-record view and closes the progress dialog. An inactive-account
 * reply starts Login, and other failures appear as toasts.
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

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListFundRequest extends MainActivity {
    Context ctx = this;
    private Dialog dialog;
    ListView lv;
    RelativeLayout norecordlayout;
    /**
     * Rows from the server, one map per request, filled by the worker thread before setList binds
     * the adapter.
     */
    ArrayList<HashMap<String, String>> contents = new ArrayList<HashMap<String, String>>();

    private GoogleApiClient client;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_list_fund_request, null, false);
        drawer.addView(contentView, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("Wallet Transaction Report");

        // Shown by getListData while the request runs and dismissed on every outcome.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);

        norecordlayout = (RelativeLayout) findViewById(R.id.norecord);
        lv = (ListView) findViewById(R.id.listfund);
        getListData();


        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    private void getListData() {
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        // key and data are built in step, each value at the same index as its name in key, so both
        // must be appended in the same order.
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<String>();
        String urll = getString(R.string.domain_name);
        data.add(urll);
        data.add("listfundrequest");
        data.add(mcode);//mcode from shared
        data.add(devid);//deviceid from shared
        data.add(devip);//deviceip from shared


        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");

        new Thread() {
            @Override
            public void run() {
                GetResponce request = new GetResponce(ListFundRequest.this.ctx, key, data);
                try {
                    // get() blocks this worker thread, not the UI thread, until the reply arrives;
                    // an interrupted wait or a failed task goes to the matching catch below.
                    String res = request.execute().get();
                    showToast(res);
                    JSONObject response;
                    JSONArray jsonarray;
                    JSONObject jObj;
                    response = new JSONObject(res);
                    jsonarray = response.getJSONArray("listfundrequest");
                    // The first entry carries the status for the whole reply; an empty array makes
                    // getJSONObject(0) throw JSONException, which ends in setList showing the
                    // no-record view.
                    jObj = jsonarray.getJSONObject(0);

                    // contains("1") accepts any code with a 1 in it, such as "1" or "10".
                    if (jObj.getString("ResponseCode").contains("1")) {
                        for (int i = 0; i < jsonarray.length(); i++) {
                            jObj = jsonarray.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<String, String>();
                            // Map keys, including "mamberid", must match those
                            // ListViewAdapter.getView reads; PaymentMode is stored but never
                            // displayed.
                            map.put("mamberid", jObj.getString("MemberID"));
                            map.put("amount", jObj.getString("Amount"));
                            map.put("bankname", jObj.getString("BankName"));
                            map.put("paymode", jObj.getString("PaymentMode"));
                            map.put("chequeorddno", jObj.getString("ChequeOrDDNumber"));
                            map.put("recbank", jObj.getString("ReceiverBank"));
                            map.put("reqstatus", jObj.getString("RequestStatus"));
                            map.put("reqdate", jObj.getString("RequestDate"));
                            contents.add(map);
                        }

                        setList();

                    } else {
                        dialog.dismiss();
                        // A status containing this text shows a re-login toast and starts Login;
                        // any other status is shown as its own toast.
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
                    // A malformed reply or a missing field still calls setList, so rows parsed
                    // before the error are shown, or the no-record view if none were.
                    e.printStackTrace();
                    setList();
                }
                // Reached after every caught outcome, including the interrupted and failed-task
                // paths that never call setList.
                dialog.dismiss();

            }
        }.start();

    }

    /**
     * Same split as the toast helper in LandLine: text with "Toast" is shown from its first space,
     * anything else is logged under tag "result".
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

    /**
     * Binds a new adapter on every call and picks the view from contents: empty shows
     * norecordlayout, otherwise it is hidden.
     */
    public void setList() {
        runOnUiThread(new Runnable() {
            public void run() {

                lv.setAdapter(new ListViewAdapter());

                if (contents.size() == 0) {
                    norecordlayout.setVisibility(View.VISIBLE);
                } else {
                    norecordlayout.setVisibility(View.GONE);
                }

                if (dialog.isShowing()) {
                    dialog.dismiss();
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
     * getItem returns null, so rows are read straight from contents by position.
     */
    class ListViewAdapter extends BaseAdapter {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return contents.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A fresh row is inflated on every call without reusing view, and the ViewHolder is filled
         * but not kept on the row.
         */
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            View view1;
            view1 = inflater.inflate(R.layout.listfundrequestlayoutitems, null);
            holder.memberid = (TextView) view1.findViewById(R.id.mmbrid);
            holder.amt = (TextView) view1.findViewById(R.id.amount);
            holder.date = (TextView) view1.findViewById(R.id.reqdt);
            holder.revbank = (TextView) view1.findViewById(R.id.revBank);
            holder.bnkname = (TextView) view1.findViewById(R.id.bankname);
            holder.reqstatus = (TextView) view1.findViewById(R.id.reqstatus);
            holder.chequedd = (TextView) view1.findViewById(R.id.ddnum);
            // The row's id is its position in contents.
            view1.setId(position);

            HashMap<String, String> map = new HashMap<String, String>(contents.get(position));
            holder.memberid.setText(map.get("mamberid"));
            // The amount is shown after the rs string and a space, e.g. a stored "500" becomes rs
            // followed by " 500".
            holder.amt.setText(getString(R.string.rs) + " " + map.get("amount"));
            holder.bnkname.setText(map.get("bankname"));
            holder.chequedd.setText(map.get("chequeorddno"));
            holder.revbank.setText(map.get("recbank"));
            holder.reqstatus.setText(map.get("reqstatus"));
            holder.date.setText(map.get("reqdate"));

            return view1;
        }

        public class ViewHolder {
            TextView memberid, amt, date, revbank, bnkname, reqstatus, paymode, chequedd;
        }
    }

}
