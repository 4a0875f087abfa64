/*
 * Validates a number, an operator and an amount on each tap and opens OrderPage with them plus
 * fixed promo values. The layout and operator selection come from LandLine. The three small
 * methods let DataCard reuse the whole screen by overriding its name, category and service type.
 */
package com.calvelix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

/** DTH recharge: operator from the stored "dth" list, number and amount, passed to OrderPage. DataCard is the same screen for data cards. */
public class DTH extends LandLine {

    @Override
    String operatorType() {
        // Sent to OrderPage as "cat".
        return "dth";
    }

    /** The service as the screen names it: "DTH Recharge", "DTH Number". */
    String serviceName() {
        return "DTH";
    }

    String serviceType() {
        // Copied into servicetype in onCreate and sent as "servicetype"; DataCard overrides it.
        return "5";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first; the lines after it change fields inherited from LandLine.
        super.onCreate(savedInstanceState);
        servicetype = serviceType();
        getSupportActionBar().setTitle(serviceName() + " Recharge");
        // The STD code and A/c fields are hidden because this screen needs only the number.
        stdcode.setVisibility(View.GONE);
        acno.setVisibility(View.GONE);
        enteredlandlinehnumber.setHint(serviceName() + " Number");

        Button recharge = (Button) findViewById(R.id.datarecharge);
        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: with no number and no
                // operator, only the number message appears.
                if (enteredlandlinehnumber.getText().length() == 0) {
                    Toast.makeText(ctx, "Enter " + serviceName() + " Number", Toast.LENGTH_SHORT).show();
                } else if (operatorcode.compareTo("") == 0) {
                    Toast.makeText(ctx, "Select Operator", Toast.LENGTH_SHORT).show();
                } else if (enteredAmount.getText().length() == 0) {
                    Toast.makeText(ctx, "Enter Amount", Toast.LENGTH_SHORT).show();
                } else {
                    amount = enteredAmount.getText().toString();
                    Intent orderpage = new Intent(ctx, OrderPage.class);
                    orderpage.putExtra("cat", operatorType());
                    orderpage.putExtra("number", enteredlandlinehnumber.getText().toString());
                    // No promo is applied: papply is "N", the promo values are "0" and payamt
                    // equals amount, so an amount of "250" sends payamt "250".
                    orderpage.putExtra("papply", "N");
                    orderpage.putExtra("op_name", opname);
                    orderpage.putExtra("op_code", operatorcode);
                    orderpage.putExtra("promoCode", "0");
                    orderpage.putExtra("promoamt", "0");
                    orderpage.putExtra("servicetype", servicetype);
                    orderpage.putExtra("promotype", "0");
                    orderpage.putExtra("service_name", serviceName());
                    orderpage.putExtra("amount", amount);
                    orderpage.putExtra("promomessage", "");
                    orderpage.putExtra("payamt", amount);
                    startActivity(orderpage);
                }
            }
        });
    }
}
