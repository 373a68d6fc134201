/*
 * Turns each ad event into one debug line. The typed track methods only choose the event word and
 * pass it to report, which adds the ad's source, id, cpm and waterfall position. trackError builds
 * its own line from its separate arguments.
 */
package com.lannevel.union.sdk.tracker;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.ad.AdInfo;

/** Reports ad events, one line each through BLogger under the tag UAD_TRACK. */
public final class AdTracker {
    public static final String TAG = "UAD_TRACK";

    private AdTracker() {
    }

    public static void trackExposure(AdInfo adInfo) {
        report("exposure", adInfo);
    }

    public static void trackShow(AdInfo adInfo) {
        report("show", adInfo);
    }

    public static void trackClick(AdInfo adInfo) {
        report("click", adInfo);
    }

    public static void trackVideoComplete(AdInfo adInfo) {
        report("video_complete", adInfo);
    }

    public static void trackPlayDuration(AdInfo adInfo, long duration) {
        // The duration is carried in the event word, giving lines such as "play_duration 1200ms
        // source=tt ...", whose second token the tests parse.
        report("play_duration " + duration + "ms", adInfo);
    }

    public static void trackDownloadStart(AdInfo adInfo) {
        report("download_start", adInfo);
    }

    public static void trackDownloadFinish(AdInfo adInfo) {
        report("download_finish", adInfo);
    }

    public static void trackError(String adId, String source, int code, String msg) {
        BLogger.d(TAG, "error source=" + source + " adId=" + adId + " code=" + code + " msg=" + msg);
    }

    private static void report(String event, AdInfo adInfo) {
        // With no AdInfo, only the bare event word is logged.
        if (adInfo == null) {
            BLogger.d(TAG, event);
            return;
        }
        BLogger.d(TAG, event + " source=" + adInfo.source + " id=" + adInfo.id + " cpm=" + adInfo.cpm
                + " wfSort=" + adInfo.wfSort);
    }
}
