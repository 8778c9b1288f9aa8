/*
 * A singleton that fetches a URL with HTTP GET and writes the body to folder/fileName. It reports
 * through the DownloadCallback on the caller's thread before download returns.
 */
package com.jalrara.oaz.xtk.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An HTTP GET into a file. It works on the calling thread and calls back before it returns.
 */
public class Downloader {
    private static final Downloader instance = new Downloader();

    public interface DownloadCallback {
        void onSuccess(File file);

        void onFailure(String errorMsg);
    }

    public static Downloader getInstance() {
        return instance;
    }

    public void download(String url, File folder, String fileName, DownloadCallback callback) {
        try {
            download(new URL(url), folder, fileName, callback);
        } catch (IOException e) {
            // Only a malformed address reaches this catch, because the URL overload handles its
            // own IO errors.
            callback.onFailure(url + ": " + e);
        }
    }

    /** The file appears whole or not at all: it is written beside and then renamed. */
    public void download(URL url, File folder, String fileName, DownloadCallback callback) {
        File file = new File(folder, fileName);
        File part = new File(folder, fileName + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any answer other than 200 fails here without touching the folder. The finally block
            // still disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                callback.onFailure(url + ": HTTP " + connection.getResponseCode());
                return;
            }
            folder.mkdirs();
            // The body goes to fileName.part first, so anyone who finds fileName never sees a
            // half-written file.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                StreamUtils.copyStream(in, out);
            }
            if (!part.renameTo(file)) {
                throw new IOException("cannot rename " + part);
            }
        } catch (IOException e) {
            // Removes any partial .part file. A fileName that already existed is left as it was.
            part.delete();
            callback.onFailure(url + ": " + e);
            return;
        } finally {
            StreamUtils.disconnectQuietly(connection);
        }
        // Runs after finally has disconnected, and only when no error returned early.
        callback.onSuccess(file);
    }
}
