/*
 * Drives DrawVideoAdImpl as apps get it, out of AdPreloadManager, for each network's draw slot,
 * for slot types 0 and 1 across scenes 0 to 3. Each case preloads and sets listeners, then steps
 * Robolectric's looper clock to check the chosen layout, timed slides and countdowns, confirmation
 * dialogs, tracked lines, download handling, release and expiry. Events that only a network raises
 * are fired by pulling the wrapped network ad out of a private field by reflection and calling the
 * listeners stored on it.
 */
package com.lannevel.union.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionTestBase;
import com.lannevel.union.sdk.preload.AdPreloadManager;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

public class DrawVideoAdImplTest extends UnionTestBase {
    /**
     * A fresh recorder per test, since JUnit builds a new instance for each test method, so event
     * lists start empty.
     */
    private final DrawRecorder recorder = new DrawRecorder();

    /** A draw ad preloaded for the slot, whose first source fails and whose second fills. */
    private static DrawVideoAdImpl preloaded(String slotId, int slotType, int scene) {
        // Empties the slot first, idling so that any pending preload lands and is taken too. The
        // loop ends only once getDrawAd yields null, so the ad returned next comes from this
        // call's preload with this slot type and scene.
        while (AdPreloadManager.getInstance().getDrawAd(slotId) != null) {
            idle();
        }
        AdPreloadManager.getInstance().preloadDrawAdWf(slot(slotId, slotType, scene));
        // The idle lets the waterfall run: the ks source fails on its empty unit id and the second
        // source fills.
        idle();
        return (DrawVideoAdImpl) AdPreloadManager.getInstance().getDrawAd(slotId);
    }

    /** The network's ad inside the wrapper, to raise the events that only the network raises. */
    @SuppressWarnings("unchecked")
    private static <T> T network(DrawVideoAdImpl ad, String field) throws Exception {
        // The name must match a private field of DrawVideoAdImpl; a renamed field throws
        // NoSuchFieldException here.
        Field f = DrawVideoAdImpl.class.getDeclaredField(field);
        f.setAccessible(true);
        return (T) f.get(ad);
    }

    private static Activity shown(View view) {
        // setup() creates, starts and resumes the activity, so UnionActivityUtils takes it as
        // current. Setting the view puts the ad on screen so its show can fire.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(view);
        return activity;
    }

