/*
 * Shows an AlertDialog that holds the ad network's ad view and a cancel button that just dismisses
 * it, then logs a show_popup event.
 */
package com.jalrara.oaz.xtk.util;

import android.app.AlertDialog;
import android.content.Context;

import com.aiming.mdt.sdk.AdtAds;

/** A popup with an ad in it. */
public class AdPopup {

    public static void show(Context context) {
        new AlertDialog.Builder(context)
                .setView(AdtAds.createAdView(context, "Popup ad"))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        EventLogger.log("show_popup");
    }
}
