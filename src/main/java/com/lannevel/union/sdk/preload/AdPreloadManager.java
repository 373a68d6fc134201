/*
 * Preloads draw video ads per slot: the slot's waterfall sources from the ADX manager are consumed
 * front to back, each attempt rewriting the shared slot with that source's unit, app id, cpm,
 * position and cache time before asking the matching network. A fill is wrapped and queued under
 * the slot id and ends the walk; a failure is tracked and moves to the next source. getDrawAd and
 * keep both synchronize on the instance to share the queue map.
 */
package com.lannevel.union.sdk.preload;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AdxAdLoader;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.ad.DrawVideoAdImpl;
import com.lannevel.union.sdk.loader.LoadRequest;
import com.lannevel.union.sdk.tracker.AdTracker;
import com.qq.e.ads.GdtAdLoader;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads draw ads ahead of their show: preloadDrawAdWf walks the slot's draw waterfall from the ADX
 * setting, one source after another, until one fills, and keeps that ad for the slot; getDrawAd
 * hands it to the app.
 */
public final class AdPreloadManager {
    private static final AdPreloadManager INSTANCE = new AdPreloadManager();

    /**
     * Queues of loaded draw ads by slot id, oldest first; keep creates each list on a slot's first
     * ad.
     */
    private final Map<String, List<UnionDrawVideoAd>> drawAds = new HashMap<>();

    public static AdPreloadManager getInstance() {
        return INSTANCE;
    }

    public void preloadDrawAdWf(UnionAdSlot slot) {
        // The source list is consumed by loadDrawAd as it walks, one entry removed per attempt.
        loadDrawAd(slot, AdTool.getAdTool().getAdxManager().getAdSources(slot.getSlotId()));
    }

    /** A kept draw ad of the slot, or null; ads that are no longer valid are dropped. */
    public synchronized UnionDrawVideoAd getDrawAd(String slotId) {
        List<UnionDrawVideoAd> ads = drawAds.get(slotId);
        // Takes ads from the front, so the oldest valid one is returned; expired ones are removed
        // for good, and an empty queue or unknown slot gives null.
        while (ads != null && !ads.isEmpty()) {
            UnionDrawVideoAd ad = ads.remove(0);
            if (ad.isValid()) {
                return ad;
            }
        }
        return null;
    }

    private synchronized void keep(UnionAdSlot slot, UnionDrawVideoAd ad) {
        List<UnionDrawVideoAd> ads = drawAds.get(slot.getSlotId());
        if (ads == null) {
            ads = new ArrayList<>();
            drawAds.put(slot.getSlotId(), ads);
        }
        ads.add(ad);
    }

