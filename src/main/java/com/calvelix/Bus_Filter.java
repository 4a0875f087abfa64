/*
 * Collects bus filter choices and returns them to the calling activity with result code 1. Tapping
 * the fare row flips the fare order between "0" and "1" and turns the arrow. The travel row and
 * the boarding-point row both open Search_Travel with a list from this activity's intent ("opname"
 * or "bustype"). onActivityResult stores the picked "MESSAGE" in message. Apply sends the fare
 * order, fixed seater and ac values, and message under both the travel and boardingpoint keys.
 */
package com.calvelix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class Bus_Filter extends Activity {
    /**
     * fareToggle holds the fare order: 0 sends "0" and 1 sends "1". pickerRequestCode is the
     * request code used for Search_Travel and is matched in onActivityResult.
     */
    int fareToggle = 0, pickerRequestCode=2;
    LinearLayout fare, boarding_point,travel;
    Button apply;
    ImageView fare_dropdown;
    /**
     * message keeps its initial text "message" and is sent like that if nothing was picked.
     */
    String  string_faresend="0",message="message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_filter);
        apply = (Button) findViewById(R.id.apply);
        boarding_point = (LinearLayout) findViewById(R.id.boarding_point);
        fare = (LinearLayout) findViewById(R.id.fare);
        fare_dropdown = (ImageView) findViewById(R.id.dropdown);
        travel = (LinearLayout) findViewById(R.id.travelid);

        travel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Bus_Filter.this,Search_Travel.class);
                intent.putStringArrayListExtra("optravel",getIntent().getStringArrayListExtra("opname"));
                startActivityForResult(intent,pickerRequestCode);
            }
        });


        fare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fareToggle == 0) {
                    // Each tap adds 180 degrees, so the arrow swings between two positions, one
                    // for each fare order.
                    fare_dropdown.setRotation(fare_dropdown.getRotation() + 180);
                    string_faresend="1";
                    fareToggle = 1;
                } else {
                    fare_dropdown.setRotation(fare_dropdown.getRotation() + 180);
                    string_faresend="0";
                    fareToggle = 0;
                }
            }
        });

        boarding_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Bus_Filter.this,Search_Travel.class);
                intent.putStringArrayListExtra("optravel",getIntent().getStringArrayListExtra("bustype"));
                startActivityForResult(intent,pickerRequestCode);
            }
        });
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("fare",string_faresend);
                intent.putExtra("seater","sleeper");
                intent.putExtra("ac","non_ac");
                intent.putExtra("travel",message);
                intent.putExtra("boardingpoint",message);
                // The caller has to check for 1, not RESULT_OK, which is -1.
                setResult(1,intent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == pickerRequestCode) {
            // data is null when the picker closes without setting a result, for example on back,
            // and the earlier message is then kept.
            if (data != null) {
                message = data.getStringExtra("MESSAGE");
                System.out.println("onresult activity"+message);
            }
        }
    }
}
