package com.calvelix.server;

import static com.calvelix.server.BackendServer.field;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The operations of the wallet and money transfer: fundtransfer, fundrequest, wrequest, tmwaddfund, tmwloadmoney, dmrsend, dmrreport
 * (pgcheck is CoreArea's). Lists kept: "fundTransfers", "fundRequests" (read by listfundrequest), "walletTopups", "walletLoads",
 * "dmrTransfers" (seeded).
 */
public final class WalletArea {

    private WalletArea() {
    }

    public static void register(final BackendServer server) {
        final State state = server.state();

        // mcode, deviceid, loginip, tonumber, amount (WalletTabFundTransfer): member to member.
        server.onMember("fundtransfer", (form, m) -> {
            JSONObject to = state.memberByMobile(field(form, "tonumber"));
            if (to == null) {
                return Reply.fail("fundtransfer", "No member with mobile " + field(form, "tonumber"));
            }
            if (to == m) {
                return Reply.fail("fundtransfer", "Cannot transfer to your own wallet");
            }
            double amount = State.amount(field(form, "amount"));
            if (!state.debit(m, amount)) {
                return Reply.fail("fundtransfer", amount > 0 ? "Insufficient balance" : "Invalid amount");
            }
            state.credit(to, amount);
            JSONObject t = new JSONObject();
            t.put("TransactionId", state.nextId("FT"));
            t.put("Memberid", m.optString("Memberid"));
            t.put("ToMemberid", to.optString("Memberid"));
            t.put("Amount", State.money(amount));
            t.put("Date", State.now());
            state.list("fundTransfers").put(t);
            return Reply.success("fundtransfer", "Rs " + State.money(amount) + " transferred to " + to.optString("MemberName"));
        });

        // mcode, deviceid, loginip, amount, bankname, paymode, chequeno, tobank (fund): a pending
        // request, in the fields ListFundRequest reads.
        server.onMember("fundrequest", (form, m) -> {
            double amount = State.amount(field(form, "amount"));
            if (!(amount > 0)) {
                return Reply.fail("fundrequest", "Invalid amount");
            }
            JSONObject r = new JSONObject();
            r.put("Memberid", m.optString("Memberid"));
            r.put("MemberID", m.optString("Memberid"));
            r.put("Amount", State.money(amount));
            r.put("BankName", field(form, "bankname"));
            r.put("PaymentMode", field(form, "paymode"));
            r.put("ChequeOrDDNumber", field(form, "chequeno"));
            r.put("ReceiverBank", field(form, "tobank"));
            r.put("RequestStatus", "Pending");
            r.put("RequestDate", State.now());
            state.list("fundRequests").put(r);
            return Reply.success("fundrequest", "Fund request of Rs " + State.money(amount) + " sent");
        });

        // mcode, deviceid, loginip, tonumber, amount (WalletTabAddFund): a pending top-up whose
        // transactionid goes to the payment gateway.
        server.onMember("wrequest", (form, m) -> {
            double amount = State.amount(field(form, "amount"));
            if (!(amount > 0)) {
                return Reply.fail("wrequest", "Invalid amount");
            }
            JSONObject t = new JSONObject();
            t.put("transactionid", state.nextId("WPG"));
            t.put("Memberid", m.optString("Memberid"));
            t.put("Mobile", field(form, "tonumber"));
            t.put("Amount", State.money(amount));
            t.put("Status", "Pending");
            t.put("Date", State.now());
            state.list("walletTopups").put(t);
            JSONObject row = Reply.ok("Wallet request");
            row.put("transactionid", t.getString("transactionid"));
            return Reply.of("wrequest", row);
        });

        // mcode, deviceid, loginip, loginid (mobile), amount (TMWAddFund): an OTP to that mobile.
        server.onMember("tmwaddfund", (form, m) -> {
            String mobile = field(form, "loginid");
            double amount = State.amount(field(form, "amount"));
            if (!mobile.matches("\\d{10}")) {
                return Reply.fail("tmwaddfund", "Invalid mobile number");
            }
            if (!(amount > 0)) {
                return Reply.fail("tmwaddfund", "Invalid amount");
            }
            JSONObject t = new JSONObject();
            t.put("transid", state.nextId("TMW"));
            t.put("Memberid", m.optString("Memberid"));
            t.put("Mobile", mobile);
            t.put("Amount", State.money(amount));
            t.put("Status", "OTP Sent");
            t.put("Date", State.now());
            state.list("walletLoads").put(t);
            state.sendSms(mobile, "OTP " + state.newOtp(mobile) + " to load Rs " + State.money(amount));
            JSONObject row = Reply.ok("OTP sent to " + mobile);
            row.put("transid", t.getString("transid"));
            return Reply.of("tmwaddfund", row);
        });

        // mcode, deviceid, loginip, loginid, otp, amount, transid, remark (TMWFinal).
        server.onMember("tmwloadmoney", (form, m) -> {
            JSONObject t = state.find("walletLoads", "transid", field(form, "transid"));
            if (t == null || !t.optString("Memberid").equals(m.optString("Memberid"))
                    || !t.optString("Status").equals("OTP Sent")
                    || !t.optString("Mobile").equals(field(form, "loginid"))
                    || State.amount(t.optString("Amount")) != State.amount(field(form, "amount"))) {
                return Reply.fail("tmwloadmoney", "Invalid transaction");
            }
            if (!state.checkOtp(t.optString("Mobile"), field(form, "otp"))) {
                return Reply.fail("tmwloadmoney", "Invalid OTP");
            }
            state.credit(m, State.amount(t.optString("Amount")));
            t.put("Status", "Success");
            t.put("Remark", field(form, "remark"));
            JSONObject row = Reply.ok("Money added");
            row.put("balance", State.money(state.balance(m)));
            return Reply.of("tmwloadmoney", row);
        });

        // mcode, deviceid, loginip, benename, accountno, ifsc, amount (DMRSendMoney).
        server.onMember("dmrsend", (form, m) -> {
            if (field(form, "benename").isEmpty() || field(form, "accountno").isEmpty() || field(form, "ifsc").isEmpty()) {
                return Reply.fail("dmrsend", "Invalid beneficiary details");
            }
            double amount = State.amount(field(form, "amount"));
            if (!state.debit(m, amount)) {
                return Reply.fail("dmrsend", amount > 0 ? "Insufficient balance" : "Invalid amount");
            }
            JSONObject t = new JSONObject();
            t.put("TransactionId", state.nextId("DMR"));
            t.put("Memberid", m.optString("Memberid"));
            t.put("BeneficiaryName", field(form, "benename"));
            t.put("AccountNumber", field(form, "accountno"));
            t.put("IFSC", field(form, "ifsc").toUpperCase());
            t.put("Amount", State.money(amount));
            t.put("Status", "Success");
            t.put("Date", State.now());
            state.list("dmrTransfers").put(t);
            return Reply.success("dmrsend", "Rs " + State.money(amount) + " sent to " + field(form, "benename")
                    + ", transaction id " + t.getString("TransactionId"));
        });

        // mcode, deviceid, loginip (DMRTXNReport): the member's transfers, one row each.
        server.onMember("dmrreport", (form, m) -> {
            JSONArray all = state.list("dmrTransfers");
            JSONArray rows = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject t = all.getJSONObject(i);
                if (t.optString("Memberid").equals(m.optString("Memberid"))) {
                    JSONObject row = new JSONObject(t.toString());
                    row.put("ResponseCode", "1");
                    row.put("ResponseStatus", "Transfer");
                    rows.put(row);
                }
            }
            return rows.length() == 0 ? Reply.fail("dmrreport", "No transfer found") : Reply.of("dmrreport", rows);
        });
    }
}
