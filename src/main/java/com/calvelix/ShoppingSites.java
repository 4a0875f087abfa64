/*
 * Shows a member dashboard inside the MainActivity drawer, with the member id, name and picture
 * from stored login data, wallet and transfer shortcuts, and four tiles that open other screens.
 * SetData parses the stored login JSON into fields that onCreate then displays, so it must run
 * before the name and picture are set. A Timer started by callAsynchronousTask refreshes the
 * balance through Balance every ten seconds. That timer starts in onCreate, restarts in onResume
 * and stops in onStop. Pressing back opens NewHomeActivity and finishes this screen.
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
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.calvelix.Flight.Flight_MainActivity;
import com.calvelix.mom_dmr.Dmr_Login;
import com.readystatesoftware.viewbadger.BadgeView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShoppingSites extends MainActivity implements
        GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {
    Typeface fontbold, fontregular;
    TextView profileName,mybal;
    JSONObject jsonObject = null;
    JSONArray jsonarray;
    String myName, myId, myEmail, myDp, myBal, msrNo, myCon, myLastLogin,
            membertype, newsName, newsDesc, dmr,mcode;
    Context ctx;
    private Dialog dialog;
    ViewFlipper vf;
    TextView tv_news;
    ImageView nDrawer;
    TextView memberid;
    TextView loadmoney;
    TextView fundtransfer;
    ImageView notifi;
    BadgeView badgeView;
    TextView lasttm;
    TextView lastdt;
    TextView lastamt;
    TextView lastLogin;
    LinearLayout quick,add_fund,fund_request,ndrawer,laythistory,layoutgas,layele,
            laydata,layinsu,laymonytransfer,layamazon,layflipkart,laymyntra,laysnapdeal;
    ImageView dp,send,receive;
    SharedPreferences settings;
    private SamplePagerAdapter mAdapter;
    ArrayList<String> serviceNames = new ArrayList<String>();
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    @Override
    protected void onStop() {
        super.onStop();
        // Stops the periodic balance refresh while the screen is hidden. A cancelled Timer cannot
        // be scheduled again, so onResume builds a new one.
        timer.cancel();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ctx = this;
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View allViews = inflater.inflate(R.layout.activity_shopping_sites, null, false);
        // The content is added at index 0 of the drawer inherited from MainActivity, making it the
        // drawer's first child.
        drawer.addView(allViews, 0);



        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        nDrawer = (ImageView) findViewById(R.id.nDrawer);

        // The custom menu image opens the drawer from its start edge, using the drawer reference
        // just looked up.
        nDrawer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                drawer.openDrawer(Gravity.START);
            }
        });

        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        // If "membertype" is absent it becomes an empty string, which fails the "CT" test below,
        // so send stays visible.
        membertype= settings.getString("membertype", "").toString();
        dmr=settings.getString("dmr", "").toString();
        String MemberId= settings.getString("Memberid", "").toString();
        memberid= (TextView) findViewById(R.id.mmbrid);
        memberid.setText("Member Id  : "+MemberId);
        fontbold = Typeface.createFromAsset(ctx.getAssets(),
                "fonts/fontbold.ttf");
        fontregular = Typeface.createFromAsset(ctx.getAssets(),
                "fonts/fontregular.ttf");

        profileName = (TextView) findViewById(R.id.name_profile);
        fundtransfer = (TextView)findViewById(R.id.mnytransfertitle);

        dialog = new Dialog(ctx,R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        notifi= (ImageView) findViewById(R.id.notifi);

        // SetData is called on the UI thread, and runOnUiThread then runs its body at once. That
        // is what lets profileName and the drawer header use myName and myDp further down.
        SetData();
        // onResume follows onCreate and calls callAsynchronousTask again. That second call cancels
        // this timer and starts a new one.
        callAsynchronousTask();
        loadmoney= (TextView) findViewById(R.id.loadmoney);
        send= (ImageView) findViewById(R.id.send);
        receive= (ImageView) findViewById(R.id.receive);
        // Types starting with "CT", ignoring case, hide the send button.
        if(membertype.regionMatches(true, 0, "CT", 0, 2)){
            // For example, "ct-agent" hides the button, while "ACT" does not, because the match
            // must start at index 0; values shorter than two characters never match.
            send.setVisibility(View.INVISIBLE);
        }
        // loadmoney and receive both open Wallet, while send opens Dmr_Login.
        loadmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(ctx,Wallet.class));
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(ctx,Dmr_Login.class));

            }
        });
        receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                startActivity(new Intent(ctx,Wallet.class));

            }
        });

        layamazon= (LinearLayout) findViewById(R.id.layamazon);
        layflipkart= (LinearLayout) findViewById(R.id.layflipcart);
        laysnapdeal=(LinearLayout) findViewById(R.id.laysnapdeal);
         laymyntra=(LinearLayout) findViewById(R.id.laymyntra);
        // Each tile opens the activity named in its Intent, matched by layout id: for example,
        // layamazon opens Flight_MainActivity and laysnapdeal opens Bus_TransactionReport.
        layamazon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShoppingSites.this,Flight_MainActivity.class));
            }
        });
        layflipkart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShoppingSites.this,ActivityBusMain.class));
            }
        });
        laymyntra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShoppingSites.this,Flight_TransactionReport.class));
            }
        });
        laysnapdeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShoppingSites.this,Bus_TransactionReport.class));
            }
        });

        // myName stays at its previous value, null on a first run, when SetData's parsing throws,
        // because that exception is swallowed.
        profileName.setText(myName	);
        profileName.setTypeface(fontbold);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The drawer header repeats the member name and shows the picture that Picasso loads from
        // myDp.
        View v = navigationView.getHeaderView(0);
        TextView profileNamedrower = (TextView) v.findViewById(R.id.name_profiledrower);
        TextView view = (TextView) v.findViewById(R.id.email_profiledrower);
        ImageView dpDrower = (ImageView) v.findViewById(R.id.dpdrower);
        profileNamedrower.setText(myName);
        profileNamedrower.setTypeface(fontbold);

        Picasso.with(ctx).
                load(myDp).
                into(dpDrower);

    }

    @Override
    public void onClick(View v) {

        v.getId();

    }

    /**
     * Reads the "info" preference, expected to hold an object whose "login" array's first element
     * carries Email, Memberid, MemberName, MemberImage and Msrno, and copies them into fields. It
     * then triggers a Balance refresh. Any exception, including one from an empty or absent "info"
     * string, is swallowed, and the parsed fields keep their earlier values.
     */
    public void SetData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                settings.getString("news", null);
                settings.getString("lastseen", null);

                String res = settings.getString("info",
                        "").toString();

                // These two are read before the try block, so they are set even when the JSON
                // parsing fails.
                myBal = settings.getString("bal","").toString();
                myCon = settings.getString("mob","").toString();



                try {
                    jsonObject = new JSONObject(res);
                    JSONArray jsonarray = jsonObject.getJSONArray("login");
                    jsonObject = jsonarray.getJSONObject(0);
                    myEmail = jsonObject.getString("Email").toString();
                    myId = jsonObject.getString("Memberid").toString();
                    myName = jsonObject.getString("MemberName").toString();
                    myDp = jsonObject.getString("MemberImage").toString();
                    msrNo = jsonObject.getString("Msrno").toString();
                    // This refresh runs only once all five fields have parsed; a failure in any
                    // earlier getString skips it.
                    Balance bl=new Balance(ctx);
                    bl.refresh();
                } catch (Exception e) {
                }

            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back always starts NewHomeActivity and finishes this screen instead of returning to the
        // previous back-stack entry.
        startActivity(new Intent(ShoppingSites.this,NewHomeActivity.class));
        finish();
    }
    Timer timer;

    /**
     * Each call replaces the running Timer; onStop cancels it. The Handler binds to the calling thread's looper, so
     * Balance.refresh runs there and not on the timer thread.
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
                            // Each tick builds a new Balance. Exceptions are caught here so a
                            // failed refresh is only printed and does not propagate on the looper
                            // thread.
                            Balance bl=new Balance(ctx);
                            bl.refresh();
                        } catch (Exception e) {
                            System.out.println("asynctask response" + e.toString());
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        // The initial delay of 0 queues the first refresh at once.
        timer.schedule(doAsynchronousTask, 0, 10000); // execute every 10000 ms
    }
    @Override
    protected void onResume() {
        super.onResume();
        // This pairs with the cancel in onStop. It also replaces the timer that onCreate started,
        // since each call cancels the previous Timer.
        callAsynchronousTask();
    }
}
