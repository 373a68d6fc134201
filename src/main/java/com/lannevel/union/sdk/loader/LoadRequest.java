package com.lannevel.union.sdk.loader;

import android.view.View;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.ad.UnionAdImpl;
import com.lannevel.union.sdk.adapter.AdStrategy;
import com.lannevel.union.sdk.tracker.AdTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * One request of a strategy to a network, whose ads are of type T: hands the fill to the listener
 * (a splash or banner listener gets the first ad, a feed listener all), or after a failure, where a
 * strategy is given, fallback is on and the strategy has sources left, tries its next source; else
 * reports the error.
 */
public abstract class LoadRequest<T> {
    private final UnionAdSlot slot;
    private final String source;
    private final Object listener;
    private final AdStrategy strategy;
    private final String priAd;
    private final boolean fallbackEnabled;
    /** False for self-rendered feed ads: data, no view. */
    private final boolean rendered;

    LoadRequest(UnionAdSlot slot, String source, Object listener, AdStrategy strategy, String priAd,
                boolean fallbackEnabled, boolean rendered) {
        this.slot = slot;
        this.source = source;
        this.listener = listener;
        this.strategy = strategy;
        this.priAd = priAd;
        this.fallbackEnabled = fallbackEnabled;
        this.rendered = rendered;
    }

    /** What the slot tells of an ad that the source fills for it now. */
    public static AdInfo adInfo(UnionAdSlot slot, String source) {
        AdInfo info = new AdInfo();
        info.source = source;
        info.adId = slot.getUnitId();
        info.cpm = slot.getCpm();
        info.wfSort = slot.getWf_sort();
        info.cacheValidTime = slot.getValid_time();
        return info;
    }

    /** The union ad for one of the network's ads. */
    abstract UnionAdImpl toUnionAd(T ad);

    UnionAdImpl ad(View view, String id, String title) {
        AdInfo info = adInfo(slot, source);
        info.id = id;
        info.title = title;
        return new UnionAdImpl(rendered ? view : null, info);
    }

    public void onLoad(List<T> networkAds) {
        List<UnionAdImpl> ads = new ArrayList<>();
        for (T ad : networkAds) {
            ads.add(toUnionAd(ad));
        }
        if (listener instanceof UnionSplashAd.UnionSplashAdListener) {
            ((UnionSplashAd.UnionSplashAdListener) listener).onLoad(ads.get(0));
        } else if (listener instanceof UnionBannerAd.UnionBannerAdListener) {
            ((UnionBannerAd.UnionBannerAdListener) listener).onLoad(ads.get(0));
        } else {
            ((UnionFeedAd.UnionFeedAdListener) listener).onLoad(new ArrayList<UnionFeedAd>(ads));
        }
    }

    public void onError(int code, String msg) {
        AdTracker.trackError(slot.getUnitId(), source, code, msg);
        if (strategy != null && fallbackEnabled && !strategy.isReady()) {
            strategy.load(priAd);
        } else if (listener instanceof UnionSplashAd.UnionSplashAdListener) {
            ((UnionSplashAd.UnionSplashAdListener) listener).onError(code, msg);
        } else if (listener instanceof UnionBannerAd.UnionBannerAdListener) {
            ((UnionBannerAd.UnionBannerAdListener) listener).onError(code, msg);
        } else {
            ((UnionFeedAd.UnionFeedAdListener) listener).onError(code, msg);
        }
    }
}
