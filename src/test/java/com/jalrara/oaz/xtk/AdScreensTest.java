/*
 * Robolectric tests for the module's own screens: the old splash, the delay screen, the exit
 * screen, the web game page and the privacy link, plus handling of push messages. Config is set
 * straight on ConfigManager from JSON. Time is moved forward by idling the main looper, and the
 * screen opened next is read from the activity's started intents. The splash and push tests reuse
 * AdModuleTest.init to get a ready module. Setting the key empty or to the local key decides
 * whether an ad can load.
 */
package com.jalrara.oaz.xtk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ads.base.util.PrefsUtils;
import com.google.firebase.messaging.RemoteMessage;
import com.jalrara.oaz.xtk.Delay.TSDelayActivity;
import com.jalrara.oaz.xtk.Service.MyFirebaseInstanceIDService;
import com.jalrara.oaz.xtk.Service.MyFirebaseMessagingService;
import com.jalrara.oaz.xtk.manager.ConfigManager;
import com.jalrara.oaz.xtk.util.AppUtils;
import com.jalrara.oaz.xtk.util.ResourceUtil;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.MainActivity;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.Run;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Collections;

/** The ad module's screens and push messages. */
@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {

    private static void config(String json) throws Exception {
        ConfigManager.getInstance().setConfig(new JSONObject(json));
    }

    private static void idle(long ms) {
        // Advances only the main looper's clock, so any posted delay shorter than ms runs without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Robolectric's getNextStartedActivity consumes the intent, so each call sees the next one.
     * Null means nothing further was started.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void oldSplashCountsDownToMainWaitsForASkipWithAnAdAndOpensTheGame() throws Exception {
        config("{\"splash_ad\":false}");
        Serve.meta("appKey", "");
        AdModuleTest.init(RuntimeEnvironment.getApplication());
        TSSplashActivityOld plain = Robolectric.buildActivity(TSSplashActivityOld.class).setup().get();
        // With splash ads off and no key, nothing opens at 4 s but main opens by 6 s, so the
        // countdown ends between the two.
        idle(4000);
        assertNull(next(plain));
        idle(2000);
        assertEquals(MainActivity.class.getName(), next(plain));

        config("{\"splash_ad\":true}");
        Serve.meta("appKey", "local-app-key");
        AdModuleTest.init(RuntimeEnvironment.getApplication());
        TSSplashActivityOld withAd = Robolectric.buildActivity(TSSplashActivityOld.class).setup().get();
        // With an ad showing, 10 s pass without the splash leaving. Only the skip button, now
        // visible, moves on to main.
        idle(10000);
        assertNull(next(withAd));
        View skip = withAd.findViewById(ResourceUtil.getViewId(withAd, "cdts_act_splash_skip_ad"));
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        assertEquals(MainActivity.class.getName(), next(withAd));

        // An "action" extra of "game" sends the splash to the web game right after setup, with no
        // idling.
        Intent game = new Intent().putExtra("action", "game");
        TSSplashActivityOld toGame = Robolectric.buildActivity(TSSplashActivityOld.class, game).setup().get();
        assertEquals(WebGameActivity.class.getName(), next(toGame));

        config("{\"splash_ad\":false}");
        // A main-activity name that matches no class means the splash opens nothing and finishes
        // itself once its 6 s are up.
        Serve.meta("MAIN_ACTIVITY_NAME", "com.example.Missing");
        TSSplashActivityOld noMain = Robolectric.buildActivity(TSSplashActivityOld.class).setup().get();
        idle(6000);
        assertNull(next(noMain));
        assertTrue(noMain.isFinishing());
    }

    @Test
    public void delayScreenClosesAfterTheConfiguredDelayOnly() throws Exception {
        // With a 2000 ms delay, back is ignored at 1900 ms, and by 2100 ms the screen has closed
        // by itself.
        config("{\"delay_time\":2000}");
        TSDelayActivity delay = Robolectric.buildActivity(TSDelayActivity.class).setup().get();
        idle(1900);
        delay.onBackPressed();
        assertFalse(delay.isFinishing());
        idle(200);
        assertTrue(delay.isFinishing());
    }

    @Test
    public void exitScreenLeavesOrGoesBack() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Launching the exit screen replaces main: main is already finishing and the exit screen
        // is the intent started next.
        AdManager.getInstance().launchExitScreen(main);
        assertTrue(main.isFinishing());
        assertEquals(TSExitActivity.class.getName(), next(main));
        TSExitActivity back = Robolectric.buildActivity(TSExitActivity.class).setup().get();
        // Back reopens main and closes the exit screen. Leave, further down, only closes it and
        // opens nothing.
        back.findViewById(ResourceUtil.getViewId(back, "cdts_exit_back")).performClick();
        assertEquals(MainActivity.class.getName(), next(back));
        assertTrue(back.isFinishing());
        TSExitActivity leave = Robolectric.buildActivity(TSExitActivity.class).setup().get();
        leave.findViewById(ResourceUtil.getViewId(leave, "cdts_exit_leave")).performClick();
        assertNull(next(leave));
        assertTrue(leave.isFinishing());
    }

    @Test
    public void gamePageAndPrivacyPageComeFromTheConfig() throws Exception {
        // Both pages come from config. The loopback URLs are only compared with what was loaded or
        // started, and their content is never checked.
        config("{\"game_url\":\"http://127.0.0.1:9/game.html\",\"privacy_url\":\"http://127.0.0.1:9/privacy.html\"}");
        WebGameActivity game = Robolectric.buildActivity(WebGameActivity.class).setup().get();
        // The game's WebView is expected to be the first child of the content view.
        WebView web = (WebView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1:9/game.html", shadowOf(web).getLastLoadedUrl());
        AdManager.getInstance().openPrivacy(game);
        Intent privacy = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://127.0.0.1:9/privacy.html", privacy.getDataString());
    }

    @Test
    public void pushMessagesPostNotificationsReloadTheConfigAndShowAnAd() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        AdModuleTest.init(app);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // A push with a title and a body posts notification 9, which opens main. After idling, it
        // also shows one interstitial (type 1) and logs get_cloud_msg.
        service.onMessageReceived(new RemoteMessage(null, "Hello", "A new frame"));
        Notification plain = shadowOf(notifications).getNotification(9);
        assertEquals("A new frame", shadowOf(plain).getContentText().toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(plain.contentIntent).getSavedIntent().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowLog.getLogsForTag("AdEvent").stream().filter(l -> l.msg.equals("show_ad_1")).count());
        assertTrue(ShadowLog.getLogsForTag("AdEvent").stream().anyMatch(l -> l.msg.equals("get_cloud_msg")));

        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("action", "game"), null, null));
        // The game push reuses id 9, so it replaces the earlier notification, and this one opens
        // the web game.
        Notification game = shadowOf(notifications).getNotification(9);
        assertEquals(WebGameActivity.class.getName(),
                shadowOf(game.contentIntent).getSavedIntent().getComponent().getClassName());

        try (final Serve serve = new Serve().page("/config.json", "{\"delay_time\":700}")) {
            Serve.meta("CONFIG_URL", serve.url("/config.json"));
            PrefsUtils.putString(app, "ad_config", "{}");
            AppUtils.loadConfig(app, false);
            // A push carrying loadConfig must lead to a request to the served config within 5 s.
            // The check needs at least one hit, not an exact count.
            service.onMessageReceived(new RemoteMessage(Collections.singletonMap("loadConfig", "1"), null, null));
            assertTrue(Run.until(() -> serve.hits("/config.json") >= 1, 5000));
        }

        // A token refresh is expected to log "Refreshed token" under the tag "AdModule".
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        assertTrue(ShadowLog.getLogsForTag("AdModule").stream().anyMatch(l -> l.msg.equals("Refreshed token")));
    }
}
