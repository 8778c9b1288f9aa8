package com.jalrara.oaz.xtk.util;

import android.util.Log;

/** Records the ad module's events in the log under "AdEvent". */
public class EventLogger {

    public static void log(String event) {
        // Logged at info level, while AppUtils.log uses debug level.
        Log.i("AdEvent", event);
    }
}
