package com.lannevel.adx.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Collections;

import standin.StandInAd;

/**
 * Stand-in for the ADX SDK's draw (vertical video) ad (that SDK can't be had here). Its view stands
 * for the video; render() reports success with it on the main thread, startVideo() marks it
 * playing; attached to a window it raises show, tapped the click. The public fields hold what the
 * ad would report and the listener set on it.
 */
public final class LiquidDrawVideoAd extends StandInAd {
    public double duration;
    public boolean playing;
    public InteractionListener listener;

    public LiquidDrawVideoAd(Context context, String id, String title) {
        super(context, id, title);
    }

    public interface InteractionListener {
        void onAdShow(View view, int interactType);

        void onAdClicked(View view, int interactType);

        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);
    }

    public double getDuration() {
        return duration;
    }

    public void startVideo() {
        playing = true;
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
        watch(view, () -> listener.onAdShow(view, 0), Collections.singletonList(view), v -> listener.onAdClicked(v, 0));
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onRenderSuccess(view, view.getWidth(), view.getHeight());
            }
        });
    }

    public void destroy() {
        playing = false;
        listener = null;
    }
}
