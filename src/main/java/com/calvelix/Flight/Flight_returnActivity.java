/*
 * Shows a round-trip flight search as two lists, departures and returns, and lets the user pick
 * one row from each before booking. onCreate reads the search criteria from the launching Intent
 * and wires the list-click, book-button and swipe handlers, then calls getListData. getListData
 * sends the request on a background thread and parses the JSON reply into the contents and
 * contents_return lists of string maps. setList then attaches two adapters on the UI thread that
 * draw rows from those same lists. Row clicks copy the chosen flight's fields into activity fields
 * and update the totals, and the book button forwards those fields to Flight_DetailsActivity only
 * when both amounts are non-zero.
 */
package com.calvelix.Flight;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvelix.GetResponce;
import com.calvelix.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Selection state lives in plain fields that the two click handlers, the book button and the
 * loader thread all share, so a field's value is whatever the last click or response wrote there.
 */
public class Flight_returnActivity extends AppCompatActivity {
    private Dialog dialog;
    private GestureDetector gesturedetector = null;
    /**
     * The activity itself serves as the Context for the dialog, toasts, GetResponce and Picasso,
     * so anonymous and inner classes can reach it by this name.
     */
    Context ctx=this;
    /**
     * Each map is one departure segment keyed by its JSON field name, with every value held as
     * text; list index equals row position in the departure ListView, which the click handler
     * relies on. It is filled from the loader thread.
     */
    ArrayList<HashMap<String, String>> contents = new ArrayList<HashMap<String, String>>();
    /**
     * Return segments, built the same way from the reply's return list and indexed by row position
     * in the return ListView.
     */
    ArrayList<HashMap<String, String>> contents_return = new ArrayList<HashMap<String, String>>();

    ListView departure_time,return_time;
    SharedPreferences settings;
    RelativeLayout norecordlayout;
    int resultCode = 1;
    ArrayList<String> travel_op = new ArrayList<>();
    ArrayList<String> bustype = new ArrayList<>();
    ArrayList<String> travel_boarding = new ArrayList<>();
    FrameLayout frameLayout;

    TextView departure_amt,return_amt,total_amt;
    Button book;

    /**
     * Departure-side selection fields stay null until a departure row is clicked. station_from and
     * station_to are expected as comma-separated text, because getListData reads element 1 of
     * their split.
     */
    String station_from,station_to,doj,classtype,adultcount,childcount,infantscount,bookingtype,numofstops,duration,dep_time,arrival_time,airlinecode,FlightId,ClassCode,Amount,name,Img,listConnectingFlight,return_doj;
    /**
     * usertrakid is read from the reply's UserTrackId; it stays null if the load fails or the
     * reply reports code "0".
     */
    String usertrakid,send_refund;
    String[] sourcestation,destination;
    String numofstops_return,duration_return,dep_time_return,arrival_time_return,airlinecode_return,FlightId_return,ClassCode_return,Amount_return,name_return,Img_return,listConnectingFlight_return;

