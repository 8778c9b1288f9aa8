// Stand-in for the Flurry analytics agent (obfuscated names kept as the code uses them): its
// builder a_2 takes the log switch and the key, and logs the start.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class c {
    private c() {
    }

    public static class a_2 {
        private boolean logEnabled;

        public a_2 a(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public void a(Context context, String apiKey) {
            Log.i("Flurry", "start " + apiKey + (logEnabled ? " (log on)" : ""));
        }
    }
}
