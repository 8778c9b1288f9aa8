package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

public class GalleryNotifier {

    /** Asks the media scanner to add the file to the gallery. */
    public static void notifyGallery(Context context, String path) {
        // No MIME type and no completion callback; the scan runs asynchronously, after this
        // returns.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
