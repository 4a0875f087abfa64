package com.calvelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
        DAY.add(Calendar.DATE, 3);
    }
    static final String DOJ = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(DAY.getTime());

    /** The app reads ANDROID_ID at login and stores it as "devid"; a null one would not be stored. */
    @Before
    public void deviceId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Home tile travel, then the bus tile: the search screen with its stations loaded. */
    static ActivityBusMain searchScreen() throws Exception {
        NewHomeActivity home = login();
        click(home, R.id.laytravel);
        ShoppingSites sites = next(ShoppingSites.class);
        click(sites, R.id.layflipcart);
        ActivityBusMain main = next(ActivityBusMain.class);
        Spinner from = (Spinner) main.findViewById(R.id.spinner);
        waitUntil(() -> from.getAdapter() != null && from.getAdapter().getCount() == 5);
        return main;
    }

    /** Searches from -> to (spinner positions) on DAY and answers the bus list once loaded. */
    static New_Available_Busses search(ActivityBusMain main, int from, int to) throws Exception {
        ((Spinner) main.findViewById(R.id.spinner)).setSelection(from);
        ((Spinner) main.findViewById(R.id.cityto)).setSelection(to);
        idle();
        click(main, R.id.cardview);
        CaldroidFragment calendar = (CaldroidFragment) main.getSupportFragmentManager().findFragmentById(R.id.calander);
        calendar.getCaldroidListener().onSelectDate(DAY.getTime(), null);
        click(main, R.id.go);
        New_Available_Busses list = next(New_Available_Busses.class);
        waitUntil(() -> ((ListView) list.findViewById(R.id.listfund)).getAdapter() != null);
        return list;
    }

    static String[] row(View row) {
        String[] s = new String[6];
        int[] ids = {R.id.opertaor, R.id.type, R.id.dtime, R.id.atime, R.id.a_seates, R.id.fare};
        for (int i = 0; i < ids.length; i++) {
            s[i] = ((TextView) row.findViewById(ids[i])).getText().toString();
        }
        return s;
    }

    static String rowText(ListView lv, int i) {
        String[] r = row(lv.getAdapter().getView(i, null, lv));
        return r[0] + "|" + r[1] + "|" + r[4] + "|" + r[5];
    }

    /** Books seats for the first member through the server's own operations; answers the reply row. */
    JSONObject book(String route, String... seats) throws Exception {
        JSONObject bus = server.state().find("buses", "routeScheduleId", route);
        JSONObject req = new JSONObject().put("sourceCity", bus.getString("from")).put("destinationCity", bus.getString("to"))
                .put("doj", DOJ).put("routeScheduleId", route).put("inventoryType", 1).put("customerName", "Asha Verma")
                .put("boardingPoint", bus.getJSONArray("boardingPoints").getJSONObject(0));
        JSONArray pax = new JSONArray();
        int total = 0;
        for (String id : seats) {
            int fare = BusArea_fare(bus, id);
            total += fare;
            pax.put(new JSONObject().put("seatNbr", id).put("name", "P" + id).put("age", "30").put("sex", "F").put("fare", fare));
        }
        req.put("blockSeatPaxDetails", pax);
        JSONObject block = call("busblockticket", "blockreq", req.toString());
        String key = new JSONObject(block.getString("ResponseStatus")).getString("blockTicketKey");
        return call("busbookticket", "blockkey", key, "totalamount", String.valueOf(total), "blockreq", req.toString());
    }

    static int BusArea_fare(JSONObject bus, String id) throws Exception {
        JSONArray seats = bus.getJSONArray("seats");
        for (int i = 0; i < seats.length(); i++) {
            if (seats.getJSONObject(i).getString("ID").equals(id)) {
                return seats.getJSONObject(i).getInt("fare");
            }
        }
        throw new AssertionError(id);
    }

    JSONObject call(String op, String... fields) throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("OPERATIONNAME", op);
        form.put("mcode", "MC1001");
        form.put("deviceid", member().optString("DeviceId"));
        for (int i = 0; i < fields.length; i += 2) {
            form.put(fields[i], fields[i + 1]);
        }
        JSONObject row = server.dispatch(form).getJSONArray(op).getJSONObject(0);
        assertEquals(row.toString(), "1", row.getString("ResponseCode"));
        return row;
    }

    JSONObject member() {
        return server.state().memberByMcode("MC1001");
    }

    @Test
    public void searchListsTheBusesOfTheRouteWithTheirFreeSeats() throws Exception {
        ActivityBusMain main = searchScreen();
        assertEquals("1", main.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE).getString("cityactive", ""));
        book("RS1002", "S1");
        // Jaipur -> Delhi, swapped to Delhi -> Jaipur
        Spinner from = (Spinner) main.findViewById(R.id.spinner);
        from.setSelection(3);
        ((Spinner) main.findViewById(R.id.cityto)).setSelection(2);
        idle();
        click(main, R.id.swap);
        idle();
        assertEquals("Delhi", from.getSelectedItem());
        New_Available_Busses list = search(main, 2, 3);
        assertEquals("Delhi", list.getIntent().getStringExtra("stationfrom"));
        assertEquals("Jaipur", list.getIntent().getStringExtra("stationto"));
        assertEquals(DOJ, list.getIntent().getStringExtra("doj"));
        ListView lv = (ListView) list.findViewById(R.id.listfund);
        assertEquals(4, lv.getAdapter().getCount());
        assertEquals("Royal Travels|AC Sleeper|38|Rs 450", rowText(lv, 0));
        assertEquals("Shree Express|Non AC Seater|3|Rs 300", rowText(lv, 1));
        assertEquals(View.GONE, list.findViewById(R.id.norecord).getVisibility());
    }
}
