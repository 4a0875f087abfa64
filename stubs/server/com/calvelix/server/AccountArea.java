package com.calvelix.server;

import static com.calvelix.server.BackendServer.field;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The operations of the account screens: cpass, refer, contact, companybank, help, listfundrequest.
 */
public final class AccountArea {

    private AccountArea() {
    }

    public static void register(final BackendServer server) {
        final State state = server.state();

        // mcode, deviceid, loginip, oldpass, newpass (ChangePassword)
        server.onMember("cpass", (form, m) -> {
            if (!m.optString("Password").equals(field(form, "oldpass"))) {
                return Reply.fail("cpass", "Old password is wrong");
            }
            m.put("Password", field(form, "newpass"));
            return Reply.success("cpass", "Password changed successfully");
        });

        // mcode, deviceid, loginip, fmobile, myname, fname, femail, LongCode (ReferFriend): the
        // friend gets the member's referral link by SMS.
        server.onMember("refer", (form, m) -> {
            String fmobile = field(form, "fmobile");
            if (state.memberByMobile(fmobile) != null) {
                return Reply.fail("refer", "Your friend is already a member");
            }
            JSONObject referral = new JSONObject();
            referral.put("Memberid", m.optString("Memberid"));
            referral.put("fmobile", fmobile);
            referral.put("fname", field(form, "fname"));
            referral.put("femail", field(form, "femail"));
            referral.put("myname", field(form, "myname"));
            referral.put("Date", State.now());
            state.list("referrals").put(referral);
            state.sendSms(fmobile, m.optString("MemberName") + " invites you: http://www.shop-portal.example?rid="
                    + m.optString("Memberid"));
            return Reply.success("refer", "Invitation sent to " + field(form, "fname"));
        });

        // mcode, deviceid, loginip, LongCode (ContactUs): the company's details.
        server.onMember("contact", (form, m) -> {
            JSONObject company = state.object("company");
            JSONObject row = Reply.ok("Contact");
            for (String name : new String[] {"CompanyName", "Phone", "Mobile", "Email", "Website", "address"}) {
                row.put(name, company.optString(name));
            }
            return Reply.of("contact", row);
        });

        // LongCode (BankDetails): one row per company bank account ("tbank"), named for the
        // account holder, with the company mail.
        server.on("companybank", form -> {
            JSONArray banks = state.list("tbank");
            if (banks.length() == 0) {
                return Reply.fail("companybank", "No bank account found");
            }
            JSONArray rows = new JSONArray();
            for (int i = 0; i < banks.length(); i++) {
                JSONObject b = banks.getJSONObject(i);
                JSONObject row = Reply.ok("Bank");
                row.put("MemberName", b.optString("AccountName") + ", " + b.optString("BankName"));
                row.put("AccountType", b.optString("AccountType"));
                row.put("BankBranch", b.optString("BankBranch"));
                row.put("AccountNumber", b.optString("AccountNumber"));
                row.put("IFSCCode", b.optString("IFSCCode"));
                row.put("Email", state.object("company").optString("Email"));
                rows.put(row);
            }
            return Reply.of("companybank", rows);
        });

        // mcode, deviceid, loginip, category, subcategory, detail (Helpsupport): a new ticket.
        server.onMember("help", (form, m) -> {
            JSONObject ticket = new JSONObject();
            ticket.put("TicketId", state.nextId("TKT"));
            ticket.put("Memberid", m.optString("Memberid"));
            ticket.put("category", field(form, "category"));
            ticket.put("subcategory", field(form, "subcategory"));
            ticket.put("detail", field(form, "detail"));
            ticket.put("Status", "Open");
            ticket.put("Date", State.now());
            state.list("tickets").put(ticket);
            return Reply.success("help", "Your query is registered, ticket no " + ticket.getString("TicketId"));
        });

        // mcode, deviceid, loginip (ListFundRequest): the member's fund requests, one row each.
        server.onMember("listfundrequest", (form, m) -> {
            JSONArray all = state.list("fundRequests");
            JSONArray rows = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject r = all.getJSONObject(i);
                if (m.optString("Memberid").equals(r.optString("Memberid"))) {
                    JSONObject row = new JSONObject(r.toString());
                    row.put("ResponseCode", "1");
                    row.put("ResponseStatus", "Fund request");
                    rows.put(row);
                }
            }
            return rows.length() == 0 ? Reply.fail("listfundrequest", "No fund request found")
                    : Reply.of("listfundrequest", rows);
        });
    }
}
