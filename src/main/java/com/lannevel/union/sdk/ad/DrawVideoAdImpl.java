/*
 * Wraps one draw-style video ad from any of five sources behind the UnionDrawVideoAd interface;
 * each constructor fixes the source tag and assigns just the matching SDK ad field, and later
 * methods branch on that pair. setInteractionListener does the per-source setup: it inflates and
 * fills a layout for tt feed and gdt ads or relies on the SDK's own view for tt express, ks and
 * adx, registers click, exposure, video and download callbacks, and reports render success. render
 * then starts adx playback or the tt feed detail animation, so it is meant to follow
 * setInteractionListener. SDK callbacks are forwarded to the caller's listeners and to AdTracker,
 * and the tt, ks and gdt exposure callbacks also ask AdPreloadManager to preload the next draw ad
 * for the slot. Timing fields such as createTime, playStartTime, countDownTimer and remainingTime
 * are shared by all callbacks, and release and destroy free the SDK objects between them.
 */
package com.lannevel.union.sdk.ad;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.download.AdDownloadHandler;
import com.lannevel.union.sdk.preload.AdPreloadManager;
import com.lannevel.union.sdk.tracker.AdTracker;
import com.lannevel.union.sdk.ui.DrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.GDTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.KSDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.TTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.UnionSDKDialog;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the ad field that matches the constructor is assigned, and the tt feed and tt express
 * constructors share the tag "tt", so methods tell them apart by checking which of ttDrawFeedAd
 * and ttExpressAd is non-null. The package-private fields are read and written from the anonymous
 * SDK callbacks created in setInteractionListener and createGdtDrawView.
 */
public final class DrawVideoAdImpl implements UnionDrawVideoAd {

    /**
     * Source tag fixed by the constructor: "tt", "ks", "adx" or "gdt". getSource returns it, while
     * source() returns adInfo.source, a separate value held in the metadata.
     */
    private String source;
    /**
     * Picks the layout variant for tt feed and gdt views and whether the countdown label runs. The
     * tt feed constructor copies it from the slot, ks and gdt receive it as an argument, and the
     * tt express and adx constructors leave it at the default 0.
     */
    int scene;
    private TTDrawFeedAd ttDrawFeedAd;
    private TTNativeExpressAd ttExpressAd;
    private KsDrawAd ksDrawAd;
    private LiquidDrawVideoAd adxDrawAd;
    private NativeUnifiedADData gdtAdData;

    /**
     * Receives playback events from the SDK callbacks; each callback that uses it reads the field
     * when it fires and skips it when null, so it may be set before or after
     * setInteractionListener.
     */
    VideoListener videoListener;
    /**
     * View that setInteractionListener builds for tt feed and gdt ads; getDrawView returns it for
     * those two sources, so it is null before that call and again after release.
     */
    private View drawView;

    /**
     * Moment of construction in milliseconds; isValid and getCacheTime both measure the ad's age
     * from it.
     */
    private long createTime = 0;
    /**
     * Per-ad metadata passed to AdTracker and read for id, title, duration, cpm and app name. The
     * video error handlers read adInfo.adId directly, so those paths expect it to be non-null.
     */
    AdInfo adInfo;
    UnionAdSlot adSlot;

    /**
     * Holder for the compact tt feed layout used in scenes 1, 2 and 3; created in
     * setInteractionListener and written by the tt countdown and the scene 3 reveal.
     */
    TTDrawVideoAdViewHolder ttViewHolder;
    /**
     * Holder whose ad_video_time label the ks countdown ticks write; each write sits in a try
     * block whose catch ignores any exception.
     */
    KSDrawVideoAdViewHolder ksViewHolder;
    /**
     * Holder for the full tt feed detail layout used outside scenes 1, 2 and 3; render and the
     * close button animate its views, and release sets it to null, which the delayed runnables in
     * render check before touching it.
     */
    DrawVideoAdViewHolder drawViewHolder;

    /**
     * Holder for the gdt layout, created in createGdtDrawView and shared with the gdt media, event
     * and countdown callbacks; release sets it to null.
     */
    private GDTDrawVideoAdViewHolder gdtViewHolder;

    /**
     * Set once: setInteractionListener returns immediately while this is non-null. release clears
     * it, and most callbacks check it for null before forwarding.
     */
    InteractionListener interactionListener;

    /**
     * Animator for the tt feed detail panel; render cancels the previous one before starting a new
     * one, and release cancels it after dropping the holder.
     */
    private Animator detailAnimator;

    /**
     * Start of the current play stretch in milliseconds; the start and resume callbacks set it,
     * and each pause callback reports now minus this value and then resets it to 0.
     */
    long playStartTime = 0;

    /**
     * Told about the download confirmation dialog opened from the title row: which type was
     * tapped, then whether the user cancelled or chose download.
     */
    CustomItemClickListener customItemClickListener;

    /**
     * Reads the scene from the slot, so adSlot must be non-null for this constructor; the other
     * constructors only store the slot.
     */
    public DrawVideoAdImpl(TTDrawFeedAd ttDrawFeedAd, AdInfo adInfo, UnionAdSlot adSlot) {
        source = "tt";
        this.ttDrawFeedAd = ttDrawFeedAd;
        this.adInfo = adInfo;
        createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
        scene = adSlot.getScene();
    }

