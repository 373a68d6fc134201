/*
 * Checks which network and unit the splash, banner and feed adapters and the splash and feed
 * waterfalls end on, and what they hand their listener. Each test starts its loads with recorder
 * listeners and lets the queued work run through idle(). For the feed waterfall it also waits on
 * the slot's thread pool. It then reads the AdInfo of the one delivered ad. The waterfall tests
 * also check the source list they passed in: a waterfall walk takes sources off that list, while
 * loadSource leaves it alone.
 */
package com.lannevel.union.sdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionTestBase;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.ad.UnionAdImpl;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import org.junit.Test;
import standin.NetworkStandIn;

import java.util.List;

public class StrategiesTest extends UnionTestBase {

    /**
     * Returns the ADX manager's source list for the slot. The waterfall tests pass this same list
     * in and later assert its size, so those asserts see what the waterfall removed.
     */
    private static List<AdSetting.Data.As.Wf.So> sources(String slotId) {
        return AdTool.getAdTool().getAdxManager().getAdSources(slotId);
    }

    /**
     * Fails unless exactly one ad reached the recorder, then casts it to UnionAdImpl to read its
     * AdInfo.
     */
    private static AdInfo info(Recorder recorder) {
        assertEquals(1, recorder.loaded.size());
        return ((UnionAdImpl) recorder.loaded.get(0)).getAdInfo();
    }

    @Test
    public void splashWaterfallWalksPastANoFillToTheNextSource() {
        SplashRecorder listener = new SplashRecorder();
        List<AdSetting.Data.As.Wf.So> list = sources("splash");
        // The splash slot has two sources (see the last test). gdt gives no fill and is traced
        // once, so the walk moves on to tt at wf_sort 2. tt fills with unit tt-s at cpm 20 and
        // leaves the list empty.
        new SplashWaterfall(slot("splash", 0, 0), list, listener, 3000).load("gdt");
        idle();
        AdInfo info = info(listener);
        assertEquals("tt", info.source);
        assertEquals("tt-s", info.adId);
        assertEquals("20", info.cpm);
        assertEquals("2", info.wfSort);
        assertNotNull(((UnionAdImpl) listener.loaded.get(0)).getView());
        assertTrue(listener.errors.isEmpty());
        assertTrue(list.isEmpty());
        assertEquals(1, count(tracked(), "error source=gdt"));
    }

    @Test
    public void waterfallsEndInOneErrorWhenTheirListIsUsedUp() throws Exception {
        SplashRecorder splash = new SplashRecorder();
        // Every source of the dry slot ends without a fill, so each waterfall reports one error
        // only after walking its whole list; the splash one ends on ks.
        new SplashWaterfall(slot("dry", 0, 0), sources("dry"), splash, 3000).load("");
        FeedRecorder feed = new FeedRecorder();
        new FeedWaterfall(slot("dry", 0, 0), sources("dry"), feed).load("");
        // Each round waits with get() for an empty task on the dry pool and then idles. Two rounds
        // let the feed waterfall's work on that pool, and the callbacks it posts, finish.
        for (int i = 0; i < 2; i++) {
            ExecutorServiceFactory.getThreadPool("dry", 1).submit(() -> { }).get();
            idle();
        }
        assertTrue(splash.loaded.isEmpty());
        assertEquals(1, splash.errors.size());
        assertTrue(splash.errors.get(0).startsWith(NetworkStandIn.NO_FILL + " ks"));
        assertTrue(feed.loaded.isEmpty());
        assertEquals(1, feed.errors.size());
    }

    @Test
    public void splashAdapterFallsBackToTheOtherNetworkOnce() {
        SplashRecorder fromTt = new SplashRecorder();
        // load names one network and the adapter loads the other: asked with tt on the feed slot,
        // it returns gdt's feed unit gdt-f.
        SplashAdapter adapter = new SplashAdapter(slot("feed", 0, 0), fromTt, 3000);
        adapter.load("tt");
        idle();
        assertTrue(adapter.isReady());
        assertEquals("gdt", info(fromTt).source);
        assertEquals("gdt-f", info(fromTt).adId);

        // the splash slot's tt unit fills; its gdt unit is empty, so that error ends the adapter
        SplashRecorder fromGdt = new SplashRecorder();
        new SplashAdapter(slot("splash", 0, 0), fromGdt, 3000).load("gdt");
        SplashRecorder failed = new SplashRecorder();
        new SplashAdapter(slot("splash", 0, 0), failed, 3000).load("tt");
        idle();
        assertEquals("tt", info(fromGdt).source);
        assertTrue(failed.loaded.isEmpty());
        assertEquals(1, failed.errors.size());
    }

