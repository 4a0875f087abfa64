/*
 * Covers the launcher's Login screen and the flows that start from it, run against the test
 * server. These are password login, OTP login, sign-up with a password sent by SMS, password
 * reset, the sign-up web page and the push-registration listener. Outcomes are read from the
 * LoginPrefs shared preferences, the local ophomeemi table and the server's state and SMS log.
 * Toast checks rely on resetting ShadowToast first, as launch() and clickForToast() do, so only
 * the step under test's toasts are seen.
 */
package com.calvelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, OTP login, sign-up, forgotten password and the sign-up page, from the launcher. */
public class LoginFlowTest extends AppTest {

    static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE, matching the preferences file the app writes.
        return RuntimeEnvironment.getApplication().getSharedPreferences("LoginPrefs", 0);
    }

    static Login launch() {
        Login login = Robolectric.setupActivity(Login.class);
        // Runs the screen's posted startup work, then drops its toasts so tests start clean.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowToast.reset();
        return login;
    }

    static String clickForToast(Activity activity, int id) throws Exception {
        // Resetting first keeps an older toast from passing for this click's result.
        ShadowToast.reset();
        click(activity, id);
        return toast();
    }

    /** The last word of the last SMS to this mobile: the OTP or password it carries. */
    String smsCode(String mobile) {
        String sms = server.lastSms(mobile);
        // Takes the text after the last space, so "code is 4821" gives "4821". A message with no
        // space is returned whole, since lastIndexOf gives -1.
        return sms.substring(sms.lastIndexOf(' ') + 1);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loginStoresTheListsAndOpensHome() throws Exception {
        login();
        assertEquals("Login successful!!!", toast());

        SharedPreferences prefs = prefs();
        // Login stores the member code and each list the server returns as JSON text.
        assertEquals("MC1001", prefs.getString("mcode", null));
        assertEquals("Delhi NCR", new JSONArray(prefs.getString("circle", null)).getJSONObject(0).getString("CircleName"));
        assertEquals(3, new JSONArray(prefs.getString("fbank", null)).length());
        assertEquals("HDFC0000123", new JSONArray(prefs.getString("tbank", null)).getJSONObject(0).getString("IFSCCode"));
        assertEquals("Welcome", new JSONArray(prefs.getString("news", null)).getJSONObject(0).getString("NewsName"));
        assertEquals("CX1001", new JSONArray(prefs.getString("lastseen", null)).getJSONObject(0).getString("Memberid"));

        TestAdapter db = new TestAdapter(RuntimeEnvironment.getApplication()).open();
        Cursor row = db.selectQuery("select data from ophomeemi");
        // moveToLast reads the newest row, since earlier logins may have added rows too.
        assertTrue(row.moveToLast());
        JSONObject lists = new JSONObject(row.getString(0));
        assertEquals("[\"AT,Airtel,airtel\",\"VF,Vodafone,vodafone\",\"JO,Jio,jio\"]", lists.getJSONArray("prepaid").toString());
        assertEquals("BSR,BSES Rajdhani,bses", lists.getJSONArray("electricity").getString(0));
        assertEquals(2, lists.getJSONArray("dth").length());
        db.close();

        // The server records the phone's device id at login.
        assertEquals("device-1", server.state().memberByMobile("9876543210").getString("DeviceId"));
    }

    @Test
    public void loginRefusesBadMobileAndWrongPassword() throws Exception {
        Login login = launch();
        // Nine digits are refused by the field's watcher as they are typed.
        type(login, R.id.input_name, "987654321");
        assertEquals("Enter Correct Mobile Number", toast()); // the field's watcher

        // Eleven digits pass the watcher but are refused on the login tap.
        type(login, R.id.input_name, "98765432100");
        type(login, R.id.input_password, "secret1");
        assertEquals("Enter Correct Mobile Number", clickForToast(login, R.id.login_bt));

        type(login, R.id.input_name, "9876543210");
        type(login, R.id.input_password, "secret9");
        assertEquals("Invalid mobile or password", clickForToast(login, R.id.login_bt));

        // No screen starts and no device id is stored for any refused attempt.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(server.state().memberByMobile("9876543210").has("DeviceId"));
    }

    @Test
    public void otpLoginNeedsTheCodeSentBySms() throws Exception {
        login(); // another member logged in on this phone before
        Login login = launch();
        // This member's login needs an OTP, so the password leads to the OTP screen rather than
        // home.
        type(login, R.id.input_name, "9876543212");
        type(login, R.id.input_password, "secret3");
        click(login, R.id.login_bt);
        Otp_Login otp = next(Otp_Login.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the login spinner
        String code = smsCode("9876543212");

        // Types a six-digit code that is sure to differ from the one sent.
        type(otp, R.id.otp, code.equals("000000") ? "111111" : "000000");
        assertEquals("Wrong Otp", clickForToast(otp, R.id.bt));

        type(otp, R.id.otp, code);
        click(otp, R.id.bt);
        NewHomeActivity home = next(NewHomeActivity.class);
        assertEquals("MC1003", prefs().getString("mcode", null));
        assertEquals("9876543212", prefs().getString("mob", null));
        assertEquals("Member Id  : CX1003", text(home, R.id.mmbrid));
        assertEquals("Neha Singh", text(home, R.id.name_profile));
        // This member receives four circles, unlike the list stored for the first login.
        assertEquals(4, new JSONArray(prefs().getString("circle", null)).length());
        waitUntil(() -> text(home, R.id.mybal).contains("2500.00"));
        assertEquals("device-1", server.state().memberByMobile("9876543212").getString("DeviceId"));
    }

    @Test
    public void signUpMakesAMemberWhoLogsInWithTheSentPassword() throws Exception {
        Login login = launch();
        tab(login, 1);
        type(login, R.id.signup_name, "Kiran Rao");
        type(login, R.id.signup_mobile, "9876500001");
        type(login, R.id.signup_email, "kiran@example.com");
        type(login, R.id.signup_refid, "CX1001");
        click(login, R.id.signup_bt);
        Otp otp = next(Otp.class);
        // Sign-up is held as pending on the server, and no member exists until the OTP is
        // confirmed.
        assertTrue(server.state().list("signups").toString().contains("Kiran Rao"));
        assertNull(server.state().memberByMobile("9876500001"));

        type(otp, R.id.otp, smsCode("9876500001"));
        click(otp, R.id.bt);
        // String.valueOf copes with no toast yet, and the expected text includes its leading
        // space.
        waitUntil(() -> " Registration Success".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        next(Login.class);

        JSONObject member = server.state().memberByMobile("9876500001");
        assertEquals("Kiran Rao", member.getString("MemberName"));
        assertEquals("kiran@example.com", member.getString("Email"));
        assertEquals("CX1001", member.getString("RefId"));
        // Confirming turns the pending sign-up into a member and clears the pending list.
        assertEquals(0, server.state().list("signups").length());

        // The password is the code in the last SMS to the new number.
        NewHomeActivity home = login("9876500001", smsCode("9876500001"));
        assertEquals("Member Id  : " + member.getString("Memberid"), text(home, R.id.mmbrid));
    }

    @Test
    public void forgottenPasswordIsReplacedAndSent() throws Exception {
        Login login = launch();
        click(login, R.id.tv_forgetpass);
        ForgetActivity forget = next(ForgetActivity.class);
        type(forget, R.id.forget_mobile, "9876543211");
        assertEquals("Your new password is sent to 9876543211", clickForToast(forget, R.id.forget_bt));
        // The reset screen closes itself once the password is sent.
        assertTrue(forget.isFinishing());

        String password = smsCode("9876543211");
        // The SMS carries the same new password the server now stores.
        assertEquals(password, server.state().memberByMobile("9876543211").getString("Password"));
        login("9876543211", password);
    }

    @Test
    public void signUpLinkOpensTheMemberSignUpPage() throws Exception {
        Login login = launch();
        click(login, R.id.signup);
        PartnerRegWebActivity page = next(PartnerRegWebActivity.class);
        assertTrue(page.getSupportActionBar().isShowing());
        assertEquals("http://www.signup-portal.example/membersignup.aspx",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void loginScreenListensForPushRegistrationWhileShown() throws Exception {
        ActivityController<Login> controller = Robolectric.buildActivity(Login.class).setup();
        // Play Services are not available under Robolectric, so the screen shows this toast and
        // starts no registration service.
        assertEquals("Google Play Service is not install/enabled in this device!", toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // Login screens of earlier tests still listen too: count the toasts.
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        Intent registered = new Intent("RegistrationSuccess").putExtra("token", "t1");
        broadcasts.sendBroadcastSync(registered);
        assertEquals("Registration token:t1", ShadowToast.getTextOfLatestToast());
        // Every Login still registered shows one toast per broadcast, so the count equals the
        // number of listeners.
        int listening = ShadowToast.shownToastCount();

        controller.pause();
        ShadowToast.reset();
        broadcasts.sendBroadcastSync(registered);
        // After pause, this screen no longer listens, so one toast fewer appears.
        assertEquals(listening - 1, ShadowToast.shownToastCount());
    }
}
