package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the tt ad network's draw (vertical video) ad (the network can't be reached here).
 * Its view stands for the video. The container registered for interaction raises show when it is
 * attached to a window, and a tap on a registered view raises the click. The public fields hold
 * what the network's ad would report and the listeners set on it: a test or the example sets the
 * one and raises video and download events through the others, in the network's place.
 */
public final class TTDrawFeedAd extends TTFeedAd {
    public int interactionType;
    public double videoDuration;
    public String description;
    public String buttonText;
    public TTImage icon;
    public TTImage videoCoverImage;
    public Bitmap adLogo;
    public boolean canInterruptVideoPlay;
    public AdInteractionListener interactionListener;
    public VideoAdListener videoAdListener;
    public TTAppDownloadListener downloadListener;

    public TTDrawFeedAd(Context context, String id, String title) {
        super(context, id, title);
    }

    public void setCanInterruptVideoPlay(boolean canInterruptVideoPlay) {
        this.canInterruptVideoPlay = canInterruptVideoPlay;
    }

    public View getAdView() {
        return getView();
    }

    public TTImage getIcon() {
        return icon;
    }

    public Bitmap getAdLogo() {
        return adLogo;
    }

    public TTImage getVideoCoverImage() {
        return videoCoverImage;
    }

    public String getDescription() {
        return description;
    }

    public double getVideoDuration() {
        return videoDuration;
    }

    public String getButtonText() {
        return buttonText;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        interactionListener = listener;
        List<View> views = new ArrayList<>(clickViews);
        views.addAll(creativeViews);
        watch(container, () -> listener.onAdShow(this), views, v -> {
            listener.onAdClicked(v, this);
            listener.onAdCreativeClick(v, this);
        });
    }

    public void setVideoAdListener(VideoAdListener listener) {
        videoAdListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void destroy() {
        interactionListener = null;
        videoAdListener = null;
        downloadListener = null;
    }
}