    @Test
    public void bannerAdapterLoadsTheOtherNetworksBanner() {
        BannerRecorder fromTt = new BannerRecorder();
        // Upper-case TT still gives the gdt banner, so here the network name is matched without
        // regard to case.
        new BannerAdapter(slot("feed", 0, 0), fromTt).load("TT");
        BannerRecorder fromGdt = new BannerRecorder();
        new BannerAdapter(slot("feed", 0, 0), fromGdt).load("gdt");
        idle();
        assertEquals("gdt", info(fromTt).source);
        assertNotNull(((UnionAdImpl) fromTt.loaded.get(0)).getView());
        assertEquals("tt", info(fromGdt).source);
        assertEquals("tt-f", info(fromGdt).adId);
    }

    @Test
    public void feedAdapterLoadsEachBranch() {
        FeedRecorder typeOne = new FeedRecorder();
        // Slot argument 1 takes the native branch: gdt's ad comes back with no view and a native
        // title. With 0 below, it is a rendered feed ad with a view.
        new FeedAdapter(slot("feed", 1, 0), typeOne).load("tt");
        FeedRecorder rendered = new FeedRecorder();
        new FeedAdapter(slot("feed", 0, 0), rendered).load("tt");
        FeedRecorder ssp = new FeedRecorder();
        new FeedAdapter(slot("feed", 0, 0), ssp).loadSource("__sdk__ssp", "");
        FeedRecorder tt = new FeedRecorder();
        // With no network named, the adapter loads tt itself, unlike load("tt") above, which got
        // gdt.
        new FeedAdapter(slot("feed", 0, 0), tt).load(null);
        idle();
        UnionAdImpl data = (UnionAdImpl) typeOne.loaded.get(0);
        assertEquals("gdt", data.getAdInfo().source);
        assertNull(data.getView());
        assertEquals("gdt native gdt-f", data.getAdInfo().title);
        assertNotNull(((UnionAdImpl) rendered.loaded.get(0)).getView());
        assertEquals("gdt feed gdt-f", info(rendered).title);
        assertEquals("ssp", info(ssp).source);
        assertNull(((UnionAdImpl) ssp.loaded.get(0)).getView());
        assertEquals("tt", info(tt).source);
    }

    @Test
    public void feedWaterfallLoadsOnTheSlotsPoolAndWalksOn() throws Exception {
        FeedRecorder listener = new FeedRecorder();
        List<AdSetting.Data.As.Wf.So> list = sources("feed");
        // The walk ends on gdt at wf_sort 2 and cpm 9. It takes two of the feed slot's four
        // sources (see the last test) off the list and leaves two.
        new FeedWaterfall(slot("feed", 0, 0), list, listener).load("noah");
        ExecutorServiceFactory.getThreadPool("feed", 1).submit(() -> { }).get();
        idle();
        ExecutorServiceFactory.getThreadPool("feed", 1).submit(() -> { }).get();
        idle();
        AdInfo info = info(listener);
        assertEquals("gdt", info.source);
        assertEquals("9", info.cpm);
        assertEquals("2", info.wfSort);
        assertEquals(2, list.size());
        assertTrue(listener.errors.isEmpty());
    }

    @Test
    public void loadSourceTakesTheUnitFromTheSettingAndLeavesTheListAlone() {
        List<AdSetting.Data.As.Wf.So> splashList = sources("splash");
        SplashRecorder splash = new SplashRecorder();
        SplashWaterfall splashWaterfall = new SplashWaterfall(slot("splash", 0, 0), splashList, splash, 3000);
        // __sdk__tt yields unit tt-s, the unit the splash walk also reached, yet the list keeps
        // both sources and isReady stays false.
        splashWaterfall.loadSource("__sdk__tt", "");
        List<AdSetting.Data.As.Wf.So> feedList = sources("feed");
        FeedRecorder feed = new FeedRecorder();
        new FeedWaterfall(slot("feed", 0, 0), feedList, feed).loadSource("__sdk__gdt", "");
        idle();
        assertEquals("tt-s", info(splash).adId);
        assertEquals(2, splashList.size());
        assertFalse(splashWaterfall.isReady());
        assertEquals("gdt-f", info(feed).adId);
        assertEquals(4, feedList.size());
    }
}
