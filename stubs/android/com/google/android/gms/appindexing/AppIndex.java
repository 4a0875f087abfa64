/*
 * Stand-in for Play services' App Indexing API (not served for this Play services version): a
 * plain API token that lets GoogleApiClient.Builder.addApi(AppIndex.API).build() run. Its client
 * never connects and does nothing.
 */
package com.google.android.gms.appindexing;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

public final class AppIndex {

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<Api.ApiOptions.NoOptions>("AppIndex.API",
            new Api.zza<Api.zzb, Api.ApiOptions.NoOptions>() {
                @Override
                public Api.zzb zza(Context context, Looper looper, com.google.android.gms.common.internal.zzf settings,
                                   Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks callbacks,
                                   GoogleApiClient.OnConnectionFailedListener listener) {
                    return new Client();
                }
            }, new Api.zzc<Api.zzb>());

    /** The client build() asks for: not connected, needs no sign-in, does nothing. */
    private static final class Client implements Api.zzb {
        public void zza(GoogleApiClient.zza callbacks) {
        }

        public void disconnect() {
        }

        public boolean isConnected() {
            return false;
        }

        public void zza(com.google.android.gms.common.internal.zzp accountAccessor, Set<Scope> scopes) {
        }

        public boolean zzmE() {
            return false;
        }

        public boolean zznb() {
            return false;
        }

        public Intent zznc() {
            return null;
        }

        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        public IBinder zzoT() {
            return null;
        }
    }
}
