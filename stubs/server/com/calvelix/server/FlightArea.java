package com.calvelix.server;

import static com.calvelix.server.BackendServer.field;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The operations of the flight booking: flightairportlist, flightavilablelist, flightgettax, flightfarerule1, flightfinalbook, flightreport and cancellation.
 * Inventory: seed "airports" ({id, code, city as "City (Airport),CODE"}) and "flights" (a route with
 * its fares per class and passenger type; a one-stop flight lists its "legs", and its through fare
 * is charged on the first leg). Bookings go to "flightBookings", searches to "flightSearches".
 * Nested values that the app parses again arrive as JSON strings.
 */
public final class FlightArea {

    private static final String[] TYPES = {"ADULT", "CHILD", "INFANT"};

    private FlightArea() {
    }

    public static void register(final BackendServer server) {
        final State state = server.state();

        // mcode, deviceid, loginip
        server.onMember("flightairportlist", (form, m) -> {
            JSONArray list = new JSONArray();
            JSONArray airports = state.list("airports");
            for (int i = 0; i < airports.length(); i++) {
                JSONObject a = airports.getJSONObject(i);
                list.put(new JSONObject().put("id", a.getString("id")).put("city", a.getString("city")));
            }
            return Reply.success("flightairportlist", list.toString());
        });

        // body {"AvailabilityInput":{BookingType, JourneyDetails[{Origin,Destination,TravelDate}],
        // ClassType, AdultCount, ChildCount, InfantCount, ...}}, classtype
        server.onMember("flightavilablelist", (form, m) -> {
            final String op = "flightavilablelist";
            JSONObject in = new JSONObject(field(form, "body")).getJSONObject("AvailabilityInput");
            JSONArray journeys = in.getJSONArray("JourneyDetails");
            String classType = in.optString("ClassType");
            if (count(in, "AdultCount") < 1) {
                return Reply.fail(op, "At least one adult must travel");
            }
            Date today = startOfToday();
            Date previous = null;
            JSONObject out = new JSONObject();
            for (int j = 0; j < journeys.length(); j++) {
                JSONObject leg = journeys.getJSONObject(j);
                String from = leg.optString("Origin"), to = leg.optString("Destination");
                Date date = date(leg.optString("TravelDate"));
                if (from.equals(to)) {
                    return Reply.fail(op, "Departure and arrival city are the same");
                }
                if (date == null) {
                    return Reply.fail(op, "Select a travel date");
                }
                if (date.before(today)) {
                    return Reply.fail(op, "Travel date has passed");
                }
                if (previous != null && date.before(previous)) {
                    return Reply.fail(op, "Return date is before departure");
                }
                previous = date;
                JSONArray found = new JSONArray();
                JSONArray flights = state.list("flights");
                for (int i = 0; i < flights.length(); i++) {
                    JSONObject f = flights.getJSONObject(i);
                    if (f.getString("Origin").equals(from) && f.getString("Destination").equals(to)
                            && f.getJSONObject("fares").has(classType)) {
                        found.put(new JSONObject().put("ListAvailSegments",
                                new JSONArray().put(segment(server, f, classType, leg.optString("TravelDate")))));
                    }
                }
                if (found.length() == 0) {
                    return Reply.fail(op, "No " + classType + " flights from " + from + " to " + to);
                }
                out.put(j == 0 ? "ListOngoingFlights" : "ListRetrunFlights", found);
            }
            if (!out.has("ListRetrunFlights")) {
                out.put("ListRetrunFlights", new JSONArray());
            }
            String track = state.nextId("TRK");
            state.list("flightSearches").put(new JSONObject().put("UserTrackId", track)
                    .put("Memberid", m.optString("Memberid"))
                    .put("TravelDate", journeys.getJSONObject(0).optString("TravelDate")));
            JSONObject available = new JSONObject().put("AvailableFlights", out.toString());
            JSONObject status = new JSONObject().put("UserTrackId", track)
                    .put("AvailabilityOutput", available.toString());
            return Reply.success(op, status.toString());
        });

        // body {"UserTrackId", "TaxInput":{"TaxReqFlightSegments":[{FlightId, ClassCode, AirlineCode, BasicAmount}]}}
        server.onMember("flightgettax", (form, m) -> {
            JSONArray asked = new JSONObject(field(form, "body")).getJSONObject("TaxInput")
                    .getJSONArray("TaxReqFlightSegments");
            if (asked.length() == 0) {
                return Reply.fail("flightgettax", "No flight segment given");
            }
            JSONArray segments = new JSONArray();
            for (int i = 0; i < asked.length(); i++) {
                String id = asked.getJSONObject(i).optString("FlightId");
                String cls = className(asked.getJSONObject(i).optString("ClassCode"));
                JSONObject f = flightOf(state, id);
                if (f == null || !f.getJSONObject("fares").has(cls)) {
                    return Reply.fail("flightgettax", "Flight " + id + " not found");
                }
                JSONObject seg = new JSONObject().put("FlightId", id);
                for (String type : TYPES) {
                    JSONObject breakup = breakup(chargedOn(f, id) ? f.getJSONObject("fares").getJSONObject(cls).getInt(type) : 0);
                    seg.put(type.charAt(0) + type.substring(1).toLowerCase(Locale.US) + "Tax",
                            new JSONObject().put("FareBreakUpDetails", breakup.toString()).toString());
                }
                segments.put(seg);
            }
            JSONObject tax = new JSONObject().put("TaxResFlightSegments", segments);
            return Reply.success("flightgettax", new JSONObject().put("TaxOutput", tax.toString()).toString());
        });

        // Usertrakid, flightid, airlinecode, classcode
        server.onMember("flightfarerule1", (form, m) -> {
            JSONObject f = flightOf(state, field(form, "flightid"));
            if (f == null) {
                return Reply.fail("flightfarerule1", "Fare rule not found");
            }
            return Reply.success("flightfarerule1", f.getString("name") + " " + f.getString("FlightNumber") + " "
                    + className(field(form, "classcode")) + ", " + f.getString("FareType") + " fare. Cancellation charge Rs "
                    + f.getInt("CancelFee") + " per adult or child. No charge for infants.");
        });

        // body {"UserTrackId", "BookInput":{AdultCount, ChildCount, InfantCount, TotalAmount,
        // CustomerDetails, FlightBookingDetails[{AirlineCode, PassengerDetails[{PassengerType,
        // FirstName, ..., BookingSegments[{FlightId, ClassCode}]}]}]}}, amount
        server.onMember("flightfinalbook", (form, m) -> {
            final String op = "flightfinalbook";
            JSONObject body = new JSONObject(field(form, "body"));
            JSONObject in = body.optJSONObject("BookInput");
            if (in == null) {
                return Reply.fail(op, "Add the passengers first");
            }
            JSONObject search = state.find("flightSearches", "UserTrackId", body.optString("UserTrackId"));
            if (search == null || !search.optString("Memberid").equals(m.optString("Memberid"))) {
                return Reply.fail(op, "Search again: this fare has expired");
            }
            int[] counts = {count(in, "AdultCount"), count(in, "ChildCount"), count(in, "InfantCount")};
            JSONArray details = in.getJSONArray("FlightBookingDetails");
            double total = 0;
            int cancelFee = 0;
            JSONArray flightIds = new JSONArray();
            JSONObject first = null;
            for (int d = 0; d < details.length(); d++) {
                JSONArray pax = details.getJSONObject(d).getJSONArray("PassengerDetails");
                int[] seen = new int[3];
                for (int p = 0; p < pax.length(); p++) {
                    JSONObject person = pax.getJSONObject(p);
                    int type = java.util.Arrays.asList(TYPES).indexOf(person.optString("PassengerType"));
                    if (type < 0 || person.optString("FirstName").trim().isEmpty()) {
                        return Reply.fail(op, "Passenger details are incomplete");
                    }
                    seen[type]++;
                }
                if (seen[0] != counts[0] || seen[1] != counts[1] || seen[2] != counts[2]) {
                    return Reply.fail(op, "Passengers do not match the traveller count");
                }
                JSONArray segs = pax.getJSONObject(0).getJSONArray("BookingSegments");
                for (int s = 0; s < segs.length(); s++) {
                    String id = segs.getJSONObject(s).optString("FlightId");
                    String cls = className(segs.getJSONObject(s).optString("ClassCode"));
                    JSONObject f = flightOf(state, id);
                    if (f == null || !f.getJSONObject("fares").has(cls)) {
                        return Reply.fail(op, "Flight " + id + " not found");
                    }
                    if (!chargedOn(f, id)) {
                        continue;
                    }
                    first = first == null ? f : first;
                    flightIds.put(f.getString("FlightId"));
                    cancelFee += f.getInt("CancelFee") * (counts[0] + counts[1]);
                    for (int t = 0; t < 3; t++) {
                        total += counts[t] * breakup(f.getJSONObject("fares").getJSONObject(cls).getInt(TYPES[t])).getDouble("GrossAmount");
                    }
                }
            }
            if (first == null) {
                return Reply.fail(op, "No flight to book");
            }
            if (Math.abs(State.amount(field(form, "amount")) - total) >= 1) {
                return Reply.fail(op, "Fare changed: the total is Rs " + State.money(total));
            }
            if (!state.debit(m, total)) {
                return Reply.fail(op, "Insufficient wallet balance");
            }
            String pnr = state.nextId("PNR");
            JSONObject booking = new JSONObject()
                    .put("Memberid", m.optString("Memberid"))
                    .put("BookingKid", state.nextId("FB"))
                    .put("CstOrderID", state.nextId("ORD"))
                    .put("PNRNo", pnr)
                    .put("AirlinePNR", first.getString("AirlineCode") + state.nextId(""))
                    .put("AirlineCode", first.getString("AirlineCode"))
                    .put("NobelTransationID", state.nextId("TXN"))
                    .put("BookingDate", State.now())
                    .put("TravelDate", search.optString("TravelDate"))
                    .put("BaseOrigin", first.getString("Origin"))
                    .put("BaseDestination", first.getString("Destination"))
                    .put("BookingType", details.length() > 1 ? "R" : "O")
                    .put("Flights", flightIds)
                    .put("Passengers", details.getJSONObject(0).getJSONArray("PassengerDetails"))
                    .put("TotalAmount", State.money(total))
                    .put("CancelFee", cancelFee)
                    .put("flightStatus", "Booked");
            state.list("flightBookings").put(booking);
            return Reply.success(op, "Ticket booked. PNR " + pnr + ", Rs " + State.money(total) + " paid from wallet");
        });

        // mcode, deviceid, loginip: the member's bookings, newest last
        server.onMember("flightreport", (form, m) -> {
            JSONArray rows = new JSONArray();
            JSONArray all = state.list("flightBookings");
            for (int i = 0; i < all.length(); i++) {
                JSONObject b = all.getJSONObject(i);
                if (b.getString("Memberid").equals(m.optString("Memberid"))) {
                    JSONObject row = Reply.ok("Booking");
                    for (String k : new String[] {"BookingKid", "CstOrderID", "PNRNo", "BookingDate", "TotalAmount",
                            "BaseOrigin", "BaseDestination", "flightStatus", "NobelTransationID"}) {
                        row.put(k, b.getString(k));
                    }
                    rows.put(row);
                }
            }
            return rows.length() == 0 ? Reply.fail("flightreport", "No flight booking found") : Reply.of("flightreport", rows);
        });

        // body: the PNR
        server.onMember("flightfinalprint", (form, m) -> {
            JSONObject b = booking(state, m, field(form, "body"));
            if (b == null || b.getString("flightStatus").equals("Cancelled")) {
                return Reply.fail("flightfinalprint", b == null ? "Booking not found" : "Ticket already cancelled");
            }
            JSONObject ticket = new JSONObject().put("PNRNo", b.getString("PNRNo"))
                    .put("TransactionId", b.getString("NobelTransationID"))
                    .put("AirlineDetails", new JSONArray().put(new JSONObject()
                            .put("AirlineCode", b.getString("AirlineCode")).put("AirlinePNR", b.getString("AirlinePNR"))));
            String data = new JSONObject().put("ReprintOutput",
                    new JSONObject().put("TicketDetails", ticket.toString()).toString()).toString();
            return Reply.success("flightfinalprint", flightResponse(data));
        });

        // canpanreq {"CancellationPenaltyInput":{GoalltripPNR, AirlinePNR, AirlineCode}}
        server.onMember("flightcancelcharges", (form, m) -> {
            JSONObject in = new JSONObject(field(form, "canpanreq")).getJSONObject("CancellationPenaltyInput");
            JSONObject b = booking(state, m, in.optString("GoalltripPNR"));
            if (b == null || !b.getString("AirlinePNR").equals(in.optString("AirlinePNR"))) {
                return Reply.fail("flightcancelcharges", "Booking not found");
            }
            return Reply.success("flightcancelcharges", flightResponse(State.money(penalty(b))));
        });

        // canpanreq {"CancellationInput":{GoalltripPNR, AirlinePNR, CancelType}}, gpnr, tranid
        server.onMember("flightfinalcancle", (form, m) -> {
            JSONObject in = new JSONObject(field(form, "canpanreq")).getJSONObject("CancellationInput");
            JSONObject b = booking(state, m, in.optString("GoalltripPNR"));
            if (b == null || !b.getString("AirlinePNR").equals(in.optString("AirlinePNR"))) {
                return Reply.fail("flightfinalcancle", "Booking not found");
            }
            if (b.getString("flightStatus").equals("Cancelled")) {
                return Reply.fail("flightfinalcancle", "Ticket already cancelled");
            }
            double penalty = penalty(b);
            double refund = State.amount(b.getString("TotalAmount")) - penalty;
            state.credit(m, refund);
            b.put("flightStatus", "Cancelled").put("CancelDate", State.now())
                    .put("Penalty", State.money(penalty)).put("Refund", State.money(refund));
            return Reply.success("flightfinalcancle", "Ticket cancelled, Rs " + State.money(refund) + " refunded to wallet");
        });
    }

