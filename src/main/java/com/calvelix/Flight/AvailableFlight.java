package com.calvelix.Flight;

import android.support.v7.app.AppCompatActivity;

public class AvailableFlight extends AppCompatActivity {
}
