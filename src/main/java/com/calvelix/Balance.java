/*
 * Fetches the user's balance and shows it. refresh reads device and member values from the login
 * preferences, builds paired key and data lists, and starts GetBalance. GetBalance posts the pairs
 * as a form-encoded body to the URL at index 0 on a background thread, then returns either the
 * response text or a fixed error string. onPostExecute parses that text, stores the balance in
 * preferences and writes it into the mybal view of the Activity passed as context.
 */
package com.calvelix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Balance {
    Context context;
    String membertype, user;
    public static String s1;

    /**
     * context must be an Activity whose layout has R.id.mybal, because onPostExecute casts it and
     * looks that view up.
     */
    public Balance(Context ctx) {
        this.context = ctx;
    }

    /**
     * Sends the balance request.
     */
    public void refresh() {

        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();

        // Parallel lists: index 0 carries the URL, and each later key names the data value at the
        // same index, six pairs in all.
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();
        String urll = context.getString(R.string.domain_name);
        data.add(urll);
        data.add("bal");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(context.getString(R.string.LongCode));


        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("LongCode");
        System.out.print("key=" + key.toString());
        System.out.print("data=" + data.toString());
        new GetBalance(context, key, data).execute();

    }

    public class GetBalance extends AsyncTask<String, String, String> {
        HttpURLConnection conn;
        Dialog pd;
        URL url = null;
        ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        Context ctx;

        GetBalance(Context ctx, ArrayList<String> key, ArrayList<String> data) {
            this.ctx = ctx;
            this.key = key;
            this.data = data;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {

            try {
                // Returns "exception" if building the URL, opening the connection or writing the
                // body throws an IOException.
                url = new URL(data.get(0));


                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                Uri.Builder builder = new Uri.Builder();
                // Starts at 1 so the URL entry stays out of the body; the first pair becomes
                // OPERATIONNAME=bal.
                for (int i = 1; i < data.size(); i++) {
                    builder.appendQueryParameter(key.get(i), data.get(i));
                }


                // getEncodedQuery gives the percent-encoded name=value pairs joined by &. That
                // text is written as the POST body in UTF-8.
                String query = builder.build().getEncodedQuery();

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                conn.connect();

            } catch (IOException e1) {
                e1.printStackTrace();
                if (conn != null) {
                    conn.disconnect();
                }
                return "exception";
            }

            try {

                // A code other than 200 gives "Connection Error", and a read failure gives
                // "Network Error Try Again".
                int response_code = conn.getResponseCode();

                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {

                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line;

                    // readLine drops line breaks, so a two-line body comes back joined into one
                    // line.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }

                    // Pass data to onPostExecute method
                    return (result.toString());

                } else {

                    return ("Connection Error");

                }

            } catch (IOException e) {
                e.printStackTrace();
                return "Network Error Try Again";
            } finally {
                // Runs after the return value is built, on the success path and the error path
                // alike.
                conn.disconnect();
            }


        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Every error string from doInBackground fails to parse as JSON here. It lands in
                // the catch, and neither preferences nor the view change.
                JSONObject json = new JSONObject(result);
                JSONArray jsonarray = json.getJSONArray("bal");
                JSONObject jObj = jsonarray.getJSONObject(0);
                // This uses contains, not equals, so any code with a 1 in it, such as 10, counts
                // as success.
                if (jObj.getString("ResponseCode").contains("1")) {
                    SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    // The balance is cached under bal in the login preferences before the view is
                    // updated.
                    editor.putString("bal", jObj.getString("balance"));
                    editor.commit();
                    System.out.println("MYbalance" + jObj.getString("balance"));

                    TextView txtView = (TextView) ((Activity) context).findViewById(R.id.mybal);
                    txtView.setText("My Balance  \n\n" + context.getString(R.string.Rs) + "  " + jObj.getString("balance"));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

}
