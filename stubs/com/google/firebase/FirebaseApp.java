// Stand-in for the Firebase app, which needs Google Play services: it logs the start.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public final class FirebaseApp {
    private FirebaseApp() {
    }

    public static void initializeApp(Context context) {
        Log.i("Firebase", "initializeApp " + context.getPackageName());
    }
}
