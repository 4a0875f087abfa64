/*
 * Logs a user in against the server named by the domain_name string and, once accepted, caches
 * account and operator data on the device before opening the home screen. A tap on the login
 * button checks the input, fills the shared key/data lists and runs LoginVerify, which posts them
 * as a form. If the reply carries an OTP, LoginVerify hands off to Otp_Login; otherwise it
 * rewrites the same lists into an optrs request that GetData posts. GetData passes that reply to
 * storeData, which fills SharedPreferences and the operator lists and then calls createDataBase to
 * write them to SQLite tables. Separately, the fragment starts GCM registration when Google Play
 * services is available and reports the outcome through a local broadcast receiver that is
 * registered only between onResume and onPause.
 */
package com.calvelix;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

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
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogInTab extends Fragment {
    Button login;
    private EditText inputid, inputPassword;

    /**
     * Host activity, assigned only in onCreateView; onResume, onPause, showToast and storeData all
     * read it, so they need a fragment whose view has already been created.
     */
    Context ctx;
    /**
     * Request parts and reply values shared between the click handler and LoginVerify: deviceid,
     * devip and urll are set when login is tapped and read again later, when the optrs request is
     * built from the login reply.
     */
    String editTextUsername, editTextPassword, deviceid, devip, reslogin, resTbank, dmr, memberimage, otp, mymcode, mymob, bal, mmID, membertype;
    String mycode, resCircle, resFbank, resOperators;
    GetResponce as, as2;
    ProgressDialog pDialog;
    String urll;
    WifiManager wm;
    /**
     * Name of the preferences file that LoginVerify and storeData both write session data and
     * cached server arrays into.
     */
    public static final String PREFS_NAME = "LoginPrefs";
    private Dialog dialog;
    SharedPreferences settings;
    /**
     * Parallel request lists. Index 0 of data is the URL, which is never sent as a field; each
     * later index i is sent as key.get(i)=data.get(i). LoginVerify receives these same list
     * objects and refills them with the optrs request, which GetData then posts.
     */
    final ArrayList<String> key = new ArrayList<String>();
    final ArrayList<String> data = new ArrayList<String>();
    final ArrayList<String> key1 = new ArrayList<String>();
    final ArrayList<String> data1 = new ArrayList<String>();
    /**
     * One list per ServiceTypeID, emptied and refilled by storeData on each optrs reply and then
     * handed to createDataBase.
     */
    ArrayList<String> prepaid = new ArrayList<String>();
    ArrayList<String> postpaid = new ArrayList<String>();
    ArrayList<String> data_card = new ArrayList<String>();
    ArrayList<String> data_postpaid = new ArrayList<String>();
    ArrayList<String> dth = new ArrayList<String>();
    ArrayList<String> landline = new ArrayList<String>();
    ArrayList<String> electricity = new ArrayList<String>();
    ArrayList<String> iso = new ArrayList<String>();
    ArrayList<String> gas = new ArrayList<String>();
    ArrayList<String> insurence = new ArrayList<String>();
    ArrayList<String> other = new ArrayList<String>();
    ArrayList<String> water = new ArrayList<String>();
    ArrayList<String> broadband = new ArrayList<String>();
    ArrayList<String> creditcard = new ArrayList<String>();
    ArrayList<String> home_emi = new ArrayList<String>();
    ArrayList<String> circle = new ArrayList<String>();
    ArrayList<String> fbank = new ArrayList<String>();
    ArrayList<String> tbank = new ArrayList<String>();
    /**
     * Reused for the whole login reply, then for its first login element, and in storeData for the
     * optrs reply and each operator in turn, so its value depends on which step ran last.
     */
    JSONObject jObj = null;
    TextView signup, title, wlcm, forgetpass;
    JSONObject old;

    private BroadcastReceiver mRegistrationBroadcastReceiver;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.equals(1)) {
                dialog.dismiss();
            }
        }
    };

    public LogInTab() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.activity_log_in_tab, container, false);
        ctx = getActivity();
        // Spinner shown while a login is in flight. Because it is not cancelable, Back cannot
        // close it; it is dismissed on the OTP path and on the failure paths of LoginVerify and
        // GetData.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        inputid = (EditText) rootView.findViewById(R.id.input_name);
        inputPassword = (EditText) rootView.findViewById(R.id.input_password);
        login = (Button) rootView.findViewById(R.id.login_bt);
        // The watchers validate on every edit, so their toasts appear while the user is still
        // typing.
        inputid.addTextChangedListener(new MyTextWatcher(inputid));
        inputPassword.addTextChangedListener(new MyTextWatcher(inputPassword));
        Typeface fontbold = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontbold.ttf");

        Typeface custom_font = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontregular.ttf");

        forgetpass = (TextView) rootView.findViewById(R.id.tv_forgetpass);
        forgetpass.setTypeface(custom_font);
        forgetpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ctx, ForgetActivity.class));
            }
        });
        signup = (TextView) rootView.findViewById(R.id.signup);

        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ctx, PartnerRegWebActivity.class));
            }
        });


        login.setTypeface(fontbold);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectionUtils.isConnected(ctx)) {
                    // Only an exactly 10-character entry passes, and the two emptiness tests are
                    // already implied by the length test. For example "98765" fails and
                    // "9876543210" passes; characters are counted, not digits.
                    if (inputid.getText().toString().compareTo("") != 0
                            && inputid.getText().toString().length() != 0
                            && inputid.getText().toString().length() == 10) {

                        // The password only has to be non-empty here and is not trimmed, so a
                        // value of spaces passes this check even though validatePassword rejects
                        // it.
                        if (inputPassword.getText().toString().compareTo("") != 0
                                && inputPassword.getText().toString().length() != 0) {
                            editTextUsername = inputid.getText().toString();
                            editTextPassword = inputPassword.getText().toString();
                            wm = (WifiManager) ctx
                                    .getSystemService(Context.WIFI_SERVICE);
                            // WifiInfo gives the address as an int, and formatIpAddress turns it
                            // into dotted text for the loginip field.
                            devip = Formatter.formatIpAddress(wm
                                    .getConnectionInfo().getIpAddress());
                            deviceid = Settings.Secure.getString(ctx.getContentResolver(),
                                    Settings.Secure.ANDROID_ID);
                            urll = getString(R.string.domain_name);
                            // Clears both lists so that a repeated tap starts from empty lists
                            // instead of appending a second set of fields after the first.
                            if (!data.isEmpty()) {
                                data.clear();
                                key.clear();
                            }

                            // The values must be added in the same order as the keys below, since
                            // doInBackground pairs them by index.
                            data.add(urll);
                            data.add("login");
                            data.add(editTextUsername);
                            data.add(editTextPassword);
                            data.add(deviceid);
                            data.add(devip);
                            data.add(getString(R.string.LongCode));
                            key.add("url");
                            key.add("OPERATIONNAME");
                            key.add("mobile");
                            key.add("password");
                            key.add("deviceid");
                            key.add("loginip");
                            key.add("LongCode");
                            // Shown before the task starts; LoginVerify dismisses it on its
                            // failure and OTP paths.
                            dialog.show();
                            System.out.println("key" + key);
                            // Passes the list objects themselves, not copies, so LoginVerify's
                            // later rewrite of its lists changes key and data here as well.
                            LoginVerify loginVerify = new LoginVerify(getActivity(), key, data);
                            loginVerify.execute();
                        } else {
                            Toast.makeText(ctx, "Enter Correct Password", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(ctx, "Enter Correct Mobile Number", Toast.LENGTH_LONG).show();

                    }
                } else {
                    Toast.makeText(ctx, "No Internet Connection Found Try Again..", Toast.LENGTH_LONG).show();
                }
            }


        });

        // Reacts to the registration service's broadcasts by action string: "RegistrationSuccess"
        // shows the token, "RegistrationError" shows an error, and any other action delivered
        // through the filters shows "Error occurred".
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equals("RegistrationSuccess")) {

                    // gcm successfully registered
                    String token = intent.getStringExtra("token");


                    Toast.makeText(getActivity(), "Registration token:" + token, Toast.LENGTH_LONG).show();

                    System.out.print("token=====" + token);

                } else if (intent.getAction().equals("RegistrationError")) {
                    // technical difficulty
                    Toast.makeText(getActivity(), "GCM registration error!", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), "Error occurred", Toast.LENGTH_LONG).show();
                }
            }
        };

        // The registration service is started only when Play services reports SUCCESS; its outcome
        // arrives later through the receiver, and only while the fragment is resumed.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());

        if (ConnectionResult.SUCCESS != resultCode) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                Toast.makeText(getActivity(), "Google Play Service is not install/enabled in this device!", Toast.LENGTH_LONG).show();
                GooglePlayServicesUtil.showErrorNotification(resultCode, getActivity());
            } else {
                Toast.makeText(getActivity(), "This device does not support for Google Play Service!", Toast.LENGTH_LONG).show();
            }
        } else {
            Intent itent = new Intent(getActivity(), GCMRegistrationIntentService.class);
            getActivity().startService(itent);
        }


        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();
        // One receiver instance is registered under two filters so that it gets both the success
        // and the error broadcast.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(GCMRegistrationIntentService.REGISTRATION_SUCCESS));
        LocalBroadcastManager.getInstance(ctx).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(GCMRegistrationIntentService.REGISTRATION_ERROR));
    }

    @Override
    public void onPause() {
        super.onPause();
        // One unregister call removes the receiver from both filters added in onResume.
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mRegistrationBroadcastReceiver);
    }

    /**
     * Posts to the UI thread. A string containing "Toast" is shown from its first space onward, so
     * "Toast Login successful!!!" appears as " Login successful!!!" with a leading space. Any
     * other string, such as a raw server reply, is only logged under tag "result". Callers add the
     * "Toast " prefix to make a message visible.
     */
    public void showToast(final String toast) {
        getActivity().runOnUiThread(new Runnable() {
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
     * Posts the login form off the UI thread and interprets the reply on it. As an inner class it
     * reads and writes the fragment's fields (urll, deviceid, devip, jObj, dialog), and its key1
     * and data1 are the fragment's key and data lists themselves.
     */
    public class LoginVerify extends AsyncTask<String, String, String> {

        Context ctx;
        HttpURLConnection conn;
        URL url = null;

        ArrayList<String> key1 = new ArrayList<String>();
        ArrayList<String> data1 = new ArrayList<String>();

        LoginVerify(Context ctx, ArrayList<String> key,
                    ArrayList<String> data) {

            this.ctx = ctx;
            this.key1 = key;
            this.data1 = data;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Entry 0 of the value list is the endpoint; every later entry becomes a form
                // field.
                url = new URL(data1.get(0));

                conn = (HttpURLConnection) url.openConnection();

                conn.setRequestMethod("POST");

                conn.setDoInput(true);
                conn.setDoOutput(true);

                Uri.Builder builder = new Uri.Builder();

                // Starting at 1 skips the url pair. For the login lists the body becomes
                // "OPERATIONNAME=login&mobile=9876543210&password=...&deviceid=...&loginip=...&LongCode=...",
                // with each value percent-encoded.
                for (int ite = 1; ite < data1.size(); ite++) {

                    builder.appendQueryParameter(key1.get(ite), data1.get(ite));

                }

                String query = builder.build().getEncodedQuery();

                // Writing to the output stream sends the POST body; the writer and stream are
                // closed before the response is read.
                OutputStream os = conn.getOutputStream();

                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                        os, "UTF-8"));

                writer.write(query);

                writer.flush();

                writer.close();

                os.close();

                conn.connect();

            } catch (IOException e1) {

                e1.printStackTrace();
                // Returned when the connection cannot be opened or the body cannot be written;
                // onPostExecute then fails to parse it as JSON and takes its catch branch.
                return "exception";
            }

            try {

                // Three outcomes are possible: the body on HTTP 200, "Connection Error" on any
                // other status, or "Network Error Try Again" when reading throws. None of the two
                // error strings is JSON.
                int response_code = conn.getResponseCode();
                if (response_code == HttpURLConnection.HTTP_OK) {

                    InputStream input = conn.getInputStream();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            input));

                    StringBuilder result = new StringBuilder();

                    String line;

                    // readLine drops line breaks, so the lines are joined with nothing between
                    // them, which still leaves a JSON reply parseable.
                    while ((line = reader.readLine()) != null) {

                        result.append(line);

                    }

                    return result.toString();

                } else {

                    return "Connection Error";

                }

            } catch (IOException e) {

                e.printStackTrace();

            } finally {

                // Runs after either return above as well as after an exception, so the connection
                // is released on every path that reaches this block.
                conn.disconnect();

            }

            return "Network Error Try Again";

        }

        @Override
        protected void onPostExecute(String result) {

            // The reply is expected as {"login":[{...}]}, and only the first element of that array
            // is read.
            reslogin = result;
            // A raw server reply normally lacks the word "Toast", so this call only logs it.
            showToast(result);

            // This local variable hides the fragment's settings field, which stays unassigned in
            // the shown code.
            SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();


            try {
                jObj = new JSONObject(reslogin);
                JSONArray jsonarray = jObj.getJSONArray("login");
                old = new JSONObject();
                jObj = jsonarray.getJSONObject(0);
                old = jsonarray.getJSONObject(0);
                String code = jObj.getString("ResponseCode");
                // A ResponseCode that contains "1" takes the success branch; otherwise
                // ResponseStatus is shown to the user.
                if (code.contains("1")) {

                    showToast(reslogin);

                    mmID = jObj.getString("Memberid");
                    mymcode = jObj.getString("MyCode");
                    mymob = jObj.getString("Mobile");
                    dmr = jObj.getString("DMR");
                    memberimage = jObj.getString("MemberImage");

                    editor.putString("memberimage", memberimage);

                    editor.putString("membertype", mmID);


                    editor.putString("dmr", dmr);
                    editor.putString("devid", deviceid);
                    editor.putString("devip", devip);


                    // Image, dmr, device id and device IP are committed before the branch below,
                    // so both the OTP path and the direct path have them stored.
                    editor.commit();

                    String balance = jObj.getString("Balance");

                    bal = balance;
                    System.out.println("login memberid" + mmID);

                    // On the OTP path the lists are refilled with the optrs request, without
                    // LongCode. Because data1 is the fragment's data list, the "data" and "data1"
                    // extras both carry the same five values: url, optrs, mcode, deviceid and
                    // loginip.
                    if (jObj.has("OTP")) {
                        otp = jObj.getString("OTP");
                        data1.clear();
                        key1.clear();
                        data1.add(urll);
                        data1.add("optrs");
                        data1.add(mymcode);
                        data1.add(deviceid);
                        data1.add(devip);
                        key1.add("url");
                        key1.add("OPERATIONNAME");
                        key1.add("mcode");
                        key1.add("deviceid");
                        key1.add("loginip");

                        dialog.dismiss();
                        startActivity(new Intent(getActivity(), Otp_Login.class).
                                putExtra("username", editTextUsername).
                                putExtra("password", editTextPassword).
                                putExtra("otp", otp).
                                putExtra("info", reslogin).
                                putStringArrayListExtra("data", data).
                                putStringArrayListExtra("data1", data1).
                                putStringArrayListExtra("key1", key1));

                    } else {
                        // Direct login without OTP: session keys, balance and the raw reply are
                        // written and committed before the operator data is fetched.
                        editor.putString("memberimage", memberimage);
                        editor.putString("Memberid", mmID);
                        editor.putString("dmr", dmr);
                        String balance1 = jObj.getString("Balance");
                        bal = balance1;
                        editor.putString("bal", balance1);
                        // "logged", "bal", "mob", "mcode" and "info" are written here, or on the
                        // OTP path by Otp_Login once the code is right.
                        editor.putString("logged", "logged");
                        editor.putString("mob", mymob);
                        editor.putString("mcode", mymcode);
                        editor.putString("info", reslogin);
                        editor.commit();
                        // Refills the shared lists as the optrs request. Afterwards key is [url,
                        // OPERATIONNAME, mcode, deviceid, loginip, LongCode] and data holds the
                        // matching values, starting with the domain URL and "optrs".
                        data1.clear();
                        key1.clear();
                        data1.add(urll);
                        data1.add("optrs");
                        data1.add(mymcode);
                        data1.add(deviceid);
                        data1.add(devip);
                        data1.add(getString(R.string.LongCode));

                        key1.add("url");
                        key1.add("OPERATIONNAME");
                        key1.add("mcode");
                        key1.add("deviceid");
                        key1.add("loginip");
                        key1.add("LongCode");

                        // key and data are the same lists that were just refilled through key1 and
                        // data1, so GetData posts the optrs request, not the login request.
                        GetData getData = new GetData(getActivity(), key, data);
                        getData.execute();

                        Thread.currentThread();

                    }

                } else {

                    // Login refused: the dialog closes, and ResponseStatus is first logged and
                    // then shown as a toast.
                    dialog.dismiss();

                    showToast("" + jObj.getString("ResponseStatus"));
                    showToast("Toast " + jObj.getString("ResponseStatus"));
                }
            } catch (JSONException e) {

                // Reached for non-JSON replies such as "Connection Error" or "exception", and when
                // an expected key is missing. A generic toast is shown and the raw reply is
                // logged.
                showToast("Toast Error In Getting Data From Server");
                showToast(result);
                dialog.dismiss();
            }

        }
    }

    // ===============================To Get All Operators and circles etc=============================//

    public class GetData extends AsyncTask<String, String, String> {

        Context ctx;
        HttpURLConnection conn;
        URL url = null;

        ArrayList<String> key2 = new ArrayList<String>();
        ArrayList<String> data2 = new ArrayList<String>();

        /**
         * Carries the optrs request lists. In the shown flow these are the fragment's key and data
         * after LoginVerify has refilled them.
         */
        GetData(Context ctx, ArrayList<String> key, ArrayList<String> data) {
            this.ctx = ctx;
            this.key2 = key;
            this.data2 = data;
            System.out.println("key2" + key2 + "data2" + data2);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Same transport as LoginVerify: entry 0 is the endpoint, the remaining pairs
                // become the form body, and the same error strings are returned.
                url = new URL(data2.get(0));

                conn = (HttpURLConnection) url.openConnection();

                conn.setRequestMethod("POST");

                conn.setDoInput(true);
                conn.setDoOutput(true);

                Uri.Builder builder = new Uri.Builder();

                for (int ite = 1; ite < data2.size(); ite++) {

                    builder.appendQueryParameter(key2.get(ite), data2.get(ite));

                }

                String query = builder.build().getEncodedQuery();

                OutputStream os = conn.getOutputStream();

                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                        os, "UTF-8"));

                writer.write(query);

                writer.flush();

                writer.close();

                os.close();

                conn.connect();

            } catch (IOException e1) {

                e1.printStackTrace();
                return "exception";
            }

            try {

                int response_code = conn.getResponseCode();
                if (response_code == HttpURLConnection.HTTP_OK) {

                    InputStream input = conn.getInputStream();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            input));

                    StringBuilder result = new StringBuilder();

                    String line;

                    while ((line = reader.readLine()) != null) {

                        result.append(line);

                    }

                    return result.toString();

                } else {

                    return "Connection Error";

                }

            } catch (IOException e) {

                e.printStackTrace();

            } finally {

                conn.disconnect();

            }

            return "Network Error Try Again";

        }

        @Override
        protected void onPostExecute(String result) {
            System.out.print("................." + result);
            // A JSONException, whether from a non-JSON error string or a missing key, only
            // dismisses the dialog with no message, and any prefs committed before the failure
            // stay stored.
            try {

                storeData(result);
                showToast("Toast Login successful!!!");

                // The home screen opens only after storeData has finished without throwing.
                startActivity(new Intent(getContext(), NewHomeActivity.class));

            } catch (JSONException e) {
                dialog.dismiss();
            }
        }
    }

    /**
     * The storing part of GetData, which Otp_Login uses as well: caches the circle, bank, news and
     * member arrays of an optrs reply in prefs, sorts the operators into the field lists and
     * stores them in the local database.
     */
    void storeData(String result) throws JSONException {
        // Keeps the raw optrs reply in a field before parsing it.
        resOperators = result;

        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings
                .edit();
        // The reply must be a JSON object holding the arrays circle, fbank, tbank, news, member
        // and optrs; the first one missing throws.
        jObj = new JSONObject(resOperators);

        // Each array is committed as soon as it is read. If a later key such as "news" is
        // missing, the ones before it stay stored and GetData's JSONException branch only
        // dismisses the dialog.
        editor.putString("circle", jObj.getJSONArray("circle").toString());
        editor.commit();

        editor.putString("fbank", jObj.getJSONArray("fbank").toString());
        editor.commit();

        editor.putString("tbank", jObj.getJSONArray("tbank").toString());
        editor.commit();

        editor.putString("news", jObj.getJSONArray("news").toString());
        editor.commit();

        // The "member" array is stored under the preference key "lastseen".
        editor.putString("lastseen", jObj.getJSONArray("member").toString());
        editor.commit();

        JSONArray jsonarray = jObj.getJSONArray("optrs");
        // Entries are sorted by ServiceTypeID into lines of the form
        // "OperatorCode,OperatorName,opcname". An ID with no branch below, such as 4, is
        // dropped. The lists are fields, so they are emptied first for a second login.
        for (ArrayList<String> list : Arrays.asList(prepaid, postpaid, data_card, dth, landline, electricity,
                gas, insurence, other, water, broadband, creditcard, home_emi)) {
            list.clear();
        }
        for (int i = 0; i < jsonarray.length(); i++) {

            // jObj is overwritten with each operator object, so after the loop it holds the last
            // one.
            jObj = jsonarray.getJSONObject(i);

            // Every entry needs ServiceTypeID, OperatorCode, OperatorName and opcname. One missing
            // field throws, which leaves the lists partly filled and skips createDataBase.
            if (jObj.getString("ServiceTypeID").equals("1")) {

                prepaid.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));
            }

            if (jObj.getString("ServiceTypeID").equals("2")) {

                postpaid.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));
            }

            if (jObj.getString("ServiceTypeID").equals("3")) {

                data_card.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));
            }
            if (jObj.getString("ServiceTypeID").equals("5")) {

                dth.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));
            }

            if (jObj.getString("ServiceTypeID").equals("6")) {

                landline.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));
            }
            if (jObj.getString("ServiceTypeID").equals("7")) {

                electricity.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));
            }
            if (jObj.getString("ServiceTypeID").equals("8")) {

                gas.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));
            }
            if (jObj.getString("ServiceTypeID").equals("9")) {

                insurence.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));
            }
            if (jObj.getString("ServiceTypeID").equals("10")) {

                other.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));
            }
            if (jObj.getString("ServiceTypeID").equals("11")) {

                water.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));
            }
            if (jObj.getString("ServiceTypeID").equals("12")) {

                broadband.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));
            }

            if (jObj.getString("ServiceTypeID").equals("13")) {

                creditcard.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));
            }
            if (jObj.getString("ServiceTypeID").equals("14")) {

                home_emi.add(jObj.getString("OperatorCode") + "," + jObj.getString("OperatorName") + "," + jObj.getString("opcname"));
            }


        }


        // Arguments are listed in the parameter order of createDataBase, not in the order the
        // fields are declared.
        createDataBase(electricity, postpaid, data_card, dth, prepaid, insurence,
                landline, water, broadband, gas, creditcard, home_emi);
    }

