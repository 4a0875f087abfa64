/*
 * Supplies the fragments of a tabbed screen, picking the tab set from the activity tag passed in:
 * "dmr" gives DMRSendMoney and DMRTXNReport, "login" gives LogInTab and SignUp, and "wallet" gives
 * WalletTabFundTransfer, fund and WalletTabAddFund. The tab count comes from the caller and must
 * not exceed the size of the chosen set.
 */
package com.calvelix;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class Pager extends FragmentStatePagerAdapter {

    int mNumOfTabs;
    String act, member_id;

    public Pager(FragmentManager fm, int NoofTabs, String activity, String memberid) {
        super(fm);
        this.mNumOfTabs = NoofTabs;
        this.act = activity;
        this.member_id = memberid;
    }

    @Override
    public Fragment getItem(int position) {
        // Tags are matched with contains and checked in this order; a position with no case in the
        // matching set falls through, and null is returned when nothing matches.
        if (act.contains("dmr")) {
            switch (position) {
                case 0:
                    DMRSendMoney tab1 = new DMRSendMoney();
                    return tab1;
                case 1:
                    DMRTXNReport tab2 = new DMRTXNReport();
                    return tab2;
            }
        }

        if (act.contains("login")) {
            switch (position) {
                case 0:
                    LogInTab tab1 = new LogInTab();
                    return tab1;
                case 1:
                    SignUp tab2 = new SignUp();
                    return tab2;
            }
        }

        if (act.contains("wallet")) {
            switch (position) {

                case 0:
                    WalletTabFundTransfer tab1 = new WalletTabFundTransfer();
                    return tab1;
                case 1:
                    fund tab2 = new fund();
                    return tab2;
                case 2:
                    WalletTabAddFund tab3 = new WalletTabAddFund();
                    return tab3;

            }
        }

        return null;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
