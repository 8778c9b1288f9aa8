/*
 * Receives FCM registration token refreshes and only logs when a token is available; the token is
 * not stored or sent anywhere in this code.
 */
package com.jalrara.oaz.xtk.Service;

import com.jalrara.oaz.xtk.util.AppUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onTokenRefresh() {
        try {
            String fcmTk = FirebaseInstanceId.getInstance().getToken();
            if (fcmTk != null) {
                AppUtils.log("Refreshed token");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
