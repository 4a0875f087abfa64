/*
 * Lets the user pick a departure station, an arrival station and a travel date, then opens
 * New_Available_Busses with those choices. On creation it shows a non-cancelable progress dialog
 * and fills both spinners in one of two ways: from a station list cached in preferences
 * (CityNameUpdate), or from a background request (GetData) that hands results back to the UI
 * thread through SetAdapter and showToast. The jod label is the one store of the chosen date: it
 * starts at today, the Caldroid calendar rewrites it, and the Go button parses it back. The form
 * and the calendar panel are shown one at a time.
 */
package com.calvelix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBusMain extends AppCompatActivity {

    CardView cardView;
    Spinner from, to;
    /**
     * These hold the text of the selected spinner items, which are station names from stationname
     * rather than station ids. Choosing position 0 stores the Select City placeholder. Both stay
     * null until a selection event fires.
     */
    String station_from, station_to;
    LinearLayout main, calender;

    TextView jod, text_today, text_tomorow;
    Calendar cal;
    CalendarView calendarView;
    WifiManager wm;
    String devip;
    String deviceid;
    /**
     * Activity reference used by the worker thread and the anonymous listeners, where a bare this
     * would mean the inner object.
     */
    Context ctx = this;
    /**
     * Parallel lists that GetData fills: the placeholder sits at index 0, then the stations follow
     * in response order. CityNameUpdate rebuilds only stationname.
     */
    ArrayList<String> stationid, stationname;

    Button go;
    /**
     * doj keeps the last travel date converted to yyyy-MM-dd. It stays null until the Go button
     * first parses jod successfully.
     */
    String urll, doj;
    JSONObject jsonObject;
    /**
     * One adapter, built over stationname in SetAdapter, is shared by both spinners. It is null
     * until stations load.
     */
    public ArrayAdapter arrayAdapter;
    private Dialog dialog;

    public static final String PREFS_NAME = "LoginPrefs";
    SharedPreferences settings;
    ImageView swap;

    private CaldroidFragment caldroidFragment;
    private CaldroidFragment dialogCaldroidFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_bus);

        jod = (TextView) findViewById(R.id.jod);
        text_today = (TextView) findViewById(R.id.text_today);
        text_tomorow = (TextView) findViewById(R.id.text_tomorow);
        cardView = (CardView) findViewById(R.id.cardview);
        main = (LinearLayout) findViewById(R.id.main_layout);
        from = (Spinner) findViewById(R.id.spinner);
        to = (Spinner) findViewById(R.id.cityto);
        dialog = new Dialog(this, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        calender = (LinearLayout) findViewById(R.id.calender_visbl);
        swap = (ImageView) findViewById(R.id.swap);

        // Back does not dismiss it. It closes through the cancel and dismiss calls in GetData and
        // CityNameUpdate.
        dialog.setCancelable(false);

        dialog.show();
        // Dates............................................................

        // English month names, as the Go handler parses the label back in English.
        final SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        // cal is moved to tomorrow and left there, so the Caldroid arguments below open on
        // tomorrow's month and year.
        cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 1);
        Date datetomorow = cal.getTime();
        text_tomorow.setText(formatter.format(datetomorow));
        text_today.setText(formatter.format(new Date()));
        // jod starts at today. The Go button parses this text later, so anything written to it
        // must keep the dd MMM yyyy form.
        jod.setText(formatter.format(new Date()));

        // Swap Cities.........................................


        swap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing to swap while the stations have not loaded.
                if (from.getAdapter() == null) {
                    return;
                }
                // Positions are read before setAdapter because setting an adapter on a Spinner
                // resets its selection. They are then applied crossed over: from at 2 and to at 5
                // become from at 5 and to at 2.
                int positionSpinner1 = from.getSelectedItemPosition();
                int positionSpinner2 = to.getSelectedItemPosition();

                if (from.getAdapter().equals(arrayAdapter)) {
                    from.setAdapter(arrayAdapter);
                    to.setAdapter(arrayAdapter);
                } else {
                    from.setAdapter(arrayAdapter);
                    to.setAdapter(arrayAdapter);
                }

                from.setSelection(positionSpinner2);
                to.setSelection(positionSpinner1);

            }
        });
        // Start on the form. The calendar panel appears only after cardView is tapped.
        calender.setVisibility(View.GONE);
        main.setVisibility(View.VISIBLE);

        // Setup caldroid fragment
        caldroidFragment = new CaldroidFragment();


        // If activity is recreated && not first run, then recreate from bundle
        if (savedInstanceState != null) {
            // On a recreated activity the saved Caldroid state is used, and the month arguments
            // below are skipped.
            caldroidFragment.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE");
        } else {
            Bundle args = new Bundle();
            // Calendar months count from 0, while Caldroid's MONTH argument counts from 1, so a
            // cal in January gives 1.
            args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
            args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
            args.putBoolean(CaldroidFragment.ENABLE_SWIPE, true);
            args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true);
            caldroidFragment.setArguments(args);
        }

        // Date colours are set on the fragment before it is committed.
        setCustomResourceForDates();

        FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
        // replace puts the fragment into the R.id.calander container and drops any fragment
        // already there.
        t.replace(R.id.calander, caldroidFragment);
        t.commit();

        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                // Picking a date rewrites jod with the same formatter and switches back to the
                // form.
                jod.setText(formatter.format(date));
                main.setVisibility(View.VISIBLE);
                calender.setVisibility(View.GONE);
            }

            @Override
            public void onChangeMonth(int month, int year) {

            }

            @Override
            public void onLongClickDate(Date date, View view) {

            }

            @Override
            public void onCaldroidViewCreated() {
                if (caldroidFragment.getLeftArrowButton() != null) {

                }
            }

        };

        caldroidFragment.setCaldroidListener(listener);


        from.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The stored value is the item's text, so choosing the first row stores the
                // placeholder text, not an id.
                station_from = from.getSelectedItem().toString();
                System.out.println("Station Id.." + from.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        to.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position,
                                       long id) {
                station_to = to.getSelectedItem().toString();
                System.out.println("Station Id.." + to.getSelectedItem().toString());


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        urll = getString(R.string.domain_name);

        cardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                main.setVisibility(View.GONE);
                calender.setVisibility(View.VISIBLE);

            }
        });

        go = (Button) findViewById(R.id.go);
        go.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // jod is the only source of the date here, and it holds the formatter's dd MMM
                // yyyy text.
                String string = jod.getText().toString();

                //change the format to yyyy-MM-dd from Date string
                DateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                Date date_send;
                try {
                    date_send = format.parse(string);
                    // The parsed date is re-emitted with a numeric month, so day, month name and
                    // year become year-month-day with two-digit month and day.
                    SimpleDateFormat fmtOut = new SimpleDateFormat("yyyy-MM-dd");
                    doj = fmtOut.format(date_send);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The extras carry the two station names and the yyyy-MM-dd date. Any value never
                // set is passed as null.
                Intent i = new Intent(ActivityBusMain.this, New_Available_Busses.class);
                i.putExtra("stationfrom", station_from);
                i.putExtra("stationto", station_to);
                i.putExtra("doj", doj);
                startActivity(i);
            }
        });

        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        // A cityactive value of 1 means a station list is cached, so the spinners are filled
        // locally. Any other value, including the default empty string, starts the network load.
        if (settings.getString("cityactive", "").toString().compareTo("1") == 0) {
            CityNameUpdate();
        } else {
            GetData();
        }

    }// END oncreate

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key in onCreate.
        caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
    }

    /**
     * Counts back presses since the last time the default back handling ran.
     */
    int backPressCount = 0;

    @Override
    public void onBackPressed() {
        main.setVisibility(View.VISIBLE);
        calender.setVisibility(View.GONE);
        // Each press first switches back to the form. The first press only arms the counter. The
        // second press runs the default back handling and resets the counter to 0.
        if (backPressCount > 0) {
            super.onBackPressed();
            backPressCount = 0;
        } else {
            backPressCount++;
        }

    }


    private void GetData() {
        // key and data are parallel lists: each key names the data value at the same index, and
        // index 0 carries the request URL.
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();
        stationid = new ArrayList<String>();
        stationname = new ArrayList<String>();

        // The placeholder at index 0 puts each station one position after its place in the
        // response.
        stationid.add("0");
        stationname.add("Select City");


        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();

        final String urll = getString(R.string.domain_name);
        data.add(urll);
        data.add("bussrc");
        data.add(mcode);
        data.add(devid);
        data.add(devip);

        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        System.out.print("key=" + key + "data=" + data);

        dialog.show();
        // HTTPServiceCall
        Thread t = new Thread() {

            // Runs on a worker thread, so waiting for the response stays off the UI thread.
            public void run() {

                GetResponce request = new GetResponce(ctx, key, data);
                try {
                    // get() waits here for the response text. The raw text then goes to showToast,
                    // which only logs it unless it contains Toast.
                    String res = request.execute().get();
                    showToast(res);

                    JSONObject json = new JSONObject(res);
                    JSONArray jsonarray = json.getJSONArray(
                            "bussrc");
                    JSONObject jObj = jsonarray.getJSONObject(0);

                    // A ResponseCode of 0 means failure: its ResponseStatus is shown as a toast,
                    // and the spinners get no adapter.
                    if (jObj.getString("ResponseCode").compareTo("0") == 0) {
                        showToast("Toast " + jObj.getString("ResponseStatus"));
                        dialog.cancel();
                    } else {
                        dialog.cancel();
                        // On success, ResponseStatus is itself the text of a JSON array of objects
                        // with stationId and stationName, so it is parsed a second time.
                        String s = jsonarray.getJSONObject(0).getString("ResponseStatus");

                        JSONArray json_n_send = new JSONArray(s);
                        for (int i = 0; i < json_n_send.length(); i++) {
                            jsonObject = json_n_send.getJSONObject(i);


                            // A missing key throws JSONException. That jumps to the error toast,
                            // SetAdapter is never called, and the entries added so far stay in the
                            // lists.
                            stationid.add(jsonObject.getString("stationId"));
                            stationname.add(jsonObject.getString("stationName"));


                        }

                        // The adapter is set before caching. The raw station array text and a
                        // cityactive flag of 1 are then saved in the PREFS_NAME preferences;
                        // commit writes synchronously on this worker thread.
                        SetAdapter();
                        SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("cityname", s);
                        editor.putString("cityactive", "1");
                        editor.commit();

                    }

                } catch (InterruptedException e) {
                    dialog.dismiss();
                    showToast("Toast InterruptedException");

                } catch (ExecutionException e) {
                    dialog.dismiss();
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    dialog.cancel();
                    showToast("Toast wrong request format");
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

    /**
     * Posts to the UI thread so worker threads can call it. Text containing Toast is shown from
     * its first space on, so "Toast wrong request format" shows " wrong request format" with the
     * leading space. Any other text is only logged under the tag result.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {

            public void run() {
                if (toast.contains("Toast")) {
                    String msg = toast.substring(toast.indexOf(" "));
                    Toast.makeText(ActivityBusMain.this, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);

                }
            }
        });

    }

    private void SetAdapter() {
        runOnUiThread(new Runnable() {

            public void run() {
                // Both spinners share this adapter over the live stationname list. It runs on the
                // UI thread because GetData calls it from its worker.
                arrayAdapter = new ArrayAdapter(ctx, android.R.layout.simple_list_item_1, stationname);
                from.setAdapter(arrayAdapter);
                to.setAdapter(arrayAdapter);
            }
        });

    }

    /*
         * Setting custom color for specific dates
         */
    private void setCustomResourceForDates() {
        // This local cal shadows the field, so the field stays at tomorrow.
        Calendar cal = Calendar.getInstance();

        // Seven days ago
        cal.add(Calendar.DATE, -7);
        Date blueDate = cal.getTime();

        // Seven days ahead
        cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 7);
        Date greenDate = cal.getTime();

        // The blue and green marks go on the days seven days before and seven days after today,
        // both with white text.
        if (caldroidFragment != null) {
            ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.blue));
            ColorDrawable green = new ColorDrawable(Color.GREEN);
            caldroidFragment.setBackgroundDrawableForDate(blue, blueDate);
            caldroidFragment.setBackgroundDrawableForDate(green, greenDate);
            // setTextColorForDate takes a colour resource id, while the backgrounds take
            // drawables.
            caldroidFragment.setTextColorForDate(R.color.white, blueDate);
            caldroidFragment.setTextColorForDate(R.color.white, greenDate);
        }
    }


    private void CityNameUpdate() {

        try {
            // Only stationname is rebuilt from the cached array text. Any exception, including a
            // missing cache entry, is printed and skips both the dialog cancel and SetAdapter.
            String s = settings.getString("cityname", null);
            JSONArray json_n_send = new JSONArray(s);

            stationname = new ArrayList<String>();
            stationname.add("Select City");
            for (int i = 0; i < json_n_send.length(); i++) {
                jsonObject = json_n_send.getJSONObject(i);
                stationname.add(jsonObject.getString("stationName").toString());



            }
            dialog.cancel();
            SetAdapter();
        } catch (Exception e) {
            System.out.println("city update exception.." + e.toString());

        }


    }

} // end class
