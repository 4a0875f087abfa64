/*
 * Lists the buses found for a route and travel date and lets the user narrow, sort and pick one.
 * onCreate reads the route and date from the starting intent and calls getListData, which sends a
 * "buslist" request on a worker thread, turns each bus in the reply into a string map in contents,
 * keeps the parsed array in json and hands off to setList on the UI thread. The filter menu opens
 * Bus_Filter with the operator names and bus types seen, and onActivityResult rebuilds contents
 * from json with the returned choices, sorts by fare when asked and calls setList again. Tapping a
 * row passes that bus's details to Bus_Seat_Layout.
 */
package com.calvelix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class New_Available_Busses extends AppCompatActivity {
    Context ctx = this;
    /**
     * One map per bus, keyed by short names such as "operator", "dtime" and "L_H". The adapter,
     * the row click handler and the filter all read or rewrite this same list, so a row's position
     * in the list view is its index here.
     */
    ArrayList<HashMap<String, String>> contents = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> new_list = new ArrayList<HashMap<String, String>>();
    /**
     * Bus array parsed from the last successful search; onActivityResult filters this copy, so
     * filtering needs no new request.
     */
    JSONArray json;
    ListView lv;
    String station_from, station_to, doj;
    SharedPreferences settings;
    RelativeLayout norecordlayout;
    private Dialog dialog;
    /**
     * Request code given to startActivityForResult for Bus_Filter and checked again in
     * onActivityResult to pick out that result.
     */
    int filterRequestCode=1;

    /**
     * Gets one entry per bus in reply order, so a name repeats when an operator runs several
     * buses; sent to Bus_Filter as its choice list.
     */
    ArrayList<String> travel_op = new ArrayList<String>();
    ArrayList<String> bustype = new ArrayList<String>();
    ArrayList<String> travel_boarding = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avilable_buses_new);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Progress dialog with a custom spinner layout; getListData shows it, and the worker
        // thread and setList close it.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        norecordlayout = (RelativeLayout) findViewById(R.id.norecord);

        station_from = getIntent().getStringExtra("stationfrom");
        station_to = getIntent().getStringExtra("stationto");
        doj = getIntent().getStringExtra("doj");

        // The extras "stationfrom", "stationto" and "doj" come from the screen that starts this
        // one; a missing extra shows as the text null in the title.
        getSupportActionBar().setTitle(station_from + " to " + station_to);

        lv = (ListView) findViewById(R.id.listfund);
        // position indexes contents directly, which matches the rows because the adapter draws
        // from the same list, also after filtering. The keys copied here must exist in every map;
        // both the search and the filter fill all of them.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(New_Available_Busses.this, Bus_Seat_Layout.class);
                HashMap<String, String> map = new HashMap<String, String>(contents.get(position));
                i.putExtra("station_from", station_from);
                i.putExtra("station_to", station_to);
                i.putExtra("doj", doj);
                i.putExtra("businventype", map.get("inventoryType"));
                i.putExtra("busshedulid", map.get("routeScheduleId"));
                i.putExtra("boardingpoint", map.get("BordingPoints"));
                i.putExtra("opname", map.get("operator"));
                i.putExtra("departuretime", map.get("dtime"));
                startActivity(i);
            }
        });

        // The list is fetched once per creation; no other path in this class starts a new search.
        getListData();
    }


    private void getListData() {
        dialog.show();
        // Device and member values stored under the login preferences; an absent value is sent as
        // an empty string.
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();

        // key and data are parallel lists: entry i of key names entry i of data, so a new field
        // must be appended to both at the same place in the order.
        ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();

        String urll = getString(R.string.domain_name);
        data.add(urll);
        data.add("buslist");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(station_from);
        data.add(station_to);
        data.add(doj);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("bussrc");
        key.add("busdst");
        key.add("busdoj");

        System.out.println("key" + key + "data" + data);

        // The result is awaited with get(), which blocks, so the request runs on its own thread;
        // UI work from here goes through showToast and setList, which post to the UI thread.
        new Thread() {
            public void run() {
                GetResponce request = new GetResponce(ctx, key, data);
                try {
                    String res = request.execute().get();
                    // The raw reply normally lacks the word Toast, so showToast only logs it.
                    showToast(res);

                    JSONObject myjson1 = new JSONObject(res);
                    // The reply is read as an object whose "buslist" array starts with a status
                    // object, for example
                    // {"buslist":[{"ResponseCode":"1","ResponseStatus":"[...]"}]}.
                    JSONArray jsonarray = myjson1.getJSONArray("buslist");
                    JSONObject jObj = jsonarray.getJSONObject(0);

                    // A code of "0" shows its status text as a toast and skips setList, so the
                    // list and the no-record view keep their earlier state; any other code is read
                    // as success.
                    if (jObj.getString("ResponseCode").compareTo("0") == 0) {
                        dialog.cancel();
                        showToast("Toast " + jObj.getString("ResponseStatus"));
                    } else {
                        dialog.cancel();
                        String s = jsonarray.getJSONObject(0).getString("ResponseStatus");
                        // On success ResponseStatus holds the bus array itself as a string, so it
                        // is parsed a second time and kept in json for later filtering.
                        json = new JSONArray(s);

                        for (int i = 0; i < json.length(); i++) {
                            JSONObject jObj1 = json.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<String, String>();
                            // Each getString throws JSONException if the bus lacks that field,
                            // which abandons the loop and shows the server error toast; buses
                            // already added stay in contents but setList is not reached.
                            map.put("serviceid", jObj1.getString("serviceId"));
                            map.put("amount", jObj1.getString("fare"));
                            map.put("bustype", jObj1.getString("busType"));
                            map.put("dtime", jObj1.getString("departureTime"));
                            map.put("operator", jObj1.getString("operatorName"));
                            map.put("inventoryType", jObj1.getString("inventoryType"));
                            map.put("routeScheduleId", jObj1.getString("routeScheduleId"));
                            map.put("availableSeats", jObj1.getString("availableSeats"));
                            map.put("arrivalTime", jObj1.getString("arrivalTime"));
                            map.put("idProofRequired", jObj1.getString("idProofRequired"));
                            map.put("partialCancellationAllowed", jObj1.getString("partialCancellationAllowed"));
                            map.put("operatorId", jObj1.getString("operatorId"));
                            map.put("commPCT", jObj1.getString("commPCT"));
                            map.put("mTicketAllowed", jObj1.getString("mTicketAllowed"));
                            // "L_H" is what each row shows as the fare and what the fare sort
                            // compares, so it must hold a number.
                            map.put("L_H", jObj1.getString("L_H"));
                            map.put("Lf", jObj1.getString("Lf"));
                            map.put("Hf", jObj1.getString("Hf"));
                            map.put("BordingPoints", jObj1.getString("BordingPoints"));
                            travel_op.add(jObj1.getString("operatorName"));
                            bustype.add(jObj1.getString("busType"));

                            String l = jObj1.getString("busType");
                            String[] parts = l.split("\\s+");

                            contents.add(map);

                            // getJSONArray throws JSONException unless "BordingPoints" is a JSON
                            // array, so such a bus ends the loop like a missing field; the map
                            // keeps the string form for Bus_Seat_Layout.
                            jObj1.getJSONArray("BordingPoints");

                        }
                        setList();
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    showToast("Toast Error In Getting Data From Server");
                    e.printStackTrace();
                }
                // Runs after success, a "0" code or any of the three caught exceptions.
                dialog.dismiss();
            }
        }.start();
    }

    /**
     * Text containing the word Toast is shown from its first space on, so "Toast No buses" shows "
     * No buses" with its leading space; anything else only goes to the debug log. Posting through
     * runOnUiThread lets the worker thread call this.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    int indexof = toast.indexOf(' ');
                    String msg = toast.substring(indexof);
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * A new adapter over contents is attached each time, so a rebuilt or re-sorted list shows at
     * once; the no-record layout appears only when contents is empty, and the spinner is closed if
     * still up.
     */
    public void setList() {
        runOnUiThread(new Runnable() {
            public void run() {
                ListViewAdapter listAdapter = new ListViewAdapter();
                lv.setAdapter(listAdapter);

                if (contents.size() == 0) {
                    norecordlayout.setVisibility(View.VISIBLE);
                } else {
                    norecordlayout.setVisibility(View.GONE);
                }
                if (dialog.isShowing()) dialog.dismiss();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.avail_bus_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;
        switch (item.getItemId()) {
            case R.id.filter:
                Intent intent = new Intent(this, Bus_Filter.class);
                // Both lists go over as they are, duplicates included; the choices come back in
                // onActivityResult under filterRequestCode.
                intent.putStringArrayListExtra("opname", travel_op);
                intent.putStringArrayListExtra("bustype", bustype);
                startActivityForResult(intent, filterRequestCode);
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Orders bus maps by the number under key, largest first, by swapping the arguments to
     * Double.compare; with "L_H" values "450" and "1200" the 1200 bus comes first. Values must
     * parse as doubles, or parseDouble throws NumberFormatException.
     */
    class MapComparatorDecending implements Comparator<HashMap<String, String>> {
        private final String key;

        public MapComparatorDecending(String key) {
            this.key = key;
        }

        public int compare(HashMap<String, String> first, HashMap<String, String> second) {
            // TODO: Null checking, both for maps and values
            String firstValue = first.get(key);
            String secondValue = second.get(key);
            return Double.compare(Double.parseDouble(secondValue), Double.parseDouble(firstValue));
        }
    }

    /**
     * Like MapComparatorDecending but smallest first, so for "450" and "1200" the 450 bus leads.
     * Collections.sort is stable, so equal values keep their filtered order.
     */
    class MapComparator implements Comparator<HashMap<String, String>> {
        private final String key;

        public MapComparator(String key) {
            this.key = key;
        }

        public int compare(HashMap<String, String> first, HashMap<String, String> second) {
            // TODO: Null checking, both for maps and values
            String firstValue = first.get(key);
            String secondValue = second.get(key);
            return Double.compare(Double.parseDouble(firstValue), Double.parseDouble(secondValue));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode==filterRequestCode){
            // json stays null until the bus list has loaded.
            if(data!=null && json!=null){
                // Bus_Filter returns its choices as string extras: fare picks the sort order,
                // travel is an operator name, and boardingpoint is compared with the bus type
                // below.
                String fare = data.getStringExtra("fare");
                String seater = data.getStringExtra("seater");
                String ac = data.getStringExtra("ac");
                String travel = data.getStringExtra("travel");
                String boardingpoint = data.getStringExtra("boardingpoint");

                System.out.println("onresult activity" + fare + seater + ac + travel + boardingpoint);

                try {
                    // contents is rebuilt from the whole json array each time, so filters do not
                    // stack: a second filter starts again from every bus of the search.
                    contents.clear();
                    for (int i = 0; i < json.length(); i++) {

                        JSONObject jObj1 = json.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();

                        // Operator names match ignoring case, so "abc travels" selects "ABC
                        // Travels".
                        if (jObj1.getString("operatorName").compareToIgnoreCase(travel) == 0) {

                            map.put("serviceid", jObj1.getString("serviceId"));
                            map.put("amount", jObj1.getString("fare"));
                            map.put("bustype", jObj1.getString("busType"));
                            map.put("dtime", jObj1.getString("departureTime"));
                            map.put("operator", jObj1.getString("operatorName"));
                            map.put("inventoryType", jObj1.getString("inventoryType"));
                            map.put("routeScheduleId", jObj1.getString("routeScheduleId"));
                            map.put("availableSeats", jObj1.getString("availableSeats"));
                            map.put("arrivalTime", jObj1.getString("arrivalTime"));
                            map.put("idProofRequired", jObj1.getString("idProofRequired"));
                            map.put("partialCancellationAllowed", jObj1.getString("partialCancellationAllowed"));
                            map.put("operatorId", jObj1.getString("operatorId"));
                            map.put("commPCT", jObj1.getString("commPCT"));
                            map.put("mTicketAllowed", jObj1.getString("mTicketAllowed"));
                            map.put("L_H", jObj1.getString("L_H"));
                            map.put("Lf", jObj1.getString("Lf"));
                            map.put("Hf", jObj1.getString("Hf"));
                            map.put("BordingPoints", jObj1.getString("BordingPoints"));

                            travel_op.add(jObj1.getString("operatorName"));

                            String l = jObj1.getString("busType");
                            String[] parts = l.split("\\s+");

                            contents.add(map);
                        }

                        // This test is independent of the first: a bus is kept when its operator
                        // or its bus type matches, and a bus matching both has its map filled
                        // again and added twice.
                        if (jObj1.getString("busType").compareToIgnoreCase(boardingpoint) == 0) {

                            map.put("serviceid", jObj1.getString("serviceId"));
                            map.put("amount", jObj1.getString("fare"));
                            map.put("bustype", jObj1.getString("busType"));
                            map.put("dtime", jObj1.getString("departureTime"));
                            map.put("operator", jObj1.getString("operatorName"));
                            map.put("inventoryType", jObj1.getString("inventoryType"));
                            map.put("routeScheduleId", jObj1.getString("routeScheduleId"));
                            map.put("availableSeats", jObj1.getString("availableSeats"));
                            map.put("arrivalTime", jObj1.getString("arrivalTime"));
                            map.put("idProofRequired", jObj1.getString("idProofRequired"));
                            map.put("partialCancellationAllowed", jObj1.getString("partialCancellationAllowed"));
                            map.put("operatorId", jObj1.getString("operatorId"));
                            map.put("commPCT", jObj1.getString("commPCT"));
                            map.put("mTicketAllowed", jObj1.getString("mTicketAllowed"));
                            map.put("L_H", jObj1.getString("L_H"));
                            map.put("Lf", jObj1.getString("Lf"));
                            map.put("Hf", jObj1.getString("Hf"));
                            map.put("BordingPoints", jObj1.getString("BordingPoints"));

                            travel_op.add(jObj1.getString("operatorName"));

                            String l = jObj1.getString("busType");
                            String[] parts = l.split("\\s+");

                            contents.add(map);
                        }

                    }

                    // A fare of "0" sorts ascending and "1" descending by "L_H"; any other value
                    // leaves the buses in reply order.
                    if (fare.compareTo("0") == 0) {
                        //ascending
                        Collections.sort(contents, new MapComparator("L_H"));
                    }

                    if (fare.compareTo("1") == 0) {
                        //descending
                        Collections.sort(contents, new MapComparatorDecending("L_H"));
                    }

                    // Reached only when the loop and sort finish; a JSONException leaves contents
                    // partly rebuilt and the list not refreshed.
                    setList();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Draws each bus map in contents as a card row; getCount reads the current size of contents.
     */
    class ListViewAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public ListViewAdapter() {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            // A new row view is inflated on every call; the recycled view passed in is not reused.
            view = inflater.inflate(R.layout.list_card_view, null);
            holder.operator_name = (TextView) view.findViewById(R.id.opertaor);
            holder.dtime = (TextView) view.findViewById(R.id.dtime);
            holder.type = (TextView) view.findViewById(R.id.type);
            holder.atime = (TextView) view.findViewById(R.id.atime);
            holder.avail_seat = (TextView) view.findViewById(R.id.a_seates);
            holder.amount = (TextView) view.findViewById(R.id.fare);
            view.setId(position);

            HashMap<String, String> map = new HashMap<String, String>(contents.get(position));
            holder.operator_name.setText(map.get("operator"));
            holder.dtime.setText(map.get("dtime"));
            holder.type.setText(map.get("bustype"));
            holder.atime.setText(map.get("arrivalTime"));
            holder.avail_seat.setText(map.get("availableSeats"));
            // The fare shown is the "L_H" value after the R.string.rs text and a space.
            holder.amount.setText(getString(R.string.rs) + " " + map.get("L_H"));

            return view;
        }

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
            // The id is the row position, the same index the click handler uses into contents.
            return position;
        }

        public class ViewHolder {
            TextView operator_name;
            TextView dtime;
            TextView type;
            TextView atime;
            TextView avail_seat;
            TextView amount;
            TextView rating;
        }
    }
}
