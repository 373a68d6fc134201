package com.lannevel.union.sdk;

import android.view.View;

import com.lannevel.union.sdk.ad.AdInfo;

/** A loaded draw (full-screen vertical video) ad. */
public interface UnionDrawVideoAd {
    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    /** False once the ad has been kept longer than its cache time. */
    boolean isValid();

    /** Whole seconds since it was loaded. */
    String getCacheTime();

    String source();

    String getId();

    String getTitle();

    int getProType();

    String getSource();

    /** In seconds. */
    double getVideoDuration();

    String getCpm();

    String getWfSort();

    View getDrawView();

    void render();

    void resume();

    /** Builds or renders the ad's view, reported through the listener. */
    void setInteractionListener(InteractionListener listener);

    void setCustomItemClickListener(CustomItemClickListener customItemClickListener);

    void setVideoListener(VideoListener videoListener);

    void release();

    void destroy();

    interface VideoListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();
    }

    interface InteractionListener {
        void onAdShow(View view, int type);

        void onAdClick(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /** The title tap of a download ad and the answer to the confirm dialog it opens. */
    interface CustomItemClickListener {
        void onTitleClick(int type);

        void onCancel();

        void onDownload();
    }
}
