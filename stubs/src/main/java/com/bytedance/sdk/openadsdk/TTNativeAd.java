package com.bytedance.sdk.openadsdk;

import android.view.View;

/** Stand-in for the tt ad network's native ad type (the network can't be reached here). */
public interface TTNativeAd {
    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
