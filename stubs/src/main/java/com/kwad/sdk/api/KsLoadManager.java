package com.kwad.sdk.api;

import android.content.Context;

import standin.NetworkStandIn;

/** Stand-in for the ks ad network's loader (the network can't be reached here): see NetworkStandIn. */
public final class KsLoadManager extends NetworkStandIn {
    public KsLoadManager(Context context, String appId) {
        super(context, appId, "ks");
    }

    public void loadSplashScreenAd(String posId, Listener<KsNativeAd> listener) {
        request("splash", posId, 1, KsNativeAd::new, listener);
    }

    public void loadFeedAd(String posId, int count, Listener<KsNativeAd> listener) {
        request("feed", posId, count, KsNativeAd::new, listener);
    }

    public void loadDrawAd(String posId, int count, Listener<KsDrawAd> listener) {
        request("draw", posId, count, KsDrawAd::new, listener);
    }
}
