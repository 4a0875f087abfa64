/*
 * Checks the home screen, its navigation drawer and the dashboard, each reached after login(). The
 * tests cover member details shown from stored data, the screen each tile or menu item starts, and
 * the balance polling Timer that each main screen runs. assertOpens() and the drawer loop compare
 * each tap with the activity Robolectric recorded as started next, so checks must follow the taps'
 * order. timers() counts live threads named Timer-, which lets the polling test see a screen's
 * timer start on resume and end on stop.
 */
package com.calvelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvelix.Flight.Flight_MainActivity;
import com.calvelix.mom_dmr.Dmr_Login;
import com.calvelix.mom_dmr.Dmr_historyReport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** The home screen, its drawer and the dashboard that the drawer opens. */
public class HomeTest extends AppTest {

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps each view and checks the screen it starts. */
    static void assertOpens(Activity activity, Object... idAndClass) {
        // Arguments come in id, class pairs, so the index steps by two.
        for (int i = 0; i < idAndClass.length; i += 2) {
            click(activity, (Integer) idAndClass[i]);
            // getNextStartedActivity takes the oldest recorded start. A tap that starts nothing
            // gives null here and fails on getComponent.
            assertEquals(((Class<?>) idAndClass[i + 1]).getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void homeShowsTheMemberAndRefreshesTheBalance() throws Exception {
        // login() with no arguments signs in member CX1001.
        NewHomeActivity home = login();
        assertEquals("Member Id  : CX1001", text(home, R.id.mmbrid));
        assertEquals("Asha Verma", text(home, R.id.name_profile));
        assertEquals("Welcome : Recharge, pay bills and book tickets from one wallet.", text(home, R.id.news));
        assertEquals(View.VISIBLE, home.findViewById(R.id.news).getVisibility());
        // The balance arrives after a server call, so the test waits for it.
        waitUntil(() -> text(home, R.id.mybal).contains("5000.00"));

        server.state().credit(server.state().memberByMobile("9876543210"), 250);
        // 5000 + 250 = 5250 can only appear through another poll, which shows the balance is
        // refreshed repeatedly.
        waitUntil(() -> text(home, R.id.mybal).contains("5250.00")); // the timer's next round
    }

    @Test
    public void homeOpensWithoutAStoredTypeNewsOrLastSeen() throws Exception {
        login();
        // Removes the stored member type, news and last-seen lists before a fresh home screen is
        // built without them.
        RuntimeEnvironment.getApplication().getSharedPreferences("LoginPrefs", 0).edit()
                .remove("membertype").remove("news").remove("lastseen").commit();
        NewHomeActivity home = Robolectric.setupActivity(NewHomeActivity.class);
        assertEquals(View.VISIBLE, home.findViewById(R.id.send).getVisibility());
    }

    /** The live Timer threads. */
    static int timers() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads "Timer-" plus a serial number, so a name prefix
            // identifies them.
            n += t.getName().startsWith("Timer-") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void balancePollingStopsWithItsScreenAndStartsAgainOnResume() throws Exception {
        login();
        for (Class<? extends Activity> screen : Arrays.asList(NewHomeActivity.class, HomeActivity.class,
                ShoppingSites.class, NewDmr.class, RechargeHome.class)) {
            // Counts relative to a baseline, since timers from earlier screens may still be
            // running.
            int before = timers();
            ActivityController<? extends Activity> c = Robolectric.buildActivity(screen).setup();
            // Each screen adds exactly one timer once set up.
            waitUntil(() -> timers() == before + 1);
            // Stopping the screen must end its timer, and restarting must start a new one.
            c.pause().stop();
            waitUntil(() -> timers() == before);
            c.restart().resume();
            waitUntil(() -> timers() == before + 1);
            c.pause().stop().destroy();
            waitUntil(() -> timers() == before);
        }
    }

    @Test
    public void ctMemberHasNoNewsAndNoSend() throws Exception {
        // The second member sees neither the news strip nor the send tile.
        NewHomeActivity home = login("9876543211", "secret2");
        assertEquals(View.INVISIBLE, home.findViewById(R.id.news).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.send).getVisibility());
        waitUntil(() -> text(home, R.id.mybal).contains("1500.00"));
    }

    @Test
    public void homeTilesOpenTheirScreens() throws Exception {
        NewHomeActivity home = login();
        assertOpens(home, R.id.layrecharge, RechargeHome.class, R.id.layshopping, NewDmr.class,
                R.id.laytravel, ShoppingSites.class, R.id.layhotel, TMWAddFund.class,
                R.id.fund_transfer, Wallet.class, R.id.wallet_history, ListFundRequest.class,
                R.id.support, Help.class, R.id.bank, BankDetails.class, R.id.laymovies, HotelBookSite.class,
                R.id.loadmoney, Wallet.class, R.id.send, Dmr_Login.class, R.id.receive, Wallet.class);
    }

    @Test
    public void drawerShowsTheMemberAndOpensTheMenuScreens() throws Exception {
        NewHomeActivity home = login();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        click(home, R.id.nDrawer);
        waitUntil(() -> {
            // Stepping the drawer's settle animation on each poll lets isDrawerOpen turn true.
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
        View header = nav.getHeaderView(0);
        assertEquals("Asha Verma", ((TextView) header.findViewById(R.id.name_profiledrower)).getText().toString());
        // The profile picture loads after the drawer opens, so the test waits for a drawable.
        waitUntil(() -> ((ImageView) header.findViewById(R.id.dpdrower)).getDrawable() != null);

        Object[] items = {R.id.nav_home, NewHomeActivity.class, R.id.nav_dashboard, HomeActivity.class,
                R.id.nav_change_password, ChangePassword.class, R.id.nav_refer, ReferFriend.class,
                R.id.nav_contact, ContactUs.class};
        for (int i = 0; i < items.length; i += 2) {
            // performIdentifierAction returns true only when the item was handled.
            assertTrue(nav.getMenu().performIdentifierAction((Integer) items[i], 0));
            assertEquals(((Class<?>) items[i + 1]).getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void dashboardShowsTheMemberAndOpensItsTiles() throws Exception {
        NewHomeActivity home = login();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_dashboard, 0);
        HomeActivity dashboard = next(HomeActivity.class);
        assertEquals("Asha Verma", text(dashboard, R.id.name_profile));
        assertEquals("CX1001", text(dashboard, R.id.mmbrid));
        assertEquals("Home", dashboard.getSupportActionBar().getTitle().toString());
        assertNotNull(dashboard.findViewById(R.id.toolbar_layout));
        waitUntil(() -> text(dashboard, R.id.mybal).contains("5000.00"));

        assertOpens(dashboard, R.id.laypripaid, Mobile.class);
        // Each recharge tile stores its kind under "prepost" before opening the same Mobile
        // screen.
        assertEquals("prepaid", dashboard.getSharedPreferences("LoginPrefs", 0).getString("prepost", null));
        assertOpens(dashboard, R.id.laypostpaid, Mobile.class);
        assertEquals("postpaid", dashboard.getSharedPreferences("LoginPrefs", 0).getString("prepost", null));
        assertOpens(dashboard, R.id.layhistory, Transaction.class, R.id.layele, Electricity.class,
                R.id.laylandlinerecharge, LandLine.class, R.id.laydatacard, DataCard.class, R.id.laydthrecharge, DTH.class,
                R.id.bus, ActivityBusMain.class, R.id.bus_report, Bus_TransactionReport.class,
                R.id.flight, Flight_MainActivity.class, R.id.flight_report, Flight_TransactionReport.class,
                R.id.laymanytransfer, Dmr_Login.class, R.id.quickReport, Dmr_historyReport.class,
                R.id.loadwallet, TMWAddFund.class);
    }
}
