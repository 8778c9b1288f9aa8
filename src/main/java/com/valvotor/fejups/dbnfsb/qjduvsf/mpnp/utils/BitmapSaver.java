package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapSaver {

    /**
     * Writes a PNG when the path ends in ".png", a JPEG otherwise, making the folders it needs.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is not checked; if the folder can't be made, opening the stream
            // fails and false is returned.
            parent.mkdirs();
        }
        // Case is ignored, so "a.PNG" is written as PNG.
        boolean png = path.toLowerCase().endsWith(".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 95 only affects JPEG; PNG is lossless and ignores it.
            return bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            DebugLogger.log("saveBitmap failed:", e.getMessage());
            return false;
        }
    }
}
