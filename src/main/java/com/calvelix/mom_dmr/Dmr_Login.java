package com.calvelix.mom_dmr;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.calvelix.R;

/**
 * Money transfer: tab 0 sends money to a bank account (DMRSendMoney), tab 1 lists the transfers
 * (DMRTXNReport).
 */
public class Dmr_Login extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        String memberid = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE).getString("Memberid", "");
        com.calvelix.Login.showTabs(this, "dmr", memberid, "Send Money", "Report");
    }
}
