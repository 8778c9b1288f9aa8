/*
 * Robolectric tests that drive the ad module through the AdManager singleton. They cover starting
 * it from the splash screen, fetching and caching the remote config, loading and showing the three
 * ad types plus the banner and the popup, and the periodic reward-ad scheduler. Serve.meta sets
 * the app key and the config URL before a call, Serve hosts local pages and counts hits, and
 * Run.until polls a condition up to a timeout. Shown ads are detected by views tagged on the
 * activity's content and by log lines under the tag "AdEvent".
 */
package com.jalrara.oaz.xtk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import com.ads.base.util.PrefsUtils;
import com.aiming.mdt.sdk.AdtAds;
import com.jalrara.oaz.xtk.Service.AdScheduler;
import com.jalrara.oaz.xtk.cache.AdTypes;
import com.jalrara.oaz.xtk.callback.AdCallback;
import com.jalrara.oaz.xtk.callback.InitCallback;
import com.jalrara.oaz.xtk.config.AppConfig;
import com.jalrara.oaz.xtk.config.InnerAdConfig;
import com.jalrara.oaz.xtk.manager.ConfigManager;
import com.jalrara.oaz.xtk.util.AppUtils;
import com.jalrara.oaz.xtk.util.ConfigKeys;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.MainActivity;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.Run;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.SplashActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The ad module: its start and init, the config, the ads and the scheduler. */
@RunWith(RobolectricTestRunner.class)
public class AdModuleTest {

    /**
     * Also used by AdScreensTest. It resets the singleton so that no state from an earlier test
     * carries over, then inits without a callback and preloads the ads.
     */
    static void init(Context context) {
        AdManager.getInstance().reset();
        AdManager.getInstance().init(context, null);
        AdManager.getInstance().preloadAd(context);
    }

    /**
     * Counts the "AdEvent" log lines that match the event exactly. For example, show_ad_2 is
     * counted once for each reward ad shown.
     */
    private static long shown(String event) {
        return ShadowLog.getLogsForTag("AdEvent").stream().filter(l -> l.msg.equals(event)).count();
    }

    @Test
    public void startInitsTheModuleWithTheManifestKeyAndAnEmptyKeyIsAnError() throws Exception {
        AdManager.getInstance().reset();
        // Building the splash screen alone is expected to init the module with the key
        // "local-app-key" and to make slots 0, 1 and 2 ready.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(AdManager.getInstance().isReady());
        assertEquals("local-app-key", AdTypes.appId);
        assertTrue(AdtAds.isReady(0) && AdtAds.isReady(1) && AdtAds.isReady(2));

        // An empty key must fail inside init itself. The callback has fired exactly once, with no
        // waiting, and it reported an error.
        Serve.meta("appKey", "");
        AdManager.getInstance().reset();
        final List<String> errors = new ArrayList<>();
        AdManager.getInstance().init(RuntimeEnvironment.getApplication(), new InitCallback() {
            @Override
            public void onSuccess() {
                errors.add("no error");
            }

            @Override
            public void onError(String error) {
                errors.add(error);
            }
        });
        assertEquals(1, errors.size());
        assertFalse(errors.get(0).equals("no error"));
        assertFalse(AdManager.getInstance().isReady());
    }

    @Test
    public void configIsFetchedOnceADayAndAgainWhenForced() throws Exception {
        String json = "{\"inner_ad\":{\"enabled\":true,\"enable_time\":60000,\"gap_time\":120000},"
                + "\"splash_ad\":true,\"delay_time\":1500,\"max_run_count\":4}";
        try (final Serve serve = new Serve().page("/config.json", json)) {
            Serve.meta("CONFIG_URL", serve.url("/config.json"));
            Context app = RuntimeEnvironment.getApplication();
            // The false argument means an unforced load. The fetch runs off the test thread, so
            // the test polls for up to 5 s until delay_time reads 1500.
            AppUtils.loadConfig(app, false);
            assertTrue(Run.until(() -> AppConfig.getInstance().getDelayTime() == 1500, 5000));
            InnerAdConfig inner = ConfigManager.getInstance().getConfig(ConfigKeys.INNER_AD);
            assertTrue(inner.isEnabled());
            assertEquals(60000, inner.getEnableTime());
            assertEquals(120000, inner.getGapTime());
            assertTrue(ConfigManager.isSplashAdEnabled(app));
            assertEquals(4, AdTypes.maxRunCount);
            // The raw JSON is expected to be cached word for word in prefs under "ad_config".
            assertEquals(json, PrefsUtils.getString(app, "ad_config", null));

            AppUtils.loadConfig(app, false);
            // A condition that is always false simply waits 300 ms, giving any stray second
            // request time to arrive before the hits are counted.
            Run.until(() -> false, 300);
            // A second unforced load on the same day must not fetch again. Only a forced load
            // brings the count to 2.
            assertEquals(1, serve.hits("/config.json"));
            AppUtils.loadConfig(app, true);
            assertTrue(Run.until(() -> serve.hits("/config.json") == 2, 5000));
        }
    }

