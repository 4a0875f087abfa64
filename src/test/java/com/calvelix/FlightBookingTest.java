/*
 * Drives the flight screens end to end against the test server. A search on Flight_MainActivity
 * leads to the result list, the details screen, passenger entry and the final booking response,
 * and each test then reads the server's stored state (member balances, flightBookings,
 * flightSearches) to check what the app sent. The report, ticket print and cancel tests seed
 * flightBookings directly through booking() and open the report from the travel screen. The
 * helpers run in a fixed order: shop() logs in and reaches the travel screen, openSearch() waits
 * for the city list, and cities() and pickDate() fill the form before submit.
 */
package com.calvelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvelix.Flight.AvailableFlight;
import com.calvelix.Flight.Flight_AddNewAdult;
import com.calvelix.Flight.Flight_CalculateAmount;
import com.calvelix.Flight.Flight_DetailsActivity;
import com.calvelix.Flight.Flight_FareRuleActivity;
import com.calvelix.Flight.Flight_FlinalBookResponse;
import com.calvelix.Flight.Flight_MainActivity;
import com.calvelix.Flight.Flight_PassangerDetailsActivity;
import com.calvelix.Flight.Flight_TicketPrint_WebView;
import com.calvelix.Flight.Flight_returnActivity;
import com.roomorama.caldroid.CaldroidFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

public class FlightBookingTest extends AppTest {

    @Test
    public void oneWaySearchBooksAndPaysFromWallet() throws Exception {
        Flight_MainActivity main = openSearch();
        Spinner from = main.findViewById(R.id.spinner);
        // Five entries. Position 0 is the placeholder that searchChecksCitiesDateAndClass shows is
        // refused. Position 1 is the origin the booking later stores as DEL, and position 2 is
        // Mumbai.
        assertEquals(5, from.getCount());
        assertEquals("Mumbai (Chhatrapati Shivaji),BOM", from.getItemAtPosition(2));
        cities(main, 1, 2);
        // Three days ahead, so the date is neither today nor past.
        pickDate(main, R.id.departure_date, days(3));
        assertEquals("Book Return Ticket", text(main, R.id.returntomorow)); // no return date
        click(main, R.id.submit);

        AvailableFlight list = next(AvailableFlight.class);
        ListView rows = rows(list, R.id.flight_list);
        assertEquals(2, rows.getCount());
        assertEquals("Air India", text(row(rows, 0), R.id.airline_name));
        assertEquals("Rs 3500", text(row(rows, 0), R.id.fare));
        assertEquals("Non-Refundable", text(row(rows, 1), R.id.refund));
        // Tapping row 0, the Air India fare of Rs 3500, opens the details screen for that flight.
        rows.performItemClick(row(rows, 0), 0, 0);

        Flight_DetailsActivity details = next(Flight_DetailsActivity.class);
        // The details screen fills its amount after a server call, so the test waits for the
        // "Travellers" suffix before reading it.
        waitUntil(() -> text(details, R.id.amount_to_pay).contains("Travellers"));
        // One adult costs 4040 against the 3500 list fare; the rest is charges the details screen
        // adds.
        assertEquals("Rs 4040.0\nFor 1 Travellers", text(details, R.id.amount_to_pay));
        assertEquals("Refundable", text(details, R.id.refundable));
        assertEquals("Non Stop", text(details, R.id.num_stops));

        // book() adds one adult, fills the contact fields and pays from the wallet.
        Flight_FlinalBookResponse done = book(details);
        assertTrue(text(done, R.id.msg), text(done, R.id.msg).startsWith("Ticket booked. PNR"));
        JSONObject member = server.state().memberByMobile("9876543210");
        // The member starts with 5000 in the wallet, which HomeTest also expects, so 5000 - 4040 =
        // 960 remains.
        assertEquals(960.0, member.getDouble("Balance"), 0.001);
        JSONObject booking = server.state().list("flightBookings").getJSONObject(0);
        assertEquals("Booked", booking.getString("flightStatus"));
        assertEquals("4040.00", booking.getString("TotalAmount"));
        assertEquals("DEL", booking.getString("BaseOrigin"));
        // The PNR in the message must be the one stored with the booking, not just any PNR-like
        // text.
        assertTrue(text(done, R.id.msg).contains(booking.getString("PNRNo")));
        click(done, R.id.ok);
        // OK leads back to the home screen.
        next(NewHomeActivity.class);
    }