    /** One row of the availability list for flight f in this class on this date. */
    private static JSONObject segment(BackendServer server, JSONObject f, String cls, String date) throws Exception {
        JSONObject fares = f.getJSONObject("fares").getJSONObject(cls);
        JSONArray legs = f.getJSONArray("legs");
        JSONArray connecting = new JSONArray();
        for (int i = 0; i < legs.length(); i++) {
            connecting.put(new JSONObject().put("FlightId", legs.getJSONObject(i).getString("FlightId"))
                    .put("AirlineCode", f.getString("AirlineCode")).put("ClassCode", classCode(cls))
                    .put("BasicAmount", String.valueOf(i == 0 ? fares.getInt("ADULT") : 0)));
        }
        JSONArray pax = new JSONArray();
        for (String type : TYPES) {
            pax.put(new JSONObject().put("PaxType", type).put("BasicAmount", String.valueOf(fares.getInt(type))));
        }
        return new JSONObject().put("FlightId", f.getString("FlightId"))
                .put("AirlineCode", f.getString("AirlineCode"))
                .put("FlightNumber", f.getString("FlightNumber"))
                .put("AirCraftType", f.getString("AirCraftType"))
                .put("Origin", f.getString("Origin")).put("OriginAirportTerminal", "1")
                .put("Destination", f.getString("Destination")).put("DestinationAirportTerminal", "1")
                .put("DepartureDateTime", date + " " + f.getString("depTime"))
                .put("ArrivalDateTime", date + " " + f.getString("ArivalTime"))
                .put("Duration", f.getString("Duration"))
                .put("NumberofStops", String.valueOf(Math.max(0, legs.length() - 1)))
                .put("Via", f.optString("Via"))
                .put("CurrencyCode", "INR").put("Currency_Conversion_Rate", "1")
                .put("ListAvailPaxFareDetails", pax)
                .put("listConnectingFlight", connecting)
                .put("Amount", String.valueOf(fares.getInt("ADULT")))
                .put("ClassType", cls).put("ClassCode", classCode(cls))
                .put("FareType", f.getString("FareType"))
                .put("depTime", f.getString("depTime")).put("ArivalTime", f.getString("ArivalTime"))
                .put("Img", server.imageUrl(f.getString("AirlineCode")))
                .put("name", f.getString("name"));
    }

