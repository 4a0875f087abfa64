/*
 * Drives the bus booking flow through the real screens against the backend replacement. It logs
 * in, opens travel and then the bus tile, searches between stations chosen by spinner position,
 * and lists buses. It then draws the seats, picks a boarding point, fills the passenger cards and
 * books. Other tests cover the report screen, which lists bookings, filters by PNR, prints and
 * cancels. The helpers chain travel → searchScreen → go/search → seats, each waiting for the next
 * activity or for its data to load. book and call skip the UI and put bookings straight into the
 * server through dispatch, as member MC1001, whose DeviceId must equal the test device. Assertions
 * then read server.state() for bookings, balance and texts.
 */
package com.calvelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BusBookingTest extends AppTest {

    /** A journey date three days ahead, as the app sends it. */
    static final Calendar DAY = Calendar.getInstance();
    static {
        // DAY is fixed once, when the class loads, so every test in a run searches and books on
        // the same date.
        DAY.add(Calendar.DATE, 3);
    }
    /**
     * Formatting with Locale.US keeps DOJ as yyyy-MM-dd with Latin digits whatever the device
     * locale, which the French test relies on.
     */
    static final String DOJ = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(DAY.getTime());

    static void idle() {
        // idleFor also moves Robolectric's clock on by 50 ms, so work posted with a short delay
        // runs too; a plain idle() would leave it waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Home tile travel, then the bus tile: the search screen with its stations loaded. */
    static ShoppingSites sites;

    static ShoppingSites travel() throws Exception {
        NewHomeActivity home = login();
        // Cleared so that a later toast() waits for a new message instead of returning this one.
        ShadowToast.reset(); // the login's
        click(home, R.id.laytravel);
        return next(ShoppingSites.class);
    }

    static ActivityBusMain searchScreen() throws Exception {
        sites = travel();
        // The travel screen is kept in the static sites so a test can tap the bus tile again
        // without logging in anew.
        click(sites, R.id.layflipcart);
        ActivityBusMain main = next(ActivityBusMain.class);
        Spinner from = (Spinner) main.findViewById(R.id.spinner);
        // The stations load in the background; the wait ends only once the spinner holds all five,
        // so later setSelection calls hit real positions.
        waitUntil(() -> from.getAdapter() != null && from.getAdapter().getCount() == 5);
        return main;
    }

    /** Searches from -> to (spinner positions) on day and answers the list screen. */
    static New_Available_Busses go(ActivityBusMain main, int from, int to, Calendar day) throws Exception {
        ((Spinner) main.findViewById(R.id.spinner)).setSelection(from);
        ((Spinner) main.findViewById(R.id.cityto)).setSelection(to);
        // Lets both selections settle before the date card is tapped.
        idle();
        click(main, R.id.cardview);
        CaldroidFragment calendar = (CaldroidFragment) main.getSupportFragmentManager().findFragmentById(R.id.calander);
        // Calls the calendar's listener directly with the wanted date instead of tapping a day
        // cell; the view argument is null.
        calendar.getCaldroidListener().onSelectDate(day.getTime(), null);
        click(main, R.id.go);
        // next asserts that the app started the bus list and not some other screen.
        return next(New_Available_Busses.class);
    }

    /** Searches from -> to on DAY and answers the bus list once loaded. */
    static New_Available_Busses search(ActivityBusMain main, int from, int to) throws Exception {
        New_Available_Busses list = go(main, from, to, DAY);
        // The list's adapter is set only after the bus request answers, so a non-null adapter
        // marks the load as done.
        waitUntil(() -> ((ListView) list.findViewById(R.id.listfund)).getAdapter() != null);
        return list;
    }

    static String[] row(View row) {
        String[] s = new String[6];
        // Field order: operator, type, departure, arrival, free seats, fare; rowText below picks
        // entries 0, 1, 4 and 5.
        int[] ids = {R.id.opertaor, R.id.type, R.id.dtime, R.id.atime, R.id.a_seates, R.id.fare};
        for (int i = 0; i < ids.length; i++) {
            s[i] = ((TextView) row.findViewById(ids[i])).getText().toString();
        }
        return s;
    }

    static String rowText(ListView lv, int i) {
        String[] r = row(lv.getAdapter().getView(i, null, lv));
        // Times are left out, so expected rows read like "Royal Travels|AC Sleeper|38|Rs 450".
        return r[0] + "|" + r[1] + "|" + r[4] + "|" + r[5];
    }

    /** Books seats for the first member through the server's own operations; answers the reply row. */
    JSONObject book(String route, String... seats) throws Exception {
        // call sends the member's DeviceId as deviceid. Setting it to DEVICE makes these direct
        // calls look like calls from the logged-in phone.
        member().put("DeviceId", DEVICE); // as after a login from this device
        // Route, stations, boarding point and seat fares all come from the server's own state, so
        // the request matches what the server checks.
        JSONObject bus = server.state().find("buses", "routeScheduleId", route);
        JSONObject req = new JSONObject().put("sourceCity", bus.getString("from")).put("destinationCity", bus.getString("to"))
                .put("doj", DOJ).put("routeScheduleId", route).put("inventoryType", 1).put("customerName", "Asha Verma")
                .put("boardingPoint", bus.getJSONArray("boardingPoints").getJSONObject(0));
        JSONArray pax = new JSONArray();
        int total = 0;
        for (String id : seats) {
            int fare = BusArea_fare(bus, id);
            // The per-seat fares add up to totalamount; for example, seats 12 and 5 at 500 each
            // send 1000, the amount the report test expects.
            total += fare;
            pax.put(new JSONObject().put("seatNbr", id).put("name", "P" + id).put("age", "30").put("sex", "F").put("fare", fare));
        }
        req.put("blockSeatPaxDetails", pax);
        JSONObject block = call("busblockticket", "blockreq", req.toString());
        // ResponseStatus is itself a JSON string; the blockTicketKey inside it ties the booking to
        // the seats just held.
        String key = new JSONObject(block.getString("ResponseStatus")).getString("blockTicketKey");
        // The book call repeats the block request unchanged together with the key and total.
        return call("busbookticket", "blockkey", key, "totalamount", String.valueOf(total), "blockreq", req.toString());
    }

    static int BusArea_fare(JSONObject bus, String id) throws Exception {
        JSONArray seats = bus.getJSONArray("seats");
        for (int i = 0; i < seats.length(); i++) {
            if (seats.getJSONObject(i).getString("ID").equals(id)) {
                return seats.getJSONObject(i).getInt("fare");
            }
        }
        // A seat id the bus doesn't have fails the test, naming that id.
        throw new AssertionError(id);
    }

    JSONObject call(String op, String... fields) throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("OPERATIONNAME", op);
        form.put("mcode", "MC1001");
        form.put("deviceid", member().optString("DeviceId"));
        // fields is read as name, value pairs, so callers must pass an even count.
        for (int i = 0; i < fields.length; i += 2) {
            form.put(fields[i], fields[i + 1]);
        }
        // The reply holds an array under the operation's name, and its first row carries
        // ResponseCode.
        JSONObject row = server.dispatch(form).getJSONArray(op).getJSONObject(0);
        // Any code but "1" fails the test with the whole row as the message.
        assertEquals(row.toString(), "1", row.getString("ResponseCode"));
        return row;
    }

    JSONObject member() {
        return server.state().memberByMcode("MC1001");
    }

    @Test
    public void searchListsTheBusesOfTheRouteWithTheirFreeSeats() throws Exception {
        ActivityBusMain main = searchScreen();
        // cityactive is stored as "1" once the stations have been accepted.
        assertEquals("1", main.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).getString("cityactive", ""));
        // A seat on RS1002 is taken before searching, so the free-seat counts below must come from
        // the server.
        book("RS1002", "S1");
        // Jaipur -> Delhi, swapped to Delhi -> Jaipur
        Spinner from = (Spinner) main.findViewById(R.id.spinner);
        from.setSelection(3);
        ((Spinner) main.findViewById(R.id.cityto)).setSelection(2);
        idle();
        // From Jaipur (3) to Delhi (2): after the swap the from spinner must read Delhi.
        click(main, R.id.swap);
        idle();
        assertEquals("Delhi", from.getSelectedItem());
        New_Available_Busses list = search(main, 2, 3);
        assertEquals("Delhi", list.getIntent().getStringExtra("stationfrom"));
        assertEquals("Jaipur", list.getIntent().getStringExtra("stationto"));
        assertEquals(DOJ, list.getIntent().getStringExtra("doj"));
        ListView lv = (ListView) list.findViewById(R.id.listfund);
        // Four buses run Delhi → Jaipur; the first two rows are checked.
        assertEquals(4, lv.getAdapter().getCount());
        assertEquals("Royal Travels|AC Sleeper|38|Rs 450", rowText(lv, 0));
        assertEquals("Shree Express|Non AC Seater|3|Rs 300", rowText(lv, 1));
        assertEquals(View.GONE, list.findViewById(R.id.norecord).getVisibility());
        // the next search screen takes its stations from the cache
        server.state().list("busStations").remove(0);
        click(sites, R.id.layflipcart);
        Spinner cached = (Spinner) next(ActivityBusMain.class).findViewById(R.id.spinner);
        idle();
        assertEquals(5, cached.getAdapter().getCount());
    }

    @Test
    public void aRouteWithoutBusesShowsNoRecord() throws Exception {
        // Positions 3 → 1 form a route with no buses: the list is empty and the no-record view
        // shows.
        New_Available_Busses list = search(searchScreen(), 3, 1);
        assertEquals(0, ((ListView) list.findViewById(R.id.listfund)).getAdapter().getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.norecord).getVisibility());
    }

    @Test
    @Config(qualifiers = "fr") // month names in the date label are French
    public void aDeviceInFrenchSearchesOnTheChosenDate() throws Exception {
        // Under French month names the date sent must still be the yyyy-MM-dd form of DAY.
        assertEquals(DOJ, search(searchScreen(), 2, 3).getIntent().getStringExtra("doj"));
    }

    @Test
    public void swapWaitsForTheStations() throws Exception {
        ShoppingSites s = travel();
        member().put("DeviceId", "another-device"); // logged in elsewhere: the stations are refused
        click(s, R.id.layflipcart);
        ActivityBusMain main = next(ActivityBusMain.class);
        // The stations were refused, so tapping swap must not give the spinner an adapter.
        assertEquals("Your account not active", toast());
        click(main, R.id.swap);
        assertEquals(null, ((Spinner) main.findViewById(R.id.spinner)).getAdapter());
    }

    @Test
    public void filterBeforeTheListHasLoadedKeepsTheScreen() throws Exception {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // A past date makes the server refuse the search, so no list is built.
        New_Available_Busses list = go(searchScreen(), 2, 3, yesterday);
        assertEquals("The journey date has passed", toast());
        shadowOf(list).clickMenuItem(R.id.filter);
        Bus_Filter filter = next(Bus_Filter.class);
        click(filter, R.id.apply);
        // receiveResult hands the filter's result to the list screen, as returning from the
        // activity would.
        shadowOf(list).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        idle();
        // Applying a filter with no loaded list leaves the screen without an adapter.
        assertEquals(null, ((ListView) list.findViewById(R.id.listfund)).getAdapter());
    }

    @Test
    public void filterKeepsTheChosenOperatorsBusesSortedByFare() throws Exception {
        New_Available_Busses list = search(searchScreen(), 2, 3);
        ListView lv = (ListView) list.findViewById(R.id.listfund);
        // Two passes over the same list: the first keeps the default low-to-high fare order, and
        // the second taps fare to switch to high-to-low.
        for (int pass = 0; pass < 2; pass++) {
            shadowOf(list).clickMenuItem(R.id.filter);
            Bus_Filter filter = next(Bus_Filter.class);
            if (pass == 1) {
                click(filter, R.id.fare); // high to low
            }
            click(filter, R.id.travelid);
            Search_Travel pick = next(Search_Travel.class);
            ListView names = (ListView) pick.findViewById(R.id.list_travel);
            assertEquals(3, names.getAdapter().getCount()); // Royal Travels runs two of the four buses
            assertEquals("Royal Travels", names.getAdapter().getItem(0));
            // Picks Royal Travels, the first of the three distinct operators.
            names.performItemClick(null, 0, 0);
            shadowOf(filter).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
            click(filter, R.id.apply);
            shadowOf(list).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
            idle();
            // Only that operator's two buses stay; 450 comes before 1000 on pass 0, and the order
            // is reversed on pass 1.
            assertEquals(2, lv.getAdapter().getCount());
            String cheap = "Royal Travels|AC Sleeper|38|Rs 450", dear = "Royal Travels|AC Seater|4|Rs 1000";
            assertEquals(pass == 0 ? cheap : dear, rowText(lv, 0));
            assertEquals(pass == 0 ? dear : cheap, rowText(lv, 1));
        }
    }

    static Bus_Seat_Layout seats(New_Available_Busses list, int position) throws Exception {
        ((ListView) list.findViewById(R.id.listfund)).performItemClick(null, position, position);
        // The seat screen builds its decks after loading the layout, so the upper deck having
        // children shows the seats are drawn.
        Bus_Seat_Layout s = next(Bus_Seat_Layout.class);
        waitUntil(() -> ((ViewGroup) s.findViewById(R.id.main_ll_upper)).getChildCount() > 0);
        return s;
    }

    static void tap(Bus_Seat_Layout s, String... ids) {
        for (String id : ids) {
            // Seats are found by a tag equal to the seat id inside the lower deck container.
            click(s.findViewById(R.id.main_ll).findViewWithTag(id));
        }
    }

    static String rows(View deck) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) deck).getChildCount(); i++) {
            // Appends one number per row, the count of seats in it; "3333333335" means nine rows
            // of three and a back row of five.
            b.append(((ViewGroup) ((ViewGroup) deck).getChildAt(i)).getChildCount());
        }
        return b.toString();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void seatsAreDrawnByRowAndTappingTogglesThem() throws Exception {
        book("RS1001", "1");
        Bus_Seat_Layout s = seats(search(searchScreen(), 2, 3), 0);
        assertEquals("3333333335", rows(s.findViewById(R.id.main_ll))); // rows 1..9, then the back row 10
        assertEquals("222", rows(s.findViewById(R.id.main_ll_upper)));
        click(s, R.id.proceed);
        assertEquals("please select atleast one seat", toast());
        // seat 1 is booked and seats 7, 8 are ladies' seats: drawn, but nothing to tap
        View first = ((ViewGroup) ((ViewGroup) s.findViewById(R.id.main_ll)).getChildAt(0)).getChildAt(0);
        // The booked seat's inner view has no click listener.
        assertFalse(((ViewGroup) first).getChildAt(0).hasOnClickListeners());
        // Ladies' seat 7 carries no tag, so tap could not find it.
        assertEquals(null, s.findViewById(R.id.main_ll).findViewWithTag("7"));
        tap(s, "12", "5", "2");
        // Each tap appends the id and a comma, and the fare adds 500 per seat: 12, 5 and 2 give
        // 1500; tapping 2 again removes it, leaving 1000.
        assertEquals("Seats:12,5,2,", text(s, R.id.no_seat));
        assertEquals("Fare:Rs 1500", text(s, R.id.fare));
        tap(s, "2");
        assertEquals("Seats:12,5,", text(s, R.id.no_seat));
        assertEquals("Fare:Rs 1000", text(s, R.id.fare));
        click(s, R.id.upper);
        assertEquals(View.VISIBLE, s.findViewById(R.id.layout_upper).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.layout_lower).getVisibility());
    }

    static AlertDialog alert() throws Exception {
        // Requires an AlertDialog that is showing, so a loading dialog opened before it doesn't
        // end the wait.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static ViewGroup card(BusDetailActivity d, int i) {
        // Each passenger card is the first child of an entry in dynamic_ll; its children are the
        // name field, the gender group and the age field, in that order.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) d.findViewById(R.id.dynamic_ll)).getChildAt(i)).getChildAt(0);
    }

    @Test
    public void bookingHoldsTheSeatsThenBooksThemForTheirTotal() throws Exception {
        Bus_Seat_Layout s = seats(search(searchScreen(), 2, 3), 0);
        tap(s, "12", "28", "5"); // 500 + 450 in the back row + 500: three cards push continue below the screen
        click(s, R.id.proceed);
        Bus_BoardingPoint bp = next(Bus_BoardingPoint.class);
        click(bp, R.id.next);
        assertEquals("please select boarding point", toast());
        ((android.widget.RadioButton) ((ViewGroup) bp.findViewById(R.id.radio_grp)).getChildAt(1)).setChecked(true);
        click(bp, R.id.next);
        BusDetailActivity d = next(BusDetailActivity.class);
        // One passenger card per chosen seat.
        assertEquals(3, ((ViewGroup) d.findViewById(R.id.dynamic_ll)).getChildCount());
        click(d, R.id.continue_booking);
        assertEquals("please enter name", toast());
        String[][] pax = {{"Asha Verma", "0"}, {"Ravi Verma", "0"}, {"Mira Verma", "29"}};
        for (int i = 0; i < 3; i++) {
            ((android.widget.EditText) card(d, i).getChildAt(0)).setText(pax[i][0]);
            ((android.widget.RadioGroup) card(d, i).getChildAt(1)).check(25 + i % 2);
            ((android.widget.EditText) card(d, i).getChildAt(2)).setText(pax[i][1]);
        }
        ((Spinner) d.findViewById(R.id.paymentMode)).setSelection(1);
        idle();
        click(d, R.id.continue_booking);
        // Ages of "0" fail the check, and the message names the first such card's seat, 12.
        assertEquals("Give the name and an age from 1 to 120 for seat 12", toast());
        ((android.widget.EditText) card(d, 0).getChildAt(2)).setText("34");
        ((android.widget.EditText) card(d, 1).getChildAt(2)).setText("36");
        click(d, R.id.continue_booking);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Bus_FinalResponse f = next(Bus_FinalResponse.class);
        JSONObject b = server.state().list("busBookings").getJSONObject(0);
        assertEquals(b.getString("EtsNo"), text(f, R.id.etst));
        assertEquals(b.getString("PNRNo"), text(f, R.id.pnr));
        // 500 + 450 + 500 = 1450.00.
        assertEquals("1450.00", text(f, R.id.amount));
        assertEquals("Delhi to Jaipur", text(f, R.id.fromto));
        assertEquals("12,28,5", b.getString("Seats"));
        assertEquals("Asha Verma", b.getString("BookedByName"));
        // The member's balance falls by the fare, from 5000 to 3550.
        assertEquals(3550.0, server.state().balance(member()), 0.001);
        // A text to the member's mobile carries the PNR.
        assertTrue(server.lastSms("9876543210").contains(b.getString("PNRNo")));
        click(f, R.id.ok_btn);
        next(NewHomeActivity.class);
    }

    static Bus_TransactionReport report() throws Exception {
        // The second tile on the travel screen opens the booking report.
        click(travel(), R.id.laysnapdeal);
        Bus_TransactionReport r = next(Bus_TransactionReport.class);
        waitUntil(() -> ((ListView) r.findViewById(R.id.list_search)).getAdapter() != null);
        ShadowToast.reset(); // the login's
        return r;
    }

    static View reportRow(Bus_TransactionReport r, int i) {
        ListView list = (ListView) r.findViewById(R.id.list_search);
        return list.getAdapter().getView(i, null, list);
    }

    static String reportText(View row) {
        StringBuilder b = new StringBuilder();
        for (int id : new int[] {R.id.date, R.id.amt, R.id.fromto, R.id.bookseat, R.id.op_name, R.id.status}) {
            b.append(((TextView) row.findViewById(id)).getText()).append('|');
        }
        return b.toString();
    }

    @Test
    public void reportListsTheMembersBookingsAndSearchesByPnr() throws Exception {
        // Two bookings: 1000.00 (12 and 5 at 500) and 1400.00 (L1 and L2).
        String first = book("RS1001", "12", "5").getString("opPNR");
        String second = book("RS1003", "L1", "L2").getString("opPNR");
        Bus_TransactionReport r = report();
        ListView list = (ListView) r.findViewById(R.id.list_search);
        assertEquals(2, list.getAdapter().getCount());
        // The newest booking is listed first.
        assertEquals(second + "|1400.00|Delhi to Jaipur|L1,L2|City Link|Booked|", reportText(reportRow(r, 0)));
        // A lower-case PNR still matches, so the search ignores case; "X" matches nothing and
        // shows the no-record view.
        type(r, R.id.serch_et, first.toLowerCase(Locale.US));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(first + "|1000.00|Delhi to Jaipur|12,5|Royal Travels|Booked|", reportText(reportRow(r, 0)));
        type(r, R.id.serch_et, "X");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, r.findViewById(R.id.norecord).getVisibility());
    }

    @Test
    public void aMemberWithoutBookingsMayStillTypeAPnr() throws Exception {
        click(travel(), R.id.laysnapdeal);
        Bus_TransactionReport r = next(Bus_TransactionReport.class);
        // With no bookings the list is never set, and typing a PNR must not create one.
        assertEquals("No booking found", toast());
        type(r, R.id.serch_et, "P");
        assertEquals(null, ((ListView) r.findViewById(R.id.list_search)).getAdapter());
    }

    @Test
    public void aReportLostOnTheNetworkClosesItsLoadingDialog() throws Exception {
        ShoppingSites s = travel();
        server.stop(); // the network drops
        click(s, R.id.laysnapdeal);
        Bus_TransactionReport r = next(Bus_TransactionReport.class);
        assertEquals("Error In Getting Data From Server", toast());
        // On a network error the loading dialog must be closed, not left over the screen.
        assertFalse(loading(r).isShowing());
    }

    @Test
    public void printOpensTheTicketPageOfTheBooking() throws Exception {
        book("RS1004", "A1");
        Bus_TransactionReport r = report();
        reportRow(r, 0).findViewById(R.id.add_bt).performClick();
        TicketPrint_WebView w = next(TicketPrint_WebView.class);
        JSONObject b = server.state().list("busBookings").getJSONObject(0);
        String url = shadowOf((android.webkit.WebView) w.findViewById(R.id.ticket_webview)).getLastLoadedUrl();
        // The ticket page is loaded with the booking's EtsNo and BookingKid as query values.
        assertTrue(url, url.endsWith("?EstNo=" + b.getString("EtsNo") + "&Bn=" + b.getString("BookingKid")));
    }

    static android.app.Dialog loading(Bus_TransactionReport r) throws Exception {
        // Reads the screen's private dialog field by reflection, so renaming that field breaks
        // every test that calls loading.
        java.lang.reflect.Field f = Bus_TransactionReport.class.getDeclaredField("dialog");
        f.setAccessible(true);
        return (android.app.Dialog) f.get(r);
    }

    static View withText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        // Depth-first search; a CheckBox is a TextView, so seat boxes in the cancel dialog are
        // found by their label. It returns null when no view has exactly that text.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void partialCancelFreesTheChosenSeatAndRefundsIt() throws Exception {
        book("RS1001", "12", "5", "2");
        Bus_TransactionReport r = report();
        // No leaves the screen usable
        reportRow(r, 0).findViewById(R.id.cancelticket).performClick();
        // Answering No to the cancel question must close the loading dialog.
        alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(loading(r).isShowing());
        reportRow(r, 0).findViewById(R.id.cancelticket).performClick();
        AlertDialog choose = alert();
        View root = choose.getWindow().getDecorView();
        for (String seat : new String[] {"12", "5", "2"}) {
            ((android.widget.CheckBox) withText(root, seat)).setChecked(true);
        }
        ((android.widget.CheckBox) withText(root, "2")).setChecked(false);
        choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Seats 12,5 cancelled, 1000.00 refunded", toast());
        JSONObject b = server.state().list("busBookings").getJSONObject(0);
        assertEquals("2", b.getString("Seats"));
        assertEquals("Booked", b.getString("Status"));
        // 5000 − 1500 for three seats + 1000 refunded = 4500; seat 2 stays booked.
        assertEquals(4500.0, server.state().balance(member()), 0.001);
        waitUntil(() -> !loading(r).isShowing());
    }

    @Test
    public void yesWithoutASeatCancelsNothing() throws Exception {
        book("RS1001", "12", "5");
        Bus_TransactionReport r = report();
        reportRow(r, 0).findViewById(R.id.cancelticket).performClick();
        // Yes with no seat ticked is refused on the phone, and the booking keeps both seats.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("please select atleast one seat", toast());
        assertFalse(loading(r).isShowing());
        assertEquals("12,5", server.state().list("busBookings").getJSONObject(0).getString("Seats"));
    }

    @Test
    public void aCancelCheckLostOnTheNetworkClosesTheLoadingDialog() throws Exception {
        book("RS1001", "12", "5");
        Bus_TransactionReport r = report();
        // The server stops before the cancel check is sent.
        server.stop(); // the network drops
        reportRow(r, 0).findViewById(R.id.cancelticket).performClick();
        assertEquals("Error In Getting Data From Server", toast());
        assertFalse(loading(r).isShowing());
    }

    @Test
    public void aCancellationLostOnTheNetworkClosesTheLoadingDialog() throws Exception {
        book("RS1003", "L1", "L2");
        Bus_TransactionReport r = report();
        reportRow(r, 0).findViewById(R.id.cancelticket).performClick();
        AlertDialog all = alert();
        // The server stops between the dialog opening and Yes, so the cancellation request itself
        // fails.
        server.stop(); // the network drops
        all.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Error In Getting Data From Server", toast());
        assertFalse(loading(r).isShowing());
    }

    @Test
    public void wholeCancelAndItsRefusals() throws Exception {
        book("RS1003", "L1", "L2");
        book("RS1004", "A1");
        Bus_TransactionReport r = report();
        // the operator no longer knows the newest ticket
        JSONObject gone = (JSONObject) server.state().list("busBookings").remove(1);
        reportRow(r, 0).findViewById(R.id.cancelticket).performClick();
        assertEquals("Ticket " + gone.getString("EtsNo") + " not found", toast());
        // City Link cancels whole tickets only; No leaves the screen usable
        reportRow(r, 1).findViewById(R.id.cancelticket).performClick();
        AlertDialog all = alert();
        assertTrue(withText(all.getWindow().getDecorView(), "You Need to Cancel All Ticket Seats:-L1,L2") != null);
        all.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(loading(r).isShowing());
        // The City Link ticket in row 1 must be cancelled whole: 5000 − 1400 − 1000 + 1400 leaves
        // 4000.
        reportRow(r, 1).findViewById(R.id.cancelticket).performClick();
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Seats L1,L2 cancelled, 1400.00 refunded", toast());
        JSONObject b = server.state().list("busBookings").getJSONObject(0);
        assertEquals("Cancelled", b.getString("Status"));
        assertEquals(5000.0 - 1000, server.state().balance(member()), 0.001);
    }
}
