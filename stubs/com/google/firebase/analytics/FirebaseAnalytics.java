// Stand-in for Firebase Analytics, an analytics service not rebuilt here: each event is written to
// the log under "FirebaseAnalytics" and goes nowhere else.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // The params bundle is dropped here; Firebase records it with the event.
        Log.i("FirebaseAnalytics", name);
    }
}
