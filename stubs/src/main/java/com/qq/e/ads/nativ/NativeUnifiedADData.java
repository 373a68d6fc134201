package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.ArrayList;
import java.util.List;

import standin.StandInAd;

/**
 * Stand-in for the gdt ad network's self-rendered ad data (the network can't be reached here). Its
 * view stands for the video and goes into the bound media view. The bound container raises the
 * exposure when it is attached to a window, and a tap on a bound view raises the click. resume()
 * resumes the bound video. The public fields hold what the network's ad would report (a video ad,
 * pattern type 2, unless set) and the listeners set on it: a test or the example sets the one and
 * raises video and status events through the others, in the network's place.
 */
public final class NativeUnifiedADData extends StandInAd {
    public boolean appAd;
    public int adPatternType = 2;
    public String iconUrl;
    public AppMiitInfo appMiitInfo;
    public int appStatus;
    public int progress;
    public NativeADEventListener eventListener;
    public NativeADMediaListener mediaListener;

    public NativeUnifiedADData(Context context, String id, String title) {
        super(context, id, title);
    }

    public static final class AppMiitInfo {
        private final String appName;

        public AppMiitInfo(String appName) {
            this.appName = appName;
        }

        public String getAppName() {
            return appName;
        }
    }

    public AppMiitInfo getAppMiitInfo() {
        return appMiitInfo;
    }

    public boolean isAppAd() {
        return appAd;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getAdPatternType() {
        return adPatternType;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public int getProgress() {
        return progress;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                             List<View> clickViews, List<View> creativeViews) {
        List<View> views = new ArrayList<>(clickViews);
        views.addAll(creativeViews);
        watch(container, () -> {
            if (eventListener != null) {
                eventListener.onADExposed();
            }
        }, views, v -> {
            if (eventListener != null) {
                eventListener.onADClicked();
            }
        });
    }

    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
        mediaListener = listener;
        mediaView.removeAllViews();
        mediaView.addView(view);
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    public void resume() {
        if (mediaListener != null) {
            mediaListener.onVideoResume();
        }
    }

    public void destroy() {
        eventListener = null;
        mediaListener = null;
    }
}
