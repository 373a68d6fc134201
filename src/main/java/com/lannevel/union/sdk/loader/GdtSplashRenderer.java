/*
 * Starts gdt loads for a slot: each call builds a fresh loader from the app context and the slot's
 * app id, asks for the slot's unit id, and passes a Result that turns the network's answers into
 * union ads, or on failure into fallback or an error. The self-rendered feed request differs by
 * dropping views and fixing fallback on.
 */
package com.lannevel.union.sdk.loader;

import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.UnionAdImpl;
import com.lannevel.union.sdk.adapter.AdStrategy;
import com.qq.e.ads.GdtAdLoader;
import com.qq.e.ads.nativ.NativeUnifiedADData;

/** Loads gdt splash, banner and feed ads for a slot. */
public final class GdtSplashRenderer {
    private GdtSplashRenderer() {
    }

    public static void loadSplash(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, AdStrategy strategy,
                                  String priAd, long timeout, boolean fallbackEnabled) {
        loader(slot).loadSplashAd(slot.getUnitId(), timeout, new Result(slot, listener, strategy, priAd, fallbackEnabled, true));
    }

    public static void loadBanner(UnionAdSlot slot, UnionBannerAd.UnionBannerAdListener listener, AdStrategy strategy,
                                  String priAd, boolean fallbackEnabled) {
        loader(slot).loadBannerAd(slot.getUnitId(), new Result(slot, listener, strategy, priAd, fallbackEnabled, true));
    }

    public static void loadFeed(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener, AdStrategy strategy,
                                String priAd, boolean fallbackEnabled) {
        // The slot's ad count sets how many ads are asked, and a feed listener gets all of them.
        loader(slot).loadFeedAd(slot.getUnitId(), slot.getAdCount(), new Result(slot, listener, strategy, priAd, fallbackEnabled, true));
    }

    /** Self-rendered feed ads (slot type 1); a strategy given alone decides whether to walk on. */
    public static void loadTypeOneFeed(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener, AdStrategy strategy,
                                       String priAd) {
        // Fallback is passed as true and rendered as false, so a failure walks on whenever a
        // strategy is given and still has sources, and each ad's view is dropped.
        loader(slot).loadNativeUnifiedAd(slot.getUnitId(), slot.getAdCount(), new Result(slot, listener, strategy, priAd, true, false));
    }

    /**
     * Reads the context set by AdUnionTool.init.
     */
    private static GdtAdLoader loader(UnionAdSlot slot) {
        return new GdtAdLoader(AdUnionTool.getAdTool().getContext(), slot.getAppId());
    }

    /**
     * The network listener's callbacks are met by LoadRequest's public onLoad and onError; only
     * the conversion of one ad is gdt-specific.
     */
    private static final class Result extends LoadRequest<NativeUnifiedADData> implements GdtAdLoader.Listener<NativeUnifiedADData> {
        Result(UnionAdSlot slot, Object listener, AdStrategy strategy, String priAd, boolean fallbackEnabled, boolean rendered) {
            super(slot, "gdt", listener, strategy, priAd, fallbackEnabled, rendered);
        }

        @Override
        UnionAdImpl toUnionAd(NativeUnifiedADData ad) {
            UnionAdImpl unionAd = ad(ad.getView(), ad.getId(), ad.getTitle());
            // gdt ads also carry an icon url, which the common ad helper does not fill.
            unionAd.getAdInfo().iconUrl = ad.getIconUrl();
            return unionAd;
        }
    }
}
