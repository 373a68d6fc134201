package com.lannevel.union.sdk;

import android.view.View;

import com.lannevel.union.sdk.ad.AdInfo;

import java.util.List;

/**
 * A loaded feed ad: its rendered view and what is known of it. Self-rendered (slot type 1) ads
 * have no view: the app lays out their AdInfo itself.
 */
public interface UnionFeedAd {
    View getView();

    AdInfo getAdInfo();

    interface UnionFeedAdListener {
        void onLoad(List<UnionFeedAd> ads);

        void onError(int code, String msg);
    }
}
