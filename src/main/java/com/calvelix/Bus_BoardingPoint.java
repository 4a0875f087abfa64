/*
 * Shows the boarding points for a chosen bus as a group of radio buttons, then passes the trip
 * details and the chosen point on to BusDetailActivity. onCreate wraps the "boardingpoint" extra
 * into a JSON object under the key BordingPoints. GetData parses that object into boarding_list,
 * and SetData builds one radio button per entry, so GetData must run first. Checking a button
 * stores that entry's map in hashMap_boarding_point. The Next listener sends that map as
 * "boarding_point_hash", together with extras copied from the incoming intent.
 */
package com.calvelix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Bus_BoardingPoint extends AppCompatActivity {

    String boarding;
    String boardingpoint;
    Button next;
    RadioGroup radioGroup;
    /**
     * Holds the location, id and time of the checked point; it starts as an empty map and
     * RadioButtonCheck replaces it with the checked entry.
     */
    HashMap<String,String> hashMap_boarding_point;
    /**
     * One map per parsed boarding point, with keys location, id and time, in JSON order; an
     * entry's index is also its radio button's id.
     */
    ArrayList<HashMap<String,String>>boarding_list=new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String,String>>seatdata=new ArrayList<HashMap<String, String>>();
    JSONObject jsonObject = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_boarding_point);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.getSupportActionBar().setTitle(this.getIntent().getStringExtra("sourcecity")+ " to " + this.getIntent().getStringExtra("destinationcity"));

        // An extra of "[{...}]" becomes "{ BordingPoints:[{...}]}", which org.json accepts even
        // though the key is unquoted; a missing extra gives "{ BordingPoints:null}", and
        // getJSONArray then throws inside GetData.
        this.boarding = "{ BordingPoints:" + this.getIntent().getStringExtra("boardingpoint") + "}";
        // The incoming list is forwarded to BusDetailActivity as is.
        this.seatdata = (ArrayList)this.getIntent().getSerializableExtra("seatdata");
        this.hashMap_boarding_point = new HashMap<String, String>();
        this.radioGroup = (RadioGroup)this.findViewById(R.id.radio_grp);
        (this.next = (Button)this.findViewById(R.id.next)).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // getCheckedRadioButtonId returns -1 when nothing is checked; the buttons use ids
                // 0 to size-1, so id 0 still counts as a selection.
                if (Bus_BoardingPoint.this.radioGroup.getCheckedRadioButtonId() != -1) {
                    final Intent intent = new Intent(Bus_BoardingPoint.this, BusDetailActivity.class);
                    intent.putExtra("total_seat", Bus_BoardingPoint.this.getIntent().getStringExtra("total_seat"));
                    intent.putExtra("total_amount", Bus_BoardingPoint.this.getIntent().getStringExtra("total_amount"));
                    intent.putExtra("seatdata", Bus_BoardingPoint.this.seatdata);
                    intent.putExtra("sourcecity", Bus_BoardingPoint.this.getIntent().getStringExtra("sourcecity"));
                    intent.putExtra("destinationcity", Bus_BoardingPoint.this.getIntent().getStringExtra("destinationcity"));
                    intent.putExtra("doj", Bus_BoardingPoint.this.getIntent().getStringExtra("doj"));
                    intent.putExtra("routeScheduleId", Bus_BoardingPoint.this.getIntent().getStringExtra("routeScheduleId"));
                    intent.putExtra("inventoryType", Bus_BoardingPoint.this.getIntent().getStringExtra("inventoryType"));
                    intent.putExtra("boarding_point_hash", Bus_BoardingPoint.this.hashMap_boarding_point);
                    intent.putExtra("ac", Bus_BoardingPoint.this.getIntent().getStringExtra("ac"));
                    intent.putExtra("opname", Bus_BoardingPoint.this.getIntent().getStringExtra("opname"));
                    intent.putExtra("departuretime", Bus_BoardingPoint.this.getIntent().getStringExtra("departuretime"));
                    Bus_BoardingPoint.this.startActivity(intent);
                }
                else {
                    Toast.makeText(Bus_BoardingPoint.this, "please select boarding point", Toast.LENGTH_SHORT).show();
                }
            }
        });
        System.out.println("boarding strings" + this.boarding);
        // SetData builds buttons only from boarding_list, so the list must be filled first.
        this.GetData();
        this.SetData();
    }

    private void GetData() {
        try {
            this.jsonObject = new JSONObject(this.boarding);
            final JSONArray jsonarray = this.jsonObject.getJSONArray("BordingPoints");
            // On an empty array this throws before the loop, and the catch leaves boarding_list
            // empty, so no buttons are shown.
            this.jsonObject = jsonarray.getJSONObject(0);
            for (int i = 0; i < jsonarray.length(); ++i) {
                this.jsonObject = jsonarray.getJSONObject(i);
                final HashMap<String, String> h = new HashMap<String, String>();
                // getString throws when a key is absent, and the catch ends the loop, so entries
                // before the bad one stay in the list and later ones are dropped.
                h.put("location", this.jsonObject.getString("location"));
                h.put("id",this.jsonObject.getString("id"));
                h.put("time", this.jsonObject.getString("time"));
                this.boarding_list.add(h);
            }
        }
        catch (Exception ex) {}
    }

    private void RadioButtonCheck(final HashMap<String, String> hashMap) {
        final String value = hashMap.get("location");
        this.hashMap_boarding_point = hashMap;
        System.out.println("boarding point location" + value.toString());
    }

    private void SetData() {
        final int size = this.boarding_list.size();
        System.out.println("number of boardings" + size);
        for (int i = 0; i < size; ++i) {
            final RadioButton radioButton = new RadioButton(this);
            // The top margin is 20 px.
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 20, 0, 0);
            radioButton.setLayoutParams(layoutParams);
            // Ids equal to list indexes let the RadioGroup keep exactly one button checked and
            // give Next a non-negative checked id.
            radioButton.setId(i);
            // Each button gets its own copy, which its listener captures, so checking a button
            // reports that button's entry.
            final HashMap<String, String> lay_content = new HashMap<String, String>(boarding_list.get(i));
            radioButton.setText(lay_content.get("location"));
            this.radioGroup.addView(radioButton);
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
                    // The listener also fires when a button is unchecked; only the checked case
                    // records a choice, so the previous button's uncheck never overwrites the new
                    // selection.
                    if (isChecked) {
                        Bus_BoardingPoint.this.RadioButtonCheck(lay_content);
                    }
                }
            });

        }
    }
}
