package com.calvelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class RechargeTest extends AppTest {

    /** Logs in and opens the recharge hub from the home tile. */
    private static RechargeHome hub(String mobile, String password) throws Exception {
        // a device has an ANDROID_ID; Robolectric's is null, which login sends as "null" but
        // stores as no "devid" at all
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
        NewHomeActivity home = login(mobile, password);
        click(home, R.id.layrecharge);
        RechargeHome hub = next(RechargeHome.class);
        ShadowToast.reset();
        return hub;
    }

    /** Picks a spinner row and lets the layout pass report the selection. */
    private static void select(Activity a, int id, int position) throws Exception {
        Spinner s = (Spinner) a.findViewById(id);
        s.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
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
        waitUntil(() -> text(order, R.id.ordertotal_text).equals("199.0"));
        click(order, R.id.makepaymant_btn);

        RechargeStatus status = next(RechargeStatus.class);
        assertEquals("9988776655", text(status, R.id.mobile));
        assertEquals("Airtel", text(status, R.id.opretor));
        assertEquals("199", text(status, R.id.amount));
        assertEquals("Success", text(status, R.id.status));
        assertEquals(4801.0, server.state().balance(member("9876543210")), 0.001);
        JSONObject rc = server.state().list("recharges").getJSONObject(0);
        assertEquals("AT", rc.getString("OperatorCode"));
        assertEquals("DL", rc.getString("CircleCode"));
        assertEquals("9988776655", rc.getString("Number"));

        click(status, R.id.ok_btn);
        next(NewHomeActivity.class);
    }
}
