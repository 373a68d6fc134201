package com.lannevel.union.sdk;

import android.view.View;

import com.lannevel.union.sdk.ad.AdInfo;

/** A loaded banner ad: its view and what is known of it. */
public interface UnionBannerAd {
    View getView();

    AdInfo getAdInfo();

    interface UnionBannerAdListener {
        void onLoad(UnionBannerAd ad);

        void onError(int code, String msg);
    }
}
