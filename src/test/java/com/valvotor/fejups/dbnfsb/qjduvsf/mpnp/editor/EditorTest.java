/*
 * Drives the picture editor with taps, touches and the back key. Each test opens it through
 * Run.editor on a white 400 x 300 picture with a red 40 x 40 top left corner. It then picks a
 * tab's panel and a function's option and saves through Run.save. The saved picture's size and
 * pixels are checked against that red corner. The controller is kept in a field so every test's
 * activity is destroyed afterwards.
 */
package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.R;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.Run;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The editor: opening, tabs, Background, Crop, Rotate, Flip, save and leaving. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    private ActivityController<EditorActivity> controller;

    @After
    public void tearDown() {
        // Tests that failed before open() ran leave the field null.
        if (controller != null) {
            controller.destroy();
        }
    }

    private EditorActivity open() throws Exception {
        controller = Run.editor();
        return controller.get();
    }

    /** Taps choice i of the panel that an editor tab shows, or of the open function's options. */
    private static void tap(Fragment panel, int i) throws Exception {
        ((ViewGroup) panel.getView()).getChildAt(i).performClick();
        // The wait lets the fragment transaction and any redraw run before the caller reads the
        // views.
        Run.until(() -> false, 100);
    }

    /** Sends a touch to the editor's window at (x, y), the given seconds into the gesture. */
    private static void touch(EditorActivity activity, int action, float x, float y, int second) {
        // Every event has a down time of 0, so the events of one call sequence form a single
        // gesture, with event times one second apart.
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, second * 1000L, action, x, y, 0));
    }

    /**
     * Holds the options of the function that is open at the time.
     */
    private static Fragment options(EditorActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.function_fragment);
    }

    @Test
    public void opensThePictureBehindALoadingDialog() throws Exception {
        EditorActivity activity = open();
        // The most recently shown dialog is the loading one, and it is already dismissed once
        // open() has waited for the picture.
        MaterialDialog loading = (MaterialDialog) ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 1);
        assertEquals(activity.getString(R.string.dialog_loadingimage), loading.getContentView().getText().toString());
        assertFalse(loading.isShowing());
        Bitmap shown = ((BitmapDrawable) activity.imageView.getDrawable()).getBitmap();
        assertEquals(400, shown.getWidth());
        assertEquals(300, shown.getHeight());
    }

    @Test
    public void tabsSwitchThePanels() throws Exception {
        EditorActivity activity = open();
        // The edit panel is shown first; the text tab shows panel 1 and hides panel 0, and the
        // edit tab switches them back.
        assertTrue(activity.fragments[0].isVisible());
        activity.findViewById(R.id.option_text).performClick();
        Run.until(() -> false, 100);
        assertTrue(activity.fragments[1].isVisible());
        assertTrue(activity.fragments[0].isHidden());
        activity.findViewById(R.id.option_edit).performClick();
        Run.until(() -> false, 100);
        assertTrue(activity.fragments[0].isVisible());
        assertTrue(activity.fragments[1].isHidden());
    }

    @Test
    public void committedBackgroundFramesTheSavedPicture() throws Exception {
        EditorActivity activity = open();
        // Child 0 of the edit panel opens the Background options.
        tap(activity.fragments[0], 0);
        // The swatch row is wider than the 320dp screen: swipe it left, then tap its last swatch.
        ViewGroup row = options(activity).getView().findViewById(R.id.color_list);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // Traced: i = 0 is a down at x = 300, i = 1 to 9 move left 30 px each to x = 30, and i =
        // 10 is the up, also at x = 30, since min(i, 9) caps the step.
        for (int i = 0; i <= 10; i++) {
            touch(activity, i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
                    300 - 30 * Math.min(i, 9), at[1] + 10, i);
        }
        View last = row.getChildAt(7);
        last.getLocationInWindow(at);
        // After the swipe the last swatch lies fully inside the window, so a real touch can reach
        // it.
        assertTrue(at[0] + last.getWidth() <= activity.getWindow().getDecorView().getWidth());
        // Down and up at the same point, 16 px inside the swatch, make a tap rather than a drag.
        touch(activity, MotionEvent.ACTION_DOWN, at[0] + 16, at[1] + 16, 11);
        touch(activity, MotionEvent.ACTION_UP, at[0] + 16, at[1] + 16, 11);
        Run.until(() -> false, 100);
        assertTrue(activity.imageView.isBackgroundShown());
        activity.findViewById(R.id.btn_commit).performClick();
        Bitmap saved = Run.save(activity);
        // The pixel 2 px from the top edge takes the swatch colour, while the centre stays white,
        // so the colour frames the picture.
        assertTrue(Run.near(saved.getPixel(200, 2), 0xFF8E24AA));
        assertTrue(Run.near(saved.getPixel(200, 150), Color.WHITE));
    }

    @Test
    public void cancelledBackgroundLeavesTheOriginal() throws Exception {
        EditorActivity activity = open();
        tap(activity.fragments[0], 0);
        ((ViewGroup) options(activity).getView().findViewById(R.id.color_list)).getChildAt(6).performClick();
        activity.findViewById(R.id.btn_cancel).performClick();
        assertFalse(activity.imageView.isBackgroundShown());
        Bitmap saved = Run.save(activity);
        // The original width of 400 shows that no frame was added.
        assertEquals(400, saved.getWidth());
        assertTrue(Run.near(saved.getPixel(200, 2), Color.WHITE));
    }

    @Test
    public void squareCropIsSaved() throws Exception {
        EditorActivity activity = open();
        // Child 1 of the edit panel opens Crop.
        tap(activity.fragments[0], 1);
        // 16:9 is wider than the 4:3 picture: the whole width, the height by the ratio.
        tap(options(activity), 5);
        assertEquals(400, activity.imageView.getBitmap().getWidth());
        // 400 x 9 / 16 = 225.
        assertEquals(225, activity.imageView.getBitmap().getHeight());
        // Option 1 is the square, whose side is the shorter side, 300.
        tap(options(activity), 1);
        assertEquals(300, activity.imageView.getBitmap().getWidth());
        // The saved picture keeps the square crop even after the cancel button.
        activity.findViewById(R.id.btn_cancel).performClick();
        Bitmap saved = Run.save(activity);
        assertEquals(300, saved.getWidth());
        assertEquals(300, saved.getHeight());
    }

    @Test
    public void quarterTurnSwapsWidthAndHeight() throws Exception {
        final EditorActivity activity = open();
        // Child 2 of the edit panel opens Rotate, and option 1 is the quarter turn; the turn is
        // waited for, up to 3 seconds, instead of read at once.
        tap(activity.fragments[0], 2);
        tap(options(activity), 1);
        assertTrue(Run.until(() -> activity.imageView.getBitmap().getWidth() == 300, 3000));
        activity.imageView.performClick();
        Bitmap saved = Run.save(activity);
        assertEquals(300, saved.getWidth());
        assertEquals(400, saved.getHeight());
        // The turn is clockwise: a point (x, y) goes to (299 - y, x), so the red corner spans x
        // 260 to 299 and y 0 to 39, and (280, 20) lies inside it.
        assertTrue(Run.near(saved.getPixel(280, 20), Color.RED));
    }

    @Test
    public void flipMirrorsTheMarkedCorner() throws Exception {
        final EditorActivity activity = open();
        // Child 3 of the edit panel opens Flip, and option 0 mirrors left to right, moving the red
        // corner to x 360 to 399.
        tap(activity.fragments[0], 3);
        tap(options(activity), 0);
        assertTrue(Run.until(() -> Run.near(activity.imageView.getBitmap().getPixel(390, 10), Color.RED), 3000));
        // Back closes the Flip function before saving.
        activity.onBackPressed();
        Bitmap saved = Run.save(activity);
        assertTrue(Run.near(saved.getPixel(380, 20), Color.RED));
        assertTrue(Run.near(saved.getPixel(20, 20), Color.WHITE));
    }

    @Test
    public void backClosesAnOpenFunctionThenAsksAndYesLeaves() throws Exception {
        EditorActivity activity = open();
        // Opening Rotate fills the bottom option container; the first back only empties it and
        // leaves the activity running.
        tap(activity.fragments[0], 2);
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.bottom_option_fragment));
        activity.onBackPressed();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.bottom_option_fragment));
        assertFalse(activity.isFinishing());
        // A second back, with no function open, asks whether to exit, and the positive button
        // finishes the activity.
        activity.onBackPressed();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.areyousuretoexit), ask.getContentView().getText().toString());
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        Run.until(() -> false, 100);
        assertTrue(activity.isFinishing());
    }
}
