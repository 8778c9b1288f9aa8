package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.register;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.utils.EventLogger;

/**
 * Records a press of the Home key, which the system reports as ACTION_CLOSE_SYSTEM_DIALOGS with the
 * reason "homekey".
 */
public class HomeReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with another reason, or with none, are not counted; calling equals on the
        // literal keeps a missing extra from throwing.
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && "homekey".equals(intent.getStringExtra("reason"))) {
            EventLogger.logEvent("HOME_KEY_CLICK_COUNT");
        }
    }
}
