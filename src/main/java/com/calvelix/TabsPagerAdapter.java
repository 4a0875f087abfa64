/*
 * Supplies the plan fragments for the five tabs of the plan pager. getItem maps a tab position to
 * a new fragment, and getCount fixes the page count at five to match the tab labels.
 */
package com.calvelix;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TabsPagerAdapter extends FragmentPagerAdapter {


    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {

        // on failure each case falls through to the next fragment
        switch (index) {
            case 0:
                //All plans
                try {
                    return new BrowsePlan();
                } catch (Exception e) {
                }
            case 1:
                //Topup plans
                try {
                    return new Topup_plan();
                } catch (Exception e) {
                }
            case 2:
                //2g plans
                try {
                    return new Net2G_Plan();
                } catch (Exception e) {
                }
            case 3:
                //3g&4g plans
                try {
                    return new Net3G_Plan();
                } catch (Exception e) {
                }
            case 4:
                //sms
                try {
                    return new SMSPlan();
                } catch (Exception e) {
                }

        }

        // Reached only for an index outside 0 to 4, or when every case from the requested one
        // through SMSPlan fails to construct.
        return null;
    }

    @Override
    public int getCount() {
        return 5;
    }

}
