package com.lannevel.union.sdk.loader;

import com.lannevel.adx.sdk.AdxAdLoader;
import com.lannevel.adx.sdk.SspAd;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.UnionAdImpl;
import com.lannevel.union.sdk.adapter.AdStrategy;

/** Loads the ADX's ssp splash and feed ads for a slot. */
public final class SspSplashRenderer {
    private SspSplashRenderer() {
    }

    public static void loadSplash(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, AdStrategy strategy,
                                  String str, long timeout, boolean fallbackEnabled) {
        loader(slot).loadSplashAd(slot.getUnitId(), timeout, new Result(slot, listener, strategy, str, fallbackEnabled, true));
    }

    public static void loadFeed(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener, AdStrategy strategy,
                                String str, boolean fallbackEnabled) {
        loader(slot).loadFeedAd(slot.getUnitId(), slot.getAdCount(), new Result(slot, listener, strategy, str, fallbackEnabled, true));
    }

    /** Self-rendered feed ads: data, no view. */
    public static void loadTypeOneFeed(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener, AdStrategy strategy,
                                       String str, boolean fallbackEnabled) {
        loader(slot).loadNativeAd(slot.getUnitId(), slot.getAdCount(), new Result(slot, listener, strategy, str, fallbackEnabled, false));
    }

    private static AdxAdLoader loader(UnionAdSlot slot) {
        return new AdxAdLoader(AdUnionTool.getAdTool().getContext(), slot.getAppId());
    }

    private static final class Result extends LoadRequest<SspAd> implements AdxAdLoader.Listener<SspAd> {
        Result(UnionAdSlot slot, Object listener, AdStrategy strategy, String str, boolean fallbackEnabled, boolean rendered) {
            super(slot, "ssp", listener, strategy, str, fallbackEnabled, rendered);
        }

        @Override
        UnionAdImpl toUnionAd(SspAd ad) {
            return ad(ad.getView(), ad.getId(), ad.getTitle());
        }
    }
}
