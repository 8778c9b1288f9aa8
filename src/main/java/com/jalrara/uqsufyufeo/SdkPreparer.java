package com.jalrara.uqsufyufeo;

import android.content.Context;

import com.jalrara.oaz.xtk.AdManager;

/**
 * Entry point into the ad module, run in the app's main process.
 */
public class SdkPreparer {

    public static void prepare(Context context) {
        AdManager.getInstance().prepare(context);
    }
}
