package com.calvelix.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The backend replacement's state, in memory: the seed file as one JSONObject (top-level keys
 * "members", "operators", "circles", "fbank", "tbank", "news", "company", "plans", "busStations",
 * "buses", "airports", "flights", and any list an area adds through {@link #list}), plus the SMS
 * sink, the pending OTPs and the id counter. Every method locks the state, and the server runs
 * each handler while holding the same lock, so handlers and tests may read and change it freely.
 */
public class State {

    /** The status the app treats as "another device has logged in". */
    public static final String NOT_ACTIVE = "Your account not active";

    private final JSONObject data;
    private final Map<String, String> lastSms = new HashMap<String, String>();
    private final Map<String, String> otps = new HashMap<String, String>();
    private final SecureRandom random = new SecureRandom();
    private long counter = 100000;

    public State(JSONObject data) {
        this.data = data;
    }

    /** Reads the seed file (UTF-8 JSON). */
    public static State load(String path) throws IOException, JSONException {
        byte[] bytes = Files.readAllBytes(Paths.get(path));
        return new State(new JSONObject(new String(bytes, StandardCharsets.UTF_8)));
    }

    /** The whole state object. */
    public synchronized JSONObject data() {
        return data;
    }

    /** The array under a top-level key, created empty if absent (e.g. list("recharges")). */
    public synchronized JSONArray list(String key) {
        JSONArray a = data.optJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            put(data, key, a);
        }
        return a;
    }

    /** The object under a top-level key, created empty if absent (e.g. object("company")). */
    public synchronized JSONObject object(String key) {
        JSONObject o = data.optJSONObject(key);
        if (o == null) {
            o = new JSONObject();
            put(data, key, o);
        }
        return o;
    }

    // ---------------------------------------------------------------- members

    public synchronized JSONObject memberByMobile(String mobile) {
        return find("members", "Mobile", mobile);
    }

    /** By MyCode, the "mcode" field of the app's requests. */
    public synchronized JSONObject memberByMcode(String mcode) {
        return find("members", "MyCode", mcode);
    }

    /** The first element of list(key) whose field equals value, or null. */
    public synchronized JSONObject find(String key, String field, String value) {
        if (value == null) {
            return null;
        }
        JSONArray a = list(key);
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && value.equals(o.optString(field, null))) {
                return o;
            }
        }
        return null;
    }

    /**
     * The device check of every logged-in request: the member whose MyCode is form "mcode", if
     * its last login came from form "deviceid"; otherwise null, and the caller answers
     * ResponseCode "0" with {@link #NOT_ACTIVE} (BackendServer.onMember does this for you).
     */
    public synchronized JSONObject checkDevice(Map<String, String> form) {
        JSONObject m = memberByMcode(form.get("mcode"));
        if (m == null) {
            return null;
        }
        String device = m.optString("DeviceId", null);
        String asked = form.get("deviceid") == null ? "" : form.get("deviceid");
        return device != null && device.equals(asked) ? m : null;
    }

    // ---------------------------------------------------------------- money

    public synchronized double balance(JSONObject member) {
        return member.optDouble("Balance", 0);
    }

    /** Takes amount off the member's Balance; false (and no change) if amount is not positive or exceeds it. */
    public synchronized boolean debit(JSONObject member, double amount) {
        double bal = balance(member);
        if (!(amount > 0) || amount > bal + 1e-9) {
            return false;
        }
        put(member, "Balance", cents(bal - amount));
        return true;
    }

    /** Adds amount to the member's Balance; false (and no change) if amount is not positive. */
    public synchronized boolean credit(JSONObject member, double amount) {
        if (!(amount > 0)) {
            return false;
        }
        put(member, "Balance", cents(balance(member) + amount));
        return true;
    }

    /** A form amount rounded once to cents (10.005 reads 10.01), or NaN if it is missing or not a number. */
    public static double amount(String text) {
        try {
            return new BigDecimal(text.trim()).setScale(2, RoundingMode.HALF_UP).doubleValue();
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    /** How the server writes money: two decimals, e.g. "5000.00". */
    public static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static double cents(double v) {
        return Math.round(v * 100) / 100.0;
    }

    // ---------------------------------------------------------------- ids, time, OTP, SMS

    /** A fresh id from one counter: nextId("TXN") gives "TXN100001", nextId("PNR") "PNR100002". */
    public synchronized String nextId(String prefix) {
        counter++;
        return prefix + counter;
    }

    /** The current time as "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** Makes a 6-digit OTP for this mobile and remembers it (it does not send it). */
    public synchronized String newOtp(String mobile) {
        String otp = String.format(Locale.US, "%06d", random.nextInt(1000000));
        otps.put(mobile, otp);
        return otp;
    }

    /** True if otp is the last one made for this mobile; a matching OTP is used up. */
    public synchronized boolean checkOtp(String mobile, String otp) {
        if (otp != null && otp.equals(otps.get(mobile))) {
            otps.remove(mobile);
            return true;
        }
        return false;
    }

    /** The SMS sink: prints the message and keeps it as the last text for this mobile. */
    public synchronized void sendSms(String mobile, String text) {
        System.out.println("SMS to " + mobile + ": " + text);
        lastSms.put(mobile, text);
    }

    /** The last text "sent" to this mobile, or null. */
    public synchronized String lastSms(String mobile) {
        return lastSms.get(mobile);
    }

    /** JSONObject.put without the checked exception (keys here are never null). */
    public static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
