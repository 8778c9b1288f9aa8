/*
 * Drives the editor activity under Robolectric to check that text and sticker overlays can be
 * added, styled, moved, selected, deleted and saved, and that the image pager loads pictures. Each
 * test opens the editor through Run, clicks a tab or a function, and then acts on the overlay
 * views inside group(). Touches go through the small helpers touch, drag and edge. Results are
 * read back from the views, from toasts, or from the bitmap that Run.save returns, sampled by
 * quarter in count.
 */
package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.valvotor.fejups.dbnfsb.qjduvsf.app.adapter.ImagePagerAdapter;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.R;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.Run;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.function.views.DragImgView;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.function.views.DragTextView;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.function.views.DragView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Texts and stickers on the picture, and the image pager. */
@RunWith(RobolectricTestRunner.class)
public class TextStickerTest {
    private ActivityController<EditorActivity> controller;
    private EditorActivity activity;

    @After
    public void tearDown() {
        // Every test sets controller, either through open() or directly, so it is not null here.
        controller.destroy();
    }

    private void open() throws Exception {
        controller = Run.editor();
        activity = controller.get();
        activity.findViewById(R.id.option_text).performClick();
        // The condition is never true, so this wait is bounded only by the limit passed in, which
        // lets the opened tab settle.
        Run.until(() -> false, 100);
    }

    /** Opens function 4 to 7 of the Text tab: Add text, Font, Colour, Format. */
    private void text(int function) throws Exception {
        ((ViewGroup) activity.fragments[1].getView()).getChildAt(function - 4).performClick();
        // Function 4 maps to child 0, so text(6) clicks child 2, the Colour function.
        Run.until(() -> false, 100);
    }

