/*
 * Shows the company's bank accounts in a list. onCreate shows a non-cancelable progress dialog and
 * calls setData, whose worker thread sends a companybank request through GetResponce and waits for
 * the reply. The worker turns each array entry into a map in contents, then posts the list adapter
 * to the UI thread. Each error path closes the dialog and shows a short message through showToast.
 * TransAdapter reads contents directly, and it is attached only after the worker has filled it.
 */
package com.calvelix;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

public class BankDetails extends AppCompatActivity {
    ListView lv;
    Context ctx = this;
    /**
     * The worker thread fills these rows and TransAdapter reads them. Entries are only appended,
     * never cleared.
     */
    ArrayList<HashMap<String, String>> contents = new ArrayList<HashMap<String, String>>();
    private Dialog dialog;
    SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_details);
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        dialog.show();
        lv = (ListView) findViewById(R.id.lv);

        setData();

    }

    private void setData() {


        // Paired by index: url goes with the request URL, OPERATIONNAME with companybank, and
        // LongCode with the app's resource value.
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();

        final String urll = getString(R.string.domain_name);
        data.add(urll);
        data.add("companybank");
        data.add(getString(R.string.LongCode));

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("LongCode");

        // A worker thread is used so the wait on get() stays off the UI thread.
        Thread t = new Thread() {

            public void run() {

                GetResponce request = new GetResponce(ctx, key, data);
                try {
                    String res = "";
                    res = request.execute().get();
                    // showToast logs this raw text and shows it only if it contains Toast.
                    showToast(res);

                    JSONObject json = new JSONObject(res);
                    JSONArray jsonarray = json.getJSONArray(
                            "companybank");
                    JSONObject jObj = jsonarray.getJSONObject(0);

                    // The first entry's ResponseCode decides for the whole array. contains matches
                    // any code with a 1 in it.
                    if (jObj.getString("ResponseCode").contains("1")) {

                        // The loop starts at 0, so the first entry, which carries ResponseCode,
                        // also becomes a row.
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<String, String>();
                            // All six fields must be present. A missing one throws JSONException,
                            // which closes the dialog with a message, and no list is shown.
                            map.put("name", jsonobject.getString("MemberName"));
                            map.put("actype", jsonobject.getString("AccountType"));
                            map.put("branch", jsonobject.getString("BankBranch"));
                            map.put("acno", jsonobject.getString("AccountNumber"));
                            map.put("mail", jsonobject.getString("Email"));
                            map.put("ifsc", jsonobject.getString("IFSCCode"));

                            contents.add(map);
                        }
                        dialog.dismiss();
                        // The List- text is logged, not shown, unless the account data itself
                        // contains Toast.
                        showToast("List-" + contents.toString());
                        setList();

                    } else {
                        dialog.dismiss();
                        showToast("Toast " + jObj.getString("ResponseStatus"));


                    }

                } catch (InterruptedException e) {

                    showToast("Toast InterruptedException");
                    dialog.dismiss();
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                    dialog.dismiss();
                } catch (JSONException e) {

                    e.printStackTrace();
                    showToast("Toast Fetching Error");
                    dialog.dismiss();
                }
            }
        };
        t.start();

    }

    /**
     * Posts to the UI thread so the worker can call it. Text containing Toast is shown from its
     * first space on, so "Toast Fetching Error" shows " Fetching Error". Any other text goes to
     * the log under result.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {

            public void run() {
                if (toast.contains("Toast")) {
                    String msg = toast.substring(toast.indexOf(" "));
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
                // Posted to the UI thread because setData calls setList from the worker.
                lv.setAdapter(new TransAdapter());
            }
        });

    }

    private class TransAdapter extends BaseAdapter {
        /**
         * Holds the row map of the most recent getView call.
         */
        HashMap<String, String> map;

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
            // Row ids are just the list positions.
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup arg2) {
            // A new row view is inflated on every call, and the passed-in view v is not reused.
            LayoutInflater mInflater = (LayoutInflater) ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = mInflater.inflate(
                    R.layout.companybanklist, null);
            TextView nm = (TextView) view.findViewById(R.id.tv_name);
            TextView brnch = (TextView) view.findViewById(R.id.tv_branch);
            TextView actype = (TextView) view.findViewById(R.id.tv_actype);
            TextView acno = (TextView) view.findViewById(R.id.tv_acno);
            TextView ifsc = (TextView) view.findViewById(R.id.tv_ifsc);
            map=new HashMap<String, String>();
            map = contents.get(position);

            // Five of the six stored fields are shown. mail is kept in the map but has no view on
            // this row.
            nm.setText(map.get("name"));
            brnch.setText(map.get("branch"));
            actype.setText(map.get("actype"));
            acno.setText(map.get("acno"));
            ifsc.setText(map.get("ifsc"));
            return view;

        }

    }
}
