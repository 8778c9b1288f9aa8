package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.utils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.application.MainApplication;

/**
 * Hands the app's events to the analytics service.
 */
public class EventLogger {

    public static void logEvent(String event) {
        // Uses the application instance, so callers without a context, such as receivers, can log.
        // Events carry no parameters.
        FirebaseAnalytics.getInstance(MainApplication.getInstance()).logEvent(event, null);
    }
}
