/*
 * Shows the signed-in user's flight bookings as a searchable list and runs the cancel flow for one
 * booking. onCreate shows a modal spinner and calls fetchData, which sends the "flightreport"
 * request on a worker thread, fills parallel per-field lists and hands them to setList, which
 * builds the rows and the adapter on the UI thread. Typing in the search box filters rows by PNR
 * prefix through the adapter. A row's cancel button chains three requests: the ticket lookup in
 * getView, then CancelDialog for the penalty, then CancelDialog2's confirmation, which leads to
 * FinalCancelTicket and a restart of this activity so the report reloads. Every request reads the
 * same login values from shared preferences, and all steps share one spinner dialog.
 */
package com.calvelix;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvelix.Flight.FlightJsonWriterSample;
import com.calvelix.Flight.Flight_TicketPrint_WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

 /**
  * Uses drawer and settings without declaring them here, so both come from MainActivity; the
  * drawer must already exist before onCreate adds this screen's content to it.
  */
 public class Flight_TransactionReport extends MainActivity {

     Context ctx = this;
     String etstnmbr;
     /**
      * The booking lists below are filled together by fetchData, one entry per booking. Index i in
      * every list therefore belongs to the same booking, and setList depends on that pairing.
      */
     ArrayList<String> orderno = new ArrayList<String>();
     ArrayList<String> pnrnmbr = new ArrayList<String>();
     ArrayList<String> totalfare = new ArrayList<String>();
     ArrayList<String> from = new ArrayList<String>();
     ArrayList<String> to = new ArrayList<String>();
     ArrayList<String> bookedon = new ArrayList<String>();
     ArrayList<String> status = new ArrayList<String>();
     ArrayList<String> bookingid = new ArrayList<String>();
     ArrayList<String> nobletransid = new ArrayList<String>();

     /**
      * Holds the built rows. Once setList creates the adapter, this same list object becomes the
      * adapter's datalist, so each filter call clears and refills it in place.
      */
     ArrayList<RechargeData> arraylist = new ArrayList<RechargeData>();
     StringBuilder sb = new StringBuilder();
     RelativeLayout norecord;
     /**
      * Stays null until setList runs on the UI thread, which is why the search listener checks it
      * before filtering.
      */
     ListViewAdapter adapter;
     EditText editsearch;
     ListView list;
     /**
      * A single non-cancelable spinner shared by the initial load, the ticket lookup, the penalty
      * request and the final cancel. Each step's success or failure branch is what closes it.
      */
     private Dialog dialog;
     String recstring;
     int nmbr_seat;
     String[] nmbrof_seat;
     String seats;

     String bookid;

     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);

         LayoutInflater inflater =
                 (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         View contentView = inflater.inflate(R.layout.activity_transaction_bus,
                 null, false);

         // The drawer inherited from MainActivity receives the inflated report layout at child
         // index 0. Children draw in index order, so this places the report beneath the drawer's
         // other children.
         drawer.addView(contentView, 0);
         Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
         setSupportActionBar(toolbar);
         // The field is reassigned only after the content is added, and then points at the
         // drawer_layout found in the current view tree, which the toggle binds to.
         drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
         ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer,
                 toolbar, R.string.navigation_drawer_open,
                 R.string.navigation_drawer_close);
         drawer.setDrawerListener(toggle);
         toggle.syncState();

         getSupportActionBar().setTitle("Flight Report");

         list = (ListView) findViewById(R.id.list_search);
         dialog = new Dialog(ctx,
                 R.style.Theme_Dialog);
         dialog.setContentView(R.layout.customdialodspinner);
         dialog.setCancelable(false);
         // The dialog stays up until setList fills the list or a failed reply in fetchData
         // dismisses it.
         dialog.show();

         norecord = (RelativeLayout) findViewById(R.id.norecord);

         // Returns at once because the request runs on its own thread. The list, the "no record"
         // view and the adapter are filled later by setList.
         fetchData();

         // Locate the search EditText
         editsearch = (EditText) findViewById(R.id.serch_et);
         editsearch.addTextChangedListener(new TextWatcher() {

             @Override
             public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                       int arg3) {
             }

             @Override
             public void beforeTextChanged(CharSequence arg0, int arg1,
                                           int arg2, int arg3) {
             }

             @Override
             public void afterTextChanged(Editable arg0) {
                 // filter lowercases the text again with the same locale, so this step only keeps
                 // the two sides consistent.
                 String number = editsearch.getText().toString()
                         .toLowerCase(Locale.getDefault());
                 // the adapter exists only once the report has loaded
                 if (adapter != null) {
                     adapter.filter(number);
                 }
             }
         });
     }

     @Override
     protected void onRestart() {
         super.onRestart();
     }

     /**
      * Reads the login values, builds the request and waits for the reply on a worker thread. A
      * reply whose first element has a success code is split into the parallel lists and passed to
      * setList. Any other reply closes the spinner and shows the server's message, or sends the
      * user to Login for an inactive account.
      */
     private void fetchData() {
         settings = getSharedPreferences(getString(R.string.sharedlogin),
                 Context.MODE_PRIVATE);
         final String devip = settings.getString("devip",
                 "").toString();
         final String devid = settings.getString("devid",
                 "").toString();
         final String mcode = settings.getString("mcode",
                 "").toString();
         final ArrayList<String> key = new ArrayList<String>();
         final ArrayList<String> data = new ArrayList<String>();
         String urll = getString(R.string.domain_name);

         // The data entries are appended in the same order as their names in key below, so index i
         // of data pairs with index i of key when both go to GetResponce.
         data.add(urll);
         data.add("flightreport");
         data.add(mcode);
         data.add(devid);
         data.add(devip);

         key.add("url");
         key.add("OPERATIONNAME");
         key.add("mcode");
         key.add("deviceid");
         key.add("loginip");

         // Waiting on the request happens here so the UI thread never blocks. Every UI change made
         // from this thread is routed through showToast or setList, which use runOnUiThread.
         Thread thrd = new Thread() {
             @Override
             public void run() {

                 GetResponce request = new GetResponce(ctx, key, data);
                 try {
                     // get() blocks this worker thread until the request's result is ready. Its
                     // interrupt and execution failures land in the first two catch blocks.
                     String res = request.execute().get();
                     // The raw reply holds no "Toast" marker in the normal case, so showToast
                     // writes it to the log under tag "result" rather than showing it.
                     showToast(res);
                     JSONObject jObj = new JSONObject(res);
                     JSONArray jsonarray = jObj.getJSONArray("flightreport");
                     // Only the first array element is checked for status, and that decides the
                     // outcome for the whole reply.
                     JSONObject jObj1 = jsonarray.getJSONObject(0);
                     // Success means the code contains the character 1 anywhere, so "1" passes and
                     // "0" does not.
                     if (jObj1.getString("ResponseCode").contains("1")) {
                         // The loop starts at 0, so the element that carried the status is also
                         // read as a booking. Every element must have all nine fields, or a
                         // JSONException aborts the load and shows "Fetching Error".
                         for (int i = 0; i < jsonarray.length(); i++) {

                             JSONObject jsonobject = jsonarray.getJSONObject(i);
                             bookingid.add(jsonobject.getString("BookingKid"));
                             orderno.add(jsonobject.getString("CstOrderID"));
                             pnrnmbr.add(jsonobject.getString("PNRNo"));
                             bookedon.add(jsonobject.getString("BookingDate"));
                             totalfare.add(jsonobject.getString("TotalAmount"));
                             from.add(jsonobject.getString("BaseOrigin"));
                             to.add(jsonobject.getString("BaseDestination"));
                             status.add(jsonobject.getString("flightStatus"));
                             nobletransid.add(jsonobject.getString("NobelTransationID"));

                         }
                         setList();
                     } else {

                         dialog.dismiss();
                         // For an inactive account, Login is started on top of this screen. This
                         // activity is not finished.
                         if (jObj1.getString("ResponseStatus").contains("Your account not active")) {
                             showToast("Toast Other Device Is Logged Please Login Again !!");
                             startActivity(new Intent(getApplicationContext(), Login.class));
                         } else {
                             showToast("Toast " + jObj1.getString("ResponseStatus"));
                         }
                     }
                 } catch (InterruptedException e) {
                     dialog.dismiss();
                     showToast("Toast InterruptedException");
                 } catch (ExecutionException e) {
                     dialog.dismiss();
                     showToast("Toast ExecutionException");
                 } catch (JSONException e) {
                     dialog.dismiss();
                     showToast("Toast Fetching Error");
                     e.printStackTrace();
                 }

             }
         };
         thrd.start();
     }

     @Override
     public void onBackPressed() {
         super.onBackPressed();
     }

     /**
      * Acts as a marker check. Text containing "Toast" is shown as a short toast, with everything
      * from the first space onward as the message. Any other text only goes to the log. It posts
      * to the UI thread, so worker threads can call it.
      */
     public void showToast(final String toast) {
         runOnUiThread(new Runnable() {
             public void run() {
                 if (toast.contains("Toast")) {
                     // For example, "Toast Fetching Error" has its first space at index 5, so the
                     // toast text is " Fetching Error", leading space included.
                     int start = toast.indexOf(' ');
                     String msg = toast.substring(start);
                     Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                 } else {
                     Log.d("result", toast + "");
                 }
             }
         });
     }

     /**
      * Runs on the UI thread. It converts the parallel lists into RechargeData rows, toggles the
      * "no record" view, installs a new adapter and closes the load spinner.
      */
     public void setList() {

         runOnUiThread(new Runnable() {
             public void run() {
                 // orderno.size() bounds the loop because fetchData appends to every list in the
                 // same iteration, so all lists have the same length.
                 for (int i = 0; i < orderno.size(); i++) {

                     RechargeData booking = new RechargeData(bookingid.get(i), orderno.get(i), pnrnmbr.get(i), bookedon.get(i),
                             totalfare.get(i), from.get(i), to.get(i), status.get(i),
                             nobletransid.get(i));
                     arraylist.add(booking);
                 }
                 // An empty reply array never reaches here, since fetchData reads element 0 first.
                 // This branch covers the lists being empty anyway.
                 if (arraylist.size() == 0) {
                     norecord.setVisibility(View.VISIBLE);
                 } else {
                     norecord.setVisibility(View.GONE);
                 }
                 // The adapter receives arraylist itself as its shown list and keeps a separate
                 // copy as the full set for filtering.
                 adapter = new ListViewAdapter(ctx, arraylist);
                 list.setAdapter(adapter);
                 dialog.dismiss();
             }
         });
     }

     /**
      * One booking's display fields, set only by the constructor and read through getters by the
      * adapter, the print button and the cancel flow.
      */
     public class RechargeData {
         private String bookingid, orderno, pnr, bookedon,
                 total_fare, nobletransid, to, from, status;

         /**
          * Arguments arrive in the order setList passes them: booking id, order number, PNR,
          * booking date, fare, origin, destination, status and the transaction id last.
          */
         public RechargeData(String bookingid, String orderno, String pnrnmbr,
                             String bookedon, String totalfare, String from,
                             String to, String status, String nobletransi) {

             this.bookingid = bookingid;
             this.orderno = orderno;
             this.pnr = pnrnmbr;
             this.bookedon = bookedon;
             this.total_fare = totalfare;
             this.nobletransid = nobletransi;
             this.total_fare = totalfare;
             this.to = to;
             this.from = from;
             this.status = status;

         }

         public String getOrderno() {
             return orderno;
         }

         public String getPnr() {
             return pnr;
         }

         public String getTotal_fare() {
             return total_fare;
         }

         public String getFrom() {
             return from;
         }

         public String getTo() {
             return to;
         }

         public String getBookedon() {
             return bookedon;
         }

         public String getStatus() {
             return status;
         }

         public String getBookingid() {
             return bookingid;
         }


         public String getNobletransid() {
             return nobletransid;
         }

     }

     /**
      * Binds rows to flight_report_item views and wires each row's print and cancel buttons.
      * Search filtering works by rewriting datalist from the full copy.
      */
     class ListViewAdapter extends BaseAdapter {

         Context mContext;
         LayoutInflater inflater;
         /**
          * The list currently shown. It is the same object passed to the constructor, so changes
          * here also change the activity's arraylist.
          */
         private List<RechargeData> datalist = null;
         /**
          * An unfiltered snapshot taken at construction. filter always rebuilds datalist from this
          * copy, so earlier searches never narrow later ones.
          */
         private ArrayList<RechargeData> arraylist;

         public ListViewAdapter(Context context,
                                List<RechargeData> bookinglist) {
             mContext = context;
             this.datalist = bookinglist;
             inflater = LayoutInflater.from(mContext);
             this.arraylist = new ArrayList<RechargeData>();
             this.arraylist.addAll(bookinglist);
         }

         public class ViewHolder {
             TextView bookingkid, orderno, pnr, totalfare, fromto, bookedon,
                     to_tv, status;
             Button add, cancel_ticket;
         }

         @Override
         public int getCount() {
             // The count comes from datalist, so the row count follows the latest filter.
             return datalist.size();
         }

         @Override
         public RechargeData getItem(int position) {
             return datalist.get(position);
         }

         @Override
         public long getItemId(int position) {
             return position;
         }

         /**
          * Each call inflates a new row and fills a new holder, and the incoming view is not
          * reused. The click listeners capture position, so they refer to whatever sits at that
          * index of datalist when clicked.
          */
         public View getView(final int position, View view, ViewGroup parent) {
             final ViewHolder holder = new ViewHolder();
             view = inflater.inflate(R.layout.flight_report_item, null);

             holder.bookingkid = (TextView) view.findViewById(R.id.mob);
             holder.orderno = (TextView) view.findViewById(R.id.transaction);
             holder.add = (Button) view.findViewById(R.id.add_bt);
             holder.pnr = (TextView) view.findViewById(R.id.date);
             holder.totalfare = (TextView) view.findViewById(R.id.amt);
             holder.fromto = (TextView) view.findViewById(R.id.fromto);
             holder.to_tv = (TextView) view.findViewById(R.id.to);
             holder.bookedon = (TextView) view.findViewById(R.id.bookedon_date);
             holder.status = (TextView) view.findViewById(R.id.status);
             holder.cancel_ticket = (Button) view.findViewById(R.id.cancelticket);


             view.setTag(holder);

             // Set the results into TextViews
             holder.bookingkid.setText(datalist.get(position).getBookingid());
             holder.orderno.setText(datalist.get(position).getOrderno());
             holder.pnr.setText(datalist.get(position).getPnr());
             holder.totalfare.setText(datalist.get(position).getTotal_fare());
             holder.fromto.setText(datalist.get(position).getFrom());
             holder.to_tv.setText(datalist.get(position).getTo());
             holder.bookedon.setText(datalist.get(position).getBookedon());
             holder.status.setText(datalist.get(position).getStatus());

             // Only an exact, case-sensitive "Cancelled" hides the print and cancel buttons. Any
             // other status shows both.
             if (datalist.get(position).getStatus().compareTo("Cancelled") == 0) {
                 holder.add.setVisibility(View.GONE);
                 holder.cancel_ticket.setVisibility(View.GONE);
             } else {
                 holder.add.setVisibility(View.VISIBLE);
                 holder.cancel_ticket.setVisibility(View.VISIBLE);
             }
             // Opens the ticket print screen, passing this row's booking id as the "bookid" extra.
             holder.add.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View arg0) {
                     Intent intent = new Intent(Flight_TransactionReport.this, Flight_TicketPrint_WebView.class);
                     String bookid = datalist.get(position).getBookingid();
                     intent.putExtra("bookid", bookid);
                     startActivity(intent);


                 }
             });
             // First step of cancelling. It fetches the printed ticket to find the PNR,
             // transaction id and first airline's code and PNR that the penalty request needs.
             holder.cancel_ticket.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {


                     // This click runs on the UI thread, so the spinner can be shown directly. It
                     // stays up until a failure branch or CancelDialog's reply closes it.
                     dialog.show();

                     final String goalltrip_pnr = datalist.get(position).getPnr();
                     datalist.get(position).getNobletransid();
                     settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                     final String devip = settings.getString("devip", "").toString();
                     final String devid = settings.getString("devid", "").toString();
                     final String mcode = settings.getString("mcode", "").toString();
                     final ArrayList<String> key = new ArrayList<String>();
                     final ArrayList<String> data = new ArrayList<String>();
                     String urll = getString(R.string.domain_name);

                     data.add(urll);
                     data.add("flightfinalprint");
                     data.add(mcode);
                     data.add(devid);
                     data.add(devip);
                     // The row's PNR is sent as the "body" entry, matching the sixth key below.
                     data.add(goalltrip_pnr);

                     key.add("url");
                     key.add("OPERATIONNAME");
                     key.add("mcode");
                     key.add("deviceid");
                     key.add("loginip");
                     key.add("body");

                     System.out.println("Key" + key + "Data" + data);
                     Thread thrd = new Thread() {
                         @Override
                         public void run() {
                             GetResponce request = new GetResponce(ctx, key, data);
                             try {
                                 String res = request.execute().get();
                                 System.out.println("print ticket" + res);
                                 JSONObject jObj = new JSONObject(res);
                                 JSONArray jsonarray = jObj.getJSONArray("flightfinalprint");
                                 JSONObject jObj1 = jsonarray.getJSONObject(0);
                                 // Here only a code exactly equal to "0" is treated as failure.
                                 // Any other code takes the parsing branch.
                                 if (jObj1.getString("ResponseCode").compareTo("0") == 0) {
                                     dialog.cancel();
                                     showToast("Toast " + jObj1.getString("ResponseStatus"));
                                 } else {
                                     // Each level of the reply is a JSON object encoded as a
                                     // string, so every step gets a string field and parses it
                                     // again: ResponseStatus, then FlightResponce, data,
                                     // ReprintOutput and TicketDetails. A missing level raises
                                     // JSONException and shows "Fetching Error".
                                     String s = jObj1.getString("ResponseStatus");
                                     JSONObject jsonObject = new JSONObject(s);
                                     String flightresponse = jsonObject.getString("FlightResponce");
                                     JSONObject jsonObject1 = new JSONObject(flightresponse);
                                     // This local String named data hides the captured request
                                     // list from here to the end of the branch.
                                     String data = jsonObject1.getString("data");
                                     JSONObject jsonObject2 = new JSONObject(data);
                                     String reprintoutput = jsonObject2.getString("ReprintOutput");
                                     JSONObject jsonObject3 = new JSONObject(reprintoutput);
                                     String ticketdetails = jsonObject3.getString("TicketDetails");
                                     JSONObject jsonObject4 = new JSONObject(ticketdetails);
                                     final String goalltrippnr_nmbr = jsonObject4.getString("PNRNo");
                                     String goalltrip_transid = jsonObject4.getString("TransactionId");

                                     // Only the first airline entry is used, so a ticket with
                                     // several airlines passes just the first one's code and PNR.
                                     JSONArray airline_deatils = jsonObject4.getJSONArray("AirlineDetails");
                                     JSONObject jsonObject5 = airline_deatils.getJSONObject(0);
                                     final String airlinecode = jsonObject5.getString("AirlineCode");
                                     final String airline_pnr = jsonObject5.getString("AirlinePNR");
                                     System.out.println("airline details" + goalltrippnr_nmbr + " " + airlinecode + " " + airline_pnr);
                                     // Passes the PNR read from the ticket details, not the row's
                                     // PNR. It is called from this worker thread with the spinner
                                     // still showing.
                                     CancelDialog(goalltrippnr_nmbr, airline_pnr, airlinecode, goalltrip_transid);
                                 }
                             } catch (InterruptedException e) {
                                 dialog.dismiss();
                                 showToast("Toast InterruptedException");
                             } catch (ExecutionException e) {
                                 dialog.dismiss();
                                 showToast("Toast ExecutionException");
                             } catch (JSONException e) {
                                 dialog.dismiss();
                                 showToast("Toast Fetching Error");
                                 e.printStackTrace();
                             }

                         }
                     };
                     thrd.start();

                 }
             });


             return view;
         }

         // Filter the list by PNR prefix
         public void filter(String charText) {
             charText = charText.toLowerCase(Locale.getDefault());
             // Clearing datalist also empties the activity's arraylist, since they are one list.
             // The full set survives only in this adapter's copy.
             datalist.clear();
             if (charText.length() == 0) {
                 if (arraylist.size() == 0) {
                     norecord.setVisibility(View.VISIBLE);
                 } else {
                     norecord.setVisibility(View.GONE);
                 }
                 // Empty search text restores every row from the snapshot.
                 datalist.addAll(arraylist);
             } else {
                 for (RechargeData booking : arraylist) {
                     if (booking.getPnr().toLowerCase(Locale.getDefault()).startsWith(charText)) {
                         datalist.add(booking);
                     }
                 }
                 if (datalist.size() == 0) {
                     norecord.setVisibility(View.VISIBLE);
                 } else {
                     norecord.setVisibility(View.GONE);
                 }
             }

             // Needed so the ListView re-reads getCount and redraws after datalist changed in
             // place.
             notifyDataSetChanged();
         }
     }


     CheckBox cb[];

     /**
      * Last step of cancelling. It sends the prepared cancel request together with the PNR and
      * transaction id. On success it finishes and restarts this activity so the report is fetched
      * fresh.
      */
     private void FinalCancelTicket(final String canreq, final String gpnr, final String tranxid) {
         // Called from the alert's Yes click, which runs on the UI thread, so showing the spinner
         // here is allowed.
         dialog.show();
         settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
         final String devip = settings.getString("devip", "").toString();
         final String devid = settings.getString("devid", "").toString();
         final String mcode = settings.getString("mcode", "").toString();
         final ArrayList<String> key = new ArrayList<String>();
         final ArrayList<String> data = new ArrayList<String>();
         String urll = getString(R.string.domain_name);

         data.add(urll);
         data.add("flightfinalcancle");
         data.add(mcode);
         data.add(devid);
         data.add(devip);
         data.add(canreq);
         data.add(gpnr);
         data.add(tranxid);

         key.add("url");
         key.add("OPERATIONNAME");
         key.add("mcode");
         key.add("deviceid");
         key.add("loginip");
         // These three names pair with the last three data entries: the cancel request, the PNR
         // and the transaction id.
         key.add("canpanreq");
         key.add("gpnr");
         key.add("tranid");


         System.out.println("key" + key + "data" + data);

         Thread thrd = new Thread() {
             @Override
             public void run() {

                 GetResponce request = new GetResponce(ctx, key, data);
                 try {

                     String res = request.execute().get();
                     System.out.println("response.." + res);

                     JSONObject jObj = new JSONObject(res);
                     JSONArray jsonarray = jObj.getJSONArray("flightfinalcancle");
                     JSONObject jObj1 = jsonarray.getJSONObject(0);
                     // As in fetchData, success means the code contains the character 1.
                     if (jObj1.getString("ResponseCode").contains("1")) {

                         showToast("Toast " + jObj1.getString("ResponseStatus"));
                         dialog.dismiss();
                         // finish followed by starting the same class replaces this screen with a
                         // new instance, whose onCreate loads the report again with the cancelled
                         // status.
                         finish();
                         startActivity(new Intent(Flight_TransactionReport.this, Flight_TransactionReport.class));
                     } else {

                         dialog.dismiss();
                         if (jObj1.getString("ResponseStatus").contains("Your account not active")) {
                             showToast("Toast Other Device Is Logged Please Login Again !!");
                             startActivity(new Intent(getApplicationContext(), Login.class));
                         } else {
                             showToast("Toast " + jObj1.getString("ResponseStatus"));
                         }
                     }
                 } catch (InterruptedException e) {
                     dialog.dismiss();
                     showToast("Toast InterruptedException");
                 } catch (ExecutionException e) {
                     dialog.dismiss();
                     showToast("Toast ExecutionException");
                 } catch (JSONException e) {
                     dialog.dismiss();
                     showToast("Toast Fetching Error");
                     e.printStackTrace();
                 }

             }
         };
         thrd.start();
     }

     /**
      * Second step of cancelling. It asks the server for the cancellation charges of the given
      * booking on a worker thread. On success it passes the charge text to CancelDialog2 for
      * confirmation, and on failure it shows the server's message.
      */
     public void CancelDialog(final String goalltrip_pnr, final String airline_pnr, final String airlinecode, final String tranxid) {
         settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
         final String devip = settings.getString("devip", "").toString();
         final String devid = settings.getString("devid", "").toString();
         final String mcode = settings.getString("mcode", "").toString();
         final ArrayList<String> key = new ArrayList<String>();
         final ArrayList<String> data = new ArrayList<String>();
         String urll = getString(R.string.domain_name);
         FlightJsonWriterSample flightJsonWriterSample = new FlightJsonWriterSample();
         // String concatenation turns whatever FlightGetCancelPenalty returns into text, which is
         // sent as the "canpanreq" entry.
         final String body = "" + flightJsonWriterSample.FlightGetCancelPenalty(this, goalltrip_pnr, airline_pnr, airlinecode);

         data.add(urll);
         data.add("flightcancelcharges");
         data.add(mcode);
         data.add(devid);
         data.add(devip);
         data.add(body);

         key.add("url");
         key.add("OPERATIONNAME");
         key.add("mcode");
         key.add("deviceid");
         key.add("loginip");
         key.add("canpanreq");

         System.out.println("Key" + key + "Data" + data);
         Thread thrd = new Thread() {
             @Override
             public void run() {
                 GetResponce request = new GetResponce(ctx, key, data);
                 try {
                     String res = request.execute().get();
                     System.out.println("cancel charge" + res);
                     JSONObject jObj = new JSONObject(res);
                     JSONArray jsonarray = jObj.getJSONArray("flightcancelcharges");
                     JSONObject jObj1 = jsonarray.getJSONObject(0);
                     // Here failure is any code containing the character 0, unlike the exact "0"
                     // check in the ticket lookup.
                     if (jObj1.getString("ResponseCode").contains("0")) {
                         showToast("Toast " + jObj1.getString("ResponseStatus"));
                         dialog.dismiss();
                     } else {
                         // The spinner is closed before the confirmation alert appears, so the
                         // alert is not shown behind a modal spinner.
                         dialog.cancel();
                         String s = jObj1.getString("ResponseStatus");
                         JSONObject jsonObject = new JSONObject(s);
                         String flightresponse = jsonObject.getString("FlightResponce");
                         JSONObject jsonObject1 = new JSONObject(flightresponse);
                         // The data field is kept as the raw string and shown unparsed as the
                         // penalty text in the alert.
                         String data = jsonObject1.getString("data");
                         System.out.println("airline charges" + data);
                         CancelDialog2(data, goalltrip_pnr, airline_pnr, tranxid);

                     }
                 } catch (InterruptedException e) {
                     dialog.dismiss();
                     showToast("Toast InterruptedException");
                 } catch (ExecutionException e) {
                     dialog.dismiss();
                     showToast("Toast ExecutionException");
                 } catch (JSONException e) {
                     dialog.dismiss();
                     showToast("Toast Fetching Error");
                     e.printStackTrace();
                 }

             }
         };
         thrd.start();
     }


     /**
      * Shows the penalty and asks for confirmation on the UI thread, since callers reach it from a
      * worker thread. Yes builds the final cancel request and calls FinalCancelTicket, and No only
      * closes the alert.
      */
     public void CancelDialog2(final String amount, final String gpnr, final String airlinepnr, final String tranxid) {
         runOnUiThread(new Runnable() {
             @Override
             public void run() {
                 AlertDialog.Builder builder = new AlertDialog.Builder(
                         Flight_TransactionReport.this);
                 builder.setTitle("cancel ticket ");
                 // Not cancelable, so back or an outside touch cannot dismiss it; the user must
                 // choose Yes or No.
                 builder.setMessage("penalty for cancel this ticket:- " + amount)
                         .setCancelable(false)
                         .setPositiveButton("Yes",
                                 new DialogInterface.OnClickListener() {
                                     public void onClick(
                                             DialogInterface dialog,
                                             int id) {

                                         FlightJsonWriterSample flightJsonWriterSample = new FlightJsonWriterSample();
                                         // Only the PNR values go into the cancel request. The
                                         // transaction id is passed separately to
                                         // FinalCancelTicket.
                                         final String body = "" + flightJsonWriterSample.FlightGetCancel(Flight_TransactionReport.this, gpnr, airlinepnr);
                                         System.out.println("final cancel req" + body);

                                         FinalCancelTicket(body, gpnr, tranxid);


                                     }


                                 })
                         .setNegativeButton("No",
                                 new DialogInterface.OnClickListener() {
                                     public void onClick(DialogInterface dialog, int id) {
                                         // The listener's dialog parameter hides the activity's
                                         // spinner field, so this closes the alert, not the
                                         // spinner.
                                         dialog.cancel();
                                     }
                                 })
                         .show();
             }
         });
     }

 }
