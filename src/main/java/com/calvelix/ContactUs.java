/*
 * Shows company contact details beside a map with a marker at fixed coordinates. onCreate shows a
 * spinner dialog that cannot be cancelled and asks for the map asynchronously. It then starts a
 * thread that runs setData, which builds the "contact" request and runs it on another thread. On
 * success, the reply fields are collected in contents, and SetData writes them to the text views
 * on the UI thread and dismisses the dialog. Failure paths dismiss the dialog and show a toast.
 */
package com.calvelix;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Geocoder;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUs extends FragmentActivity implements OnMapReadyCallback {
    Context ctx = this;
    private GoogleMap mMap;
    SupportMapFragment mapFragment;
    TextView nm, ph, mail, site;
    private Dialog dialog;
    ArrayList<String> contents = new ArrayList<String>();
    ImageView back;
    SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);


        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        dialog.setCancelable(false);
        // Each handled result of the contact request dismisses this dialog: SetData on success,
        // and the else branch or the catch blocks otherwise.
        dialog.show();
        nm = (TextView) findViewById(R.id.tv_address);
        ph = (TextView) findViewById(R.id.tv_mob);
        mail = (TextView) findViewById(R.id.tv_mail);
        site = (TextView) findViewById(R.id.tv_site);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);


        back = (ImageView) findViewById(R.id.backbt);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();

            }
        });
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);


        startDialog();
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            if (msg.equals(1)) {
                dialog.dismiss();
            }
        }
    };


    /**
     * setData is itself run off the UI thread here; it then starts a second thread for the
     * blocking request.
     */
    private void startDialog() {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {

                setData();

            }
        };

        Thread mythread = new Thread(runnable);
        mythread.start();

    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        double lat = 23.5681002;
        double lng = 87.196484;

        LatLng myloc = new LatLng(lat, lng);
        mMap.addMarker(new MarkerOptions().position(myloc));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(myloc));
        // The camera first jumps to the marker and then animates to zoom level 12 on the same
        // point.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 12));
        mMap.getUiSettings().setZoomControlsEnabled(false);
        try {
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            geocoder.getFromLocation(lat, lng, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setData() {

        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        WifiManager wm = (WifiManager) ctx.getSystemService(WIFI_SERVICE);
        final String devip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        final String deviceid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Falls back to an empty string when no mcode was saved at login.
        String mcode = settings.getString("mcode", "").toString();

        // Parallel lists, paired by index as in the password request; the LongCode string resource
        // is sent under the key "LongCode".
        final ArrayList<String> key = new ArrayList<String>();
        final ArrayList<String> data = new ArrayList<String>();

        String url = getString(R.string.domain_name);
        data.add(url);
        data.add("contact");
        data.add(mcode);
        data.add(deviceid);
        data.add(devip);
        data.add(getString(R.string.LongCode));
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("LongCode");
        System.out.println("Key" + key + "Data" + data);
        new Thread() {
            public void run() {
                GetResponce request = new GetResponce(ctx, key, data);
                String res = "";
                try {
                    res = request.execute().get();
                    showToast(res);
                    JSONObject jObj = new JSONObject(res).getJSONArray("contact").getJSONObject(0);
                    // As in the password flow, any code containing the digit 1 counts as success.
                    if (jObj.getString("ResponseCode").contains("1")) {
                        // The order of these adds fixes the indexes SetData reads: 0 CompanyName,
                        // 1 Phone, 2 Mobile, 3 Email, 4 Website, 5 address.
                        contents.add(jObj.getString("CompanyName"));
                        contents.add(jObj.getString("Phone"));
                        contents.add(jObj.getString("Mobile"));
                        contents.add(jObj.getString("Email"));
                        contents.add(jObj.getString("Website"));
                        contents.add(jObj.getString("address"));
                        SetData(contents);
                    } else {
                        dialog.dismiss();
                        showToast("Toast " + jObj.getString("ResponseStatus"));
                    }

                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                    dialog.dismiss();
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("Toast Fetching Error");
                    dialog.dismiss();
                }
            }
        }.start();
    }

    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    String truetoast = toast.substring(toast.indexOf(' ')).toString();
                    Toast.makeText(ctx, truetoast, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }

    /**
     * Not the same method as setData (the names differ only in case); this one updates the views
     * on the UI thread and uses entries 1 to 5 of data, so entry 0 is not shown.
     */
    public void SetData(final ArrayList<String> data) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Phone and mobile share one field, for example a phone value P and a mobile value
                // M give " P M".
                ph.setText(" " + data.get(1) + " " + data.get(2));
                mail.setText(data.get(3));
                site.setText(data.get(4));
                nm.setText(data.get(5));
                dialog.dismiss();
            }
        });
    }
}
