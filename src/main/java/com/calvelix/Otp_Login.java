package com.calvelix;

import android.support.v7.app.AppCompatActivity;

public class Otp_Login extends AppCompatActivity {
}
