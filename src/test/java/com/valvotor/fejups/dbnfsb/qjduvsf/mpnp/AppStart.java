package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its host would: Robolectric has made MainApplication from the manifest; this
 * launches the launcher activity, lets the splash run out into the activity it opens, and writes a
 * PNG of each screen under target/screens. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Uses the manifest's launcher intent, so the splash gets the same intent its host would
        // send.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("no launcher activity", launch);
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // A plain 3.5 s wait, so the splash has had time to draw before its screenshot.
        Run.until(() -> false, 3500);
        System.out.println("screen: " + Run.screenshot(splash, "1_splash"));
        Run.until(() -> shadowOf(splash).peekNextStartedActivity() != null, 5000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash opened nothing", next);
        // The next activity is known only from the intent, so it is loaded by name and built with
        // that intent.
        Class<?> target = Class.forName(next.getComponent().getClassName());
        android.app.Activity screen = Robolectric.buildActivity(target.asSubclass(android.app.Activity.class), next)
                .setup().get();
        Run.until(() -> false, 500);
        System.out.println("screen: " + Run.screenshot(screen, "2_" + target.getSimpleName()));
    }
}
