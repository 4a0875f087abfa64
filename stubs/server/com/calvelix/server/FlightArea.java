package com.calvelix.server;

/**
 * The operations of the flight booking: flightairportlist, flightavilablelist, flightgettax, flightfarerule1, flightfinalbook, flightreport and cancellation.
 */
public final class FlightArea {

    private FlightArea() {
    }

    public static void register(final BackendServer server) {
    }
}
