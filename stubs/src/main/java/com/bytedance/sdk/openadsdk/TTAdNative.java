package com.bytedance.sdk.openadsdk;

import android.content.Context;

import standin.NetworkStandIn;

/** Stand-in for the tt ad network's loader (the network can't be reached here): see NetworkStandIn. */
public final class TTAdNative extends NetworkStandIn {
    public TTAdNative(Context context, String appId) {
        super(context, appId, "tt");
    }

    public void loadSplashAd(String codeId, long timeout, Listener<TTFeedAd> listener) {
        // The timeout is not passed on, so this load never times out, unlike the network's own
        // splash load.
        request("splash", codeId, 1, TTFeedAd::new, listener);
    }

    public void loadBannerAd(String codeId, Listener<TTFeedAd> listener) {
        request("banner", codeId, 1, TTFeedAd::new, listener);
    }

    public void loadFeedAd(String codeId, int count, Listener<TTFeedAd> listener) {
        request("feed", codeId, count, TTFeedAd::new, listener);
    }

    public void loadDrawFeedAd(String codeId, int count, Listener<TTDrawFeedAd> listener) {
        request("draw", codeId, count, TTDrawFeedAd::new, listener);
    }

    public void loadExpressDrawFeedAd(String codeId, int count, Listener<TTNativeExpressAd> listener) {
        request("express draw", codeId, count, TTNativeExpressAd::new, listener);
    }
}