    /**
     * The first child of back_view holds the overlays, and tests read its child 0 as the view just
     * added.
     */
    private ViewGroup group() {
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.back_view)).getChildAt(0);
    }

    /**
     * The panel of whichever function is open in function_fragment.
     */
    private ViewGroup options() {
        return (ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.function_fragment).getView();
    }

    private boolean touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The event is dispatched straight to group(), so x and y are in the group's own
        // coordinates, and the result is whether some view took the press.
        return group().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Presses at (x, y), moves by (dx, dy) and lets go. */
    private void drag(float x, float y, float dx, float dy) throws Exception {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // A single move step is sent even when dx and dy are 0, and such a zero-length drag still
        // counts as one in the tests.
        touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    /** The last point, going from (x, y) by (dx, dy), where a press is still taken by a view. */
    private float[] edge(float x, float y, float dx, float dy) {
        while (touch(MotionEvent.ACTION_DOWN, x + dx, y + dy)) {
            // The compound assignments advance x and y, so the next probe starts one step further
            // on. The probe that fails gets no ACTION_UP. For example, going left from the centre
            // stops at the leftmost pixel that a view still takes.
            touch(MotionEvent.ACTION_UP, x += dx, y += dy);
        }
        return new float[]{x, y};
    }

    /** Moves the opacity bar as a user would, to the given percent. */
    private void opacity(int percent) {
        SeekBar bar = options().findViewById(R.id.alpha_bar);
        // Only the listener receives the value; the bar's own progress is left as it was.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, percent, true);
    }

    private void swatch(int index) throws Exception {
        ((ViewGroup) options().findViewById(R.id.color_list)).getChildAt(index).performClick();
    }

    /** Pixels of the colour in the saved picture's quarter (qx, qy). */
    private static int count(Bitmap saved, int color, int qx, int qy) {
        int count = 0;
        // Every second pixel is sampled in both directions, giving 100 by 75, or 7500, samples.
        // Quarter (1, 0) covers x 200 to 399 and y 0 to 149, which assumes a 400 by 300 picture.
        for (int x = qx * 200; x < qx * 200 + 200; x += 2) {
            for (int y = qy * 150; y < qy * 150 + 150; y += 2) {
                count += Run.near(saved.getPixel(x, y), color) ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void addedTextMovesAndIsSavedWhereItStandsAsItShows() throws Exception {
        open();
        text(4);
        DragTextView added = (DragTextView) group().getChildAt(0);
        assertEquals(activity.getString(R.string.double_click_here), added.getText());
        text(6);
        swatch(0);
        opacity(50);
        int cx = group().getWidth() / 2, cy = group().getHeight() / 2;
        // With a group height of 600, cy is 300 and the text moves 150 pixels down, into the lower
        // half.
        drag(cx, cy, 0, cy / 2f);
        activity.imageView.performClick();
        Bitmap saved = Run.save(activity);
        int darkest = 255;
        // This scans the lower half of the picture, rows 150 to 299, for the lowest green value.
        for (int x = 0; x < 400; x++) {
            for (int y = 150; y < 300; y++) {
                darkest = Math.min(darkest, Color.green(saved.getPixel(x, y)));
            }
        }
        assertEquals(128, darkest, 25);
        // After the move, the upper right quarter must hold no black or gray at all.
        assertEquals(0, count(saved, Color.BLACK, 1, 0) + count(saved, Color.GRAY, 1, 0));
    }

    @Test
    public void endedDragOpensTheKeyboardBarAndTypingRewritesTheText() throws Exception {
        open();
        text(4);
        DragTextView added = (DragTextView) group().getChildAt(0);
        drag(group().getWidth() / 2f, group().getHeight() / 2f, 10, 0);
        assertTrue(added.isSelected());
        assertEquals(View.VISIBLE, activity.keyboardLayout.getVisibility());
        // The field starts empty even though the view shows the double_click_here string.
        assertEquals("", activity.inputText.getText().toString());
        activity.inputText.setText("Hello");
        assertEquals("Hello", added.getText());
    }

    @Test
    public void colourOpacityFontAndFormatReachTheSelectedText() throws Exception {
        open();
        text(4);
        DragTextView added = (DragTextView) group().getChildAt(0);
        text(6);
        swatch(6);
        opacity(50);
        assertEquals(0xFF1E88E5, added.getColor());
        // 50 percent of 255 is 127.5 in exact terms, but integer arithmetic gives 127, the value
        // expected here.
        assertEquals(127, added.getPaintAlpha());
        text(5);
        options().getChildAt(2).performClick();
        assertEquals(Typeface.SERIF, added.getTypeface());
        text(7);
        options().getChildAt(0).performClick();
        options().getChildAt(2).performClick();
        // Children 0 and 2 of the Format panel turn on bold and underline, and italic stays off.
        assertTrue(added.isBold() && added.isUnderline() && !added.isItalic());
        assertTrue(options().getChildAt(0).isSelected());
    }

    @Test
    public void withNoTextTheColourAsksForOne() throws Exception {
        open();
        text(6);
        swatch(3);
        assertEquals(activity.getString(R.string.pleaseaddtextfirst), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteHandleRemovesATextAndATapOnEmptySpaceDeselectsAndCloses() throws Exception {
        open();
        text(4);
        DragTextView first = (DragTextView) group().getChildAt(0);
        int cx = group().getWidth() / 2, cy = group().getHeight() / 2;
        drag(cx, cy, 0, 0);
        assertTrue(first.isSelected());
        // The press near the top-left corner of the group is not taken, yet it must clear the
        // selection and remove the bottom option fragment.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 2, 2));
        assertFalse(first.isSelected());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.bottom_option_fragment));

        // Walking left and walking up from the centre find the top-left corner of the area the
        // text view takes.
        float left = edge(cx, cy, -1, 0)[0], top = edge(cx, cy, 0, -1)[1];
        drag(cx, cy, 0, 0);
        // Once the text is selected again, a press at that corner removes the view.
        assertTrue(touch(MotionEvent.ACTION_DOWN, left, top));
        assertEquals(0, group().getChildCount());
    }

    @Test
    public void tappedStickerIsOnThePictureAndInTheSavedFile() throws Exception {
        open();
        activity.findViewById(R.id.option_tag).performClick();
        Run.until(() -> false, 200);
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        // Child 1 of the popup's content holds the sticker list.
        ViewGroup stickers = (ViewGroup) ((ViewGroup) panel.getContentView()).getChildAt(1);
        stickers.getChildAt(0).findViewById(R.id.img).performClick();
        DragView sticker = (DragView) group().getChildAt(0);
        assertTrue(sticker instanceof DragImgView);
        panel.dismiss();
        Run.until(() -> false, 100);
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.bottom_option_fragment));
        Bitmap saved = Run.save(activity);
        // The red sticker colour is counted in every quarter except the top-left, and more than
        // 100 samples must match.
        assertTrue(count(saved, 0xFFE53935, 0, 1) + count(saved, 0xFFE53935, 1, 1) + count(saved, 0xFFE53935, 1, 0) > 100);
    }

    @Test
    public void pagerFillsAContainerWithDecodedPictures() throws Exception {
        controller = Run.editor();
        final FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        // The container is 200 by 150 pixels.
        controller.get().addContentView(container, new ViewGroup.LayoutParams(200, 150));
        ImagePagerAdapter pager = new ImagePagerAdapter(Arrays.asList(
                Run.picture("a.jpg").toURI().toString(), Run.picture("b.jpg").toURI().toString()));
        assertEquals(2, pager.getCount());
        final ImageView first = (ImageView) pager.instantiateItem(container, 0);
        final ImageView second = (ImageView) pager.instantiateItem(container, 1);
        assertEquals(2, container.getChildCount());
        assertTrue(pager.isViewFromObject(first, first));
        // Decoding finishes later, so this waits up to 5000 for both drawables.
        assertTrue(Run.until(() -> first.getDrawable() != null && second.getDrawable() != null, 5000));
        assertEquals(200, second.getDrawable().getIntrinsicWidth());
    }
}
