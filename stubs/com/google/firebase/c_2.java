// Stand-in for the Firebase app (obfuscated name kept as the code uses it): it logs the start.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public final class c_2 {
    private c_2() {
    }

    public static void b(Context context) {
        Log.i("Firebase", "initializeApp " + context.getPackageName());
    }
}
