/*
 * Static helpers shared across the ad module. Lifecycle hooks, called from StartupHelper, keep a
 * weak reference to the activity last created or resumed and a count of started activities.
 * getContext and isAppActive read these so callers can tell whether and where to show ads.
 * loadConfig applies the stored JSON config at once and refreshes it in the background, saving it
 * through PrefsUtils. The banner and privacy helpers act on the given activity.
 */
package com.jalrara.oaz.xtk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ads.base.util.PrefsUtils;
import com.aiming.mdt.sdk.AdtAds;
import com.jalrara.oaz.xtk.cache.AsyncRunner;
import com.jalrara.oaz.xtk.cache.StreamUtils;
import com.jalrara.oaz.xtk.callback.AdCallback;
import com.jalrara.oaz.xtk.config.AppConfig;
import com.jalrara.oaz.xtk.manager.ConfigManager;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

/**
 * The ad module's helpers: its log, the app's activities, the config, banners, popups and the
 * privacy page.
 */
public class AppUtils {
    private static final String TAG = "AdModule";
    private static final String BANNER = "Banner";
    /**
     * Held weakly, so a finished screen is not kept in memory.
     */
    private static WeakReference<Activity> current;
    /**
     * Raised on each start and lowered on each stop, so above zero means some activity is visible.
     * Lifecycle callbacks arrive on the main thread, so no lock is used.
     */
    private static int startedActivities;
    private static AdCallback adCallback;

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** A value of the manifest's application meta-data, or null. */
    public static String getMetaData(Context context, String name) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Also null when the key is missing or holds a value that is not a string.
            return metaData == null ? null : metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The activity is the one in front from now on. */
    public static void onActivityCreate(Activity activity) {
        // Called on both create and resume, so returning to a screen makes it the held one again.
        current = new WeakReference<Activity>(activity);
    }

    /** The app has just started: none of its activities is on screen yet. */
    static void onAppStart() {
        current = null;
        startedActivities = 0;
    }

    static void onActivityStarted() {
        startedActivities++;
    }

    static void onActivityStopped() {
        startedActivities--;
    }

    static void onActivityDestroyed(Activity activity) {
        // Clears only when the destroyed activity is the held one. A background screen being
        // destroyed leaves the front one in place.
        if (getContext() == activity) {
            current = null;
        }
    }

    /** The activity in front, or null. */
    public static Context getContext() {
        return current == null ? null : current.get();
    }

    /** Whether one of the app's activities is on screen. */
    public static boolean isAppActive(Context context) {
        return startedActivities > 0;
    }

    /**
     * Applies the stored config, then fetches it again off the main thread from the address in the
     * manifest's CONFIG_URL, unless it was fetched today and force is false.
     */
    public static void loadConfig(Context context, boolean force) {
        // The application context keeps the background fetch from holding an activity.
        final Context app = context.getApplicationContext();
        String stored = PrefsUtils.getString(app, "ad_config", null);
        if (stored != null) {
            applyConfig(stored);
        }
        Calendar now = Calendar.getInstance();
        // Year times 1000 plus day of year, which gives one value per calendar day because day of
        // year never reaches 1000. Comparing it with ad_config_day tells whether today's fetch
        // already happened.
        final int today = now.get(Calendar.YEAR) * 1000 + now.get(Calendar.DAY_OF_YEAR);
        // The fetch is skipped only when it is not forced, a config is stored and that config was
        // stored today. With nothing stored, it always fetches.
        if (!force && stored != null && PrefsUtils.getInt(app, "ad_config_day", 0) == today) {
            return;
        }
        // Null when the manifest lacks CONFIG_URL. new URL then throws inside the task, and the
        // only result is a log line.
        final String address = getMetaData(app, "CONFIG_URL");
        AsyncRunner.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(address).openConnection();
                    String json = new String(StreamUtils.readAllBytes(connection.getInputStream()), "UTF-8");
                    // Parsed before saving, so text that is not a JSON object is never stored or
                    // applied.
                    JSONObject config = new JSONObject(json);
                    PrefsUtils.putString(app, "ad_config", json);
                    // The day is stored only after a successful fetch, so a failed fetch is
                    // retried on the next loadConfig.
                    PrefsUtils.putInt(app, "ad_config_day", today);
                    ConfigManager.getInstance().setConfig(config);
                    log("config loaded from " + address);
                } catch (Exception e) {
                    log("config not loaded from " + address + ": " + e);
                } finally {
                    StreamUtils.disconnectQuietly(connection);
                }
            }
        });
    }

    private static void applyConfig(String json) {
        try {
            ConfigManager.getInstance().setConfig(new JSONObject(json));
        } catch (Exception e) {
            log("bad config: " + e);
        }
    }

    public static void setAdCallback(AdCallback callback) {
        adCallback = callback;
    }

    public static AdCallback getAdCallback() {
        return adCallback;
    }

    public static void showPopup(Context context) {
        AdPopup.show(context);
    }

    /** Adds a banner ad at the bottom of the activity. */
    public static void showBanner(Context context) {
        // The context must be an Activity. The banner goes on top of the content view's other
        // children.
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        // Returns when a view tagged Banner is already in the content tree.
        if (content.findViewWithTag(BANNER) != null) {
            return;
        }
        content.addView(AdtAds.createAdView(context, BANNER), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 50), Gravity.BOTTOM));
        EventLogger.log("show_banner");
    }

    public static void hideBanner(Context context) {
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        View banner = content.findViewWithTag(BANNER);
        if (banner != null) {
            content.removeView(banner);
        }
    }

    /** Opens the privacy page whose address the config gives. */
    public static void showPrivacy(Context context) {
        String address = AppConfig.getInstance().getPrivacyUrl();
        if (TextUtils.isEmpty(address)) {
            log("no privacy page in the config");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
        // Starting an activity from a context that is not an activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
