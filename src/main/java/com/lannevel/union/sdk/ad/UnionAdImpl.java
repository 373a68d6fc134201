/*
 * Holds a network ad's view and its AdInfo, both fixed at construction, so one object can be
 * handed to splash, banner and feed listeners alike.
 */
package com.lannevel.union.sdk.ad;

import android.view.View;

import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionSplashAd;

/** A splash, banner or feed ad that a network filled. */
public final class UnionAdImpl implements UnionSplashAd, UnionBannerAd, UnionFeedAd {
    /**
     * Null when the request was for self-rendered feed ads.
     */
    private final View view;
    private final AdInfo adInfo;

    public UnionAdImpl(View view, AdInfo adInfo) {
        this.view = view;
        this.adInfo = adInfo;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }
}
