/*
 * A FrameLayout that asks the ad network for an ad of kind 3 each time it is attached to a window.
 * On success it replaces its children with the network's ad view and calls the listener set
 * through setOnAdLoadFinishListener. A failed load is only logged, so the listener is then not
 * called.
 */
package com.jalrara.oaz.xtk.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.Callback;
import com.jalrara.oaz.xtk.util.AppUtils;

/**
 * Loads a native ad from the ad network once it is on screen, shows it, and tells the listener.
 */
public class TSSplashNativeAdView extends FrameLayout {
    private static final int NATIVE = 3;
    private OnAdLoadFinishListener listener;

    public interface OnAdLoadFinishListener {
        void onAdLoadFinish();
    }

    public TSSplashNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAdLoadFinishListener(OnAdLoadFinishListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This runs on every attach, so a view that is detached and attached again asks for a new
        // ad.
        AdtAds.loadAd(NATIVE, new Callback() {
            @Override
            public void onSuccess() {
                removeAllViews();
                addView(AdtAds.createAdView(getContext(), "Sponsored"));
                if (listener != null) {
                    listener.onAdLoadFinish();
                }
            }

            @Override
            public void onError(String errorMessage) {
                AppUtils.log("native ad not loaded: " + errorMessage);
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
