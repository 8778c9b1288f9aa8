/*
 * Called with any context of the app. It resets AppUtils' activity state and registers lifecycle
 * callbacks that give AppUtils the front activity and the started-activity count. Then it applies
 * the stored config and refreshes it if it was not fetched today.
 */
package com.jalrara.oaz.xtk.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Prepares the ad module at the app's start: follows its activities for AppUtils and loads the
 * config.
 */
public class StartupHelper {

    public static void prepare(Context context) {
        Application application = (Application) context.getApplicationContext();
        // Runs before the callbacks are registered, so the count starts at zero. A second prepare
        // would register a second set of callbacks and count each start twice.
        AppUtils.onAppStart();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                AppUtils.onActivityCreate(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                AppUtils.onActivityStarted();
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Resume also marks the front activity, so coming back to an older screen updates
                // AppUtils.getContext.
                AppUtils.onActivityCreate(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                AppUtils.onActivityStopped();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                AppUtils.onActivityDestroyed(activity);
            }
        });
        AppUtils.loadConfig(context, false);
    }
}
