/*
 * Dashboard screen placed inside the drawer inherited from MainActivity. It reads the stored login
 * preferences, parses the member profile from the saved "info" JSON, fills the header and drawer
 * with it, and routes its tiles to Wallet, Dmr_Login or Dmr_historyReport depending on whether the
 * member type starts with "CT". A Timer, restarted on resume and cancelled on stop, refreshes a
 * Balance every ten seconds through a Handler on the UI thread. SetData must run before the
 * profile views are filled, because it sets myName and myDp.
 */
package com.calvelix;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.calvelix.mom_dmr.Dmr_Login;
import com.calvelix.mom_dmr.Dmr_historyReport;
import com.readystatesoftware.viewbadger.BadgeView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewDmr extends MainActivity implements GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {

    Typeface fontbold,fontregular;

    // para for slider

    ArrayList<String> serviceNames = new ArrayList<String>();
private SamplePagerAdapter mAdapter;

    SharedPreferences settings = null;
    Context ctx = this;
    JSONArray jsonarray;
    JSONObject jsonObject = null;

    // para for onclick

    LinearLayout laydata,laysnapdeal,laymyntra,layflipkart,layele,layoutgas,laymonytransfer,quick;
    LinearLayout layamazon,layinsu,laythistory,add_fund,fund_request,ndrawer;

    ViewFlipper vf;

    private Dialog dialog;
    // para for user profile and balance

    TextView profileName;
    TextView lastLogin,lasttm,lastdt;
    String dmr,mcode,membertype;
    String msrNo,myBal,myCon,myDp,myEmail,myId,myLastLogin,myName;
    TextView memberid,lastamt,mybal;
    ImageView dp;

    // para for notification
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    BadgeView badgeView;
    String newsDesc,newsName;
    TextView tv_news;
    ImageView nDrawer, notifi;
    TextView fundtransfer, loadmoney;
    ImageView send, receive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate the layout for this activity

        View contentView = inflater.inflate(R.layout.activity_new_dmr, null, false);
        // drawer here is the inherited field, so super.onCreate must already have set it; index 0
        // makes this the DrawerLayout's first child, the slot that holds the main content rather
        // than a sliding panel.
        drawer.addView(contentView, 0);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        nDrawer = (ImageView) findViewById(R.id.nDrawer);
        nDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(GravityCompat.START);
            }
        });

        // Missing keys fall back to "", and regionMatches on an empty membertype returns false, so
        // such members get the non-CT layout.
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        membertype = settings.getString("membertype", "").toString();
        dmr = settings.getString("dmr", "").toString();

        String MemberId=settings.getString("Memberid","").toString();

        memberid = (TextView) findViewById(R.id.mmbrid);
        memberid.setText("Member Id  : "+MemberId);

        fontbold = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontbold.ttf");
        fontregular = Typeface.createFromAsset(ctx.getAssets(), "fonts/fontregular.ttf");
        profileName = (TextView) findViewById(R.id.name_profile);
        fundtransfer = (TextView) findViewById(R.id.mnytransfertitle);
        // The spinner dialog uses a custom layout and ignores the back key while shown, because
        // setCancelable is false.
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        notifi = (ImageView) findViewById(R.id.notifi);

        // onCreate already runs on the UI thread, so the runOnUiThread call inside SetData
        // executes at once; myName and myDp are therefore set before they are used further down.
        SetData();
        // onResume calls this again right after onCreate, and each call cancels the previous
        // Timer, so only one refresh timer is left running.
        callAsynchronousTask();

        laymonytransfer = (LinearLayout) findViewById(R.id.laymanytransfer);
        quick = (LinearLayout) findViewById(R.id.quickReport);

        // Member types starting with "CT" get the wallet flow; a shorter or missing type does not.
        if (membertype.regionMatches(true, 0, "CT", 0, 2)) {
            fundtransfer.setText("Add Fund");
            quick.setVisibility(View.INVISIBLE);
        } else {
            fundtransfer.setText("Money Transfer");
            quick.setVisibility(View.VISIBLE);
        }

        loadmoney = (TextView) findViewById(R.id.loadmoney);
        send = (ImageView) findViewById(R.id.send);
        receive = (ImageView) findViewById(R.id.receive);
        // CT members see no send icon; an invisible view also receives no clicks, so only receive
        // and loadmoney stay usable.
        if (membertype.regionMatches(true, 0, "CT", 0, 2)) {
            send.setVisibility(View.INVISIBLE);
        }

        loadmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ctx,Wallet.class));
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ctx,Dmr_Login.class));
            }
        });
        receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ctx,Wallet.class));
            }
        });

        laymonytransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CT members open Wallet; all other members open Dmr_Login, whatever the dmr flag
                // holds.
                if (membertype.regionMatches(true, 0, "CT", 0, 2)) {
                    startActivity(new Intent(ctx, Wallet.class));
                } else {
                    if (dmr.compareTo("1") == 0) {
                        startActivity(new Intent(ctx, Dmr_Login.class));
                    } else {
                        startActivity(new Intent(ctx, Dmr_Login.class));
                    }
                }
            }
        });

        quick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ctx, Dmr_historyReport.class));
            }
        });

        // put myName in the profile name text view
        profileName.setText(myName);
        profileName.setTypeface(fontbold);

        // The profile widgets live in the first header view of the navigation drawer, not in the
        // activity layout, so they are looked up from that header.
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        View v = navigationView.getHeaderView(0);

        TextView profileNamedrower = (TextView) v.findViewById(R.id.name_profiledrower);
        TextView view = (TextView) v.findViewById(R.id.email_profiledrower);
        ImageView dpDrower = (ImageView) v.findViewById(R.id.dpdrower);
        profileNamedrower.setText(myName);
        profileNamedrower.setTypeface(fontbold);
        Picasso.with(ctx)
                .load(myDp)
                .into(dpDrower);

    }


    @Override
    protected void onStop() {
        super.onStop();
        timer.cancel();
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }



    /**
     * Reads the cached balance and mobile number, then parses "info", which is expected to be a
     * JSON object whose "login" array holds the member record at index 0.
     */
    public void SetData() {

        NewDmr.this.runOnUiThread(new Runnable() {
            public void run() {
                SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                settings.getString("news",null);
                settings.getString("lastseen",null);
                String res = settings.getString("info", "").toString();
                myBal = settings.getString("bal", "").toString();
                myCon = settings.getString("mob", "").toString();

                // parse the stored login info into the profile variables

                try {
                    // If "info" is empty or lacks any key below, the exception skips the remaining
                    // assignments and the Balance refresh, leaving the later fields as they were.
                    jsonObject=new JSONObject(res);

                    JSONArray jsonarray = jsonObject.getJSONArray("login");
                    // The jsonObject field is overwritten with the first member record, replacing
                    // the outer wrapper.
                    jsonObject = jsonarray.getJSONObject(0);

                    myEmail = jsonObject.getString("Email").toString();
                    myId = jsonObject.getString("Memberid").toString();
                    myName = jsonObject.getString("MemberName").toString();
                    myDp = jsonObject.getString("MemberImage").toString();
                    msrNo = jsonObject.getString("Msrno").toString();

                    // One balance refresh runs here, and only after the whole profile parse
                    // succeeds.
                    Balance balance=new Balance(ctx);
                    balance.refresh();
                }
                catch (Exception e)
                {

                }
            }
        });

    }

    /**
     * Back always opens NewHomeActivity and closes this screen, instead of returning to whatever
     * screen came before.
     */
    public void onBackPressed() {
        startActivity(new Intent(this, NewHomeActivity.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        callAsynchronousTask();
    }

    /**
     * Null until the first callAsynchronousTask; onStop relies on that call having run.
     */
    Timer timer;

    /**
     * Replaces the running Timer with one that runs at once and then every 10000 ms; onStop
     * cancels it and onResume starts it again.
     */
    public void callAsynchronousTask() {

        // The Handler is bound to the calling thread's looper, the UI thread when called from
        // onCreate or onResume. The TimerTask, which runs on the Timer's own background thread,
        // uses it to post the refresh back to the UI thread.
        final Handler handler = new Handler();

        if (timer != null) {
            // A cancelled Timer cannot take new tasks, since Timer.schedule throws
            // IllegalStateException, so a fresh Timer is built on every call.
            timer.cancel();
        }
        timer = new Timer();

        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        // A failing refresh is only printed, so one bad run does not stop the
                        // timer; the next attempt still comes ten seconds later.
                        try {
                            Balance balance = new Balance(ctx);
                            balance.refresh();
                        } catch (Exception e) {
                            System.out.println("asynctask response" + e.toString());
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        // This is fixed-delay scheduling: if a run starts late, later runs shift with it rather
        // than catching up.
        timer.schedule(doAsynchronousTask, 0, 10000); //execute in every 10000 ms
    }

}
