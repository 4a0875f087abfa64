package com.calvelix.server;

/**
 * The operations of the bus booking: bussrc, buslist, busseatlayout1, busblockticket, busbookticket, busreport and cancellation.
 */
public final class BusArea {

    private BusArea() {
    }

    public static void register(final BackendServer server) {
    }
}
