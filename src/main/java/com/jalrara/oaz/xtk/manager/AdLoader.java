/*
 * Static helpers that ask the ad network for each ad kind it does not yet hold ready. Each result
 * is logged and passed to an optional AdCallback.
 */
package com.jalrara.oaz.xtk.manager;

import android.content.Context;

import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.Callback;
import com.jalrara.oaz.xtk.callback.AdCallback;
import com.jalrara.oaz.xtk.util.AppUtils;

/**
 * Loads the kinds of ad: 0 splash, 1 interstitial, 2 reward.
 */
public class AdLoader {
    private static final int[] KINDS = {0, 1, 2};

    public static void preload(Context context) {
        AppUtils.log("preload ads for " + context.getPackageName());
        // With a null callback, the results are only logged.
        loadAd(null);
    }

    /** Loads each kind that is not loaded yet and tells the callback, if any, how it went. */
    public static void loadAd(final AdCallback callback) {
        for (final int type : KINDS) {
            // Skips kinds that are already ready, so calling loadAd again, as AdShower does after
            // each show, only refills the kind that was used.
            if (AdtAds.isReady(type)) {
                continue;
            }
            // Each kind gets its own callback, so one kind's failure does not affect the others.
            AdtAds.loadAd(type, new Callback() {
                @Override
                public void onSuccess() {
                    AppUtils.log("ad loaded: " + type);
                    if (callback != null) {
                        callback.onAdLoaded(type);
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    AppUtils.log("ad failed: " + type + " " + errorMessage);
                    if (callback != null) {
                        callback.onAdFailed(type, errorMessage);
                    }
                }
            });
        }
    }
}
