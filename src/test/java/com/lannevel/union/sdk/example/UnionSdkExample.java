/*
 * Drives the union SDK from the app side and prints what each call gives back instead of asserting
 * it. After the two inits, every splash, banner and feed load is started first. Only then are the
 * feed_list pool and the main looper drained in rounds, so the listener lines come out together.
 * The draw part runs in a fixed order (preload, read the ad, attach its view, render, click,
 * release), with an idle after each step that posts main-thread work. Load listeners print under
 * the label of their call, and tracked() adds the tracker lines each step caused.
 */
package com.lannevel.union.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.adapter.BannerAdapter;
import com.lannevel.union.sdk.adapter.FeedAdapter;
import com.lannevel.union.sdk.adapter.FeedWaterfall;
import com.lannevel.union.sdk.adapter.SplashAdapter;
import com.lannevel.union.sdk.adapter.SplashWaterfall;
import com.lannevel.union.sdk.preload.AdPreloadManager;
import com.lannevel.union.sdk.tracker.AdTracker;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's side of each call, run under Robolectric (the library's host here): init the library
 * and the ADX stand-in, load each kind of ad, and print one line per call with what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionSdkExample {
    /** Each slot's waterfall: the first source has no unit id, so it fails; the next fills. */
    private static final String SETTING = "{\"data\":{\"as\":["
            + slot("splash_home", "gdt", "tt", "tt-splash-01", "18.5") + ","
            + slot("banner_home", "tt", "gdt", "gdt-banner-01", "6") + ","
            + slot("feed_list", "noah", "gdt", "gdt-feed-01", "9.2") + ","
            + slot("draw_feed", "ks", "tt", "tt-draw-01", "25") + ","
            + slot("splash_broken", "gdt", "ks", "", "1") + "]}}";

    /**
     * The failing source goes first, at pos 1 with an empty si and cpm "40", and the filling one
     * second, at pos 2 with the given unit id and cpm. For example, slot("banner_home", "tt",
     * "gdt", "gdt-banner-01", "6") gives tt, then gdt with unit gdt-banner-01 at cpm 6.
     */
    private static String slot(String id, String failing, String filling, String unitId, String cpm) {
        return "{\"id\":\"" + id + "\",\"wf\":{\"so\":[{\"id\":\"" + failing + "\",\"si\":\"\",\"pos\":1,\"cpm\":\"40\"},"
                + "{\"id\":\"" + filling + "\",\"si\":\"" + unitId + "\",\"pos\":2,\"cpm\":\"" + cpm + "\",\"vt\":600000}]}}";
    }

    /**
     * Index of the first tracker log item not yet printed; it only grows, so tracked() resumes
     * where its last call stopped.
     */
    private int trackedLines;

    @Test
    public void run() throws Exception {
        Map<String, String> appIds = new HashMap<>();
        for (String network : new String[]{"gdt", "tt", "ks", "noah", "ssp", "smb"}) {
            appIds.put(network, network + "-app-1001");
        }
        AdUnionTool.getAdTool().init(RuntimeEnvironment.getApplication(), appIds);
        // This init parses SETTING into the AdxManager that sources() reads, so it must run before
        // any waterfall is built; until then getAdxManager() gives null.
        AdTool.getAdTool().init(RuntimeEnvironment.getApplication(), SETTING);

        new SplashWaterfall(slot("splash_home"), sources("splash_home"), new SplashPrinter("SplashWaterfall.load"), 3000).load("");
        new SplashWaterfall(slot("splash_home"), sources("splash_home"), new SplashPrinter("SplashWaterfall.loadSource(__sdk__tt)"), 3000)
                .loadSource("__sdk__tt", "");
        new SplashAdapter(slot("splash_home"), new SplashPrinter("SplashAdapter.load(gdt)"), 3000).load("gdt");
        new BannerAdapter(slot("banner_home"), new BannerPrinter("BannerAdapter.load(tt)")).load("tt");
        new FeedAdapter(slot("feed_list"), new FeedPrinter("FeedAdapter.load(tt)")).load("tt");
        new FeedWaterfall(slot("feed_list"), sources("feed_list"), new FeedPrinter("FeedWaterfall.load")).load("");
        // The mistake: every source of this slot lacks a unit id, so the waterfall is used up.
        new SplashWaterfall(slot("splash_broken"), sources("splash_broken"), new SplashPrinter("mistake, used-up waterfall"), 3000).load("");
        // Each round waits with get() for an empty task on the feed_list pool, then runs the
        // main-looper work due now. Three rounds let feed work on that pool, and the callbacks it
        // posts, finish before the tracker lines are printed.
        for (int i = 0; i < 3; i++) {
            ExecutorServiceFactory.getThreadPool("feed_list", 1).submit(() -> { }).get();
            idleFor(0);
        }
        print("the loads' no-fills" + tracked());

        UnionAdSlot drawSlot = slot("draw_feed");
        drawSlot.setSlotType(1);
        AdPreloadManager.getInstance().preloadDrawAdWf(drawSlot);
        idleFor(0);
        // The ad is read only after idling, so the preload has had its turn. The print below
        // dereferences ad, so a preload that did not fill ends the run with a
        // NullPointerException.
        UnionDrawVideoAd ad = AdPreloadManager.getInstance().getDrawAd("draw_feed");
        print("draw AdPreloadManager.getDrawAd: " + ad.getSource() + " \"" + ad.getTitle() + "\" cpm=" + ad.getCpm()
                + " wf_sort=" + ad.getWfSort() + tracked());
        ad.setInteractionListener(new DrawPrinter());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Making the draw view the content of a set-up activity attaches it to a window, and that
        // is when the ad raises its show event; the idle below lets it run.
        activity.setContentView(ad.getDrawView());
        idleFor(0);
        print("draw view added to the activity" + tracked());
        ad.render();
        // Advancing the main looper 5000 ms also runs posts delayed within that time, so the
        // button and card checks read the state after render.
        idleFor(5000);
        View action = activity.findViewById(R.id.btn_video_ad_action);
        print("draw render: action button " + (action.getVisibility() == View.VISIBLE ? "shown" : "hidden")
                + (action.isSelected() ? ", selected" : "") + ", detail card "
                + (activity.findViewById(R.id.rl_ad_detail_card).getVisibility() == View.VISIBLE ? "in" : "out"));
        // A tracker line printed next shows that the click on the action view was passed on.
        action.performClick();
        print("draw click on the action view" + tracked());
        ad.release();
        print("draw release: view " + ad.getDrawView() + ", next ad kept " + (AdPreloadManager.getInstance().getDrawAd("draw_feed") != null));
    }

    private static UnionAdSlot slot(String slotId) {
        UnionAdSlot slot = new UnionAdSlot();
        slot.setSlotId(slotId);
        return slot;
    }

    private static List<AdSetting.Data.As.Wf.So> sources(String slotId) {
        return AdTool.getAdTool().getAdxManager().getAdSources(slotId);
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void print(String line) {
        System.out.println("[example] " + line);
    }

    /** The tracker's lines since the last call. */
    private String tracked() {
        StringBuilder lines = new StringBuilder();
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(AdTracker.TAG);
        // Each message logged under AdTracker.TAG from trackedLines onward is appended. For
        // example, with 5 items and trackedLines at 3, items 3 and 4 are added and it ends at 5;
        // with no new items the result is an empty string.
        for (; trackedLines < items.size(); trackedLines++) {
            lines.append(" | tracker: ").append(items.get(trackedLines).msg);
        }
        return lines.toString();
    }

    /**
     * Holds the label of the call a listener belongs to. onError is public, so each listener
     * subclass uses it as its error callback, and loaded() prints the AdInfo's source, title, cpm
     * and wf_sort.
     */
    private abstract class Printer {
        final String call;

        Printer(String call) {
            this.call = call;
        }

        void loaded(AdInfo info) {
            print(call + ": filled by " + info.source + " \"" + info.title + "\" cpm=" + info.cpm + " wf_sort=" + info.wfSort);
        }

        public void onError(int code, String msg) {
            print(call + ": error " + code + " " + msg);
        }
    }

    private class SplashPrinter extends Printer implements UnionSplashAd.UnionSplashAdListener {
        SplashPrinter(String call) {
            super(call);
        }

        @Override
        public void onLoad(UnionSplashAd ad) {
            loaded(ad.getAdInfo());
        }
    }

    private class BannerPrinter extends Printer implements UnionBannerAd.UnionBannerAdListener {
        BannerPrinter(String call) {
            super(call);
        }

        @Override
        public void onLoad(UnionBannerAd ad) {
            loaded(ad.getAdInfo());
        }
    }

    private class FeedPrinter extends Printer implements UnionFeedAd.UnionFeedAdListener {
        FeedPrinter(String call) {
            super(call);
        }

        @Override
        public void onLoad(List<UnionFeedAd> ads) {
            // Prints only the first ad of the list.
            loaded(ads.get(0).getAdInfo());
        }
    }

    private class DrawPrinter implements UnionDrawVideoAd.InteractionListener {
        @Override
        public void onAdShow(View view, int type) {
            print("draw listener onAdShow");
        }

        @Override
        public void onAdClick(View view, int type) {
            print("draw listener onAdClick");
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            print("draw listener onRenderFail " + code + " " + msg);
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            print("draw listener onRenderSuccess: " + view.getClass().getSimpleName() + " from the layout, "
                    + ((ViewGroup) view).getChildCount() + " views");
        }
    }
}
