/*
 * Runs on the IntentService worker thread, asks InstanceID for a token under the gcm_sender_id
 * sender with scope "GCM", and reports the outcome by a broadcast local to the app.
 */
package com.calvelix;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.iid.InstanceID;

/**
 * Asks for a push token and broadcasts "RegistrationSuccess" with extra "token", or
 * "RegistrationError" when none can be had.
 */
public class GCMRegistrationIntentService extends IntentService {

    public static final String REGISTRATION_SUCCESS = "RegistrationSuccess";
    public static final String REGISTRATION_ERROR = "RegistrationError";

    public GCMRegistrationIntentService() {
        super("GCMRegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent registrationComplete;
        // getToken blocks, which the worker thread allows; any exception becomes an error
        // broadcast without a token.
        try {
            String token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_sender_id), "GCM");
            registrationComplete = new Intent(REGISTRATION_SUCCESS).putExtra("token", token);
        } catch (Exception e) {
            registrationComplete = new Intent(REGISTRATION_ERROR);
        }
        // Exactly one broadcast is sent for each handled intent, whether it succeeded or failed.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
