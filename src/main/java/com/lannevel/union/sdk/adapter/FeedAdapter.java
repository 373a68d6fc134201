/*
 * Loads one feed ad for a slot from a single network and reports it to the listener. load marks
 * the adapter ready and requests the network opposite to the primary: gdt for "tt" in any case, tt
 * otherwise. loadSource can also target ssp, but load never selects it, so the ssp branch runs
 * only when loadSource is called directly. Each branch writes the ad count and unit id onto the
 * shared slot before calling a renderer with a null strategy.
 */
package com.lannevel.union.sdk.adapter;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.loader.GdtSplashRenderer;
import com.lannevel.union.sdk.loader.SspSplashRenderer;
import com.lannevel.union.sdk.loader.TtSplashRenderer;

import java.util.List;

public final class FeedAdapter implements AdStrategy {
    private UnionAdSlot slot;
    private UnionFeedAd.UnionFeedAdListener listener;
    /**
     * Set by load before loadSource checks for nulls, so isReady can be true with no request made.
     */
    private boolean loaded;

    public FeedAdapter(UnionAdSlot adSlot, UnionFeedAd.UnionFeedAdListener cb) {
        this.slot = adSlot;
        this.listener = cb;
    }

    // Falls back to the network other than the primary one.
    @Override
    public void load(String priAd) {
        this.loaded = true;
        String fallbackSource;
        // For example, priAd "TT" selects "__sdk__gdt", while null or "gdt" selects "__sdk__tt".
        if ("tt".equalsIgnoreCase(priAd)) {
            fallbackSource = "__sdk__gdt";
        } else {
            fallbackSource = "__sdk__tt";
        }
        loadSource(fallbackSource, priAd);
    }

    @Override
    public void loadSource(String source, String priAd) {
        if (slot == null || listener == null) {
            return;
        }
        // One ad per request, whichever network serves it.
        slot.setAdCount(1);
        if ("__sdk__gdt".equals(source)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId( AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            // Slot type 1 uses a GDT entry point without the fallbackEnabled flag. Neither GDT
            // call receives priAd.
            if (slot.getSlotType() == 1) {
                GdtSplashRenderer.loadTypeOneFeed(slot, listener,  null, "");
                return;
            } else {
                GdtSplashRenderer.loadFeed(slot, listener,  null, "",  false);
                return;
            }
        } else if ("__sdk__ssp".equals(source)) {
            // The ssp path keeps whatever app id the slot already holds.
            slot.setUnitId( AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp"));
            // Uses the type-one feed entry point whatever the slot type, and passes priAd through.
            SspSplashRenderer.loadTypeOneFeed(slot, listener,  null, priAd,  false);
            return;
        } else {
            // Every other source, including "__sdk__tt" and null, loads from tt with priAd.
            slot.setUnitId( AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TtSplashRenderer.loadFeed(slot, listener,  null, priAd,  false);
        }
    }

    @Override
    public void onEvent(Object obj) {
    }

    @Override
    public boolean handleError(int code, String msg) {
        // Always false: no error is handled here.
        return false;
    }

    @Override
    public void onRewardVideo(List<String> list, UnionRewardVideoAd rewardVideoAd) {
    }

    @Override
    public boolean isReady() {
        // Reflects only that load was called, not whether an ad arrived.
        return loaded;
    }

    @Override
    public void onAdClicked(String source) {
    }

    @Override
    public void onAdClosed() {
    }
}
