package com.jalrara.uqsufyufeo;

import android.app.Activity;

import com.jalrara.oaz.xtk.AdManager;
import com.jalrara.oaz.xtk.Service.AdScheduler;
import com.jalrara.oaz.xtk.cache.ActivityUtils;
import com.jalrara.oaz.xtk.callback.InitCallback;
import com.jalrara.oaz.xtk.util.AppUtils;

/**
 * Entry point into the ad module from the app's first screen: inits the ad network and, once it
 * is ready, preloads the ads and starts the scheduler and the run counter.
 */
public class SdkLoader {

    public static void init(final Activity activity) {
        AdManager.getInstance().init(activity, new InitCallback() {
            @Override
            public void onSuccess() {
                // Runs only after init succeeds. On an error, nothing is preloaded or started.
                AdManager.getInstance().preloadAd(activity);
                // Passes the application context, so the scheduler does not keep this activity.
                AdScheduler.getInstance().start(activity.getApplicationContext());
                ActivityUtils.startTimer(activity);
            }

            @Override
            public void onError(String error) {
                AppUtils.log("sdk init failed: " + error);
            }
        });
    }
}
