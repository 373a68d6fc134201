/*
 * Loads one banner ad for a slot from a single network and reports it to the listener. load marks
 * the adapter ready, then picks the network opposite to the primary: "tt" in any case goes to gdt,
 * and any other value, null included, goes to tt. loadSource writes the ad count and unit id onto
 * the shared slot, and the app id as well for gdt, then hands the slot to that network's renderer
 * with no strategy attached. The other callbacks do nothing.
 */
package com.lannevel.union.sdk.adapter;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.loader.GdtSplashRenderer;
import com.lannevel.union.sdk.loader.TtSplashRenderer;

import java.util.List;

public final class BannerAdapter implements AdStrategy {
    /**
     * Slot and listener are both needed; loadSource returns without loading if either is null.
     */
    private UnionAdSlot slot;
    private UnionBannerAd.UnionBannerAdListener listener;
    /**
     * Set by load before the null check in loadSource, so isReady reports true even when nothing
     * was requested.
     */
    private boolean loaded;

    public BannerAdapter(UnionAdSlot adSlot, UnionBannerAd.UnionBannerAdListener cb) {
        this.slot = adSlot;
        this.listener = cb;
    }

    // Falls back to the network other than the primary one.
    @Override
    public void load(String priAd) {
        this.loaded = true;
        String fallbackSource;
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
        // Every request asks for exactly one ad.
        slot.setAdCount(1);
        if ("__sdk__gdt".equals(source)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            // The unit id is looked up by the slot's id and the network key.
            slot.setUnitId( AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            // The gdt banner call receives an empty string rather than priAd.
            GdtSplashRenderer.loadBanner(slot, listener,  null, "",  false);
            return;
        }
        // Any source other than the gdt key, including null, falls through to tt, and this path
        // leaves the slot's app id unchanged.
        slot.setUnitId( AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
        TtSplashRenderer.loadBanner(slot, listener,  null, priAd,  false);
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
        return loaded;
    }

    @Override
    public void onAdClicked(String source) {
    }

    @Override
    public void onAdClosed() {
    }
}
