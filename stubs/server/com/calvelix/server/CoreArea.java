package com.calvelix.server;

import static com.calvelix.server.BackendServer.field;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The operations every screen needs: login (LogInTab.LoginVerify), optrs (LogInTab.GetData),
 * bal (Balance) and pgcheck (the payment gateway account). Also the model for an area class: one static register method that adds handlers.
 */
public final class CoreArea {

    private CoreArea() {
    }

    public static void register(final BackendServer server) {
        final State state = server.state();

        // mobile, password, deviceid, loginip, LongCode
        server.on("login", form -> {
            String mobile = field(form, "mobile");
            JSONObject m = state.memberByMobile(mobile);
            if (m == null || !m.optString("Password").equals(field(form, "password"))) {
                return Reply.fail("login", "Invalid mobile or password");
            }
            // This device becomes the member's current one; requests from others now fail.
            m.put("DeviceId", field(form, "deviceid"));
            m.put("LastLogin", State.now());
            m.put("LoginIP", field(form, "loginip"));

            JSONObject row = Reply.ok("Login successful");
            row.put("Memberid", m.optString("Memberid"));
            row.put("MyCode", m.optString("MyCode"));
            row.put("Mobile", m.optString("Mobile"));
            row.put("MemberName", m.optString("MemberName"));
            row.put("Email", m.optString("Email"));
            row.put("Msrno", m.optString("Msrno"));
            row.put("DMR", m.optString("DMR"));
            row.put("Balance", State.money(state.balance(m)));
            row.put("MemberImage", server.imageUrl(m.optString("Memberid")));
            if (m.optBoolean("NeedOtp")) {
                String otp = state.newOtp(mobile);
                state.sendSms(mobile, "Your login OTP is " + otp);
                row.put("OTP", otp);
            }
            return Reply.of("login", row);
        });

        // mcode, deviceid, loginip[, LongCode]: the lists cached at login. "optrs" holds only
        // operator rows, since GetData reads ServiceTypeID from every element.
        server.onMember("optrs", (form, m) -> {
            JSONObject seen = new JSONObject();
            seen.put("Memberid", m.optString("Memberid"));
            seen.put("MemberName", m.optString("MemberName"));
            seen.put("Mobile", m.optString("Mobile"));
            seen.put("LastLogin", m.optString("LastLogin"));
            seen.put("LoginIP", m.optString("LoginIP"));

            JSONObject reply = new JSONObject();
            reply.put("optrs", copy(state.list("operators")));
            reply.put("circle", copy(state.list("circles")));
            reply.put("fbank", copy(state.list("fbank")));
            reply.put("tbank", copy(state.list("tbank")));
            reply.put("news", copy(state.list("news")));
            reply.put("member", new JSONArray().put(seen));
            return reply;
        });

        // mcode, deviceid, loginip, LongCode
        server.onMember("bal", (form, m) -> {
            JSONObject row = Reply.ok("Balance");
            row.put("balance", State.money(state.balance(m)));
            return Reply.of("bal", row);
        });

        // mcode, deviceid, loginip, LongCode: the gateway account that WalletTabAddFund and
        // OrderPage hand to the payment page.
        server.onMember("pgcheck", (form, m) -> {
            JSONObject gateway = state.object("gateway");
            JSONObject row = Reply.ok("Gateway");
            row.put("loginid", gateway.optString("loginid"));
            row.put("password", gateway.optString("password"));
            row.put("prodid", gateway.optString("prodid"));
            return Reply.of("pgcheck", row);
        });
    }

    /** A snapshot, so a reply never shares objects with the state. */
    static JSONArray copy(JSONArray a) throws Exception {
        return new JSONArray(a.toString());
    }
}
