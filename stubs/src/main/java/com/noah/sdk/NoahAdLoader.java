package com.noah.sdk;

import android.content.Context;

import standin.NetworkStandIn;

/** Stand-in for the noah ad network's loader (the network can't be reached here): see NetworkStandIn. */
public final class NoahAdLoader extends NetworkStandIn {
    public NoahAdLoader(Context context, String appId) {
        super(context, appId, "noah");
    }

    public void loadSplashAd(String slotId, long timeout, Listener<NoahAd> listener) {
        request("splash", slotId, 1, NoahAd::new, listener);
    }

    public void loadFeedAd(String slotId, int count, Listener<NoahAd> listener) {
        request("feed", slotId, count, NoahAd::new, listener);
    }
}
