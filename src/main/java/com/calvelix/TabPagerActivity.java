/*
 * Shows the prepaid plans for one operator and circle, named and coded in the intent extras, as
 * five tabs over a ViewPager. onCreate builds the drawer, toolbar and tabs, empties the shared
 * static show_list, installs a TabsPagerAdapter and starts downloadData behind a spinner.
 * downloadData calls the server's bplan operation on a worker thread, turns each plan record into
 * a map in list, and hands off to setList. setList copies the matching maps into show_list on the
 * UI thread and installs a new adapter. The tab fragments read show_list directly, so plans appear
 * only in views built after it is filled.
 */
package com.calvelix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabPagerActivity extends MainActivity {
    private Dialog dialog;
    /**
     * The label order must match the fragment order in TabsPagerAdapter.getItem and its count of
     * 5, or tabs and pages drift apart.
     */
    private String[] tabs = {"ALL PLANS", "Tariff Voucher", "2G Pack", "3G Pack", "SMS Pack"};
    String useridd, membertype;
    String op_code, circle_code;
    Context ctx=this;
    ArrayList<HashMap<String,String>> list = new ArrayList<HashMap<String, String>>();
    /**
     * Static so the tab fragments can read the filtered plans without a reference to this
     * activity; the next instance's onCreate clears it.
     */
    public static ArrayList<HashMap<String,String>> show_list = new ArrayList<HashMap<String, String>>();
    String op_name,circle_name;
    TabLayout tabLayout;
    ViewPager viewPager;
    private TabsPagerAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.activity_tab_pager, null, false);

        // The inflated plan layout is inserted as the drawer's first child, so it sits below the
        // drawer's other children.
        drawer.addView(v, 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setTitle("All Plans");
        // These two values come from the LoginPrefs file, while downloadData reads its device
        // values from the file named by R.string.sharedlogin.
        SharedPreferences settings = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        useridd = settings.getString("userid", "").toString();
        membertype = settings.getString("membertype", "").toString();
        op_name=getIntent().getStringExtra("op_name");
        circle_name=getIntent().getStringExtra("circle_name");
        op_code =getIntent().getStringExtra("operator");
        circle_code =getIntent().getStringExtra("circlepic");
        System.out.println("bplan codes "+ op_code +",cf"+ circle_code);
        // Initilization
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

// Adding Tabs
        for (String tab_name : tabs) {
            tabLayout.addTab(tabLayout.newTab().setText(tab_name));
        }
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setSelectedTabIndicatorColor(Color.BLACK);
        // Unselected tab labels are dark gray and the selected label is white.
        tabLayout.setTabTextColors(Color.DKGRAY, Color.parseColor("#FFFFFF"));
        viewPager = (ViewPager) findViewById(R.id.pager);
        show_list.clear(); // the tabs list nothing until this operator's bplan answers
        mAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        // The listener here and the tab listener below keep the two views in step: swiping the
        // pager moves the tab indicator, and tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        dialog = new Dialog(ctx, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // The spinner is shown before the download starts and is dismissed by the worker thread
        // once the request has finished.
        dialog.show();
        downloadData();
    }
    private void downloadData() {
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        String devip = settings.getString("devip", "").toString();
        String devid = settings.getString("devid", "").toString();
        String mcode = settings.getString("mcode", "").toString();
        // Filled in step like the pair in TMWFinal: position i in key names position i in data,
        // with operatorid and circleid taken from the intent extras.
        ArrayList<String> key = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        String urll = getString(R.string.domain_name);
        data.add(urll);
        data.add("bplan");
        data.add(mcode);
        data.add(devid);
        data.add(devip);
        data.add(op_code);
        data.add(circle_code);
        key.add("url");
        key.add("OPERATIONNAME");
        key.add("mcode");
        key.add("deviceid");
        key.add("loginip");
        key.add("operatorid");
        key.add("circleid");
        Thread t = new Thread() {
            @Override
            public void run() {
                JSONArray jsonarray;
                GetResponce request = new GetResponce(ctx, key, data);
                try {
                    String res = request.execute().get();
                    showToast(res);
                    JSONObject jsonobj = new JSONObject(res);
                    jsonarray = jsonobj.getJSONArray("bplan");
                    JSONObject jObj = jsonarray.getJSONObject(0);
                    // Only the first record's ResponseCode is tested, as a substring, so 1, 10 or
                    // 01 all mean success for the whole array.
                    if (jObj.getString("ResponseCode").contains("1")) {
                        System.out.println("json bplan "+jsonarray);
                        // Cleared first so a repeated download replaces the plans instead of
                        // appending to them.
                        list.clear();
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<String, String>();
                            // optString yields an empty string for a missing field, so every map
                            // has all seven keys, and an absent category never matches a tab's
                            // filter.
                            map.put("Price", jsonobject.optString("price"));
                            map.put("Validity", jsonobject.optString("validity"));
                            map.put("Description", jsonobject.optString("description"));
                            // Operator, circle and service type come from this screen's extras,
                            // not the reply, so every map carries the same op_name and
                            // circle_name.
                            map.put("OperatorName", op_name);
                            map.put("ServiceType", "Prepaid");
                            map.put("CircleName",circle_name);
                            map.put("category",jsonobject.optString("category"));
                            list.add(map);
                        }
                        showToast("List-" + list.toString());
                        // setList posts its work to the UI thread, because show_list and the pager
                        // are touched by the fragments there.
                        setList();
                    } else {
                        dialog.dismiss();
                        if (jObj.getString("ResponseStatus").contains("Your account not active")) {
                            showToast("Toast Other Device Is Logged Please Login Again !!");
                            startActivity(new Intent(getApplicationContext(), Login.class));
                        } else {
                            showToast("Toast " + jObj.getString("ResponseStatus"));
                        }
                    }
                } catch (InterruptedException e) {
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("Toast Error In Getting Data From Server");
                }
                // Runs after the success branch, the error branch and each caught exception, so
                // the spinner closes however the request ended.
                dialog.dismiss();
            }
        };
        t.start();
    }
    public void  showToast(final String toast)
    {
        runOnUiThread(new Runnable() {
            public void run()
            {
                if(toast.contains("Toast")) {
                    // Same rule as in TMWFinal: text containing Toast is shown from its first
                    // space on, and other text goes only to the debug log.
                    String msg = toast.substring(toast.indexOf(' '));
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }
    public void setList() {
        runOnUiThread(new Runnable() {
            public void run() {
                // Cleared on the UI thread before refilling, so fragments never see leftovers from
                // an earlier call.
                show_list.clear();

                for(int j = 0; j < list.size(); j++) {
                    // Keeps maps whose operator and circle equal this screen's names; every map
                    // built in downloadData carries those names, so each one passes when both
                    // names are non-null.
                    if(list.get(j).get("OperatorName").compareTo(op_name) == 0 && list.get(j).get("CircleName").compareTo(circle_name)== 0 ) {
                        show_list.add(list.get(j));
                    }
                }


                // A fresh adapter is installed only when there is something to show; with no
                // match, the adapter from onCreate stays and the tabs remain empty.
                if(show_list.size()!=0) {
                    mAdapter = new TabsPagerAdapter(getSupportFragmentManager());
                    viewPager.setAdapter(mAdapter);
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
