/*
 * Holds shared string keys for a preference file and user fields, a broadcast action name for push
 * notifications, and a notification id.
 */
package com.calvelix;

public class Constants {

    //shared preference constaints
    public static final String SHARED_PREF_NAME = "simplifiedcodingchat";
    public static final String IS_LOGGED_IN = "is_logged_in";
    public static final String USER_ID = "userid";
    public static final String USER_NAME = "username";
    public static final String USER_EMAIL = "useremail";

    //broadcast constants
    public static final String PUSH_NOTIFICATION = "pushnotification";

    public static final int NOTIFICATION_ID = 235;
}
