/*
 * Drives the recharge hub and its bill-payment screens against the server held by the base class.
 * Tests log in, open a screen from a hub tile, pick spinner rows and type fields, then follow each
 * click to the order page, the status page or the payment gateway. A spinner choice reaches the
 * activity only after the main looper runs, so every selection goes through the select helper.
 * Navigation checks either set up the next activity or, through started, only read the class it
 * names. Wallet payments are judged by the member's balance and the recharges list on the server,
 * and the last test calls the server's dispatch directly to check its refusals.
 */
package com.calvelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Payment.MPSActivity;
import com.calvelix.mom_dmr.Dmr_Login;
import com.calvelix.mom_dmr.Dmr_historyReport;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

public class RechargeTest extends AppTest {

    /** Logs in and opens the recharge hub from the home tile. */
    private static RechargeHome hub(String mobile, String password) throws Exception {
        NewHomeActivity home = login(mobile, password);
        click(home, R.id.layrecharge);
        RechargeHome hub = next(RechargeHome.class);
        // Clearing the toasts here means later toast() calls see only what the test itself
        // triggers, not the login message.
        ShadowToast.reset();
        return hub;
    }

    /** Picks a spinner row and lets the layout pass report the selection. */
    private static void select(Activity a, int id, int position) throws Exception {
        Spinner s = (Spinner) a.findViewById(id);
        s.setSelection(position);
        // setSelection does not deliver the selection by itself; idling the main looper for 100 ms
        // runs the posted callback before the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }


    /** The class of the next activity the app starts, without setting it up. */
    private static String started() throws Exception {
        // A one-element array lets the lambda store the intent it polls for, since a lambda may
        // only capture effectively final locals.
        final Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so successive calls each read a
        // different start.
        waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0].getComponent().getClassName();
    }

    /** Opens the prepaid screen and picks its first operator (Airtel) and circle (Delhi NCR). */
    private static Mobile prepaid(RechargeHome hub) throws Exception {
        click(hub, R.id.laypripaid);
        Mobile mobile = next(Mobile.class);
        // Position 0 of each spinner is a prompt row, so position 1 is the first real entry.
        select(mobile, R.id.spinner2, 1);
        select(mobile, R.id.spinner1, 1);
        return mobile;
    }

    private static SharedPreferences prefs() {
        // Mode 0 is private mode; this is the preferences file the hub writes its prepaid or
        // postpaid choice to.
        return RuntimeEnvironment.getApplication().getSharedPreferences("LoginPrefs", 0);
    }

