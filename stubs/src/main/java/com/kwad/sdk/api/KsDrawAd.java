package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import java.util.Collections;

import standin.StandInAd;

/**
 * Stand-in for the ks ad network's draw (vertical video) ad (the network can't be reached here).
 * Its view stands for the video: attached to a window it raises show, tapped the click. The public
 * field holds the listener set on it: a test or the example raises video events through it, in the
 * network's place.
 */
public final class KsDrawAd extends StandInAd {
    public AdInteractionListener listener;

    public KsDrawAd(Context context, String id, String title) {
        super(context, id, title);
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }

    public View getDrawView(Context context) {
        return view;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
        watch(view, listener::onAdShow, Collections.singletonList(view), v -> listener.onAdClicked());
    }
}
