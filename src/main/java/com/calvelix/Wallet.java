package com.calvelix;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The wallet tabs: fund transfer, fund request and add fund, over the balance in mybal.
 */
public class Wallet extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        String memberid = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE).getString("Memberid", "");
        Login.showTabs(this, "wallet", memberid, "Fund Transfer", "Fund Request", "Add Fund");
        new Balance(this).refresh();
    }
}
