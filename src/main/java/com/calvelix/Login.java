package com.calvelix;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

/**
 * The launcher: tab 0 logs a member in (LogInTab), tab 1 signs one up (SignUp).
 */
public class Login extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        showTabs(this, "login", "", "Login", "Sign Up");
    }

    /**
     * Fills the activity's tab_layout with the titles and its pager with the Pager set named by
     * act; Wallet and Dmr_Login host their tabs the same way.
     */
    public static void showTabs(AppCompatActivity activity, String act, String memberid, String... titles) {
        TabLayout tabLayout = (TabLayout) activity.findViewById(R.id.tab_layout);
        for (String title : titles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        ViewPager viewPager = (ViewPager) activity.findViewById(R.id.pager);
        viewPager.setAdapter(new Pager(activity.getSupportFragmentManager(), titles.length, act, memberid));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }
}