    @Test
    public void adsLoadAndShowOnTheActivityAndTheBannerComesAndGoes() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final List<String> loads = new ArrayList<>();
        AdCallback callback = new AdCallback() {
            @Override
            public void onAdLoaded(int type) {
                loads.add("loaded " + type);
            }

            @Override
            public void onAdFailed(int type, String error) {
                loads.add("failed " + type);
            }
        };
        // With an empty key, the refresh thread must report all three types within 3 s, and the
        // first report must be a failure for type 0.
        Serve.meta("appKey", "");
        AdManager.getInstance().reset();
        AdManager.getInstance().init(activity, null);
        AdManager.getInstance().startRefreshThread(callback);
        assertTrue(Run.until(() -> loads.size() == 3, 3000));
        assertEquals("failed 0", loads.get(0));

        // Restores the key and re-inits through the shared helper, so the show calls below have
        // loaded ads.
        Serve.meta("appKey", "local-app-key");
        init(activity);
        AdManager manager = AdManager.getInstance();
        manager.showSplashAd(activity);
        manager.showInterstitialAd(activity);
        manager.showRewardAd(activity);
        // The show calls post their work to the main looper, so the test idles it before looking
        // for views.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Each type 0 to 2 must add a view tagged "Ad <type>" and log show_ad_<type> exactly once.
        for (int type = 0; type < 3; type++) {
            assertNotNull(content.findViewWithTag("Ad " + type));
            assertEquals(1, shown("show_ad_" + type));
        }
        manager.showBanner(activity);
        // Showing and hiding the banner take effect without idling the looper.
        assertNotNull(content.findViewWithTag("Banner"));
        manager.hideBanner(activity);
        assertNull(content.findViewWithTag("Banner"));
        manager.showAdPopup(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void schedulerShowsARewardAdOnlyWhenEnabledAfterItsTimesWithTheAppInFront() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        init(controller.get());
        // Enable time and gap time are both 1000 ms. An ad is expected only after that much real
        // time has passed and while the activity is in front.
        ConfigManager.getInstance().setConfig(new JSONObject(
                "{\"inner_ad\":{\"enabled\":true,\"enable_time\":1000,\"gap_time\":1000}}"));
        new AdScheduler().start(RuntimeEnvironment.getApplication());
        // The first check comes right after start with no real time passed, so no ad is shown.
        tick(0);
        assertEquals(0, shown("show_ad_2"));
        tick(1100);
        assertEquals(1, shown("show_ad_2"));
        // One more check with no time passed stays at 1, because the 1000 ms gap since the last ad
        // has not elapsed.
        tick(0);
        assertEquals(1, shown("show_ad_2"));
        tick(1100);
        assertEquals(2, shown("show_ad_2"));
        // With the activity paused and stopped the app is in the background, so even after 1100 ms
        // no ad appears.
        controller.pause().stop();
        tick(1100);
        assertEquals(2, shown("show_ad_2"));
        controller.start().resume();
        // Back in front but with inner_ad disabled, 2.2 s of checks add no ad.
        ConfigManager.getInstance().setConfig(new JSONObject(
                "{\"inner_ad\":{\"enabled\":false,\"enable_time\":1000,\"gap_time\":1000}}"));
        tick(1100);
        tick(1100);
        assertEquals(2, shown("show_ad_2"));
    }

    /** Lets real time pass, then the scheduler's next check come round. */
    private static void tick(long realMs) throws InterruptedException {
        Thread.sleep(realMs);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    }
}
