package com.calvelix.mom_dmr;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.calvelix.R;

/**
 * The money transfer report on its own: its layout holds the DMRTXNReport fragment.
 */
public class Dmr_historyReport extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmr_history_report);
    }
}
