package com.calvelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvelix.Flight.AvailableFlight;
import com.calvelix.Flight.Flight_AddNewAdult;
import com.calvelix.Flight.Flight_DetailsActivity;
import com.calvelix.Flight.Flight_FlinalBookResponse;
import com.calvelix.Flight.Flight_MainActivity;
import com.calvelix.Flight.Flight_PassangerDetailsActivity;
import com.roomorama.caldroid.CaldroidFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;

public class FlightBookingTest extends AppTest {

    @Test
    public void oneWaySearchBooksAndPaysFromWallet() throws Exception {
        Flight_MainActivity main = openSearch();
        Spinner from = main.findViewById(R.id.spinner);
        assertEquals(5, from.getCount());
        assertEquals("Mumbai (Chhatrapati Shivaji),BOM", from.getItemAtPosition(2));
        cities(main, 1, 2);
        pickDate(main, R.id.departure_date, days(3));
        click(main, R.id.submit);

        AvailableFlight list = next(AvailableFlight.class);
        ListView rows = rows(list, R.id.flight_list);
        assertEquals(2, rows.getCount());
        assertEquals("Air India", text(row(rows, 0), R.id.airline_name));
        assertEquals("Rs 3500", text(row(rows, 0), R.id.fare));
        assertEquals("Non-Refundable", text(row(rows, 1), R.id.refund));
        rows.performItemClick(row(rows, 0), 0, 0);

        Flight_DetailsActivity details = next(Flight_DetailsActivity.class);
        waitUntil(() -> text(details, R.id.amount_to_pay).contains("Travellers"));
        assertEquals("Rs 4040.0\nFor 1 Travellers", text(details, R.id.amount_to_pay));
        assertEquals("Refundable", text(details, R.id.refundable));
        assertEquals("Non Stop", text(details, R.id.num_stops));

        Flight_FlinalBookResponse done = book(details);
        assertTrue(text(done, R.id.msg), text(done, R.id.msg).startsWith("Ticket booked. PNR"));
        JSONObject member = server.state().memberByMobile("9876543210");
        assertEquals(960.0, member.getDouble("Balance"), 0.001);
        JSONObject booking = server.state().list("flightBookings").getJSONObject(0);
        assertEquals("Booked", booking.getString("flightStatus"));
        assertEquals("4040.00", booking.getString("TotalAmount"));
        assertEquals("DEL", booking.getString("BaseOrigin"));
        assertTrue(text(done, R.id.msg).contains(booking.getString("PNRNo")));
        click(done, R.id.ok);
        next(NewHomeActivity.class);
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Robolectric gives no ANDROID_ID, so login would store no "devid" and every later request
     * would fail the device check; a real device has one.
     */
    private static ShoppingSites shop(String mobile, String password) throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        NewHomeActivity home = login(mobile, password);
        click(home, R.id.laytravel);
        return next(ShoppingSites.class);
    }

    private Flight_MainActivity openSearch() throws Exception {
        ShoppingSites shop = shop("9876543210", "secret1");
        click(shop, R.id.layamazon);
        Flight_MainActivity main = next(Flight_MainActivity.class);
        waitUntil(() -> ((Spinner) main.findViewById(R.id.spinner)).getCount() > 1);
        return main;
    }

    private static void cities(Activity main, int from, int to) {
        ((Spinner) main.findViewById(R.id.spinner)).setSelection(from);
        ((Spinner) main.findViewById(R.id.cityto)).setSelection(to);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickDate(Flight_MainActivity main, int field, Date date) {
        click(main, field);
        CaldroidFragment calendar = (CaldroidFragment) main.getSupportFragmentManager().findFragmentById(R.id.calander);
        calendar.getCaldroidListener().onSelectDate(date, null);
    }

    private static Date days(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, n);
        return c.getTime();
    }

    private static ListView rows(Activity a, int id) throws Exception {
        ListView list = a.findViewById(id);
        waitUntil(() -> list.getAdapter() != null && list.getCount() > 0);
        return list;
    }

    private static android.view.View row(ListView list, int position) {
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
        shadowOf(pax).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
    }
}
