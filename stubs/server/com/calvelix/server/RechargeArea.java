package com.calvelix.server;

import static com.calvelix.server.BackendServer.field;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * The operations of the recharge and bill payment: bplan, surcharge, recharge, recreq and
 * rechargereport. Recharges are kept in list("recharges"), newest last.
 */
public final class RechargeArea {

    private RechargeArea() {
    }

    public static void register(final BackendServer server) {
        final State state = server.state();

        // mcode, deviceid, loginip, operatorid, circleid (TabPagerActivity)
        server.onMember("bplan", (form, m) -> {
            JSONArray rows = new JSONArray();
            JSONArray plans = state.list("plans");
            for (int i = 0; i < plans.length(); i++) {
                JSONObject p = plans.getJSONObject(i);
                if (p.optString("OperatorCode").equals(field(form, "operatorid"))
                        && p.optString("CircleCode").equals(field(form, "circleid"))) {
                    JSONObject row = Reply.ok("Plan");
                    row.put("price", p.optString("price"));
                    row.put("validity", p.optString("validity"));
                    row.put("description", p.optString("description"));
                    row.put("category", p.optString("category"));
                    rows.put(row);
                }
            }
            return rows.length() == 0 ? Reply.fail("bplan", "No Plans Found") : Reply.of("bplan", rows);
        });

        // mcode, deviceid, loginip, operatorcode, amount (OrderPage.getSurcharge)
        server.onMember("surcharge", (form, m) -> {
            JSONObject op = state.find("operators", "OperatorCode", field(form, "operatorcode"));
            if (op == null) {
                return Reply.fail("surcharge", "Invalid Operator");
            }
            JSONObject row = Reply.ok("Surcharge");
            row.put("Surcharge", State.money(op.optDouble("Surcharge", 0)));
            return Reply.of("surcharge", row);
        });

        // mcode, deviceid, loginip, amount, operatorcode, number, circlecode, account, cycle,
        // unit: paid from the wallet, answered under "Recharge"
        server.onMember("recharge", (form, m) -> {
            String error = check(state, form);
            if (error != null) {
                return Reply.fail("Recharge", error);
            }
            double payable = payable(state, form);
            if (!state.debit(m, payable)) {
                return Reply.fail("Recharge", "Insufficient Balance");
            }
            JSONObject rc = record(state, form, m, "Wallet", "Success");
            rc.put("OperatorRef", state.nextId("OPR"));
            JSONObject row = Reply.ok("Recharge Successful");
            row.put("Status", rc.getString("Status"));
            row.put("OperatorRef", rc.getString("OperatorRef"));
            row.put("TransactionID", rc.getString("TransactionID"));
            row.put("Balance", State.money(state.balance(m)));
            return Reply.of("Recharge", row);
        });

        // the same fields: a recharge to be paid through the gateway, pending until it is paid
        server.onMember("recreq", (form, m) -> {
            String error = check(state, form);
            if (error != null) {
                return Reply.fail("recreq", error);
            }
            JSONObject rc = record(state, form, m, "Gateway", "Pending");
            JSONObject row = Reply.ok("Recharge Request Saved");
            row.put("transactionid", rc.getString("TransactionID"));
            row.put("Payableamount", rc.getString("Payable"));
            return Reply.of("recreq", row);
        });

        // mcode, deviceid, loginip (Transaction): the member's recharges, newest first
        server.onMember("rechargereport", (form, m) -> {
            JSONArray rows = new JSONArray();
            JSONArray all = state.list("recharges");
            for (int i = all.length() - 1; i >= 0; i--) {
                JSONObject rc = all.getJSONObject(i);
                if (rc.optString("Memberid").equals(m.optString("Memberid"))) {
                    JSONObject row = Reply.ok("Recharge");
                    for (String k : new String[] {"TransactionID", "Number", "OperatorName", "Amount", "Status", "Date"}) {
                        row.put(k, rc.optString(k));
                    }
                    rows.put(row);
                }
            }
            return rows.length() == 0 ? Reply.fail("rechargereport", "No Record Found") : Reply.of("rechargereport", rows);
        });
    }

    /** Why the request cannot be recharged, or null. */
    private static String check(State state, Map<String, String> form) {
        if (state.find("operators", "OperatorCode", field(form, "operatorcode")) == null) {
            return "Invalid Operator";
        }
        if (field(form, "number").trim().isEmpty()) {
            return "Invalid Number";
        }
        if (!(State.amount(field(form, "amount")) > 0)) {
            return "Invalid Amount";
        }
        return null;
    }

    /** The amount with the operator's surcharge. */
    private static double payable(State state, Map<String, String> form) {
        JSONObject op = state.find("operators", "OperatorCode", field(form, "operatorcode"));
        return State.amount(field(form, "amount")) + op.optDouble("Surcharge", 0);
    }

    private static JSONObject record(State state, Map<String, String> form, JSONObject m, String mode,
            String status) throws Exception {
        JSONObject op = state.find("operators", "OperatorCode", field(form, "operatorcode"));
        JSONObject rc = new JSONObject();
        rc.put("TransactionID", state.nextId("RC"));
        rc.put("Memberid", m.optString("Memberid"));
        rc.put("Number", field(form, "number"));
        rc.put("OperatorCode", op.optString("OperatorCode"));
        rc.put("OperatorName", op.optString("OperatorName"));
        rc.put("CircleCode", field(form, "circlecode"));
        rc.put("Account", field(form, "account"));
        rc.put("Cycle", field(form, "cycle"));
        rc.put("Unit", field(form, "unit"));
        rc.put("Amount", State.money(State.amount(field(form, "amount"))));
        rc.put("Payable", State.money(payable(state, form)));
        rc.put("Mode", mode);
        rc.put("Status", status);
        rc.put("Date", State.now());
        state.list("recharges").put(rc);
        return rc;
    }
}
