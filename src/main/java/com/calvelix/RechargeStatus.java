/*
 * Shows the outcome of a recharge or fund add from intent extras. The "cat" extra picks the label
 * for the number field, and the other extras fill the text views. OK and Back both open
 * NewHomeActivity and finish this screen.
 */
package com.calvelix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;

public class RechargeStatus extends Activity {
    TextView mobile, type, amount, status, opretor, opmessage,namecat;
    Button ok_btn;
    String optr, Amount, mobileno, userid, Ntype, history_id, opmsg,cat;
    HashMap<String, String> hashMap;

    String message = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finalrrecharge);
        mobile = (TextView) findViewById(R.id.mobile);
        amount = (TextView) findViewById(R.id.amount);
        type = (TextView) findViewById(R.id.type);
        status = (TextView) findViewById(R.id.status);
        opretor=(TextView)findViewById(R.id.opretor);
        opmessage=(TextView) findViewById(R.id.opmsg);
        namecat = (TextView) findViewById(R.id.namecat);
        ok_btn=(Button)findViewById(R.id.ok_btn);

        Intent intent=getIntent();
        // The "cat" extra is required: without it cat is null and the first equals call throws
        // during onCreate.
        cat = intent.getStringExtra("cat");

        // Matches are exact and case-sensitive. A category not listed keeps the layout's default
        // label, and because the values differ, at most one branch applies.
        if(cat.equals("dth"))
        {
            namecat.setText("DTH Number");
        }

        if(cat.equals("mob"))
        {
            namecat.setText("Mobile Number");
        }
        if(cat.equals("datacard"))
        {
            namecat.setText("DataCard Number");
        }

        if(cat.equals("landline"))
        {
            namecat.setText("Landline Number");
        }

        if(cat.equals("electricity"))
        {
            namecat.setText("A/c Number");
        }

        if(cat.equals("Wallet Fund Add")) {
            namecat.setText("Fund Add");
        }

        // Each view shows its extra as sent; a missing extra leaves the view empty.
        mobile.setText(intent.getStringExtra("number"));
        opretor.setText(intent.getStringExtra("op_name"));
        type.setText(intent.getStringExtra("service_name"));
        amount.setText(intent.getStringExtra("amount"));
        status.setText(intent.getStringExtra("status"));
        opmessage.setText(intent.getStringExtra("opmessage"));


        ok_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Finishing removes the status screen, so Back from home does not return to it.
                Intent intent = new Intent(RechargeStatus.this, NewHomeActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same exit as the OK button.
        Intent intent = new Intent(RechargeStatus.this, NewHomeActivity.class);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }
}
