// Stand-in for the AdTiming ad network SDK, which is not rebuilt here: it answers from what it is
// given (an app key, the kinds of ad asked for), reaches no network, and an ad that it shows is a
// plain placeholder with a close control. Each step is written to the log under "AdtAds".
package com.aiming.mdt.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

public final class AdtAds {
    private static final String TAG = "AdtAds";
    private static String appKey;
    private static final Set<Integer> loaded = new HashSet<Integer>();

    private AdtAds() {
    }

    /** An empty key is refused, and the ads loaded before go. */
    public static void init(Context context, String key, Callback callback) {
        if (TextUtils.isEmpty(key)) {
            appKey = null;
            loaded.clear();
            Log.i(TAG, "init refused: empty app key");
            callback.onError("empty app key");
            return;
        }
        appKey = key;
        Log.i(TAG, "init " + key);
        callback.onSuccess();
    }

    /** Loads an ad of the given kind; refused before a successful init. */
    public static void loadAd(int type, Callback callback) {
        if (appKey == null) {
            Log.i(TAG, "load " + type + " refused: not initialized");
            callback.onError("not initialized");
            return;
        }
        loaded.add(type);
        Log.i(TAG, "loaded " + type);
        callback.onSuccess();
    }

    public static boolean isReady(int type) {
        return loaded.contains(type);
    }

    /** Shows the loaded ad of that kind over the activity, once; false when none is loaded. */
    public static boolean showAd(Activity activity, int type) {
        if (!loaded.remove(type)) {
            return false;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(createAdView(activity, "Ad " + type));
        Log.i(TAG, "shown " + type);
        return true;
    }

    /** A placeholder ad: a label and a close control that takes the ad away. */
    public static View createAdView(Context context, String label) {
        final FrameLayout ad = new FrameLayout(context);
        ad.setBackgroundColor(Color.rgb(255, 224, 130));
        TextView text = new TextView(context);
        text.setText(label);
        text.setTextColor(Color.BLACK);
        ad.addView(text, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.DKGRAY);
        close.setPadding(16, 8, 16, 8);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad.getParent() != null) {
                    ((ViewGroup) ad.getParent()).removeView(ad);
                }
            }
        });
        ad.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        ad.setTag(label);
        return ad;
    }
}
