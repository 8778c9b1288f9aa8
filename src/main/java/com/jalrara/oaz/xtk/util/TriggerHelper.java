package com.jalrara.oaz.xtk.util;

import android.app.Activity;
import android.content.Context;

import com.jalrara.oaz.xtk.manager.AdShower;

/** Shows an ad of a kind on the activity in front, when the app is in front. */
public class TriggerHelper {

    public static void trigger(Context context, final int type) {
        final Context front = AppUtils.getContext();
        // Needs a started activity and a front activity that still exists; otherwise nothing is
        // shown.
        if (!AppUtils.isAppActive(context) || !(front instanceof Activity)) {
            AppUtils.log("trigger " + type + ": app not in front");
            return;
        }
        ((Activity) front).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdShower.getInstance().show(front, type);
            }
        });
    }
}
