package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.AsyncTask;

import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.EditorActivity;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.function.EditFunction;

/**
 * Draws an overlay into the picture off the main thread: drawContent gets a canvas on a copy of
 * the current picture, with the offset and scale that take the overlay's view pixels onto the
 * picture's pixels. The result becomes the current picture, then the callback is told.
 */
public abstract class BackgroundTask extends AsyncTask<Bitmap, Void, Bitmap> {
    private final EditorActivity activity;
    private final EditFunction.FunctionCallback callback;
    private final RectF imageRect;

    public BackgroundTask(EditorActivity activity, EditFunction.FunctionCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // Read once, when the task is built, so the background step never reads layout state; if
        // the picture moves on screen later, this task still uses the mapping it started with.
        this.imageRect = activity.imageView.getImageRect();
    }

    @Override
    protected Bitmap doInBackground(Bitmap... params) {
        // Drawing goes onto a mutable ARGB_8888 copy, so the bitmap on screen is untouched until
        // the result is handed back.
        Bitmap picture = activity.imageView.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        // Example: a 2000 px wide picture shown 500 px wide gives sx = 4, and a left edge at 40
        // view px gives an x offset of round(-40 * 4) = -160.
        float sx = picture.getWidth() / imageRect.width();
        float sy = picture.getHeight() / imageRect.height();
        // The two int arguments, named newWidth and newHeight, get the x and y offsets, not sizes.
        drawContent(new Canvas(picture), Math.round(-imageRect.left * sx), Math.round(-imageRect.top * sy), sx, sy);
        return picture;
    }

    @Override
    protected void onPostExecute(Bitmap picture) {
        // Runs on the main thread; the result becomes current but is not put on screen here.
        activity.imageView.setCurrent(picture);
        callback.onFinish();
    }

    public abstract void drawContent(Canvas canvas, int newWidth, int newHeight, float sx, float sy);
}
