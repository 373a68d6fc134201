package com.bytedance.sdk.openadsdk;

import android.content.Context;

import standin.StandInAd;

/** Stand-in for the tt ad network's feed ad (the network can't be reached here): see StandInAd. */
public class TTFeedAd extends StandInAd implements TTNativeAd {
    public TTFeedAd(Context context, String id, String title) {
        super(context, id, title);
    }

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }
}