    @Test
    public void returnTripShowsBothFaresAndBooksBothLegs() throws Exception {
        Flight_MainActivity main = openSearch();
        cities(main, 1, 2);
        pickDate(main, R.id.departure_date, days(3));
        pickDate(main, R.id.return_date, days(6));
        click(main, R.id.submit);

        Flight_returnActivity trip = next(Flight_returnActivity.class);
        // Two lists on one screen: departure flights and return flights, each chosen separately.
        ListView out = rows(trip, R.id.departue_time), back = rows(trip, R.id.return_time);
        assertEquals("Air India", text(row(back, 0), R.id.airline_name));
        // Book is refused until both legs are chosen. The departure leg is checked first, then the
        // return leg.
        click(trip, R.id.book);
        assertEquals("please select departure flight", toast());
        out.performItemClick(row(out, 0), 0, 0);
        click(trip, R.id.book);
        assertEquals("please select return flight", toast());
        back.performItemClick(row(back, 0), 0, 0);
        row(back, 1); // a non-refundable row drawn last
        // The totals come from the two chosen rows: 3500 + 3600 = 7100.
        assertEquals("Rs 3500", text(trip, R.id.departure_amt));
        assertEquals("Rs 3600", text(trip, R.id.return_amt));
        assertEquals("Rs 7100", text(trip, R.id.total_amt));
        click(trip, R.id.book);

        Flight_DetailsActivity details = next(Flight_DetailsActivity.class);
        waitUntil(() -> text(details, R.id.amount_to_pay).contains("Travellers"));
        // With charges, both legs together come to 8194 for one adult.
        assertEquals("Rs 8194.0\nFor 1 Travellers", text(details, R.id.amount_to_pay));
        assertEquals("Refundable", text(details, R.id.refundable));
        assertEquals("BOM", text(details, R.id.s_airportcodereturn));

        JSONObject member = server.state().memberByMobile("9876543210");
        // 8194 is more than the starting 5000, so 5000 is credited first: 10000 - 8194 = 1806 is
        // left after booking.
        server.state().credit(member, 5000);
        Flight_FlinalBookResponse done = book(details);
        assertTrue(text(done, R.id.msg).startsWith("Ticket booked"));
        assertEquals(1806.0, member.getDouble("Balance"), 0.001);
        JSONObject booking = server.state().list("flightBookings").getJSONObject(0);
        // "R" marks a return booking. Flights holds both legs in departure-then-return order.
        assertEquals("R", booking.getString("BookingType"));
        assertEquals("[\"AI101\",\"AI102\"]", booking.getJSONArray("Flights").toString());
    }

    @Test
    public void fareIsEachPassengerTypeTimesItsCountWithBreakdownAndRules() throws Exception {
        Flight_MainActivity main = openSearch();
        // Opens the passenger count dialog.
        click(main, R.id.adult);
        Dialog counts = ShadowDialog.getLatestDialog();
        counts.findViewById(R.id.adult_incre).performClick();
        counts.findViewById(R.id.children_incre).performClick();
        counts.findViewById(R.id.children_incre).performClick();
        counts.findViewById(R.id.infant_incre).performClick();
        counts.findViewById(R.id.submit).performClick();
        // One more adult, two children and one infant give a total of 5. That means the dialog
        // starts from one adult: 2 adults + 2 children + 1 infant.
        assertEquals("5", text(main, R.id.total_adult_count));
        cities(main, 1, 2);
        pickDate(main, R.id.departure_date, days(2));
        click(main, R.id.submit);
        AvailableFlight list = next(AvailableFlight.class);
        ListView rows = rows(list, R.id.flight_list);
        rows.performItemClick(row(rows, 0), 0, 0);

        Flight_DetailsActivity details = next(Flight_DetailsActivity.class);
        waitUntil(() -> text(details, R.id.amount_to_pay).contains("Travellers"));
        // 2 x 4040 + 2 x 3242 + 1 x 1076
        assertEquals("Rs 15640.0\nFor 5 Travellers", text(details, R.id.amount_to_pay));
        // Tapping the amount opens the fare breakdown screen.
        click(details, R.id.amount_to_pay);
        Flight_CalculateAmount fare = next(Flight_CalculateAmount.class);
        assertEquals("Adult(2)", text(fare, R.id.adult));
        // The breakdown shows base fares: 2 x 3500 for adults and 2 x 2800 for children, plus tax.
        // Charges beyond these make up the gap to the 15640 total.
        assertEquals("7000.0", text(fare, R.id.adult_amount));
        assertEquals("5600.0", text(fare, R.id.child_amount));
        assertEquals("900.0", text(fare, R.id.infant_amount));
        assertEquals("270.0", text(fare, R.id.servicetax));
        assertEquals("15640.0", text(fare, R.id.total_amount_pay));

        // The fare rule text comes from the same details screen.
        click(details, R.id.fare_ruls);
        Flight_FareRuleActivity rules = next(Flight_FareRuleActivity.class);
        assertTrue(text(rules, R.id.msg), text(rules, R.id.msg).contains("Refundable fare"));
        assertTrue(text(rules, R.id.msg).contains("Cancellation charge Rs 500 per adult or child"));
    }