    /** The fare of one passenger on one charged segment: 12% tax, 2% service charge, Rs 50 fee. */
    private static JSONObject breakup(int basic) throws Exception {
        long tax = Math.round(basic * 0.12), service = Math.round(basic * 0.02), fee = basic > 0 ? 50 : 0;
        return new JSONObject().put("BasicAmount", String.valueOf(basic))
                .put("TotalTaxAmount", String.valueOf(tax))
                .put("ServiceCharge", String.valueOf(service))
                .put("TransactionFee", String.valueOf(fee))
                .put("Commission", String.valueOf(Math.round(basic * 0.01)))
                .put("GrossAmount", String.valueOf(basic + tax + service + fee));
    }

    /** The flight whose id or one of whose legs' ids is id, or null. */
    private static JSONObject flightOf(State state, String id) throws Exception {
        JSONArray flights = state.list("flights");
        for (int i = 0; i < flights.length(); i++) {
            JSONObject f = flights.getJSONObject(i);
            if (f.getString("FlightId").equals(id)) {
                return f;
            }
            JSONArray legs = f.getJSONArray("legs");
            for (int j = 0; j < legs.length(); j++) {
                if (legs.getJSONObject(j).getString("FlightId").equals(id)) {
                    return f;
                }
            }
        }
        return null;
    }

