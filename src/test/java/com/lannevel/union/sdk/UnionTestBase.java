/*
 * Before each test, initialises AdUnionTool with an app id per network and AdTool with the slot
 * waterfalls in SETTING. The helpers build slots, step Robolectric's main looper with or without
 * moving its clock, and read back and count by prefix the lines AdTracker logged. The recorder
 * classes collect callbacks in arrival order so tests can assert whole sequences.
 */
package com.lannevel.union.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.tracker.AdTracker;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Inits the library and the ADX stand-in as an app does; listeners that record what they get. */
@RunWith(RobolectricTestRunner.class)
public abstract class UnionTestBase {
    /** Each slot's waterfall: a first source that fails (empty unit id), then ones that fill. */
    public static final String SETTING = "{\"data\":{\"as\":["
            + "{\"id\":\"splash\",\"wf\":{\"so\":[{\"id\":\"gdt\",\"si\":\"\",\"pos\":1,\"cpm\":\"30\"},"
            + "{\"id\":\"tt\",\"si\":\"tt-s\",\"pos\":2,\"cpm\":\"20\"}]}},"
            + "{\"id\":\"dry\",\"wf\":{\"so\":[{\"id\":\"gdt\",\"si\":\"\",\"pos\":1},{\"id\":\"ks\",\"si\":\"\",\"pos\":2}]}},"
            + "{\"id\":\"feed\",\"wf\":{\"so\":[{\"id\":\"noah\",\"si\":\"\",\"pos\":1},{\"id\":\"gdt\",\"si\":\"gdt-f\",\"pos\":2,\"cpm\":\"9\"},"
            + "{\"id\":\"ssp\",\"si\":\"ssp-f\",\"pos\":3},{\"id\":\"tt\",\"si\":\"tt-f\",\"pos\":4}]}},"
            + drawSlot("draw_tt", "tt", 0) + "," + drawSlot("draw_gdt", "gdt", 0) + "," + drawSlot("draw_ks", "ks", 0) + ","
            + drawSlot("draw_adx", "adx", 0) + "," + drawSlot("draw_old", "tt", 1)
            + "]}}";

    /**
     * Builds one draw slot: a ks source with an empty unit id, which fails, then at position 2 the
     * given network with unit id network + "-d", cpm 25 and vt validTime. For example,
     * drawSlot("draw_tt", "tt", 0) yields unit id "tt-d", and draw_old's vt of 1 lets the tests
     * see it expire.
     */
    protected static String drawSlot(String id, String network, long validTime) {
        return "{\"id\":\"" + id + "\",\"wf\":{\"so\":[{\"id\":\"ks\",\"si\":\"\",\"pos\":1},"
                + "{\"id\":\"" + network + "\",\"si\":\"" + network + "-d\",\"pos\":2,\"cpm\":\"25\",\"vt\":" + validTime + "}]}}";
    }

    @Before
    public void initSdk() throws Exception {
        Map<String, String> appIds = new HashMap<>();
        // Each network gets app id network + "-app", which shows up in tracked ids such as
        // "tt-app/tt-d/0".
        for (String network : new String[]{"gdt", "tt", "ks", "noah", "ssp", "smb", "adx"}) {
            appIds.put(network, network + "-app");
        }
        AdUnionTool.getAdTool().init(RuntimeEnvironment.getApplication(), appIds);
        AdTool.getAdTool().init(RuntimeEnvironment.getApplication(), SETTING);
    }

    protected static UnionAdSlot slot(String slotId, int slotType, int scene) {
        UnionAdSlot slot = new UnionAdSlot();
        slot.setSlotId(slotId);
        slot.setSlotType(slotType);
        slot.setScene(scene);
        return slot;
    }

    /**
     * Runs every task already due on the main looper without moving its clock, so delayed posts
     * stay pending.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the main looper's clock by millis and runs the posts that fall due; this is how the
     * tests step animations, countdowns and delayed panels.
     */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The event lines that AdTracker reported. */
    protected static List<String> tracked() {
        // Collects the messages in the order they were logged under AdTracker.TAG.
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AdTracker.TAG)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /**
     * Counts by prefix, so "click" matches "click source=tt ..." lines but not "error ..." lines;
     * a longer prefix pins down source and id too.
     */
    protected static int count(List<String> lines, String prefix) {
        int n = 0;
        for (String line : lines) {
            n += line.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }

    public static class Recorder {
        /**
         * loaded receives the ads from onLoad, and errors receives each code and message joined by
         * a space.
         */
        public final List<Object> loaded = new ArrayList<>();
        public final List<String> errors = new ArrayList<>();

        public void onError(int code, String msg) {
            errors.add(code + " " + msg);
        }
    }

    public static class SplashRecorder extends Recorder implements UnionSplashAd.UnionSplashAdListener {
        @Override
        public void onLoad(UnionSplashAd ad) {
            loaded.add(ad);
        }
    }

    public static class BannerRecorder extends Recorder implements UnionBannerAd.UnionBannerAdListener {
        @Override
        public void onLoad(UnionBannerAd ad) {
            loaded.add(ad);
        }
    }

    public static class FeedRecorder extends Recorder implements UnionFeedAd.UnionFeedAdListener {
        @Override
        public void onLoad(List<UnionFeedAd> ads) {
            // A batch is flattened into loaded, so its size is the total ad count across calls.
            loaded.addAll(ads);
        }
    }

    /** Records each draw-ad callback as a line. */
    public static class DrawRecorder implements UnionDrawVideoAd.InteractionListener, UnionDrawVideoAd.VideoListener,
            UnionDrawVideoAd.CustomItemClickListener {
        /**
         * One short token per callback in arrival order, so tests compare the whole list's
         * toString, e.g. "[rendered, show]".
         */
        public final List<String> events = new ArrayList<>();
        /**
         * The last view reported by onRenderSuccess; tests attach it to an activity to trigger the
         * show.
         */
        public View rendered;

        @Override
        public void onAdShow(View view, int type) {
            events.add("show");
        }

        @Override
        public void onAdClick(View view, int type) {
            events.add("click");
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            events.add("renderFail " + code);
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            rendered = view;
            events.add("rendered");
        }

        @Override
        public void onVideoLoad() {
            events.add("videoLoad");
        }

        @Override
        public void onVideoError(int errorCode, int extraCode) {
            // Both codes are kept, so an error whose code and extra code are both 5 records
            // "videoError 5 5".
            events.add("videoError " + errorCode + " " + extraCode);
        }

        @Override
        public void onVideoAdStartPlay() {
            events.add("start");
        }

        @Override
        public void onVideoAdPaused() {
            events.add("pause");
        }

        @Override
        public void onVideoAdContinuePlay() {
            events.add("resume");
        }

        @Override
        public void onProgressUpdate(long current, long duration) {
            events.add("progress");
        }

        @Override
        public void onVideoAdComplete() {
            events.add("complete");
        }

        @Override
        public void onTitleClick(int type) {
            // The type is kept, so tests can check the value passed, such as "title 4" after a tt
            // ad's interactionType is set to 4.
            events.add("title " + type);
        }

        @Override
        public void onCancel() {
            events.add("cancel");
        }

        @Override
        public void onDownload() {
            events.add("download");
        }
    }
}
