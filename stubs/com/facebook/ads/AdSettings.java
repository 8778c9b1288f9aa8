// Stand-in for Facebook's Audience Network ad settings: it logs what it is told.
package com.facebook.ads;

import android.util.Log;

public final class AdSettings {
    private AdSettings() {
    }

    public static void addTestDevice(String deviceHash) {
        Log.i("AdSettings", "addTestDevice " + deviceHash);
    }
}
