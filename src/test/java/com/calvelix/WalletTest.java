/*
 * Robolectric tests of the Wallet screen against the in-memory backend: each test logs a seeded
 * member in, opens Wallet, works one of its tabs by typing and clicking, then checks the app's
 * toast and reads balances and recorded lists straight from the server's state. The assertions
 * take member 9876543210 to start at 5000 and member 9876543211 at 1500. Toasts are cleared before
 * each awaited action, so toast() sees only what that action caused.
 */
package com.calvelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.Payment.MPSActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class WalletTest extends AppTest {

    /** Logs in and waits for the balance. */
    static NewHomeActivity member(String mobile, String password) throws Exception {
        NewHomeActivity home = login(mobile, password);
        // The balance arrives from the server after the screen opens; a decimal point in the text
        // shows it has been filled in.
        waitUntil(() -> text(home, R.id.mybal).contains("."));
        // Clears the toasts from login so the first check in a test cannot pick one of them up.
        ShadowToast.reset();
        return home;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks and answers the toast that follows. */
    static String clickForToast(Activity a, int id) throws Exception {
        ShadowToast.reset();
        click(a, id);
        return toast();
    }

    JSONObject member(String mobile) {
        return server.state().memberByMobile(mobile);
    }

    /**
     * Each tile a test passes here leads to Wallet; waiting for 5000.00 makes sure the screen
     * shows the starting balance before any input.
     */
    Wallet wallet(int tile) throws Exception {
        NewHomeActivity home = member("9876543210", "secret1");
        click(home, tile);
        Wallet wallet = next(Wallet.class);
        waitUntil(() -> text(wallet, R.id.mybal).contains("5000.00"));
        return wallet;
    }

    @Test
    public void walletShowsBalanceAndThreeTabs() throws Exception {
        Wallet wallet = wallet(R.id.fund_transfer);
        TabLayout tabs = (TabLayout) wallet.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Fund Transfer", tabs.getTabAt(0).getText().toString());
        assertEquals("Fund Request", tabs.getTabAt(1).getText().toString());
        assertEquals("Add Fund", tabs.getTabAt(2).getText().toString());
        assertTrue(text(wallet, R.id.mybal).startsWith("My Balance"));
    }

    @Test
    public void fundTransferMovesMoneyToTheOtherMember() throws Exception {
        Wallet wallet = wallet(R.id.loadmoney);
        type(wallet, R.id.ft_mobile, "9876543211");
        type(wallet, R.id.ft_amount, "700");
        assertEquals("Rs 700.00 transferred to Ravi Kumar", clickForToast(wallet, R.id.ft_btn));
        // 5000 - 700 = 4300 for the sender and 1500 + 700 = 2200 for the receiver.
        assertEquals(4300, member("9876543210").getDouble("Balance"), 0.001);
        assertEquals(2200, member("9876543211").getDouble("Balance"), 0.001);
        waitUntil(() -> text(wallet, R.id.mybal).contains("4300.00"));

        // a third decimal is rounded once: the sender loses what the receiver gains
        type(wallet, R.id.ft_mobile, "9876543211");
        type(wallet, R.id.ft_amount, "10.005");
        assertEquals("Rs 10.01 transferred to Ravi Kumar", clickForToast(wallet, R.id.ft_btn));
        // 10.005 becomes 10.01, so 4300 - 10.01 = 4289.99 and 2200 + 10.01 = 2210.01.
        assertEquals(4289.99, member("9876543210").getDouble("Balance"), 0.001);
        assertEquals(2210.01, member("9876543211").getDouble("Balance"), 0.001);
        // Index 1 is the second transfer of this test, and its stored amount is the rounded one
        // with two decimals.
        assertEquals("10.01", server.state().list("fundTransfers").getJSONObject(1).getString("Amount"));
    }

    @Test
    public void fundTransferRefusesBadInput() throws Exception {
        Wallet wallet = wallet(R.id.fund_transfer);
        // Five digits fail the mobile check before the amount is looked at.
        type(wallet, R.id.ft_mobile, "98765");
        assertEquals("Enter Correct Mobile Number", clickForToast(wallet, R.id.ft_btn));
        type(wallet, R.id.ft_mobile, "9876543211");
        assertEquals("Enter Amount", clickForToast(wallet, R.id.ft_btn));
        // 6000 is more than the 5000 balance.
        type(wallet, R.id.ft_amount, "6000");
        assertEquals("Insufficient balance", clickForToast(wallet, R.id.ft_btn));
        type(wallet, R.id.ft_mobile, "9000000000");
        type(wallet, R.id.ft_amount, "100");
        // With a valid amount of 100 the unknown number is reached; the next check uses the
        // sender's own number.
        assertEquals("No member with mobile 9000000000", clickForToast(wallet, R.id.ft_btn));
        type(wallet, R.id.ft_mobile, "9876543210");
        assertEquals("Cannot transfer to your own wallet", clickForToast(wallet, R.id.ft_btn));
        // None of the five refusals moved money or recorded a transfer.
        assertEquals(5000, member("9876543210").getDouble("Balance"), 0.001);
        assertEquals(1500, member("9876543211").getDouble("Balance"), 0.001);
        assertEquals(0, server.state().list("fundTransfers").length());
    }

    @Test
    public void fundRequestIsRecordedPending() throws Exception {
        Wallet wallet = wallet(R.id.receive);
        // Tab 1 is Fund Request, by the tab order checked in the first test.
        tab(wallet, 1);
        Spinner bank = (Spinner) wallet.findViewById(R.id.fr_bank);
        Spinner mode = (Spinner) wallet.findViewById(R.id.fr_mode);
        Spinner tobank = (Spinner) wallet.findViewById(R.id.fr_tobank);
        assertEquals(3, bank.getCount());
        assertEquals(2, tobank.getCount());
        assertEquals("Enter Amount", clickForToast(wallet, R.id.fr_btn));
        // 0 is filled in but not a usable amount, so it gets its own message instead of Enter
        // Amount.
        type(wallet, R.id.fr_amount, "0");
        assertEquals("Invalid amount", clickForToast(wallet, R.id.fr_btn));
        // Counting first keeps the test right whatever requests the seed holds; the new one is
        // expected at index before.
        int before = server.state().list("fundRequests").length();

        type(wallet, R.id.fr_amount, "2500");
        bank.setSelection(1);
        mode.setSelection(1);
        type(wallet, R.id.fr_cheque, "004512");
        tobank.setSelection(1);
        assertEquals("Fund request of Rs 2500.00 sent", clickForToast(wallet, R.id.fr_btn));

        JSONArray all = server.state().list("fundRequests");
        assertEquals(before + 1, all.length());
        JSONObject r = all.getJSONObject(before);
        // The member id is stored under both spellings; AccountArea's listfundrequest matches rows
        // on Memberid.
        assertEquals("CX1001", r.getString("Memberid"));
        assertEquals("CX1001", r.getString("MemberID"));
        assertEquals("2500.00", r.getString("Amount"));
        assertEquals("HDFC Bank", r.getString("BankName"));
        assertEquals("Cheque", r.getString("PaymentMode"));
        assertEquals("004512", r.getString("ChequeOrDDNumber"));
        assertEquals("State Bank of India", r.getString("ReceiverBank"));
        assertEquals("Pending", r.getString("RequestStatus"));
        assertTrue(r.getString("RequestDate").length() > 0);
        assertEquals(5000, member("9876543210").getDouble("Balance"), 0.001);
    }

    @Test
    public void addFundGoesToTheGatewayWhichAnswersUnpaid() throws Exception {
        Wallet wallet = wallet(R.id.fund_transfer);
        tab(wallet, 2);
        assertEquals("Enter Amount", clickForToast(wallet, R.id.wallet_btn));
        type(wallet, R.id.amount, "1000");
        click(wallet, R.id.wallet_btn);
        MPSActivity gateway = next(MPSActivity.class);

        // The top-up is recorded as Pending before the gateway opens, and its transaction id is
        // what links it to the gateway call.
        JSONObject topup = server.state().list("walletTopups").getJSONObject(0);
        assertEquals("Pending", topup.getString("Status"));
        assertEquals("1000.00", topup.getString("Amount"));
        assertEquals("9876543210", topup.getString("Mobile"));
        android.content.Intent i = gateway.getIntent();
        assertEquals(topup.getString("transactionid"), i.getStringExtra("transId"));
        // The gateway gets the amount as typed, 1000, while the server stores 1000.00.
        assertEquals("1000", i.getStringExtra("amount"));
        assertEquals("9876543210", i.getStringExtra("userid"));
        assertEquals("Wallet Fund Add", i.getStringExtra("cat"));
        assertEquals("wpg", i.getStringExtra("pggateway"));
        assertEquals("160", i.getStringExtra("loginid"));
        assertEquals("gateway-test", i.getStringExtra("password"));
        assertEquals("NSE", i.getStringExtra("prodid"));

        // The MPSActivity stub shows NOT_COMPLETED and finishes in onCreate, so the top-up stays
        // unpaid and the balance is unchanged.
        assertEquals(MPSActivity.NOT_COMPLETED, toast());
        assertTrue(gateway.isFinishing());
        assertEquals(5000, member("9876543210").getDouble("Balance"), 0.001);
    }

    @Test
    public void addFundLeftWhileLoadingStillOpensTheGateway() throws Exception {
        // Logs in for the session only; Wallet is then built directly rather than from a home
        // tile.
        member("9876543210", "secret1");
        ActivityController<Wallet> screen = Robolectric.buildActivity(Wallet.class).setup();
        Wallet wallet = screen.get();
        tab(wallet, 2);
        type(wallet, R.id.amount, "1000");
        // BackendServer.dispatch runs each handler while holding the lock on state, so holding it
        // here keeps the request unanswered until the screen is destroyed.
        synchronized (server.state()) { // the server answers once the member has left
            click(wallet, R.id.wallet_btn);
            screen.pause().stop().destroy();
        }
        // The reply, arriving after destroy, must still open the gateway and record exactly one
        // top-up.
        next(MPSActivity.class);
        assertEquals(1, server.state().list("walletTopups").length());
    }

    @Test
    public void anotherDeviceSendsTheMemberBackToLogin() throws Exception {
        Wallet wallet = wallet(R.id.fund_transfer);
        // Another stored DeviceId makes the server's device check refuse the member's next
        // request, as after a login on a second phone.
        member("9876543210").put("DeviceId", "another-phone");
        type(wallet, R.id.ft_mobile, "9876543211");
        type(wallet, R.id.ft_amount, "100");
        assertEquals("Other Device Is Logged Please Login Again !!", clickForToast(wallet, R.id.ft_btn));
        next(Login.class);
        assertEquals(5000, member("9876543210").getDouble("Balance"), 0.001);
    }
}
