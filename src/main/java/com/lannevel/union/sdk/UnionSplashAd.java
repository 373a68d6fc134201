package com.lannevel.union.sdk;

import android.view.View;

import com.lannevel.union.sdk.ad.AdInfo;

/** A loaded splash ad: its view and what is known of it. */
public interface UnionSplashAd {
    View getView();

    AdInfo getAdInfo();

    interface UnionSplashAdListener {
        void onLoad(UnionSplashAd ad);

        void onError(int code, String msg);
    }
}
