/*
 * Robolectric tests that drive the account screens the way a member would, against the fake server
 * from AppTest. Each test logs in the seed member, opens a screen from the home tiles or the
 * drawer menu, types and clicks, then checks both the toast or views shown and the server's stored
 * state. Screens load their data asynchronously, so tests wait with waitUntil before reading lists
 * or text, and server.on replaces a single operation's reply to reach failure paths.
 */
package com.calvelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountScreensTest extends AppTest {

    // ---------------------------------------------------------------- helpers

    /** Logs in the seed member and forgets the login toast. */
    private NewHomeActivity home() throws Exception {
        NewHomeActivity home = login();
        // Consuming the login toast here lets each test's later toast() call return the screen's
        // own message.
        toast();
        return home;
    }

    /** Opens the drawer and picks a menu item, as the member does. */
    private static void menu(MainActivity activity, int item) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        // performIdentifierAction returns false when no menu item has that id, so the assertion
        // catches a renamed item.
        assertTrue(nav.getMenu().performIdentifierAction(item, 0));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Row i of a list, as its adapter draws it. */
    private static View row(ListView lv, int i) {
        // With no view to recycle, getView inflates a fresh row, so the test reads exactly the
        // text the list would show.
        return lv.getAdapter().getView(i, null, lv);
    }

    private JSONObject member() {
        // A live object in the server's state: edits to it, such as the DeviceId change further
        // down, alter later server replies, and reads see what the app stored.
        return server.state().memberByMobile("9876543210");
    }

    // ---------------------------------------------------------------- change password

    private ChangePassword changePassword(String old, String pass, String again) throws Exception {
        NewHomeActivity home = home();
        menu(home, R.id.nav_change_password);
        ChangePassword cp = next(ChangePassword.class);
        type(cp, R.id.old_pass, old);
        type(cp, R.id.new_pass, pass);
        type(cp, R.id.re_pass, again);
        click(cp, R.id.change);
        return cp;
    }

    @Test
    public void changePasswordThenOnlyTheNewOneLogsIn() throws Exception {
        // Success must show the toast, return to home and finish ChangePassword, with the stored
        // password updated.
        ChangePassword cp = changePassword("secret1", "fresh22", "fresh22");
        assertEquals("Password changed successfully", toast());
        next(NewHomeActivity.class);
        assertTrue(cp.isFinishing());
        assertEquals("fresh22", member().getString("Password"));

        // A fresh Login screen; resetting toasts first makes toast() return only this attempt's
        // reply.
        Login login = Robolectric.setupActivity(Login.class);
        ShadowToast.reset();
        type(login, R.id.input_name, "9876543210");
        type(login, R.id.input_password, "secret1");
        click(login, R.id.login_bt);
        assertEquals("Invalid mobile or password", toast());
        // The new password is then used for a normal login.
        login("9876543210", "fresh22");
    }

    @Test
    public void changePasswordChecksFieldsAndOldPassword() throws Exception {
        // The empty old password is reported first; the next click then reaches the mismatch
        // between new "a" and repeat "b".
        ChangePassword cp = changePassword("", "a", "a");
        assertEquals("Enter Old Password", toast());
        type(cp, R.id.old_pass, "secret1");
        type(cp, R.id.re_pass, "b");
        click(cp, R.id.change);
        assertEquals("Password Not Match", toast());

        // With the fields valid, the server rejects the wrong old password, the screen stays open
        // and the stored password is unchanged.
        type(cp, R.id.old_pass, "wrong");
        type(cp, R.id.re_pass, "a");
        click(cp, R.id.change);
        assertEquals("Old password is wrong", toast());
        assertFalse(cp.isFinishing());
        assertEquals("secret1", member().getString("Password"));
    }

    // ---------------------------------------------------------------- refer a friend

    private ReferFriend refer(String name, String mobile) throws Exception {
        NewHomeActivity home = home();
        menu(home, R.id.nav_refer);
        ReferFriend rf = next(ReferFriend.class);
        type(rf, R.id.f_name, name);
        type(rf, R.id.f_number, mobile);
        type(rf, R.id.f_email, "friend@example.com");
        type(rf, R.id.my_name, "Asha");
        click(rf, R.id.invite_btn);
        return rf;
    }

    @Test
    public void referFriendSendsTheLinkWithTheMemberId() throws Exception {
        ReferFriend rf = refer("Kiran", "9000000001");
        // The invite link carries the member id CX1001; the server records one referral and texts
        // the link to the friend's number.
        assertEquals("http://www.shop-portal.example?rid=CX1001", text(rf.getWindow().getDecorView(), R.id.link));
        assertEquals("Invitation sent to Kiran", toast());
        JSONArray referrals = server.state().list("referrals");
        assertEquals(1, referrals.length());
        assertEquals("CX1001", referrals.getJSONObject(0).getString("Memberid"));
        assertEquals("9000000001", referrals.getJSONObject(0).getString("fmobile"));
        assertTrue(server.lastSms("9000000001").endsWith("rid=CX1001"));
    }

    @Test
    public void referFriendChecksNumberAndRefusesAMember() throws Exception {
        // A nine-digit number is refused on the phone; 9876543211 reaches the server, which
        // rejects it as an existing member, so no referral is stored.
        ReferFriend rf = refer("Kiran", "900000000");
        assertEquals("Please Insert Friend Number", toast());

        type(rf, R.id.f_number, "9876543211");
        click(rf, R.id.invite_btn);
        assertEquals("Your friend is already a member", toast());
        assertEquals(0, server.state().list("referrals").length());
    }

    // ---------------------------------------------------------------- contact us

    @Test
    public void contactUsShowsTheCompanyAndTheMap() throws Exception {
        // Set before the screen opens so the mobile line shows the company Phone followed by this
        // Mobile, with the leading space the assertion expects.
        server.state().object("company").put("Mobile", "9811100000");
        NewHomeActivity home = home();
        menu(home, R.id.nav_contact);
        ContactUs cu = next(ContactUs.class);
        // The company details arrive asynchronously; a non-empty email means the reply has been
        // applied.
        waitUntil(() -> text(cu.getWindow().getDecorView(), R.id.tv_mail).length() > 0);

        JSONObject company = server.state().object("company");
        assertEquals(" " + company.getString("Phone") + " 9811100000", text(cu.getWindow().getDecorView(), R.id.tv_mob));
        assertEquals(company.getString("Email"), text(cu.getWindow().getDecorView(), R.id.tv_mail));
        assertEquals(company.getString("Website"), text(cu.getWindow().getDecorView(), R.id.tv_site));
        assertEquals(company.getString("address"), text(cu.getWindow().getDecorView(), R.id.tv_address));

        // the fragment hands out the one map it gave the screen
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) cu.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // The map is delivered by callback, so the test waits for it before checking the screen's
        // single marker at the company latitude and its second camera move at zoom 12.
        waitUntil(() -> map[0] != null);
        assertEquals(1, map[0].markers.size());
        assertEquals(23.5681002, map[0].markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(2, map[0].cameraMoves.size());
        assertEquals(12f, map[0].cameraMoves.get(1).zoom, 0.001);

        click(cu, R.id.backbt);
        assertTrue(cu.isFinishing());
    }

    // ---------------------------------------------------------------- bank details

    @Test
    public void bankDetailsListsTheCompanyAccounts() throws Exception {
        click(home(), R.id.bank);
        BankDetails bd = next(BankDetails.class);
        ListView lv = (ListView) bd.findViewById(R.id.lv);
        // The adapter is set only after the companybank reply is parsed.
        waitUntil(() -> lv.getAdapter() != null);

        JSONArray banks = server.state().list("tbank");
        assertEquals(banks.length(), lv.getAdapter().getCount());
        JSONObject b = banks.getJSONObject(1);
        View row = row(lv, 1);
        // Row 1's name line shows the expected holder and bank text; the other lines are that
        // account's BankBranch, AccountType, AccountNumber and IFSCCode from the server.
        assertEquals("Calvelix Payments, State Bank of India", text(row, R.id.tv_name));
        assertEquals(b.getString("BankBranch"), text(row, R.id.tv_branch));
        assertEquals(b.getString("AccountType"), text(row, R.id.tv_actype));
        assertEquals(b.getString("AccountNumber"), text(row, R.id.tv_acno));
        assertEquals(b.getString("IFSCCode"), text(row, R.id.tv_ifsc));
    }

    @Test
    public void contactUsAndBankDetailsCloseTheSpinnerOnABadReply() throws Exception {
        NewHomeActivity home = home();
        // Empty replies lack the expected list, so each screen must toast "Fetching Error" and
        // still hide its spinner dialog.
        server.on("contact", form -> new JSONObject());
        server.on("companybank", form -> new JSONObject());
        click(home, R.id.bank);
        next(BankDetails.class);
        assertEquals("Fetching Error", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        menu(home, R.id.nav_contact);
        next(ContactUs.class);
        assertEquals("Fetching Error", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // ---------------------------------------------------------------- help

    @Test
    public void helpRecordsATicketForTheChosenIssue() throws Exception {
        click(home(), R.id.support);
        Help help = next(Help.class);
        // Each category button opens Helpsupport with its own problem list; the recharge list has
        // eight entries.
        click(help, R.id.recharge);
        Helpsupport recharge = next(Helpsupport.class);
        assertEquals(8, ((ListView) recharge.findViewById(R.id.listsolu)).getAdapter().getCount());

        click(help, R.id.transfermoney);
        Helpsupport hs = next(Helpsupport.class);
        assertEquals("Are you facing one of these problem ?", text(hs.getWindow().getDecorView(), R.id.title));
        ListView lv = (ListView) hs.findViewById(R.id.listsolu);
        // Clicking problem 1 opens a query dialog titled with that problem.
        lv.performItemClick(row(lv, 1), 1, 0);
        Dialog query = ShadowDialog.getLatestDialog();
        assertEquals("Facing problem to wallet to bank transfer", ((TextView) query.findViewById(R.id.tv_cat)).getText().toString());

        // An empty query is refused before any ticket is stored.
        query.findViewById(R.id.bt_ok).performClick();
        assertEquals("Please Enter Your Query", toast());
        ((EditText) query.findViewById(R.id.query)).setText("Transfer stuck since Monday");
        query.findViewById(R.id.bt_ok).performClick();

        // The toast quotes the ticket id the server assigned, and the stored ticket records the
        // member, category key, problem and query text.
        String registered = toast();
        JSONArray tickets = server.state().list("tickets");
        assertEquals("Your query is registered, ticket no " + tickets.getJSONObject(0).getString("TicketId"), registered);
        waitUntil(() -> !query.isShowing());
        JSONObject t = tickets.getJSONObject(0);
        assertEquals("CX1001", t.getString("Memberid"));
        assertEquals("transfermoney", t.getString("category"));
        assertEquals("Facing problem to wallet to bank transfer", t.getString("subcategory"));
        assertEquals("Transfer stuck since Monday", t.getString("detail"));
    }

    // ---------------------------------------------------------------- wallet report

    @Test
    public void walletReportListsTheMembersFundRequests() throws Exception {
        NewHomeActivity home = home();
        // Round-tripping through toString copies the seeded request, so changing its amount and
        // status leaves the original row untouched.
        JSONObject added = new JSONObject(server.state().list("fundRequests").getJSONObject(0).toString());
        added.put("Amount", "750.00").put("RequestStatus", "Rejected");
        server.state().list("fundRequests").put(added);

        click(home, R.id.wallet_history);
        ListFundRequest report = next(ListFundRequest.class);
        assertEquals("Wallet Transaction Report", report.getSupportActionBar().getTitle());
        ListView lv = (ListView) report.findViewById(R.id.listfund);
        waitUntil(() -> lv.getAdapter() != null);

        assertEquals(3, lv.getAdapter().getCount()); // the member's two seeded and the new one, not CT2001's
        View last = row(lv, 2);
        assertEquals("CX1001", text(last, R.id.mmbrid));
        assertEquals(report.getString(R.string.rs) + " 750.00", text(last, R.id.amount));
        assertEquals("Rejected", text(last, R.id.reqstatus));
        // With rows present, the no-record placeholder stays hidden.
        assertEquals(View.GONE, report.findViewById(R.id.norecord).getVisibility());
    }

    @Test
    public void walletReportWithoutRequestsSaysSo() throws Exception {
        NewHomeActivity home = home();
        // An empty request list makes the screen toast and never set an adapter.
        server.state().data().put("fundRequests", new JSONArray());
        click(home, R.id.wallet_history);
        ListFundRequest report = next(ListFundRequest.class);
        assertEquals("No fund request found", toast());
        assertEquals(null, ((ListView) report.findViewById(R.id.listfund)).getAdapter());
    }

    @Test
    public void requestFromAnotherDeviceReturnsToLogin() throws Exception {
        NewHomeActivity home = home();
        // Changing the stored DeviceId makes the server treat this phone as logged out by another
        // device, so the next request sends the app back to Login.
        member().put("DeviceId", "another-device");
        click(home, R.id.wallet_history);
        next(ListFundRequest.class);
        assertEquals("Other Device Is Logged Please Login Again !!", toast());
        next(Login.class);
    }

    // ---------------------------------------------------------------- hotel page

    @Test
    public void hotelPageOpensWithItsActionBarAndPage() throws Exception {
        // The laymovies tile opens HotelBookSite, which must show an action bar with the up arrow
        // and load the travel portal page.
        click(home(), R.id.laymovies);
        HotelBookSite hotel = next(HotelBookSite.class);
        ActionBar bar = hotel.getSupportActionBar();
        assertTrue(bar.isShowing());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        WebView web = (WebView) hotel.findViewById(R.id.webView);
        assertEquals("https://travel-portal.example/", shadowOf(web).getLastLoadedUrl());
    }
}
