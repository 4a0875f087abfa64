/*
 * Home screen that shows the logged-in member's profile and balance and routes each service tile
 * to its own screen. onCreate inflates the home layout into the inherited drawer, reads the member
 * type and dmr flag from login preferences, fills the header through SetData and starts a timer
 * that refreshes the balance every ten seconds. The single onClick handler dispatches on the
 * tapped view's id, so every tile registered with this listener needs a case there. The timer is
 * cancelled in onStop and rebuilt in onResume, and back asks before closing the app.
 */
package com.calvelix;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.calvelix.Flight.Flight_MainActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends MainActivity implements GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {
    JSONObject jsonObject = null;
    JSONArray jsonarray;
    Typeface fontbold, fontregular;
    /**
     * Profile values filled by SetData from the stored login JSON. They stay null if that JSON
     * cannot be parsed, while myBal and myCon come from their own keys.
     */
    String myId, myName, myEmail, myDp, msrNo, myBal, myCon, myLastLogin, dmr;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    String newsName, newsDesc, membertype;
    LinearLayout laypripaid, laypostpaid, layele, laydata, laydth, laythistory, laymonytransfer,busbooking,busreport ,
            flight_report, layinsu,  flightbook, quick, loadwallet, layland, layoutgas;
    TextView profileName, lastLogin, memberid, tv_news, mybal, lastamt, lastdt, lasttm, fundtransfer;
    ImageView dp;
    SharedPreferences settings;
    private Dialog dialog;
    private SamplePagerAdapter mAdapter;
    Context ctx = this;
    ViewFlipper vf;
    ArrayList<String> serviceNames = new ArrayList<>();
    String mcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_home, null, false);

        // The home view goes in as the drawer's first child, so the navigation panel draws above
        // it.
        drawer.addView(view, 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

        // Both default to empty when missing. membertype drives the CT checks below and dmr the
        // money-transfer branch.
        membertype = settings.getString("membertype", "").toString();
        dmr = settings.getString("dmr", "").toString();

        // Loaded once and reused for the collapsing title and profile text. createFromAsset throws
        // if the asset file is missing.
        fontbold = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontbold.ttf");
        fontregular = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontregular.ttf");


        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        collapsingToolbar.setCollapsedTitleTypeface(fontregular);
        collapsingToolbar.setExpandedTitleTypeface(fontbold);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);

        profileName = (TextView) view.findViewById(R.id.name_profile);
        lastLogin = (TextView) view.findViewById(R.id.lastlogin);
        memberid = (TextView) view.findViewById(R.id.mmbrid);
        fundtransfer = (TextView) findViewById(R.id.mnytransfertitle);
        dp = (ImageView) view.findViewById(R.id.dp);

        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);

        // A type shorter than two characters, such as the empty default, is not CT. The match
        // ignores case, so "ct01"
        // counts as CT and gets "Add Fund". Every other type gets "Quick Transfer".
        if (membertype.regionMatches(true, 0, "CT", 0, 2)) {
            fundtransfer.setText("Add Fund");
        } else {
            fundtransfer.setText("Quick Transfer");
        }

        // SetData must come after the profile views are looked up, since it writes into them.
        // Called here on the UI thread, runOnUiThread runs it at once, so myName and myDp are set
        // before the drawer header reads them below.
        SetData();

        // Starts the periodic balance refresh. onResume, which follows onCreate, calls it again,
        // and the cancel inside replaces this first timer instead of adding a second.
        callAsynchronousTask();

        quick = (LinearLayout) findViewById(R.id.quickReport);
        laypripaid = (LinearLayout) findViewById(R.id.laypripaid);
        laypostpaid = (LinearLayout) findViewById(R.id.laypostpaid);
        layele = (LinearLayout) findViewById(R.id.layele);
        laythistory = (LinearLayout) findViewById(R.id.layhistory);
        laymonytransfer = (LinearLayout) findViewById(R.id.laymanytransfer);
        layinsu = (LinearLayout) findViewById(R.id.layinsurence);
        laydata = (LinearLayout) findViewById(R.id.laydatacard);
        laydth = (LinearLayout) findViewById(R.id.laydthrecharge);
        layland = (LinearLayout) findViewById(R.id.laylandlinerecharge);
        busbooking = (LinearLayout) findViewById(R.id.bus);
        busreport = (LinearLayout) findViewById(R.id.bus_report);
        flightbook = (LinearLayout) findViewById(R.id.flight);
        flight_report = (LinearLayout) findViewById(R.id.flight_report);
        loadwallet = (LinearLayout) findViewById(R.id.loadwallet);

        // Same case-insensitive CT prefix rule as the fund label: CT members lose the quick report
        // tile, and INVISIBLE keeps its space in the layout.
        if (membertype.regionMatches(true, 0, "CT", 0, 2)) {
            quick.setVisibility(View.INVISIBLE);
        } else {
            quick.setVisibility(View.VISIBLE);
        }


        // All tiles share this activity as listener and are told apart by id in onClick.
        layele.setOnClickListener(this);
        layinsu.setOnClickListener(this);
        laydata.setOnClickListener(this);
        laydth.setOnClickListener(this);
        layland.setOnClickListener(this);
        laypostpaid.setOnClickListener(this);
        laypripaid.setOnClickListener(this);
        laythistory.setOnClickListener(this);
        laymonytransfer.setOnClickListener(this);
        busbooking.setOnClickListener(this);
        busreport.setOnClickListener(this);
        flightbook.setOnClickListener(this);
        flight_report.setOnClickListener(this);
        quick.setOnClickListener(this);
        loadwallet.setOnClickListener(this);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        View v = navigationView.getHeaderView(0);
        TextView profileNamedrower = (TextView) v.findViewById(R.id.name_profiledrower);
        TextView view1 = (TextView) v.findViewById(R.id.email_profiledrower);
        ImageView dpDrower = (ImageView) v.findViewById(R.id.dpdrower);
        profileNamedrower.setText(myName);
        profileNamedrower.setTypeface(fontbold);
        // Picasso loads the profile image URL from the login data asynchronously into the drawer
        // header.
        Picasso.with(ctx).load(myDp).into(dpDrower);

        lastamt = (TextView) view.findViewById(R.id.tranamt);
        lastdt = (TextView) view.findViewById(R.id.lasttrdate);
        lasttm = (TextView) view.findViewById(R.id.lasttrantime);

        // These last-transaction fields are set from fixed literals, not from stored or fetched
        // data.
        lastdt.setText("19 Aug 2016");
        lastamt.setText("50");
        lasttm.setText("9:00 PM");

        // The toggle ties the toolbar's drawer icon to the activity's DrawerLayout, and syncState
        // matches the icon to the drawer's current open or closed state.
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(

                this, drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        getSupportActionBar().setTitle("Home");

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the refresh while the screen is hidden. onResume builds a new timer, since a
        // cancelled Timer cannot schedule again.
        timer.cancel();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layhistory:
                Intent transaction = new Intent(ctx, com.calvelix.Transaction.class);
                startActivity(transaction);

                break;
            case R.id.laypripaid:
                // The plan type is stored under "prepost" in the "LoginPrefs" file before Mobile
                // starts, and commit writes it synchronously before the screen is launched.
                SharedPreferences settings = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("prepost", "prepaid");
                editor.commit();
                Intent mobirecharge = new Intent(ctx, com.calvelix.Mobile.class);
                startActivity(mobirecharge);
                break;
            case R.id.laypostpaid:
                // Same as prepaid with the value "postpaid". Both tiles open the same Mobile
                // screen.
                SharedPreferences settings1 = ctx.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor1 = settings1.edit();
                editor1.putString("prepost", "postpaid");
                editor1.commit();
                Intent mobirecharg = new Intent(ctx, com.calvelix.Mobile.class);
                startActivity(mobirecharg);
                break;
            case R.id.layele:
                Intent elec = new Intent(ctx, com.calvelix.Electricity.class);
                startActivity(elec);
                break;
            case R.id.laylandlinerecharge:
                Intent landrech = new Intent(ctx, com.calvelix.LandLine.class);
                startActivity(landrech);
                break;
            case R.id.laydatacard:
                Intent datacard = new Intent(ctx, com.calvelix.DataCard.class);
                startActivity(datacard);
                break;
            case R.id.laydthrecharge:
                Intent dth = new Intent(ctx, com.calvelix.DTH.class);
                startActivity(dth);
                break;
            case R.id.layinsurence:
                // Insurance only shows a notice and opens no screen.
                Toast.makeText(ctx, "Comming Soon..", Toast.LENGTH_SHORT).show();
                break;
            case R.id.bus:
                Intent bus = new Intent(ctx, ActivityBusMain.class);
                startActivity(bus);
                break;
            case R.id.flight:
                Intent flight = new Intent(ctx, Flight_MainActivity.class);
                startActivity(flight);
                break;
            case R.id.bus_report:
                Intent bus_rp = new Intent(ctx, Bus_TransactionReport.class);
                startActivity(bus_rp);
                break;
            case R.id.flight_report:
                Intent flight_rp = new Intent(ctx, Flight_TransactionReport.class);
                startActivity(flight_rp);
                break;
            case R.id.laymanytransfer:
                // CT members go to Wallet. Every other member opens Dmr_Login, since both the dmr
                // "1" branch and the fallback start it.
                if (membertype.regionMatches(true, 0, "CT", 0, 2)) {
                    Intent manytransfer_ct = new Intent(ctx, com.calvelix.Wallet.class);
                    startActivity(manytransfer_ct);
                } else if(dmr.compareTo("1")==0) {
                        Intent manytransfer = new Intent(ctx, com.calvelix.mom_dmr.Dmr_Login.class);
                        startActivity(manytransfer);
                    }
                else{
                    Intent manytransfer = new Intent(ctx, com.calvelix.mom_dmr.Dmr_Login.class);
                    startActivity(manytransfer);
                }
                break;
            case R.id.quickReport:
                Intent quickreport = new Intent(ctx, com.calvelix.mom_dmr.Dmr_historyReport.class);
                startActivity(quickreport);
                break;
            case R.id.loadwallet:
                Intent remitFor = new Intent(ctx, com.calvelix.TMWAddFund.class);
                startActivity(remitFor);
                break;

        }
    }

    /**
     * Reads the stored login reply under "info", expected as {"login":[{...}]} with Email,
     * Memberid, MemberName, MemberImage and Msrno. It fills the profile header and writes Memberid
     * and membername back to the preferences. A missing or malformed reply throws JSONException
     * into the empty catch, leaving the profile fields unset and skipping the balance refresh.
     */
    public void SetData() {
        runOnUiThread(new Runnable() {
            public void run() {

                SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                String res = settings.getString("info", "").toString();
                myBal = settings.getString("bal", "").toString();
                myCon = settings.getString("mob", "").toString();
                try {
                    jsonObject = new JSONObject(res);
                    JSONArray jsonarray = jsonObject.getJSONArray("login");
                    jsonObject = jsonarray.getJSONObject(0);
                    myEmail = jsonObject.getString("Email").toString();
                    myId = jsonObject.getString("Memberid").toString();
                    myName = jsonObject.getString("MemberName").toString();
                    myDp = jsonObject.getString("MemberImage").toString();
                    msrNo = jsonObject.getString("Msrno").toString();

                    System.out.println("Name" + myName + "Myid" + myId + "msrno" + msrNo + "myEmail" + myEmail);
                    profileName.setText(myName);
                    profileName.setTypeface(fontbold);
                    lastLogin.setTypeface(fontregular);
                    memberid.setText(myId);
                    memberid.setTypeface(fontregular);
                    Picasso.with(ctx).load(myDp).into(dp);

                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("Memberid", myId);
                    editor.putString("membername", myName);
                    editor.commit();
                    // Triggers a Balance refresh once the member id has been written, and the
                    // timer repeats this every ten seconds.
                    Balance bl = new Balance(ctx);
                    bl.refresh();
                } catch (JSONException e) {
                }
            }

        });
    }

    /**
     * Replaces the default back action with a confirmation. super is not called, so back alone
     * never closes this screen.
     */
    @Override
    public void onBackPressed() {

        new AlertDialog.Builder(this)
                .setTitle("Want to Quit Your Application")
                .setMessage("You can Close Your Application by pressing ok button Or click cancel to stay continue..")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // finishAffinity, available from API 16, closes this activity and the ones
                        // below it in the task, while older versions finish only this one.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            finishAffinity();
                        } else {

                            finish();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();

    }

    @Override
    protected void onResume() {
        super.onResume();
        callAsynchronousTask();
    }

    Timer timer;

    /**
     * Cancels any running timer before making a new one, so repeated calls from onCreate and
     * onResume keep a single schedule. The Handler is created on the calling thread, the UI thread
     * here, so each tick, which fires on the Timer's own thread, posts the Balance refresh back to
     * the UI thread.
     */
    public void callAsynchronousTask() {
        final Handler handler = new Handler();
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();

        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {


                        try {


                            Balance bl = new Balance(ctx);
                            bl.refresh();
                        } catch (Exception e) {
                            System.out.println("asynctask response" + e.toString());
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        // The first run has no delay, and runs continue until onStop or the next call cancels the
        // timer.
        timer.schedule(doAsynchronousTask, 0, 10000); //execute in every 10000 ms
    }


}
