package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.background.BackgroundTask;

/**
 * Shows the picture being edited. The origin is the picture as last kept; the current one is what
 * the open function shows, and a coloured frame can be drawn round it.
 */
public class EditorImageView extends ImageView {
    private Bitmap originBitmap;
    private Bitmap currentBitmap;
    private OnImageLoadListener callback;
    private BackgroundTask backgroundTask;
    private boolean showBg;
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();
    private int cropTag;

    public interface OnImageLoadListener {
        void onImageLoaded(Bitmap bitmap);
    }

    public EditorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setColor(Color.WHITE);
        // 8 dp in pixels, for example 16 px at density 2.
        bgPaint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
    }

    /**
     * Decodes the file off the main thread, scaled down to fit width x height, and hands it to the
     * callback on the main thread.
     */
    public void loadImage(final String path, final int width, final int height) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // First pass reads only the size; no pixels are allocated.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                // Expects width and height above zero. Example: 4000x3000 into 1000x1000 gives
                // sample 2, then 4 (4000/4 = 1000 still fits), and stops at 8 (500 and 375 are
                // both below), so the image is decoded at 1000x750.
                options.inSampleSize = 1;
                while (options.outWidth / (options.inSampleSize * 2) >= width
                        || options.outHeight / (options.inSampleSize * 2) >= height) {
                    options.inSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                // Null if the file can't be decoded; that null reaches both fields and the
                // callback.
                final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Set on the main thread, so the fields are never written from the loader
                        // thread; origin and current start as the same bitmap.
                        originBitmap = bitmap;
                        currentBitmap = bitmap;
                        if (callback != null) {
                            callback.onImageLoaded(bitmap);
                        }
                    }
                });
            }
        }).start();
    }

    public void setCallback(OnImageLoadListener callback) {
        this.callback = callback;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Keeps getBitmap in step with what is on screen.
        currentBitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    public Bitmap getBitmap() {
        return currentBitmap;
    }

    public Bitmap getOriginBitmap() {
        return originBitmap;
    }

    /** Keeps the given picture: later restores come back to it. */
    public void setOriginBitmap(Bitmap bitmap) {
        originBitmap = bitmap;
    }

    public void restoreOriginal() {
        // Throws away the current edits on screen and shows the last kept picture again.
        setImageBitmap(originBitmap);
    }

    /** Makes the bitmap the current picture without showing it, so it may run off the main thread. */
    public void setCurrent(Bitmap bitmap) {
        currentBitmap = bitmap;
    }

    public boolean isBackgroundShown() {
        return showBg;
    }

    public void setShowBg(boolean showBg) {
        this.showBg = showBg;
        // Redraws so that onDraw adds or removes the frame.
        invalidate();
    }

    public void setCurrentBgColor(int color) {
        // No redraw here; the new colour shows at the next draw.
        bgPaint.setColor(color);
    }

    public Paint getBgPaint() {
        return bgPaint;
    }

    public void setiBackgroundTask(BackgroundTask backgroundTask) {
        this.backgroundTask = backgroundTask;
    }

    public int getCropTag() {
        return cropTag;
    }

    public void setCropTag(int cropTag) {
        this.cropTag = cropTag;
    }

    /** The picture's place in this view, in view pixels. */
    public RectF getImageRect() {
        RectF rect = new RectF();
        if (getDrawable() != null) {
            // The drawable's bounds in its own pixels, mapped by the image matrix into the content
            // area, then moved by the padding, because the matrix doesn't include padding. With no
            // drawable the rect stays empty.
            rect.set(getDrawable().getBounds());
            getImageMatrix().mapRect(rect);
            rect.offset(getPaddingLeft(), getPaddingTop());
        }
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBg && getDrawable() != null) {
            // The stroke is centred on the path, so insetting by half its width keeps the whole
            // frame inside the picture: a 16 px stroke is inset 8 px.
            float half = bgPaint.getStrokeWidth() / 2;
            frame.set(getImageRect());
            frame.inset(half, half);
            canvas.drawRect(frame, bgPaint);
        }
    }

    public void release() {
        // Only drops references; the bitmaps are not recycled here, and the drawable on screen
        // stays set.
        callback = null;
        backgroundTask = null;
        originBitmap = null;
        currentBitmap = null;
    }
}
