/*
 * Extends the LandLine form into a mobile recharge screen. operatorType reads prepost from
 * LoginPrefs, and onCreate uses it to pick the title and service type. onCreate also hides stdcode
 * and acno and fills the circle spinner from the JSON stored under "circle". The operator and
 * circle choices land in inherited fields, which the browse and recharge buttons check before
 * opening TabPagerActivity or OrderPage.
 */
package com.calvelix;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Prepaid or postpaid mobile recharge (RechargeHome writes "prepost" first): operator, circle,
 * 10-digit number and amount, passed to OrderPage. The browse link lists the operator's plans.
 */
public class Mobile extends LandLine {
    /**
     * Kept parallel to circle: each name added here gets its code at the same position, with ""
     * for the placeholder at position 0.
     */
    ArrayList<String> circleCodes = new ArrayList<String>();
    String prepost;

    @Override
    String operatorType() {
        // The default "prepaid" applies when the key has not been written.
        SharedPreferences settings = getSharedPreferences("LoginPrefs", MODE_PRIVATE);
        prepost = settings.getString("prepost", "prepaid");
        return prepost;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // prepost is set only in operatorType, so it has a value here only if that ran during
        // super.onCreate; any value other than "postpaid" counts as prepaid and gives service type
        // "1".
        final String service = prepost.equals("postpaid") ? "Postpaid" : "Prepaid";
        servicetype = prepost.equals("postpaid") ? "2" : "1";
        getSupportActionBar().setTitle(service + " Mobile");
        stdcode.setVisibility(View.GONE);
        acno.setVisibility(View.GONE);
        browseplan.setVisibility(View.VISIBLE);
        enteredlandlinehnumber.setHint("Mobile Number");

        // the circles stored at login
        circle.add("Select Circle");
        circleCodes.add("");
        try {
            // A missing key parses as an empty array, which leaves only the placeholder.
            JSONArray circles = new JSONArray(settings.getString("circle", "[]"));
            for (int i = 0; i < circles.length(); i++) {
                JSONObject c = circles.getJSONObject(i);
                circle.add(c.getString("CircleName"));
                circleCodes.add(c.getString("CircleCode"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cir = (Spinner) findViewById(R.id.spinner1);
        cir.setVisibility(View.VISIBLE);
        cir.setAdapter(new ArrayAdapter<String>(ctx, android.R.layout.simple_spinner_dropdown_item, circle));
        cir.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing the placeholder sets both to "", which the browse and recharge checks
                // reject.
                circlecode = circleCodes.get(i);
                circlename = i != 0 ? circle.get(i) : "";
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        browseplan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plans depend on both operator and circle, so the list opens only when both are
                // chosen.
                if (operatorcode.compareTo("") == 0 || circlecode.compareTo("") == 0) {
                    Toast.makeText(ctx, "Select Operator and Circle", Toast.LENGTH_SHORT).show();
                    return;
                }
                BrowsePrice.setAmountField(enteredAmount);
                Intent plans = new Intent(ctx, TabPagerActivity.class);
                plans.putExtra("op_name", opname);
                plans.putExtra("circle_name", circlename);
                plans.putExtra("operator", operatorcode);
                plans.putExtra("circlepic", circlecode);
                startActivity(plans);
            }
        });

        Button recharge = (Button) findViewById(R.id.datarecharge);
        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and only the first failure is shown: a 9-digit number
                // reports the number even if operator and amount are empty as well.
                if (enteredlandlinehnumber.getText().length() != 10) {
                    Toast.makeText(ctx, "Enter 10 Digit Mobile Number", Toast.LENGTH_SHORT).show();
                } else if (operatorcode.compareTo("") == 0) {
                    Toast.makeText(ctx, "Select Operator", Toast.LENGTH_SHORT).show();
                } else if (circlecode.compareTo("") == 0) {
                    Toast.makeText(ctx, "Select Circle", Toast.LENGTH_SHORT).show();
                } else if (enteredAmount.getText().length() == 0) {
                    Toast.makeText(ctx, "Enter Amount", Toast.LENGTH_SHORT).show();
                } else {
                    amount = enteredAmount.getText().toString();
                    Intent orderpage = new Intent(ctx, OrderPage.class);
                    // cat "mob", papply "N" and zero promo fields send the order with no
                    // promotion, so payamt equals amount.
                    orderpage.putExtra("cat", "mob");
                    orderpage.putExtra("number", enteredlandlinehnumber.getText().toString());
                    orderpage.putExtra("papply", "N");
                    orderpage.putExtra("op_name", opname);
                    orderpage.putExtra("op_code", operatorcode);
                    orderpage.putExtra("cir_code", circlecode);
                    orderpage.putExtra("promoCode", "0");
                    orderpage.putExtra("promoamt", "0");
                    orderpage.putExtra("servicetype", servicetype);
                    orderpage.putExtra("promotype", "0");
                    orderpage.putExtra("service_name", service);
                    orderpage.putExtra("amount", amount);
                    orderpage.putExtra("promomessage", "");
                    orderpage.putExtra("payamt", amount);
                    startActivity(orderpage);
                }
            }
        });
    }
}
