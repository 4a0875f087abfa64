/*
 * Shows an order summary for a recharge or bill payment described by the launching Intent, then
 * sends the payment to a server as paired key and value lists. onCreate reads login values from
 * "LoginPrefs", copies the order fields out of the Intent according to the "cat" extra, fills the
 * summary views and starts a surcharge lookup. The pay button disables itself and takes one of two
 * paths: a member whose Memberid starts with "CT" (case ignored) and who leaves the wallet box
 * unchecked goes through pgcheck, then recreq, then MPSActivity; every other tap sends a recharge
 * request and opens RechargeStatus on success. Each request runs on its own thread and routes
 * toasts, the surcharge total and button re-enabling to the UI thread through runOnUiThread.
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
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.Payment.MPSActivity;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPage extends AppCompatActivity {

    /**
     * cat selects which block of Intent extras onCreate reads and which request layout each
     * request method builds; a value other than mob, dth, datacard, landline, gas, insurence or
     * electricity matches no block, so the order fields stay null and the request lists stay
     * empty.
     */
    String cat, emailid;
    TextView operator_text, service_text, surcharge_text, walletbal_text,
            amount_text, promo_text, ordertotal_text, number_text, promo_type_message;
    Button makepaymant_btn;
    /**
     * Order fields copied from the Intent once in onCreate, then read unchanged by every request
     * method and forwarded to RechargeStatus or MPSActivity.
     */
    String op_code, op_name, userid, number, service_name, amount, membertype, servicetype,
            promotype, promoamt;
    ArrayList<String> outpt = new ArrayList<>();
    /**
     * papply decides how the promo views are filled ("P" shows the promo, "N" shows none); payAmt
     * is the total shown before the surcharge reply arrives and is the figure on the pay button.
     */
    String promoCode, papply, circode, promo_message, payAmt;
    /**
     * Non-cancelable spinner built once in onCreate and shown while a request runs; each request
     * thread dismisses it when its request ends.
     */
    private Dialog dialog;
    Context ctx = this;
    /**
     * history_id is filled from the recreq reply's transactionid and passed to MPSActivity as
     * transId.
     */
    String surcharge = "0", walletbal = "0", valWithSurcharge, history_id;
    CheckBox chack_wallet;
    /**
     * loginid, password and prodid are written by the pgcheck reply before getHistoryId runs, and
     * its thread reads them into the MPSActivity Intent, so pgcheck must succeed first;
     * PaybleAmount is the server's Payableamount from recreq, sent to the gateway in place of the
     * entered amount.
     */
    String loginid, password, prodid, PaybleAmount, profile_code;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_page);
        // Missing keys come back as empty strings, so userid and membertype are never null here;
        // an empty Memberid fails the "CT" test below and leads to the wallet-only path.
        SharedPreferences settings = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        userid = settings.getString("mob", "").toString();
        System.out.print("userid----------------------------------------------------" + userid);
        membertype = settings.getString("Memberid", "").toString();

        // The spinner uses the customdialodspinner layout and cannot be closed by the user, so
        // only the request threads take it down.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        operator_text = (TextView) findViewById(R.id.operator_text);
        service_text = (TextView) findViewById(R.id.service_text);
        number_text = (TextView) findViewById(R.id.number_text);
        amount_text = (TextView) findViewById(R.id.amount_text);
        promo_text = (TextView) findViewById(R.id.promo_text);
        ordertotal_text = (TextView) findViewById(R.id.ordertotal_text);
        surcharge_text = (TextView) findViewById(R.id.surcharge_text);
        walletbal_text = (TextView) findViewById(R.id.mybal);
        makepaymant_btn = (Button) findViewById(R.id.makepaymant_btn);
        chack_wallet = (CheckBox) findViewById(R.id.check_wallet);
        requestQueue = Volley.newRequestQueue(this);
        promo_type_message = (TextView) findViewById(R.id.promo_type_message);
        walletbal_text = (TextView) findViewById(R.id.mybal);
        userid = settings.getString("mob", "").toString();
        // The stored "bal" string is shown as it is, with no parsing or formatting.
        walletbal_text.setText(settings.getString("bal", "").toString());
        emailid = settings.getString("emailid", "").toString();

        // The launching Intent must carry "cat", because the equals calls below are made on it
        // directly.
        cat = getIntent().getStringExtra("cat");
        // Only the mobile category reads cir_code; every other category leaves circode null and
        // sends an empty or fixed circlecode value instead.
        if (cat.equals("mob")) {
            number = getIntent().getStringExtra("number");
            papply = getIntent().getStringExtra("papply");
            op_name = getIntent().getStringExtra("op_name");
            op_code = getIntent().getStringExtra("op_code");
            circode = getIntent().getStringExtra("cir_code");
            promoCode = getIntent().getStringExtra("promoCode");
            promoamt = getIntent().getStringExtra("promoamt");
            servicetype = getIntent().getStringExtra("servicetype");
            promotype = getIntent().getStringExtra("promotype");
            service_name = getIntent().getStringExtra("service_name");
            amount = getIntent().getStringExtra("amount");
            promo_message = getIntent().getStringExtra("promomessage");
            payAmt = getIntent().getStringExtra("payamt");
        }

        // DTH and data card read the same extras as mobile except cir_code.
        if (cat.equals("dth") || cat.equals("datacard")) {
            number = getIntent().getStringExtra("number");
            papply = getIntent().getStringExtra("papply");
            op_name = getIntent().getStringExtra("op_name");
            op_code = getIntent().getStringExtra("op_code");
            promoCode = getIntent().getStringExtra("promoCode");
            promoamt = getIntent().getStringExtra("promoamt");
            servicetype = getIntent().getStringExtra("servicetype");
            promotype = getIntent().getStringExtra("promotype");
            service_name = getIntent().getStringExtra("service_name");
            amount = getIntent().getStringExtra("amount");
            promo_message = getIntent().getStringExtra("promomessage");
            payAmt = getIntent().getStringExtra("payamt");
        }

        // Landline, gas and insurance read the same extras as DTH; they differ only in the request
        // layouts built later.
        if (cat.equals("landline") || cat.equals("gas") || cat.equals("insurence")) {
            number = getIntent().getStringExtra("number");
            papply = getIntent().getStringExtra("papply");
            op_name = getIntent().getStringExtra("op_name");
            op_code = getIntent().getStringExtra("op_code");
            promoCode = getIntent().getStringExtra("promoCode");
            promoamt = getIntent().getStringExtra("promoamt");
            servicetype = getIntent().getStringExtra("servicetype");
            promotype = getIntent().getStringExtra("promotype");
            service_name = getIntent().getStringExtra("service_name");
            amount = getIntent().getStringExtra("amount");
            promo_message = getIntent().getStringExtra("promomessage");
            payAmt = getIntent().getStringExtra("payamt");
        }

        // Electricity reads the same extras here; its acno, cycle and billingUnit extras are read
        // only when a request is built.
        if(cat.equals("electricity")){
            number = getIntent().getStringExtra("number");
            papply = getIntent().getStringExtra("papply");
            op_name = getIntent().getStringExtra("op_name");
            op_code = getIntent().getStringExtra("op_code");
            promoCode = getIntent().getStringExtra("promoCode");
            promoamt = getIntent().getStringExtra("promoamt");
            servicetype = getIntent().getStringExtra("servicetype");
            promotype = getIntent().getStringExtra("promotype");
            service_name = getIntent().getStringExtra("service_name");
            amount = getIntent().getStringExtra("amount");
            promo_message = getIntent().getStringExtra("promomessage");
            payAmt = getIntent().getStringExtra("payamt");
        }

        // Any Memberid that does not begin with "CT", ignoring case, gets the wallet box checked
        // and locked, so that member can only pay from the wallet; for example "ct1234" passes and
        // keeps the box free, while "AG01", "C" or an empty id lock it.
        if (!membertype.regionMatches(true, 0, "CT", 0, 2)) {
            chack_wallet.setChecked(true);
            chack_wallet.setEnabled(false);
        }
        // getSurcharge only starts a thread and returns at once; the views below are filled from
        // the Intent, and when the surcharge reply succeeds setvalue writes the server surcharge
        // and a recomputed total over them.
        getSurcharge();
        operator_text.setText(op_name);
        service_text.setText(service_name);
        number_text.setText(number);
        amount_text.setText(amount);

        // compareTo(...) == 0 is plain equality; with papply "P" the promo amount and message are
        // shown for types C, D and DC alike, any other type leaves the promo views as the layout
        // set them, and papply "N" shows 0.00 with a no-promo note. papply and promotype must be
        // non-null when these comparisons run.
        if (papply.compareTo("P") == 0) {
            if (promotype.compareTo("C") == 0) {
                promo_text.setText(promoamt);
                promo_type_message.setText(promo_message);

            } else if (promotype.compareTo("D") == 0) {
                promo_text.setText(promoamt);
                promo_type_message.setText(promo_message);
            } else if (promotype.compareTo("DC") == 0) {
                promo_text.setText(promoamt);
                promo_type_message.setText(promo_message);
            }
        } else if (papply.compareTo("N") == 0) {
            promo_text.setText("0.00");
            promo_type_message.setText("You have no PromoCode");
        }
        // Starts the surcharge at "0" and the total at the Intent's payAmt until a surcharge reply
        // replaces both.
        surcharge_text.setText("0");
        ordertotal_text.setText(payAmt);
        // The label is "Make Payment " followed by the rs string resource and payAmt, so a payAmt
        // of "110" reads as "Make Payment " + rs + "110".
        makepaymant_btn.setText("Make Payment " + getResources().getString(R.string.rs) + payAmt);

        makepaymant_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Disabling the button before any request starts keeps a second tap from sending a
                // second payment; the wallet path re-enables it when its request ends, and the
                // gateway path re-enables it only when a step fails.
                makepaymant_btn.setEnabled(false);
                makepaymant_btn.setClickable(false);
                // Three cases: a "CT" member with the box unchecked goes to the gateway, a "CT"
                // member with the box checked pays from the wallet, and any other member pays from
                // the wallet because the box was locked in onCreate.
                if (membertype.regionMatches(true, 0, "CT", 0, 2)) {
                    if (!chack_wallet.isChecked()) {
                        FetchPaymentGatewayDetail();
                    } else {
                        performWalletPayment(true);
                    }
                } else {
                    performWalletPayment(true);
                }
            }
        });

    }

    /**
     * Runs on the UI thread so the request threads can call it; text that contains "Toast" is
     * shown from its first space onward, so "Toast Low balance" appears as " Low balance" with the
     * leading space kept, and any other text, such as a raw server reply, only goes to the log
     * under the tag "result".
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
     * Builds and sends the "recharge" request for the current category; on success it opens
     * RechargeStatus with the server's status, operator reference and transaction id.
     */
    private void performWalletPayment(Boolean check) {
        // Device address, device id and mcode come from the preference file named by
        // R.string.sharedlogin; missing entries become empty strings and are still sent.
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();

        // key and data are parallel lists read by index, so data.get(i) is the value of
        // key.get(i); every category block adds twelve of each, with url first and OPERATIONNAME
        // second, keeping the positions aligned.
        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();


        String urll = getString(R.string.domain_name);
        // Mobile is the only category that fills circlecode; account, cycle and unit go as empty
        // strings.
        if (cat.equals("mob")) {

            data.add(urll);
            data.add("recharge");
            data.add(mcode);
            data.add(devid);
            data.add(devip);
            data.add(amount);
            data.add(op_code);
            data.add(number);
            data.add(circode);

            data.add("");
            data.add("");
            data.add("");

            key.add("url");
            key.add("OPERATIONNAME");
            key.add("mcode");
            key.add("deviceid");
            key.add("loginip");
            key.add("amount");
            key.add("operatorcode");
            key.add("number");
            key.add("circlecode");

            key.add("account");
            key.add("cycle");
            key.add("unit");

        }
        // Here the circlecode slot and the three bill fields are all empty strings; the key list
        // still names all twelve so each value keeps its position.
        if (cat.equals("dth") || cat.equals("datacard")) {
            data.add(urll);
            data.add("recharge");
            data.add(mcode);
            data.add(devid);
            data.add(devip);
            data.add(amount);
            data.add(op_code);
            data.add(number);

            data.add("");
            data.add("");
            data.add("");
            data.add("");

            key.add("url");
            key.add("OPERATIONNAME");
            key.add("mcode");
            key.add("deviceid");
            key.add("loginip");
            key.add("amount");
            key.add("operatorcode");
            key.add("number");
            key.add("circlecode");

            key.add("account");
            key.add("cycle");
            key.add("unit");
        }
        if (cat.equals("landline") || cat.equals("gas") || cat.equals("insurence")) {
            data.add(urll);
            data.add("recharge");
            data.add(mcode);
            data.add(devid);
            data.add(devip);
            data.add(amount);
            data.add(op_code);
            data.add(number);

            data.add("");
            data.add("");
            data.add("");
            data.add("");

            key.add("url");
            key.add("OPERATIONNAME");
            key.add("mcode");
            key.add("deviceid");
            key.add("loginip");
            key.add("amount");
            key.add("operatorcode");
            key.add("number");
            key.add("circlecode");

            key.add("account");
            key.add("cycle");
            key.add("unit");
        }
        // Electricity leaves circlecode empty and fills account, cycle and unit from the acno,
        // cycle and billingUnit extras at this point.
        if(cat.equals("electricity")){
            data.add(urll);
            data.add("recharge");
            data.add(mcode);
            data.add(devid);
            data.add(devip);
            data.add(amount);
            data.add(op_code);
            data.add(number);

            data.add("");
            data.add(getIntent().getStringExtra("acno"));
            data.add(getIntent().getStringExtra("cycle"));
            data.add(getIntent().getStringExtra("billingUnit"));

            key.add("url");
            key.add("OPERATIONNAME");
            key.add("mcode");
            key.add("deviceid");
            key.add("loginip");
            key.add("amount");
            key.add("operatorcode");
            key.add("number");
            key.add("circlecode");

            key.add("account");
            key.add("cycle");
            key.add("unit");

        }

        // Goes through showToast, which only logs this text under "result" as long as it does not
        // contain "Toast".
        showToast("val=" + key.toString() + "data=" + data.toString());

        // The spinner goes up on the UI thread before the worker starts, and the worker takes it
        // down after any outcome.
        dialog.show();
        Thread t = new Thread() {

            public void run() {
                // get() blocks this worker thread, not the UI thread, until the response string is
                // ready, and throws InterruptedException or ExecutionException if waiting or the
                // request fails.
                GetResponce request = new GetResponce(ctx, key, data);
                JSONObject jObj = null;
                try {
                    String res = request.execute().get();
                    showToast(res);
                    JSONObject jo = new JSONObject(res);
                    // The reply must be an object holding a "Recharge" array; only its first
                    // element is read, and a missing key or an empty array raises JSONException,
                    // handled below.
                    JSONArray jsonarray = jo.getJSONArray("Recharge");
                    jObj = jsonarray.getJSONObject(0);
                    // Success is tested with contains("1"), so any ResponseCode that has a 1 in
                    // it, such as "1" or "10", takes this branch.
                    if (jObj.getString("ResponseCode").contains("1")) {
                        // Re-enabled before leaving so the button works again if the user comes
                        // back to this screen.
                        ButtonEnable();
                        Intent intent = new Intent(getApplicationContext(), RechargeStatus.class);
                        intent.putExtra("number", number);
                        intent.putExtra("cat", cat);
                        intent.putExtra("op_name", op_name);
                        intent.putExtra("op_code", op_code);
                        intent.putExtra("service_name", service_name);
                        intent.putExtra("amount", amount);
                        // amount and rcamt both carry the entered amount, not payAmt or a
                        // surcharged total.
                        intent.putExtra("rcamt", amount);
                        intent.putExtra("promo", promoCode);
                        intent.putExtra("status", jObj.getString("Status"));
                        intent.putExtra("opmessage", jObj.getString("OperatorRef"));
                        intent.putExtra("transactionid", jObj.getString("TransactionID"));
                        startActivity(intent);
                    } else {
                        dialog.dismiss();
                        // A ResponseStatus containing "Your account not active" is shown as a
                        // login on another device and sends the user to the Login screen; every
                        // other status text is shown as a toast.
                        if (jObj.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(getApplicationContext(), Login.class));
                        } else {
                            showToast("Toast " + jObj.getString("ResponseStatus"));
                        }
                    }

                } catch (InterruptedException e) {
                    // Interruption and request failure only show a short toast; control then
                    // reaches the dismiss and re-enable below.
                    showToast("Toast" + " InterruptedException");

                } catch (ExecutionException e) {
                    showToast("Toast" + " ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("Toast Error In Getting Data From Server");
                }
                // Runs after every outcome, including success after RechargeStatus has been
                // started.
                dialog.dismiss();
                ButtonEnable(); // the member may pay again once the request has ended
            }
        };

        t.start();
    }

    /**
     * Called on the pgcheck worker thread once the gateway credentials are stored; it logs the
     * order and hands off to getHistoryId, which starts its own thread.
     */
    private void performGatwayPayment() {
        Log.d("data---", "Amount=" + amount + "opCode" + op_code + "opName-" + op_name + "mobile=" + number + "\n userid-" + userid + "\n serv-" + service_name);
        getHistoryId();
    }

    /**
     * Sends a "surcharge" request with seven key/value pairs; unlike the recharge layouts,
     * operatorcode comes before amount here, so both lists must keep that same order.
     */
    private void getSurcharge() {
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();



        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();


        String urll = getString(R.string.domain_name);

        data.add(urll);
        data.add("surcharge");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(op_code);
        data.add(amount);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("operatorcode");
        key.add("amount");


        // Written to standard output rather than passed through showToast.
        System.out.print("val=" + key.toString() + "data=" + data.toString());

        Thread t = new Thread() {

            public void run() {
                GetResponce request = new GetResponce(ctx, key, data);
                JSONObject jObj = null;
                try {
                    String res = request.execute().get();
                    showToast(res);
                    JSONObject jo = new JSONObject(res);
                    // The surcharge reply is read from the first element of its "surcharge" array.
                    JSONArray jsonarray = jo.getJSONArray("surcharge");
                    jObj = jsonarray.getJSONObject(0);
                    if (jObj.getString("ResponseCode").contains("1")) {
                        // The Surcharge value must be a numeric string, because setvalue parses it
                        // and adds it to amount.
                        setvalue(jObj.getString("Surcharge").toString());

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
                    showToast("Toast" + " InterruptedException");

                } catch (ExecutionException e) {
                    showToast("Toast" + " ExecutionException");
                } catch (JSONException e) {
                    // A malformed reply is only printed; the surcharge stays "0" and the total
                    // stays payAmt.
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        };

        t.start();
    }

    /**
     * Registers the order with the server under OPERATIONNAME "recreq" before card payment; its
     * layouts match performWalletPayment's, except that non-mobile categories put the fixed value
     * "19" in the circlecode slot that the recharge request leaves empty.
     */
    private void getHistoryId() {
        getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();

        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();


        String urll = getString(R.string.domain_name);
        // Mobile sends circode as circlecode and empty bill fields, just as its recharge request
        // does.
        if (cat.equals("mob")) {

            data.add(urll);
            data.add("recreq");
            data.add(mcode);
            data.add(devid);
            data.add(devip);
            data.add(amount);
            data.add(op_code);
            data.add(number);
            data.add(circode);

            data.add("");
            data.add("");
            data.add("");

            key.add("url");
            key.add("OPERATIONNAME");
            key.add("mcode");
            key.add("deviceid");
            key.add("loginip");
            key.add("amount");
            key.add("operatorcode");
            key.add("number");
            key.add("circlecode");

            key.add("account");
            key.add("cycle");
            key.add("unit");
        }

        // DTH and data card send the fixed "19" as circlecode with empty account, cycle and unit.
        if (cat.equals("dth") || cat.equals("datacard")) {
            data.add(urll);
            data.add("recreq");
            data.add(mcode);
            data.add(devid);
            data.add(devip);
            data.add(amount);
            data.add(op_code);
            data.add(number);

            data.add("19");
            data.add("");
            data.add("");
            data.add("");


            key.add("url");
            key.add("OPERATIONNAME");
            key.add("mcode");
            key.add("deviceid");
            key.add("loginip");
            key.add("amount");
            key.add("operatorcode");
            key.add("number");
            key.add("circlecode");

            key.add("account");
            key.add("cycle");
            key.add("unit");
        }
        // Landline, gas and insurance send the same values as DTH in every slot.
        if (cat.equals("landline") || cat.equals("gas") || cat.equals("insurence")) {
            data.add(urll);
            data.add("recreq");
            data.add(mcode);
            data.add(devid);
            data.add(devip);
            data.add(amount);
            data.add(op_code);
            data.add(number);

            data.add("19");
            data.add("");
            data.add("");
            data.add("");


            key.add("url");
            key.add("OPERATIONNAME");
            key.add("mcode");
            key.add("deviceid");
            key.add("loginip");
            key.add("amount");
            key.add("operatorcode");
            key.add("number");
            key.add("circlecode");

            key.add("account");
            key.add("cycle");
            key.add("unit");
        }
        // Electricity adds the account, cycle and billing unit from the Intent after the fixed
        // circlecode.
        if(cat.equals("electricity")){
            data.add(urll);
            data.add("recreq");
            data.add(mcode);
            data.add(devid);
            data.add(devip);
            data.add(amount);
            data.add(op_code);
            data.add(number);

            data.add("19");
            data.add(getIntent().getStringExtra("acno"));
            data.add(getIntent().getStringExtra("cycle"));
            data.add(getIntent().getStringExtra("billingUnit"));


            key.add("url");
            key.add("OPERATIONNAME");
            key.add("mcode");
            key.add("deviceid");
            key.add("loginip");
            key.add("amount");
            key.add("operatorcode");
            key.add("number");
            key.add("circlecode");

            key.add("account");
            key.add("cycle");
            key.add("unit");
        }

        dialog.show();
        // Started from the pgcheck worker thread, so the two gateway steps run on two separate
        // worker threads one after the other.
        Thread t = new Thread() {

            public void run() {
                GetResponce request = new GetResponce(ctx, key, data);
                JSONObject jObj = null;
                try {
                    String res = request.execute().get();
                    showToast(res);
                    JSONObject jo = new JSONObject(res);
                    // The reply's first element in the "recreq" array carries the transaction id
                    // and the amount to charge.
                    JSONArray jsonarray = jo.getJSONArray("recreq");
                    jObj = jsonarray.getJSONObject(0);

                    if (jObj.getString("ResponseCode").contains("1")) {
                        JSONObject jsonobject = jsonarray.getJSONObject(0);
                        // optString returns an empty string instead of throwing when transactionid
                        // or Payableamount is missing, so MPSActivity still opens, with blank
                        // values.
                        history_id = jsonobject.optString("transactionid");
                        PaybleAmount = jsonobject.optString("Payableamount");
                        // The gateway receives the server's payable amount, the pgcheck
                        // credentials, the promo details and the fixed pggateway value
                        // "orderpage"; the button stays disabled on this path because the flow
                        // continues in MPSActivity.
                        Intent intent = new Intent(OrderPage.this, MPSActivity.class);
                        intent.putExtra("userid", userid);
                        intent.putExtra("number", number);
                        intent.putExtra("service_name", service_name);
                        intent.putExtra("op_name", op_name);
                        intent.putExtra("op_code", op_code);
                        intent.putExtra("cir_code", circode);
                        intent.putExtra("amount", PaybleAmount);
                        intent.putExtra("transId", history_id);

                        intent.putExtra("promoamt", promoamt);
                        intent.putExtra("promoCode", promoCode);
                        intent.putExtra("promotype", promotype);
                        intent.putExtra("cat", cat);
                        intent.putExtra("pggateway", "orderpage");
                        intent.putExtra("loginid", loginid);
                        intent.putExtra("password", password);
                        intent.putExtra("prodid", prodid);
                        startActivity(intent);
                    } else {
                        // On a failed recreq the spinner is closed and the button re-enabled so
                        // the member can try again.
                        dialog.dismiss();
                        ButtonEnable();
                        if (jObj.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(getApplicationContext(), Login.class));
                        } else {
                            showToast("Toast " + jObj.getString("ResponseStatus"));
                        }
                    }

                } catch (InterruptedException e) {
                    showToast("Toast" + " InterruptedException");
                    ButtonEnable();

                } catch (ExecutionException e) {
                    showToast("Toast" + " ExecutionException");
                    ButtonEnable();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("Toast Error In Getting Data From Server");
                    ButtonEnable();
                }
                dialog.dismiss();
            }
        };

        t.start();
    }

    /**
     * Runs on the UI thread; it shows the surcharge text as received and shows the total as
     * surcharge plus amount, both parsed as doubles. For example, Surcharge "5.00" and amount
     * "100" show "5.00" and "105.0", since String.valueOf prints the double.
     */
    public void setvalue(final String val) {

        runOnUiThread(new Runnable() {
            public void run() {
                surcharge_text.setText(val);
                double sur = Double.parseDouble(val);
                sur += Double.parseDouble(amount);
                ordertotal_text.setText(String.valueOf(sur));
            }
        });
    }

    /**
     * Posts to the UI thread so request threads can re-enable the button; it undoes both flags set
     * in the click handler.
     */
    public void ButtonEnable() {

        runOnUiThread(new Runnable() {
            public void run() {
                makepaymant_btn.setClickable(true);
                makepaymant_btn.setEnabled(true);
            }
        });
    }

    /**
     * First step of the gateway path: it sends "pgcheck" with the LongCode resource and, on
     * success, stores loginid, password and prodid in fields and calls performGatwayPayment on
     * this same worker thread.
     */
    private void FetchPaymentGatewayDetail() {
        dialog.show();
        // Reads the same sharedlogin preference file as the other requests, through ctx, which is
        // this activity.
        SharedPreferences settings = ctx.getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();

        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();


        String urll = getString(R.string.domain_name);
        data.add(urll);
        data.add("pgcheck");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        // The value of the LongCode string resource is sent under the LongCode key.
        data.add(getString(R.string.LongCode));

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("LongCode");

        // Written to standard output with the key and data lists side by side.
        System.out.println("key" + key + "data" + data);
        Thread t = new Thread() {

            public void run() {
                GetResponce request = new GetResponce(ctx, key, data);
                JSONObject jObj = null;
                try {
                    // the response carries gateway credentials, so it is not logged
                    String res = request.execute().get();
                    JSONObject jo = new JSONObject(res);
                    JSONArray jsonarray = jo.getJSONArray("pgcheck");
                    jObj = jsonarray.getJSONObject(0);
                    // Only a ResponseCode containing "1" continues to recreq; any other code
                    // re-enables the button and shows the server status or sends the user to
                    // Login.
                    if (jObj.getString("ResponseCode").contains("1")) {
                        loginid = jObj.getString("loginid");
                        password = jObj.getString("password");
                        prodid = jObj.getString("prodid");
                        // Must follow the three assignments above, because the recreq thread
                        // started from here copies those fields into the MPSActivity Intent.
                        performGatwayPayment();
                    } else {
                        dialog.dismiss();
                        ButtonEnable();
                        if (jObj.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(OrderPage.this, Login.class));
                        } else {
                            showToast("Toast " + jObj.getString("ResponseStatus"));
                        }
                    }

                } catch (InterruptedException e) {
                    // On interruption or request failure the button is re-enabled and the spinner
                    // closed before the shared dismiss below.
                    showToast("Toast" + " InterruptedException");
                    ButtonEnable();
                    dialog.dismiss();
                } catch (ExecutionException e) {
                    showToast("Toast" + " ExecutionException");
                    ButtonEnable();
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("Toast Error In Getting Data From Server");
                    ButtonEnable();
                }
                // Runs after every outcome of the pgcheck request, success included.
                dialog.dismiss();
            }
        };

        t.start();
    }

    /**
     * Leaves the default back behaviour unchanged, so this screen closes without cancelling a
     * request that is still running.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
