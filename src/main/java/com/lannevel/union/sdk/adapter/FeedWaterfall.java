/*
 * Walks a configured list of feed ad sources one entry per load call. Each call submits a task to
 * a pool obtained for the slot's id. The task reads the head entry, copies its position, validity
 * time and cpm onto the shared slot, removes it, and dispatches to the matching network's
 * renderer. The waterfall passes itself as the strategy, with fallbackEnabled set. isReady turns
 * true once the list is empty. loadSource ignores the list and loads a fixed network by key, with
 * unit ids looked up by slot id.
 */
package com.lannevel.union.sdk.adapter;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.loader.GdtSplashRenderer;
import com.lannevel.union.sdk.loader.KsSplashRenderer;
import com.lannevel.union.sdk.loader.NoahSplashRenderer;
import com.lannevel.union.sdk.loader.SspSplashRenderer;
import com.lannevel.union.sdk.loader.TtSplashRenderer;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;

public final class FeedWaterfall implements AdStrategy {
    /**
     * The caller's list, stored without copying; every load removes its head, so the caller sees
     * it shrink too.
     */
    List<AdSetting.Data.As.Wf.So> adSources;
    UnionFeedAd.UnionFeedAdListener listener;
    UnionAdSlot slot;
    /**
     * Set to true in the constructor and never changed here; it is passed to the waterfall
     * renderer calls.
     */
    boolean fallbackEnabled;
    private Handler mainHandler;

    public FeedWaterfall(UnionAdSlot adSlot, List<AdSetting.Data.As.Wf.So> list, UnionFeedAd.UnionFeedAdListener cb) {
        this.slot = adSlot;
        this.listener = cb;
        adSources = list;
        fallbackEnabled = true;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    // Takes the next waterfall source off the list and loads it on the slot's serial thread pool.
    @Override
    public void load(final String priAd) {
        // The emptiness check runs on the calling thread, while the head is read and removed
        // inside the submitted task.
        if (this.slot == null || this.listener == null || adSources == null || adSources.size() == 0) {
            return;
        }
        ExecutorServiceFactory.getThreadPool(this.slot.getSlotId(), 1).submit(new Runnable() {
            @Override
            public void run() {
                BLogger.d("UAD_FEED_LOG", "信息流瀑布流串行请求列表长度： " + adSources.size());
                // id selects the network and si becomes the unit id; both are read before the head
                // entry is removed.
                final String id = adSources.get(0).getId();
                final String si = adSources.get(0).getSi();
                BLogger.d("UAD_FEED_LOG", "瀑布流信息流广告位 " + slot.getSlotId() + " 用 " + id + " 补余");
                slot.setAdCount(1);
                // The position becomes a string through concatenation, e.g. position 2 is stored
                // as "2".
                slot.setWf_sort(adSources.get(0).getPos() + "");
                slot.setWf_switch("1");
                slot.setValid_time(adSources.get(0).getVt());
                slot.setCpm(adSources.get(0).getCpm());
                // The head is removed before the renderer runs, so the next load moves to the
                // following source, and isReady becomes true once the last source has been taken.
                adSources.remove(0);
                // The unit id comes from the source entry, not from the manager lookup that
                // loadSource uses.
                slot.setUnitId(si);
                // Ids match case-sensitively; an id matching no branch has already been removed,
                // so that round makes no request.
                if ("gdt".equals(id)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    // Type-one slots use the gdt entry point that takes no fallbackEnabled
                    // argument.
                    if (slot.getSlotType() == 1) {
                        GdtSplashRenderer.loadTypeOneFeed(slot, listener, FeedWaterfall.this, priAd);
                    } else {
                        GdtSplashRenderer.loadFeed(slot, listener, FeedWaterfall.this, priAd, fallbackEnabled);
                    }
                } else if ("tt".equals(id)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                    // tt, ks and noah receive an empty string instead of priAd.
                    TtSplashRenderer.loadFeed(slot, listener, FeedWaterfall.this, "", fallbackEnabled);
                } else if ("ks".equals(id)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    KsSplashRenderer.loadFeed(slot, listener, FeedWaterfall.this, "", fallbackEnabled);
                } else if ("ssp".equals(id)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                    // ssp also switches entry point on slot type 1, but both of its calls take the
                    // flag and priAd.
                    if (slot.getSlotType() == 1) {
                        SspSplashRenderer.loadTypeOneFeed(slot, listener, FeedWaterfall.this, priAd, fallbackEnabled);
                    } else {
                        SspSplashRenderer.loadFeed(slot, listener, FeedWaterfall.this, priAd, fallbackEnabled);
                    }
                } else if ("noah".equals(id)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("noah"));
                    NoahSplashRenderer.loadFeed(slot, listener, FeedWaterfall.this, "", fallbackEnabled);
                }
            }
        });
    }

    @Override
    public void loadSource(String source, String priAd) {
        if (slot == null || listener == null) {
            return;
        }
        BLogger.d("UAD_FEED_LOG", "信息流广告位 " + slot.getSlotId() + " 用 " + source + " 补余");
        // Unlike the waterfall path, every call below passes a null strategy and true for the
        // flag.
        slot.setAdCount(1);
        if ("__sdk__gdt".equals(source)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId( AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            if (slot.getSlotType() == 1) {
                // Type-one gdt feed: no flag, and an empty string instead of priAd.
                GdtSplashRenderer.loadTypeOneFeed(slot, listener,  null, "");
                return;
            } else {
                GdtSplashRenderer.loadFeed(slot, listener,  null, "",  true);
                return;
            }
        } else if ("__sdk__ssp".equals(source)) {
            // The ssp path keeps the slot's current app id and sends an empty string, not priAd.
            slot.setUnitId( AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp"));
            if (slot.getSlotType() == 1) {
                SspSplashRenderer.loadTypeOneFeed(slot, listener,  null, "",  true);
                return;
            } else {
                SspSplashRenderer.loadFeed(slot, listener,  null, "",  true);
                return;
            }
        } else {
            // Any other source, null included, loads from tt and is the only branch here that
            // passes priAd.
            slot.setUnitId( AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TtSplashRenderer.loadFeed(slot, listener,  null, priAd,  true);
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
