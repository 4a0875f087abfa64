/*
 * Shows the details of a chosen one-way or return flight from values passed in the launching
 * intent, then asks the server for each leg's taxes and totals the fare for the whole party.
 * onCreate fills the departure views and builds the list of connecting segments. When the activity
 * extra is "return", InitReturn also fills the return views and builds a second segment list.
 * GetTaxFare sends a flightgettax request on a worker thread; its reply feeds SetAmountCalculation
 * and, for a round trip, starts GetTaxFareReturn, whose reply feeds SetAmountCalculationReturn.
 * The running totals sit in instance fields shared by these steps and are read by the two buttons,
 * which forward them to the passenger and fare breakdown screens.
 */
package com.calvelix.Flight;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvelix.GetResponce;
import com.calvelix.Login;
import com.calvelix.R;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Flight_DetailsActivity extends AppCompatActivity {
    /**
     * Departure views, looked up once in onCreate and filled only from intent extras; the return
     * block has its own set below, looked up in InitReturn.
     */
    TextView source_airport_tv, destination_airport_tv, source_city, destination_city, upper_duration, ar_time, de_time, mid_duration;
    TextView source_airportcode, destination_airportcode, num_stops_upper, doj_tv, airlinecode_air, refundable, flightname;
    Context ctx = this;
    /**
     * Tax segments from the latest flightgettax reply, one map per segment holding FlightId and
     * the raw AdultTax, ChildTax and InfantTax JSON strings. The departure reply fills it and the
     * return reply clears and refills it, and the calculations read only its first entry.
     */
    ArrayList<HashMap<String, String>> contents = new ArrayList<HashMap<String, String>>();
    ImageView flight_logo;
    TextView fare_ruls;
    Button amount_to_pay, comtinue;
    /**
     * Running sums filled on the UI thread, the first group by SetAmountCalculation and the
     * _return group by SetAmountCalculationReturn. They only ever grow, so each calculation must
     * run once per screen; for a round trip TotalAmtPay ends as departure gross plus return gross.
     */
    double totalServiceChareges = 0.0, TotalGrossAmount = 0.0, TotalTaxAmount = 0.0, TransactionFee = 0.0, TotalAmtPay = 0.0, totalCommission = 0.0, totalbaseamount = 0.0, totalbaseamount_adult = 0.0, totalbaseamount_child = 0.0, totalbaseamount_infant = 0.0,
            totalServiceChareges_return = 0.0, TotalGrossAmount_return = 0.0, TotalTaxAmount_return = 0.0, TransactionFee_return = 0.0, TotalAmtPay_return = 0.0, totalCommission_return = 0.0, totalbaseamount_return = 0.0, totalbaseamount_adult_return = 0.0, totalbaseamount_child_return = 0.0, totalbaseamount_infant_return = 0.0;
    /**
     * Passenger counts parsed from intent extras; they multiply every per-passenger amount.
     * num_travellers is the count shown on the pay button, and total_amt_departure and
     * total_amt_return hold the gross totals cut to whole units by an int cast, so 2850.75 becomes
     * 2850.
     */
    int countadult, countchild, countinfant,num_travellers=0,total_amt_departure=0,total_amt_return=0;
    /**
     * Identifiers of the departure flight; usertrackid, airlinecode, flightid and classcode are
     * sent with both server requests and forwarded to the passenger screen.
     */
    String airlinecode, classcode, flightid, source_cityname, destination_cityname, usertrackid;
    JSONArray jsonArray;
    /**
     * body holds the JSON built for the most recent request; listconnectingFlight is the departure
     * segment list exactly as received, a JSON array string.
     */
    String source_airport, destination_airport,source, destination, arrivaltime, departuretime, duration, num_stops, doj, refund, amount, flight_name, flight_img, body,listconnectingFlight;
    private Dialog dialog;
    SharedPreferences settings;

    /**
     * Segment maps with FlightId, AirlineCode, ClassCode and BasicAmount. The departure list is
     * filled only for a flight with stops and sent by GetTaxFare; the return list also holds the
     * single leg of a non-stop return flight and is forwarded to the passenger screen.
     */
    ArrayList<HashMap<String, String>> connecting_flightlistt = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> connecting_flightlistt_return = new ArrayList<HashMap<String, String>>();
    LinearLayout return_ll;
    TextView s_airportcodereturn, d_airportcodereturn, upper_durationreturn, doj_return, num_stops_return, d_time_return, mid_duration_return, a_time_return;
    TextView source_airport_return, source_city_return, destination_airport_return, destination_city_return;
    TextView flight_name_return, airlinecode_return;
    /**
     * Return airline code and amount read in InitReturn; only the airline code is forwarded on.
     */
    String stringairlinecode_return,baseamount_return;


    ImageView flight_logo_return;

    /**
     * Station extras split at commas: index 0 holds the name with the airport in parentheses,
     * index 1 the code that is shown and forwarded.
     */
    String[] sourcestation, destinationstation;
    /**
     * Shared by onCreate and InitReturn; after InitReturn runs, date holds the return date.
     */
    DateFormat formatter;
    Date date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_details_activity);
        // One spinner dialog is shared by the fare rule request and both tax requests; each
        // request shows it and its worker thread dismisses it at the end.
        this.dialog = new Dialog(ctx, R.style.Theme_Dialog);
        this.dialog.setContentView(R.layout.customdialodspinner);
        source_airport_tv = (TextView) findViewById(R.id.source_airport);
        destination_airport_tv = (TextView) findViewById(R.id.destination_airport);
        source_city = (TextView) findViewById(R.id.source_city);
        destination_city = (TextView) findViewById(R.id.destination_city);
        source_airportcode = (TextView) findViewById(R.id.s_airportcode);
        destination_airportcode = (TextView) findViewById(R.id.d_airportcode);
        upper_duration = (TextView) findViewById(R.id.upper_duration);
        ar_time = (TextView) findViewById(R.id.a_time);
        de_time = (TextView) findViewById(R.id.d_time);
        mid_duration = (TextView) findViewById(R.id.mid_duration);
        num_stops_upper = (TextView) findViewById(R.id.num_stops);
        doj_tv = (TextView) findViewById(R.id.doj);
        airlinecode_air = (TextView) findViewById(R.id.airlinecode);
        refundable = (TextView) findViewById(R.id.refundable);
        flightname = (TextView) findViewById(R.id.flight_name);
        flight_logo = (ImageView) findViewById(R.id.flight_logo);
        amount_to_pay = (Button) findViewById(R.id.amount_to_pay);
        comtinue = (Button) findViewById(R.id.comtinue);
        return_ll = (LinearLayout) findViewById(R.id.return_ll);

        fare_ruls = (TextView) findViewById(R.id.fare_ruls);


        // Passes the booking keys to the passenger screen. sourcestation and destinationstation
        // are set further down in onCreate, which is fine because a click can only arrive after
        // onCreate returns.
        comtinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Flight_DetailsActivity.this, Flight_PassangerDetailsActivity.class);
                i.putExtra("countadult", "" + countadult);
                i.putExtra("countchild", "" + countchild);
                i.putExtra("countinfant", "" + countinfant);
                i.putExtra("s_stationcode", "" + sourcestation[1]);
                i.putExtra("d_stationcode", "" + destinationstation[1]);
                i.putExtra("usertrackid", usertrackid);
                i.putExtra("flightid", flightid);
                i.putExtra("classcode", classcode);
                i.putExtra("totalamount", "" + TotalAmtPay);
                i.putExtra("airlinecode", airlinecode);
                i.putExtra("listconnectingFlight", listconnectingFlight);
                i.putExtra("num_stops", num_stops);
                // The launching intent must carry an activity extra. The value "return" selects
                // the round-trip branch, and any other value is passed on as departure.
                if (getIntent().getStringExtra("activity").compareTo("return") == 0) {
                    i.putExtra("airlinecode_return", stringairlinecode_return);
                    // These are the whole-unit gross totals from the two calculations, so they are
                    // only filled once both tax replies have been processed; before that they are
                    // sent as 0.
                    i.putExtra("baseamount_return", ""+total_amt_return);
                    i.putExtra("baseamount_departure", ""+total_amt_departure);
                    // An ArrayList of HashMap is Serializable, so the return segment list travels
                    // as an object, while the departure list goes as its original JSON string.
                    i.putExtra("listconnectingFlight_return", connecting_flightlistt_return);
                    i.putExtra("activity","return");
                } else {
                    i.putExtra("activity","departure");
                }

                startActivity(i);
            }
        });
        // Opens the fare breakdown with every running sum turned into a string. The values are
        // whatever the calculations have added by the time of the click, so they are 0.0 before a
        // tax reply arrives.
        amount_to_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Flight_DetailsActivity.this, Flight_CalculateAmount.class);
                i.putExtra("countadult", "" + countadult);
                i.putExtra("countchild", "" + countchild);
                i.putExtra("countinfant", "" + countinfant);
                i.putExtra("totalbaseamount_adult", "" + totalbaseamount_adult);
                i.putExtra("totalbaseamount_child", "" + totalbaseamount_child);
                i.putExtra("totalbaseamount_infant", "" + totalbaseamount_infant);
                i.putExtra("totalServiceChareges", "" + totalServiceChareges);
                i.putExtra("TotalTaxAmount", "" + TotalTaxAmount);
                i.putExtra("TransactionFee", "" + TransactionFee);
                i.putExtra("totalbaseamount_adult_return", "" + totalbaseamount_adult_return);
                i.putExtra("totalbaseamount_child_return", "" + totalbaseamount_child_return);
                i.putExtra("totalbaseamount_infant_return", "" + totalbaseamount_infant_return);
                i.putExtra("totalServiceChareges_return", "" + totalServiceChareges_return);
                i.putExtra("TotalTaxAmount_return", "" + TotalTaxAmount_return);
                i.putExtra("TransactionFee_return", "" + TransactionFee_return);
                i.putExtra("TotalAmtPay", "" + TotalAmtPay);
                if (getIntent().getStringExtra("activity").compareTo("return") !=0){
                    i.putExtra("activity", "departure");
                } else {
                    i.putExtra("activity", "return");
                }
                startActivity(i);

            }
        });

        // Fare rules are fetched only on demand, each time the label is tapped.
        fare_ruls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListData();
            }
        });


        // Each of these extras is needed: the station strings are split and searched, the counts
        // go through Integer.parseInt, and num_stops is searched with contains, so a missing value
        // stops the screen.
        source = getIntent().getStringExtra("station_from");
        destination = getIntent().getStringExtra("station_to");
        arrivaltime = getIntent().getStringExtra("ArivalTime");
        departuretime = getIntent().getStringExtra("depTime");
        duration = getIntent().getStringExtra("Duration");
        airlinecode = getIntent().getStringExtra("AirlineCode");
        num_stops = getIntent().getStringExtra("NumberofStops");
        doj = getIntent().getStringExtra("doj");
        refund = getIntent().getStringExtra("refund");
        usertrackid = getIntent().getStringExtra("usertrackid");
        flightid = getIntent().getStringExtra("FlightId");
        classcode = getIntent().getStringExtra("ClassCode");
        amount = getIntent().getStringExtra("Amount");
        flight_name = getIntent().getStringExtra("name");
        flight_img = getIntent().getStringExtra("Img");
        listconnectingFlight = getIntent().getStringExtra("listConnectingFlight");
        countadult = Integer.parseInt(getIntent().getStringExtra("adultcount"));
        countchild = Integer.parseInt(getIntent().getStringExtra("childcount"));
        countinfant = Integer.parseInt(getIntent().getStringExtra("infantscount"));
        flightname.setText(flight_name);
        // Picasso loads the logo from the given address in the background and sets it into the
        // view when it arrives.
        Picasso.with(ctx).load(flight_img).into(flight_logo);
        // Each station string is expected as name(airport),code. For "A(B),C", index 0 is "A(B)"
        // and index 1 is "C".
        sourcestation = source.split(",");
        destinationstation = destination.split(",");


        // Takes the text between the first "(" and the first ")", so "A(B)" yields airport "B";
        // the two lines below take everything before "(" as the city, here "A".
        source_airport = sourcestation[0].substring(sourcestation[0].indexOf("(") + 1, sourcestation[0].indexOf(")"));
        destination_airport = destinationstation[0].substring(destinationstation[0].indexOf("(") + 1, destinationstation[0].indexOf(")"));
        source_cityname = sourcestation[0].substring(0, sourcestation[0].indexOf("("));
        destination_cityname = destinationstation[0].substring(0, destinationstation[0].indexOf("("));


        source_airport_tv.setText(source_airport);
        destination_airport_tv.setText(destination_airport);
        source_city.setText(sourcestation[1] + " , " + source_cityname + "India");
        destination_city.setText(destinationstation[1] + " , " + destination_cityname + "India");

        source_airportcode.setText(sourcestation[1]);
        destination_airportcode.setText(destinationstation[1]);
        upper_duration.setText(duration);
        de_time.setText(departuretime);
        ar_time.setText(arrivaltime);
        mid_duration.setText(duration);

        // The stop count is a string tested with contains, so any value holding the digit 0 shows
        // the Non Stop label instead of the number.
        if (num_stops.contains("0")) {
            num_stops_upper.setText("Non Stop");
        } else {
            num_stops_upper.setText(num_stops);
        }

        // The journey date arrives as MM/dd/yyyy and is shown as short weekday, day and short
        // month name. A parse failure is swallowed and leaves date unchanged.
        try {
            formatter = new SimpleDateFormat("MM/dd/yyyy");
            date = formatter.parse(doj);

        } catch (Exception ex) {

        }

        SimpleDateFormat format = new SimpleDateFormat("E, dd MMM");
        String DateToStr = format.format(date);
        doj_tv.setText(DateToStr);
        airlinecode_air.setText(airlinecode);
        refundable.setText(refund);

        // Only a flight with stops has a segment list to parse; a non-stop flight's single segment
        // is described in GetTaxFare from its own extras.
        if (!num_stops.contains("0")) {

            // Segments are copied in their order. A JSON error ends the copy silently and keeps
            // only the segments read before it, and those are all that GetTaxFare will send.
            try {
                JSONArray connectingflight = new JSONArray(listconnectingFlight);

                for (int i = 0; i < connectingflight.length(); i++) {

                    JSONObject jobj = connectingflight.getJSONObject(i);

                    HashMap<String, String> map_connecting = new HashMap<String, String>();

                    map_connecting.put("FlightId", jobj.getString("FlightId"));
                    map_connecting.put("AirlineCode", jobj.getString("AirlineCode"));
                    map_connecting.put("ClassCode", jobj.getString("ClassCode"));
                    map_connecting.put("BasicAmount", jobj.getString("BasicAmount"));

                    connecting_flightlistt.add(map_connecting);

                }

            } catch (Exception ex) {

            }


        }

        // The return block is filled only for a round trip and is hidden otherwise.
        if (getIntent().getStringExtra("activity").compareTo("return") == 0) {
            InitReturn();
        } else {
            return_ll.setVisibility(View.GONE);
        }

        // The tax request must come last because it reads num_stops, amount and the segment list
        // set above, and for a round trip it relies on InitReturn having built the return segment
        // list.
        GetTaxFare();

    }

    /**
     * Fills the return block from the _return extras and builds connecting_flightlistt_return for
     * GetTaxFareReturn. The return leg runs the route backwards, so the departure's destination
     * fills the return source views and its source fills the return destination views.
     */
    private void InitReturn() {
        s_airportcodereturn = (TextView) findViewById(R.id.s_airportcodereturn);
        d_airportcodereturn = (TextView) findViewById(R.id.d_airportcodereturn);
        upper_durationreturn = (TextView) findViewById(R.id.upper_durationreturn);
        doj_return = (TextView) findViewById(R.id.doj_return);
        num_stops_return = (TextView) findViewById(R.id.num_stops_return);
        d_time_return = (TextView) findViewById(R.id.d_time_return);
        mid_duration_return = (TextView) findViewById(R.id.mid_duration_return);
        a_time_return = (TextView) findViewById(R.id.a_time_return);
        source_airport_return = (TextView) findViewById(R.id.source_airport_return);
        source_city_return = (TextView) findViewById(R.id.source_city_return);
        destination_airport_return = (TextView) findViewById(R.id.destination_airport_return);
        destination_city_return = (TextView) findViewById(R.id.destination_city_return);
        flight_name_return = (TextView) findViewById(R.id.flight_name_return);
        airlinecode_return = (TextView) findViewById(R.id.airlinecode_return);
        flight_logo_return = (ImageView) findViewById(R.id.flight_logo_return);

        stringairlinecode_return = getIntent().getStringExtra("AirlineCode_return");
        baseamount_return = getIntent().getStringExtra("Amount_return");



        s_airportcodereturn.setText(destinationstation[1]);
        d_airportcodereturn.setText(sourcestation[1]);
        upper_durationreturn.setText(getIntent().getStringExtra("Duration_return"));
        d_time_return.setText(getIntent().getStringExtra("depTime_return"));
        a_time_return.setText(getIntent().getStringExtra("ArivalTime_return"));
        mid_duration_return.setText(getIntent().getStringExtra("Duration_return"));
        source_airport_return.setText(destination_airport);
        destination_airport_return.setText(source_airport);
        source_city_return.setText(destinationstation[1] + " , " + destination_cityname + "India");
        destination_city_return.setText(sourcestation[1] + " , " + source_cityname + "India");
        flight_name_return.setText(getIntent().getStringExtra("name_return"));
        airlinecode_return.setText(getIntent().getStringExtra("AirlineCode_return"));
        Picasso.with(ctx).load(getIntent().getStringExtra("Img_return")).into(flight_logo_return);


        // NumberofStops_return must be present in a round-trip intent. It uses the same
        // contains("0") test as the departure label.
        if (getIntent().getStringExtra("NumberofStops_return").contains("0")) {
            num_stops_return.setText("Non Stop");
        } else {
            num_stops_return.setText(getIntent().getStringExtra("NumberofStops_return"));
        }

        // Reuses the shared formatter and date fields with the same input and display patterns as
        // the departure date.
        try {
            formatter = new SimpleDateFormat("MM/dd/yyyy");
            date = formatter.parse(getIntent().getStringExtra("return_doj"));
        } catch (Exception ex) {

        }

        SimpleDateFormat format = new SimpleDateFormat("E, dd MMM");
        String DateToStr = format.format(date);
        doj_return.setText(DateToStr);

        // A non-stop return leg becomes a one-element list built from its own extras, so the
        // passenger screen always receives a list. A leg with stops is parsed from its JSON array
        // in the same way as the departure.
        if (getIntent().getStringExtra("NumberofStops_return").contains("0")) {

            HashMap<String, String> map_connecting = new HashMap<String, String>();

            map_connecting.put("FlightId", getIntent().getStringExtra("FlightId_return"));
            map_connecting.put("AirlineCode", getIntent().getStringExtra("AirlineCode_return"));
            map_connecting.put("ClassCode", getIntent().getStringExtra("ClassCode_return"));
            map_connecting.put("BasicAmount", getIntent().getStringExtra("Amount_return"));

            connecting_flightlistt_return.add(map_connecting);

        } else {


            try {
                String listConnectingFlight_return = getIntent().getStringExtra("listConnectingFlight_return");
                JSONArray connectingflight = new JSONArray(listConnectingFlight_return);

                for (int i = 0; i < connectingflight.length(); i++) {

                    JSONObject jobj = connectingflight.getJSONObject(i);

                    HashMap<String, String> map_connecting = new HashMap<String, String>();

                    map_connecting.put("FlightId", jobj.getString("FlightId"));
                    map_connecting.put("AirlineCode", jobj.getString("AirlineCode"));
                    map_connecting.put("ClassCode", jobj.getString("ClassCode"));
                    map_connecting.put("BasicAmount", jobj.getString("BasicAmount"));

                    connecting_flightlistt_return.add(map_connecting);

                }


            } catch (Exception ex) {

                System.out.println(ex.toString());
            }


        }


    }

    /**
     * Fetches the fare rules for the departure flight and opens them in Flight_FareRuleActivity.
     * The server call runs on a new thread because execute().get() blocks until the reply arrives.
     */
    private void getListData() {
        this.dialog.show();
        // Device ip, device id and mcode come from the login preferences; any missing key is read
        // as an empty string.
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        FlightJsonWriterSample flightJsonWriterSample = new FlightJsonWriterSample();
        body = "" + flightJsonWriterSample.FlightJsonWriterSampleFareRule(this, usertrackid, airlinecode, flightid, classcode);
        // key and data are parallel lists: the name at each position in key labels the value at
        // the same position in data, so entries must be added in matching order.
        ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();

        String urll = getString(R.string.domain_name);
        data.add(urll);
        data.add("flightfarerule1");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(usertrackid);
        data.add(flightid);
        data.add(airlinecode);
        data.add(classcode);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("Usertrakid");
        key.add("flightid");
        key.add("airlinecode");
        key.add("classcode");
        System.out.println("key" + key + "data" + data);
        // Captures key and data from the enclosing method; the anonymous thread only reads them.
        new Thread() {
            public void run() {
                GetResponce request = new GetResponce(ctx, key, data);
                try {
                    // Waits for the request task on this worker thread, then reads the first entry
                    // of the array named after the operation.
                    String res = request.execute().get();
                    String result;
                    JSONObject root = new JSONObject(res);
                    JSONArray jsonarray = root.getJSONArray("flightfarerule1");
                    JSONObject jObj = jsonarray.getJSONObject(0);
                    // A ResponseCode containing 1 counts as success, and ResponseStatus then holds
                    // the fare rule text, which is passed on as msg.
                    if (jObj.getString("ResponseCode").contains("1")) {
                        result = jObj.getString("ResponseStatus");
                        Intent intent = new Intent(Flight_DetailsActivity.this, Flight_FareRuleActivity.class);
                        intent.putExtra("msg", result);
                        startActivity(intent);
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        // This status means the account is logged in on another device, so the
                        // user is sent back to the login screen.
                        if (jObj.getString("ResponseStatus").contains("Your account not active")) {
                            // The Toast prefix sends the text to showToast's display branch, which
                            // shows only the part from the first space on.
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(Flight_DetailsActivity.this, Login.class));
                        } else {
                            showToast("Toast " + jObj.getString("ResponseStatus"));
                        }

                    }

                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after every path, including the caught exceptions, so the spinner is closed
                // even when the reply cannot be parsed.
                dialog.dismiss();
            }

        }.start();

    }

    /**
     * Posts to the UI thread so that worker threads can report. Text containing Toast is shown
     * from its first space on, so "Toast Seats sold" shows " Seats sold" with a leading space; any
     * other text, such as a raw server reply, is only logged under the tag result.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * Requests the taxes for the departure flight and, on success, adds them to the fare totals. A
     * non-stop flight is described by its own flight id, class and amount, while a flight with
     * stops sends every parsed segment.
     */
    private void GetTaxFare() {
        this.dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();

        // Uses the same contains("0") test as the stop label, so the request always matches what
        // the screen shows.
        if (num_stops.contains("0")) {

            FlightJsonWriterSample flightJsonWriterSample = new FlightJsonWriterSample();
            body = "" + flightJsonWriterSample.FlightJsonWriterSampleGateTax(this, usertrackid, airlinecode, flightid, classcode, amount);
        } else {

            FlightJsonWriterSample flightJsonWriterSample = new FlightJsonWriterSample();
            body = "" + flightJsonWriterSample.FlightJsonWriterSampleGateTaxForConnectingFlight(this, usertrackid, connecting_flightlistt);
        }

        ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();

        String urll = getString(R.string.domain_name);
        data.add(urll);
        data.add("flightgettax");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        // Unlike the fare rule request, this one sends the prepared JSON as the body value.
        data.add(body);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("body");
        System.out.println("key" + key + "data" + data);
        // Runs the blocking request off the UI thread; everything that touches views is posted
        // back through runOnUiThread.
        new Thread() {
            public void run() {


                GetResponce request = new GetResponce(ctx, key, data);
                try {
                    String res = request.execute().get();
                    // Passes the raw reply to showToast, which only logs it unless the text
                    // contains the Toast marker.
                    showToast(res);
                    JSONObject root = new JSONObject(res);
                    JSONArray jsonarray = root.getJSONArray("flightgettax");
                    JSONObject jObj = jsonarray.getJSONObject(0);
                    // Here ResponseCode 0 is the failure case and its status is shown as a toast;
                    // any other code is read as success.
                    if (jObj.getString("ResponseCode").compareTo("0") == 0) {
                        dialog.cancel();
                        showToast("Toast " + jObj.getString("ResponseStatus"));
                    } else {
                        // In one-way mode the spinner closes as soon as a successful reply
                        // arrives; the dismiss at the end of run closes it in either mode.
                        if (getIntent().getStringExtra("activity").compareTo("return") !=0){
                            dialog.cancel();
                        }
                        // ResponseStatus is itself a JSON string holding TaxOutput, another JSON
                        // string, whose TaxResFlightSegments array has one tax entry per segment.
                        String s = jsonarray.getJSONObject(0).getString("ResponseStatus");
                        String TaxOutput = new JSONObject(s).getString("TaxOutput");
                        JSONObject jsonObject = new JSONObject(TaxOutput);
                        jsonArray = jsonObject.getJSONArray("TaxResFlightSegments");
                        // Each tax field is kept as its raw JSON string; SetAmountCalculation
                        // parses it later.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jObj1 = jsonArray.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("FlightId", jObj1.getString("FlightId"));
                            map.put("AdultTax", jObj1.getString("AdultTax"));
                            map.put("ChildTax", jObj1.getString("ChildTax"));
                            map.put("InfantTax", jObj1.getString("InfantTax"));
                            contents.add(map);
                        }
                        // The calculation is posted to the UI thread because it updates the pay
                        // button. It takes the departure segment before the return request starts.
                        SetAmountCalculation();

                        // Runs only after the departure calculation has copied its segment;
                        // GetTaxFareReturn needs connecting_flightlistt_return from InitReturn and
                        // replaces contents with the return segments.
                        if (getIntent().getStringExtra("activity").compareTo("return") == 0){

                            GetTaxFareReturn();
                        }

                        HashMap<String, String> map = new HashMap<String, String>(contents.get(0));
                        String result1 = map.get("AdultTax");
                        System.out.println("flight response" + result1);
                    }

                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();

            }

        }.start();
    }

    /**
     * Adds the departure fare for the whole party to the running totals, using only the first tax
     * segment. Each of AdultTax, ChildTax and InfantTax is a JSON string whose FareBreakUpDetails
     * is another JSON string of amounts. Every amount is multiplied by the count of that passenger
     * type and added.
     */
    private void SetAmountCalculation() {
        // Read on the calling worker thread: in return mode the return-leg request clears and
        // refills contents before the posted calculation may run.
        final HashMap<String, String> map = new HashMap<String, String>(contents.get(0));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A missing passenger type is skipped, and a parse error in one type still lets
                // the others be counted. For example, adult GrossAmount 1000 with 2 adults and
                // child GrossAmount 800 with 1 child makes TotalGrossAmount 2000 + 800 = 2800.
                if (map.get("AdultTax") != null) {
                    try {
                        String s = new JSONObject(map.get("AdultTax")).getString("FareBreakUpDetails");
                        JSONObject farebreakupdetails = new JSONObject(s);

                        totalServiceChareges = totalServiceChareges + Double.parseDouble(farebreakupdetails.getString("ServiceCharge")) * countadult;
                        TotalGrossAmount = TotalGrossAmount + Double.parseDouble(farebreakupdetails.getString("GrossAmount")) * countadult;
                        TotalTaxAmount = TotalTaxAmount + Double.parseDouble(farebreakupdetails.getString("TotalTaxAmount")) * countadult;
                        TransactionFee = TransactionFee + Double.parseDouble(farebreakupdetails.getString("TransactionFee")) * countadult;
                        totalCommission = totalCommission + Double.parseDouble(farebreakupdetails.getString("Commission")) * countadult;
                        totalbaseamount = totalbaseamount + Double.parseDouble(farebreakupdetails.getString("BasicAmount")) * countadult;
                        // BasicAmount feeds both the party base total and the per-type adult base,
                        // which is sent to the breakdown screen.
                        totalbaseamount_adult = totalbaseamount_adult + Double.parseDouble(farebreakupdetails.getString("BasicAmount")) * countadult;


                    } catch (Exception ex) {
                        System.out.println("Exception..." + ex.toString());
                    }
                }
                if (map.get("ChildTax") != null) {
                    try {
                        String s = new JSONObject(map.get("ChildTax")).getString("FareBreakUpDetails");
                        JSONObject farebreakupdetails = new JSONObject(s);

                        totalServiceChareges = totalServiceChareges + Double.parseDouble(farebreakupdetails.getString("ServiceCharge")) * countchild;
                        TotalGrossAmount = TotalGrossAmount + Double.parseDouble(farebreakupdetails.getString("GrossAmount")) * countchild;
                        TotalTaxAmount = TotalTaxAmount + Double.parseDouble(farebreakupdetails.getString("TotalTaxAmount")) * countchild;
                        TransactionFee = TransactionFee + Double.parseDouble(farebreakupdetails.getString("TransactionFee")) * countchild;
                        totalCommission = totalCommission + Double.parseDouble(farebreakupdetails.getString("Commission")) * countchild;
                        totalbaseamount = totalbaseamount + Double.parseDouble(farebreakupdetails.getString("BasicAmount")) * countchild;
                        totalbaseamount_child = totalbaseamount_child + Double.parseDouble(farebreakupdetails.getString("BasicAmount")) * countchild;

                    } catch (Exception ex) {

                        System.out.println("Exception..." + ex.toString());
                    }
                }
                if (map.get("InfantTax") != null) {
                    try {
                        String s = new JSONObject(map.get("InfantTax")).getString("FareBreakUpDetails");
                        JSONObject farebreakupdetails = new JSONObject(s);
                        totalServiceChareges = totalServiceChareges + Double.parseDouble(farebreakupdetails.getString("ServiceCharge")) * countinfant;
                        TotalGrossAmount = TotalGrossAmount + Double.parseDouble(farebreakupdetails.getString("GrossAmount")) * countinfant;
                        TotalTaxAmount = TotalTaxAmount + Double.parseDouble(farebreakupdetails.getString("TotalTaxAmount")) * countinfant;
                        TransactionFee = TransactionFee + Double.parseDouble(farebreakupdetails.getString("TransactionFee")) * countinfant;
                        totalCommission = totalCommission + Double.parseDouble(farebreakupdetails.getString("Commission")) * countinfant;
                        totalbaseamount = totalbaseamount + Double.parseDouble(farebreakupdetails.getString("BasicAmount")) * countinfant;
                        totalbaseamount_infant = totalbaseamount_infant + Double.parseDouble(farebreakupdetails.getString("BasicAmount")) * countinfant;

                    } catch (Exception ex) {

                        System.out.println("Exception..." + ex.toString());

                    }
                }

                // TotalAmtPay starts as the departure gross; in return mode
                // SetAmountCalculationReturn adds the return gross to it.
                TotalAmtPay = TotalAmtPay + TotalGrossAmount;
                total_amt_departure=total_amt_departure+(int)TotalGrossAmount;

                // A round trip leaves the button and the traveller count to the return
                // calculation, so the party is counted once and the label shows the combined fare.
                if (getIntent().getStringExtra("activity").compareTo("return") !=0){

                    num_travellers=num_travellers+countadult+countchild+countinfant;
                    // For example, a total of 2800.0 for 3 travellers shows the currency symbol
                    // and 2800.0, then "For 3 Travellers" on a second line.
                    amount_to_pay.setText(getString(R.string.rs) +" "+ TotalAmtPay+"\nFor "+num_travellers+" Travellers");
                }





            }
        });
    }

    /**
     * Requests the taxes for the return flight with the same body rules as GetTaxFare, using the
     * _return extras for a non-stop leg and connecting_flightlistt_return otherwise. It is called
     * only from GetTaxFare's worker thread, after a successful departure reply.
     */
    private void GetTaxFareReturn() {
        this.dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();

        if (getIntent().getStringExtra("NumberofStops_return").contains("0")) {

            FlightJsonWriterSample flightJsonWriterSample = new FlightJsonWriterSample();
            body = "" + flightJsonWriterSample.FlightJsonWriterSampleGateTax(this, usertrackid, getIntent().getStringExtra("AirlineCode_return"), getIntent().getStringExtra("FlightId_return"), getIntent().getStringExtra("ClassCode_return"), getIntent().getStringExtra("Amount_return"));
        } else {

            FlightJsonWriterSample flightJsonWriterSample = new FlightJsonWriterSample();
            body = "" + flightJsonWriterSample.FlightJsonWriterSampleGateTaxForConnectingFlight(this, usertrackid, connecting_flightlistt_return);
            System.out.println("return connecting flight" + body);
            System.out.println("return connecting flight array size" + connecting_flightlistt_return.size());
        }

        ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();

        String urll = getString(R.string.domain_name);
        data.add(urll);
        data.add("flightgettax");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(body);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("body");
        System.out.println("key" + key + "data" + data);
        new Thread() {
            public void run() {


                GetResponce request = new GetResponce(ctx, key, data);
                try {
                    String res = request.execute().get();
                    showToast(res);
                    JSONObject root = new JSONObject(res);
                    JSONArray jsonarray = root.getJSONArray("flightgettax");
                    JSONObject jObj = jsonarray.getJSONObject(0);
                    // Same meaning as the departure reply: ResponseCode 0 is shown as a failure
                    // toast, and anything else is parsed.
                    if (jObj.getString("ResponseCode").compareTo("0") == 0) {
                        dialog.cancel();
                        showToast("Toast " + jObj.getString("ResponseStatus"));
                    } else {
                        dialog.cancel();
                        String s = jsonarray.getJSONObject(0).getString("ResponseStatus");
                        String TaxOutput = new JSONObject(s).getString("TaxOutput");
                        JSONObject jsonObject = new JSONObject(TaxOutput);
                        jsonArray = jsonObject.getJSONArray("TaxResFlightSegments");
                        // Drops the departure segments so that the first entry read by
                        // SetAmountCalculationReturn is a return segment.
                        contents.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jObj1 = jsonArray.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("FlightId", jObj1.getString("FlightId"));
                            map.put("AdultTax", jObj1.getString("AdultTax"));
                            map.put("ChildTax", jObj1.getString("ChildTax"));
                            map.put("InfantTax", jObj1.getString("InfantTax"));
                            contents.add(map);
                        }
                        SetAmountCalculationReturn();
                        HashMap<String, String> map = new HashMap<String, String>(contents.get(0));
                        String result1 = map.get("AdultTax");
                        System.out.println("flight response" + result1);
                    }

                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();

            }

        }.start();
    }

    /**
     * Makes the same per-type sums as SetAmountCalculation into the _return fields, then adds the
     * return gross to TotalAmtPay and updates the pay button for the round trip.
     */
    private void SetAmountCalculationReturn() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike the departure calculation, this reads contents on the UI thread, after
                // GetTaxFareReturn has refilled it with the return segments.
                HashMap<String, String> map = new HashMap<String, String>(contents.get(0));

                if (map.get("AdultTax") != null) {
                    try {
                        String s = new JSONObject(map.get("AdultTax")).getString("FareBreakUpDetails");
                        JSONObject farebreakupdetails = new JSONObject(s);
                        totalServiceChareges_return = totalServiceChareges_return + Double.parseDouble(farebreakupdetails.getString("ServiceCharge")) * countadult;
                        TotalGrossAmount_return = TotalGrossAmount_return + Double.parseDouble(farebreakupdetails.getString("GrossAmount")) * countadult;
                        TotalTaxAmount_return = TotalTaxAmount_return + Double.parseDouble(farebreakupdetails.getString("TotalTaxAmount")) * countadult;
                        TransactionFee_return = TransactionFee_return + Double.parseDouble(farebreakupdetails.getString("TransactionFee")) * countadult;
                        totalCommission_return = totalCommission_return + Double.parseDouble(farebreakupdetails.getString("Commission")) * countadult;
                        totalbaseamount_return = totalbaseamount_return + Double.parseDouble(farebreakupdetails.getString("BasicAmount")) * countadult;
                        totalbaseamount_adult_return = totalbaseamount_adult_return + Double.parseDouble(farebreakupdetails.getString("BasicAmount")) * countadult;

                    } catch (Exception ex) {
                        System.out.println("Exception..." + ex.toString());
                    }
                }
                if (map.get("ChildTax") != null) {
                    try {
                        String s = new JSONObject(map.get("ChildTax")).getString("FareBreakUpDetails");
                        JSONObject farebreakupdetails = new JSONObject(s);

                        totalServiceChareges_return = totalServiceChareges_return + Double.parseDouble(farebreakupdetails.getString("ServiceCharge")) * countchild;
                        TotalGrossAmount_return = TotalGrossAmount_return + Double.parseDouble(farebreakupdetails.getString("GrossAmount")) * countchild;
                        TotalTaxAmount_return = TotalTaxAmount_return + Double.parseDouble(farebreakupdetails.getString("TotalTaxAmount")) * countchild;
                        TransactionFee_return = TransactionFee_return + Double.parseDouble(farebreakupdetails.getString("TransactionFee")) * countchild;
                        totalCommission_return = totalCommission_return + Double.parseDouble(farebreakupdetails.getString("Commission")) * countchild;
                        totalbaseamount_return = totalbaseamount_return + Double.parseDouble(farebreakupdetails.getString("BasicAmount")) * countchild;
                        totalbaseamount_child_return = totalbaseamount_child_return + Double.parseDouble(farebreakupdetails.getString("BasicAmount")) * countchild;

                    } catch (Exception ex) {

                        System.out.println("Exception..." + ex.toString());
                    }
                }
                if (map.get("InfantTax") != null) {
                    try {
                        String s = new JSONObject(map.get("InfantTax")).getString("FareBreakUpDetails");
                        JSONObject farebreakupdetails = new JSONObject(s);
                        totalServiceChareges_return = totalServiceChareges_return + Double.parseDouble(farebreakupdetails.getString("ServiceCharge")) * countinfant;
                        TotalGrossAmount_return = TotalGrossAmount_return + Double.parseDouble(farebreakupdetails.getString("GrossAmount")) * countinfant;
                        TotalTaxAmount_return = TotalTaxAmount_return + Double.parseDouble(farebreakupdetails.getString("TotalTaxAmount")) * countinfant;
                        TransactionFee_return = TransactionFee_return + Double.parseDouble(farebreakupdetails.getString("TransactionFee")) * countinfant;
                        totalCommission_return = totalCommission_return + Double.parseDouble(farebreakupdetails.getString("Commission")) * countinfant;
                        totalbaseamount_return = totalbaseamount_return + Double.parseDouble(farebreakupdetails.getString("BasicAmount")) * countinfant;
                        totalbaseamount_infant_return = totalbaseamount_infant_return + Double.parseDouble(farebreakupdetails.getString("BasicAmount")) * countinfant;

                    } catch (Exception ex) {

                        System.out.println("Exception..." + ex.toString());

                    }
                }

                // For example, a departure gross of 2800 and a return gross of 2600 make
                // TotalAmtPay 5400, with total_amt_departure 2800 and total_amt_return 2600 sent
                // to the passenger screen.
                TotalAmtPay_return = TotalAmtPay_return + TotalGrossAmount_return;

                TotalAmtPay=TotalAmtPay+TotalAmtPay_return;
                total_amt_return=total_amt_return+(int)TotalGrossAmount_return;

                // In return mode the party is counted only here, so 2 adults and 1 child show as 3
                // Travellers rather than 6.
                num_travellers=num_travellers+countadult+countchild+countinfant;
                amount_to_pay.setText(getString(R.string.rs) +" "+ TotalAmtPay+"\nFor "+num_travellers+" Travellers");
            }
        });
    }
}
