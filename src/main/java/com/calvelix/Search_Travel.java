/*
 * Shows a list with repeats removed and returns the user's pick to the caller.
 */
package com.calvelix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Lists the "optravel" extra (operator names or bus types) once each and returns the tapped entry
 * to Bus_Filter as the extra "MESSAGE".
 */
public class Search_Travel extends AppCompatActivity {
    ListView list;
    ArrayList<String> travel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_travel);
        list = (ListView) findViewById(R.id.list_travel);

        // LinkedHashSet drops repeats but keeps first-seen order, so [A, B, A, C] lists as A, B,
        // C; the extra must be present, because a null list cannot be copied.
        travel = new ArrayList<String>(new LinkedHashSet<String>(getIntent().getStringArrayListExtra("optravel")));
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, travel));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes travel, the same list the adapter shows.
                intent.putExtra("MESSAGE", travel.get(position));
                // Result code 2, not RESULT_OK; the caller must check for that value.
                setResult(2, intent);
                finish();
            }
        });
    }
}
