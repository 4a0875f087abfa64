/*
 * Home screen that adds its layout into the inherited navigation drawer and reads the logged-in
 * member from shared preferences. It routes taps on the service tiles to their screens. A member
 * type starting with "CT" in any case gets the Add Fund label and has the quick-report tile and
 * send icon hidden. SetData parses the stored login JSON into the profile fields. While the screen
 * is visible, a Timer asks Balance to refresh every ten seconds: it is started in onCreate and
 * onResume and cancelled in onStop.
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
import com.calvelix.mom_dmr.Dmr_historyReport;
import com.readystatesoftware.viewbadger.BadgeView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeHome extends MainActivity implements
		GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {

	/**
	 * The activity itself, kept as a field so anonymous listeners and timer tasks can use it as a
	 * Context.
	 */
	Context ctx = this;
	private Dialog dialog;
	TextView profileName, mybal, lastdt, lastamt;
	private BroadcastReceiver mRegistrationBroadcastReceiver;
	JSONObject jsonObject = null;
	JSONArray jsonarray;
    BadgeView badgeView;
	/**
	 * Most of these are filled by SetData from the "info" JSON; several are never read after that.
	 */
	String myName, myDp, myEmail, myId, myBal, myCon, myLastLogin, dmr,
			MemberId, membertype, msrNo, newsName, newsDesc, mcode;
	TextView lasttm, fundtransfer, lastLogin,memberid, tv_news;
	ImageView nDrawer;
	LinearLayout laypripaid, laypostpaid, layele, layland, laydata, layinsu,
			laythistory, laydth, laymonytransfer,ndrawer, layoutgas;

	ViewFlipper vf;
	Timer timer;

	LinearLayout add_fund, fund_request,quick;
	ImageView dp,notifi, send, receive;
	TextView loadmoney;
	ArrayList<String> serviceNames = new ArrayList<>();
	SharedPreferences settings;
    private SamplePagerAdapter mAdapter;
    Typeface fontbold,fontregular;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater)  getSystemService(LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.activity_recharge_home, null, false);
		// Index 0 makes this the drawer's first child, which DrawerLayout treats as the main
		// content beneath the sliding panel.
		drawer.addView(contentView, 0);
		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

		nDrawer = (ImageView)findViewById(R.id.nDrawer);
		nDrawer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawer.openDrawer(Gravity.START);
			}
		});

		settings = getSharedPreferences(getString(R.string.sharedlogin),
				MODE_PRIVATE);
		membertype = settings.getString("membertype", "").toString();
		dmr=settings.getString("dmr", "").toString();
		// Read before SetData runs, so the member id label shows the value stored earlier, not the
		// one SetData writes below.
		MemberId = settings.getString("Memberid", "").toString();

		fontbold = Typeface.createFromAsset(ctx.getAssets(),
				"fonts/fontbold.ttf");
		fontregular = Typeface.createFromAsset(ctx.getAssets(),
				"fonts/fontregular.ttf");

		memberid = (TextView) findViewById(R.id.mmbrid);
		memberid.setText("Member Id  : " + MemberId);
		profileName = (TextView) findViewById(R.id.name_profile);

		fundtransfer = (TextView) findViewById(R.id.mnytransfertitle);

		dialog = new Dialog(ctx, R.style.Theme_Dialog);
		dialog.setContentView(R.layout.customdialodspinner);
		dialog.setCancelable(false);
        notifi =(ImageView) findViewById(R.id.notifi);




		// runOnUiThread runs the action at once when called on the UI thread, so myName and myDp
		// are set before they are used further down.
		SetData();

		callAsynchronousTask();

		laypripaid = (LinearLayout) findViewById(R.id.laypripaid);
		laypostpaid = (LinearLayout) findViewById(R.id.laypostpaid);
		layele = (LinearLayout) findViewById(R.id.layele);
		laythistory = (LinearLayout) findViewById(R.id.layhistory);
		laymonytransfer = (LinearLayout) findViewById(R.id.laymanytransfer);
		laydata = (LinearLayout) findViewById(R.id.laydatacard);
		laydth = (LinearLayout) findViewById(R.id.laydthrecharge);
		layland = (LinearLayout) findViewById(R.id.laylandlinerecharge);
		layinsu = (LinearLayout) findViewById(R.id.layinsurence);
		quick = (LinearLayout) findViewById(R.id.quickReport);

		// Case-insensitive test of the first two characters: "ct01" and "CT" match, while "C" or
		// "" do not, because the region would run past the end.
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



		// All these tiles share onClick(View) below, which dispatches on the view id.
		layele.setOnClickListener(this);
		laydata.setOnClickListener(this);
		laydth.setOnClickListener(this);
		layland.setOnClickListener(this);
		laypostpaid.setOnClickListener(this);
		laypripaid.setOnClickListener(this);
		laythistory.setOnClickListener(this);
		laymonytransfer.setOnClickListener(this);
		layinsu.setOnClickListener(this);
		quick.setOnClickListener(this);

		profileName.setText(myName);
        profileName.setTypeface(fontbold);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        View v = navigationView. getHeaderView(0);

        TextView profileNamedrower = (TextView) v.findViewById(R.id.name_profiledrower);
        TextView emailDrower = (TextView) v.findViewById(R.id.email_profiledrower);
        ImageView dpDrower = (ImageView) v.findViewById(R.id.dpdrower);
        profileNamedrower.setText(myName);
        profileNamedrower.setTypeface(fontbold);
        Picasso.with(ctx).load(myDp).into(dpDrower);



	}

	@Override
	protected void onStop() {
		super.onStop();
        timer.cancel(); // onResume starts it again
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {

	}

	@Override
	public void onClick(View v) {

		// Ids not listed fall through and do nothing.
		switch (v.getId()) {
		case R.id.laymanytransfer:
			// "CT" members go to Wallet; everyone else opens Dmr_Login whatever the dmr value.
			if (membertype.regionMatches(true, 0, "CT", 0, 2)) {

				startActivity(new Intent(ctx,Wallet.class));

			} else {

				if(dmr.compareTo("1")==0) {
                    startActivity(new Intent(ctx, Dmr_Login.class));
                }
				else {
					startActivity(new Intent(ctx, Dmr_Login.class));
				}
			}
			break;
			case R.id.quickReport:
			startActivity(new Intent(ctx,Dmr_historyReport.class));
				break;
		case R.id.laypripaid:
			// The prepaid and postpaid tiles both open Mobile; the prepost value written here is
			// the only difference between them.
			SharedPreferences settings = ctx.getSharedPreferences("LoginPrefs",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("prepost", "prepaid");
			// commit writes synchronously, so the value is stored before Mobile starts.
			editor.commit();
			Intent p = new Intent(ctx, Mobile.class);
			startActivity(p);
			break;
		case R.id.layele:
			Intent ele = new Intent(ctx, Electricity.class);
			startActivity(ele);
			break;
		case R.id.laydatacard:
			Intent data = new Intent(ctx, DataCard.class);
			startActivity(data);
			break;
		case R.id.laydthrecharge:
			Intent dth = new Intent(ctx, DTH.class);
			startActivity(dth);
			break;
		case R.id.laypostpaid:
			SharedPreferences settings1 = ctx.getSharedPreferences(
					"LoginPrefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor1 = settings1.edit();
			editor1.putString("prepost", "postpaid");
			editor1.commit();
			Intent m = new Intent(ctx, Mobile.class);
			startActivity(m);
			break;
		case R.id.layinsurence:

			Toast.makeText(ctx, "Comming Soon..", Toast.LENGTH_SHORT).show();
			break;
		case R.id.laylandlinerecharge:
			Intent land = new Intent(ctx, LandLine.class);
			startActivity(land);
			break;
		case R.id.layhistory:
			Intent his = new Intent(ctx, Transaction.class);
			startActivity(his);
			break;
		}
	}

	public void SetData() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences settings = getSharedPreferences(
						getString(R.string.sharedlogin), MODE_PRIVATE);
				// Both default to null, so a missing key makes the JSONArray parse below throw.
				String news = settings.getString("news", null);
				String lastUpdate = settings.getString("lastseen", null);
				String res = settings.getString("info", "").toString();

				myBal = settings.getString("bal", "").toString();

				myCon = settings.getString("mob", "").toString();

				// Steps run in order. A failure leaves the fields read so far set and skips the
				// rest, including the preference write and the balance refresh; the catch discards
				// the exception.
				try {

					jsonObject = new JSONObject(res);
					// Expects {"login":[{...}]} and uses only the first element.
					JSONArray jsonarray = jsonObject.getJSONArray("login");
					jsonObject = jsonarray.getJSONObject(0);

					myEmail = (jsonObject.getString("Email").toString());

					myId = (jsonObject.getString("Memberid").toString());
					myName = (jsonObject.getString("MemberName").toString());
					myDp = (jsonObject.getString("MemberImage").toString());

					msrNo = (jsonObject.getString("Msrno").toString());
					// Only the first news item is used.
					JSONObject nwobj = new JSONArray(news).getJSONObject(0);
					newsName = nwobj.getString("NewsName");
					newsDesc = nwobj.getString("NewsDesc");

					Log.d("lastUpdate=", lastUpdate);

					new JSONArray(lastUpdate)
							.getJSONObject(0);


					// Stores the parsed id and name so the next onCreate's member id label
					// reflects this login.
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("Memberid", myId);
					editor.putString("membername", myName);
					editor.commit();

                    Balance bl= new Balance(ctx);

                    bl.refresh();

				} catch (Exception e) {


				}

			}
		});
	}

	@Override
	public void onBackPressed() {

		// Back goes to NewHomeActivity and finishes this screen instead of returning to whatever
		// launched it.
		startActivity(new Intent(this,NewHomeActivity.class));
		finish();
	}

    public void callAsynchronousTask() {

        // Created on the calling main thread, so posted runnables run there; the Timer's own
        // thread only posts and never touches views.
        final Handler handler = new Handler();
        if (timer != null) {
            timer.cancel(); // one poller at a time
        }
        timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A failing refresh is printed and swallowed so it cannot escape into
                            // the main thread's looper.
                            Balance bl= new Balance(ctx);

                            bl.refresh();

                        } catch (Exception e) {
                            System.out.println("asynctask response"+e.toString());
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        // A zero delay makes the first refresh run immediately, then every ten seconds.
        timer.schedule(doAsynchronousTask, 0, 10000); //execute every 10000 ms
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume follows onCreate, so this second call cancels the timer onCreate started and
        // replaces it.
        callAsynchronousTask();
    }
}
