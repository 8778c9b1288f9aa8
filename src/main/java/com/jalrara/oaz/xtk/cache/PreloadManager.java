/*
 * A singleton that collects URLs through addUrls and keeps a listener set by setCallback. In
 * preload it downloads each collected URL that FileCache does not yet hold into the cache folder,
 * under the hex MD5 of the URL. The set and the listener are guarded by the instance lock. preload
 * copies them, then works without the lock on the calling thread, because each Downloader call
 * blocks until it reports. reset clears both for a new round.
 */
package com.jalrara.oaz.xtk.cache;

import android.content.Context;

import com.jalrara.oaz.xtk.util.AppUtils;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Downloads a set of URLs into the cache, skipping those already there.
 */
public class PreloadManager {
    private static final PreloadManager instance = new PreloadManager();
    /**
     * Keeps insertion order and drops duplicates, so a URL added twice is downloaded once.
     */
    private final Set<URL> urls = new LinkedHashSet<URL>();
    private ResourcePreloader.PreloadListener callback;

    public static PreloadManager getInstance() {
        return instance;
    }

    public synchronized void reset() {
        urls.clear();
        callback = null;
    }

    public synchronized void addUrls(Set<URL> more) {
        urls.addAll(more);
    }

    public synchronized void setCallback(ResourcePreloader.PreloadListener callback) {
        this.callback = callback;
    }

    /**
     * Downloads each added URL that is not cached yet into the cache folder, then tells the
     * callback: every URL when none failed, an error otherwise. A failed URL does not stop the
     * others.
     */
    public void preload(Context context, String id) {
        List<URL> pending;
        ResourcePreloader.PreloadListener listener;
        // Takes a snapshot: URLs added or a listener set while downloads run take effect only in
        // the next preload.
        synchronized (this) {
            pending = new ArrayList<URL>(urls);
            listener = callback;
        }
        final Set<URL> loaded = new LinkedHashSet<URL>();
        final List<String> failures = new ArrayList<String>();
        for (final URL url : pending) {
            if (FileCache.getCachedPath(context, url.toString()) != null) {
                loaded.add(url);
                continue;
            }
            Downloader.getInstance().download(url, FileCache.getCacheDir(context),
                    CacheKeyUtils.toKey(url.toString()), new Downloader.DownloadCallback() {
                        @Override
                        public void onSuccess(File file) {
                            // These locals can be filled from the callback because Downloader
                            // calls back on this thread before download returns.
                            loaded.add(url);
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            failures.add(errorMsg);
                        }
                    });
        }
        AppUtils.log("preload " + id + ": " + loaded.size() + " cached, failed " + failures);
        if (listener == null) {
            return;
        }
        // For example, with three URLs where one is already cached, one downloads and one fails,
        // the listener gets only onError and never the two loaded URLs.
        if (failures.isEmpty()) {
            listener.onUrlsLoaded(loaded);
        } else {
            listener.onError();
        }
    }
}
