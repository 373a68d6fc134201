/*
 * Starts sigmob splash loads only, through a loader built per call from the app context and the
 * slot's app id.
 */
package com.lannevel.union.sdk.loader;

import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.UnionAdImpl;
import com.lannevel.union.sdk.adapter.AdStrategy;
import com.sigmob.sdk.SigmobAd;
import com.sigmob.sdk.SigmobAdLoader;

/** Loads sigmob splash ads for a slot. */
public final class SigmobSplashRenderer {
    private SigmobSplashRenderer() {
    }

    public static void loadSplash(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, AdStrategy strategy,
                                  String priAd, long timeout, boolean fallbackEnabled) {
        // Passes the timeout along with the slot's unit id; the Result gives the first ad to the
        // listener, or on failure tries the strategy's next source when fallback is on.
        new SigmobAdLoader(AdUnionTool.getAdTool().getContext(), slot.getAppId())
                .loadSplashAd(slot.getUnitId(), timeout, new Result(slot, listener, strategy, priAd, fallbackEnabled));
    }

    private static final class Result extends LoadRequest<SigmobAd> implements SigmobAdLoader.Listener<SigmobAd> {
        Result(UnionAdSlot slot, Object listener, AdStrategy strategy, String priAd, boolean fallbackEnabled) {
            // The source name smb is what AdInfo and error tracking report for these ads.
            super(slot, "smb", listener, strategy, priAd, fallbackEnabled, true);
        }

        @Override
        UnionAdImpl toUnionAd(SigmobAd ad) {
            return ad(ad.getView(), ad.getId(), ad.getTitle());
        }
    }
}
