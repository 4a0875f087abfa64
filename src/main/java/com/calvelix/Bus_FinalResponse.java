/*
 * Shows four strings from the incoming intent ("etstnmbr", "pnr", "amount" and "fromto") in text
 * views; OK opens NewHomeActivity and closes this screen.
 */
package com.calvelix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Bus_FinalResponse extends AppCompatActivity {
    TextView pnrnmbr, etstnumbr, fromto, amount;
    Button ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_final_response_activity);
        etstnumbr = (TextView) findViewById(R.id.etst);
        pnrnmbr = (TextView) findViewById(R.id.pnr);
        amount = (TextView) findViewById(R.id.amount);
        fromto = (TextView) findViewById(R.id.fromto);
        ok = (Button) findViewById(R.id.ok_btn);

        // A missing extra gives null, which the TextView shows as empty text.
        etstnumbr.setText(getIntent().getStringExtra("etstnmbr"));
        pnrnmbr.setText(getIntent().getStringExtra("pnr"));
        amount.setText(getIntent().getStringExtra("amount"));
        fromto.setText(getIntent().getStringExtra("fromto"));

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Bus_FinalResponse.this, NewHomeActivity.class);
                startActivity(intent);
                // Finishing removes this screen, so going back from the home screen does not
                // return here.
                finish();
            }
        });
    }
}
