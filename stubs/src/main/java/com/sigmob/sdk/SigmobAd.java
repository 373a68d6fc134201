package com.sigmob.sdk;

import android.content.Context;

import standin.StandInAd;

/** Stand-in for the sigmob ad network's splash ad (the network can't be reached here): see StandInAd. */
public final class SigmobAd extends StandInAd {
    public SigmobAd(Context context, String id, String title) {
        super(context, id, title);
    }
}
