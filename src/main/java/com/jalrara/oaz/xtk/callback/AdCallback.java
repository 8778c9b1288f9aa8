package com.jalrara.oaz.xtk.callback;

/** Told, for each kind of ad (0 splash, 1 interstitial, 2 reward), whether it loaded. */
public interface AdCallback {
    /**
     * Called only for kinds whose load started; a kind that was already ready is not reported.
     */
    void onAdLoaded(int type);

    void onAdFailed(int type, String error);
}
