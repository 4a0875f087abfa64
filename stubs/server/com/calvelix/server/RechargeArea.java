package com.calvelix.server;

/**
 * The operations of the recharge and bill payment: bplan, surcharge, recharge, recreq.
 */
public final class RechargeArea {

    private RechargeArea() {
    }

    public static void register(final BackendServer server) {
    }
}