    /** A through fare is charged on the flight itself or on its first leg only. */
    private static boolean chargedOn(JSONObject f, String id) throws Exception {
        JSONArray legs = f.getJSONArray("legs");
        return legs.length() == 0 ? f.getString("FlightId").equals(id) : legs.getJSONObject(0).getString("FlightId").equals(id);
    }

    private static JSONObject booking(State state, JSONObject m, String pnr) throws Exception {
        JSONObject b = state.find("flightBookings", "PNRNo", pnr);
        return b != null && b.getString("Memberid").equals(m.optString("Memberid")) ? b : null;
    }

    private static double penalty(JSONObject b) throws Exception {
        return Math.min(b.getInt("CancelFee"), State.amount(b.getString("TotalAmount")));
    }

    /** {"FlightResponce": "{\"data\": data}"} as a string, the cancel screens' shape. */
    private static String flightResponse(String data) throws Exception {
        return new JSONObject().put("FlightResponce", new JSONObject().put("data", data).toString()).toString();
    }

    private static String classCode(String cls) {
        return "Business".equals(cls) ? "C" : "Y";
    }

    private static String className(String code) {
        return "C".equals(code) ? "Business" : "Economy";
    }

    private static int count(JSONObject in, String key) {
        try {
            return Integer.parseInt(in.optString(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Date date(String text) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            f.setLenient(false);
            return f.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static Date startOfToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }
}
