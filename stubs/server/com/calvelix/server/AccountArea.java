package com.calvelix.server;

/**
 * The operations of the account screens: cpass, refer, contact, companybank, help, listfundrequest.
 */
public final class AccountArea {

    private AccountArea() {
    }

    public static void register(final BackendServer server) {
    }
}
