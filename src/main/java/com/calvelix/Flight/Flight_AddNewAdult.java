/*
 * Presents a form for one adult's first name, last name, age and gender, and hands the values back
 * to the activity that started it. On Done, the three text fields are checked in order, and the
 * first empty one triggers a toast naming it. When all three are filled, the values go into a
 * result intent with result code 1 and the screen closes. The toolbar back arrow closes without
 * setting a result, so the caller receives the activity's default canceled result.
 */
package com.calvelix.Flight;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.calvelix.R;

public class Flight_AddNewAdult extends AppCompatActivity{
    EditText firstname;
    EditText lastname;
    EditText age;

    Spinner gender;
    String gender_select;
    Button done;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_add_newadult);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Add Adult");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        firstname=(EditText)findViewById(R.id.first_name);
        lastname=(EditText)findViewById(R.id.lastname);
        age=(EditText)findViewById(R.id.age);

        gender=(Spinner)findViewById(R.id.gender);
        gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // gender_select holds the text of the chosen gender item and is sent as the "gender"
                // extra. It stays null until the spinner reports a selection.
                gender_select=gender.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        done=(Button) findViewById(R.id.done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both parts of each test check the same thing, that the text is non-empty. Text
                // made only of spaces passes, and age is sent as raw text without being parsed.
                if(firstname.getText().toString().compareTo("")!=0 && firstname.getText().toString().length()!=0){
                    if(lastname.getText().toString().compareTo("")!=0 && lastname.getText().toString().length()!=0){
                        if(age.getText().toString().compareTo("")!=0 && age.getText().toString().length()!=0){
                            Intent intent=new Intent();
                            intent.putExtra("firstname", firstname.getText().toString());
                            intent.putExtra("lastname", lastname.getText().toString());
                            intent.putExtra("age",age.getText().toString());
                            intent.putExtra("gender",gender_select);
                            // The literal 1 is not RESULT_OK (-1), so the caller has to compare
                            // against 1 to accept this result.
                            setResult(1,intent);
                            finish();
                        }
                        else {
                            // Shown only when both name fields are filled, because the checks are
                            // nested.
                            Toast.makeText(Flight_AddNewAdult.this, "please enter your Age", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        Toast.makeText(Flight_AddNewAdult.this, "please enter your last name", Toast.LENGTH_SHORT).show();

                    }
                }
                else {
                    Toast.makeText(Flight_AddNewAdult.this,"please enter your first name",Toast.LENGTH_SHORT).show();
                }
            }
        });


    }
}