    /**
     * Two overloads are needed because View and Activity share no supertype that declares
     * findViewById.
     */
    private static String text(View a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private JSONObject member(String mobile) {
        return server.state().memberByMobile(mobile);
    }

    @Test
    public void mobileRechargePaidFromWallet() throws Exception {
        RechargeHome hub = hub("9876543210", "secret1");
        click(hub, R.id.laypripaid);
        Mobile mobile = next(Mobile.class);

        // A five-digit number fails the ten-digit check; the screen then asks for operator, circle
        // and amount in that order, one toast per missing field.
        type(mobile, R.id.landlinenumber, "98765");
        click(mobile, R.id.datarecharge);
        assertEquals("Enter 10 Digit Mobile Number", toast());
        type(mobile, R.id.landlinenumber, "9988776655");
        click(mobile, R.id.datarecharge);
        assertEquals("Select Operator", toast());
        select(mobile, R.id.spinner2, 1);
        click(mobile, R.id.datarecharge);
        assertEquals("Select Circle", toast());
        select(mobile, R.id.spinner1, 1);
        click(mobile, R.id.datarecharge);
        assertEquals("Enter Amount", toast());
        type(mobile, R.id.amount, "199");
        click(mobile, R.id.datarecharge);

        OrderPage order = next(OrderPage.class);
        assertEquals("Airtel", text(order, R.id.operator_text));
        assertEquals("9988776655", text(order, R.id.number_text));
        // The order page shows the total as a double, 199.0; the test waits for it before paying.
        waitUntil(() -> text(order, R.id.ordertotal_text).equals("199.0"));
        click(order, R.id.makepaymant_btn);

        RechargeStatus status = next(RechargeStatus.class);
        assertEquals("9988776655", text(status, R.id.mobile));
        assertEquals("Airtel", text(status, R.id.opretor));
        assertEquals("199", text(status, R.id.amount));
        assertEquals("Success", text(status, R.id.status));
        // The seeded 5000 minus 199 leaves 4801.
        assertEquals(4801.0, server.state().balance(member("9876543210")), 0.001);
        JSONObject rc = server.state().list("recharges").getJSONObject(0);
        // The server stores codes for the operator and circle picked at position 1, not their
        // display names.
        assertEquals("AT", rc.getString("OperatorCode"));
        assertEquals("DL", rc.getString("CircleCode"));
        assertEquals("9988776655", rc.getString("Number"));

        click(status, R.id.ok_btn);
        next(NewHomeActivity.class);
    }

    @Test
    public void hubShowsMemberAndOpensItsScreens() throws Exception {
        NewHomeActivity home = login("9876543210", "secret1");
        // Crediting 250 after login but before opening the hub checks that the hub reads the
        // current balance: 5000 plus 250 shows as 5250.00.
        server.state().credit(member("9876543210"), 250);
        click(home, R.id.layrecharge);
        RechargeHome hub = next(RechargeHome.class);
        assertEquals("Member Id  : CX1001", text(hub, R.id.mmbrid));
        assertEquals("Asha Verma", text(hub, R.id.name_profile));
        assertEquals("Money Transfer", text(hub, R.id.mnytransfertitle));
        waitUntil(() -> text(hub, R.id.mybal).contains("5250.00"));

        click(hub, R.id.laypripaid);
        // started only reads the intent, so the hub stays in front and every tile below is clicked
        // on the same instance.
        assertEquals(Mobile.class.getName(), started());
        // Prepaid and postpaid open the same Mobile screen; only the prepost preference tells them
        // apart.
        assertEquals("prepaid", prefs().getString("prepost", ""));
        click(hub, R.id.laypostpaid);
        assertEquals(Mobile.class.getName(), started());
        assertEquals("postpaid", prefs().getString("prepost", ""));
        // Parallel arrays: tiles[i] must start screens[i], so both need the same length and order.
        int[] tiles = {R.id.laylandlinerecharge, R.id.laydthrecharge, R.id.laydatacard, R.id.layele,
                R.id.layhistory, R.id.laymanytransfer, R.id.quickReport, R.id.loadmoney};
        Class<?>[] screens = {LandLine.class, DTH.class, DataCard.class, Electricity.class,
                Transaction.class, Dmr_Login.class, Dmr_historyReport.class, Wallet.class};
        for (int i = 0; i < tiles.length; i++) {
            click(hub, tiles[i]);
            assertEquals(screens[i].getName(), started());
        }
        // Reset so the toast read below is the insurance tile's, not an earlier one.
        ShadowToast.reset();
        click(hub, R.id.layinsurence);
        assertEquals("Comming Soon..", toast());
    }

    @Test
    public void landlineBillPaidFromWallet() throws Exception {
        RechargeHome hub = hub("9876543210", "secret1");
        click(hub, R.id.laylandlinerecharge);
        LandLine land = next(LandLine.class);

        // The number alone is refused until an STD code is given; the order page then joins the
        // two as 011-2345678.
        type(land, R.id.landlinenumber, "2345678");
        click(land, R.id.datarecharge);
        assertEquals("Enter LandLine Number", toast());
        type(land, R.id.std_code, "011");
        click(land, R.id.datarecharge);
        assertEquals("Select Operator", toast());
        select(land, R.id.spinner2, 1);
        click(land, R.id.datarecharge);
        assertEquals("Enter Amount", toast());
        type(land, R.id.amount, "450");
        click(land, R.id.datarecharge);

        OrderPage order = next(OrderPage.class);
        assertEquals("BSNL Landline", text(order, R.id.operator_text));
        assertEquals("011-2345678", text(order, R.id.number_text));
        click(order, R.id.makepaymant_btn);
        RechargeStatus status = next(RechargeStatus.class);
        assertEquals("Landline Number", text(status, R.id.namecat));
        assertEquals("011-2345678", text(status, R.id.mobile));
        // 5000 minus 450 leaves 4550.
        assertEquals(4550.0, server.state().balance(member("9876543210")), 0.001);
        assertEquals("BSL", server.state().list("recharges").getJSONObject(0).getString("OperatorCode"));
    }

    @Test
    public void landlineWithNoStoredOperatorsSaysSo() throws Exception {
        RechargeHome hub = hub("9876543210", "secret1");
        // Emptying the opland table in the app's local database before the landline screen opens
        // leaves its operator spinner with only the prompt row.
        SQLiteDatabase db = hub.openOrCreateDatabase(TestAdapter.DB_NAME, 0, null);
        db.execSQL("DELETE FROM opland");
        db.close();
        click(hub, R.id.laylandlinerecharge);
        LandLine land = next(LandLine.class);
        assertEquals("No Operators Found", toast());
        // A count of 1 is the prompt row alone, so no operator can be picked and payment stays
        // refused.
        assertEquals(1, ((Spinner) land.findViewById(R.id.spinner2)).getCount());
        type(land, R.id.std_code, "011");
        type(land, R.id.landlinenumber, "2345678");
        click(land, R.id.datarecharge);
        assertEquals("Select Operator", toast());
    }

    @Test
    public void browsedPlanFillsTheAmount() throws Exception {
        Mobile mobile = prepaid(hub("9876543210", "secret1"));
        click(mobile, R.id.browse);
        TabPagerActivity plans = next(TabPagerActivity.class);
        // Waits until the static show_list holds five entries.
        waitUntil(() -> TabPagerActivity.show_list.size() == 5);

        // a tab shown again lists its plans once
        plans.viewPager.setCurrentItem(3, false);
        // Moving to tab 3 and back to tab 1 shows tab 1 again; a count of 2 proves its rows were
        // not appended a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        plans.viewPager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView list = topup(plans).topup_listview;
        assertEquals(2, list.getAdapter().getCount());

        // Row 1 is the 199 plan; clicking its price copies the bare number into the amount field
        // and finishes the plan screen.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Rs 199", ((TextView) row.findViewById(R.id.price)).getText().toString());
        row.findViewById(R.id.price).performClick();
        assertEquals("199", text(mobile, R.id.amount));
        assertTrue(plans.isFinishing());

        // Jio has no plans in Delhi NCR: Airtel's are not listed for it
        select(mobile, R.id.spinner2, 3);
        // Reset so the No Plans Found toast is not confused with an earlier one.
        ShadowToast.reset();
        click(mobile, R.id.browse);
        TabPagerActivity none = next(TabPagerActivity.class);
        assertEquals("No Plans Found", toast());
        none.viewPager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // An empty adapter, not the two rows listed before, shows the earlier operator's plans
        // were not carried over.
        assertEquals(0, topup(none).topup_listview.getAdapter().getCount());
    }

    /**
     * Returns the top-up fragment among those the pager has attached, or null if none is attached
     * yet.
     */
    private static Topup_plan topup(TabPagerActivity plans) {
        for (Fragment f : plans.getSupportFragmentManager().getFragments()) {
            if (f instanceof Topup_plan) {
                return (Topup_plan) f;
            }
        }
        return null;
    }

    @Test
    public void dthDataCardAndElectricityGoToOrderPage() throws Exception {
        RechargeHome hub = hub("9876543210", "secret1");
        int[] tiles = {R.id.laydthrecharge, R.id.laydatacard};
        // Both screens are LandLine subclasses, so one loop drives them through the same field
        // ids; the raw array literal makes an unchecked generic array.
        Class<? extends LandLine>[] screens = new Class[] {DTH.class, DataCard.class};
        String[] asks = {"Enter DTH Number", "Enter Data Card Number"};
        String[] operators = {"Tata Sky", "Airtel Datacard"};
        for (int i = 0; i < tiles.length; i++) {
            click(hub, tiles[i]);
            LandLine screen = next(screens[i]);
            click(screen, R.id.datarecharge);
            assertEquals(asks[i], toast());
            // The numbers 3000 and 3001 keep the two passes apart.
            type(screen, R.id.landlinenumber, "300" + i);
            click(screen, R.id.datarecharge);
            assertEquals("Select Operator", toast());
            select(screen, R.id.spinner2, 1);
            type(screen, R.id.amount, "150");
            click(screen, R.id.datarecharge);
            OrderPage order = next(OrderPage.class);
            assertEquals(operators[i], text(order, R.id.operator_text));
            assertEquals("300" + i, text(order, R.id.number_text));
        }

        click(hub, R.id.layele);
        Electricity ele = next(Electricity.class);
        select(ele, R.id.spinner2, 1);
        type(ele, R.id.landlinenumber, "CN5501");
        type(ele, R.id.acnumber, "AC77");
        type(ele, R.id.cycle, "2");
        type(ele, R.id.unit, "U1");
        type(ele, R.id.amount, "820");
        click(ele, R.id.datarecharge);
        OrderPage order = next(OrderPage.class);
        assertEquals("BSES Rajdhani", text(order, R.id.operator_text));
        click(order, R.id.makepaymant_btn);
        RechargeStatus status = next(RechargeStatus.class);
        assertEquals("A/c Number", text(status, R.id.namecat));
        JSONObject rc = server.state().list("recharges").getJSONObject(0);
        // The server keeps each electricity field separately and stores the amount with two
        // decimals, 820.00.
        assertEquals("CN5501 AC77 2 U1 820.00", rc.getString("Number") + " " + rc.getString("Account") + " "
                + rc.getString("Cycle") + " " + rc.getString("Unit") + " " + rc.getString("Amount"));
        // 5000 minus 820 leaves 4180; the DTH and data card orders above were never paid, so only
        // this one is debited.
        assertEquals(4180.0, server.state().balance(member("9876543210")), 0.001);
    }

    @Test
    public void rechargeAboveTheBalanceIsRefused() throws Exception {
        Mobile mobile = prepaid(hub("9876543210", "secret1"));
        type(mobile, R.id.landlinenumber, "9988776655");
        // 5000.50 is 0.50 over the 5000 balance.
        type(mobile, R.id.amount, "5000.50");
        click(mobile, R.id.datarecharge);
        OrderPage order = next(OrderPage.class);
        click(order, R.id.makepaymant_btn);
        assertEquals("Insufficient Balance", toast());
        assertEquals(5000.0, server.state().balance(member("9876543210")), 0.001);
        assertEquals(0, server.state().list("recharges").length());

        // topped up, the member pays again from the same page
        assertTrue(order.findViewById(R.id.makepaymant_btn).isEnabled());
        // Crediting 1 makes 5001, so paying 5000.50 leaves the 0.5 checked below.
        server.state().credit(member("9876543210"), 1);
        click(order, R.id.makepaymant_btn);
        next(RechargeStatus.class);
        assertEquals(0.5, server.state().balance(member("9876543210")), 0.001);
    }

    @Test
    public void paymentWithNoAnswerIsReportedAndCanBeRetried() throws Exception {
        Mobile mobile = prepaid(hub("9876543210", "secret1"));
        type(mobile, R.id.landlinenumber, "9988776655");
        type(mobile, R.id.amount, "199");
        click(mobile, R.id.datarecharge);
        OrderPage order = next(OrderPage.class);
        waitUntil(() -> text(order, R.id.ordertotal_text).equals("199.0"));
        // With the server stopped the payment request gets no answer; the test expects an error
        // toast and an enabled button for another try.
        server.stop();
        click(order, R.id.makepaymant_btn);
        assertEquals("Error In Getting Data From Server", toast());
        assertTrue(order.findViewById(R.id.makepaymant_btn).isEnabled());
    }

    @Test
    public void refusedGatewayRequestLeavesThePaymentButtonOn() throws Exception {
        Mobile mobile = prepaid(hub("9876543211", "secret2"));
        type(mobile, R.id.landlinenumber, "9123456789");
        // With the wallet box unchecked the payment takes the gateway route, where an amount of 0
        // is refused as Invalid Amount.
        type(mobile, R.id.amount, "0");
        click(mobile, R.id.datarecharge);
        OrderPage order = next(OrderPage.class);
        ((CheckBox) order.findViewById(R.id.check_wallet)).setChecked(false);
        click(order, R.id.makepaymant_btn);
        assertEquals("Invalid Amount", toast());
        assertTrue(order.findViewById(R.id.makepaymant_btn).isEnabled());
    }

    @Test
    public void gatewayPaymentLeavesTheRechargePending() throws Exception {
        RechargeHome hub = hub("9876543211", "secret2");
        // This second member's hub labels the tile Add Fund, and the tile opens Wallet.
        assertEquals("Add Fund", text(hub, R.id.mnytransfertitle));
        click(hub, R.id.laymanytransfer);
        assertEquals(Wallet.class.getName(), started());
        Mobile mobile = prepaid(hub);
        type(mobile, R.id.landlinenumber, "9123456789");
        type(mobile, R.id.amount, "99");
        click(mobile, R.id.datarecharge);
        OrderPage order = next(OrderPage.class);
        ((CheckBox) order.findViewById(R.id.check_wallet)).setChecked(false);
        click(order, R.id.makepaymant_btn);

        MPSActivity gateway = next(MPSActivity.class);
        // The recharge is recorded as Pending before the gateway opens, and the gateway receives
        // its transaction id, the amount with two decimals and a login id.
        JSONObject rc = server.state().list("recharges").getJSONObject(0);
        assertEquals(rc.getString("TransactionID"), gateway.getIntent().getStringExtra("transId"));
        assertEquals("99.00", gateway.getIntent().getStringExtra("amount"));
        assertEquals("160", gateway.getIntent().getStringExtra("loginid"));
        assertEquals("Pending Gateway CT2001", rc.getString("Status") + " " + rc.getString("Mode") + " " + rc.getString("Memberid"));
        // The balance is asserted at 1500, so this route takes nothing from the wallet.
        assertEquals(1500.0, server.state().balance(member("9876543211")), 0.001);
    }

    @Test
    public void historyListsTheMembersRechargesNewestFirst() throws Exception {
        RechargeHome hub = hub("9876543210", "secret1");
        click(hub, R.id.layhistory);
        // Before any row exists the screen shows its no-record view.
        Transaction empty = next(Transaction.class);
        assertEquals("No Record Found", toast());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.norecord).getVisibility());

