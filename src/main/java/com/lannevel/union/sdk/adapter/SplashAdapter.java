/*
 * Loads one splash ad for a slot from a single network, with a caller-given timeout. load marks
 * the adapter ready and calls loadSource with the network opposite to the primary: gdt when priAd
 * is "tt" in any case, tt otherwise. loadSource sets the ad count and unit id on the shared slot,
 * and the app id too for gdt. It then calls that network's splash renderer with a null strategy,
 * the timeout and a false flag.
 */
package com.lannevel.union.sdk.adapter;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.loader.GdtSplashRenderer;
import com.lannevel.union.sdk.loader.TtSplashRenderer;

import java.util.List;

public final class SplashAdapter implements AdStrategy {
    private UnionAdSlot slot;
    private UnionSplashAd.UnionSplashAdListener listener;
    /**
     * Kept from construction and passed unchanged to both renderers; its unit is whatever they
     * expect.
     */
    private long timeout;
    /**
     * Set by load before any null check, so isReady is true even if loadSource returned early.
     */
    private boolean loaded;

    public SplashAdapter(UnionAdSlot adSlot, UnionSplashAd.UnionSplashAdListener cb, long timeout) {
        this.slot = adSlot;
        this.listener = cb;
        this.timeout = timeout;
    }

    // Falls back to the network other than the primary one.
    @Override
    public void load(String priAd) {
        this.loaded = true;
        String fallbackSource;
        // For example, "Tt" selects "__sdk__gdt", and "gdt" or null selects "__sdk__tt".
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
        // One ad per request.
        slot.setAdCount(1);
        if ("__sdk__gdt".equals(source)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId( AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            // Both splash networks receive priAd and the timeout, unlike the banner and feed gdt
            // calls, which pass an empty string.
            GdtSplashRenderer.loadSplash(slot, listener,  null, priAd, timeout,  false);
            return;
        }
        // Any source other than the gdt key, including null, loads from tt and leaves the app id
        // unchanged.
        slot.setUnitId( AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
        TtSplashRenderer.loadSplash(slot, listener,  null, priAd, timeout,  false);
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