    /**
     * dep_amt and ret_amt hold the chosen fares, and 0 means nothing chosen yet, which is what the
     * book button checks. dep and ret count clicks on each list.
     */
    int dep_amt=0,ret_amt=0,tot_amt=0,dep=0,ret=0;
    JSONArray jsonArray ,json,jsonArray1,jsonArray1_return;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_return_layout);
        // The dialog is shown while the availability request is in flight and closed by the loader
        // thread or by setList.
        dialog = new Dialog(ctx,R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);

        departure_time = (ListView) findViewById(R.id.departue_time);
        return_time = (ListView) findViewById(R.id.return_time);
        frameLayout = (FrameLayout) findViewById(R.id.framelayout);

        departure_amt=(TextView)findViewById(R.id.departure_amt);
        return_amt=(TextView)findViewById(R.id.return_amt);
        total_amt=(TextView)findViewById(R.id.total_amt);
        book=(Button)findViewById(R.id.book);

        // All extras arrive as strings; station_from and station_to must be non-null or the split
        // calls below throw.
        station_from= getIntent().getStringExtra("stationfrom");
        station_to= getIntent().getStringExtra("stationto");
        doj= getIntent().getStringExtra("doj");
        classtype= getIntent().getStringExtra("classtype");
        adultcount= getIntent().getStringExtra("adultcount");
        childcount= getIntent().getStringExtra("childcount");
        infantscount= getIntent().getStringExtra("infantscount");
        bookingtype= getIntent().getStringExtra("bookingtype");
        return_doj=getIntent().getStringExtra("return_doj");
        sourcestation=new String[2];
        destination=new String[2];
        // The split result replaces the two-element arrays, so their length depends on how many
        // commas the station text has. Text with no comma gives length 1, and getListData's read
        // of index 1 then throws.
        sourcestation=station_from.split(",");
        destination=station_to.split(",");

        // The frame's touch listener passes every event to the detector and returns true, so the
        // frame consumes each touch it receives.
        gesturedetector = new GestureDetector(new MyGestureListener());
        frameLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                gesturedetector.onTouchEvent(event);
                return true;
            }
        });
        // Before any selection this shows the resource text followed by 0.
        departure_amt.setText(getString(R.string.rs)+" "+dep_amt);
        departure_time.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes contents directly because the departure adapter draws row n
                // from contents.get(n).
                HashMap<String, String> map = new HashMap<>(contents.get(position));


                departure_amt.setText(getString(R.string.rs)+" "+map.get("Amount"));
                numofstops=map.get("NumberofStops");
                duration=map.get("Duration");
                dep_time = map.get("depTime");
                arrival_time = map.get("ArivalTime");
                airlinecode = map.get("AirlineCode");
                FlightId = map.get("FlightId");
                ClassCode=map.get("ClassCode");
                Amount=map.get("Amount");
                name=map.get("name");
                Img=map.get("Img");
                listConnectingFlight=map.get("listConnectingFlight");
                // Only the exact text "Refundable" is kept; any other fare type is sent on as
                // "Non-Refundable".
                send_refund=map.get("FareType").compareTo("Refundable")==0 ? map.get("FareType") : "Non-Refundable";

                if (dep > 0) {
                    dep_amt = 0;
                }

                // Amount must be an integer string; a value with decimals such as "4520.50" makes
                // parseInt throw. Picking a different departure replaces the earlier amount. For
                // example, departure 4520 and return 3980 give a total of 8500.
                dep_amt=Integer.parseInt(map.get("Amount"));
                tot_amt=dep_amt+ret_amt;
                total_amt.setText(getString(R.string.rs)+" "+tot_amt);
                // Counts departure clicks; this counter only feeds the check above.
                dep++;
            }
        });

        return_amt.setText(getString(R.string.rs)+" "+ret_amt);
        total_amt.setText(getString(R.string.rs)+" "+tot_amt);
        return_time.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same lookup as for departures, but against contents_return, which backs the
                // return adapter.
                HashMap<String, String> map = new HashMap<>(contents_return.get(position));

                return_amt.setText(getString(R.string.rs)+" "+map.get("Amount"));
                numofstops_return=map.get("NumberofStops");
                duration_return=map.get("Duration");
                dep_time_return = map.get("depTime");
                arrival_time_return = map.get("ArivalTime");
                airlinecode_return = map.get("AirlineCode");
                FlightId_return = map.get("FlightId");
                ClassCode_return=map.get("ClassCode");
                Amount_return=map.get("Amount");
                name_return=map.get("name");
                Img_return=map.get("Img");
                listConnectingFlight_return=map.get("listConnectingFlight");

                if (ret > 0) {
                    ret_amt = 0;
                }

                // As on the departure side, the newest return pick replaces the old amount. For
                // example, switching the return from 3980 to 4100 with departure 4520 changes the
                // total from 8500 to 8620.
                ret_amt=Integer.parseInt(map.get("Amount"));
                tot_amt=dep_amt+ret_amt;
                total_amt.setText(getString(R.string.rs)+" "+tot_amt);
                ret++;
            }
        });

        book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A zero amount stands for "not selected", so a row whose Amount parses to 0 is
                // also treated as unselected.
                if(dep_amt !=0)
                {
                    if (ret_amt != 0) {
                        // Departure values travel under plain keys and return values under the
                        // same names with a "_return" suffix. The "activity" extra carries
                        // "return" to mark where the launch came from.
                        Intent i = new Intent(Flight_returnActivity.this, Flight_DetailsActivity.class);
                        i.putExtra("station_from", station_from);
                        i.putExtra("station_to", station_to);
                        i.putExtra("doj", doj);
                        i.putExtra("NumberofStops", numofstops);
                        i.putExtra("Duration", duration);
                        i.putExtra("depTime", dep_time);
                        i.putExtra("ArivalTime", arrival_time);
                        i.putExtra("AirlineCode", airlinecode);
                        // send_refund is the fare type of the chosen departure flight.
                        i.putExtra("refund",send_refund);
                        // usertrakid is written by the loader thread and is null if the reply
                        // never reached the success branch.
                        i.putExtra("usertrackid", usertrakid);
                        i.putExtra("FlightId", FlightId);
                        i.putExtra("ClassCode", ClassCode);
                        i.putExtra("Amount", Amount);
                        i.putExtra("name", name);
                        i.putExtra("Img", Img);
                        i.putExtra("listConnectingFlight", listConnectingFlight);
                        i.putExtra("adultcount", adultcount);
                        i.putExtra("childcount", childcount);
                        i.putExtra("infantscount", infantscount);

                        i.putExtra("NumberofStops_return", numofstops_return);
                        i.putExtra("Duration_return", duration_return);
                        i.putExtra("depTime_return", dep_time_return);
                        i.putExtra("ArivalTime_return", arrival_time_return);
                        i.putExtra("AirlineCode_return", airlinecode_return);
                        i.putExtra("FlightId_return", FlightId_return);
                        i.putExtra("ClassCode_return", ClassCode_return);
                        i.putExtra("Amount_return", Amount_return);
                        i.putExtra("name_return", name_return);
                        i.putExtra("Img_return", Img_return);
                        i.putExtra("listConnectingFlight_return", listConnectingFlight_return);
                        i.putExtra("return_doj",return_doj);
                        i.putExtra("activity","return");
                        startActivity(i);
                    } else {
                        Toast.makeText(Flight_returnActivity.this, "please select return flight", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(Flight_returnActivity.this, "please select departure flight", Toast.LENGTH_SHORT).show();
                }



            }
        });
        // The load starts only after every handler is wired, so rows clicked once they appear
        // always find their listeners in place.
        getListData();

    }
    /**
     * Children get each event first, then every event also goes to the gesture detector. Flings
     * made over the ListViews therefore still reach MyGestureListener, and the detector's result
     * becomes the return value.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        return gesturedetector.onTouchEvent(ev);
    }
    /**
     * Shows the dialog, builds the request from stored login values and the search criteria, and
     * runs it on a new thread. It fills both lists and then calls setList; failures become toasts.
     */
    private void getListData() {
        dialog.show();
        // The device IP, device id and mcode come from the login preferences and default to ""
        // when absent.
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        FlightJsonWriterSample flightJsonWriterSample=new FlightJsonWriterSample();
        // Element 1 of each station split, trimmed, is sent, along with both travel dates and the
        // passenger counts.
        String body = ("" + flightJsonWriterSample.FlightJsonWriterSampleReturnAvailable(this, sourcestation[1].trim(), destination[1].trim(), doj,bookingtype,classtype,adultcount,childcount,infantscount,return_doj));

        // key and data are parallel lists: entry i of key names entry i of data, so the order of
        // adds must match between the two.
        final ArrayList<String> key = new ArrayList<>();
        final ArrayList<String> data = new ArrayList<>();

        String urll = getString(R.string.domain_name);
        data.add(urll);
        data.add("flightavilablelist");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(body);
        data.add(classtype);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("body");
        key.add("classtype");

        System.out.println("key" + key + "data" + data);
        // The work runs off the UI thread because get() blocks until the request finishes; UI
        // changes from here go through showToast and setList.
        new Thread() {
            public void run() {
                GetResponce request = new GetResponce(ctx, key, data);
                try {
                    String res = request.execute().get();
                    // The raw reply goes to showToast, which logs it unless it contains the text
                    // "Toast".
                    showToast(res);
                    JSONObject jObj = new JSONObject(res);
                    // The reply wraps its result in a "flightavilablelist" array, and only the
                    // first element is read.
                    JSONArray jsonarray = jObj.getJSONArray("flightavilablelist");
                    jObj = jsonarray.getJSONObject(0);

                    // A ResponseCode of "0" counts as failure: its status is toasted, both lists
                    // stay empty and setList is not called.
                    if (jObj.getString("ResponseCode").compareTo("0") == 0)
                    {
                        dialog.cancel();
                        showToast("Toast " + jObj.getString("ResponseStatus"));
                    }
                    else
                    {
                        dialog.cancel();
                        JSONObject jObj1 =jsonarray.getJSONObject(0);
                        // On success, ResponseStatus holds JSON as a string. It is parsed level by
                        // level, through AvailabilityOutput and then AvailableFlights, because
                        // each level is stored as a string again.
                        String s = jObj1.getString("ResponseStatus");
                        JSONObject jsonObject = new JSONObject(s);
                        usertrakid =jsonObject.getString("UserTrackId");
                        String AvailabilityOutput= jsonObject.getString("AvailabilityOutput");
                        JSONObject jsonObject1 = new JSONObject(AvailabilityOutput);
                        String AvailableFlights= jsonObject1.getString("AvailableFlights");
                        JSONObject jsonObject2 = new JSONObject(AvailableFlights);
                        // The outbound list fills contents and the list keyed "ListRetrunFlights",
                        // spelled as the reply spells it, fills contents_return.
                        jsonArray = jsonObject2.getJSONArray("ListOngoingFlights");
                        JSONArray listretunflight=jsonObject2.getJSONArray("ListRetrunFlights");

                        // Every segment in each flight's ListAvailSegments becomes its own row, so
                        // a flight with two segments gives two rows. A missing key makes getString
                        // throw JSONException, which skips the rest of the parsing and setList,
                        // but rows already added stay in contents.
                        for (int i = 0; i < jsonArray.length(); i++) {
                             jObj1 =jsonArray.getJSONObject(i);
                             jsonArray1 = jObj1.getJSONArray("ListAvailSegments");
                            System.out.println("listviewsegment array:----" + jsonArray1);
                            for (int j = 0; j < jsonArray1.length(); j++) {

                                    jObj1 =jsonArray1.getJSONObject(j);
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("FlightId", jObj1.getString("FlightId"));
                                    map.put("AirlineCode", jObj1.getString("AirlineCode"));
                                    map.put("FlightNumber", jObj1.getString("FlightNumber"));
                                    map.put("AirCraftType", jObj1.getString("AirCraftType"));
                                    map.put("Origin", jObj1.getString("Origin"));
                                    map.put("OriginAirportTerminal", jObj1.getString("OriginAirportTerminal"));
                                    map.put("Destination", jObj1.getString("Destination"));
                                    map.put("DestinationAirportTerminal", jObj1.getString("DestinationAirportTerminal"));
                                    map.put("DepartureDateTime", jObj1.getString("DepartureDateTime"));
                                    map.put("ArrivalDateTime", jObj1.getString("ArrivalDateTime"));
                                    map.put("Duration", jObj1.getString("Duration"));
                                    map.put("NumberofStops", jObj1.getString("NumberofStops"));
                                    map.put("Via", jObj1.getString("Via"));
                                    map.put("CurrencyCode", jObj1.getString("CurrencyCode"));
                                    map.put("Currency_Conversion_Rate", jObj1.getString("Currency_Conversion_Rate"));
                                    // Nested arrays are stored as their JSON text through string
                                    // concatenation, so a receiver has to parse them again.
                                    map.put("ListAvailPaxFareDetails", ""+jObj1.getJSONArray("ListAvailPaxFareDetails"));
                                    map.put("listConnectingFlight", ""+jObj1.getJSONArray("listConnectingFlight"));


                                    // Amount stays text here; the click handlers parse it as an
                                    // int.
                                    map.put("Amount", jObj1.getString("Amount"));

                                    map.put("ClassType", jObj1.getString("ClassType"));
                                    map.put("ClassCode", jObj1.getString("ClassCode"));
                                    map.put("FareType", jObj1.getString("FareType"));

                                    map.put("depTime", jObj1.getString("depTime"));
                                    map.put("ArivalTime", jObj1.getString("ArivalTime"));
                                    map.put("Img", jObj1.getString("Img"));
                                    map.put("name", jObj1.getString("name"));
                                    contents.add(map);
                                }
                        }
                        // Same segment flattening as above, writing into contents_return.
                        for(int i=0;i<listretunflight.length();i++)
                        {
                            jObj1 =listretunflight.getJSONObject(i);
                            jsonArray1_return = jObj1.getJSONArray("ListAvailSegments");
                            System.out.println("listviewsegment array return:----" + jsonArray1_return);
                            for(int j=0;j<jsonArray1_return.length();j++)
                            {
                                jObj1 =jsonArray1_return.getJSONObject(j);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("FlightId", jObj1.getString("FlightId"));
                                map.put("AirlineCode", jObj1.getString("AirlineCode"));
                                map.put("FlightNumber", jObj1.getString("FlightNumber"));
                                map.put("AirCraftType", jObj1.getString("AirCraftType"));
                                map.put("Origin", jObj1.getString("Origin"));
                                map.put("OriginAirportTerminal", jObj1.getString("OriginAirportTerminal"));
                                map.put("Destination", jObj1.getString("Destination"));
                                map.put("DestinationAirportTerminal", jObj1.getString("DestinationAirportTerminal"));
                                map.put("DepartureDateTime", jObj1.getString("DepartureDateTime"));
                                map.put("ArrivalDateTime", jObj1.getString("ArrivalDateTime"));
                                map.put("Duration", jObj1.getString("Duration"));
                                map.put("NumberofStops", jObj1.getString("NumberofStops"));
                                map.put("Via", jObj1.getString("Via"));
                                map.put("CurrencyCode", jObj1.getString("CurrencyCode"));
                                map.put("Currency_Conversion_Rate", jObj1.getString("Currency_Conversion_Rate"));
                                map.put("ListAvailPaxFareDetails", ""+jObj1.getJSONArray("ListAvailPaxFareDetails"));
                                map.put("listConnectingFlight", ""+jObj1.getJSONArray("listConnectingFlight"));


                                map.put("Amount", jObj1.getString("Amount"));

                                map.put("ClassType", jObj1.getString("ClassType"));
                                map.put("ClassCode", jObj1.getString("ClassCode"));
                                map.put("FareType", jObj1.getString("FareType"));

                                map.put("depTime", jObj1.getString("depTime"));
                                map.put("ArivalTime", jObj1.getString("ArivalTime"));
                                map.put("Img", jObj1.getString("Img"));
                                map.put("name", jObj1.getString("name"));
                                contents_return.add(map);
                            }
                        }
                        // Only prints the first departure's FlightId for debugging; it changes no
                        // state.
                        if (!contents.isEmpty()) {
                            HashMap<String, String> map = new HashMap<>(contents.get(0));
                            System.out.println("flight response" + map.get("FlightId"));
                        }
                        // setList posts adapter creation to the UI thread, so the ListViews are
                        // never touched from this thread.
                        setList();
                    }
                } catch (InterruptedException e) {
                    showToast("Toast " +"InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast " + "ExecutionException");
                } catch (JSONException e) {
                    showToast("Toast Fetching Error");
                    e.printStackTrace();
                }
                // Runs after every path, success, "0" code or exception, so the spinner never
                // stays up.
                dialog.dismiss();
            }
        }.start();
    }
    /**
     * Posts to the UI thread. Text containing "Toast" is shown from its first space onward, so
     * "Toast Fetching Error" displays " Fetching Error" with its leading space. Any other text is
     * logged under the tag "result".
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {

                if (toast.contains("Toast")) {
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx,msg,Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }
    /**
     * A new adapter is made for each list on every call; both read the shared lists directly, so
     * their rows reflect whatever the loader thread has added.
     */
    public void setList() {
        runOnUiThread(new Runnable() {
            public void run() {

                departure_time.setAdapter(new ListViewAdapter());
                return_time.setAdapter(new ListViewAdapter_Return());

                if (contents.size() == 0) {

                }
                // The loader thread may have dismissed the dialog already, hence the check.
                if(dialog.isShowing())
                {
                    dialog.dismiss();
                }
            }
        });
    }
    /**
     * Draws departure rows straight from contents; getCount follows that list, and getItemId
     * returns the position that the click handler uses as an index.
     */
    class ListViewAdapter extends BaseAdapter {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return contents.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View myView;
            ViewHolder holder = new ViewHolder();
            // A fresh row is inflated on every call and the recycled view is ignored, so the
            // holder lives only for this call.
            myView = inflater.inflate(R.layout.available_flight_listitem, null);
            holder.airline_name = (TextView) myView.findViewById(R.id.airline_name);
            holder.departure_time = (TextView) myView.findViewById(R.id.departure_time);
            holder.arrival_time = (TextView) myView.findViewById(R.id.arrival_time);
            holder.total_time = (TextView) myView.findViewById(R.id.total_time);
            holder.stops = (TextView) myView.findViewById(R.id.stops);
            holder.fare = (TextView) myView.findViewById(R.id.fare);
            holder.refund = (TextView) myView.findViewById(R.id.refund);
            holder.air_logo=(ImageView)myView.findViewById(R.id.air_logo);
            // The row's view id is set to its list position.
            myView.setId(position);

            HashMap<String, String> map = new HashMap<>(contents.get(position));
            map.get("DepartureDateTime").split("\\s+");
            map.get("ArrivalDateTime").split("\\s+");

            // Values are shown as received: times, duration and stops come from the reply as text,
            // and only the fare gets the currency resource prepended.
            holder.airline_name.setText(map.get("name"));
            holder.departure_time.setText(map.get("depTime"));
            holder.arrival_time.setText(map.get("ArivalTime"));
            holder.total_time.setText(map.get("Duration"));
            holder.stops.setText(map.get("NumberofStops"));
            holder.fare.setText(getString(R.string.rs)+" "+map.get("Amount"));

            // Only the exact text "Refundable" is shown as is; any other FareType is shown as
            // "Non-Refundable".
            if(map.get("FareType").compareTo("Refundable")==0)
            {
                holder.refund.setText(map.get("FareType"));
            }else{

                holder.refund.setText("Non-Refundable");
            }
            // Picasso loads the Img address into the logo view asynchronously, so the logo may
            // appear after the row is already visible.
            Picasso.with(ctx)

                    .load(map.get("Img"))
                    .into(holder.air_logo);


            return  myView;
        }


        /**
         * Groups the row's views for this call only; it is never attached to the view as a tag.
         */
        public class ViewHolder {

            ImageView air_logo;
            TextView airline_name,departure_time,arrival_time,total_time,stops,fare,refund;
        }
    }

    /**
     * Same row layout and logic as the departure adapter, but backed by contents_return.
     */
    class ListViewAdapter_Return extends BaseAdapter {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return contents_return.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View myView;
            ViewHolder holder = new ViewHolder();
            // Inflated anew each call, as in the departure adapter.
            myView = inflater.inflate(R.layout.available_flight_listitem, null);
            holder.airline_name = (TextView) myView.findViewById(R.id.airline_name);
            holder.departure_time = (TextView) myView.findViewById(R.id.departure_time);
            holder.arrival_time = (TextView) myView.findViewById(R.id.arrival_time);
            holder.total_time = (TextView) myView.findViewById(R.id.total_time);
            holder.stops = (TextView) myView.findViewById(R.id.stops);
            holder.fare = (TextView) myView.findViewById(R.id.fare);
            holder.refund = (TextView) myView.findViewById(R.id.refund);
            holder.air_logo=(ImageView)myView.findViewById(R.id.air_logo);
            myView.setId(position);

            HashMap<String, String> map = new HashMap<>(contents_return.get(position));
            map.get("DepartureDateTime").split("\\s+");
            map.get("ArrivalDateTime").split("\\s+");

            holder.airline_name.setText(map.get("name"));
            holder.departure_time.setText(map.get("depTime"));
            holder.arrival_time.setText(map.get("ArivalTime"));
            holder.total_time.setText(map.get("Duration"));
            holder.stops.setText(map.get("NumberofStops"));
            holder.fare.setText(getString(R.string.rs)+" "+map.get("Amount"));

            // The rule is the same as for departure rows.
            if(map.get("FareType").compareTo("Refundable")==0)
            {
                holder.refund.setText(map.get("FareType"));
            }else{

                holder.refund.setText("Non-Refundable");
            }
            // The return logo loads the same way as the departure logo.
            Picasso.with(ctx)

                    .load(map.get("Img"))
                    .into(holder.air_logo);


            return  myView;
        }


        public class ViewHolder {

            ImageView air_logo;
            TextView airline_name,departure_time,arrival_time,total_time,stops,fare,refund;
        }
    }

    /**
     * Thresholds are in pixels for distances and pixels per second for velocities.
     */
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        private static final int SWIPE_MIN_DISTANCE = 20;
        private static final int SWIPE_MAX_OFF_PATH = 100;
        private static final int SWIPE_THRESHOLD_VELOCITY = 100;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // xDistance is positive for a rightward fling, and yDistance is positive for an upward
            // one because the end point is subtracted from the start.
            final float xDistance = e2.getX() - e1.getX();
            final float yDistance = e1.getY() - e2.getY();

            // horizontal swipe: right widens the departure list, left narrows it
            if (Math.abs(yDistance) < SWIPE_MAX_OFF_PATH && Math.abs(velocityX) >= SWIPE_THRESHOLD_VELOCITY && Math.abs(xDistance) >= SWIPE_MIN_DISTANCE)
            {
                // For example, a fling from x=100 to x=300 with 40 px of vertical drift at 500
                // px/s passes all three tests with xDistance 200, so the departure list gets 550
                // px of width. A leftward fling sets it to 100 px. The return list is given
                // fill-parent in both cases.
                if (xDistance > 0) {
                    LinearLayout.LayoutParams imageViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                    LinearLayout.LayoutParams imageViewParamdfs = new LinearLayout.LayoutParams(550, LinearLayout.LayoutParams.FILL_PARENT);
                    return_time.setLayoutParams(imageViewParam);
                    departure_time.setLayoutParams(imageViewParamdfs);
                }
                else
                {
                    LinearLayout.LayoutParams imageViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                    LinearLayout.LayoutParams imageViewParamdfs = new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.FILL_PARENT);
                    return_time.setLayoutParams(imageViewParam);
                    departure_time.setLayoutParams(imageViewParamdfs);
                }
                return true;
            }
            // a vertical swipe is consumed too
            if (Math.abs(xDistance) < SWIPE_MAX_OFF_PATH && Math.abs(velocityY) >= SWIPE_THRESHOLD_VELOCITY && Math.abs(yDistance) >= SWIPE_MIN_DISTANCE) {
                // Returning true marks a vertical fling as handled even though it changes nothing.
                return true;
            }
            // Flings that are too short, too slow or too diagonal fall through unhandled.
            return false;
        }

    }
}
