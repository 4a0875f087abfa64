/*
 * Exercises wallet loading and bank transfers end to end against the server held by the base
 * class. Each test logs a member in, walks the screens by clicking and typing, and then checks
 * both the toasts and the server's stored records. Balances are read straight from the server's
 * member record, so a test can prove that a refused step left the money untouched. The rows helper
 * waits for the list adapter before reading each row's transaction id, and the report tests rely
 * on it.
 */
package com.calvelix;

import static com.calvelix.WalletTest.clickForToast;
import static com.calvelix.WalletTest.member;
import static com.calvelix.WalletTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.calvelix.mom_dmr.Dmr_Login;
import com.calvelix.mom_dmr.Dmr_historyReport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MoneyTransferTest extends AppTest {

    /**
     * Reads the Balance field of the server's member record; optDouble gives NaN when the field is
     * absent, which would fail every delta comparison below.
     */
    double balance(String mobile) {
        return server.state().memberByMobile(mobile).optDouble("Balance");
    }

    /** The report rows' transaction ids, once the list is filled. */
    static String rows(Activity a) throws Exception {
        // The list is filled only after the screen's data arrives, so reading it before the
        // adapter is set would see no rows.
        waitUntil(() -> ((ListView) a.findViewById(R.id.dmr_list)).getAdapter() != null);
        ListView list = (ListView) a.findViewById(R.id.dmr_list);
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is built fresh with no recycled view; the ids come out in adapter
            // order, separated by spaces, and an empty adapter gives an empty string.
            View row = list.getAdapter().getView(i, null, list);
            ids.append(((android.widget.TextView) row.findViewById(R.id.dmr_txnid)).getText()).append(' ');
        }
        return ids.toString().trim();
    }

    @Test
    public void loadMoneyCreditsTheWalletAfterTheOtp() throws Exception {
        NewHomeActivity home = member("9876543210", "secret1");
        click(home, R.id.layhotel);
        TMWAddFund add = next(TMWAddFund.class);
        // The fields are filled one at a time so that each submit hits the next missing-field
        // check, in order, before any OTP is requested.
        assertEquals("Please Enter Mobile No.", clickForToast(add, R.id.submit));
        type(add, R.id.mobile, "9812345678");
        assertEquals("Please Enter Amount", clickForToast(add, R.id.submit));
        type(add, R.id.amount, "300");
        assertEquals("OTP sent to 9812345678", clickForToast(add, R.id.submit));
        TMWFinal fin = next(TMWFinal.class);

        JSONObject load = server.state().list("walletLoads").getJSONObject(0);
        assertEquals(load.getString("transid"), fin.getIntent().getStringExtra("transid"));
        assertEquals("Mobile No. : 9812345678", text(fin, R.id.mobile));
        assertEquals("Amount : 300", text(fin, R.id.amount));
        String sms = server.lastSms("9812345678");
        // Keeps the first run of six digits in the SMS text as the OTP.
        String otp = sms.replaceAll("\\D*(\\d{6}).*", "$1");

        // Types a six-digit code that surely differs from the real one: 111111 when the real OTP
        // is 000000, otherwise 000000.
        type(fin, R.id.otp, otp.equals("000000") ? "111111" : "000000");
        assertEquals("Please Enter Remark", clickForToast(fin, R.id.submit));
        type(fin, R.id.remark, "cash");
        assertEquals("Invalid OTP", clickForToast(fin, R.id.submit));
        // A wrong OTP must leave the seeded 5000 untouched.
        assertEquals(5000, balance("9876543210"), 0.001);

        type(fin, R.id.otp, otp);
        assertEquals("Money added Successfully...", clickForToast(fin, R.id.submit));
        next(NewHomeActivity.class);
        // 5000 plus the 300 loaded gives 5300, and the server's load record is now marked Success.
        assertEquals(5300, balance("9876543210"), 0.001);
        assertEquals("Success", load.getString("Status"));
        // the transaction is used up
        assertEquals("Invalid transaction", clickForToast(fin, R.id.submit));
        // Submitting the used transaction again must not credit a second time.
        assertEquals(5300, balance("9876543210"), 0.001);

        server.on("tmwloadmoney", form -> new JSONObject()); // a reply without its array
        assertEquals("Fetching Error", clickForToast(fin, R.id.submit));
        // Even on a malformed reply the progress dialog must be dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sendMoneyDebitsAndShowsInTheReportTab() throws Exception {
        NewHomeActivity home = member("9876543210", "secret1");
        click(home, R.id.send);
        Dmr_Login dmr = next(Dmr_Login.class);
        waitUntil(() -> dmr.findViewById(R.id.dmr_name) != null);
        type(dmr, R.id.dmr_name, "Meena Iyer");
        type(dmr, R.id.dmr_account, "3344556677");
        type(dmr, R.id.dmr_ifsc, "ICIC0001111");
        type(dmr, R.id.dmr_amount, "1500");
        String status = clickForToast(dmr, R.id.dmr_send);

        JSONArray all = server.state().list("dmrTransfers");
        // The newest transfer is the last entry in the server list; its generated id is not known
        // in advance, so the expected toast is built from it.
        JSONObject t = all.getJSONObject(all.length() - 1);
        assertEquals("Rs 1500.00 sent to Meena Iyer, transaction id " + t.getString("TransactionId"), status);
        assertEquals("CX1001", t.getString("Memberid"));
        assertEquals("3344556677", t.getString("AccountNumber"));
        assertEquals("ICIC0001111", t.getString("IFSC"));
        // 5000 minus 1500 leaves 3500.
        assertEquals(3500, balance("9876543210"), 0.001);

        // Tab index 1 is the report; the new transfer is expected after the member's existing
        // DMR000101 row.
        tab(dmr, 1);
        waitUntil(() -> rows(dmr).contains(t.getString("TransactionId")));
        assertEquals("DMR000101 " + t.getString("TransactionId"), rows(dmr));
    }

    @Test
    public void sendMoneyRefusesMissingDetailsAndShortBalance() throws Exception {
        NewHomeActivity home = member("9876543210", "secret1");
        click(home, R.id.send);
        Dmr_Login dmr = next(Dmr_Login.class);
        waitUntil(() -> dmr.findViewById(R.id.dmr_name) != null);
        type(dmr, R.id.dmr_name, "Meena Iyer");
        type(dmr, R.id.dmr_account, "3344556677");
        // With the IFSC still empty, the beneficiary check refuses the transfer before the amount
        // is looked at.
        assertEquals("Enter Beneficiary Details", clickForToast(dmr, R.id.dmr_send));
        type(dmr, R.id.dmr_ifsc, "ICIC0001111");
        assertEquals("Enter Amount", clickForToast(dmr, R.id.dmr_send));
        // 5000.01 is 0.01 over the 5000 balance, which tests the balance check at its edge.
        type(dmr, R.id.dmr_amount, "5000.01");
        assertEquals("Insufficient balance", clickForToast(dmr, R.id.dmr_send));
        assertEquals(5000, balance("9876543210"), 0.001);
        // Nothing was recorded: the server list still holds its two entries.
        assertEquals(2, server.state().list("dmrTransfers").length());
    }

    @Test
    public void quickReportListsOnlyThisMembersTransfers() throws Exception {
        NewHomeActivity home = member("9876543210", "secret1");
        click(home, R.id.layshopping);
        NewDmr dmrHome = next(NewDmr.class);
        click(dmrHome, R.id.quickReport);
        Dmr_historyReport report = next(Dmr_historyReport.class);
        // Only DMR000101 is listed, although the server holds two transfers.
        assertEquals("DMR000101", rows(report));
        assertEquals(View.GONE, report.findViewById(R.id.dmr_norecord).getVisibility());
    }

    @Test
    public void quickReportWithoutTransfersSaysSo() throws Exception {
        NewHomeActivity home = member("9876543210", "secret1");
        // Removing the first entry leaves this member with no transfer, so the report has nothing
        // to list.
        server.state().list("dmrTransfers").remove(0);
        click(home, R.id.layshopping);
        click(next(NewDmr.class), R.id.quickReport);
        Dmr_historyReport report = next(Dmr_historyReport.class);
        assertEquals("No transfer found", toast());
        assertEquals("", rows(report));
        // The no-record view is shown in place of rows.
        assertEquals(View.VISIBLE, report.findViewById(R.id.dmr_norecord).getVisibility());
    }
}