    /**
     * Express ads are drawn by the SDK, so the scene is not read and stays 0; the tag is "tt" as
     * for the feed constructor.
     */
    public DrawVideoAdImpl(TTNativeExpressAd ttNativeExpressAd, AdInfo adInfo, UnionAdSlot adSlot) {
        source = "tt";
        this.ttExpressAd = ttNativeExpressAd;
        this.adInfo = adInfo;
        createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * The ks scene comes from the caller and gates the countdown in the ks play callbacks.
     */
    public DrawVideoAdImpl(KsDrawAd ksDrawAd, AdInfo adInfo, int scene, UnionAdSlot adSlot) {
        source = "ks";
        this.ksDrawAd = ksDrawAd;
        this.adInfo = adInfo;
        this.scene = scene;
        createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * adx ads answer id, title, duration and view from the ad object itself rather than from
     * adInfo.
     */
    public DrawVideoAdImpl(LiquidDrawVideoAd drawVideoAd, AdInfo adInfo, UnionAdSlot adSlot) {
        source = "adx";
        this.adxDrawAd = drawVideoAd;
        this.adInfo = adInfo;
        createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * The gdt scene chooses among the layout branches in createGdtDrawView.
     */
    public DrawVideoAdImpl(NativeUnifiedADData nativeUnifiedADData, AdInfo adInfo, int scene, UnionAdSlot adSlot) {
        this.source = "gdt";
        this.gdtAdData = nativeUnifiedADData;
        this.adInfo = adInfo;
        this.scene = scene;
        this.adSlot = adSlot;
        createTime = System.currentTimeMillis();
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 28 dp at a density of 2.75
     * gives 77.0 + 0.5 = 77.5, stored as 77, and 16 dp gives 44.5, stored as 44.
     */
    private static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    /**
     * The ad stays usable for 20 minutes (1,200,000 ms) from construction unless adInfo supplies a
     * positive cacheValidTime, which replaces that window; zero or negative values fall back to
     * the default. With cacheValidTime 300000 an ad created 299 s ago is valid and one created 300
     * s ago is not, since the test is strictly less than.
     */
    @Override
    public boolean isValid() {
        long cacheValidTime = 20 * 60 * 1000;
        if (adInfo != null && adInfo.cacheValidTime > 0) {
            cacheValidTime = adInfo.cacheValidTime;
        }
        return System.currentTimeMillis() - createTime < cacheValidTime;
    }

    /**
     * Age in whole seconds as text, truncated by integer division: an ad created 95,400 ms ago
     * reports "95".
     */
    @Override
    public String getCacheTime() {
        return (System.currentTimeMillis() - createTime) / 1000 + "";
    }

    /**
     * Returns the source recorded in adInfo, or null when there is no adInfo; getSource returns
     * the constructor tag instead.
     */
    @Override
    public String source() {
        return null == adInfo ? null : adInfo.source;
    }

    /**
     * adx ads take the id from the ad object; the tags tt, ks and gdt read adInfo.id. The result
     * is "" when the needed object is null or the tag matches none of these.
     */
    @Override
    public String getId() {
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getId();
        }
        if ("tt".equalsIgnoreCase(source) && adInfo != null
                || "ks".equalsIgnoreCase(source) && adInfo != null
                || "gdt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.id;
        }
        return "";
    }

    /**
     * Same lookup as getId, returning the title instead.
     */
    @Override
    public String getTitle() {
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getTitle();
        }
        if ("tt".equalsIgnoreCase(source) && adInfo != null
                || "ks".equalsIgnoreCase(source) && adInfo != null
                || "gdt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.title;
        }
        return "";
    }

    /**
     * -1 stands for a missing adInfo.
     */
    @Override
    public int getProType() {
        return null == adInfo ? -1 : adInfo.proType;
    }

    @Override
    public String getSource() {
        return source;
    }

    /**
     * Reports seconds: adx returns the ad's own duration unchanged, while the other tags divide
     * adInfo.videoDuration, held in milliseconds, by 1000, so 15000 becomes 15.0. Without the
     * needed object the result is 0.
     */
    @Override
    public double getVideoDuration() {
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getDuration();
        }
        if ("tt".equalsIgnoreCase(source) && adInfo != null
                || "ks".equalsIgnoreCase(source) && adInfo != null
                || "gdt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.videoDuration / 1000d;
        }
        return 0;
    }

    /**
     * Falls back to the string "0" when adInfo is null, so a caller parsing the value still gets a
     * number.
     */
    @Override
    public String getCpm() {
        return null == adInfo ? "0" : adInfo.cpm;
    }

    /**
     * Empty string when adInfo is null.
     */
    @Override
    public String getWfSort() {
        return null == adInfo ? "" : adInfo.wfSort;
    }

    /**
     * For tt feed and gdt ads this returns the view built by setInteractionListener, so it is null
     * until that call. Express and ks views come from the SDK on each call.
     */
    @Override
    public View getDrawView() {

        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getView();
        }
        if ("tt".equalsIgnoreCase(source) && ttDrawFeedAd != null) {
            return drawView;
        }
        if ("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
            return ttExpressAd.getExpressAdView();
        }
        // The ks view is requested for whichever activity UnionActivityUtils reports as current at
        // the moment of the call.
        if ("ks".equalsIgnoreCase(source) && ksDrawAd != null) {
            return ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity());
        }
        if ("gdt".equalsIgnoreCase(source) && gdtAdData != null) {
            return drawView;
        }
        return null;
    }

    /**
     * Inflates the gdt layout, fills it by scene, binds it to the ad for clicks and exposure,
     * attaches the video view for pattern type 2, and returns it; the holder it creates is stored
     * in gdtViewHolder for the callbacks. Returns null for a null ad.
     */
    private View createGdtDrawView(NativeUnifiedADData nativeUnifiedADData) {
        if (null == nativeUnifiedADData) {
            return null;
        }
        // Inflated with a null parent, so the root takes no layout params from the XML; the
        // container the caller adds it to supplies them.
        Context context = AdUnionTool.getAdTool().getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_draw_video, null);
        gdtViewHolder = new GDTDrawVideoAdViewHolder(view);
        // Any exception while filling or binding is caught, leaving the view partly filled; the
        // media and event listeners below are attached regardless, since they sit outside this
        // block.
        try {
            // Scene 3 starts with the info panel hidden; onADExposed slides it in later.
            if (scene == 3) {
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
            }
            // Scene 1 shows the countdown label only when adInfo has a positive duration, the same
            // condition under which onVideoStart starts the timer, and replaces the description
            // with a fixed reward string.
            if (scene == 1) {
                gdtViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                if (null != adInfo && adInfo.videoDuration > 0) {
                    gdtViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                } else {
                    gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                }
                gdtViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
            } else {
                gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                gdtViewHolder.tv_ad_desc.setText(nativeUnifiedADData.getTitle());
            }
            List<View> clickableViews = new ArrayList<>();
            List<View> creativeViews = new ArrayList<>();
            // Scene 0 swaps the info panel for the detail card, with the icon as the only creative
            // view and the action text as the only clickable view; other scenes use the title row
            // and action row instead.
            if (scene == 0) {
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
                gdtViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                String appName = "";
                // The app name comes from the ad's getAppMiitInfo when present, falling back to
                // adInfo.appName when that name is empty or null.
                if (nativeUnifiedADData.getAppMiitInfo() != null) {
                    appName = nativeUnifiedADData.getAppMiitInfo().getAppName();
                }
                if (TextUtils.isEmpty(appName) && null != adInfo) {
                    appName = adInfo.appName;
                }
                gdtViewHolder.tv_app_name.setText(appName);
                gdtViewHolder.tv_app_desc.setText(nativeUnifiedADData.getTitle());
                // App ads get the download label, other ads the landing label; onADStatusChanged
                // later rewrites this text as the app status changes.
                gdtViewHolder.tv_video_ad_action.setText(nativeUnifiedADData.isAppAd() ?
                        R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                creativeViews.add(gdtViewHolder.iv_app_icon);
                clickableViews.add(gdtViewHolder.tv_video_ad_action);
                Glide.with(context).load(nativeUnifiedADData.getIconUrl()).into(gdtViewHolder.iv_app_icon);
                // Closing only hides the detail card; the ad and its video keep running.
                gdtViewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gdtViewHolder.rl_ad_detail_card.setVisibility(View.GONE);
                    }
                });
            } else {
                gdtViewHolder.ad_title.setText(nativeUnifiedADData.getTitle());
                gdtViewHolder.ad_action.setText(nativeUnifiedADData.isAppAd() ?
                        R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                // Stores the icon URL into adInfo; with a null adInfo this throws, the catch below
                // absorbs it, and bindAdToView is not reached.
                adInfo.iconUrl = nativeUnifiedADData.getIconUrl();
                // Non-app ads register the title row as a creative view handled by the SDK; app
                // ads instead route a title tap through a confirmation dialog.
                if (!nativeUnifiedADData.isAppAd()) {
                    creativeViews.add(gdtViewHolder.layoutTitle);
                } else {
                    gdtViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is built on every tap but shown only while the current
                            // activity exists and is neither destroyed nor finishing, since a
                            // dialog cannot be shown on a window that is gone.
                            Dialog dialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                @Override
                                public void onCancel() {
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onCancel();
                                    }
                                }

                                @Override
                                public void onDownload() {
                                    // Confirming download simulates a tap on layoutAction, which
                                    // is registered as a clickable view below, so the SDK handles
                                    // the actual click and download.
                                    gdtViewHolder.layoutAction.performClick();
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onDownload();
                                    }
                                }
                            }, adInfo);
                            // onTitleClick receives the ad pattern type here, whereas the tt
                            // compact layout passes the interaction type.
                            if (customItemClickListener != null) {
                                customItemClickListener.onTitleClick(nativeUnifiedADData.getAdPatternType());
                            }
                            if (UnionActivityUtils.getInstance().getCurrentActivity() != null
                                    && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed()
                                    && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                dialog.show();
                            }

                        }
                    });
                }
                clickableViews.add(gdtViewHolder.layoutAction);
            }
            // Hands the two view lists to the SDK, which then reports clicks on them and exposure
            // of the container through the event listener set below; if anything above threw, this
            // call is skipped with it.
            nativeUnifiedADData.bindAdToView(context, gdtViewHolder.layout_container_ad, null, clickableViews, creativeViews);

        } catch (Exception ex) {
            // binding failures leave the view as it is
        }
        // Only pattern type 2 gets a media view bound into video_layout; other patterns show no
        // video from this method.
        if (nativeUnifiedADData.getAdPatternType() == 2) {
            // Video options: autoplay policy value 1, sound on in the feed, muted on the detail
            // page, and no progress bar.
            VideoOption.Builder builder = new VideoOption.Builder();
            builder.setAutoPlayPolicy(1);
            builder.setAutoPlayMuted(false);
            builder.setDetailPageMuted(true);
            builder.setNeedProgressBar(false);
            nativeUnifiedADData.bindMediaView(gdtViewHolder.video_layout, builder.build(), new NativeADMediaListener() {
                @Override
                public void onVideoInit() {

                }

                @Override
                public void onVideoLoading() {

                }

                @Override
                public void onVideoReady() {

                }

                // Forwards loading to the caller; the duration argument from the SDK is not used.
                @Override
                public void onVideoLoaded(int videoDuration) {
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoStart() {
                    // Starts a play stretch and, in scene 1 with a positive duration, restarts the
                    // countdown from the full duration.
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                    if (scene == 1 && null != adInfo && adInfo.videoDuration > 0) {
                        // Cancels any earlier timer so a restarted video does not leave two timers
                        // writing the same label.
                        if (null != countDownTimer) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        // remainingTime tracks the countdown in milliseconds and is what
                        // onVideoResume restarts from; for a 15000 ms video it starts at 15000.
                        remainingTime = (long) adInfo.videoDuration;
                        BLogger.d("UAD_LOG", "onVideoStart");
                        // Ticks once a second; each tick shows millisUntilFinished in whole
                        // seconds, so 14,980 ms shows "14s". onFinish does nothing, leaving the
                        // last tick's text on screen.
                        countDownTimer = new CountDownTimer(remainingTime, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    // remainingTime falls by a fixed 1000 per tick regardless of
                                    // actual elapsed time; after three ticks a 15000 ms countdown
                                    // holds 12000, which a resume would use as the new timer
                                    // length.
                                    remainingTime = remainingTime - 1000;
                                    if (millisUntilFinished < 0) {
                                        gdtViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        gdtViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
                                    }
                                } catch (Exception ex) {
                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        countDownTimer.start();
                    }
                }

                @Override
                public void onVideoPause() {
                    // Play time is measured from the last start or resume. playStartTime returns to
                    // 0 after each report.
                    AdTracker.trackPlayDuration(adInfo, System.currentTimeMillis() - playStartTime);
                    playStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                    BLogger.d("UAD_LOG", "onVideoPause");
                    // Cancels but keeps the timer object; remainingTime keeps the value from the
                    // last tick for onVideoResume.
                    if (null != countDownTimer) {
                        countDownTimer.cancel();
                    }
                }

                @Override
                public void onVideoResume() {
                    // Starts a new play stretch for the next pause report.
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                    BLogger.d("UAD_LOG", "onVideoResume");
                    // Drops the cancelled timer before a new one is built, so only one timer
                    // writes the label.
                    if (null != countDownTimer) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    // Rebuilds the countdown from remainingTime whenever time is left; only the
                    // scene 1 start path sets remainingTime above zero, so in practice this
                    // follows a scene 1 start.
                    if (remainingTime > 0) {
                        countDownTimer = new CountDownTimer(remainingTime, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingTime = remainingTime - 1000;
                                    if (millisUntilFinished < 0) {
                                        gdtViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        gdtViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
                                    }
                                } catch (Exception ex) {
                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        countDownTimer.start();
                    }
                }

                @Override
                public void onVideoCompleted() {
                    AdTracker.trackVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                    // Forces the label to "0s", since the timer's onFinish leaves the last tick's
                    // text.
                    if (null != gdtViewHolder.ad_video_time) {
                        gdtViewHolder.ad_video_time.setText("0s");
                    }
                }

                @Override
                public void onVideoError(AdError adError) {
                    // Forwards the error to the caller and reports code and message, joined by a
                    // colon, to AdTracker under the fixed code 60009.
                    if (videoListener != null) {
                        videoListener.onVideoError(adError.getErrorCode(), adError.getErrorCode());
                    }
                    AdTracker.trackError(adInfo.adId, "gdt", 60009, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }

                @Override
                public void onVideoStop() {

                }

                @Override
                public void onVideoClicked() {

                }
            });
        }
        // Exposure, click, error and status events drive tracking and the action labels; this
        // listener is attached even if the binding above threw.
        nativeUnifiedADData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                if (interactionListener != null) {
                    interactionListener.onAdShow(null, 0);
                }
                // Exposure and show are both tracked on the single exposure callback, after the
                // caller is told.
                AdTracker.trackExposure(adInfo);
                AdTracker.trackShow(adInfo);
                // Asks for the next draw ad of this slot to be preloaded as soon as this one is
                // seen.
                AdPreloadManager.getInstance().preloadDrawAdWf(adSlot);
                // The holder is read again because release may have cleared it; without the panel
                // there is nothing to animate.
                RelativeLayout containerAd = gdtViewHolder != null ? gdtViewHolder.adInfoContainer : null;
                if (containerAd == null) {
                    return;
                }
                try {
                    // in scene 3 the hidden info panel slides in from below after a delay
                    if (scene == 3) {
                        // The reveal waits 3000 ms, builds the animation, then waits another 500
                        // ms before showing the panel, so it appears about 3.5 s after exposure.
                        containerAd.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (containerAd != null) {
                                    // Slides from one panel height below its resting place to its
                                    // resting place (Y from 1.0 of its own height to 0), lasting
                                    // 400 ms.
                                    TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                                            Animation.RELATIVE_TO_SELF, 0f,
                                            Animation.RELATIVE_TO_SELF, 1.0f,
                                            Animation.RELATIVE_TO_SELF, 0f);
                                    animation.setDuration(400);
                                    containerAd.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            containerAd.setVisibility(View.VISIBLE);
                                            containerAd.startAnimation(animation);
                                        }
                                    }, 500);
                                }
                            }
                        }, 3000);
                    }
                } catch (Exception ex) {

                }
            }

            @Override
            public void onADClicked() {
                // Clicks are forwarded with a null view and type 0 because this SDK callback
                // supplies neither.
                if (interactionListener != null) {
                    interactionListener.onAdClick(null, 0);
                }
                AdTracker.trackClick(adInfo);
            }

            @Override
            public void onADError(AdError adError) {
                // Errors reported by the SDK after binding reach the caller as render failures.
                if (interactionListener != null) {
                    interactionListener.onRenderFail(null, adError.getErrorMsg(), adError.getErrorCode());
                }
            }

            @Override
            public void onADStatusChanged() {
                try {
                    // Non-app ads show the landing label; app ads map the SDK app status to a
                    // label on both action views, so the compact row and the scene 0 card stay in
                    // step.
                    if (!nativeUnifiedADData.isAppAd()) {
                        gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                        return;
                    }
                    // Status values 0 and 32 share the download label, and any status not listed
                    // falls back to the landing label.
                    switch (nativeUnifiedADData.getAppStatus()) {
                        case 0:
                        case 32:
                            gdtViewHolder.ad_action.setText(R.string.feed_ad_action_download);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_download);
                            break;
                        case 1:
                            gdtViewHolder.ad_action.setText(R.string.draw_ad_action_open);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.draw_ad_action_open);
                            break;
                        case 4:
                            // The progress label is rebuilt on each status change from
                            // getProgress, so a progress of 42 ends in "42%".
                            gdtViewHolder.ad_action.setText("下载" + nativeUnifiedADData.getProgress() + "%");
                            gdtViewHolder.tv_video_ad_action.setText("下载" + nativeUnifiedADData.getProgress() + "%");
                            break;
                        case 8:
                            gdtViewHolder.ad_action.setText("安装");
                            gdtViewHolder.tv_video_ad_action.setText("安装");
                            break;
                        case 16:
                            gdtViewHolder.ad_action.setText("下载失败，重新下载");
                            gdtViewHolder.tv_video_ad_action.setText("下载失败，重新下载");
                            break;
                        default:
                            gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_landing);
                            break;
                    }
                } catch (Exception ex) {
                }
            }
        });
        // The view is returned even when filling or binding failed partway.
        return view;
    }

    /** Each ad keeps its own timer, so one ad's countdown leaves another's running. */
    CountDownTimer countDownTimer;
    /**
     * Milliseconds left on the countdown, lowered by 1000 on each tick and used as the length of
     * the timer rebuilt on resume; shared by the gdt, tt and ks countdowns.
     */
    long remainingTime;

    /**
     * Does the per-source work that follows setup: adx playback starts on the main thread, and the
     * tt feed full layout runs its detail animation. Other sources and the compact tt layout need
     * nothing here.
     */
    @Override
    public void render() {
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            // Posting to the main looper lets render be called from any thread while startVideo
            // runs on the UI thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adxDrawAd.startVideo();
                }
            });
            return;
        }
        // only the full detail layout (scenes other than 1, 2 and 3) runs the detail animation
        if ("tt".equalsIgnoreCase(source) && ttDrawFeedAd != null
                && scene != 1 && scene != 2 && scene != 3) {

            // Cancel first: cancelling an Animator also calls onAnimationEnd, which slides the
            // card in, so the resets below must come after it to leave the card hidden.
            if (null != detailAnimator) {
                detailAnimator.cancel();
                detailAnimator = null;
            }
            // Resets to the starting state: action button hidden and unselected, card hidden and
            // parked 1000 px to the left, detail panel at its resting position.
            drawViewHolder.btn_video_ad_action.setVisibility(View.GONE);
            drawViewHolder.rl_ad_detail_card.setVisibility(View.GONE);
            drawViewHolder.rl_ad_detail_card.setTranslationX(-1000);
            drawViewHolder.rl_ad_detail_card.clearAnimation();

            drawViewHolder.ll_ad_detail.setTranslationX(0);
            drawViewHolder.ll_ad_detail.clearAnimation();

            drawViewHolder.btn_video_ad_action.setSelected(false);

            // Needs drawViewHolder, which only setInteractionListener creates for this layout, so
            // render must follow setInteractionListener for tt feed ads.
            detailAnimator = AnimatorInflater.loadAnimator(AdTool.getAdTool().getContext(), R.animator.draw_video_detail_anim);
            detailAnimator.setTarget(drawViewHolder.ll_ad_detail);
            detailAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // The action button appears 3000 ms after the animation starts and turns
                    // selected at 5000 ms; both runnables post through a Handler on the thread
                    // that started the animator.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // release may have dropped the holder in the meantime
                            if (drawViewHolder != null) {
                                drawViewHolder.btn_video_ad_action.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 3000);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // release may have dropped the holder in the meantime
                            if (drawViewHolder != null) {
                                drawViewHolder.btn_video_ad_action.setSelected(true);
                            }
                        }
                    }, 5000);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // When the detail panel animation ends, the card slides in from -1000 px to 0
                    // over 300 ms. release cancels the animation after it drops the holder.
                    if (drawViewHolder != null) {
                        // Makes the card visible and slides it from -1000 px to 0 over 300 ms.
                        drawViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                        drawViewHolder.rl_ad_detail_card.animate().translationX(0).setDuration(300).start();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            detailAnimator.start();
        }
    }

    /**
     * Only gdt ads have anything to resume; other sources ignore this call.
     */
    @Override
    public void resume() {
        if (gdtAdData != null) {
            gdtAdData.resume();
        }
    }

    /**
     * Performs the setup for every source and reports render success. The tt feed and gdt paths
     * call onRenderSuccess on the stored listener directly, so they expect a non-null listener.
     */
    @Override
    public void setInteractionListener(InteractionListener listener) {
        // The first call wins: a second call, even with another listener, returns without changing
        // anything.
        if (interactionListener != null) {
            return;
        }
        this.interactionListener = listener;
        // adx forwards only render success to the caller; its show, click and fail callbacks do
        // nothing, so adx events are not tracked here.
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            adxDrawAd.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
                @Override
                public void onAdShow(View view, int interactType) {

                }

                @Override
                public void onAdClicked(View view, int interactType) {

                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    // Uses the listener captured at this call rather than the field, so it still
                    // reaches the caller after release clears interactionListener.
                    listener.onRenderSuccess(view, width, height);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {

                }
            });
            // The listener is attached before render so the success callback has somewhere to go.
            adxDrawAd.render();
            return;
        }
        if ("tt".equalsIgnoreCase(source) && ttDrawFeedAd != null) {
            // Final copy for the title-click handler below, which runs later and still reads the
            // interaction type from it after release sets ttDrawFeedAd to null.
            final TTDrawFeedAd feedAd = ttDrawFeedAd;
            View ttView = null;
            // scenes 1, 2 and 3 use the compact layout, any other scene the full detail layout
            if (scene != 1 && scene != 2 && scene != 3) {
                if (ttDrawFeedAd != null) {
                    Context context = AdUnionTool.getAdTool().getContext();
                    ttDrawFeedAd.setCanInterruptVideoPlay(true);
                    ttView = LayoutInflater.from(context).inflate(R.layout.listitem_ad_draw_video, null);
                    drawViewHolder = new DrawVideoAdViewHolder(ttView);
                    drawViewHolder.video_layout.setVisibility(View.VISIBLE);
                    // getAdView supplies the SDK video view, which is placed into video_layout
                    // after the layout's own children are removed.
                    View videoView = ttDrawFeedAd.getAdView();
                    ttDrawFeedAd.setCanInterruptVideoPlay(true);
                    // Both icon slots load the ad icon URL through Glide when there is one, and
                    // fall back to the ad logo bitmap otherwise.
                    if (ttDrawFeedAd.getIcon() != null && ttDrawFeedAd.getIcon().getImageUrl() != null) {
                        Glide.with(context).load(ttDrawFeedAd.getIcon().getImageUrl()).into(drawViewHolder.iv_head_icon);
                        Glide.with(context).load(ttDrawFeedAd.getIcon().getImageUrl()).into(drawViewHolder.iv_app_icon);
                    } else {
                        drawViewHolder.iv_head_icon.setImageBitmap(ttDrawFeedAd.getAdLogo());
                        drawViewHolder.iv_app_icon.setImageBitmap(ttDrawFeedAd.getAdLogo());
                    }
                    // The cover image is loaded only when a URL exists; otherwise img_thumb keeps
                    // its layout default.
                    if (ttDrawFeedAd.getVideoCoverImage() != null && null != ttDrawFeedAd.getVideoCoverImage().getImageUrl()) {
                        Glide.with(context).load(ttDrawFeedAd.getVideoCoverImage().getImageUrl()).into(drawViewHolder.img_thumb);
                    }
                    drawViewHolder.user_nick_name.setText(ttDrawFeedAd.getTitle());
                    drawViewHolder.tv_app_name.setText(ttDrawFeedAd.getTitle());
                    drawViewHolder.tv_desc.setText(ttDrawFeedAd.getDescription());
                    drawViewHolder.tv_app_desc.setText(ttDrawFeedAd.getDescription());
                    // append the ad logo image after the description
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.draw_video_ad_logo_icon);
                    // 28 dp wide and 16 dp high; at density 3.0 the bounds become 84 by 48 pixels.
                    drawable.setBounds(0, 0, dpToPx(context, 28), dpToPx(context, 16));
                    ImageSpan span = new ImageSpan(drawable);
                    // The span covers indices 1 to 3 of " ad", so the two letters are drawn as the
                    // logo image while the leading space separates it from the description text.
                    SpannableString logoText = new SpannableString(" ad");
                    logoText.setSpan(span, 1, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    drawViewHolder.tv_desc.append(logoText);
                    // Clears whatever video_layout holds before adding the SDK view, so the
                    // container ends up with that single child.
                    drawViewHolder.video_layout.removeAllViews();
                    drawViewHolder.video_layout.addView(videoView);
                    // Progress bar maximum in milliseconds: a 15.2 s video gives 15200.
                    int maxProgress = (int) (ttDrawFeedAd.getVideoDuration() * 1000.0);
                    drawViewHolder.pb_ad.setMax(maxProgress);
                    drawViewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Slides the card 1000 px left over 300 ms; when that ends at exactly
                            // -1000 the detail panel slides back to 0, so the closed state shows
                            // the panel with the card off screen.
                            drawViewHolder.rl_ad_detail_card.animate().translationX(-1000).setDuration(300)
                                    .setListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animator) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            if (drawViewHolder.rl_ad_detail_card.getTranslationX() == -1000f) {
                                                drawViewHolder.ll_ad_detail.animate().translationX(0).setDuration(300).start();
                                            }
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {

                                        }
                                    }).start();
                        }
                    });
                    drawViewHolder.tv_video_ad_action.setSelected(true);
                    // When the button text equals the view-detail string resource, " >" is
                    // appended on both action views; any other text is used as is.
                    if (context.getResources().getString(R.string.view_detail).equals(ttDrawFeedAd.getButtonText())) {
                        drawViewHolder.btn_video_ad_action.setText(ttDrawFeedAd.getButtonText() + " >");
                        drawViewHolder.tv_video_ad_action.setText(ttDrawFeedAd.getButtonText() + " >");
                    } else {
                        drawViewHolder.btn_video_ad_action.setText(ttDrawFeedAd.getButtonText());
                        drawViewHolder.tv_video_ad_action.setText(ttDrawFeedAd.getButtonText());
                    }
                    // The container and both action views are clickable; no creative views are
                    // registered for this layout.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(drawViewHolder.layout_container_ad);
                    List<View> creativeViews = new ArrayList<>();
                    clickableViews.add(drawViewHolder.btn_video_ad_action);
                    clickableViews.add(drawViewHolder.tv_video_ad_action);
                    ttDrawFeedAd.registerViewForInteraction(drawViewHolder.layout_container_ad, clickableViews, creativeViews, new TTNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, TTNativeAd ttNativeAd) {

                        }

                        @Override
                        public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                            // Creative clicks are the ones tracked and forwarded; onAdClicked is
                            // left empty.
                            AdTracker.trackClick(adInfo);
                            if (interactionListener != null) {
                                interactionListener.onAdClick(view, 0);
                            }
                        }

                        @Override
                        public void onAdShow(TTNativeAd ttNativeAd) {
                            // Show handling matches the gdt exposure path: caller first, then
                            // exposure, show and preload.
                            if (interactionListener != null) {
                                interactionListener.onAdShow(null, 0);
                            }
                            AdTracker.trackExposure(adInfo);
                            AdTracker.trackShow(adInfo);
                            AdPreloadManager.getInstance().preloadDrawAdWf(adSlot);
                        }
                    });
                    ttDrawFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                        @Override
                        public void onVideoLoad(TTFeedAd ttFeedAd) {
                            if (videoListener != null) {
                                videoListener.onVideoLoad();
                            }
                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {
                            if (videoListener != null) {
                                videoListener.onVideoError(errorCode, extraCode);
                            }
                            // Error reported to AdTracker as code and extra joined by a colon, so
                            // (100, 2) becomes "100:2", under the fixed code 60009.
                            AdTracker.trackError(adInfo.adId, "tt", 60009, errorCode + ":" + extraCode);
                        }

                        @Override
                        public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
                            playStartTime = System.currentTimeMillis();
                            if (videoListener != null) {
                                videoListener.onVideoAdStartPlay();
                            }
                        }

                        @Override
                        public void onVideoAdPaused(TTFeedAd ttFeedAd) {
                            // Same play-time report as the gdt pause; this full layout has no
                            // countdown to stop.
                            AdTracker.trackPlayDuration(adInfo, System.currentTimeMillis() - playStartTime);
                            playStartTime = 0;
                            if (videoListener != null) {
                                videoListener.onVideoAdPaused();
                            }
                        }

                        @Override
                        public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
                            playStartTime = System.currentTimeMillis();
                            if (videoListener != null) {
                                videoListener.onVideoAdContinuePlay();
                            }
                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {
                            if (videoListener != null) {
                                videoListener.onProgressUpdate(current, duration);
                            }
                        }

                        @Override
                        public void onVideoAdComplete(TTFeedAd ttFeedAd) {
                            AdTracker.trackVideoComplete(adInfo);
                            if (videoListener != null) {
                                videoListener.onVideoAdComplete();
                            }
                        }
                    });
                    // Interaction type 4 is the one this code pairs with the download label and
                    // download tracking; other types register no download listener.
                    if (ttDrawFeedAd.getInteractionType() == 4) {
                        ttDrawFeedAd.setDownloadListener(new TTAppDownloadListener() {
                            // Each flag lets this listener report its event once, as progress
                            // updates call onDownloadActive again and again for one download.
                            private boolean activeReported;
                            private boolean finishedReported;

                            @Override
                            public void onIdle() {
                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                if (!activeReported) {
                                    AdTracker.trackDownloadStart(adInfo);
                                    activeReported = true;
                                }
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                                         String appName) {
                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                                                         String appName) {
                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                // On the first finish, tracks it and hands adInfo.adData to
                                // AdDownloadHandler.install when adInfo exists; the flag is set
                                // even when adInfo is null, so later calls do not retry.
                                if (!finishedReported) {
                                    AdTracker.trackDownloadFinish(adInfo);
                                    if (adInfo != null) {
                                        AdDownloadHandler.install(adInfo.adData, adInfo);
                                    }
                                    finishedReported = true;
                                }
                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {
                            }
                        });
                    }
                }
            } else if (ttDrawFeedAd != null) {
                // Compact layout for scenes 1, 2 and 3, built from listitem_tt_ad_draw_video and
                // held in ttViewHolder.
                Context context = AdUnionTool.getAdTool().getContext();
                ttDrawFeedAd.setCanInterruptVideoPlay(true);
                ttView = LayoutInflater.from(context).inflate(R.layout.listitem_tt_ad_draw_video, null);
                ttViewHolder = new TTDrawVideoAdViewHolder(ttView);
                // Scene 3 hides the info panel until the delayed reveal in onAdShow; scenes 1 and
                // 2 show it at once.
                if (scene == 3) {
                    ttViewHolder.adInfoContainer.setVisibility(View.GONE);
                } else {
                    ttViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                }
                ttViewHolder.video_layout.setVisibility(View.VISIBLE);
                View videoView = ttDrawFeedAd.getAdView();
                ttDrawFeedAd.setCanInterruptVideoPlay(true);
                if (ttDrawFeedAd.getVideoCoverImage() != null && null != ttDrawFeedAd.getVideoCoverImage().getImageUrl()) {
                    Glide.with(context).load(ttDrawFeedAd.getVideoCoverImage().getImageUrl()).into(ttViewHolder.img_thumb);
                }
                ttViewHolder.ad_title.setText(ttDrawFeedAd.getTitle());
                // The action label uses the download text for interaction type 4 and the landing
                // text otherwise.
                ttViewHolder.ad_action.setText(ttDrawFeedAd.getInteractionType() == 4 ?
                        R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                // Scene 1 shows the countdown label only when adInfo has a positive duration and
                // uses the fixed reward description; scenes 2 and 3 hide the label and show the
                // title instead.
                if (scene == 1) {
                    if (null != adInfo && adInfo.videoDuration > 0) {
                        ttViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                    } else {
                        ttViewHolder.ad_video_time.setVisibility(View.GONE);
                    }
                    ttViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
                } else {
                    ttViewHolder.ad_video_time.setVisibility(View.GONE);
                    ttViewHolder.tv_ad_desc.setText(ttDrawFeedAd.getTitle());
                }
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(ttViewHolder.layout_container_ad);
                List<View> creativeViews = new ArrayList<>();
                // Non-download ads make the title row clickable through the SDK; download ads
                // route it through a confirmation dialog whose download button taps layoutAction.
                if (ttDrawFeedAd.getInteractionType() != 4) {
                    clickableViews.add(ttViewHolder.layoutTitle);
                } else {
                    ttViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BLogger.d("UAD_LOG", "gdtAdViewHolder.layoutTitle click");
                            Dialog dialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                @Override
                                public void onCancel() {
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onCancel();
                                    }
                                }

                                @Override
                                public void onDownload() {
                                    ttViewHolder.layoutAction.performClick();
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onDownload();
                                    }
                                }
                            }, adInfo);
                            if (customItemClickListener != null) {
                                // onTitleClick receives the interaction type from the final copy,
                                // which stays valid after release.
                                customItemClickListener.onTitleClick(feedAd.getInteractionType());
                            }
                            if (UnionActivityUtils.getInstance().getCurrentActivity() != null
                                    && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed()
                                    && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                dialog.show();
                            }
                        }
                    });
                }
                // layoutAction is added in both branches, which the dialog's performClick depends
                // on to reach the SDK.
                clickableViews.add(ttViewHolder.layoutAction);
                ttDrawFeedAd.registerViewForInteraction(ttViewHolder.layout_container_ad, clickableViews, creativeViews, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ttNativeAd) {

                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                        AdTracker.trackClick(adInfo);
                        if (interactionListener != null) {
                            interactionListener.onAdClick(view, 0);
                        }
                    }

                    @Override
                    public void onAdShow(TTNativeAd ttNativeAd) {
                        if (interactionListener != null) {
                            interactionListener.onAdShow(null, 0);
                        }
                        AdTracker.trackExposure(adInfo);
                        AdTracker.trackShow(adInfo);
                        AdPreloadManager.getInstance().preloadDrawAdWf(adSlot);
                        // Same delayed reveal as the gdt scene 3 panel: about 3.5 s after the show
                        // callback the panel becomes visible and slides up over 400 ms.
                        RelativeLayout containerAd = ttViewHolder != null ? ttViewHolder.adInfoContainer : null;
                        if (containerAd == null) {
                            return;
                        }
                        try {
                            // in scene 3 the hidden info panel slides in from below after a delay
                            if (scene == 3) {
                                containerAd.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (containerAd != null) {
                                            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                                                    Animation.RELATIVE_TO_SELF, 0f,
                                                    Animation.RELATIVE_TO_SELF, 1.0f,
                                                    Animation.RELATIVE_TO_SELF, 0f);
                                            animation.setDuration(400);
                                            containerAd.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    containerAd.setVisibility(View.VISIBLE);
                                                    containerAd.startAnimation(animation);
                                                }
                                            }, 500);
                                        }
                                    }
                                }, 3000);
                            }
                        } catch (Exception ex) {

                        }
                    }
                });
                ttDrawFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                    @Override
                    public void onVideoLoad(TTFeedAd ttFeedAd) {
                        if (videoListener != null) {
                            videoListener.onVideoLoad();
                        }
                    }

                    @Override
                    public void onVideoError(int errorCode, int extraCode) {
                        if (videoListener != null) {
                            videoListener.onVideoError(errorCode, extraCode);
                        }
                        AdTracker.trackError(adInfo.adId, "tt", 60009, errorCode + ":" + extraCode);
                    }

                    @Override
                    public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
                        playStartTime = System.currentTimeMillis();
                        if (videoListener != null) {
                            videoListener.onVideoAdStartPlay();
                        }
                        // The countdown starts only in scene 1 with a positive duration, from the
                        // full adInfo.videoDuration.
                        if (scene == 1 && null != adInfo && adInfo.videoDuration > 0) {
                            if (null != countDownTimer) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                            remainingTime = (long) adInfo.videoDuration;
                            // Same one-second ticking as the gdt timer, writing to
                            // ttViewHolder.ad_video_time and lowering remainingTime by 1000 per
                            // tick.
                            countDownTimer = new CountDownTimer(remainingTime, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    try {
                                        remainingTime = remainingTime - 1000;
                                        if (millisUntilFinished < 0) {
                                            ttViewHolder.ad_video_time.setText("0s");
                                        } else {
                                            ttViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
                                        }
                                    } catch (Exception ex) {
                                    }
                                    BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                                }

                                @Override
                                public void onFinish() {
                                }
                            };
                            countDownTimer.start();
                        }
                    }

                    @Override
                    public void onVideoAdPaused(TTFeedAd ttFeedAd) {
                        AdTracker.trackPlayDuration(adInfo, System.currentTimeMillis() - playStartTime);
                        playStartTime = 0;
                        if (videoListener != null) {
                            videoListener.onVideoAdPaused();
                        }
                        // The timer is cancelled on pause and the object kept.
                        if (null != countDownTimer) {
                            countDownTimer.cancel();
                        }
                    }

                    @Override
                    public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
                        // Resume only restarts the play stretch and notifies the caller; no new
                        // countdown is built here, so after a pause the label keeps its last
                        // value.
                        playStartTime = System.currentTimeMillis();
                        if (videoListener != null) {
                            videoListener.onVideoAdContinuePlay();
                        }
                    }

                    @Override
                    public void onProgressUpdate(long current, long duration) {
                        if (videoListener != null) {
                            videoListener.onProgressUpdate(current, duration);
                        }
                    }

                    @Override
                    public void onVideoAdComplete(TTFeedAd ttFeedAd) {
                        AdTracker.trackVideoComplete(adInfo);
                        if (videoListener != null) {
                            videoListener.onVideoAdComplete();
                        }
                    }
                });
                // Same once-only download start and finish tracking as the full layout, again only
                // for interaction type 4.
                if (ttDrawFeedAd.getInteractionType() == 4) {
                    ttDrawFeedAd.setDownloadListener(new TTAppDownloadListener() {
                        private boolean activeReported;
                        private boolean finishedReported;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!activeReported) {
                                AdTracker.trackDownloadStart(adInfo);
                                activeReported = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                                     String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                                                     String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            if (!finishedReported) {
                                AdTracker.trackDownloadFinish(adInfo);
                                if (adInfo != null) {
                                    AdDownloadHandler.install(adInfo.adData, adInfo);
                                }
                                finishedReported = true;
                            }
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }
                // The SDK video view is added last, after every listener is registered.
                ttViewHolder.video_layout.removeAllViews();
                ttViewHolder.video_layout.addView(videoView);
            }
            // Publishes the built view for getDrawView before reporting success with zero width
            // and height; the view is passed in the callback as well.
            drawView = ttView;
            interactionListener.onRenderSuccess(drawView, 0, 0);
            return;
        }
        if ("gdt".equalsIgnoreCase(source) && gdtAdData != null) {
            // gdt builds its view synchronously and reports success the same way, with zero size.
            drawView = createGdtDrawView(gdtAdData);
            interactionListener.onRenderSuccess(drawView, 0, 0);
            return;
        }
        if ("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
            // Express ads render themselves: listeners are attached first and ttExpressAd.render()
            // runs at the end, after which the SDK's callbacks report success with a size, or
            // failure.
            ttExpressAd.setCanInterruptVideoPlay(true);
            ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    if (interactionListener != null) {
                        interactionListener.onAdClick(view, type);
                    }
                    AdTracker.trackClick(adInfo);
                }

                @Override
                public void onAdShow(View view, int type) {
                    if (interactionListener != null) {
                        // Unlike the feed paths, the SDK's view and interaction type pass through
                        // to the caller unchanged.
                        interactionListener.onAdShow(view, type);
                    }
                    AdTracker.trackExposure(adInfo);
                    AdTracker.trackShow(adInfo);
                    AdPreloadManager.getInstance().preloadDrawAdWf(adSlot);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    if (interactionListener != null) {
                        interactionListener.onRenderFail(view, msg, code);
                    }
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    if (interactionListener != null) {
                        // Forwards the width and height measured by the SDK.
                        interactionListener.onRenderSuccess(view, width, height);
                    }
                }
            });
            ttExpressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                @Override
                public void onVideoLoad() {
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {
                    if (videoListener != null) {
                        videoListener.onVideoError(errorCode, extraCode);
                    }
                    AdTracker.trackError(adInfo.adId, "tt", 60009, errorCode + ":" + extraCode);
                }

                @Override
                public void onVideoAdStartPlay() {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                }

                @Override
                public void onVideoAdPaused() {
                    AdTracker.trackPlayDuration(adInfo, System.currentTimeMillis() - playStartTime);
                    playStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                }

                @Override
                public void onVideoAdContinuePlay() {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                }

                @Override
                public void onProgressUpdate(long current, long duration) {
                    if (videoListener != null) {
                        videoListener.onProgressUpdate(current, duration);
                    }
                }

                @Override
                public void onVideoAdComplete() {
                    AdTracker.trackVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                }

                @Override
                public void onClickRetry() {

                }
            });
            // Download tracking again applies only to interaction type 4.
            if (ttExpressAd.getInteractionType() == 4) {
                ttExpressAd.setDownloadListener(new TTAppDownloadListener() {
                    private boolean activeReported;
                    private boolean finishedReported;

                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!activeReported) {
                            AdTracker.trackDownloadStart(adInfo);
                            activeReported = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        if (!finishedReported) {
                            AdTracker.trackDownloadFinish(adInfo);
                            if (adInfo != null) {
                                AdDownloadHandler.install(adInfo.adData, adInfo);
                            }
                            finishedReported = true;
                        }
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }
                });
            }
            // Starts SDK rendering; success or failure arrives later through the express listener
            // above.
            ttExpressAd.render();
            return;
        }
        if ("ks".equalsIgnoreCase(source) && ksDrawAd != null) {
            // ks reports success at once through the listener passed to this call, with the SDK
            // view for the current activity, screen width in dp and UIUtils.getHeight, before its
            // interaction listener is attached.
            if (null != listener) {
                float width = UIUtils.getScreenWidthDp(UnionActivityUtils.getInstance().getCurrentActivity());
                float height = UIUtils.getHeight(UnionActivityUtils.getInstance().getCurrentActivity());
                listener.onRenderSuccess(ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity()), width, height);
            }
            // These callbacks read interactionListener when they fire, so events arriving after
            // release are still tracked but not forwarded.
            ksDrawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    if (interactionListener != null) {
                        interactionListener.onAdClick(null, 0);
                    }
                    AdTracker.trackClick(adInfo);
                }

                @Override
                public void onAdShow() {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(null, 0);
                    }
                    AdTracker.trackExposure(adInfo);
                    AdTracker.trackShow(adInfo);
                    AdPreloadManager.getInstance().preloadDrawAdWf(adSlot);
                }

                @Override
                public void onVideoPlayStart() {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                    BLogger.d("UAD_LOG", "onVideoPlayStart");
                    // Countdown logic matches the gdt path: scene 1 with a positive duration
                    // starts a fresh timer from the full duration, writing to ksViewHolder.
                    if (scene == 1 && null != adInfo && adInfo.videoDuration > 0) {
                        if (null != countDownTimer) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        remainingTime = (long) adInfo.videoDuration;
                        countDownTimer = new CountDownTimer(remainingTime, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingTime = remainingTime - 1000;
                                    if (millisUntilFinished < 0) {
                                        ksViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        ksViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
                                    }
                                } catch (Exception ex) {
                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        countDownTimer.start();
                    }
                }

                @Override
                public void onVideoPlayPause() {
                    BLogger.d("UAD_LOG", "onVideoPlayPause");
                    AdTracker.trackPlayDuration(adInfo, System.currentTimeMillis() - playStartTime);
                    playStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                    if (null != countDownTimer) {
                        countDownTimer.cancel();
                    }
                }

                @Override
                public void onVideoPlayResume() {
                    playStartTime = System.currentTimeMillis();
                    BLogger.d("UAD_LOG", "onVideoPlayResume");
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                    // Resume rebuilds the countdown from remainingTime only in scene 1 with adInfo
                    // present and time left.
                    if (scene == 1 && null != adInfo && remainingTime > 0) {
                        if (null != countDownTimer) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        countDownTimer = new CountDownTimer(remainingTime, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingTime = remainingTime - 1000;
                                    if (millisUntilFinished < 0) {
                                        ksViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        ksViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
                                    }
                                } catch (Exception ex) {
                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        countDownTimer.start();
                    }
                }

                @Override
                public void onVideoPlayEnd() {
                    AdTracker.trackVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                }

                @Override
                public void onVideoPlayError() {
                    if (videoListener != null) {
                        // This SDK callback carries no error code, so 403 is passed in both
                        // positions and "403:403" goes to AdTracker under code 60009.
                        videoListener.onVideoError(403, 403);
                    }
                    AdTracker.trackError(adInfo.adId, "ks", 60009, "403:403");
                }
            });
        }
    }

    /**
     * Read by the title-row dialog handlers only when the title is tapped, so it may be set any
     * time before that.
     */
    @Override
    public void setCustomItemClickListener(CustomItemClickListener customItemClickListener) {
        this.customItemClickListener = customItemClickListener;
    }

    /**
     * Callbacks read the field when they fire, so this may be called before or after
     * setInteractionListener; release clears it.
     */
    @Override
    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    @Override
    public void release() {
        // Drops every view, listener and animation reference. ADX, express and tt feed ads are
        // destroyed here, while gdtAdData stays set for destroy.
        if (adxDrawAd != null) {
            adxDrawAd.destroy();
            adxDrawAd = null;
        }
        if (ttDrawFeedAd != null) {
            ttDrawFeedAd.destroy();
            ttDrawFeedAd = null;
        }
        if (ttExpressAd != null) {
            ttExpressAd.destroy();
        }
        if (ksDrawAd != null) {
            // The ks reference is dropped without a destroy call.
            this.ksDrawAd = null;
        }

        // With the holders null, the delayed runnables in render and the close animations that
        // check drawViewHolder find nothing to change.
        this.drawViewHolder = null;
        this.gdtViewHolder = null;
        this.drawView = null;
        if (null != detailAnimator) {
            detailAnimator.cancel();
            detailAnimator = null;
        }
        // Stops the countdown so no further ticks write into the released views.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        interactionListener = null;
        videoListener = null;
        customItemClickListener = null;
    }

    @Override
    public void destroy() {
        // Only gdt and tt feed ads are destroyed here; ADX and express ads, and a tt feed ad that
        // release has reached, are destroyed in release.
        if (gdtAdData != null) {
            gdtAdData.destroy();
        }
        if (ttDrawFeedAd != null) {
            ttDrawFeedAd.destroy();
        }
    }

}
