/*
 * Walks a configured list of splash ad sources, one entry per load call. On the calling thread,
 * load reads the head entry, writes its position, validity time and cpm onto the shared slot, and
 * removes it. Only the renderer call is posted to the main looper, together with the unit id and
 * app id. Six network ids are recognised, each called with this waterfall as strategy and the
 * fixed timeout. isReady turns true once the list is empty. loadSource loads gdt, ks or tt by key
 * with unit ids looked up by slot id.
 */
package com.lannevel.union.sdk.adapter;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.loader.GdtSplashRenderer;
import com.lannevel.union.sdk.loader.KsSplashRenderer;
import com.lannevel.union.sdk.loader.NoahSplashRenderer;
import com.lannevel.union.sdk.loader.SigmobSplashRenderer;
import com.lannevel.union.sdk.loader.SspSplashRenderer;
import com.lannevel.union.sdk.loader.TtSplashRenderer;

import java.util.List;

public final class SplashWaterfall implements AdStrategy {
    /**
     * The caller's list, stored without copying; each load removes its head.
     */
    private List<AdSetting.Data.As.Wf.So> adSources;
    UnionSplashAd.UnionSplashAdListener listener;
    UnionAdSlot slot;
    /**
     * True from construction onward and passed to every renderer call, including those from
     * loadSource.
     */
    boolean fallbackEnabled;
    private Handler mainHandler;
    /**
     * Handed to every splash renderer except ks, whose calls take no timeout.
     */
    long timeout;

    public SplashWaterfall(UnionAdSlot adSlot, List<AdSetting.Data.As.Wf.So> list, UnionSplashAd.UnionSplashAdListener cb, long timeout) {
        this.slot = adSlot;
        this.listener = cb;
        adSources = list;
        fallbackEnabled = true;
        this.timeout = timeout;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    // Takes the next waterfall source off the list and loads it on the main thread.
    @Override
    public void load(final String priAd) {
        if (slot == null || listener == null || adSources == null || adSources.size() == 0) {
            return;
        }
        BLogger.d("UAD_SPLASH_LOG", "开屏瀑布流串行请求列表长度： " + adSources.size());
        final String id = adSources.get(0).getId();
        final String si = adSources.get(0).getSi();
        BLogger.d("UAD_SPLASH_LOG", "瀑布流开屏广告位 " + slot.getSlotId() + " 用 " + id + " 补余 unitId=" + si);
        slot.setAdCount(1);
        // The position is stored as a string, e.g. 3 becomes "3".
        slot.setWf_sort(adSources.get(0).getPos() + "");
        slot.setWf_switch("1");
        slot.setValid_time(adSources.get(0).getVt());
        slot.setCpm(adSources.get(0).getCpm());
        // Removed synchronously, before the post, so a second load made before the posted task
        // runs already sees the next entry.
        adSources.remove(0);
        // Re-creates the main-looper handler if the field is null.
        if (null == mainHandler) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The unit id is applied inside the posted task, after the other slot fields were
                // set on the calling thread.
                slot.setUnitId(si);
                if ("gdt".equals(id)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    GdtSplashRenderer.loadSplash(slot, listener, SplashWaterfall.this, priAd, timeout, fallbackEnabled);
                } else if ("tt".equals(id)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                    TtSplashRenderer.loadSplash(slot, listener, SplashWaterfall.this, priAd, timeout, fallbackEnabled);
                } else if ("ks".equals(id)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    // The ks splash call takes no timeout.
                    KsSplashRenderer.loadSplash(slot, listener, SplashWaterfall.this, priAd, fallbackEnabled);
                } else if ("noah".equals(id)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("noah"));
                    NoahSplashRenderer.loadSplash(slot, listener, SplashWaterfall.this, priAd, timeout, fallbackEnabled);
                } else if ("ssp".equals(id)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("noah"));
                    SspSplashRenderer.loadSplash(slot, listener, SplashWaterfall.this, priAd, timeout, fallbackEnabled);
                } else if ("smb".equals(id)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
                    // smb is recognised only by this splash waterfall, not by the feed one.
                    SigmobSplashRenderer.loadSplash(slot, listener, SplashWaterfall.this, priAd, timeout, fallbackEnabled);
                }
            }
        });
    }

    @Override
    public void loadSource(String source, String priAd) {
        if (slot == null || listener == null) {
            return;
        }
        BLogger.d("UAD_LOG", "开屏广告位 " + slot.getSlotId() + " 用 " + source + " 补余");
        // Like the waterfall path but with a null strategy; every branch passes priAd and
        // fallbackEnabled.
        slot.setAdCount(1);
        if ("__sdk__gdt".equals(source)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId( AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            GdtSplashRenderer.loadSplash(slot, listener,  null, priAd, timeout, fallbackEnabled);
        } else if ("__sdk__ks".equals(source)) {
            // The ks path keeps the slot's current app id and takes no timeout.
            slot.setUnitId( AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ks"));
            KsSplashRenderer.loadSplash(slot, listener, null, priAd, fallbackEnabled);
        } else {
            // Any other source, null included, loads from tt without setting the app id.
            slot.setUnitId( AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TtSplashRenderer.loadSplash(slot, listener, null, priAd, timeout, fallbackEnabled);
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

    // True once no waterfall source is left to try.
    @Override
    public boolean isReady() {
        return slot == null || listener == null || adSources == null || adSources.size() == 0;
    }

    @Override
    public void onAdClicked(String source) {
    }

    @Override
    public void onAdClosed() {
    }
}
