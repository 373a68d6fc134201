package com.qq.e.ads;

import android.content.Context;

import com.qq.e.ads.nativ.NativeUnifiedADData;

import standin.NetworkStandIn;

/** Stand-in for the gdt ad network's loader (the network can't be reached here): see NetworkStandIn. */
public final class GdtAdLoader extends NetworkStandIn {
    public GdtAdLoader(Context context, String appId) {
        super(context, appId, "gdt");
    }

    public void loadSplashAd(String posId, long timeout, Listener<NativeUnifiedADData> listener) {
        request("splash", posId, 1, NativeUnifiedADData::new, listener);
    }

    public void loadBannerAd(String posId, Listener<NativeUnifiedADData> listener) {
        request("banner", posId, 1, NativeUnifiedADData::new, listener);
    }

    public void loadFeedAd(String posId, int count, Listener<NativeUnifiedADData> listener) {
        request("feed", posId, count, NativeUnifiedADData::new, listener);
    }

    /** Self-rendered ads: the data of each ad, which the app lays out itself (draw ads too). */
    public void loadNativeUnifiedAd(String posId, int count, Listener<NativeUnifiedADData> listener) {
        request("native", posId, count, NativeUnifiedADData::new, listener);
    }
}