    private void loadDrawAd(final UnionAdSlot slot, final List<AdSetting.Data.As.Wf.So> sources) {
        // Reached at the start or after the last source failed or was skipped; nothing is kept
        // then.
        if (sources.isEmpty()) {
            BLogger.d("UAD_DRAW_LOG", "draw广告位 " + slot.getSlotId() + " 瀑布流已用完");
            return;
        }
        // Removing the head moves the walk on: the next call, from failed or the skip branch, sees
        // the following source.
        AdSetting.Data.As.Wf.So source = sources.remove(0);
        final String id = source.getId();
        // Every attempt asks a single ad and overwrites the slot's per-source fields, so the slot
        // describes only the source being tried.
        slot.setAdCount(1);
        slot.setWf_sort(source.getPos() + "");
        slot.setWf_switch("1");
        slot.setValid_time(source.getVt());
        slot.setCpm(source.getCpm());
        slot.setUnitId(source.getSi());
        // The app id comes from the map given to AdUnionTool.init, keyed by the source id, so an
        // id missing there yields null.
        slot.setAppId(AdUnionTool.getAdTool().getAppId(id));
        // The AdInfo is built now from this attempt's slot values and captured by the callback, so
        // later rewrites of the slot do not change it.
        final AdInfo info = LoadRequest.adInfo(slot, id);
        Context context = AdUnionTool.getAdTool().getContext();
        // tt uses native draw ads for self-rendered slots (type 1) and express draw ads otherwise.
        if ("tt".equals(id) && slot.getSlotType() == 1) {
            new TTAdNative(context, slot.getAppId()).loadDrawFeedAd(slot.getUnitId(), slot.getAdCount(), new TTAdNative.Listener<TTDrawFeedAd>() {
                @Override
                public void onLoad(List<TTDrawFeedAd> ads) {
                    // Only the first ad is used, matching the count of one asked.
                    TTDrawFeedAd ad = ads.get(0);
                    info.id = ad.getId();
                    info.title = ad.getTitle();
                    info.appName = ad.getTitle();
                    info.proType = ad.getInteractionType();
                    // The duration is scaled by 1000 for AdInfo's milliseconds: 15 becomes 15000.
                    info.videoDuration = ad.getVideoDuration() * 1000;
                    // A fill is kept and no further source is tried.
                    keep(slot, new DrawVideoAdImpl(ad, info, slot));
                }

                @Override
                public void onError(int code, String msg) {
                    // A failure tracks the error and tries the next remaining source.
                    failed(slot, sources, info, code, msg);
                }
            });
        } else if ("tt".equals(id)) {
            new TTAdNative(context, slot.getAppId()).loadExpressDrawFeedAd(slot.getUnitId(), slot.getAdCount(), new TTAdNative.Listener<TTNativeExpressAd>() {
                @Override
                public void onLoad(List<TTNativeExpressAd> ads) {
                    info.id = ads.get(0).getId();
                    info.title = ads.get(0).getTitle();
                    info.proType = ads.get(0).getInteractionType();
                    keep(slot, new DrawVideoAdImpl(ads.get(0), info, slot));
                }

                @Override
                public void onError(int code, String msg) {
                    failed(slot, sources, info, code, msg);
                }
            });
        } else if ("ks".equals(id)) {
            new KsLoadManager(context, slot.getAppId()).loadDrawAd(slot.getUnitId(), slot.getAdCount(), new KsLoadManager.Listener<KsDrawAd>() {
                @Override
                public void onLoad(List<KsDrawAd> ads) {
                    info.id = ads.get(0).getId();
                    info.title = ads.get(0).getTitle();
                    // ks and gdt ads are also given the slot's scene.
                    keep(slot, new DrawVideoAdImpl(ads.get(0), info, slot.getScene(), slot));
                }

                @Override
                public void onError(int code, String msg) {
                    failed(slot, sources, info, code, msg);
                }
            });
        } else if ("gdt".equals(id)) {
            new GdtAdLoader(context, slot.getAppId()).loadNativeUnifiedAd(slot.getUnitId(), slot.getAdCount(), new GdtAdLoader.Listener<NativeUnifiedADData>() {
                @Override
                public void onLoad(List<NativeUnifiedADData> ads) {
                    NativeUnifiedADData ad = ads.get(0);
                    info.id = ad.getId();
                    info.title = ad.getTitle();
                    info.iconUrl = ad.getIconUrl();
                    // The app name is filled only when gdt reports app info.
                    if (ad.getAppMiitInfo() != null) {
                        info.appName = ad.getAppMiitInfo().getAppName();
                    }
                    keep(slot, new DrawVideoAdImpl(ad, info, slot.getScene(), slot));
                }

                @Override
                public void onError(int code, String msg) {
                    failed(slot, sources, info, code, msg);
                }
            });
        } else if ("adx".equals(id)) {
            new AdxAdLoader(context, slot.getAppId()).loadDrawVideoAd(slot.getUnitId(), slot.getAdCount(), new AdxAdLoader.Listener<LiquidDrawVideoAd>() {
                @Override
                public void onLoad(List<LiquidDrawVideoAd> ads) {
                    info.id = ads.get(0).getId();
                    info.title = ads.get(0).getTitle();
                    // As with tt native ads, the ADX duration is scaled by 1000.
                    info.videoDuration = ads.get(0).getDuration() * 1000;
                    keep(slot, new DrawVideoAdImpl(ads.get(0), info, slot));
                }

                @Override
                public void onError(int code, String msg) {
                    failed(slot, sources, info, code, msg);
                }
            });
        } else {
            // A source id with no loader here is skipped straight to the next one.
            loadDrawAd(slot, sources);
        }
    }

    private void failed(UnionAdSlot slot, List<AdSetting.Data.As.Wf.So> sources, AdInfo info, int code, String msg) {
        // Errors are reported with the unit and network of the failed attempt, taken from its
        // AdInfo rather than from the slot.
        AdTracker.trackError(info.adId, info.source, code, msg);
        loadDrawAd(slot, sources);
    }
}