    @Test
    public void searchChecksCitiesDateAndClass() throws Exception {
        Flight_MainActivity main = openSearch();
        // With nothing chosen, the departure city is checked before the arrival city.
        click(main, R.id.submit);
        assertEquals("select departure city", toast());
        // Arrival position 0 is the placeholder, so only the arrival check fails.
        cities(main, 1, 0);
        click(main, R.id.submit);
        assertEquals("select arrival city", toast());

        cities(main, 1, 2);
        // Swap exchanges the two selections. Idling the looper lets the spinners' selection
        // listeners run before the positions are read.
        click(main, R.id.swap);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((Spinner) main.findViewById(R.id.spinner)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) main.findViewById(R.id.cityto)).getSelectedItemPosition());

        // Same city on both sides. The search screen still starts the list screen, which reports
        // the problem in a toast.
        cities(main, 1, 1);
        click(main, R.id.submit);
        next(AvailableFlight.class);
        assertEquals("Departure and arrival city are the same", toast());

        cities(main, 1, 2);
        // A date two days back is refused as past.
        pickDate(main, R.id.departure_date, days(-2));
        click(main, R.id.submit);
        next(AvailableFlight.class);
        assertEquals("Travel date has passed", toast());

        // Picks Business in the class dialog. The next search then asks only for business flights.
        click(main, R.id.class_cat);
        ShadowDialog.getLatestDialog().findViewById(R.id.business_class).performClick();
        assertEquals("Business", text(main, R.id.class_type));
        // Position 4 is BLR, which has no business flights.
        cities(main, 1, 4);
        pickDate(main, R.id.departure_date, days(1));
        click(main, R.id.submit);
        next(AvailableFlight.class);
        assertEquals("No Business flights from DEL to BLR", toast());
        // No search has been stored on the server after these refused searches.
        assertEquals(0, server.state().list("flightSearches").length());
    }

    @Test
    @Config(qualifiers = "fr")
    public void searchOnAFrenchPhoneSendsThePickedDate() throws Exception {
        Flight_MainActivity main = openSearch();
        cities(main, 1, 2);
        pickDate(main, R.id.departure_date, days(3));
        click(main, R.id.submit);
        assertEquals(2, rows(next(AvailableFlight.class), R.id.flight_list).getCount());
    }

    @Test
    public void passengerChecksAWalletTooSmallThenEveryPassengerTypeOnAOneStopFlight() throws Exception {
        // Member 9876543211 has only 1500 in the wallet. The booking below needs more than that.
        ShoppingSites shop = shop("9876543211", "secret2");
        click(shop, R.id.layamazon);
        Flight_MainActivity main = next(Flight_MainActivity.class);
        // Waits for the city list as openSearch() does, since this test opens the search from a
        // different member's login.
        waitUntil(() -> ((Spinner) main.findViewById(R.id.spinner)).getCount() > 1);
        click(main, R.id.adult);
        Dialog counts = ShadowDialog.getLatestDialog();
        counts.findViewById(R.id.children_incre).performClick();
        counts.findViewById(R.id.infant_incre).performClick();
        counts.findViewById(R.id.submit).performClick();
        cities(main, 1, 2);
        click(main, R.id.submit); // departure stays today
        AvailableFlight list = next(AvailableFlight.class);
        ListView rows = rows(list, R.id.flight_list);
        // Row 1 is the one-stop IndiGo-coded flight 6E205. Its prices differ from row 0's.
        rows.performItemClick(row(rows, 1), 1, 1);
        Flight_DetailsActivity details = next(Flight_DetailsActivity.class);
        waitUntil(() -> text(details, R.id.amount_to_pay).contains("Travellers"));
        // A one-stop flight shows the stop count "1" rather than "Non Stop".
        assertEquals("1", text(details, R.id.num_stops));
        // 4382 + 3470 + 1076
        assertEquals("Rs 8928.0\nFor 3 Travellers", text(details, R.id.amount_to_pay));

        click(details, R.id.comtinue);
        Flight_PassangerDetailsActivity pax = next(Flight_PassangerDetailsActivity.class);
        // Submitting with no passengers names all three types the search asked for.
        click(pax, R.id.submit);
        assertEquals("please add Adult Child and Infant", toast());
        click(pax, R.id.add_adult);
        Flight_AddNewAdult add = next(Flight_AddNewAdult.class);
        // The add screen checks first name, then last name, then age, one toast at a time.
        click(add, R.id.done);
        assertEquals("please enter your first name", toast());
        type(add, R.id.first_name, "Ravi");
        click(add, R.id.done);
        assertEquals("please enter your last name", toast());
        type(add, R.id.lastname, "Kumar");
        click(add, R.id.done);
        assertEquals("please enter your Age", toast());
        add.finish(); // backs out without a passenger
        // Robolectric does not pass results between activities, so the cancelled result is handed
        // back by hand. The adult added below is still the first.
        shadowOf(pax).receiveResult(add.getIntent(), Activity.RESULT_CANCELED, null);

        addPassenger(pax, R.id.add_adult, "Ravi", "Kumar", "40");
        addPassenger(pax, R.id.add_child, "Anu", "Kumar", "8");
        addPassenger(pax, R.id.add_infant, "Ira", "Kumar", "1");
        // One child was searched for and one is already added, so a second is refused.
        click(pax, R.id.add_child);
        assertEquals("Child already added", toast());
        click(pax, R.id.submit);
        // Contact fields are checked before the payment mode.
        assertEquals("please enter email", toast());
        contact(pax);
        ((Spinner) pax.findViewById(R.id.paymentMode)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        click(pax, R.id.submit);
        assertEquals("please Select Payment Mode", toast());
        ((Spinner) pax.findViewById(R.id.paymentMode)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        click(pax, R.id.submit);
        // 1500 is below 8928. The balance stays as it was and no booking is stored.
        assertEquals("Insufficient wallet balance", toast());
        JSONObject member = server.state().memberByMobile("9876543211");
        assertEquals(1500.0, member.getDouble("Balance"), 0.001);
        assertEquals(0, server.state().list("flightBookings").length());

        // 1500 + 7500 = 9000, and 9000 - 8928 = 72 is left after the booking.
        server.state().credit(member, 7500);
        // The same passenger screen is submitted again with its entries kept.
        click(pax, R.id.submit);
        next(Flight_FlinalBookResponse.class);
        assertEquals(72.0, member.getDouble("Balance"), 0.001);
        JSONObject booking = server.state().list("flightBookings").getJSONObject(0);
        assertEquals("[\"6E205\"]", booking.getJSONArray("Flights").toString());
        JSONArray people = booking.getJSONArray("Passengers");
        // Passengers are stored in the order they were added, each with its type.
        assertEquals("Ravi ADULT", people.getJSONObject(0).getString("FirstName") + " " + people.getJSONObject(0).getString("PassengerType"));
        assertEquals("Anu CHILD", people.getJSONObject(1).getString("FirstName") + " " + people.getJSONObject(1).getString("PassengerType"));
        assertEquals("Ira INFANT", people.getJSONObject(2).getString("FirstName") + " " + people.getJSONObject(2).getString("PassengerType"));
    }

    @Test
    public void reportListsTheMembersBookingsAndFiltersByPnr() throws Exception {
        // Two bookings for CX1001, the member with mobile 9876543210 that openReport() logs in as,
        // and one for CX1003. The report shows only the logged-in member's two.
        booking("CX1001", "PNR200001", "4040.00", 500);
        booking("CX1001", "PNR300002", "4382.00", 3800);
        booking("CX1003", "PNR400003", "4040.00", 500);
        Flight_TransactionReport report = openReport();
        ListView list = rows(report, R.id.list_search);
        assertEquals(2, list.getCount());
        // Row 0 is the first seeded booking.
        assertEquals("4040.00", text(row(list, 0), R.id.amt));
        // Lower-case "pnr3" still matches PNR300002, so the filter ignores case.
        type(report, R.id.serch_et, "pnr3");
        assertEquals(1, list.getCount());
        assertEquals("PNR300002", text(row(list, 0), R.id.date));
        // "X" matches neither booking, so the list empties and the no-record view shows.
        type(report, R.id.serch_et, "X");
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, report.findViewById(R.id.norecord).getVisibility());
        // Clearing the search brings back both bookings.
        type(report, R.id.serch_et, "");
        assertEquals(2, list.getCount());
    }

    @Test
    public void ticketPrintLoadsTheBookingsPage() throws Exception {
        booking("CX1001", "PNR200001", "4040.00", 500);
        ListView list = rows(openReport(), R.id.list_search);
        // Each row has its own print button.
        row(list, 0).findViewById(R.id.add_bt).performClick();
        Flight_TicketPrint_WebView print = next(Flight_TicketPrint_WebView.class);
        WebView web = print.findViewById(R.id.ticket_webview);
        // The page is keyed by the booking's BookingKid, which booking() builds as "FB-" + pnr.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("pnrno=FB-PNR200001"));
    }

    @Test
    public void cancelShowsThePenaltyThenRefundsTheRest() throws Exception {
        // CancelFee 500 is what the penalty dialog below shows.
        booking("CX1001", "PNR200001", "4040.00", 500);
        ListView list = rows(openReport(), R.id.list_search);
        row(list, 0).findViewById(R.id.cancelticket).performClick();
        // The dialog appears only after the app has fetched the ticket, hence the wait.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog penalty = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("penalty for cancel this ticket:- 500.00", text(penalty.getWindow().getDecorView(), android.R.id.message));
        penalty.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // 4040 - 500 = 3540 goes back to the wallet.
        assertEquals("Ticket cancelled, Rs 3540.00 refunded to wallet", toast());
        // After cancelling, the app reopens the report.
        Flight_TransactionReport again = next(Flight_TransactionReport.class);
        ListView after = rows(again, R.id.list_search);
        assertEquals("Cancelled", text(row(after, 0), R.id.status));
        // A cancelled booking no longer offers a cancel button.
        assertEquals(View.GONE, row(after, 0).findViewById(R.id.cancelticket).getVisibility());
        assertEquals("Cancelled", server.state().find("flightBookings", "PNRNo", "PNR200001").getString("flightStatus"));
        // 5000 + 3540 = 8540.
        assertEquals(8540.0, server.state().memberByMobile("9876543210").getDouble("Balance"), 0.001);
    }

    @Test
    public void reportThatCannotLoadSaysSoAndFreesTheScreen() throws Exception {
        ShoppingSites shop = shop("9876543210", "secret1");
        server.stop(); // the network drops
        // The report tile is tapped with the server already down, so its load fails.
        click(shop, R.id.laymyntra);
        next(Flight_TransactionReport.class);
        assertEquals("Fetching Error", toast());
        // The progress dialog must be dismissed, not left over the screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cancelThatCannotFetchTheTicketSaysSoAndFreesTheScreen() throws Exception {
        booking("CX1001", "PNR200001", "4040.00", 500);
        ListView list = rows(openReport(), R.id.list_search);
        // The server is stopped only after the report has loaded, so it is the ticket fetch behind
        // the cancel tap that fails.
        server.stop();
        row(list, 0).findViewById(R.id.cancelticket).performClick();
        assertEquals("Fetching Error", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cancelConfirmedWhileOfflineSaysSoAndFreesTheScreen() throws Exception {
        booking("CX1001", "PNR200001", "4040.00", 500);
        ListView list = rows(openReport(), R.id.list_search);
        row(list, 0).findViewById(R.id.cancelticket).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Stopping after the penalty dialog appears makes the confirming request fail instead of
        // the fetch. The booking therefore stays Booked.
        server.stop();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Fetching Error", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Booked", server.state().find("flightBookings", "PNRNo", "PNR200001").getString("flightStatus"));
    }

    // ------------------------------------------------------------------ helpers

    private Flight_TransactionReport openReport() throws Exception {
        // The laymyntra tile on the travel screen opens the flight report for 9876543210.
        click(shop("9876543210", "secret1"), R.id.laymyntra);
        return next(Flight_TransactionReport.class);
    }

    /** A booking as flightfinalbook records it. */
    private void booking(String member, String pnr, String total, int cancelFee) throws Exception {
        // Appends straight to the server's stored list, skipping the booking flow. PNR-derived ids
        // keep each seeded booking distinct, and CancelFee sets the penalty a cancel will show.
        server.state().list("flightBookings").put(new JSONObject().put("Memberid", member)
                .put("BookingKid", "FB-" + pnr).put("CstOrderID", "ORD-" + pnr).put("PNRNo", pnr)
                .put("AirlinePNR", "AL-" + pnr).put("AirlineCode", "AI")
                .put("NobelTransationID", "TXN-" + pnr).put("BookingDate", "2026-12-01 10:00:00")
                .put("BaseOrigin", "DEL").put("BaseDestination", "BOM").put("TotalAmount", total)
                .put("CancelFee", cancelFee).put("flightStatus", "Booked"));
    }


    private static ShoppingSites shop(String mobile, String password) throws Exception {
        NewHomeActivity home = login(mobile, password);
        // Clears the login toast so that toast() later sees only toasts from the steps under test.
        ShadowToast.reset();
        click(home, R.id.laytravel);
        return next(ShoppingSites.class);
    }

    private Flight_MainActivity openSearch() throws Exception {
        ShoppingSites shop = shop("9876543210", "secret1");
        click(shop, R.id.layamazon);
        Flight_MainActivity main = next(Flight_MainActivity.class);
        // The city spinner holds just one entry until the city list has loaded, so positions 1 and
        // up can only be chosen after this.
        waitUntil(() -> ((Spinner) main.findViewById(R.id.spinner)).getCount() > 1);
        return main;
    }

    private static void cities(Activity main, int from, int to) {
        ((Spinner) main.findViewById(R.id.spinner)).setSelection(from);
        ((Spinner) main.findViewById(R.id.cityto)).setSelection(to);
        // Idles the main looper so each spinner's selection listener runs before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickDate(Flight_MainActivity main, int field, Date date) {
        click(main, field);
        // Calls the calendar's listener directly with a null view rather than tapping a day cell.
        // The date field must be clicked first so the fragment is present under R.id.calander.
        CaldroidFragment calendar = (CaldroidFragment) main.getSupportFragmentManager().findFragmentById(R.id.calander);
        calendar.getCaldroidListener().onSelectDate(date, null);
    }

    private static Date days(int n) {
        // Adds n days to now and keeps the current time of day; a negative n gives a past date.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, n);
        return c.getTime();
    }

    private static ListView rows(Activity a, int id) throws Exception {
        ListView list = a.findViewById(id);
        // Waits for a non-empty adapter, so rows() never returns before data arrives. Later
        // emptiness checks use the returned list after filtering.
        waitUntil(() -> list.getAdapter() != null && list.getCount() > 0);
        return list;
    }

    private static android.view.View row(ListView list, int position) {
        // Asks the adapter for a new view with no convert view each time. The row reflects current
        // data without needing layout.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(android.view.View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Adds one adult through the add screen, fills the contact fields and pays from the wallet. */
    private Flight_FlinalBookResponse book(Flight_DetailsActivity details) throws Exception {
        // Continue leads from the details screen to passenger entry.
        click(details, R.id.comtinue);
        Flight_PassangerDetailsActivity pax = next(Flight_PassangerDetailsActivity.class);
        addPassenger(pax, R.id.add_adult, "Asha", "Verma", "34");
        contact(pax);
        click(pax, R.id.submit);
        return next(Flight_FlinalBookResponse.class);
    }

    private static void contact(Flight_PassangerDetailsActivity pax) {
        type(pax, R.id.email, "asha@example.com");
        type(pax, R.id.mob_nmbr, "9876543210");
        type(pax, R.id.address, "12 Park Street");
        ((Spinner) pax.findViewById(R.id.paymentMode)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void addPassenger(Flight_PassangerDetailsActivity pax, int button, String first, String last, String age)
            throws Exception {
        click(pax, button);
        Flight_AddNewAdult add = next(Flight_AddNewAdult.class);
        type(add, R.id.first_name, first);
        type(add, R.id.lastname, last);
        type(add, R.id.age, age);
        click(add, R.id.done);
        // Hands the add screen's own result code and data back to the passenger screen, since
        // Robolectric does not deliver them on finish.
        shadowOf(pax).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
    }
}
