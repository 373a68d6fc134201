package com.noah.sdk;

import android.content.Context;

import standin.StandInAd;

/** Stand-in for the noah ad network's ad (the network can't be reached here): see StandInAd. */
public final class NoahAd extends StandInAd {
    public NoahAd(Context context, String id, String title) {
        super(context, id, title);
    }
}
