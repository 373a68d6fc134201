/*
 * Starts noah splash and feed loads for a slot, building a new loader per call from the app
 * context and the slot's app id and asking for the slot's unit id; the Result hands filled ads,
 * with their views, to the listener or on failure lets the strategy move on.
 */
package com.lannevel.union.sdk.loader;

import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.UnionAdImpl;
import com.lannevel.union.sdk.adapter.AdStrategy;
import com.noah.sdk.NoahAd;
import com.noah.sdk.NoahAdLoader;

/** Loads noah splash and feed ads for a slot. */
public final class NoahSplashRenderer {
    private NoahSplashRenderer() {
    }

    public static void loadSplash(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, AdStrategy strategy,
                                  String priAd, long timeout, boolean fallbackEnabled) {
        loader(slot).loadSplashAd(slot.getUnitId(), timeout, new Result(slot, listener, strategy, priAd, fallbackEnabled));
    }

    public static void loadFeed(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener, AdStrategy strategy,
                                String priAd, boolean fallbackEnabled) {
        // Asks for the slot's ad count; the feed listener receives every converted ad, while a
        // splash listener takes only the first.
        loader(slot).loadFeedAd(slot.getUnitId(), slot.getAdCount(), new Result(slot, listener, strategy, priAd, fallbackEnabled));
    }

    private static NoahAdLoader loader(UnionAdSlot slot) {
        return new NoahAdLoader(AdUnionTool.getAdTool().getContext(), slot.getAppId());
    }

    private static final class Result extends LoadRequest<NoahAd> implements NoahAdLoader.Listener<NoahAd> {
        Result(UnionAdSlot slot, Object listener, AdStrategy strategy, String priAd, boolean fallbackEnabled) {
            // Tags every ad's AdInfo with the source name noah.
            super(slot, "noah", listener, strategy, priAd, fallbackEnabled, true);
        }

        @Override
        UnionAdImpl toUnionAd(NoahAd ad) {
            return ad(ad.getView(), ad.getId(), ad.getTitle());
        }
    }
}
