/*
 * Starts tt splash, banner and feed loads for a slot, each through a TTAdNative made per call from
 * the app context and the slot's app id. The Result maps each TTFeedAd to a union ad with its
 * view, id and title plus the slot's cpm, waterfall position and cache time, then hands it to the
 * listener; on failure it tracks the error and lets the strategy try its next source.
 */
package com.lannevel.union.sdk.loader;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.UnionAdImpl;
import com.lannevel.union.sdk.adapter.AdStrategy;

/** Loads tt splash, banner and feed ads for a slot. */
public final class TtSplashRenderer {
    private TtSplashRenderer() {
    }

    public static void loadSplash(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, AdStrategy strategy,
                                  String priAd, long timeout, boolean fallbackEnabled) {
        loader(slot).loadSplashAd(slot.getUnitId(), timeout, new Result(slot, listener, strategy, priAd, fallbackEnabled));
    }

    public static void loadBanner(UnionAdSlot slot, UnionBannerAd.UnionBannerAdListener listener, AdStrategy strategy,
                                  String priAd, boolean fallbackEnabled) {
        // Banner loads take no timeout or count; the banner listener gets only the first ad
        // returned.
        loader(slot).loadBannerAd(slot.getUnitId(), new Result(slot, listener, strategy, priAd, fallbackEnabled));
    }

    public static void loadFeed(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener, AdStrategy strategy,
                                String priAd, boolean fallbackEnabled) {
        // The count is read from the slot at call time.
        loader(slot).loadFeedAd(slot.getUnitId(), slot.getAdCount(), new Result(slot, listener, strategy, priAd, fallbackEnabled));
    }

    private static TTAdNative loader(UnionAdSlot slot) {
        return new TTAdNative(AdUnionTool.getAdTool().getContext(), slot.getAppId());
    }

    private static final class Result extends LoadRequest<TTFeedAd> implements TTAdNative.Listener<TTFeedAd> {
        Result(UnionAdSlot slot, Object listener, AdStrategy strategy, String priAd, boolean fallbackEnabled) {
            super(slot, "tt", listener, strategy, priAd, fallbackEnabled, true);
        }

        @Override
        UnionAdImpl toUnionAd(TTFeedAd ad) {
            return ad(ad.getView(), ad.getId(), ad.getTitle());
        }
    }
}
