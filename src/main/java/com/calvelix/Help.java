/*
 * Binds two layout tiles to the same Helpsupport screen, which tells the two categories apart only
 * by the string each tile passes.
 */
package com.calvelix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Chooses the help category and opens Helpsupport for it through the "val" extra.
 */
public class Help extends AppCompatActivity {
    /**
     * The activity itself, kept in a field so the anonymous click listeners, where this means the
     * listener, can build their Intents.
     */
    Context ctx = this;
    LinearLayout recharge, transfermoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        recharge = (LinearLayout) findViewById(R.id.recharge);
        transfermoney = (LinearLayout) findViewById(R.id.transfermoney);
        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ctx, Helpsupport.class).putExtra("val", "recharge"));
            }
        });
        transfermoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ctx, Helpsupport.class).putExtra("val", "transfermoney"));
            }
        });
    }
}
