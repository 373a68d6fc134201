package com.lannevel.union.sdk.download;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.ad.AdInfo;

import java.io.File;

/** Hands a downloaded app to the system installer. */
public final class AdDownloadHandler {
    private AdDownloadHandler() {
    }

    /** adData: the app package file of the download ad; nothing happens without one. */
    public static void install(String adData, AdInfo adInfo) {
        if (TextUtils.isEmpty(adData)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(adData)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AdUnionTool.getAdTool().getContext().startActivity(intent);
    }
}
