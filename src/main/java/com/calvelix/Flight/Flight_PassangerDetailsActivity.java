/*
 * Collects the passenger list, contact details and payment choice for a flight booking, then sends
 * one booking request. onCreate reads the search result from Intent extras, builds the segment
 * list and wires the add buttons, the payment spinner and submit. Each add button opens
 * Flight_AddNewAdult with its own request code, and onActivityResult turns the returned name,
 * gender and age into one passenger map and one on-screen row. Submit checks that each passenger
 * type with a nonzero count is full and that the contact fields are filled, then BookFlightTicket
 * builds the body, posts it on a worker thread and routes to a result or login screen.
 */
package com.calvelix.Flight;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calvelix.GetResponce;
import com.calvelix.Login;
import com.calvelix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all booking state in fields shared between the click listeners, onActivityResult and
 * BookFlightTicket, so the passenger lists grow only while this instance lives.
 */
public class Flight_PassangerDetailsActivity extends AppCompatActivity {

    TextView add_adult,add_child,add_infant;
    LinearLayout num_adult_add,num_child_add,num_infant_add;
    CardView ad,ch,inf;
    Spinner mode;
    SharedPreferences settings;
    /**
     * Count of add taps per type (adult, child, infant); each tap raises it before the limit check
     * and a data-less result lowers it again.
     */
    int ad_i = 0;
    int ch_j = 0;
    int inf_k = 0;
    EditText email,mob_nmbr,address;
    String string_email,string_mobnmbr,string_address;
    String flightid,airlinecode,classcode,num_stops,listconnectingFlight,airlinecode_return,
            baseamount_return,listconnectingFlight_return,body;
    TextView s_stationcode,d_stationcode;
    String totalamount,spinnerServiceType,usertrackid;
    private Dialog dialog;
    /**
     * Passenger counts taken from the Intent; they decide which cards show, how many adds each
     * type allows and which submit branch runs.
     */
    int countadult,countchild,countinfant;
    Button submit;
    /**
     * One map per returned passenger in return order, with types mixed; PassengerType tells them
     * apart when the body is built.
     */
    ArrayList<HashMap<String,String>>contents = new ArrayList<>();
    /**
     * Holds one first name per returned passenger of each type; only their sizes are read, to
     * compare against the counts at submit.
     */
    ArrayList<String>adult_validation = new ArrayList<>();
    ArrayList<String>child_validation = new ArrayList<>();
    ArrayList<String>infant_validation = new ArrayList<>();
    Context ctx = this;
    /**
     * Segment maps with FlightId, AirlineCode, ClassCode and BasicAmount; the return list is
     * filled only for a round trip.
     */
    ArrayList<HashMap<String,String>>connecting_flightlistt = new ArrayList<>();
    ArrayList<HashMap<String,String>>connecting_flightlistt_return = new ArrayList<>();
    /**
     * Filled only on a round trip, departure first and return second, in parallel with
     * flight_baseamount.
     */
    ArrayList<String>flight_airlinecode = new ArrayList<>();
    ArrayList<String>flight_baseamount = new ArrayList<>();
    /**
     * Spinner entries; index 0 is a prompt, so only Wallet leads to a booking.
     */
    ArrayList<String>type = new ArrayList<>();
    ImageView one_round;
    /**
     * Reads every needed extra, fills the segment list and installs all listeners; each later
     * method depends on the fields set here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_passanger_details_activity);
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        settings=getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        add_adult = (TextView)findViewById(R.id.add_adult);
        add_child = (TextView)findViewById(R.id.add_child);
        add_infant = (TextView)findViewById(R.id.add_infant);
        num_adult_add = (LinearLayout)findViewById(R.id.num_adult_add);
        num_child_add = (LinearLayout)findViewById(R.id.num_child_add);
        num_infant_add = (LinearLayout)findViewById(R.id.num_infant_add);
        ad = (CardView)findViewById(R.id.ad);
        ch = (CardView)findViewById(R.id.ch);
        inf = (CardView)findViewById(R.id.inf);
        s_stationcode = (TextView)findViewById(R.id.s_stationcode);
        d_stationcode = (TextView)findViewById(R.id.d_stationcode);
        submit = (Button)findViewById(R.id.submit);
        email = (EditText)findViewById(R.id.email);
        mob_nmbr = (EditText)findViewById(R.id.mob_nmbr);
        address = (EditText)findViewById(R.id.address);
        one_round =(ImageView)findViewById(R.id.one_round);
        mode = (Spinner)findViewById(R.id.paymentMode) ;

        // The three count extras must be present integer strings, or parseInt throws and the
        // screen never opens.
        countadult = Integer.parseInt(getIntent().getStringExtra("countadult"));
        countchild = Integer.parseInt(getIntent().getStringExtra("countchild"));
        countinfant = Integer.parseInt(getIntent().getStringExtra("countinfant"));
         usertrackid = getIntent().getStringExtra("usertrackid");
        airlinecode =  getIntent().getStringExtra("airlinecode");
        flightid = getIntent().getStringExtra("flightid");
        classcode = getIntent().getStringExtra("classcode");
        // The fare is cut to a whole number, not rounded: an extra of 4523.75 gives totalamount
        // "4523".
        Double total = Double.parseDouble(getIntent().getStringExtra("totalamount"));
        totalamount= ""+(int)total.doubleValue();
        num_stops =  getIntent().getStringExtra("num_stops");
        listconnectingFlight = getIntent().getStringExtra("listconnectingFlight");
        // The activity extra must be present; the value return switches to round-trip mode and
        // fills both per-leg lists in departure, return order.
        if(getIntent().getStringExtra("activity").compareTo("return")==0){
            airlinecode_return = getIntent().getStringExtra("airlinecode_return");
            baseamount_return = getIntent().getStringExtra("baseamount_return");
            flight_airlinecode.add(airlinecode);
            flight_airlinecode.add(airlinecode_return);
            flight_baseamount.add(getIntent().getStringExtra("baseamount_departure"));
            flight_baseamount.add(getIntent().getStringExtra("baseamount_return"));
            // The return segments arrive already as a serialized list of maps, unlike the outbound
            // ones, which come as a JSON string.
            connecting_flightlistt_return = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("listconnectingFlight_return");
            one_round.setImageDrawable(getResources().getDrawable(R.drawable.one_round));
        }
        s_stationcode.setText(getIntent().getStringExtra("s_stationcode"));
        d_stationcode.setText(getIntent().getStringExtra("d_stationcode"));
        // A type with a count of zero has its card hidden, so its add button can't be tapped.
        if(countadult==0){
            ad.setVisibility(View.GONE);}

            if(countchild==0){
            ch.setVisibility(View.GONE);}

            if(countinfant==0){
            inf.setVisibility(View.GONE);}

            // A direct flight is a single segment; connecting flights come as a JSON list
            if(num_stops.contains("0")){
            // The single segment uses the whole truncated fare as BasicAmount; the branch test is
            // a substring match, so any num_stops holding the character 0 comes here.
            HashMap<String, String> map_connecting = new HashMap<>();
            map_connecting.put("FlightId",flightid);
            map_connecting.put("AirlineCode",airlinecode);
            map_connecting.put("ClassCode",classcode);
            map_connecting.put("BasicAmount",totalamount);
            connecting_flightlistt.add(map_connecting);
        }
        else{
            try {
                // Each array element must carry all four keys; a failure ends the loop silently,
                // and segments added before it stay in the list.
                JSONArray connectingflight = new JSONArray(listconnectingFlight);

                for (int i = 0; i < connectingflight.length(); i++) {
                    JSONObject jobj = connectingflight.getJSONObject(i);
                    HashMap<String, String> map_connecting = new HashMap<>();
                    map_connecting.put("FlightId",jobj.getString("FlightId"));
                    map_connecting.put("AirlineCode",jobj.getString("AirlineCode"));
                    map_connecting.put("ClassCode",jobj.getString("ClassCode"));
                    map_connecting.put("BasicAmount",jobj.getString("BasicAmount"));
                    connecting_flightlistt.add(map_connecting);
                }
            }catch (Exception e){

            }

        }

        add_adult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter goes up on every tap, before the limit check; onActivityResult takes
                // it back when the add screen returns no passenger.
                ad_i++;
                // With countadult 2, the first and second taps give 1 and 2 and open the screen; a
                // third gives 3, shows the toast and leaves the counter at 3.
                if (ad_i > countadult) {
                    Toast.makeText(Flight_PassangerDetailsActivity.this, "Adult already added", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(Flight_PassangerDetailsActivity.this, Flight_AddNewAdult.class);
                    // Request code 1 marks an adult; onActivityResult uses the code to pick the
                    // list, passenger type and row container.
                    startActivityForResult(intent, 1);

                }
            }
        });

        add_child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as adults, with the count of children as the limit.
                ch_j++;
                if (ch_j > countchild) {
                    Toast.makeText(Flight_PassangerDetailsActivity.this, "Child already added", Toast.LENGTH_SHORT).show();
                } else {
                    // Children and infants use the same add screen as adults; only request code 2
                    // or 3 sets the type.
                    Intent intent = new Intent(Flight_PassangerDetailsActivity.this, Flight_AddNewAdult.class);
                    startActivityForResult(intent, 2);

                }
            }
        });

        add_infant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule again, with the count of infants as the limit and request code 3.
                inf_k++;
                if (inf_k > countinfant) {
                    Toast.makeText(Flight_PassangerDetailsActivity.this, "Infant already added", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(Flight_PassangerDetailsActivity.this, Flight_AddNewAdult.class);
                    startActivityForResult(intent, 3);
                }
            }
        });

        // The first entry is a prompt; choosing it leaves spinnerServiceType at that text, which
        // submit rejects.
        type.add("--Select Payment Type --");
        type.add("Wallet");
        ArrayAdapter adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, type);

        mode.setAdapter(adapter);

        mode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Until a selection event fires, spinnerServiceType stays null and submit shows
                // the payment-mode prompt.
                spinnerServiceType=mode.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Picks one branch by which counts are nonzero, from the widest mix down to adults only;
        // each branch checks its passenger lists, then email, mobile and address, and then the
        // payment mode, showing a toast at the first gap.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Covers bookings with all three types; a list may not be empty and must match its
                // count exactly.
                if(countadult!=0&&countchild!=0&&countinfant!=0){
                    // With counts 2, 1 and 1, this passes only once two adults, one child and one
                    // infant have come back from the add screen.
                    if (adult_validation.size()!=0&&child_validation.size()!=0&&infant_validation.size()!=0&&adult_validation.size()==countadult&&child_validation.size()==countchild&&infant_validation.size()==countinfant){
                        if(email.getText().toString().compareTo("")!=0&&email.getText().toString().length()!=0){
                            if(mob_nmbr.getText().toString().compareTo("")!=0&&mob_nmbr.getText().toString().length()!=0){
                                if(address.getText().toString().compareTo("")!=0&&address.getText().toString().length()!=0){
                                    // Only the Wallet choice starts a booking; any other value
                                    // other than the gateway text gets the payment-mode toast.
                                    if(spinnerServiceType=="Wallet"){
                                        BookFlightTicket();}
                                    else if(spinnerServiceType=="Payment Gateway"){
                                    }
                                    else{
                                        Toast.makeText(Flight_PassangerDetailsActivity.this,"please Select Payment Mode",Toast.LENGTH_SHORT).show();
                                    }}else{
                                    Toast.makeText(Flight_PassangerDetailsActivity.this,"please enter your address",Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                Toast.makeText(Flight_PassangerDetailsActivity.this,"please enter your mobile number",Toast.LENGTH_SHORT).show();
                            }

                        }
                        else{
                            Toast.makeText(Flight_PassangerDetailsActivity.this,"please enter email",Toast.LENGTH_SHORT).show();
                        }

                    }
                    else{
                        Toast.makeText(Flight_PassangerDetailsActivity.this,"please add Adult Child and Infant",Toast.LENGTH_SHORT).show();
                    }
                }else if(countadult!=0&&countchild!=0){
                    // Reached when adults and children are nonzero, whatever the infant count is
                    // not covered above; here infants must be zero, since all three nonzero was
                    // caught first.
                    if(adult_validation.size()!=0&&child_validation.size()!=0&&adult_validation.size()==countadult&&child_validation.size()==countchild){
                        if(email.getText().toString().compareTo("")!=0&&email.getText().toString().length()!=0){
                            if(mob_nmbr.getText().toString().compareTo("")!=0&&mob_nmbr.getText().toString().length()!=0){
                                if(address.getText().toString().compareTo("")!=0&&address.getText().toString().length()!=0){
                                    if(spinnerServiceType=="Wallet"){
                                        BookFlightTicket();}
                                    else if(spinnerServiceType=="Payment Gateway"){
                                    }
                                    else{
                                        Toast.makeText(Flight_PassangerDetailsActivity.this,"please Select Payment Mode",Toast.LENGTH_SHORT).show();
                                    }
                                    }else{
                                        Toast.makeText(Flight_PassangerDetailsActivity.this,"please enter your address",Toast.LENGTH_SHORT).show();
                                    }
                                }else{
                                    Toast.makeText(Flight_PassangerDetailsActivity.this,"please enter your mobile number",Toast.LENGTH_SHORT).show();
                                }

                            }
                            else{
                                Toast.makeText(Flight_PassangerDetailsActivity.this,"please enter email",Toast.LENGTH_SHORT).show();
                            }

                        }
                        else{
                            Toast.makeText(Flight_PassangerDetailsActivity.this,"please add Adult and Child ",Toast.LENGTH_SHORT).show();
                        }
                }else if(countadult!=0&&countinfant!=0){
                    // Reached only when adults and infants are nonzero and children are zero.
                    if(adult_validation.size()!=0&&infant_validation.size()!=0&&adult_validation.size()==countadult&&infant_validation.size()==countinfant){
                        if(email.getText().toString().compareTo("")!=0&&email.getText().toString().length()!=0){
                            if(mob_nmbr.getText().toString().compareTo("")!=0&&mob_nmbr.getText().toString().length()!=0){
                                if(address.getText().toString().compareTo("")!=0&&address.getText().toString().length()!=0){
                                    if(spinnerServiceType=="Wallet"){
                                        BookFlightTicket();}
                                    else if(spinnerServiceType=="Payment Gateway"){
                                    }
                                    else{
                                        Toast.makeText(Flight_PassangerDetailsActivity.this,"please Select Payment Mode",Toast.LENGTH_SHORT).show();
                                    }
                                }else{
                                    Toast.makeText(Flight_PassangerDetailsActivity.this,"please enter your address",Toast.LENGTH_SHORT).show();
                                }}else{
                                Toast.makeText(Flight_PassangerDetailsActivity.this,"please enter your mobile number",Toast.LENGTH_SHORT).show();
                            }

                        }
                        else{
                            Toast.makeText(Flight_PassangerDetailsActivity.this,"please enter email",Toast.LENGTH_SHORT).show();
                        }

                    }
                    else{
                        Toast.makeText(Flight_PassangerDetailsActivity.this,"please add Adult and Infant ",Toast.LENGTH_SHORT).show();
                    }

                }
                else if(countchild!=0&&countinfant!=0){
                    // Reached only when adults are zero and children and infants are both nonzero.
                    if(child_validation.size()!=0&&infant_validation.size()!=0&&child_validation.size()==countchild&&infant_validation.size()==countinfant){
                        if(email.getText().toString().compareTo("")!=0&&email.getText().toString().length()!=0){
                            if(mob_nmbr.getText().toString().compareTo("")!=0&&mob_nmbr.getText().toString().length()!=0){
                                if(address.getText().toString().compareTo("")!=0&&address.getText().toString().length()!=0){
                                    if(spinnerServiceType=="Wallet"){
                                        BookFlightTicket();}
                                    else if(spinnerServiceType=="Payment Gateway"){
                                    }
                                    else{
                                        Toast.makeText(Flight_PassangerDetailsActivity.this,"please Select Payment Mode",Toast.LENGTH_SHORT).show();
                                    }
                                }else{
                                    Toast.makeText(Flight_PassangerDetailsActivity.this,"please enter your address",Toast.LENGTH_SHORT).show();
                                }}else{
                                Toast.makeText(Flight_PassangerDetailsActivity.this,"please enter your mobile number",Toast.LENGTH_SHORT).show();
                            }

                        }
                        else{
                            Toast.makeText(Flight_PassangerDetailsActivity.this,"please enter email",Toast.LENGTH_SHORT).show();
                        }

                    }
                    else{
                        Toast.makeText(Flight_PassangerDetailsActivity.this,"please add Child and Infant ",Toast.LENGTH_SHORT).show();
                    }
                }else if(countinfant!=0){
                    // By the earlier branches, reaching here means adults and children are both
                    // zero and only infants are booked.
                    if(infant_validation.size()!=0&&infant_validation.size()==countinfant){
                        if(email.getText().toString().compareTo("")!=0&&email.getText().toString().length()!=0){
                            if(mob_nmbr.getText().toString().compareTo("")!=0&&mob_nmbr.getText().toString().length()!=0){
                                if(address.getText().toString().compareTo("")!=0&&address.getText().toString().length()!=0){
                                    if(spinnerServiceType=="Wallet"){
                                        BookFlightTicket();}
                                    else if(spinnerServiceType=="Payment Gateway"){
                                    }
                                    else{
                                        Toast.makeText(Flight_PassangerDetailsActivity.this,"please Select Payment Mode",Toast.LENGTH_SHORT).show();
                                    }
                                }else{
                                    Toast.makeText(Flight_PassangerDetailsActivity.this,"please enter your address",Toast.LENGTH_SHORT).show();
                                }}else{
                                Toast.makeText(Flight_PassangerDetailsActivity.this,"please enter your mobile number",Toast.LENGTH_SHORT).show();
                            }

                        }
                        else{
                            Toast.makeText(Flight_PassangerDetailsActivity.this,"please enter email",Toast.LENGTH_SHORT).show();
                        }

                    }
                    else{
                        Toast.makeText(Flight_PassangerDetailsActivity.this,"please add infant ",Toast.LENGTH_SHORT).show();
                    }
                }
                else if(countchild!=0){
                    // Reaching here means adults and infants are zero and only children are
                    // booked.
                    if(child_validation.size()!=0&&child_validation.size()==countchild){
                        if(email.getText().toString().compareTo("")!=0&&email.getText().toString().length()!=0){
                            if(mob_nmbr.getText().toString().compareTo("")!=0&&mob_nmbr.getText().toString().length()!=0){
                                if(address.getText().toString().compareTo("")!=0&&address.getText().toString().length()!=0){
                                    if(spinnerServiceType=="Wallet"){
                                        BookFlightTicket();}
                                    else if(spinnerServiceType=="Payment Gateway"){
                                    }
                                    else{
                                        Toast.makeText(Flight_PassangerDetailsActivity.this,"please Select Payment Mode",Toast.LENGTH_SHORT).show();
                                    }
                                }else{
                                    Toast.makeText(Flight_PassangerDetailsActivity.this,"please enter your address",Toast.LENGTH_SHORT).show();
                                }}else{
                                Toast.makeText(Flight_PassangerDetailsActivity.this,"please enter your mobile number",Toast.LENGTH_SHORT).show();
                            }
                        }
                        else{
                            Toast.makeText(Flight_PassangerDetailsActivity.this,"please enter email",Toast.LENGTH_SHORT).show();
                        }

                    }
                    else{
                        Toast.makeText(Flight_PassangerDetailsActivity.this,"please add  Child ",Toast.LENGTH_SHORT).show();
                    }
                }else if(adult_validation.size()!=0&&adult_validation.size()==countadult){
                    if(email.getText().toString().compareTo("")!=0&&email.getText().toString().length()!=0){
                        if(mob_nmbr.getText().toString().compareTo("")!=0&&mob_nmbr.getText().toString().length()!=0){
                            if(address.getText().toString().compareTo("")!=0&&address.getText().toString().length()!=0){
                                if(spinnerServiceType=="Wallet"){
                                    BookFlightTicket();
                                }
                                else if(spinnerServiceType=="Payment Gateway"){
                                }
                                else{
                                    Toast.makeText(Flight_PassangerDetailsActivity.this,"please Select Payment Mode",Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                Toast.makeText(Flight_PassangerDetailsActivity.this,"please enter your address",Toast.LENGTH_SHORT).show();
                            }}else{
                            Toast.makeText(Flight_PassangerDetailsActivity.this,"please enter your mobile number",Toast.LENGTH_SHORT).show();
                        }

                    }
                    else{
                        Toast.makeText(Flight_PassangerDetailsActivity.this,"please enter email",Toast.LENGTH_SHORT).show();
                    }

                }
                else{
                    // Also shown when adults are booked alone but fewer adults have come back than
                    // countadult.
                    Toast.makeText(Flight_PassangerDetailsActivity.this,"please add  Adult ",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Adds one passenger per non-null result; resultCode is not read, so any returned Intent
     * counts, and the request code picks adult, child or infant.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String firstname_adult;
        String lastname_adult;
        String gender_adult;
        String age_adult;
        // A null intent, as when the add screen closes without returning data, adds no passenger
        // and frees the place its tap took.
        if (data == null) {
            if (requestCode == 1) ad_i--;
            if (requestCode == 2) ch_j--;
            if (requestCode == 3) inf_k--;
        }
        // The extras firstname, lastname, gender and age are read; gender must be present, since
        // compareTo on it runs before any other use.
        if (requestCode == 1 && data != null) {
            HashMap<String, String> map = new HashMap<>();
            firstname_adult = data.getStringExtra("firstname");
            lastname_adult = data.getStringExtra("lastname");
            gender_adult = data.getStringExtra("gender");
            age_adult = data.getStringExtra("age");
            adult_validation.add(firstname_adult);
            map.put("PassengerType","ADULT");
            // Only the exact text Male gives Mr and M; any other gender value gives MRS and F, and
            // all three types share this mapping.
            if(gender_adult.compareTo("Male")==0){
                map.put("Title","Mr");
                map.put("Gender","M");}
            else{
                map.put("Title","MRS");
                map.put("Gender","F");
            }
            map.put("FirstName",firstname_adult);
            map.put("LastName",lastname_adult);
            map.put("Age",age_adult);
            // Passengers reach the booking body in the order their add screens returned, not
            // grouped by type.
            contents.add(map);
            // Each passenger gets a horizontal row of a checkbox and the full name, appended under
            // its type's card.
            LinearLayout num_adult = new LinearLayout(this);
            LinearLayout.LayoutParams linear_laypram = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams content_laypram = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            content_laypram.setMargins(10, 10, 0, 0);
            num_adult.setLayoutParams(linear_laypram);
            CheckBox checkBox = new CheckBox(this);
            checkBox.setLayoutParams(content_laypram);
            // The box starts checked and has no listener; unchecking it does not remove the
            // passenger from contents.
            checkBox.setChecked(true);
            TextView textView = new TextView(this);
            textView.setLayoutParams(content_laypram);
            textView.setText(firstname_adult + " " + lastname_adult);
            num_adult.addView(checkBox);
            num_adult.addView(textView);
            num_adult_add.addView(num_adult);
        }
        // Same steps as the adult case, with type CHILD, the child list and the child container.
        if (requestCode == 2 && data != null) {
            HashMap<String, String> map = new HashMap<>();
            firstname_adult = data.getStringExtra("firstname");
            lastname_adult = data.getStringExtra("lastname");
            gender_adult = data.getStringExtra("gender");
            age_adult = data.getStringExtra("age");
            child_validation.add(firstname_adult);
            map.put("PassengerType","CHILD");
            if(gender_adult.compareTo("Male")==0){
                map.put("Title","Mr");
                map.put("Gender","M");}
            else{
                map.put("Title","MRS");
                map.put("Gender","F");
            }
            map.put("FirstName",firstname_adult);
            map.put("LastName",lastname_adult);
            map.put("Age",age_adult);
            contents.add(map);
            LinearLayout num_adult = new LinearLayout(this);
            LinearLayout.LayoutParams linear_laypram = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams content_laypram = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            content_laypram.setMargins(10, 10, 0, 0);
            num_adult.setLayoutParams(linear_laypram);
            CheckBox checkBox = new CheckBox(this);
            checkBox.setLayoutParams(content_laypram);
            checkBox.setChecked(true);
            TextView textView = new TextView(this);
            textView.setLayoutParams(content_laypram);
            textView.setText(firstname_adult + " " + lastname_adult);
            num_adult.addView(checkBox);
            num_adult.addView(textView);
            num_child_add.addView(num_adult);
        }
        // Same steps again, with type INFANT, the infant list and the infant container.
        if (requestCode == 3 && data != null) {
            HashMap<String, String> map = new HashMap<>();

            firstname_adult = data.getStringExtra("firstname");
            lastname_adult = data.getStringExtra("lastname");
            gender_adult = data.getStringExtra("gender");
            age_adult = data.getStringExtra("age");
            infant_validation.add(firstname_adult);
            map.put("PassengerType","INFANT");
            if(gender_adult.compareTo("Male")==0){
                map.put("Title","Mr");
                map.put("Gender","M");}
            else{
                map.put("Title","MRS");
                map.put("Gender","F");
            }
            map.put("FirstName",firstname_adult);
            map.put("LastName",lastname_adult);
            map.put("Age",age_adult);
            contents.add(map);
            LinearLayout num_adult = new LinearLayout(this);
            LinearLayout.LayoutParams linear_laypram = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams content_laypram = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            content_laypram.setMargins(10, 10, 0, 0);
            num_adult.setLayoutParams(linear_laypram);
            CheckBox checkBox = new CheckBox(this);
            checkBox.setLayoutParams(content_laypram);
            checkBox.setChecked(true);
            TextView textView = new TextView(this);
            textView.setLayoutParams(content_laypram);
            textView.setText(firstname_adult + " " + lastname_adult);
            num_adult.addView(checkBox);
            num_adult.addView(textView);
            num_infant_add.addView(num_adult);
        }
    }

    /**
     * Shows the progress dialog, builds the JSON body for the trip kind and posts it through
     * GetResponce on a new thread, then handles the reply there.
     */
    private void BookFlightTicket() {
        dialog.show();
        settings=getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        // Device and login values fall back to empty strings when no login has saved them.
        String devip=settings.getString("devip", "").toString();
        String devid=settings.getString("devid", "").toString();
        String mcode=settings.getString("mcode", "").toString();
        ArrayList<String>key = new ArrayList<>();
        ArrayList<String>data = new ArrayList<>();
        String urll =getString(R.string.domain_name);

        string_email = email.getText().toString();
        string_mobnmbr = mob_nmbr.getText().toString();
        string_address = address.getText().toString();
        // Round trip wins over stop count; otherwise the same substring test as onCreate picks the
        // direct or connecting body, so both lists match the one built at start.
        if(getIntent().getStringExtra("activity").compareTo("return")==0){
            FlightJsonWriterSample flightJsonWriterSample = new FlightJsonWriterSample();
            body = flightJsonWriterSample.FlightJsonWriterSampleFinalBookForRoundTrip(this,usertrackid,airlinecode,flightid,classcode,totalamount,string_address,string_mobnmbr,string_email,countadult+"",countchild+"",countinfant+"",contents,connecting_flightlistt,connecting_flightlistt_return,flight_airlinecode,flight_baseamount)+"";
            System.out.println("booking response return..."+body);
        }
        else if(num_stops.contains("0")){
           FlightJsonWriterSample flightJsonWriterSample = new FlightJsonWriterSample();
            body = flightJsonWriterSample.FlightJsonWriterSampleFinalBook(this,usertrackid,airlinecode,flightid,classcode,totalamount,string_address,string_mobnmbr,string_email,countadult+"",countchild+"",countinfant+"",contents)+"";
            System.out.println("booking response..."+body);
        }else {
           FlightJsonWriterSample flightJsonWriterSample = new FlightJsonWriterSample();
            body = flightJsonWriterSample.FlightJsonWriterSampleFinalBookForConnectingFlight(this,usertrackid,airlinecode,flightid,classcode,totalamount,string_address,string_mobnmbr,string_email,countadult+"",countchild+"",countinfant+"",contents,connecting_flightlistt)+"";
            System.out.println("booking response connecting..."+body);
        }
        // key and data are parallel lists: the entry at each index of key names the entry at the
        // same index of data, so their orders must stay aligned.
        data.add(urll);
        data.add("flightfinalbook");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(body);
        data.add(totalamount);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("body");
        key.add("amount");
          System.out.println("key"+key+"data"+data);
        // The request runs on a new thread because get() below waits for the result and would
        // block the UI thread.
        new Thread(){
            public void run() {
                GetResponce request=new GetResponce(ctx,key,data);
                 try {

                     // get() waits for the task to finish and returns its string; an exception
                     // inside the task arrives as ExecutionException.
                     String res = request.execute().get();
                     System.out.println("final response.." + res);
                     // The reply must be an object holding an array named flightfinalbook; only
                     // its first element is read.
                     JSONObject jObj = new JSONObject(res).getJSONArray("flightfinalbook").getJSONObject(0);
                     // Success is a substring test on ResponseCode; the status text is passed on
                     // as msg and this screen closes, so Back skips it.
                     if (jObj.getString("ResponseCode").contains("1")){
                         String msg = jObj.getString("ResponseStatus");
                         Intent intent = new Intent(Flight_PassangerDetailsActivity.this,Flight_FlinalBookResponse.class);
                         intent.putExtra("msg",msg);
                         startActivity(intent);
                         dialog.dismiss();
                         finish();
                     }
                     else {
                         dialog.dismiss();
                         // This status sends the user to Login after the toast, because another
                         // device holds the session.
                         if(jObj.getString("ResponseStatus").contains("Your account not active")){
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                             startActivity(new Intent(Flight_PassangerDetailsActivity.this, Login.class));
                         }else{
                         showToast("Toast "+jObj.getString("ResponseStatus"));
                     }}
                } catch (InterruptedException e) {
                    // Every worker-thread message goes through showToast, which moves it to the UI
                    // thread.
                    showToast("Toast InterruptedException");

                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");

                } catch (JSONException e)
                {
                    showToast("Toast Fetching Error");
                    e.printStackTrace();
                }

                // This also runs after a JSON error, so the progress dialog is still closed.
                dialog.dismiss();
            };
        }.start();

    }

    /**
     * Callable from any thread: the Runnable runs on the UI thread, messages holding Toast are
     * shown and any other text is only logged under the tag result.
     */
    public void showToast(final String toast)
    {
        runOnUiThread(new Runnable() {
            public void run() {
                if(toast.contains("Toast")){

                    // The text is kept from the first space on, space included: "Toast Fetching
                    // Error" shows " Fetching Error".
                    String msg= toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }else {
                    Log.d("result",toast);
                }
            }
        });
    }

}
