/*
 * Stand-in for Play services' App Indexing API (not served for this Play services version): a
 * plain API token that lets GoogleApiClient.Builder.addApi(AppIndex.API).build() run. Nothing
 * connects to it, so it builds no client.
 */
package com.google.android.gms.appindexing;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<Api.ApiOptions.NoOptions>("AppIndex.API",
            new Api.zza<Api.zzb, Api.ApiOptions.NoOptions>() {
                @Override
                public Api.zzb zza(Context context, Looper looper, com.google.android.gms.common.internal.zzf settings,
                                   Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks callbacks,
                                   GoogleApiClient.OnConnectionFailedListener listener) {
                    return null;
                }
            }, new Api.zzc<Api.zzb>());
}
