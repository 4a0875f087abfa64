/*
 * Turns LandLine's screen into an electricity bill form: it hides the STD code and shows the
 * billing cycle and unit fields. On each tap it checks the consumer number, the operator and the
 * amount, then opens OrderPage with those values plus the A/c number, cycle, unit and fixed promo
 * values.
 */
package com.calvelix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/** Electricity recharge: operator from the stored "electricity" list, number, A/c number, billing cycle and unit and amount, passed to OrderPage. */
public class Electricity extends LandLine {
    /**
     * Found and made visible in onCreate; read only when the OrderPage intent is built.
     */
    EditText cycle, billingUnit;

    @Override
    String operatorType() {
        return "electricity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sent to OrderPage as "servicetype".
        servicetype = "7";
        getSupportActionBar().setTitle("Electricity Bill");
        // Only the STD code is hidden; acno stays visible for the A/c number.
        stdcode.setVisibility(View.GONE);
        enteredlandlinehnumber.setHint("Consumer Number");
        cycle = (EditText) findViewById(R.id.cycle);
        billingUnit = (EditText) findViewById(R.id.unit);
        cycle.setVisibility(View.VISIBLE);
        billingUnit.setVisibility(View.VISIBLE);

        Button recharge = (Button) findViewById(R.id.datarecharge);
        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only consumer number, operator and amount are required; the A/c number, cycle
                // and unit may be empty and are then sent as "".
                if (enteredlandlinehnumber.getText().length() == 0) {
                    Toast.makeText(ctx, "Enter Consumer Number", Toast.LENGTH_SHORT).show();
                } else if (operatorcode.compareTo("") == 0) {
                    Toast.makeText(ctx, "Select Operator", Toast.LENGTH_SHORT).show();
                } else if (enteredAmount.getText().length() == 0) {
                    Toast.makeText(ctx, "Enter Amount", Toast.LENGTH_SHORT).show();
                } else {
                    amount = enteredAmount.getText().toString();
                    Intent orderpage = new Intent(ctx, OrderPage.class);
                    // The same value operatorType() returns.
                    orderpage.putExtra("cat", "electricity");
                    orderpage.putExtra("number", enteredlandlinehnumber.getText().toString());
                    // No promo: papply is "N", the promo fields are "0" and payamt equals amount.
                    orderpage.putExtra("papply", "N");
                    orderpage.putExtra("op_name", opname);
                    orderpage.putExtra("op_code", operatorcode);
                    orderpage.putExtra("promoCode", "0");
                    orderpage.putExtra("promoamt", "0");
                    orderpage.putExtra("servicetype", servicetype);
                    orderpage.putExtra("promotype", "0");
                    orderpage.putExtra("service_name", "Electricity");
                    orderpage.putExtra("amount", amount);
                    orderpage.putExtra("promomessage", "");
                    orderpage.putExtra("payamt", amount);
                    // The three extra fields are passed as typed, after the common extras.
                    orderpage.putExtra("acno", acno.getText().toString());
                    orderpage.putExtra("cycle", cycle.getText().toString());
                    orderpage.putExtra("billingUnit", billingUnit.getText().toString());
                    startActivity(orderpage);
                }
            }
        });
    }
}
