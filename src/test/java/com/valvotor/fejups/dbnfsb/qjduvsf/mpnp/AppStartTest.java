/*
 * Checks the splash screen, the application start and the main screens under Robolectric. Launches
 * are read back from the start_num and version_code preferences, and analytics events from log
 * lines tagged FirebaseAnalytics. The splash tests let real and looper time pass together through
 * Run.until. The photo tests write a 400 x 300 JPEG with Run.picture and follow the intents
 * between activities.
 */
package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.base.util.PrefsUtils;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.EditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

/** The app's start, its home screen, the save screen and the Home key. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Counts log lines under the analytics tag whose message equals the event name exactly, so
     * these tests rely on events being logged with their bare name.
     */
    private static long events(String name) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().filter(l -> l.msg.equals(name)).count();
    }

    @Test
    public void launchesAreCountedAndTheSplashOpensMainWithTheAction() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN);
        final SplashActivity first = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The first launch sets start_num to 1 and sends one install event.
        assertEquals(1, PrefsUtils.getInt(first, "start_num", 0));
        assertEquals(1, events("install"));
        // The wait of up to 8 seconds covers the splash delay before MainActivity is opened.
        assertTrue(Run.until(() -> shadowOf(first).peekNextStartedActivity() != null, 8000));
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The launch intent's action is passed on to MainActivity.
        assertEquals(Intent.ACTION_MAIN, next.getAction());
        assertTrue(first.isFinishing());

        SplashActivity second = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // A second launch only raises start_num to 2; it sends neither a second install nor an
        // update.
        assertEquals(2, PrefsUtils.getInt(second, "start_num", 0));
        assertEquals(1, events("install"));
        assertEquals(0, events("update"));
        // Ticks that pile up before the main thread handles them still open main only once.
        Thread.sleep(6500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(second).getNextStartedActivity());

        // Storing a version code one below the current one makes the next launch count as an
        // update, which then stores the current code.
        PrefsUtils.putInt(second, "version_code", AppConfig.VERSION_CODE - 1);
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        assertEquals(1, events("update"));
        assertEquals(AppConfig.VERSION_CODE, PrefsUtils.getInt(second, "version_code", 0));
    }

    @Test
    public void applicationStartsItsServicesAndRecordsTheHomeKeyOnly() throws Exception {
        // The application logs once under this tag when it starts.
        assertEquals(1, ShadowLog.getLogsForTag("AudienceNetworkAds").size());
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        RuntimeEnvironment.getApplication().sendBroadcast(home);
        // The same broadcast with reason recentapps must not be counted, so the count below stays
        // 1.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(home).putExtra("reason", "recentapps"));
        Run.until(() -> false, 100);
        assertEquals(1, events("HOME_KEY_CLICK_COUNT"));
    }

    @Test
    public void pickedPhotoOpensTheEditorOnACopy() throws Exception {
        File photo = Run.picture("picked.jpg");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.pick_photo).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Acts as the picker returning the file's URI to the activity.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), edit.getComponent().getClassName());
        File source = new File(edit.getStringExtra("source_path"));
        // The editor's source file holds the same bytes as the picked photo.
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(source.toPath())));
        File save = new File(edit.getStringExtra("save_path"));
        // The save target is a .jpg in the app's external pictures folder.
        assertEquals(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES), save.getParentFile());
        assertTrue(save.getName().endsWith(".jpg"));
    }

    @Test
    public void saveScreenShowsTheSavedPicture() throws Exception {
        String path = Run.picture("saved.jpg").getPath();
        Activity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        SaveActivity.start(host, path, 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
        assertEquals(path, ((TextView) save.findViewById(R.id.save_path)).getText().toString());
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) save.findViewById(R.id.save_image)).getDrawable();
        assertNotNull(shown);
        // The width of 400 matches the picture from Run.picture, so the saved file is shown at its
        // own size.
        assertEquals(400, shown.getBitmap().getWidth());
    }
}
