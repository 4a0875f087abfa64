package com.calvelix.mom_dmr;

import android.support.v7.app.AppCompatActivity;

public class Dmr_historyReport extends AppCompatActivity {
}
