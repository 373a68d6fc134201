package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Collections;

import standin.StandInAd;

/**
 * Stand-in for the tt ad network's express (network-rendered) ad (the network can't be reached
 * here). render() reports success with its view on the main thread; the view raises show when it
 * is attached to a window and the click when tapped. The public fields hold what the network's ad
 * would report and the listeners set on it: a test or the example raises video and download events
 * through them, in the network's place.
 */
public final class TTNativeExpressAd extends StandInAd {
    public int interactionType;
    public boolean canInterruptVideoPlay;
    public ExpressAdInteractionListener expressListener;
    public ExpressVideoAdListener videoAdListener;
    public TTAppDownloadListener downloadListener;

    public TTNativeExpressAd(Context context, String id, String title) {
        super(context, id, title);
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }

    public View getExpressAdView() {
        return view;
    }

    public void setCanInterruptVideoPlay(boolean canInterruptVideoPlay) {
        this.canInterruptVideoPlay = canInterruptVideoPlay;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        expressListener = listener;
        watch(view, () -> listener.onAdShow(view, interactionType), Collections.singletonList(view),
                v -> listener.onAdClicked(v, interactionType));
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
        videoAdListener = listener;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (expressListener != null) {
                expressListener.onRenderSuccess(view, view.getWidth(), view.getHeight());
            }
        });
    }

    public void destroy() {
        expressListener = null;
        videoAdListener = null;
        downloadListener = null;
    }
}
