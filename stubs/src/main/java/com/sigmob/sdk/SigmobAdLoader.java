package com.sigmob.sdk;

import android.content.Context;

import standin.NetworkStandIn;

/** Stand-in for the sigmob ad network's loader (the network can't be reached here): see NetworkStandIn. */
public final class SigmobAdLoader extends NetworkStandIn {
    public SigmobAdLoader(Context context, String appId) {
        super(context, appId, "smb");
    }

    public void loadSplashAd(String placementId, long timeout, Listener<SigmobAd> listener) {
        request("splash", placementId, 1, SigmobAd::new, listener);
    }
}
