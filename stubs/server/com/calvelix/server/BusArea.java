package com.calvelix.server;

import static com.calvelix.server.BackendServer.field;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The operations of the bus booking: bussrc, buslist, busseatlayout1, busblockticket, busbookticket,
 * busbookticketreq, busreport and cancellation (checkcancelbusticket, finalcancelbusticket).
 * Inventory: seed "busStations" and "buses" (each with boardingPoints and seats: ID, deck 0 lower
 * / 1 upper, row, Len, width, fare, ladies). Kept here: "busBlocks" (seats held for a member),
 * "busBookings", "busCancellations", "busPaymentRequests".
 */
public final class BusArea {

    private BusArea() {
    }

    public static void register(final BackendServer server) {
        final State state = server.state();

        // mcode, deviceid, loginip: the stations, as a JSON string in ResponseStatus
        server.onMember("bussrc", (form, m) -> Reply.success("bussrc", state.list("busStations").toString()));

        // bussrc, busdst (station names), busdoj (yyyy-MM-dd)
        server.onMember("buslist", (form, m) -> {
            String doj = field(form, "busdoj");
            String problem = checkDate(doj);
            if (problem != null) {
                return Reply.fail("buslist", problem);
            }
            JSONArray rows = new JSONArray();
            JSONArray buses = state.list("buses");
            for (int i = 0; i < buses.length(); i++) {
                JSONObject bus = buses.getJSONObject(i);
                if (!bus.getString("from").equalsIgnoreCase(field(form, "bussrc"))
                        || !bus.getString("to").equalsIgnoreCase(field(form, "busdst"))) {
                    continue;
                }
                Set<String> taken = taken(state, bus.getString("routeScheduleId"), doj);
                JSONArray seats = bus.getJSONArray("seats");
                Set<String> fares = new LinkedHashSet<String>();
                int low = Integer.MAX_VALUE, high = 0, free = 0;
                for (int j = 0; j < seats.length(); j++) {
                    JSONObject seat = seats.getJSONObject(j);
                    int fare = seat.getInt("fare");
                    fares.add(String.valueOf(fare));
                    low = Math.min(low, fare);
                    high = Math.max(high, fare);
                    if (!taken.contains(seat.getString("ID"))) {
                        free++;
                    }
                }
                JSONObject row = new JSONObject();
                for (String k : new String[] {"serviceId", "busType", "departureTime", "operatorName", "inventoryType",
                        "routeScheduleId", "arrivalTime", "idProofRequired", "partialCancellationAllowed", "operatorId",
                        "commPCT", "mTicketAllowed"}) {
                    row.put(k, bus.getString(k));
                }
                row.put("fare", String.join(",", fares));
                row.put("availableSeats", String.valueOf(free));
                row.put("L_H", String.valueOf(low));
                row.put("Lf", String.valueOf(low));
                row.put("Hf", String.valueOf(high));
                row.put("BordingPoints", bus.getJSONArray("boardingPoints"));
                rows.put(row);
            }
            // none is an empty list, which the screen shows as "no record"
            return Reply.success("buslist", rows.toString());
        });

        // busdoj, busschduleid: one record per seat, lower deck then upper, each by row number
        server.onMember("busseatlayout1", (form, m) -> {
            String doj = field(form, "busdoj");
            JSONObject bus = state.find("buses", "routeScheduleId", field(form, "busschduleid"));
            String problem = bus == null ? "Bus not found" : checkDate(doj);
            if (problem != null) {
                return Reply.fail("busseatlayout1", problem);
            }
            Set<String> taken = taken(state, bus.getString("routeScheduleId"), doj);
            List<JSONObject> seats = new ArrayList<JSONObject>();
            JSONArray all = bus.getJSONArray("seats");
            for (int i = 0; i < all.length(); i++) {
                seats.add(all.getJSONObject(i));
            }
            seats.sort((a, b) -> a.optInt("deck") != b.optInt("deck") ? a.optInt("deck") - b.optInt("deck")
                    : a.optInt("row") - b.optInt("row"));
            JSONArray rows = new JSONArray();
            for (JSONObject seat : seats) {
                JSONObject row = new JSONObject();
                row.put("zindex", String.valueOf(seat.getInt("deck")));
                row.put("row", String.valueOf(seat.getInt("row")));
                row.put("Len", String.valueOf(seat.getInt("Len")));
                row.put("width", String.valueOf(seat.getInt("width")));
                row.put("ladiesSeat", seat.optBoolean("ladies") ? "True" : "False");
                row.put("Isavilable", taken.contains(seat.getString("ID")) ? "False" : "True");
                row.put("ID", seat.getString("ID"));
                row.put("fare", String.valueOf(seat.getInt("fare")));
                row.put("TfareWithTax", String.valueOf(seat.getInt("fare")));
                row.put("Issleeper", seat.getInt("Len") * seat.getInt("width") > 1 ? "True" : "False");
                row.put("bp", bus.getJSONArray("boardingPoints").toString());
                row.put("Ac", bus.getString("ac"));
                rows.put(row);
            }
            return Reply.success("busseatlayout1", rows.toString());
        });

        // blockreq (JsonWriterSample): holds the seats for this member; a member's earlier holds lapse
        server.onMember("busblockticket", (form, m) -> {
            JSONObject req = new JSONObject(field(form, "blockreq"));
            String doj = req.optString("doj");
            JSONObject bus = state.find("buses", "routeScheduleId", req.optString("routeScheduleId"));
            String problem = bus == null ? "Bus not found" : checkDate(doj);
            if (problem != null) {
                return Reply.fail("busblockticket", problem);
            }
            JSONArray blocks = state.list("busBlocks");
            for (int i = 0; i < blocks.length(); i++) {
                JSONObject b = blocks.getJSONObject(i);
                if (b.getString("member").equals(m.getString("MyCode")) && b.getString("status").equals("held")) {
                    b.put("status", "lapsed");
                }
            }
            String bpId = req.optJSONObject("boardingPoint") == null ? "" : req.getJSONObject("boardingPoint").optString("id");
            if (!contains(bus.getJSONArray("boardingPoints"), "id", bpId)) {
                return Reply.fail("busblockticket", "Choose a boarding point of this bus");
            }
            JSONArray pax = req.optJSONArray("blockSeatPaxDetails");
            if (pax == null || pax.length() == 0) {
                return Reply.fail("busblockticket", "No passenger given");
            }
            Set<String> taken = taken(state, bus.getString("routeScheduleId"), doj);
            JSONObject fares = new JSONObject();
            int total = 0;
            for (int i = 0; i < pax.length(); i++) {
                JSONObject p = pax.getJSONObject(i);
                String id = p.optString("seatNbr");
                JSONObject seat = seat(bus, id);
                int age = (int) State.amount(p.optString("age"));
                if (seat == null) {
                    return Reply.fail("busblockticket", "No seat " + id + " on this bus");
                } else if (fares.has(id)) {
                    return Reply.fail("busblockticket", "Seat " + id + " is given twice");
                } else if (taken.contains(id)) {
                    return Reply.fail("busblockticket", "Seat " + id + " is already booked");
                } else if (p.optString("name").trim().isEmpty() || age < 1 || age > 120) {
                    return Reply.fail("busblockticket", "Give the name and an age from 1 to 120 for seat " + id);
                } else if (!p.optString("sex").matches("M|F")) {
                    return Reply.fail("busblockticket", "Give the gender for seat " + id);
                } else if (p.optInt("fare") != seat.getInt("fare")) {
                    return Reply.fail("busblockticket", "Fare of seat " + id + " is " + seat.getInt("fare"));
                }
                fares.put(id, seat.getInt("fare"));
                total += seat.getInt("fare");
            }
            JSONObject block = new JSONObject();
            block.put("blockTicketKey", state.nextId("BLK"));
            block.put("member", m.getString("MyCode"));
            block.put("status", "held");
            block.put("routeScheduleId", bus.getString("routeScheduleId"));
            block.put("doj", doj);
            block.put("seatFares", fares);
            block.put("total", total);
            block.put("request", req);
            blocks.put(block);
            JSONObject status = new JSONObject();
            status.put("blockTicketKey", block.getString("blockTicketKey"));
            return Reply.success("busblockticket", status.toString());
        });

        // blockkey, totalamount, blockreq, opname, dojtime: debits the held seats' total and books them
        server.onMember("busbookticket", (form, m) -> {
            JSONObject block = heldBlock(state, m, field(form, "blockkey"));
            if (block == null) {
                return Reply.fail("busbookticket", "Seats are not held; block them again");
            }
            int total = block.getInt("total");
            if (State.amount(field(form, "totalamount")) != total) {
                return Reply.fail("busbookticket", "Amount does not match the seats' total " + State.money(total));
            }
            if (!state.debit(m, total)) {
                return Reply.fail("busbookticket", "Insufficient balance");
            }
            block.put("status", "booked");
            JSONObject req = block.getJSONObject("request");
            JSONObject bus = state.find("buses", "routeScheduleId", block.getString("routeScheduleId"));
            JSONObject b = new JSONObject();
            b.put("BookingKid", state.nextId("BK"));
            b.put("CstOrderID", state.nextId("ORD"));
            b.put("PNRNo", state.nextId("PNR"));
            b.put("EtsNo", state.nextId("ETS"));
            b.put("BookingDate", State.now());
            b.put("TotalFair", State.money(total));
            b.put("OpratorName", bus.getString("operatorName"));
            b.put("fromcity", req.optString("sourceCity"));
            b.put("Tocity", req.optString("destinationCity"));
            b.put("BookedByName", req.optString("customerName"));
            b.put("Status", "Booked");
            b.put("Seats", String.join(",", keys(block.getJSONObject("seatFares"))));
            b.put("member", m.getString("MyCode"));
            b.put("routeScheduleId", block.getString("routeScheduleId"));
            b.put("doj", block.getString("doj"));
            b.put("dojtime", field(form, "dojtime"));
            b.put("seatFares", block.getJSONObject("seatFares"));
            state.list("busBookings").put(b);
            state.sendSms(m.getString("Mobile"), "Bus ticket " + b.getString("EtsNo") + " PNR " + b.getString("PNRNo")
                    + ", seats " + b.getString("Seats") + " on " + b.getString("doj"));
            JSONObject row = Reply.ok("Ticket booked");
            row.put("etstnumber", b.getString("EtsNo"));
            row.put("opPNR", b.getString("PNRNo"));
            row.put("totalFare", b.getString("TotalFair"));
            return Reply.of("busbookticket", row);
        });

        // the same fields: a payment request for the held seats, paid through the gateway page
        server.onMember("busbookticketreq", (form, m) -> {
            JSONObject block = heldBlock(state, m, field(form, "blockkey"));
            if (block == null) {
                return Reply.fail("busbookticketreq", "Seats are not held; block them again");
            }
            JSONObject r = new JSONObject();
            r.put("id", state.nextId("BPR"));
            r.put("transid", state.nextId("TXN"));
            r.put("amount", State.money(block.getInt("total")));
            r.put("blockTicketKey", block.getString("blockTicketKey"));
            r.put("member", m.getString("MyCode"));
            r.put("status", "unpaid");
            state.list("busPaymentRequests").put(r);
            JSONObject row = Reply.ok("Payment request made");
            row.put("id", r.getString("id"));
            row.put("transid", r.getString("transid"));
            row.put("amount", r.getString("amount"));
            return Reply.of("busbookticketreq", row);
        });

        // the member's bookings, newest first: every row carries ResponseCode "1"
        server.onMember("busreport", (form, m) -> {
            JSONArray rows = new JSONArray();
            JSONArray all = state.list("busBookings");
            for (int i = all.length() - 1; i >= 0; i--) {
                JSONObject b = all.getJSONObject(i);
                if (b.getString("member").equals(m.getString("MyCode"))) {
                    JSONObject row = Reply.ok("Success");
                    for (String k : new String[] {"BookingKid", "CstOrderID", "PNRNo", "BookingDate", "TotalFair",
                            "OpratorName", "fromcity", "Tocity", "BookedByName", "Status", "Seats", "EtsNo"}) {
                        row.put(k, b.getString(k));
                    }
                    rows.put(row);
                }
            }
            return rows.length() == 0 ? Reply.fail("busreport", "No booking found") : Reply.of("busreport", rows);
        });

        // canreq (jsonwriterforcancel): whether the ticket can be cancelled, wholly or in part
        server.onMember("checkcancelbusticket", (form, m) -> {
            JSONObject req = new JSONObject(field(form, "canreq"));
            JSONObject b = booking(state, m, "EtsNo", req.optString("etsTicketNo"));
            JSONObject status = new JSONObject();
            if (b == null) {
                status.put("IsCallSucess", "false");
                status.put("message", "Ticket " + req.optString("etsTicketNo") + " not found");
            } else {
                JSONObject bus = state.find("buses", "routeScheduleId", b.getString("routeScheduleId"));
                boolean open = b.getString("Status").equals("Booked") && checkDate(b.getString("doj")) == null;
                status.put("IsCallSucess", "true");
                status.put("Cancellable", String.valueOf(open));
                status.put("partiallyCancellable", String.valueOf(open
                        && bus.getString("partialCancellationAllowed").equals("true") && b.getString("Seats").contains(",")));
                status.put("refundAmount", b.getString("TotalFair"));
            }
            return Reply.success("checkcancelbusticket", status.toString());
        });

        // canreq, remarks, bkid: frees the chosen seats and refunds their fares
        server.onMember("finalcancelbusticket", (form, m) -> {
            JSONObject req = new JSONObject(field(form, "canreq"));
            JSONObject b = booking(state, m, "BookingKid", field(form, "bkid"));
            if (b == null || !b.getString("EtsNo").equals(req.optString("etsTicketNo"))) {
                return Reply.fail("finalcancelbusticket", "Ticket not found");
            }
            if (!b.getString("Status").equals("Booked") || checkDate(b.getString("doj")) != null) {
                return Reply.fail("finalcancelbusticket", "This ticket cannot be cancelled");
            }
            JSONObject fares = b.getJSONObject("seatFares");
            JSONArray cancel = req.optJSONArray("seatNbrsToCancel");
            Set<String> chosen = new LinkedHashSet<String>();
            for (int i = 0; cancel != null && i < cancel.length(); i++) {
                String id = cancel.getString(i).trim();
                if (!fares.has(id)) {
                    return Reply.fail("finalcancelbusticket", "Seat " + id + " is not on this ticket");
                }
                chosen.add(id);
            }
            JSONObject bus = state.find("buses", "routeScheduleId", b.getString("routeScheduleId"));
            if (chosen.isEmpty()) {
                return Reply.fail("finalcancelbusticket", "Choose the seats to cancel");
            } else if (chosen.size() < fares.length() && !bus.getString("partialCancellationAllowed").equals("true")) {
                return Reply.fail("finalcancelbusticket", "Only the whole ticket can be cancelled");
            }
            int refund = 0;
            for (String id : chosen) {
                refund += fares.getInt(id);
                fares.remove(id);
            }
            state.credit(m, refund);
            b.put("Seats", String.join(",", keys(fares)));
            b.put("TotalFair", State.money(State.amount(b.getString("TotalFair")) - refund));
            if (fares.length() == 0) {
                b.put("Status", "Cancelled");
                b.put("Seats", String.join(",", chosen));
            }
            JSONObject c = new JSONObject();
            c.put("BookingKid", b.getString("BookingKid"));
            c.put("Seats", String.join(",", chosen));
            c.put("refund", State.money(refund));
            c.put("remarks", field(form, "remarks"));
            c.put("date", State.now());
            state.list("busCancellations").put(c);
            return Reply.success("finalcancelbusticket", "Seats " + String.join(",", chosen) + " cancelled, "
                    + State.money(refund) + " refunded");
        });
    }