//============================================operator database coming from server======================================//


    public void createDataBase(ArrayList<String> electricity, ArrayList<String> postpaid, ArrayList<String> data_card, ArrayList<String> dth,
                               ArrayList<String> prepaid, ArrayList<String> insurence, ArrayList<String> landline, ArrayList<String> water, ArrayList<String> broadband,
                               ArrayList<String> gas, ArrayList<String> creditcard, ArrayList<String> homeemi) {
        // Writes each operator list as one row of JSON text into its own single-column table. The
        // helper must be opened before executeQuery is called.
        TestAdapter mDbHelper = new TestAdapter(ctx);
        mDbHelper.createDatabase();
        mDbHelper.open();
//Electricity,PostPaid,Datacard,DTH,Prepaid

        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS opele(data VARCHAR);");
        // IF NOT EXISTS lets a repeated login reuse the tables that already exist.
        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS opdth(data VARCHAR);");
        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS opdatacard(data VARCHAR);");
        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS oppre(data VARCHAR);");
        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS oppost(data VARCHAR);");

        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS opland(data VARCHAR);");
        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS opinsu(data VARCHAR);");

        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS opwater(data VARCHAR);");
        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS opbroadband(data VARCHAR);");
        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS opgas(data VARCHAR);");
        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS opcreditcard(data VARCHAR);");
        mDbHelper.executeQuery("CREATE TABLE IF NOT EXISTS ophomeemi(data VARCHAR);");

        // single quotes in server data are doubled so they stay inside the SQL string literal
        JSONObject json = new JSONObject();
        // The same JSONObject gains one key per step and is serialized after each one, so every
        // row also holds all the earlier lists. For example, opele gets {"electricity":[...]},
        // opdth gets both electricity and dth, and ophomeemi gets all twelve.
        try {
            json.put("electricity", new JSONArray(electricity));
            String querystr = json.toString();

            // Each array element is a plain string such as "12,Name,code", taken from the line
            // storeData built.
            mDbHelper.executeQuery("insert into opele values('" + querystr.replace("'", "''") + "');");


            json.put("dth", new JSONArray(dth));
            querystr = json.toString();
            mDbHelper.executeQuery("insert into opdth values('" + querystr.replace("'", "''") + "');");


            json.put("datacard", new JSONArray(data_card));
            querystr = json.toString();
            mDbHelper.executeQuery("insert into opdatacard values('" + querystr.replace("'", "''") + "');");

            json.put("postpaid", new JSONArray(postpaid));
            querystr = json.toString();
            mDbHelper.executeQuery("insert into oppost values('" + querystr.replace("'", "''") + "');");

            json.put("prepaid", new JSONArray(prepaid));
            querystr = json.toString();
            mDbHelper.executeQuery("insert into oppre values('" + querystr.replace("'", "''") + "');");

            //landline,insurence,water,broadband,gas,creditcard,homeemi
            json.put("landline", new JSONArray(landline));
            querystr = json.toString();
            mDbHelper.executeQuery("insert into opland values('" + querystr.replace("'", "''") + "');");

            json.put("insurence", new JSONArray(insurence));
            querystr = json.toString();
            mDbHelper.executeQuery("insert into opinsu values('" + querystr.replace("'", "''") + "');");

            json.put("water", new JSONArray(water));
            querystr = json.toString();
            mDbHelper.executeQuery("insert into opwater values('" + querystr.replace("'", "''") + "');");

            json.put("broadband", new JSONArray(broadband));
            querystr = json.toString();
            mDbHelper.executeQuery("insert into opbroadband values('" + querystr.replace("'", "''") + "');");

            json.put("gas", new JSONArray(gas));
            querystr = json.toString();
            mDbHelper.executeQuery("insert into opgas values('" + querystr.replace("'", "''") + "');");

            json.put("creditcard", new JSONArray(creditcard));
            querystr = json.toString();
            mDbHelper.executeQuery("insert into opcreditcard values('" + querystr.replace("'", "''") + "');");

            json.put("homeemi", new JSONArray(homeemi));
            querystr = json.toString();
            mDbHelper.executeQuery("insert into ophomeemi values('" + querystr.replace("'", "''") + "');");


        } catch (JSONException e) {
            // An exception here stops the remaining inserts, while the tables already written keep
            // their new row.
            e.printStackTrace();
        }

    }

    // Validating name
    private boolean validateName() {
        // Rejects entries of nine or fewer characters after trimming, so typing "98765" shows a
        // toast and keeps focus in the field. It does not reject entries longer than ten, which
        // the click handler does.
        if (inputid.getText().toString().trim().length() <= 9) {

            Toast.makeText(ctx, "Enter Correct Mobile Number", Toast.LENGTH_LONG).show();
            requestFocus(inputid);
            return false;
        }

        return true;
    }

    // Validating password
    private boolean validatePassword() {
        // Unlike the click handler, this check trims first, so a password made only of spaces
        // counts as empty here.
        if (inputPassword.getText().toString().trim().isEmpty()) {
            Toast.makeText(ctx, "Enter Correct Password", Toast.LENGTH_LONG).show();
            requestFocus(inputPassword);
            return false;
        }
        return true;
    }

    private void requestFocus(View view) {
        // The keyboard is forced visible only when the view actually accepted focus.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * One instance is attached to each input and picks its check by the view id it was given.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public void afterTextChanged(Editable editable) {
            // The boolean results are ignored, and the click handler runs its own checks before
            // sending anything.
            switch (view.getId()) {
                case R.id.input_name:
                    validateName();
                    break;

                case R.id.input_password:
                    validatePassword();
                    break;
            }
        }
    }
}
