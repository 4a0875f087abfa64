/*
 * Shows the seats of one bus trip, lets the user pick free seats, and passes the picks on to the
 * boarding point screen. onCreate reads the trip from intent extras and wires the deck and proceed
 * buttons. getData then fetches the seat records on a worker thread, parses them into contents,
 * and SortData splits them by deck. LowerLayout and UpperLayout build one horizontal row per row
 * number on the UI thread, using the per-row counts from DuplicateRemove and a shared cursor k
 * over each deck list. Tapping a free seat toggles it through Btn_chk and Btn_unchek, which keep
 * the seat label, fare total, count and send_seat_data in step.
 */
package com.calvelix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.test.espresso.core.deps.guava.collect.HashMultiset;
import android.support.test.espresso.core.deps.guava.collect.ImmutableMultiset;
import android.support.test.espresso.core.deps.guava.collect.ImmutableSortedMultiset;
import android.support.test.espresso.core.deps.guava.collect.Lists;
import android.support.test.espresso.core.deps.guava.collect.Multiset;
import android.support.test.espresso.core.deps.guava.collect.Sets;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.rongi.rotate_layout.layout.RotateLayout;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bus_Seat_Layout extends Activity implements View.OnClickListener {
    SharedPreferences settings;
    private Dialog dialog;
    LinearLayout mainll,mainll_upper;
    int countX;
    /**
     * Every seat record parsed from the reply, in response order; each map holds the twelve string
     * fields copied in getData, and the proceed button reads the record at index 1.
     */
    ArrayList<HashMap<String, String>> contents = new ArrayList<>();
    Context ctx = this;
    /**
     * Records whose zindex is "1" form the upper deck; they are the same map objects held in
     * contents, kept in their relative response order.
     */
    ArrayList<HashMap<String, String>> busupperlayout = new ArrayList<>();
    /**
     * Records whose zindex is "0" form the lower deck, again sharing the map objects in contents.
     */
    ArrayList<HashMap<String, String>> buslowerlayout = new ArrayList<>();
    /**
     * Copies of the selected seats' records: Btn_chk adds one, Btn_unchek removes one by ID, and
     * proceed sends the list on as the seatdata extra.
     */
    ArrayList<HashMap<String, String>> send_seat_data = new ArrayList<>();
    List<String> num_col;
    /**
     * k is the read cursor into the deck list being drawn. LowerLayout and UpperLayout both reset
     * it to 0, and because both run on the UI thread one after the other, they never interleave.
     * select_bus records the deck last chosen: 0 for lower, 1 for upper.
     */
    int k = 0, select_bus;
    Button proceed, lower, upper;

    RotateLayout rotateLayout_lower, rotateLayout_upper;
    TextView seat, fare;
    /**
     * Maps each lower-deck row number to its seat count, ordered by ROW_ORDER; DuplicateRemove
     * rebuilds it.
     */
    ImmutableMultiset<String> entryList_lower;
    String businventtype,bussheduleid,doj;
    ImmutableMultiset<String> entryList_upper;
    /**
     * Both rise in Btn_chk and fall in Btn_unchek; total_fare sums the integer fare field, not
     * TfareWithTax.
     */
    int seat_count = 0, total_fare = 0;
    /**
     * Filled only by the selectable seater seats of the lower deck, in drawing order, together
     * with their IDs in id.
     */
    List<ImageView> imageViews = new ArrayList<>();
    List<String> id = new ArrayList<>();
    /**
     * Comma-terminated list of selected seat IDs shown on the seat label, such as "12,5,";
     * Btn_unchek depends on every ID being followed by a comma.
     */
    StringBuilder sb = new StringBuilder();
    String station_from, station_to;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_seat_layout);
        // The single progress dialog is built here, shown by getData and closed by the worker
        // thread on each path it handles.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // Extra keys must match the caller exactly, including the spellings businventype and
        // busshedulid; a missing extra yields null, which getData still puts into the request
        // data.
        station_from = getIntent().getStringExtra("station_from");
        station_to = getIntent().getStringExtra("station_to");
         doj = getIntent().getStringExtra("doj");
         businventtype = getIntent().getStringExtra("businventype");
        bussheduleid = getIntent().getStringExtra("busshedulid");

        mainll = (LinearLayout) findViewById(R.id.main_ll);
        mainll_upper  = (LinearLayout) findViewById(R.id.main_ll_upper);
        rotateLayout_lower = (RotateLayout) findViewById(R.id.layout_lower);
        rotateLayout_upper = (RotateLayout) findViewById(R.id.layout_upper);
        seat = (TextView) findViewById(R.id.no_seat);
        fare = (TextView) findViewById(R.id.fare);
        proceed = (Button) findViewById(R.id.proceed);

        lower = (Button) findViewById(R.id.lower);
        upper = (Button) findViewById(R.id.upper);
        lower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing one deck hides the other, so only one RotateLayout is visible at a time.
                select_bus = 0;
                rotateLayout_lower.setVisibility(View.VISIBLE);
                rotateLayout_upper.setVisibility(View.GONE);
            }
        });
        upper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                select_bus = 1;
                rotateLayout_lower.setVisibility(View.GONE);
                rotateLayout_upper.setVisibility(View.VISIBLE);
            }
        });

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // seat_count stays 0 until a seat is selected, so the next screen opens only with
                // at least one seat.
                if (seat_count != 0) {
                    Intent i = new Intent(Bus_Seat_Layout.this, Bus_BoardingPoint.class);
                    // The boarding points and the AC flag come from the record at index 1, the
                    // second one in response order, so contents must hold at least two records.
                    HashMap<String, String> map = new HashMap<>(contents.get(1));
                    i.putExtra("boardingpoint", map.get("bp"));
                    // Counts and totals travel as strings built by concatenation, for example "3"
                    // and "1500".
                    i.putExtra("total_seat", ""+seat_count);
                    i.putExtra("total_amount", ""+total_fare);
                    // The ArrayList of HashMaps goes out as a Serializable extra.
                    i.putExtra("seatdata", send_seat_data);
                    i.putExtra("sourcecity",station_from);
                    i.putExtra("destinationcity",station_to);
                    i.putExtra("doj",doj);
                    i.putExtra("routeScheduleId",bussheduleid);
                    i.putExtra("inventoryType",businventtype);
                    i.putExtra("ac",map.get("Ac"));
                    // Operator name and departure time are forwarded unchanged from the intent
                    // that opened this screen.
                    i.putExtra("opname",getIntent().getStringExtra("opname"));
                    i.putExtra("departuretime",getIntent().getStringExtra("departuretime"));
                    startActivity(i);

                } else {
                    Toast.makeText(Bus_Seat_Layout.this, "please select atleast one seat", Toast.LENGTH_SHORT).show();
                }
            }
        });

        getData();

    }

    /**
     * Builds the seat layout request as two parallel lists, where key.get(i) names data.get(i), so
     * both sequences of adds must stay in the same order. For example, the third key, mcode, pairs
     * with the third value, the stored mcode. The request runs on a new thread, and the reply is
     * parsed into contents before drawing is triggered.
     */
    private void getData() {
        // The dialog stays visible from here until the worker thread cancels or dismisses it.
        dialog.show();
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        // Device and merchant values come from the private login preferences and fall back to an
        // empty string when absent.
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();

        ArrayList<String> key = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        String urll = getString(R.string.domain_name);
        // The first pair carries the base address from a string resource, and the second names the
        // operation, which is also the array key expected in the reply.
        data.add(urll);
        data.add("busseatlayout1");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(station_from);
        data.add(station_to);
        data.add(doj);
        data.add(businventtype);
        data.add(bussheduleid);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("bussrc");
        key.add("busdst");
        key.add("busdoj");
        key.add("businvtype");
        key.add("busschduleid");
        System.out.println("key" + key + "data" + data);
        // The request blocks, so it runs on this worker thread; anything that touches views from
        // here is posted back through runOnUiThread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                GetResponce request = new GetResponce(ctx, key, data);
                try {

                    // execute().get() waits on this worker thread for the result string; an
                    // interruption or a failed execution ends in the matching catch block below.
                    String res = request.execute().get();
                    {
                        // Unless the reply text contains "Toast", showToast only writes it to the
                        // log under the result tag.
                        showToast(res);
                        // Only the first element of the busseatlayout1 array is read. With
                        // ResponseCode "0", ResponseStatus is shown as a toast message; otherwise
                        // it holds the seat list as JSON text.
                        JSONArray jsonarray = new JSONObject(res).getJSONArray("busseatlayout1");
                        JSONObject jObj = jsonarray.getJSONObject(0);
                        if (jObj.getString("ResponseCode").compareTo("0") == 0) {
                            dialog.cancel();
                            showToast("Toast " + jObj.getString("ResponseStatus"));
                        } else {
                            dialog.cancel();

                            // Here ResponseStatus is a string that itself contains a JSON array,
                            // so it is parsed a second time.
                            String s = jsonarray.getJSONObject(0).getString("ResponseStatus");
                            JSONArray json = new JSONArray(s);
                            for (int i = 0; i < json.length(); i++) {
                                JSONObject jObj1 = json.getJSONObject(i);

                                // Each field is read with getString, so a seat missing any of
                                // these twelve keys throws JSONException. Records read before it
                                // stay in contents, but sorting and drawing are skipped.
                                HashMap<String, String> map = new HashMap<>();
                                map.put("zindex", jObj1.getString("zindex"));
                                map.put("row", jObj1.getString("row"));
                                map.put("Len", jObj1.getString("Len"));
                                map.put("width", jObj1.getString("width"));
                                map.put("ladiesSeat", jObj1.getString("ladiesSeat"));
                                map.put("Isavilable", jObj1.getString("Isavilable"));
                                map.put("ID", jObj1.getString("ID"));
                                map.put("fare", jObj1.getString("fare"));
                                map.put("TfareWithTax", jObj1.getString("TfareWithTax"));
                                map.put("Issleeper", jObj1.getString("Issleeper"));
                                map.put("bp", jObj1.getString("bp"));
                                map.put("Ac", jObj1.getString("Ac"));
                                contents.add(map);

                            }
                            // SortData must run before the layout methods, which read the deck
                            // lists it fills; the two layout runnables are then queued on the UI
                            // thread, lower first.
                            SortData();
                            // Matches the lower deck that Seat_Visible has just made visible.
                            select_bus = 0;
                            LowerLayout();
                            UpperLayout();

                        }
                    }
                } catch (InterruptedException e) {
                    // The Toast prefix makes showToast display the rest, here "
                    // InterruptedException" with its leading space.
                    showToast("Toast " + "InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast " + "ExecutionException");
                } catch (JSONException e) {
                    showToast("Toast Error In Getting Data From Server");
                    e.printStackTrace();
                }
                // Runs after the try block on success and after each of the three caught
                // exceptions.
                dialog.dismiss();
            }
        };
        thread.start();


    }

    /**
     * Routes a message to the UI thread. Text containing "Toast" anywhere is shown with everything
     * before its first space removed, and any other text is logged. Example: "Toast Seats full"
     * shows " Seats full", keeping the leading space.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            @Override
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
     * Splits contents into the two deck lists by zindex, "1" for upper and "0" for lower, and
     * ignores records with any other value. The lists are appended to and never cleared, so this
     * expects one call per filled contents. It ends by making the lower deck the visible one.
     */
    private void SortData() {
        System.out.println("size of contents" + contents.size());
        for (int i = 0; i < contents.size(); i++) {
            HashMap<String, String> map = new HashMap<>(contents.get(i));
            if (map.get("zindex").compareTo("1") == 0) {
                busupperlayout.add(contents.get(i));
            }
            if (map.get("zindex").compareTo("0") == 0) {
                buslowerlayout.add(contents.get(i));
            }
        }
        Seat_Visible();

    }

    /**
     * Draws the lower deck into mainll on the UI thread, one horizontal LinearLayout per row
     * number. Each record is drawn by its Len and width: 1 and 1 as a seater, 1 and 2 as a
     * vertical sleeper, 2 and 1 as a horizontal sleeper. Any other pair draws nothing but still
     * advances k. Within each shape, ladies and booked seats get a plain image with no listener,
     * and only the remaining seats can be clicked.
     */
    private void LowerLayout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // DuplicateRemove posts through runOnUiThread, which runs at once when already on
                // the UI thread, so the row counts are ready before the loop below reads them.
                DuplicateRemove();
                // k walks buslowerlayout in list order. Records must therefore arrive grouped by
                // row in the same numeric order as the sorted multiset, or seats land in the wrong
                // rows. Example: rows "0","0","1" give counts 2 and 1, so the first two records
                // form the first row and the third forms the second.
                k = 0;
                for (String rowNumber : entryList_lower.elementSet()) {
                    LinearLayout row = new LinearLayout(Bus_Seat_Layout.this);
                    LinearLayout.LayoutParams imageViewParam_main = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    row.setLayoutParams(imageViewParam_main);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    for (int j = 0; j < entryList_lower.count(rowNumber); j++) {
                        final HashMap<String, String> lay_content = new HashMap<>(buslowerlayout.get(k));
                        // The ladies test comes before availability, so a ladies seat shows the
                        // ladies image whether or not it is booked, and neither kind can be
                        // selected.
                        if (lay_content.get("Len").compareTo("1") == 0 && lay_content.get("width").compareTo("1") == 0) {
                            if (lay_content.get("ladiesSeat").compareToIgnoreCase("True") == 0) {
                                LinearLayout.LayoutParams imageViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                imageViewParam.setMargins(10, 30, 0, 0);
                                final RelativeLayout relativeLayout = new RelativeLayout(Bus_Seat_Layout.this);
                                relativeLayout.setLayoutParams(imageViewParam);
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                final ImageView i1 = new ImageView(Bus_Seat_Layout.this);
                                // The ID is the seat's 1-based position within its row, so the
                                // same ID repeats in every row; seats are told apart by their
                                // captured seat ID, not by view ID.
                                i1.setId(j + 1);
                                i1.setLayoutParams(layoutParams);
                                i1.setImageResource(R.drawable.seater_ladies);
                                relativeLayout.addView(i1);
                                row.addView(relativeLayout);
                            } else if (lay_content.get("Isavilable").compareToIgnoreCase("False") == 0) {
                                // booked seat
                                LinearLayout.LayoutParams imageViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                imageViewParam.setMargins(10, 30, 0, 0);
                                final RelativeLayout relativeLayout = new RelativeLayout(Bus_Seat_Layout.this);
                                relativeLayout.setLayoutParams(imageViewParam);
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                final ImageView i1 = new ImageView(Bus_Seat_Layout.this);
                                i1.setId(j + 1);
                                i1.setLayoutParams(layoutParams);
                                i1.setImageResource(R.drawable.seater_book);
                                relativeLayout.addView(i1);
                                row.addView(relativeLayout);
                            } else {

                                LinearLayout.LayoutParams imageViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                imageViewParam.setMargins(10, 30, 0, 0);
                                final RelativeLayout relativeLayout = new RelativeLayout(Bus_Seat_Layout.this);
                                relativeLayout.setLayoutParams(imageViewParam);
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                final ImageView i1 = new ImageView(Bus_Seat_Layout.this);
                                // fare must be an integer string; Integer.parseInt throws
                                // NumberFormatException for a value such as "450.50", and here
                                // that happens on the UI thread.
                                final int fare = Integer.parseInt(lay_content.get("fare"));
                                final String sea_id = lay_content.get("ID");

                                i1.setId(j + 1);
                                // Only this seater branch tags the view with the seat ID and
                                // records it in imageViews and id; the sleeper branches do
                                // neither.
                                i1.setTag(lay_content.get("ID"));
                                i1.setLayoutParams(layoutParams);
                                i1.setBackgroundColor(getResources().getColor(R.color.white));
                                i1.setImageResource(R.drawable.seater);
                                imageViews.add(i1);
                                id.add(lay_content.get("ID"));
                                // a white background marks an unselected seat
                                i1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // setBackgroundColor stores a ColorDrawable, which is why
                                        // this cast holds. lay_content is the per-seat copy made
                                        // above, and that copy is what Btn_chk adds to
                                        // send_seat_data.
                                        ColorDrawable drawable = (ColorDrawable) view.getBackground();
                                        if (drawable.getColor() == getResources().getColor(R.color.white)) {
                                            Btn_chk(i1, fare, sea_id, lay_content);
                                        } else {
                                            Btn_unchek(i1, fare, sea_id);

                                        }
                                    }
                                });
                                relativeLayout.addView(i1);
                                row.addView(relativeLayout);

                            }
                        }
                        // These shape tests are separate ifs rather than else-ifs, but their Len
                        // and width pairs exclude each other, so at most one draws per record.
                        if (lay_content.get("Len").compareTo("1") == 0 && lay_content.get("width").compareTo("2") == 0) {
                            if (lay_content.get("ladiesSeat").compareToIgnoreCase("True") == 0) {
                                LinearLayout.LayoutParams imageViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                imageViewParam.setMargins(10, 30, 0, 0);
                                final RelativeLayout relativeLayout = new RelativeLayout(Bus_Seat_Layout.this);
                                relativeLayout.setLayoutParams(imageViewParam);
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                final ImageView i1 = new ImageView(Bus_Seat_Layout.this);
                                i1.setId(j + 1);
                                i1.setLayoutParams(layoutParams);
                                i1.setImageResource(R.drawable.sleeper_vertical_ladies);
                                relativeLayout.addView(i1);
                                row.addView(relativeLayout);
                            } else if (lay_content.get("Isavilable").compareToIgnoreCase("False") == 0) {
                                // booked seat
                                LinearLayout.LayoutParams imageViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                imageViewParam.setMargins(10, 30, 0, 0);
                                final RelativeLayout relativeLayout = new RelativeLayout(Bus_Seat_Layout.this);
                                relativeLayout.setLayoutParams(imageViewParam);
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                final ImageView i1 = new ImageView(Bus_Seat_Layout.this);
                                i1.setId(j + 1);
                                i1.setLayoutParams(layoutParams);
                                i1.setImageResource(R.drawable.sleeper_vertical_book);
                                relativeLayout.addView(i1);
                                row.addView(relativeLayout);
                            } else {
                                LinearLayout.LayoutParams imageViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                imageViewParam.setMargins(10, 30, 0, 0);
                                final RelativeLayout relativeLayout = new RelativeLayout(Bus_Seat_Layout.this);
                                relativeLayout.setLayoutParams(imageViewParam);
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                final ImageView i1 = new ImageView(Bus_Seat_Layout.this);
                                final int fare = Integer.parseInt(lay_content.get("fare"));
                                final String sea_id = lay_content.get("ID");
                                i1.setId(j + 1);
                                i1.setLayoutParams(layoutParams);
                                // Unlike the seater branch, this selectable sleeper gets no tag
                                // and is not added to imageViews or id.
                                i1.setBackgroundColor(getResources().getColor(R.color.white));
                                i1.setImageResource(R.drawable.sleeper_vertical);
                                i1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ColorDrawable drawable = (ColorDrawable) view.getBackground();
                                        if (drawable.getColor() == getResources().getColor(R.color.white)) {
                                            Btn_chk(i1, fare, sea_id, lay_content);
                                        } else {
                                            Btn_unchek(i1, fare, sea_id);

                                        }

                                    }
                                });
                                relativeLayout.addView(i1);
                                row.addView(relativeLayout);
                            }
                        }
                        // Len 2 with width 1 selects the horizontal sleeper images; its three
                        // states mirror the branches above.
                        if (lay_content.get("Len").compareTo("2") == 0 && lay_content.get("width").compareTo("1") == 0) {
                            if (lay_content.get("ladiesSeat").compareToIgnoreCase("True") == 0) {
                                LinearLayout.LayoutParams imageViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                imageViewParam.setMargins(10, 30, 0, 0);
                                final RelativeLayout relativeLayout = new RelativeLayout(Bus_Seat_Layout.this);
                                relativeLayout.setLayoutParams(imageViewParam);
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                final ImageView i1 = new ImageView(Bus_Seat_Layout.this);
                                i1.setId(j + 1);
                                i1.setLayoutParams(layoutParams);
                                i1.setImageResource(R.drawable.sleeper_horizontal_ladies);
                                relativeLayout.addView(i1);
                                row.addView(relativeLayout);

                            } else if (lay_content.get("Isavilable").compareToIgnoreCase("False") == 0) {
                                // booked seat
                                LinearLayout.LayoutParams imageViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                imageViewParam.setMargins(10, 30, 0, 0);
                                final RelativeLayout relativeLayout = new RelativeLayout(Bus_Seat_Layout.this);
                                relativeLayout.setLayoutParams(imageViewParam);
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                final ImageView i1 = new ImageView(Bus_Seat_Layout.this);
                                i1.setId(j + 1);
                                i1.setLayoutParams(layoutParams);
                                i1.setImageResource(R.drawable.sleeper_horizontal_book);
                                relativeLayout.addView(i1);
                                row.addView(relativeLayout);
                            } else {
                                LinearLayout.LayoutParams imageViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                imageViewParam.setMargins(10, 30, 0, 0);
                                final RelativeLayout relativeLayout = new RelativeLayout(Bus_Seat_Layout.this);
                                relativeLayout.setLayoutParams(imageViewParam);
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                final ImageView i1 = new ImageView(Bus_Seat_Layout.this);
                                final int fare = Integer.parseInt(lay_content.get("fare"));
                                final String sea_id = lay_content.get("ID");
                                i1.setId(j + 1);
                                i1.setLayoutParams(layoutParams);
                                i1.setBackgroundColor(getResources().getColor(R.color.white));
                                i1.setImageResource(R.drawable.sleeper_horizontal);
                                i1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ColorDrawable drawable = (ColorDrawable) view.getBackground();
                                        if (drawable.getColor() == getResources().getColor(R.color.white)) {
                                            Btn_chk(i1, fare, sea_id, lay_content);
                                        } else {
                                            Btn_unchek(i1, fare, sea_id);

                                        }

                                    }
                                });
                                relativeLayout.addView(i1);
                                row.addView(relativeLayout);
                            }
                        }
                        // k advances once per record whatever its shape, which keeps it aligned
                        // with the per-row counts.
                        k++;
                    }

                    // Rows stack in mainll in the numeric order of their row numbers.
                    mainll.addView(row);

                }

            }
        });

    }

    /**
     * Draws the upper deck into mainll_upper the same way, reading busupperlayout through the
     * shared cursor k. Only the two sleeper shapes are handled here, so a seater record on the
     * upper deck takes its slot in k but adds no view. Images go straight into the row with 30 px
     * left and top margins instead of inside a RelativeLayout wrapper.
     */
    private void UpperLayout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Resetting is needed because LowerLayout left k at the lower deck's record count;
                // its runnable was queued first, so it has already finished.
                k = 0;
                // Rebuilds the row counts for both decks again; the deck lists have not changed,
                // so the result is the same.
                DuplicateRemove();
                // As on the lower deck, busupperlayout must be grouped by row in ascending numeric
                // order for k to pair each record with its row. Example: rows "1","1","2","2" give
                // two rows of two records each.
                for (String rowNumber : entryList_upper.elementSet()) {
                    final LinearLayout row = new LinearLayout(Bus_Seat_Layout.this);
                    LinearLayout.LayoutParams imageViewParam_main = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    row.setLayoutParams(imageViewParam_main);

                    row.setOrientation(LinearLayout.HORIZONTAL);
                    for (int j = 0; j < entryList_upper.count(rowNumber); j++) {
                        final HashMap<String, String> lay_content = new HashMap<>(busupperlayout.get(k));
                        if (lay_content.get("Len").compareTo("1") == 0 && lay_content.get("width").compareTo("2") == 0) {
                            if (lay_content.get("ladiesSeat").compareToIgnoreCase("True") == 0) {
                                LinearLayout.LayoutParams imageViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                imageViewParam.setMargins(30, 30, 0, 0);
                                final ImageView i1 = new ImageView(Bus_Seat_Layout.this);
                                i1.setId(j + 1);
                                i1.setLayoutParams(imageViewParam);
                                i1.setImageResource(R.drawable.sleeper_vertical_ladies);
                                row.addView(i1);
                            } else if (lay_content.get("Isavilable").compareToIgnoreCase("False") == 0) {
                                // booked seat
                                LinearLayout.LayoutParams imageViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                imageViewParam.setMargins(30, 30, 0, 0);
                                final ImageView i1 = new ImageView(Bus_Seat_Layout.this);
                                i1.setId(j + 1);
                                i1.setLayoutParams(imageViewParam);
                                i1.setImageResource(R.drawable.sleeper_vertical_book);
                                row.addView(i1);
                            } else {

                                LinearLayout.LayoutParams imageViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                imageViewParam.setMargins(30, 30, 0, 0);
                                // The same integer-only rule for fare applies here as on the lower
                                // deck.
                                final int fare = Integer.parseInt(lay_content.get("fare"));
                                final String sea_id = lay_content.get("ID");
                                final ImageView i1 = new ImageView(Bus_Seat_Layout.this);
                                i1.setId(j + 1);
                                i1.setLayoutParams(imageViewParam);
                                i1.setBackgroundColor(getResources().getColor(R.color.white));
                                i1.setImageResource(R.drawable.sleeper_vertical);
                                i1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ColorDrawable drawable = (ColorDrawable) view.getBackground();
                                        if (drawable.getColor() == getResources().getColor(R.color.white)) {
                                            Btn_chk(i1, fare, sea_id, lay_content);
                                        } else {
                                            Btn_unchek(i1, fare, sea_id);

                                        }

                                    }
                                });
                                row.addView(i1);
                            }
                        }
                        if (lay_content.get("Len").compareTo("2") == 0 && lay_content.get("width").compareTo("1") == 0) {
                            if (lay_content.get("ladiesSeat").compareToIgnoreCase("True") == 0) {///ladies seat
                                LinearLayout.LayoutParams imageViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                imageViewParam.setMargins(30, 30, 0, 0);
                                final ImageView i1 = new ImageView(Bus_Seat_Layout.this);
                                i1.setId(j + 1);
                                i1.setLayoutParams(imageViewParam);
                                i1.setImageResource(R.drawable.sleeper_horizontal_ladies);
                                row.addView(i1);

                            } else if (lay_content.get("Isavilable").compareToIgnoreCase("False") == 0) {
                                // booked seat
                                LinearLayout.LayoutParams imageViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                imageViewParam.setMargins(30, 30, 0, 0);
                                final ImageView i1 = new ImageView(Bus_Seat_Layout.this);
                                i1.setId(j + 1);
                                i1.setLayoutParams(imageViewParam);
                                i1.setImageResource(R.drawable.sleeper_horizontal_book);
                                row.addView(i1);
                            } else {
                                LinearLayout.LayoutParams imageViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                imageViewParam.setMargins(30, 30, 0, 0);
                                final int fare = Integer.parseInt(lay_content.get("fare"));
                                final String sea_id = lay_content.get("ID");
                                final ImageView i1 = new ImageView(Bus_Seat_Layout.this);
                                i1.setId(j + 1);
                                i1.setLayoutParams(imageViewParam);
                                i1.setBackgroundColor(getResources().getColor(R.color.white));
                                i1.setImageResource(R.drawable.sleeper_horizontal);
                                i1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ColorDrawable drawable = (ColorDrawable) view.getBackground();
                                        if (drawable.getColor() == getResources().getColor(R.color.white)) {
                                            Btn_chk(i1, fare, sea_id, lay_content);
                                        } else {
                                            Btn_unchek(i1, fare, sea_id);

                                        }

                                    }
                                });
                                row.addView(i1);

                            }
                        }

                        k++;
                    }

                    // Rows stack in mainll_upper in ascending numeric row order.
                    mainll_upper.addView(row);

                }

            }
        });

    }

    /**
     * Orders row keys by integer value, so "2" sorts before "10", where string order would put
     * "10" first. Every row value must parse as a decimal integer, or Integer.valueOf throws
     * NumberFormatException during sorting.
     */
    static final Comparator<String> ROW_ORDER = new Comparator<String>() {
        @Override
        public int compare(String first, String second) {
            return Integer.valueOf(first).compareTo(Integer.valueOf(second));
        }
    };

    // groups the seats of each deck by row number
    private void DuplicateRemove() {
        // Counts how many records each row value has in each deck, then copies the counts into an
        // ImmutableSortedMultiset so iteration follows numeric row order. Example: lower rows
        // "1","0","1" give elementSet [0, 1] with counts 1 and 2. Both decks are rebuilt whichever
        // layout method calls this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<String> list = new ArrayList<>();
                for (int i = 0; i < busupperlayout.size(); i++) {
                    HashMap<String, String> map_duplicate = new HashMap<>(busupperlayout.get(i));
                    list.add(map_duplicate.get("row"));
                    System.out.println("testing loop" + map_duplicate.get("row"));
                }
                num_col = Lists.newArrayList(Sets.newHashSet(
                        list));
                // HashMultiset keeps a count per distinct row but no order; the sorted copy below
                // supplies the order.
                Multiset<String> strings = HashMultiset.create(list);
                countX = strings.count(strings.elementSet());
                // Rows are ordered by their numeric value, so row "2" comes before row "10".
                entryList_upper = ImmutableSortedMultiset.copyOf(ROW_ORDER, strings);
                System.out.println("number of coloumn" + entryList_upper.elementSet());
                List<String> list_lower = new ArrayList<>();
                for (int i = 0; i < buslowerlayout.size(); i++) {
                    HashMap<String, String> map_duplicate = new HashMap<>(buslowerlayout.get(i));
                    list_lower.add(map_duplicate.get("row"));
                    System.out.println("testing loop" + map_duplicate.get("row"));
                }
                num_col = Lists.newArrayList(Sets.newHashSet(
                        list_lower));
                 strings = HashMultiset.create(list_lower);
                countX = strings.count(strings.elementSet());
                entryList_lower = ImmutableSortedMultiset.copyOf(ROW_ORDER, strings);
                System.out.println("number of coloumn" + entryList_lower.elementSet());
            }
        });

    }

    /**
     * The activity is declared as a click listener, but each button and seat in this class sets
     * its own anonymous listener.
     */
    @Override
    public void onClick(View view) {

    }


    /**
     * Marks one seat as selected: appends its ID and a comma to sb, adds its fare, counts it,
     * refreshes both labels and stores its record. Example: selecting ID 12 at fare 500, then ID 5
     * at 450, shows "Seats:12,5," and a fare of 950. The new colorPrimary background makes the
     * next tap on this seat call Btn_unchek, and the MULTIPLY filter tints the seat image.
     */
    private void Btn_chk(ImageView im, int fare_amt, String seat_id, HashMap<String, String> seat_data) {

        sb.append(seat_id + ",");
        total_fare += fare_amt;
        seat_count++;
        seat.setText("Seats:" + sb);
        fare.setText("Fare:" + getString(R.string.rs) + " " + total_fare);

        im.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        im.setColorFilter(Color.rgb(123, 73, 122), android.graphics.PorterDuff.Mode.MULTIPLY);
        send_seat_data.add(seat_data);

    }

    /**
     * Reverses Btn_chk for one seat. It must receive the same fare and ID that were added, or the
     * totals and the label drift out of step. Example: with "12,5,2," unselecting 2 finds ",2," in
     * ",12,5,2," at 5, which is where "2," starts in the label, and deletes it, leaving "12,5,".
     */
    private void Btn_unchek(ImageView im, int fare_amt, String seat_id) {

        total_fare -= fare_amt;
        seat_count--;
        int pos = ("," + sb).indexOf("," + seat_id + ",");
        sb = sb.delete(pos, seat_id.length() + pos + 1);
        seat.setText("Seats:" + sb);
        fare.setText("Fare:" + getString(R.string.rs) + " " + total_fare);

        // Restoring the exact white background lets the next tap select the seat again.
        im.setBackgroundColor(getResources().getColor(R.color.white));
        // Multiplying by white leaves every pixel as it was, so this filter cancels the tint from
        // Btn_chk.
        im.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);
        // Removes only the first record with this ID, matching the single add that Btn_chk made
        // for it.
        for (int i = 0; i < send_seat_data.size(); i++) {
            if (seat_id.equals(send_seat_data.get(i).get("ID"))) {
                send_seat_data.remove(i);
                break;
            }
        }
    }

    /**
     * Posts to the UI thread because SortData calls this from the worker thread. It shows the
     * lower deck and hides the upper one, the same state the lower button sets.
     */
    private void Seat_Visible() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rotateLayout_lower.setVisibility(View.VISIBLE);
                rotateLayout_upper.setVisibility(View.GONE);
            }
        });
    }

}
