package com.lannevel.union.sdk.adapter;

import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.List;

/**
 * A way to walk ad sources for one slot. Renderers call load on a failure to try the next source,
 * unless isReady says nothing is left.
 */
public interface AdStrategy {
    void load(String priAd);

    void loadSource(String source, String priAd);

    void onEvent(Object obj);

    boolean handleError(int code, String msg);

    void onRewardVideo(List<String> list, UnionRewardVideoAd rewardVideoAd);

    boolean isReady();

    void onAdClicked(String source);

    void onAdClosed();
}
