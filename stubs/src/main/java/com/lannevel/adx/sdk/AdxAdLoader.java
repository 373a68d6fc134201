package com.lannevel.adx.sdk;

import android.content.Context;

import standin.NetworkStandIn;

/**
 * Stand-in for the ADX SDK's loader of its own ads (that SDK and its server can't be had here):
 * the ssp splash, feed and self-rendered ads, and the draw video ad. See NetworkStandIn.
 */
public final class AdxAdLoader extends NetworkStandIn {
    public AdxAdLoader(Context context, String appId) {
        super(context, appId, "adx");
    }

    public void loadSplashAd(String unitId, long timeout, Listener<SspAd> listener) {
        request("ssp splash", unitId, 1, SspAd::new, listener);
    }

    public void loadFeedAd(String unitId, int count, Listener<SspAd> listener) {
        request("ssp feed", unitId, count, SspAd::new, listener);
    }

    public void loadNativeAd(String unitId, int count, Listener<SspAd> listener) {
        request("ssp native", unitId, count, SspAd::new, listener);
    }

    public void loadDrawVideoAd(String unitId, int count, Listener<LiquidDrawVideoAd> listener) {
        request("draw", unitId, count, LiquidDrawVideoAd::new, listener);
    }
}
