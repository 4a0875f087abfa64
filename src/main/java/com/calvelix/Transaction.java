package com.calvelix;

import android.support.v7.app.AppCompatActivity;

public class Transaction extends AppCompatActivity {
}
