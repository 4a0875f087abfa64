/*
 * Shows the member's money-transfer history as a list. getListData reads the stored login values
 * and requests "dmrreport" on a worker thread. It turns each returned record into a row map and
 * hands the rows to setList, which swaps them in on the UI thread. When the first record does not
 * report success, the user is sent to Login if the account is reported inactive; otherwise the
 * status is shown and the list is emptied. showToast and setList post to the UI thread because the
 * worker calls them.
 */
package com.calvelix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Money transfer tab 1 (and Dmr_historyReport): the member's transfers fetched with dmrreport,
 * one row each, with a no-record line when there are none.
 */
public class DMRTXNReport extends Fragment {
    /**
     * The hosting activity, set in onCreateView; the dialog, the request, the adapter and the
     * toasts all use it.
     */
    Context ctx;
    private Dialog dialog;
    ListView lv;
    TextView norecord;
    /**
     * Rows the adapter reads; setList replaces the whole list and never edits it in place.
     */
    ArrayList<HashMap<String, String>> contents = new ArrayList<HashMap<String, String>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dmr_txn_report, container, false);
        ctx = getActivity();

        // Spinner shown while a request runs and dismissed when the worker finishes.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);

        norecord = (TextView) rootView.findViewById(R.id.dmr_norecord);
        lv = (ListView) rootView.findViewById(R.id.dmr_list);
        getListData();

        return rootView;
    }

    // In the money transfer pager this tab is made before it is shown: fetch again when it is
    // shown, so a transfer just sent is listed.
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // lv is set only in onCreateView, together with ctx and dialog, so a visibility change
        // before the view exists is ignored instead of fetching without them.
        if (isVisibleToUser && lv != null) {
            getListData();
        }
    }

    private void getListData() {
        dialog.show();
        SharedPreferences settings = ctx.getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        // key and data are parallel lists matched by index: url goes with the domain,
        // OPERATIONNAME with "dmrreport", then mcode, deviceid and loginip with the stored values,
        // each "" when missing from preferences.
        ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        String urll = getString(R.string.domain_name);
        data.add(urll);
        data.add("dmrreport");
        data.add(mcode);
        data.add(devid);
        data.add(devip);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");

        new Thread() {
            @Override
            public void run() {
                GetResponce request = new GetResponce(ctx, key, data);
                // Built on the worker thread and passed whole to setList, so contents changes only
                // on the UI thread.
                ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
                try {
                    // get() waits here for the request's result, which is why this runs on its own
                    // thread.
                    String res = request.execute().get();
                    // The raw response is only logged unless it contains "Toast".
                    showToast(res);
                    JSONObject response = new JSONObject(res);
                    JSONArray jsonarray = response.getJSONArray("dmrreport");
                    JSONObject jObj = jsonarray.getJSONObject(0);

                    // Only the first record's code decides success, and the test is contains, so
                    // "1" and "10" both pass.
                    if (jObj.getString("ResponseCode").contains("1")) {
                        for (int i = 0; i < jsonarray.length(); i++) {
                            jObj = jsonarray.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("txnid", jObj.getString("TransactionId"));
                            map.put("bene", jObj.getString("BeneficiaryName"));
                            // Account number and IFSC are joined into one field: "123" and "X1"
                            // become "123 / X1".
                            map.put("account", jObj.getString("AccountNumber") + " / " + jObj.getString("IFSC"));
                            map.put("amount", jObj.getString("Amount"));
                            map.put("status", jObj.getString("Status"));
                            map.put("date", jObj.getString("Date"));
                            rows.add(map);
                        }
                        setList(rows);

                    } else {
                        dialog.dismiss();
                        // An inactive account is reported as another device being logged in and
                        // opens Login; no rows are set in this branch.
                        if (jObj.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(ctx, Login.class));
                        } else {
                            showToast("Toast " + jObj.getString("ResponseStatus"));
                            // Passing the empty list clears any earlier rows and shows the
                            // no-record line.
                            setList(rows);
                        }
                    }

                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    // A malformed response leaves the list as it was and only prints the stack
                    // trace.
                    e.printStackTrace();
                }
                // Reached after success and after each caught error, so the spinner comes down.
                dialog.dismiss();
            }
        }.start();
    }

    // Messages prefixed with "Toast" are shown to the user (without the prefix); anything else is only logged.
    public void showToast(final String toast) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // The check is contains, not a prefix test, and the text is kept from the first
                // space: "Toast Saved" shows " Saved" with its leading space.
                if (toast.contains("Toast")) {
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    public void setList(final ArrayList<HashMap<String, String>> rows) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                contents = rows;
                lv.setAdapter(new ListViewAdapter());
                // The no-record line shows only for an empty list, such as after a failure status;
                // otherwise it is hidden.
                norecord.setVisibility(contents.size() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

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
            // The position doubles as the id; getItem gives no object, so rows are read from
            // contents directly.
            return position;
        }

        public View getView(int position, View view, ViewGroup parent) {
            View view1 = inflater.inflate(R.layout.dmr_report_item, null);
            // Fills the six text views from the row map; amount is shown after the R.string.rs
            // text and a space.
            HashMap<String, String> map = contents.get(position);
            ((TextView) view1.findViewById(R.id.dmr_txnid)).setText(map.get("txnid"));
            ((TextView) view1.findViewById(R.id.dmr_bene)).setText(map.get("bene"));
            ((TextView) view1.findViewById(R.id.dmr_acc)).setText(map.get("account"));
            ((TextView) view1.findViewById(R.id.dmr_amt)).setText(getString(R.string.rs) + " " + map.get("amount"));
            ((TextView) view1.findViewById(R.id.dmr_status)).setText(map.get("status"));
            ((TextView) view1.findViewById(R.id.dmr_date)).setText(map.get("date"));
            return view1;
        }
    }
}
