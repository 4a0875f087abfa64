/*
 * Shows a fare-rule text from the msg extra, split into separate lines, with an OK button that
 * closes the screen.
 */
package com.calvelix.Flight;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvelix.R;

public class Flight_FareRuleActivity extends AppCompatActivity {
    TextView msg;
    Button ok;
    String message;
    String message1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_farerule_activity);

        msg = (TextView) findViewById(R.id.msg);
        ok = (Button) findViewById(R.id.ok);

        // w.e.f is replaced before the dot split, so that its dots do not each start a new rule.
        message1 = getIntent().getStringExtra("msg").trim().replace("w.e.f","\n");
        // Each remaining dot becomes a break and a :- marker, e.g. A. B turns into A, a blank
        // line, then :- B.
        message = message1.replace(".", "\n \n:-");
       msg.setText(message);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
}
