/*
 * Stand-in for the payment gateway's MPSActivity (billing is not rebuilt here). It answers unpaid:
 * it shows that the payment was not completed and finishes, so nothing is paid or credited.
 */
package com.Payment;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

public class MPSActivity extends Activity {

    public static final String NOT_COMPLETED = "Payment not completed";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(NOT_COMPLETED);
        setContentView(text);
        Toast.makeText(this, NOT_COMPLETED, Toast.LENGTH_LONG).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