    /** Null if doj is a yyyy-MM-dd date from today on, else why not. */
    static String checkDate(String doj) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        f.setLenient(false);
        try {
            Date d = f.parse(doj);
            return f.format(d).compareTo(f.format(new Date())) < 0 ? "The journey date has passed" : null;
        } catch (ParseException e) {
            return "Invalid journey date";
        }
    }

    /** Seats of this bus and day that are booked or held. */
    static Set<String> taken(State state, String routeScheduleId, String doj) throws Exception {
        Set<String> taken = new LinkedHashSet<String>();
        for (String key : new String[] {"busBookings", "busBlocks"}) {
            JSONArray a = state.list(key);
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                boolean live = key.equals("busBookings") ? o.getString("Status").equals("Booked")
                        : o.getString("status").equals("held");
                if (live && o.getString("routeScheduleId").equals(routeScheduleId) && o.getString("doj").equals(doj)) {
                    taken.addAll(keys(o.getJSONObject("seatFares")));
                }
            }
        }
        return taken;
    }

    static JSONObject heldBlock(State state, JSONObject m, String key) throws Exception {
        JSONObject block = state.find("busBlocks", "blockTicketKey", key);
        return block != null && block.getString("member").equals(m.getString("MyCode"))
                && block.getString("status").equals("held") ? block : null;
    }

    static JSONObject booking(State state, JSONObject m, String field, String value) throws Exception {
        JSONArray a = state.list("busBookings");
        for (int i = 0; i < a.length(); i++) {
            JSONObject b = a.getJSONObject(i);
            if (b.getString(field).equals(value) && b.getString("member").equals(m.getString("MyCode"))) {
                return b;
            }
        }
        return null;
    }

    static JSONObject seat(JSONObject bus, String id) throws Exception {
        JSONArray seats = bus.getJSONArray("seats");
        for (int i = 0; i < seats.length(); i++) {
            if (seats.getJSONObject(i).getString("ID").equals(id)) {
                return seats.getJSONObject(i);
            }
        }
        return null;
    }

    static boolean contains(JSONArray a, String field, String value) {
        for (int i = 0; i < a.length(); i++) {
            if (a.optJSONObject(i) != null && a.optJSONObject(i).optString(field).equals(value)) {
                return true;
            }
        }
        return false;
    }

    static List<String> keys(JSONObject o) {
        List<String> keys = new ArrayList<String>();
        JSONArray names = o.names();
        for (int i = 0; names != null && i < names.length(); i++) {
            keys.add(names.optString(i));
        }
        return keys;
    }
}
