/*
 * Loads a sticker bitmap from an asset path given to setImgRes and lets DragView move, turn and
 * scale it. The bitmap's size is the content size, which sets both the frame and the touch area.
 */
package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.function.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.IOException;
import java.io.InputStream;

/**
 * A movable sticker, read from the app's assets by its path.
 */
public class DragImgView extends DragView {
    private Bitmap bitmap;

    public DragImgView(Context context) {
        super(context);
    }

    public void setImgRes(String res) {
        // An IOException keeps the earlier bitmap, while a stream that cannot be decoded gives
        // null. Without a bitmap, the content measures 0 by 0 and nothing is drawn.
        try (InputStream in = getContext().getAssets().open(res)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        invalidate();
    }

    @Override
    protected float getContentWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    @Override
    protected float getContentHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (bitmap != null) {
            // Offsetting by half the size puts the bitmap's centre on (0, 0), where DragView's
            // matrix places the content centre.
            canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, null);
        }
    }
}
