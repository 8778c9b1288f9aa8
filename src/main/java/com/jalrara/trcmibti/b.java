package com.jalrara.trcmibti;

import android.content.Context;

import com.jalrara.oaz.xtk.cache.FileCache;

/**
 * Entry point into the ad module, run in every process of the app: prepares the resource cache.
 */
public class b {

    public static void a(Context context) {
        FileCache.prepareCache(context);
    }
}
