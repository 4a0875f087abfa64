package com.calvelix.server;

import static com.calvelix.server.BackendServer.field;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;

/**
 * The operations every screen needs: login (LogInTab.LoginVerify), optrs (LogInTab.GetData),
 * bal (Balance) and pgcheck (the payment gateway account); and the way in: signup (SignUp),
 * signupverify (Otp) and forgetpass (ForgetActivity). Also the model for an area class: one static register method that adds handlers.
 */
public final class CoreArea {

    private static final SecureRandom RANDOM = new SecureRandom();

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
        // mobile, email, refid, name, deviceid, loginip, LongCode (SignUp): holds a pending member
        // and sends an OTP; the reply carries it, since Otp compares the code before it sends it back.
        server.on("signup", form -> {
            String mobile = field(form, "mobile");
            String name = field(form, "name").trim();
            String refid = field(form, "refid").trim();
            if (!mobile.matches("\\d{10}") || name.isEmpty()) {
                return Reply.fail("signup", "Enter your name and a 10-digit mobile number");
            }
            if (state.memberByMobile(mobile) != null) {
                return Reply.fail("signup", "Mobile number already registered");
            }
            if (!refid.isEmpty() && state.find("members", "Memberid", refid) == null) {
                return Reply.fail("signup", "Invalid referral id");
            }
            JSONObject pending = state.find("signups", "Mobile", mobile);
            if (pending == null) {
                pending = new JSONObject();
                state.list("signups").put(pending);
            }
            pending.put("Mobile", mobile);
            pending.put("MemberName", name);
            pending.put("Email", field(form, "email"));
            pending.put("RefId", refid);
            pending.put("RequestedOn", State.now());

            String otp = state.newOtp(mobile);
            state.sendSms(mobile, "Your sign-up OTP is " + otp);
            JSONObject row = Reply.ok("OTP sent to " + mobile);
            row.put("OTP", otp);
            return Reply.of("signup", row);
        });

        // mobile, email, refid, deviceid, loginip, memberimage, LongCode, otp (Otp): if otp is the
        // one sent, the pending sign-up becomes a member, whose password is sent by SMS.
        server.on("signupverify", form -> {
            String mobile = field(form, "mobile");
            JSONObject pending = state.find("signups", "Mobile", mobile);
            if (pending == null) {
                return Reply.fail("signupverify", "No sign-up pending for " + mobile);
            }
            if (!state.checkOtp(mobile, field(form, "otp"))) {
                return Reply.fail("signupverify", "Wrong Otp");
            }
            if (state.memberByMobile(mobile) != null) {
                return Reply.fail("signupverify", "Mobile number already registered");
            }
            remove(state.list("signups"), pending);

            String memberid = state.nextId("CX");
            String password = newPassword();
            JSONObject m = new JSONObject();
            m.put("Memberid", memberid);
            m.put("MyCode", state.nextId("MC"));
            m.put("Mobile", mobile);
            m.put("Password", password);
            m.put("MemberName", pending.optString("MemberName"));
            m.put("Email", field(form, "email"));
            m.put("Msrno", memberid.substring(2));
            m.put("DMR", "0");
            m.put("Balance", 0);
            m.put("NeedOtp", false);
            m.put("RefId", field(form, "refid"));
            m.put("JoinedOn", State.now());
            state.list("members").put(m);

            state.sendSms(mobile, "Welcome " + m.optString("MemberName") + ", your member id is " + memberid
                    + " and your password is " + password);
            return Reply.success("signupverify", "Registration successful, your password is sent to " + mobile);
        });

        // mobile, deviceid, loginip, LongCode (ForgetActivity): a new password, sent by SMS.
        server.on("forgetpass", form -> {
            String mobile = field(form, "mobile");
            JSONObject m = state.memberByMobile(mobile);
            if (m == null) {
                return Reply.fail("forgetpass", "Mobile number not registered");
            }
            String password = newPassword();
            m.put("Password", password);
            state.sendSms(mobile, "Your new password is " + password);
            return Reply.success("forgetpass", "Your new password is sent to " + mobile);
        });
    }

    /** Eight letters and digits. */
    static String newPassword() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            password.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return password.toString();
    }

    static void remove(JSONArray a, JSONObject o) {
        for (int i = a.length() - 1; i >= 0; i--) {
            if (a.opt(i) == o) {
                a.remove(i);
            }
        }
    }

    /** A snapshot, so a reply never shares objects with the state. */
    static JSONArray copy(JSONArray a) throws Exception {
        return new JSONArray(a.toString());
    }
}
