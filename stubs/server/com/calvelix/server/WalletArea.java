package com.calvelix.server;

/**
 * The operations of the wallet and money transfer: fundtransfer, fundrequest, pgcheck, wrequest, tmwaddfund, tmwloadmoney, dmrsend, dmrreport.
 */
public final class WalletArea {

    private WalletArea() {
    }

    public static void register(final BackendServer server) {
    }
}
