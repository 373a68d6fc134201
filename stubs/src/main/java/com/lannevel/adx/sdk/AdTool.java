package com.lannevel.adx.sdk;

import android.content.Context;

import com.lannevel.adx.sdk.entity.AdSetting;

import org.json.JSONException;

/**
 * Stand-in for the ADX SDK's entry point (that SDK and its server can't be had here): the app
 * inits it once with its context and the ADX setting JSON that the server would send.
 */
public final class AdTool {
    private static final AdTool INSTANCE = new AdTool();

    private Context context;
    private AdxManager adxManager;

    public static AdTool getAdTool() {
        return INSTANCE;
    }

    public void init(Context context, String settingJson) throws JSONException {
        this.context = context.getApplicationContext();
        adxManager = new AdxManager(AdSetting.parse(settingJson));
    }

    public Context getContext() {
        return context;
    }

    public AdxManager getAdxManager() {
        return adxManager;
    }
}
