/*
 * Lists one-way flight results. onCreate reads the search from the Intent. getListData builds a
 * request body with FlightJsonWriterSample and sends "flightavilablelist" on a worker thread, then
 * unpacks the response into one flat row map per segment in contents before setList attaches the
 * adapter on the UI thread. The response's inner objects arrive as JSON text inside strings, so
 * each level is parsed again. The track id from the response is kept in usertrakid and passed,
 * with the tapped row and the search values, to Flight_DetailsActivity.
 */
package com.calvelix.Flight;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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
 * One-way results: one row per available flight; tapping a row opens its details.
 */
public class AvailableFlight extends AppCompatActivity {
    private Dialog dialog;
    /**
     * This activity, used for the dialog, the request and Picasso.
     */
    Context ctx = this;
    /**
     * Filled on the worker thread in getListData; the adapter reads it only after setList runs.
     */
    ArrayList<HashMap<String, String>> contents = new ArrayList<HashMap<String, String>>();
    ListView flight_list;
    SharedPreferences settings;
    /**
     * Search values from the starting Intent, all strings, passed on unchanged to the request or
     * to the details screen.
     */
    String station_from, station_to, doj, classtype, adultcount, childcount, infantscount, bookingtype;
    /**
     * Set from the response's UserTrackId and sent with whichever row is tapped.
     */
    String usertrakid;
    /**
     * Each station string split on commas; getListData uses element 1, trimmed.
     */
    String[] sourcestation, destination;
    JSONArray jsonArray, jsonArray1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_available_layout);
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);

        flight_list = (ListView) findViewById(R.id.flight_list);

        station_from = getIntent().getStringExtra("stationfrom");
        station_to = getIntent().getStringExtra("stationto");
        doj = getIntent().getStringExtra("doj");
        classtype = getIntent().getStringExtra("classtype");
        adultcount = getIntent().getStringExtra("adultcount");
        childcount = getIntent().getStringExtra("childcount");
        infantscount = getIntent().getStringExtra("infantscount");
        bookingtype = getIntent().getStringExtra("bookingtype");
        // Each station extra needs at least one comma, since element 1 is read later: "A, B" gives
        // "B" after trimming.
        sourcestation = station_from.split(",");
        destination = station_to.split(",");

        flight_list.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A copy of the tapped row; its values and the search values go to the details
                // screen.
                HashMap<String, String> map = new HashMap<>(contents.get(position));
                Intent i = new Intent(AvailableFlight.this, Flight_DetailsActivity.class);
                i.putExtra("station_from", station_from);
                i.putExtra("station_to", station_to);
                i.putExtra("doj", doj);
                i.putExtra("NumberofStops", map.get("NumberofStops"));
                i.putExtra("Duration", map.get("Duration"));
                i.putExtra("depTime", map.get("depTime"));
                i.putExtra("ArivalTime", map.get("ArivalTime"));
                i.putExtra("AirlineCode", map.get("AirlineCode"));
                // Only the exact text "Refundable" passes through; any other FareType, such as
                // "Partial", becomes "Non-Refundable".
                i.putExtra("refund", map.get("FareType").compareTo("Refundable") == 0 ? map.get("FareType") : "Non-Refundable");
                i.putExtra("usertrackid", usertrakid);
                i.putExtra("FlightId", map.get("FlightId"));
                i.putExtra("ClassCode", map.get("ClassCode"));
                i.putExtra("Amount", map.get("Amount"));
                i.putExtra("name", map.get("name"));
                i.putExtra("Img", map.get("Img"));
                i.putExtra("listConnectingFlight", map.get("listConnectingFlight"));
                i.putExtra("adultcount", adultcount);
                i.putExtra("childcount", childcount);
                i.putExtra("infantscount", infantscount);
                i.putExtra("activity", "departure");
                startActivity(i);
            }
        });
        getListData();
    }

    private void getListData() {
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        FlightJsonWriterSample flightJsonWriterSample = new FlightJsonWriterSample();
        // The request body is built from trimmed element 1 of both station strings plus the date,
        // booking type, class and passenger counts.
        String body = ("" + flightJsonWriterSample.FlightJsonWriterSample(this, sourcestation[1].trim(), destination[1].trim(), doj, bookingtype, classtype, adultcount, childcount, infantscount));

        // key and data are matched by index: url, OPERATIONNAME "flightavilablelist", mcode,
        // deviceid, loginip, then body and classtype; login values are "" when missing from
        // preferences.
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
        new Thread() {
            public void run() {
                GetResponce request = new GetResponce(ctx, key, data);
                try {
                    // get() waits on the worker thread for the request's result.
                    String res = request.execute().get();
                    // The raw response is only logged unless it contains "Toast".
                    showToast(res);
                    JSONObject jObj = new JSONObject(res);
                    JSONArray jsonarray = jObj.getJSONArray("flightavilablelist");
                    jObj = jsonarray.getJSONObject(0);
                    // ResponseCode "0" is the failure case and shows ResponseStatus; any other
                    // code means ResponseStatus holds the results as JSON text.
                    if (jObj.getString("ResponseCode").compareTo("0") == 0) {
                        dialog.cancel();
                        showToast("Toast " + jObj.getString("ResponseStatus"));
                    } else {
                        dialog.cancel();
                        String s = jObj.getString("ResponseStatus");
                        JSONObject jsonObject = new JSONObject(s);
                        // Every row from this search shares this id on the details screen.
                        usertrakid = jsonObject.getString("UserTrackId");
                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("AvailabilityOutput"));
                        JSONObject jsonObject2 = new JSONObject(jsonObject1.getString("AvailableFlights"));
                        // Each ongoing flight holds a ListAvailSegments array, and every segment
                        // becomes its own row, so two flights with three segments each give six
                        // rows.
                        jsonArray = jsonObject2.getJSONArray("ListOngoingFlights");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jObj1 = jsonArray.getJSONObject(i);
                            jsonArray1 = jObj1.getJSONArray("ListAvailSegments");
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                jObj1 = jsonArray1.getJSONObject(j);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("FlightId", jObj1.getString("FlightId"));
                                map.put("AirlineCode", jObj1.getString("AirlineCode"));
                                map.put("FlightNumber", jObj1.getString("FlightNumber"));
                                map.put("Origin", jObj1.getString("Origin"));
                                map.put("Destination", jObj1.getString("Destination"));
                                map.put("Duration", jObj1.getString("Duration"));
                                map.put("NumberofStops", jObj1.getString("NumberofStops"));
                                // The connecting-flight array is stored as its JSON text, because
                                // row maps hold only strings.
                                map.put("listConnectingFlight", "" + jObj1.getJSONArray("listConnectingFlight"));
                                map.put("Amount", jObj1.getString("Amount"));
                                map.put("ClassCode", jObj1.getString("ClassCode"));
                                map.put("FareType", jObj1.getString("FareType"));
                                map.put("depTime", jObj1.getString("depTime"));
                                map.put("ArivalTime", jObj1.getString("ArivalTime"));
                                map.put("Img", jObj1.getString("Img"));
                                map.put("name", jObj1.getString("name"));
                                // Rows are appended to contents; getListData runs once, from
                                // onCreate.
                                contents.add(map);
                            }
                        }
                        // Called only on the success path; after a failure or an error no adapter
                        // is set.
                        setList();
                    }
                } catch (InterruptedException e) {
                    showToast("Toast " + "InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast " + "ExecutionException");
                } catch (JSONException e) {
                    // A malformed response shows nothing to the user and only prints the stack
                    // trace.
                    e.printStackTrace();
                }
                // Reached after success and after each caught error so the spinner comes down; the
                // branches above may already have cancelled it.
                dialog.dismiss();
            }
        }.start();
    }

    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Any message containing "Toast" is shown from its first space on, so "Toast Done"
                // shows " Done"; other messages go to the log. This runs on the UI thread because
                // the callers run on the worker.
                if (toast.contains("Toast")) {
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    public void setList() {
        runOnUiThread(new Runnable() {
            public void run() {
                // A new adapter over contents, set once the worker has filled it.
                flight_list.setAdapter(new ListViewAdapter());
            }
        });
    }

    /**
     * Draws one row per entry in contents.
     */
    class ListViewAdapter extends BaseAdapter {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            // One row per segment in contents.
            return contents.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; getItem gives no object, so the click handler reads
            // contents itself.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A new row is inflated on every call.
            View myView = inflater.inflate(R.layout.available_flight_listitem, null);
            TextView airline_name = (TextView) myView.findViewById(R.id.airline_name);
            TextView departure_time = (TextView) myView.findViewById(R.id.departure_time);
            TextView arrival_time = (TextView) myView.findViewById(R.id.arrival_time);
            TextView total_time = (TextView) myView.findViewById(R.id.total_time);
            TextView stops = (TextView) myView.findViewById(R.id.stops);
            TextView fare = (TextView) myView.findViewById(R.id.fare);
            TextView refund = (TextView) myView.findViewById(R.id.refund);
            ImageView air_logo = (ImageView) myView.findViewById(R.id.air_logo);

            HashMap<String, String> map = new HashMap<>(contents.get(position));
            airline_name.setText(map.get("name"));
            departure_time.setText(map.get("depTime"));
            arrival_time.setText(map.get("ArivalTime"));
            total_time.setText(map.get("Duration"));
            stops.setText(map.get("NumberofStops"));
            // The fare is shown after the R.string.rs text and a space; the refund label follows
            // the same rule as the click handler.
            fare.setText(getString(R.string.rs) + " " + map.get("Amount"));
            if (map.get("FareType").compareTo("Refundable") == 0) {
                refund.setText(map.get("FareType"));
            } else {
                refund.setText("Non-Refundable");
            }
            // Picasso loads the image at the row's Img URL into the logo.
            Picasso.with(ctx).load(map.get("Img")).into(air_logo);
            return myView;
        }
    }
}
