// Stand-in for the image loader (obfuscated names kept as the code uses them): l.c(context).a(url)
// .a(imageView) reads the URL (file: or http:) off the main thread, decodes it and sets the bitmap.
package com.b.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class l {
    private String url;

    public static l c(Context context) {
        return new l();
    }

    public l a(String url) {
        this.url = url;
        return this;
    }

    public void a(final ImageView view) {
        final String source = url;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(source).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    Log.w("l", "load failed: " + source, e);
                }
            }
        }).start();
    }
}
