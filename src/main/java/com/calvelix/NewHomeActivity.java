/*
 * Shows the signed-in member's home screen inside the drawer that MainActivity provides, and wires
 * each service tile to the screen it opens. onCreate reads the login preferences and hides the
 * send button and news ticker for member types starting with CT. It then calls SetData to parse
 * the stored login, news and last-seen JSON into fields, and starts a repeating balance refresh.
 * onCreate, onResume and onStop share the Timer in myTimer: each start cancels the previous one,
 * and onStop cancels the current one. The back key asks for confirmation before closing the task's
 * activities.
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
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.calvelix.mom_dmr.Dmr_Login;
import com.readystatesoftware.viewbadger.BadgeView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that four tiles can share the single onClick switch below,
 * while the other tiles get their own anonymous listeners.
 */
public class NewHomeActivity extends MainActivity implements
        GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {

    //INITIIALIZATION FOR THE VIEWS
    BadgeView badgeView;
    ViewFlipper vf;
    ImageView notifi, send, nDrawer, receive;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private SamplePagerAdapter mAdapter;
    TextView tv_news, loadmoney;
    LinearLayout quick;
    ImageView dp;
    String mcode;
    LinearLayout laybank, laytravel, laywallet, laysupport, layrecharge, layland, layinsu, layfood, laymonytransfer, layshopping;
    LinearLayout laydata, laydth, laymovies, layele, laypostpaid, laypripaid, laythistory, layft, laymovie;
    LinearLayout layhotel, newssecion;
    ArrayList<String> serviceNames = new ArrayList<>();
    TextView mybal, lastLogin, lastdt, lasttm, lastamt, memberid, fundtransfer, profileName;
    private Dialog dialog;
    // String values for the application
    String myId, myName, myEmail, myLastLogin, myBal, myCon, myDp, msrNo, newsName, newsDesc, membertype;
    /**
     * The activity itself, used as the Context for intents, the dialog, Picasso and Balance.
     */
    Context ctx = this;
    JSONObject jsonObject = null;
    JSONArray jsonarray;
    Typeface fontbold, fontregular;
    String dmr;
    SharedPreferences settings;
    LinearLayout layoutgas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View drview = inflater.inflate(R.layout.activity_new_home, null, false);
        // Index 0 makes the home layout the DrawerLayout's first child, which DrawerLayout treats
        // as the main content sitting behind the navigation pane.
        drawer.addView(drview, 0);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        nDrawer = (ImageView) findViewById(R.id.nDrawer);
        nDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(Gravity.START);
            }
        });
        // This is the same preferences file that SetData reads and writes.
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);

        // A missing key yields an empty string, which fails the two-character CT test below, so
        // the send button and the news ticker stay visible.
        membertype = settings.getString("membertype", "").toString();
        dmr = settings.getString("dmr", "").toString();
        String MemberId = settings.getString("Memberid", "").toString();
        memberid = (TextView) findViewById(R.id.mmbrid);
        memberid.setText("Member Id  : " + MemberId);

        fontbold = Typeface.createFromAsset(ctx.getAssets(),
                "fonts/fontbold.ttf");
        fontregular = Typeface.createFromAsset(ctx.getAssets(),
                "fonts/fontregular.ttf");
        profileName = (TextView) drview.findViewById(R.id.name_profile);
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // Not cancelable, so neither the back key nor a touch outside dismisses the dialog once
        // shown.
        dialog.setCancelable(false);
        loadmoney = (TextView) findViewById(R.id.loadmoney);
        send = (ImageView) findViewById(R.id.send);
        receive = (ImageView) findViewById(R.id.receive);
        // This is a case-insensitive match on the first two characters only. For example, "ct01"
        // and "CTX" match, while "C" or "" return false because the region would run past the end
        // of the string.
        if (membertype.regionMatches(true, 0, "CT", 0, 2)) {
            send.setVisibility(View.INVISIBLE);
        }
        loadmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ctx, Wallet.class));
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ctx, Dmr_Login.class));
            }
        });
        receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ctx, Wallet.class));
            }
        });
        notifi = (ImageView) findViewById(R.id.notifi);
        tv_news = (TextView) findViewById(R.id.news);
        if (membertype.regionMatches(true, 0, "CT", 0, 2)) {
            tv_news.setVisibility(View.INVISIBLE);
        }
        else {
            // A TextView marquee only scrolls while the view is selected or focused, so
            // setSelected(true) is what starts the ticker.
            tv_news.setSelected(true);
            tv_news.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }
        // Must come after tv_news is found, because SetData writes into it, and before
        // profileName.setText, which reads myName. runOnUiThread runs the block at once when
        // called on the UI thread, so the fields are filled by the time the next line runs.
        SetData();
        // This is the first timer start; onResume follows onCreate and replaces this timer through
        // the cancel inside callAsynchronousTask.
        callAsynchronousTask();
        layrecharge = (LinearLayout) findViewById(R.id.layrecharge);
        layshopping = (LinearLayout) findViewById(R.id.layshopping);
        laytravel = (LinearLayout) findViewById(R.id.laytravel);
        layhotel = (LinearLayout) findViewById(R.id.layhotel);
        layft = (LinearLayout) findViewById(R.id.fund_transfer);
        laywallet = (LinearLayout) findViewById(R.id.wallet_history);
        laysupport = (LinearLayout) findViewById(R.id.support);
        laybank = (LinearLayout) findViewById(R.id.bank);
        laymovie = (LinearLayout) findViewById(R.id.laymovies);
        layfood = (LinearLayout) findViewById(R.id.layfood);
        newssecion = (LinearLayout) findViewById(R.id.laynews);
        LinearLayout extra = (LinearLayout) findViewById(R.id.extra);
        extra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ctx, "Comming Soon...", Toast.LENGTH_SHORT).show();
            }
        });
        laymovie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(ctx, HotelBookSite.class));

            }
        });
        layfood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ctx, "Comming Soon...", Toast.LENGTH_SHORT).show();
            }
        });
        newssecion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ctx, "Comming Soon...", Toast.LENGTH_SHORT).show();
            }
        });
        layft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(ctx, Wallet.class));
            }
        });
        laywallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(ctx, ListFundRequest.class));
            }
        });
        laysupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(ctx, Help.class));
            }
        });
        laybank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(ctx, BankDetails.class));
            }
        });

        // These four tiles are dispatched by view id in onClick(View) below.
        layrecharge.setOnClickListener(this);
        laytravel.setOnClickListener(this);
        layshopping.setOnClickListener(this);
        layhotel.setOnClickListener(this);
        // myName is still null here if SetData's parsing threw before reaching MemberName.
        profileName.setText(myName);
        profileName.setTypeface(fontbold);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The header at index 0 is the navigation drawer's header view, holding the drawer copy of
        // the profile name and picture.
        View v = navigationView.getHeaderView(0);
        TextView profileNamedrower = (TextView) v.findViewById(R.id.name_profiledrower);
        TextView view = (TextView) v.findViewById(R.id.email_profiledrower);
        ImageView dpDrower = (ImageView) v.findViewById(R.id.dpdrower);
        profileNamedrower.setText(myName);
        profileNamedrower.setTypeface(fontbold);
        // Picasso loads the image URL stored in MemberImage asynchronously into the drawer header.
        Picasso.with(ctx).load(myDp).into(dpDrower);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A cancelled Timer cannot be scheduled again, which is why callAsynchronousTask builds a
        // fresh one on every start.
        myTimer.cancel();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onClick(View view) {
        // Each case opens the activity mapped to that tile's id; any id not listed does nothing.
        switch (view.getId()) {
            case R.id.layrecharge:
                startActivity(new Intent(ctx, RechargeHome.class));
                break;
            case R.id.layshopping:
                startActivity(new Intent(ctx, NewDmr.class));
                break;
            case R.id.laytravel:
                startActivity(new Intent(ctx, ShoppingSites.class));
                break;
            case R.id.layhotel:
                startActivity(new Intent(this, TMWAddFund.class));
                break;
        }
    }

    public void SetData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This local shadows the field but opens the same preferences file.
                SharedPreferences settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
                String news = settings.getString("news", "");
                String lastUpdate = settings.getString("lastseen", "");
                String res = settings.getString("info", "").toString();
                myBal = settings.getString("bal", "").toString();
                myCon = settings.getString("mob", "").toString();

                // All parsing runs in one try block, so the first JSONException skips every later
                // step. For example, malformed news leaves the member fields set but skips the
                // ticker text, the Memberid write and the balance refresh. An empty "info" string
                // throws at the first parse, so nothing is set.
                try {
                    jsonObject = new JSONObject(res);
                    JSONArray jsonarray = jsonObject.getJSONArray("login");
                    // Only the first element of the "login" array is read, and the jsonObject
                    // field is overwritten with that element.
                    jsonObject = jsonarray.getJSONObject(0);
                    myEmail = jsonObject.getString("Email").toString();
                    myId = jsonObject.getString("Memberid").toString();
                    myName = jsonObject.getString("MemberName").toString();
                    myDp = jsonObject.getString("MemberImage").toString();
                    msrNo = jsonObject.getString("Msrno").toString();

                    // Only the first news item is shown.
                    JSONArray nwrry = new JSONArray(news);
                    JSONObject nwobj = nwrry.getJSONObject(0);
                    newsName = nwobj.getString("NewsName");
                    newsDesc = nwobj.getString("NewsDesc");
                    Log.d("lastUpdate=", lastUpdate);
                    // The last-seen array must also parse, or the steps below are skipped.
                    JSONArray lstupdtArry = new JSONArray(lastUpdate);
                    JSONObject lstobj = lstupdtArry.getJSONObject(0);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("Memberid", myId);
                    editor.putString("membername", myName);
                    // commit() writes synchronously. onCreate reads Memberid before calling
                    // SetData, so the member id label shows the value saved by an earlier run.
                    editor.commit();
                    tv_news.setText(newsName + " : " + newsDesc);
                    Balance bl = new Balance(ctx);
                    bl.refresh();
                } catch (JSONException e) {

                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle("Want to Quit Your Application")
                .setMessage("You can Close Your Application by pressing ok button Or click cancel to stay continue..")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // finishAffinity exists from API 16 and closes every activity below this
                        // one in the same task affinity; older versions can only finish this
                        // activity.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            finishAffinity();
                        } else {
                            finish();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    // Empty on purpose; the dialog dismisses itself and the user stays on the home
                    // screen.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    Timer myTimer;

    /**
     * Refreshes the balance now and then every 10 seconds. Each call replaces the running Timer;
     * onStop cancels it and onResume starts it again.
     */
    public void callAsynchronousTask() {
        // The Handler binds to the looper of the calling thread, which is the main thread from
        // onCreate and onResume. The refresh posted from the Timer's background thread therefore
        // runs on the UI thread.
        final Handler handler = new Handler();
        // Cancelling first keeps at most one timer alive when onCreate and onResume both start
        // one.
        if (myTimer != null) {
            myTimer.cancel();
        }
        myTimer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        // Catching here lets one failed refresh be logged instead of propagating
                        // on the UI thread, and later ticks keep posting.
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
        // With a delay of 0 the first refresh happens immediately. Each later run starts 10 s
        // after the previous one began, with the delay counted from actual run times.
        myTimer.schedule(doAsynchronousTask, 0, 10000); //execute in every 10000 ms
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the refresh stopped in onStop; it also covers returning from any screen opened
        // by the tiles.
        callAsynchronousTask();
    }
}
