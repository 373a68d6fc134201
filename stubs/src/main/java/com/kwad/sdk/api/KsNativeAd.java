package com.kwad.sdk.api;

import android.content.Context;

import standin.StandInAd;

/** Stand-in for the ks ad network's splash and feed ad (the network can't be reached here): see StandInAd. */
public final class KsNativeAd extends StandInAd {
    public KsNativeAd(Context context, String id, String title) {
        super(context, id, title);
    }
}
