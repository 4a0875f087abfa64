/*
 * Sets up the shared drawer screen: it inflates activity_main, opens the login preferences under
 * the name in R.string.sharedlogin and routes navigation taps. Each handled menu id starts its
 * screen on top of this one, and the drawer closes after every tap.
 */
package com.calvelix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * The drawer that the member screens share: subclasses add their own layout at index 0 of
 * drawer once super.onCreate returns. The navigation menu opens the screens that only it reaches.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Also used by onNavigationItemSelected to close the drawer after each tap.
     */
    DrawerLayout drawer;
    SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Opened with the same preference name that MemberRequestFragment and TMWAddFund use to
        // read mcode, devid and devip.
        settings = getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // An id that matches no case starts nothing but still closes the drawer and returns true,
        // so NavigationView marks the item as selected.
        switch (item.getItemId()) {
            case R.id.nav_home:
                startActivity(new Intent(this, NewHomeActivity.class));
                break;
            case R.id.nav_dashboard:
                startActivity(new Intent(this, HomeActivity.class));
                break;
            case R.id.nav_change_password:
                startActivity(new Intent(this, ChangePassword.class));
                break;
            case R.id.nav_refer:
                startActivity(new Intent(this, ReferFriend.class));
                break;
            case R.id.nav_contact:
                startActivity(new Intent(this, ContactUs.class));
                break;
        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
