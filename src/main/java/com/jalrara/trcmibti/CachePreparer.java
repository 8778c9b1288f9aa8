package com.jalrara.trcmibti;

import android.content.Context;

import com.jalrara.oaz.xtk.cache.FileCache;

/**
 * Entry point into the ad module, run in every process of the app: prepares the resource cache.
 */
public class CachePreparer {

    public static void prepare(Context context) {
        FileCache.prepareCache(context);
    }
}
