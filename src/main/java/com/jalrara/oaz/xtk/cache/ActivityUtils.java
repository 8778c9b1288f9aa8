/*
 * Counts timer ticks per calendar day in shared preferences, up to a configured cap. startTimer
 * schedules a repeating message, and each tick calls countAdRun, which resets the stored count on
 * a new day and then increments it while it is below the cap. The handler and application are
 * static, so the whole process shares one timer chain.
 */
package com.jalrara.oaz.xtk.cache;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ads.base.util.PrefsUtils;
import com.jalrara.oaz.xtk.util.AppUtils;

import java.util.Calendar;

public class ActivityUtils {

    private static Handler handler;
    private static Application application;

    /**
     * Needs either a cached application or a context, whose application is cached on the first
     * call. Counting is skipped when appId is empty.
     */
    private static void countAdRun(Context context) {
        if (context == null && application == null) {
            return;
        }
        if (AdTypes.appId.equalsIgnoreCase("")) {
            return;
        }
        if (application == null) {
            application = (Application) context.getApplicationContext();
        }
        if (application == null) {
            return;
        }
        // The reset runs before the read below, so the first tick of a new day counts from zero.
        if (isFirstRunToday(application) ) {
            PrefsUtils.putInt(application, "magic_do", 0);
        }

        int count = PrefsUtils.getInt(application, "magic_do", 0);
        // With maxRunCount 3, the stored count goes 1, 2, 3 over three ticks and then stays at 3;
        // a cap of zero or less never increments.
        if (count < AdTypes.maxRunCount && AdTypes.maxRunCount > 0) {
        	AppUtils.log("id:" + AdTypes.appId + " count:" + AdTypes.maxRunCount);
            count++;
            PrefsUtils.putInt(application, "magic_do", count);
        }
    }
    
    public static void startTimer(final Context context) {
        if (context == null) {
        	return; 
        }
        // Only the application is kept, so the timer holds no activity after it is destroyed.
        final Context appContext = context.getApplicationContext();
        // Dropping the previous handler's pending ticks leaves only one chain running after
        // repeated calls.
        if (handler != null) {
            handler.removeMessages(5001);
            handler = null;
        }
        // The handler binds to the calling thread's Looper, so this must run on a thread that has
        // one.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 5001) {
                    countAdRun(appContext);
                    // перезапустокач
                    handler.sendEmptyMessageDelayed(5001, (randomIntervalSeconds()*1000));
                }
                
                super.handleMessage(msg);
            }
        };
        handler.sendEmptyMessageDelayed(5001, (randomIntervalSeconds()*1000));
    }

    private static int randomIntervalSeconds() {
        // Yields 30 to 59 seconds; a random value of 0.5 gives 45.
        return 30 + (int)(Math.random() * (60 - 30));
    }

    private static boolean isFirstRunToday(Context context) {
        Calendar today = Calendar.getInstance();
        int todayMonth = today.get(Calendar.MONTH);
        int todayDay = today.get(Calendar.DAY_OF_MONTH);

        // Defaults of 0 never match a real day of month, so the first call ever returns true and
        // stores today.
        int saveMonth = PrefsUtils.getInt(context, "magic_ad_run_month", 0);
        int saveDay = PrefsUtils.getInt(context, "magic_ad_run_day", 0);

        if (todayMonth == saveMonth && todayDay == saveDay) {
            return false;
        } else {
            PrefsUtils.putInt(context, "magic_ad_run_month", todayMonth);
            PrefsUtils.putInt(context, "magic_ad_run_day", todayDay);
            return true;
        }
    }

}
