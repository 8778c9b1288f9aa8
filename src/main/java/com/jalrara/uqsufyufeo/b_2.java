package com.jalrara.uqsufyufeo;

import android.content.Context;

import com.jalrara.oaz.xtk.AdManager;

/**
 * Entry point into the ad module, run in the app's main process.
 */
public class b_2 {

    public static void a(Context context) {
        AdManager.getInstance().prepare(context);
    }
}
