/*
 * Starts ssp loads for a slot through an ADX loader made per call from the app context and the
 * slot's app id: splash and feed ads keep their views, while the self-rendered feed request asks
 * the loader for native ads and drops the views. Each request's Result delivers ads to the
 * listener or, on failure, tracks the error and lets the strategy try its next source when
 * allowed.
 */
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
                                  String priAd, long timeout, boolean fallbackEnabled) {
        loader(slot).loadSplashAd(slot.getUnitId(), timeout, new Result(slot, listener, strategy, priAd, fallbackEnabled, true));
    }

    public static void loadFeed(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener, AdStrategy strategy,
                                String priAd, boolean fallbackEnabled) {
        loader(slot).loadFeedAd(slot.getUnitId(), slot.getAdCount(), new Result(slot, listener, strategy, priAd, fallbackEnabled, true));
    }

    /** Self-rendered feed ads: data, no view. */
    public static void loadTypeOneFeed(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener, AdStrategy strategy,
                                       String priAd, boolean fallbackEnabled) {
        // Unlike gdt's self-rendered feed call, the caller's fallback flag is kept here.
        loader(slot).loadNativeAd(slot.getUnitId(), slot.getAdCount(), new Result(slot, listener, strategy, priAd, fallbackEnabled, false));
    }

    private static AdxAdLoader loader(UnionAdSlot slot) {
        // Reads the context set by AdUnionTool.init.
        return new AdxAdLoader(AdUnionTool.getAdTool().getContext(), slot.getAppId());
    }

    private static final class Result extends LoadRequest<SspAd> implements AdxAdLoader.Listener<SspAd> {
        Result(UnionAdSlot slot, Object listener, AdStrategy strategy, String priAd, boolean fallbackEnabled, boolean rendered) {
            // Rendered decides whether LoadRequest keeps each SspAd's view in the union ad.
            super(slot, "ssp", listener, strategy, priAd, fallbackEnabled, rendered);
        }

        @Override
        UnionAdImpl toUnionAd(SspAd ad) {
            return ad(ad.getView(), ad.getId(), ad.getTitle());
        }
    }
}
