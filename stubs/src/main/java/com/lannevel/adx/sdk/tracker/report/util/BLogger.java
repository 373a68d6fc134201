package com.lannevel.adx.sdk.tracker.report.util;

import android.util.Log;

/** Stand-in for the ADX SDK's logger (that SDK can't be had here): Log.d. */
public final class BLogger {
    private BLogger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
