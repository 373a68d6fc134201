/*
 * Starts ks splash and feed loads for a slot, each through a fresh loader built from the app
 * context and the slot's app id, with a Result that converts ks ads into union ads that keep their
 * view or, on failure, lets the strategy try its next source.
 */
package com.lannevel.union.sdk.loader;

import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.UnionAdImpl;
import com.lannevel.union.sdk.adapter.AdStrategy;

/** Loads ks splash and feed ads for a slot. */
public final class KsSplashRenderer {
    private KsSplashRenderer() {
    }

    public static void loadSplash(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, AdStrategy strategy,
                                  String priAd, boolean fallbackEnabled) {
        // No timeout is passed for ks splash loads, unlike the gdt, tt, noah, sigmob and ssp
        // splash calls.
        loader(slot).loadSplashScreenAd(slot.getUnitId(), new Result(slot, listener, strategy, priAd, fallbackEnabled));
    }

    public static void loadFeed(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener, AdStrategy strategy,
                                String priAd, boolean fallbackEnabled) {
        loader(slot).loadFeedAd(slot.getUnitId(), slot.getAdCount(), new Result(slot, listener, strategy, priAd, fallbackEnabled));
    }

    private static KsLoadManager loader(UnionAdSlot slot) {
        return new KsLoadManager(AdUnionTool.getAdTool().getContext(), slot.getAppId());
    }

    private static final class Result extends LoadRequest<KsNativeAd> implements KsLoadManager.Listener<KsNativeAd> {
        Result(UnionAdSlot slot, Object listener, AdStrategy strategy, String priAd, boolean fallbackEnabled) {
            // Rendered is fixed true: every ks ad keeps its view.
            super(slot, "ks", listener, strategy, priAd, fallbackEnabled, true);
        }

        @Override
        UnionAdImpl toUnionAd(KsNativeAd ad) {
            return ad(ad.getView(), ad.getId(), ad.getTitle());
        }
    }
}
