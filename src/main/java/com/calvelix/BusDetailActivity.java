/*
 * Collects a name, gender and age for each booked seat, then books the bus ticket in two server
 * steps. onCreate reads the route, seat and boarding data from the intent and builds one input
 * card per seat. Continue runs GetData, which validates the cards into seat_blockticket and calls
 * GetBlockticket. That sends busblockticket on a worker thread and, on success, stores
 * blockticketkey and asks for confirmation. Yes then calls BookTicket or BusBookTicketReq; both
 * resend the same passengers with that key and total_amount and open a result or payment screen.
 */
package com.calvelix;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.Payment.MPSActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusDetailActivity extends AppCompatActivity {
    /**
     * count is the seat total from the total_seat extra and sets the length of every per-seat
     * array built in onCreate.
     */
    int j = 1, count;
    Button continue_booking;
    /**
     * Index i in ed (names) and ed_ege (ages) belongs to the card for seatdata entry i.
     */
    EditText[] ed_ege, ed;
    /**
     * radioButton[i] is filled only by group i's checked listener; GetData reads its label as the
     * passenger's sex.
     */
    RadioButton[] radioButton;
    RadioGroup[] rg;
    SharedPreferences settings;
    LinearLayout dynamic_ll;
    /**
     * blockticketkey is set from the busblockticket response, and total_amount is set in GetData.
     * Both are read later by BookTicket and BusBookTicketReq, so those two only make sense after a
     * successful block.
     */
    String sourcecity, destinationcity, doj, routeScheduleId, inventoryType, userid, emailid,
            membertype, spinnerServiceType, opname, blockticketkey, datetime, total_amount;

    /**
     * One map per seat from the previous screen. GetData reads its ID, fare, TfareWithTax,
     * ladiesSeat and Issleeper keys.
     */
    ArrayList<HashMap<String, String>> seatdata = new ArrayList<>();
    /**
     * The passenger maps that GetBlockticket, BookTicket and BusBookTicketReq each serialise into
     * blockreq.
     */
    ArrayList<HashMap<String, String>> seat_blockticket = new ArrayList<>();
    HashMap<String, String> boarding_point = new HashMap<>();
    Context ctx = this;
    /**
     * These are the labels of the radio buttons added in each card, so the sex value sent is M or
     * F.
     */
    ArrayList<String> rb_text= new ArrayList<>();
    Spinner mode;
    ArrayList<String> type=new ArrayList<>();
    EditText mob_nmbr,email_id;
    /**
     * Progress dialog shown while a request runs; the worker threads cancel and dismiss it.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("sourcecity") + " to " + getIntent().getStringExtra("destinationcity"));

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);

        dynamic_ll = (LinearLayout) findViewById(R.id.dynamic_ll);
        mode=(Spinner)findViewById(R.id.paymentMode);
        // The login preferences give the mobile number and email that prefill the contact fields,
        // and the member type that picks the payment list.
        settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        userid = settings.getString("mob", "").toString();
        emailid = settings.getString("emailid", "").toString();
        membertype =  settings.getString("membertype", "").toString();
        // Integer.parseInt throws NumberFormatException if the extra is missing or not a number,
        // so the screen cannot start without it.
        count = Integer.parseInt(getIntent().getStringExtra("total_seat"));
        // Must hold at least count entries, because GetData calls seatdata.get(i) for every name
        // field.
        seatdata = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("seatdata");
        boarding_point = (HashMap<String, String>) getIntent().getSerializableExtra("boarding_point_hash");
        sourcecity = getIntent().getStringExtra("sourcecity");
        destinationcity = getIntent().getStringExtra("destinationcity");
        doj = getIntent().getStringExtra("doj");
        routeScheduleId = getIntent().getStringExtra("routeScheduleId");
        inventoryType = getIntent().getStringExtra("inventoryType");

        rb_text.add("M");
        rb_text.add("F");
        continue_booking = (Button) findViewById(R.id.continue_booking);
        email_id=(EditText)findViewById(R.id.emailid);
        mob_nmbr=(EditText)findViewById(R.id.mob_number);
        email_id.setText(emailid);
        mob_nmbr.setText(userid);
        continue_booking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetData();
            }
        });

        // Both branches build the same list; its first entry is a placeholder that GetData rejects.
        if(membertype.regionMatches(true, 0, "CT", 0, 2)) {
            type.add("--Select Payment Type --");
            type.add("Wallet");
        }else{
            type.add("--Select Payment Type --");
            type.add("Wallet");
        }
        ArrayAdapter arrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,type);
        mode.setAdapter(arrayAdapter);

        // spinnerServiceType is set only by selection events; GetData and ConfirmBookTicket read
        // it later.
        mode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spinnerServiceType=mode.getSelectedItem().toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // All of these arrays have length count. With a count of zero, no cards are built, and
        // GetData's loop runs no times and goes straight to GetBlockticket with an empty passenger
        // list.
        CardView cv[] = new CardView[count];
        final LinearLayout[] ll = new LinearLayout[count];
        ed=new EditText[count];
        ed_ege= new EditText[count];
        rg=new RadioGroup[count];
        radioButton = new RadioButton[count];

        // One card with name, gender and age fields per booked seat
        for (int i = 0; i < count; i++) {
            cv[i] = new CardView(this);
            ll[i] = new LinearLayout(this);
            rg[i] = new RadioGroup(this);

            final RadioButton rb_male = new RadioButton(this);

            final RadioButton rb_female = new RadioButton(this);

            ed_ege[i] = new EditText(this);
            ed[i] = new EditText(this);

            final LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lparams.setMargins(0, 15, 0, 0);
            ed[i].setLayoutParams(lparams);
            ed_ege[i].setLayoutParams(lparams);
            rg[i].setLayoutParams(layoutParams);
            rg[i].setId(i);
            rb_female.setLayoutParams(layoutParams);
            rb_male.setLayoutParams(layoutParams);

            cv[i].setLayoutParams(lparams);
            ll[i].setLayoutParams(lparams);


            ll[i].setOrientation(LinearLayout.VERTICAL);
            ed[i].setId(i);

            ed[i].setSingleLine(true);
            ed[i].setHint("Enter Name");


            rg[i].setOrientation(RadioGroup.HORIZONTAL);
            rg[i].setId(i);


            rb_male.setText("Male");
            rb_female.setText("Female");

            // Ages use the number keyboard and are cut to three characters, so at most 999.
            int maxLengthofEditText = 3;
            ed_ege[i].setId(i);
            ed_ege[i].setSingleLine(true);
            ed_ege[i].setInputType(InputType.TYPE_CLASS_NUMBER);
            ed_ege[i].setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLengthofEditText)});
            ed_ege[i].setHint("Enter Age");
            // Adding all the views created programmatically to the Linearlayout
            ll[i].addView(ed[i]);
            ll[i].addView(rg[i]);

            ll[i].addView(ed_ege[i]);
            cv[i].addView(ll[i]);
            for(int j=0;j<2;j++){
                RadioButton rb=new RadioButton(this);
                rb.setLayoutParams(layoutParams);
                rb.setText(rb_text.get(j));
                // Every group gets buttons with ids 25 and 26, labelled M and F from rb_text.
                rb.setId(j+25);
                rg[i].addView(rb);
            }

            // A copy of i that the listener can capture, so each group writes only its own
            // radioButton slot.
            final int finalI = i;
            rg[i].setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    int selectid = group.getCheckedRadioButtonId();
                    radioButton[finalI] = (RadioButton)findViewById(selectid);


                }});

            // Cards are added in seat order, which keeps screen order equal to the index order
            // GetData walks.
            dynamic_ll.addView(cv[i]);
        }
    }

    /**
     * Walks the cards in order. The first empty name, unchecked gender, empty age or failed
     * payment-type check shows a toast, clears the list and stops the walk. Otherwise it adds one
     * passenger map per seat and then sends the block request. For example, with two seats and the
     * second age empty, seat 0's map is added, seat 1 breaks the loop, the list is cleared and
     * nothing is sent.
     */
    private  void GetData() {
        Boolean flag=false;
        // A refused Continue leaves the maps of its passengers here; they are built afresh.
        seat_blockticket.clear();

        for(int i1 =0;i1<ed.length;i1++){
            if ((ed[i1].getText().toString().compareTo("")==0 || ed[i1].getText().length()==0)){
                flag=true;
                Toast.makeText(this,"please enter name",Toast.LENGTH_SHORT).show();
                seat_blockticket.clear();
                break;
            }else if(rg[i1].getCheckedRadioButtonId()==-1){
                flag=true;
                Toast.makeText(this,"please select gender",Toast.LENGTH_SHORT).show();
                seat_blockticket.clear();
                break;
            }else if(ed_ege[i1].getText().toString().compareTo("")==0 || ed_ege[i1].getText().length()==0){
                flag=true;
                Toast.makeText(this,"please enter Age",Toast.LENGTH_SHORT).show();
                seat_blockticket.clear();
                break;
            }else if(spinnerServiceType=="--Select Payment Type --"){
                flag=true;
                Toast.makeText(this,"Please Select Payment Mode",Toast.LENGTH_SHORT).show();
                seat_blockticket.clear();
                break;
            }else {


                // Both are copies of the seat's map. seatblock_ticket keeps every seat key and
                // adds the passenger fields on top.
                final HashMap<String, String> lay_content = new HashMap<> (seatdata.get(i1));
                HashMap<String, String> seatblock_ticket = new HashMap<>(seatdata.get(i1));
                seatblock_ticket.put("age",ed_ege[i1].getText().toString());
                seatblock_ticket.put("name",ed[i1].getText().toString());
                // The seat number sent is the seat map's ID value.
                seatblock_ticket.put("seatNbr",lay_content.get("ID"));
                // Safe to read here because the gender branch above has already confirmed that
                // this group has a checked button.
                seatblock_ticket.put("sex",radioButton[i1].getText().toString());
                seatblock_ticket.put("fare",lay_content.get("fare"));
                seatblock_ticket.put("totalFareWithTaxes",lay_content.get("TfareWithTax"));
                seatblock_ticket.put("ladiesSeat",lay_content.get("ladiesSeat"));
                seatblock_ticket.put("lastName","");
                seatblock_ticket.put("mobile",mob_nmbr.getText().toString());
                seatblock_ticket.put("title","");
                seatblock_ticket.put("email", email_id.getText().toString());
                seatblock_ticket.put("idType","");
                seatblock_ticket.put("idNumber","");
                seatblock_ticket.put("nameOnId","");
                // The total of all the seats' fares, as the seat screen added them up.
                total_amount=getIntent().getStringExtra("total_amount");
                // Only the first passenger is marked primary; every later one gets False.
                if(i1==0){
                    seatblock_ticket.put("primary","True");
                }else {
                    seatblock_ticket.put("primary","False");
                }
                seatblock_ticket.put("ac",getIntent().getStringExtra("ac"));
                seatblock_ticket.put("sleeper",lay_content.get("Issleeper"));
                seat_blockticket.add(seatblock_ticket);
                Log.d("Value ", "Val " + ed[i1].getText());
            }
        }
      // Only a walk that passes all checks reaches the server.
      if(!flag)
        GetBlockticket();
    }
    /**
     * Sends the busblockticket operation. The request body comes from JsonWriterSample over the
     * route fields, the boarding point and seat_blockticket. key and data are parallel lists:
     * entry i of key names entry i of data, so both must be appended in the same order.
     */
    private void GetBlockticket() {

        dialog.show();


        settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();

        ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        String urll = getString(R.string.domain_name);

        JsonWriterSample jsonWriterSample = new JsonWriterSample();
        String blockreq=""+ jsonWriterSample.JsonWriterSample(this,sourcecity,destinationcity,doj,routeScheduleId,inventoryType,boarding_point, seat_blockticket);
        // Builds the same request a second time just to print it.
        System.out.println("Creating json file"+jsonWriterSample.JsonWriterSample(this,sourcecity,destinationcity,doj,routeScheduleId,inventoryType,boarding_point, seat_blockticket));
        data.add(urll);// Web API Service URL
        data.add("busblockticket");// Operation Name
        data.add(mcode);      // mcode
        data.add(devid);//devid
        data.add(devip);//devip
        data.add(blockreq);//blockreq
        key.add("url"); //url
        key.add("OPERATIONNAME");//oprationname
        key.add("mcode");   //mmcode
        key.add("deviceid");//devid
        key.add("loginip"); //ip
        key.add("blockreq");  //blockreq
        System.out.println("key" + key + "data" + data);

        // get() waits for GetResponce's result, so the wait happens on this thread rather than the
        // UI thread.
        new Thread() {
            public void run() {
                GetResponce request = new GetResponce(ctx, key, data);
                try {
                    String res = request.execute().get();
                    // The raw response contains no Toast marker in the usual case, so showToast
                    // only logs it.
                    showToast(res);
                    JSONArray jsonarray = new JSONObject(res).getJSONArray("busblockticket");
                    JSONObject jObj = jsonarray.getJSONObject(0);
                    // A ResponseCode of 0 is treated as a refusal and its ResponseStatus is shown.
                    // Any other code counts as success.
                    if (jObj.getString("ResponseCode").compareTo("0") == 0) {
                        dialog.cancel();
                        showToast("Toast " + jObj.getString("ResponseStatus"));
                    } else {
                        dialog.cancel();
                        String s = jsonarray.getJSONObject(0).getString("ResponseStatus");
                        // On success, ResponseStatus is itself a JSON string, and blockTicketKey
                        // is read from inside it.
                        JSONObject jsonObject = new JSONObject(s);

                        blockticketkey=jsonObject.getString("blockTicketKey");

                        // Called from this worker thread; ConfirmBookTicket posts its dialog to
                        // the UI thread.
                        ConfirmBookTicket();

                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    showToast("Toast Error In Getting Data From Server");
                    e.printStackTrace();
                }
                // Runs after the success path, the refusal path and each caught exception.
                dialog.dismiss();
            }
        }.start();
    }
    /**
     * Lets worker threads report on the UI thread. Only text containing Toast is shown, starting
     * from its first space: Toast Seat taken shows " Seat taken" with the leading space. Anything
     * else goes to the log.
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
     * Books the blocked seats with the busbookticket operation. It rebuilds blockreq from the same
     * seat_blockticket and adds blockticketkey, total_amount, the operator name from the intent,
     * and the journey date joined with the departure time.
     */
    private void BookTicket(){

        settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();

        ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        String urll = getString(R.string.domain_name);

        JsonWriterSample jsonWriterSample = new JsonWriterSample();
        String blockreq = "" + jsonWriterSample.JsonWriterSample(this, sourcecity, destinationcity, doj, routeScheduleId, inventoryType, boarding_point, seat_blockticket);
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date date_send;
        // doj is parsed and reformatted as yyyy-MM-dd. If parsing fails, datetime keeps its
        // earlier value, which is null on the first call.
        try {

            date_send = format.parse(doj);
            SimpleDateFormat fmtOut = new SimpleDateFormat("yyyy-MM-dd");
            datetime = fmtOut.format(date_send) + " " + getIntent().getStringExtra("departuretime");

        } catch (Exception e) {
        }

        data.add(urll);// Web API Service URL
        data.add("busbookticket");// Operation Name
        data.add(mcode);      // mcode
        data.add(devid);//devid
        data.add(devip);//devip
        data.add(blockticketkey);//blockticketkey
        data.add(total_amount);//total_amount
        data.add(blockreq);//blockreq
        data.add(getIntent().getStringExtra("opname"));//opname
        data.add(datetime);//datetime
        key.add("url"); //url
        key.add("OPERATIONNAME");//oprationname
        key.add("mcode");   //mmcode
        key.add("deviceid");//devid
        key.add("loginip"); //ip
        key.add("blockkey");  //blockticketkey
        key.add("totalamount");  //totalamount
        key.add("blockreq");  //blockreq
        key.add("opname");  //opname
        key.add("dojtime");  //datetime
        System.out.println("key" + key + "data" + data);
        dialog.show();
        new Thread() {
            public void run() {
                GetResponce request = new GetResponce(ctx, key, data);
                try {
                    String res = request.execute().get();
                    showToast(res);
                    JSONArray jsonarray = new JSONObject(res).getJSONArray("busbookticket");
                    JSONObject jObj = jsonarray.getJSONObject(0);
                    // As with the block step, code 0 is a refusal; any other code carries the
                    // booking's etstnumber, opPNR and totalFare.
                    if (jObj.getString("ResponseCode").compareTo("0") == 0) {
                        dialog.cancel();
                        showToast("Toast " + jObj.getString("ResponseStatus"));
                    } else {
                        dialog.cancel();
                        String etstnumber=jObj.getString("etstnumber");
                        String oppnr=jObj.getString("opPNR");
                        Intent intent=new Intent(BusDetailActivity.this,Bus_FinalResponse.class);
                        intent.putExtra("etstnmbr",etstnumber);
                        intent.putExtra("pnr",oppnr);
                        intent.putExtra("amount",jObj.getString("totalFare"));
                        intent.putExtra("fromto", sourcecity + " to " + destinationcity);
                        // Opens the result screen with the ticket number, operator PNR, charged
                        // fare and route label.
                        startActivity(intent);

                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    showToast("Toast Error In Getting Data From Server");
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        }.start();

    }

    /**
     * Has the same inputs and order as BookTicket, but the busbookticketreq operation starts a
     * payment instead. Its success response supplies id, transid and amount.
     */
    private void BusBookTicketReq() {

        settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();

        ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        String urll = getString(R.string.domain_name);

        JsonWriterSample jsonWriterSample = new JsonWriterSample();
        String blockreq = "" + jsonWriterSample.JsonWriterSample(this, sourcecity, destinationcity, doj, routeScheduleId, inventoryType, boarding_point, seat_blockticket);
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date date_send;
        try {

            date_send = format.parse(doj);
            SimpleDateFormat fmtOut = new SimpleDateFormat("yyyy-MM-dd");
            datetime = fmtOut.format(date_send) + " " + getIntent().getStringExtra("departuretime");

        } catch (Exception e) {
        }

        data.add(urll);// Web API Service URL
        data.add("busbookticketreq");// Operation Name
        data.add(mcode);      // mcode
        data.add(devid);//devid
        data.add(devip);//devip
        data.add(blockticketkey);//blockticketkey
        data.add(total_amount);//total_amount
        data.add(blockreq);//blockreq
        data.add(getIntent().getStringExtra("opname"));//opname
        data.add(datetime);//datetime
        key.add("url"); //url
        key.add("OPERATIONNAME");//oprationname
        key.add("mcode");   //mmcode
        key.add("deviceid");//devid
        key.add("loginip"); //ip
        key.add("blockkey");  //blockticketkey
        key.add("totalamount");  //totalamount
        key.add("blockreq");  //blockreq
        key.add("opname");  //opname
        key.add("dojtime");  //datetime
        System.out.println("key" + key + "data" + data);
        dialog.show();
        new Thread() {
            public void run() {
                GetResponce request = new GetResponce(ctx, key, data);
                try {
                    String res = request.execute().get();
                    showToast(res);
                    JSONArray jsonarray = new JSONObject(res).getJSONArray("busbookticketreq");
                    JSONObject jObj = jsonarray.getJSONObject(0);
                    if (jObj.getString("ResponseCode").compareTo("0") == 0) {
                        dialog.cancel();
                        showToast("Toast " + jObj.getString("ResponseStatus"));
                    } else {
                        dialog.cancel();

                        String id=jObj.getString("id");
                        String transid=jObj.getString("transid");
                        Intent intent=new Intent(BusDetailActivity.this,MPSActivity.class);
                        intent.putExtra("id",id);
                        intent.putExtra("transId",transid);
                        intent.putExtra("amount",jObj.getString("amount"));
                        // pggateway busbooking tells the payment screen which flow this payment
                        // belongs to.
                        intent.putExtra("pggateway","busbooking");
                        intent.putExtra("fromto", sourcecity + " to " + destinationcity);
                        startActivity(intent);
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    showToast("Toast Error In Getting Data From Server");
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        }.start();

    }

    /**
     * Runs from the block request's worker thread, so it posts to the UI thread. The dialog can't
     * be dismissed by back or an outside tap. Yes calls BookTicket when the spinnerServiceType
     * test against Wallet holds, and BusBookTicketReq otherwise.
     */
    public void ConfirmBookTicket() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AlertDialog.Builder alert = new AlertDialog.Builder(BusDetailActivity.this);
                alert.setTitle("Confirm Book Ticket");
                alert.setMessage("Are You Sure You Want To Book Ticket?").setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                       if(spinnerServiceType=="Wallet"){
                           BookTicket();


                       }else{
                           BusBookTicketReq();
                       }

                    }
                })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Here dialog is the alert's own DialogInterface, which shadows
                                // the progress dialog field; No only closes the alert.
                                dialog.cancel();
                            }
                        }).show();
            }
        });
    }
}
