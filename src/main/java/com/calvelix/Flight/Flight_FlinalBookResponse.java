/*
 * Shows the final booking message from the msg extra and, on OK, opens the home screen and closes
 * itself.
 */
package com.calvelix.Flight;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvelix.NewHomeActivity;
import com.calvelix.R;

public class Flight_FlinalBookResponse extends AppCompatActivity {


    TextView msg;
    Button ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_finalresponse_activity);

        msg = (TextView) findViewById(R.id.msg);
        ok = (Button) findViewById(R.id.ok);
        msg.setText(getIntent().getStringExtra("msg"));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Home is started and then finish is called, so this confirmation is removed from
                // the back stack and pressing back from home does not return to it.
                Intent intent = new Intent(Flight_FlinalBookResponse.this, NewHomeActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }
}
