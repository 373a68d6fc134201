package com.lannevel.adx.sdk;

import android.content.Context;

import standin.StandInAd;

/** Stand-in for the ADX SDK's ssp ad (that SDK can't be had here): see StandInAd. */
public final class SspAd extends StandInAd {
    public SspAd(Context context, String id, String title) {
        super(context, id, title);
    }
}
