package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;

import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.EditorActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Helpers for runs inside Robolectric: letting time pass, pictures, the editor, and screens. */
public final class Run {
    private Run() {
    }

    /** Lets real and main-looper time pass together until the condition holds; false on timeout. */
    public static boolean until(Callable<Boolean> condition, long timeoutMs) throws Exception {
        // The condition is checked first, so one already true returns at once with no time passed.
        // With a condition that is always false, this is a plain wait of timeoutMs.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Real sleep lets other threads progress; idleFor moves the paused main looper's clock
            // by the same 20 ms so its delayed tasks run. With only one of the two, either those
            // threads or the looper would lag behind.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return true;
    }

    /** Writes a white 400 x 300 JPEG whose top left 40 x 40 corner is red. */
    public static File picture(String name) throws Exception {
        // Tests rely on these sizes: crops to 300, quarter turns to 300 x 400, and the red corner
        // shows rotation and flips.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(bitmap).drawRect(0, 0, 40, 40, red);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 95 still shifts colours slightly, which near() allows for.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Opens the editor on a fresh picture, as EditorActivity.start would, and waits until it shows. */
    public static ActivityController<EditorActivity> editor() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class);
        intent.putExtra("source_path", picture("source.jpg").getPath());
        // A subfolder of the files folder that may not exist yet.
        intent.putExtra("save_path", new File(RuntimeEnvironment.getApplication().getFilesDir(), "out/saved.jpg").getPath());
        final ActivityController<EditorActivity> controller = Robolectric.buildActivity(EditorActivity.class, intent).setup();
        // The load result is not checked; a load past 5 s shows up as later failures. The extra
        // 100 ms lets tasks posted after the load run.
        until(() -> controller.get().imageView.getDrawable() != null, 5000);
        until(() -> false, 100);
        return controller;
    }

    /** Taps the editor's save and returns the picture written, once SaveActivity is opened. */
    public static Bitmap save(final EditorActivity activity) throws Exception {
        activity.findViewById(R.id.save).performClick();
        until(() -> shadowOf(activity).peekNextStartedActivity() != null, 8000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Any other activity, or none, fails with the intent in the message.
        if (next == null || !next.getComponent().getClassName().equals(SaveActivity.class.getName())) {
            throw new AssertionError("SaveActivity not opened: " + next);
        }
        // decodeFile returns null if the file cannot be decoded.
        return BitmapFactory.decodeFile(next.getStringExtra("path"));
    }

    /** Whether the pixel is near the colour on each channel (JPEG shifts colours a little). */
    public static boolean near(int pixel, int color) {
        // Each channel must differ by under 40 of 255: against red, a pixel with red 220 passes
        // (35) and one with 210 fails (45).
        return Math.abs(Color.red(pixel) - Color.red(color)) < 40 && Math.abs(Color.green(pixel) - Color.green(color)) < 40
                && Math.abs(Color.blue(pixel) - Color.blue(color)) < 40;
    }

    /** Draws the activity's window into a PNG under target/screens. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The window must already be laid out; createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Relative to the working folder of the run.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