    /**
     * Casts to TextView, so the id must name one.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void preloadWalksPastANoFillAndTheAdRendersItsLayout() {
        // Slot type 1 with scene 0 picks the full layout with the detail card.
        DrawVideoAdImpl ad = preloaded("draw_tt", 1, 0);
        assertEquals("tt", ad.getSource());
        assertEquals("25", ad.getCpm());
        // The cpm and position come from the second source in drawSlot, the one that filled.
        assertEquals("2", ad.getWfSort());
        assertEquals("tt draw tt-d", ad.getTitle());
        // Exactly one error line, from the empty ks unit, before tt filled.
        assertEquals(1, count(tracked(), "error source=ks"));
        ad.setInteractionListener(recorder);
        // Setting the interaction listener renders at once, with no looper idling.
        assertEquals("[rendered]", recorder.events.toString());
        assertNotNull(recorder.rendered.findViewById(R.id.rl_ad_detail_card));
        assertEquals(recorder.rendered, ad.getDrawView());
        DrawRecorder second = new DrawRecorder();
        ad.setInteractionListener(second);
        // Render is reported once: a second listener set later hears nothing.
        assertTrue(second.events.isEmpty());
    }

    @Test
    public void ttFullLayoutRenderRunsTheDetailSequenceAndCloseSlidesTheCardOut() {
        DrawVideoAdImpl ad = preloaded("draw_tt", 1, 0);
        ad.setInteractionListener(recorder);
        // An explicit render starts the timed detail sequence. The clock steps below are
        // cumulative: at 1000 ms the detail row has slid to -1000 and the card is in at 0; at 3100
        // ms the action button appears; at 5100 ms it is selected.
        ad.render();
        assertEquals(View.GONE, ad.drawViewHolder.btn_video_ad_action.getVisibility());
        assertEquals(View.GONE, ad.drawViewHolder.rl_ad_detail_card.getVisibility());
        idleFor(1000);
        assertEquals(-1000f, ad.drawViewHolder.ll_ad_detail.getTranslationX(), 0f);
        assertEquals(View.VISIBLE, ad.drawViewHolder.rl_ad_detail_card.getVisibility());
        assertEquals(0f, ad.drawViewHolder.rl_ad_detail_card.getTranslationX(), 0f);
        idleFor(2100);
        assertEquals(View.VISIBLE, ad.drawViewHolder.btn_video_ad_action.getVisibility());
        assertFalse(ad.drawViewHolder.btn_video_ad_action.isSelected());
        idleFor(2000);
        assertTrue(ad.drawViewHolder.btn_video_ad_action.isSelected());
        // Closing slides the card back out and the detail row back in over the next 1000 ms.
        ad.drawViewHolder.iv_close.performClick();
        idleFor(1000);
        assertEquals(-1000f, ad.drawViewHolder.rl_ad_detail_card.getTranslationX(), 0f);
        assertEquals(0f, ad.drawViewHolder.ll_ad_detail.getTranslationX(), 0f);
    }

    @Test
    public void ttCompactLayoutCountsDownInSceneOne() throws Exception {
        // Scene 1 uses the compact tt layout with a countdown.
        DrawVideoAdImpl ad = preloaded("draw_tt", 1, 1);
        // 15000 ms of video less 2000 ms on the clock gives "13s" below.
        ad.getAdInfo().videoDuration = 15000;
        ad.setVideoListener(recorder);
        ad.setInteractionListener(recorder);
        assertEquals(View.VISIBLE, ad.ttViewHolder.ad_video_time.getVisibility());
        assertEquals(string(R.string.ad_draw_reward_desc), ad.ttViewHolder.tv_ad_desc.getText().toString());
        TTDrawFeedAd tt = network(ad, "ttDrawFeedAd");
        // Playback events come only from the network, so the stored tt video listener is called
        // directly.
        tt.videoAdListener.onVideoAdStartPlay(tt);
        idleFor(2000);
        assertEquals("13s", ad.ttViewHolder.ad_video_time.getText().toString());
        tt.videoAdListener.onVideoAdPaused(tt);
        tt.videoAdListener.onVideoAdContinuePlay(tt);
        idleFor(1000);
        tt.videoAdListener.onVideoAdPaused(tt);
        assertEquals("[rendered, start, pause, resume, pause]", recorder.events.toString());
        // One play_duration line per pause.
        assertEquals(2, count(tracked(), "play_duration"));
        for (String line : tracked()) {
            if (line.startsWith("play_duration")) {
                // Each duration, parsed from the second token without "ms", must stay under one
                // minute.
                assertTrue(line, Long.parseLong(line.split(" ")[1].replace("ms", "")) < 60000);
            }
        }
    }

    @Test
    public void ttCompactSceneThreeShowsTheHiddenPanelAfterTheShow() {
        // Scene 3 hides the info panel and the countdown at render.
        DrawVideoAdImpl ad = preloaded("draw_tt", 1, 3);
        ad.setInteractionListener(recorder);
        assertEquals(View.GONE, ad.ttViewHolder.adInfoContainer.getVisibility());
        assertEquals(View.GONE, ad.ttViewHolder.ad_video_time.getVisibility());
        shown(recorder.rendered);
        // Still hidden 3000 ms after showing, visible by 3600 ms.
        idleFor(3000);
        assertEquals(View.GONE, ad.ttViewHolder.adInfoContainer.getVisibility());
        idleFor(600);
        assertEquals(View.VISIBLE, ad.ttViewHolder.adInfoContainer.getVisibility());
    }

    @Test
    public void titleTapOfADownloadAdConfirmsThenClicksTheAction() throws Exception {
        // Scene 2 on slot type 1 uses the compact layout with an action label. interactionType 4
        // makes it a download ad, labelled feed_ad_action_download.
        DrawVideoAdImpl ad = preloaded("draw_tt", 1, 2);
        TTDrawFeedAd tt = network(ad, "ttDrawFeedAd");
        tt.interactionType = 4;
        ad.setCustomItemClickListener(recorder);
        ad.setInteractionListener(recorder);
        shown(recorder.rendered);
        assertEquals(string(R.string.feed_ad_action_download), ad.ttViewHolder.ad_action.getText().toString());
        // A title tap on a download ad raises the title callback, then asks for confirmation;
        // confirming counts as the click and the download.
        ad.ttViewHolder.layoutTitle.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("[rendered, show, title 4, click, download]", recorder.events.toString());
        assertEquals(1, count(tracked(), "click source=tt"));
    }

    @Test
    public void gdtTitleTapOfAnAppAdAsksOnlyOnALiveActivity() throws Exception {
        // gdt on slot type 0, scene 2, made into an app ad so that a title tap wants a
        // confirmation dialog.
        DrawVideoAdImpl ad = preloaded("draw_gdt", 0, 2);
        NativeUnifiedADData gdt = network(ad, "gdtAdData");
        gdt.appAd = true;
        ad.setCustomItemClickListener(recorder);
        ad.setInteractionListener(recorder);
        // An activity resumed and then destroyed clears UnionActivityUtils' current activity, so
        // the first tap records "title 2" but shows no dialog.
        Robolectric.buildActivity(Activity.class).setup().destroy();
        ad.getDrawView().findViewById(R.id.layoutTitle).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        shown(ad.getDrawView());
        ad.getDrawView().findViewById(R.id.layoutTitle).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling dismisses the dialog and tracks no click.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("[rendered, title 2, show, title 2, cancel]", recorder.events.toString());
        assertEquals(0, count(tracked(), "click"));
    }

    @Test
    public void gdtSceneZeroShowsTheCardAndOtherScenesTheirLabels() {
        DrawVideoAdImpl card = preloaded("draw_gdt", 0, 0);
        // The app name is set before the listener because rendering happens when the listener is
        // set.
        card.getAdInfo().appName = "某应用";
        card.setInteractionListener(recorder);
        View view = recorder.rendered;
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_ad_detail_card).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.adInfoContainer).getVisibility());
        assertEquals("某应用", text(view, R.id.tv_app_name));
        assertEquals(string(R.string.feed_ad_action_landing), text(view, R.id.tv_video_ad_action));
        // The gdt close hides the card outright instead of sliding it as the tt full layout does.
        view.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, view.findViewById(R.id.rl_ad_detail_card).getVisibility());

        DrawVideoAdImpl reward = preloaded("draw_gdt", 0, 1);
        reward.setInteractionListener(new DrawRecorder());
        View rewardView = reward.getDrawView();
        assertEquals(string(R.string.ad_draw_reward_desc), text(rewardView, R.id.tv_ad_desc));
        // Without a video duration the countdown stays GONE in scene 1; compare the 15000 ms case
        // below.
        assertEquals(View.GONE, rewardView.findViewById(R.id.ad_video_time).getVisibility());

        DrawVideoAdImpl plain = preloaded("draw_gdt", 0, 2);
        plain.setInteractionListener(new DrawRecorder());
        // In scene 2 the ad's title fills both the title and the description.
        assertEquals("gdt native gdt-d", text(plain.getDrawView(), R.id.tv_ad_desc));
        assertEquals("gdt native gdt-d", text(plain.getDrawView(), R.id.ad_title));
        assertEquals(View.GONE, plain.getDrawView().findViewById(R.id.rl_ad_detail_card).getVisibility());
    }

    @Test
    public void gdtVideoCountdownStopsOnPauseAndGoesOnAfterResume() throws Exception {
        DrawVideoAdImpl ad = preloaded("draw_gdt", 0, 1);
        // 15000 ms of video makes the countdown visible.
        ad.getAdInfo().videoDuration = 15000;
        ad.setVideoListener(recorder);
        ad.setInteractionListener(recorder);
        NativeUnifiedADData gdt = network(ad, "gdtAdData");
        TextView time = ad.getDrawView().findViewById(R.id.ad_video_time);
        assertEquals(View.VISIBLE, time.getVisibility());
        gdt.mediaListener.onVideoStart();
        idleFor(2000);
        // Pausing freezes the label: 3000 ms later it still reads the same.
        gdt.mediaListener.onVideoPause();
        String paused = time.getText().toString();
        idleFor(3000);
        assertEquals(paused, time.getText().toString());
        // resume() on the wrapper restarts the countdown and raises the resume callback.
        ad.resume();
        idleFor(2000);
        assertNotEquals(paused, time.getText().toString());
        gdt.mediaListener.onVideoCompleted();
        // Completion sets the label to "0s" whatever time is left.
        assertEquals("0s", time.getText().toString());
        // The error's code fills both codes of onVideoError. The tracked line carries code 60009,
        // with the message written as code:text.
        gdt.mediaListener.onVideoError(new AdError(5, "decode"));
        assertEquals("[rendered, start, pause, resume, complete, videoError 5 5]", recorder.events.toString());
        assertEquals(1, count(tracked(), "video_complete source=gdt"));
        assertEquals(1, count(tracked(), "error source=gdt adId=gdt-d code=60009 msg=5:decode"));
    }

    @Test
    public void gdtStatusChangesSetTheActionLabels() throws Exception {
        DrawVideoAdImpl ad = preloaded("draw_gdt", 0, 2);
        NativeUnifiedADData gdt = network(ad, "gdtAdData");
        gdt.appAd = true;
        ad.setInteractionListener(recorder);
        View view = ad.getDrawView();
        // Status 4 with progress 40 shows the percentage in the action label. Status 1 shows
        // draw_ad_action_open, status 8 sets the detail card's action label, and a non-app ad
        // falls back to feed_ad_action_landing.
        gdt.appStatus = 4;
        gdt.progress = 40;
        gdt.eventListener.onADStatusChanged();
        assertEquals("下载40%", text(view, R.id.ad_action));
        gdt.appStatus = 1;
        gdt.eventListener.onADStatusChanged();
        assertEquals(string(R.string.draw_ad_action_open), text(view, R.id.ad_action));
        gdt.appStatus = 8;
        gdt.eventListener.onADStatusChanged();
        assertEquals("安装", text(view, R.id.tv_video_ad_action));
        gdt.appAd = false;
        gdt.eventListener.onADStatusChanged();
        assertEquals(string(R.string.feed_ad_action_landing), text(view, R.id.ad_action));
    }

    @Test
    public void expressKsAndAdxAdsReportTheirRender() throws Exception {
        // tt on slot type 0 renders as an express ad and reports it after the looper runs.
        DrawVideoAdImpl express = preloaded("draw_tt", 0, 0);
        express.setInteractionListener(recorder);
        idle();
        assertEquals("[rendered]", recorder.events.toString());
        assertEquals(express.getDrawView(), recorder.rendered);

        // A resumed activity is put in front before the ks ad is preloaded.
        shown(new View(RuntimeEnvironment.getApplication()));
        DrawRecorder ks = new DrawRecorder();
        DrawVideoAdImpl ksAd = preloaded("draw_ks", 0, 0);
        ksAd.setInteractionListener(ks);
        assertEquals("[rendered]", ks.events.toString());
        assertEquals(ksAd.getDrawView(), ks.rendered);
        KsDrawAd ksDrawAd = network(ksAd, "ksDrawAd");
        // The ks ad's own view raises the click.
        ksDrawAd.getDrawView(null).performClick();
        assertEquals("[rendered, click]", ks.events.toString());

        DrawRecorder adx = new DrawRecorder();
        DrawVideoAdImpl adxAd = preloaded("draw_adx", 0, 0);
        adxAd.setInteractionListener(adx);
        // The adx ad needs an explicit render and an idle before it reports. After that its
        // playing flag is set, and release clears the flag and drops the view.
        adxAd.render();
        idle();
        assertEquals("[rendered]", adx.events.toString());
        LiquidDrawVideoAd liquid = network(adxAd, "adxDrawAd");
        assertTrue(liquid.playing);
        adxAd.release();
        assertFalse(liquid.playing);
        assertNull(adxAd.getDrawView());
    }

    @Test
    public void showIsTrackedAndPreloadsTheNextAd() {
        DrawVideoAdImpl ad = preloaded("draw_tt", 1, 0);
        ad.setInteractionListener(recorder);
        // Showing the rendered view on an activity fires the show, which is tracked as one
        // exposure line and one show line, and the slot is filled again.
        shown(recorder.rendered);
        idle();
        assertEquals("[rendered, show]", recorder.events.toString());
        // The id reads app id, unit id and a trailing 0, joined by slashes.
        assertEquals(1, count(tracked(), "exposure source=tt id=tt-app/tt-d/0 cpm=25 wfSort=2"));
        assertEquals(1, count(tracked(), "show source=tt"));
        assertNotNull(AdPreloadManager.getInstance().getDrawAd("draw_tt"));
    }

    @Test
    public void downloadIsTrackedOnceAndTheFinishedAppGoesToTheInstaller() throws Exception {
        DrawVideoAdImpl ad = preloaded("draw_tt", 1, 0);
        TTDrawFeedAd tt = network(ad, "ttDrawFeedAd");
        // interactionType 4 makes it a download ad, and adData holds the path the installer intent
        // uses.
        tt.interactionType = 4;
        ad.getAdInfo().adData = "/sdcard/app.apk";
        ad.setInteractionListener(recorder);
        // Repeated progress and finish callbacks must each be tracked only once.
        tt.downloadListener.onDownloadActive(100, 10, "app.apk", "app");
        tt.downloadListener.onDownloadActive(100, 50, "app.apk", "app");
        tt.downloadListener.onDownloadFinished(100, "app.apk", "app");
        tt.downloadListener.onDownloadFinished(100, "app.apk", "app");
        assertEquals(1, count(tracked(), "download_start source=tt"));
        assertEquals(1, count(tracked(), "download_finish source=tt"));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("/sdcard/app.apk", install.getData().getPath());
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from the application context.
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The second finish starts no second installer.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void releaseDropsTheViewAndDestroyEndsTheNetworkAd() throws Exception {
        DrawVideoAdImpl tt = preloaded("draw_tt", 1, 0);
        tt.setInteractionListener(recorder);
        // Release right after render; the 5000 ms idle covers the timed detail steps, after which
        // the view and listener are still null.
        tt.render();
        tt.release();
        idleFor(5000);
        assertNull(tt.getDrawView());
        assertNull(tt.interactionListener);

        DrawVideoAdImpl gdt = preloaded("draw_gdt", 0, 2);
        gdt.setInteractionListener(new DrawRecorder());
        NativeUnifiedADData data = network(gdt, "gdtAdData");
        // destroy() clears the listener stored on the gdt ad data.
        gdt.destroy();
        assertNull(data.eventListener);
    }

    @Test
    public void expiredAdsAreDroppedByTheGetter() throws Exception {
        DrawVideoAdImpl fresh = preloaded("draw_tt", 1, 0);
        assertTrue(fresh.isValid());
        // A vt of 0 reads as cache time "0", and the ad is valid.
        assertEquals("0", fresh.getCacheTime());
        fresh.getAdInfo().cacheValidTime = 1;
        // Validity runs on the wall clock, not the looper, so the test sleeps: a valid time of 1
        // has lapsed 5 ms later.
        Thread.sleep(5);
        assertFalse(fresh.isValid());
        // draw_old carries vt 1 from SETTING, so its ad has expired by the time the getter is
        // asked and null comes back.
        AdPreloadManager.getInstance().preloadDrawAdWf(slot("draw_old", 1, 0));
        idle();
        Thread.sleep(5);
        assertNull(AdPreloadManager.getInstance().getDrawAd("draw_old"));
    }
}
