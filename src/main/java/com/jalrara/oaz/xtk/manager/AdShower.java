package com.jalrara.oaz.xtk.manager;

import android.app.Activity;
import android.content.Context;

import com.aiming.mdt.sdk.AdtAds;
import com.jalrara.oaz.xtk.util.EventLogger;

/**
 * Shows the loaded ad of a kind (0 splash, 1 interstitial, 2 reward) on an activity, then loads
 * the next one.
 */
public class AdShower {
    private static final AdShower instance = new AdShower();

    public static AdShower getInstance() {
        return instance;
    }

    public boolean show(Context context, int type) {
        // A context that is not an Activity never shows an ad, but it is still logged as a miss
        // and a reload still follows.
        boolean shown = context instanceof Activity && AdtAds.showAd((Activity) context, type);
        EventLogger.log((shown ? "show_ad_" : "no_ad_") + type);
        // A reload follows every attempt, shown or not.
        AdLoader.loadAd(null);
        return shown;
    }
}
