/*
 * Builds one debug-log line under the tag DebugLogger from any number of values, and returns
 * before building anything while debugging is off.
 */
package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.utils;

import android.util.Log;

import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.AppConfig;

/**
 * Logs its arguments, joined by spaces, while AppConfig.DEBUG is on.
 */
public class DebugLogger {

    public static void log(Object... parts) {
        if (!AppConfig.DEBUG) {
            return;
        }
        StringBuilder message = new StringBuilder();
        for (Object part : parts) {
            message.append(part).append(' ');
        }
        // Each part is followed by a space, so trim drops only the last one; a null part prints as
        // "null".
        Log.d("DebugLogger", message.toString().trim());
    }
}