        // Three rows are added straight to the server list; the CT2001 row belongs to another
        // member, so history must show only two.
        String[][] rows = {{"CX1001", "9988776655", "Airtel", "199.00", "Success"},
                {"CT2001", "9123456789", "Jio", "99.00", "Pending"},
                {"CX1001", "011-2345678", "BSNL Landline", "450.00", "Success"}};
        for (String[] r : rows) {
            // The Date ends in the amount string's length, 6 for both of this member's rows; they
            // tie, and the later-added landline row is expected first.
            server.state().list("recharges").put(new JSONObject().put("Memberid", r[0]).put("Number", r[1])
                    .put("OperatorName", r[2]).put("Amount", r[3]).put("Status", r[4]).put("Date", "2026-01-0" + r[3].length()));
        }
        click(hub, R.id.layhistory);
        Transaction history = next(Transaction.class);
        ListView list = (ListView) history.findViewById(R.id.listrecharge);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("011-2345678", text(row, R.id.number));
        assertEquals("BSNL Landline", text(row, R.id.operator));
        // The amount is prefixed with the app's currency string resource.
        assertEquals(history.getString(R.string.rs) + " 450.00", text(row, R.id.amount));
        assertEquals("Success", text(row, R.id.status));
        assertEquals("9988776655", text(list.getAdapter().getView(1, null, list), R.id.number));
    }

    @Test
    public void serverRefusesWhatItCannotRecharge() throws Exception {
        // dispatch is called directly with a form, without the UI; the member's device id is set
        // so the form's deviceid matches it.
        JSONObject m = member("9876543210");
        m.put("DeviceId", "device-1");
        // Each row holds the operation, operator code, amount and expected ResponseStatus.
        String[][] asks = {{"recharge", "XX", "100", "Invalid Operator"}, {"recharge", "AT", "-5", "Invalid Amount"},
                {"recreq", "AT", "abc", "Invalid Amount"}, {"surcharge", "XX", "10", "Invalid Operator"}};
        for (String[] a : asks) {
            Map<String, String> form = new HashMap<>();
            form.put("OPERATIONNAME", a[0]);
            form.put("mcode", "MC1001");
            form.put("deviceid", "device-1");
            form.put("operatorcode", a[1]);
            form.put("amount", a[2]);
            form.put("number", "9988776655");
            // The reply's array is named Recharge for the recharge operation and after the
            // operation name otherwise.
            JSONObject row = server.dispatch(form).getJSONArray(a[0].equals("recharge") ? "Recharge" : a[0]).getJSONObject(0);
            assertEquals(a[3], row.getString("ResponseStatus"));
        }
        Map<String, String> form = new HashMap<>();
        form.put("OPERATIONNAME", "bplan");
        form.put("mcode", "MC1001");
        form.put("deviceid", "device-1");
        form.put("operatorid", "VF");
        form.put("circleid", "KA");
        // A plan request for this operator and circle pair finds no plans.
        assertEquals("No Plans Found", server.dispatch(form).getJSONArray("bplan").getJSONObject(0).getString("ResponseStatus"));
        // None of the refused requests recorded a recharge or touched the 5000 balance.
        assertEquals(0, server.state().list("recharges").length());
        assertEquals(5000.0, server.state().balance(m), 0.001);
    }
}
