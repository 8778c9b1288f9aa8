package com.jalrara.oaz.xtk.cache;

import android.content.Context;
import android.text.TextUtils;

import com.jalrara.oaz.xtk.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/** The file cache. */
public class FileCache {
    
    /** The Constant CACHE_LIMIT. */
    private static final long CACHE_LIMIT = 100 * 1024 * 1024;

    /**
     * Gets the cache dir name.
     *
     * @param context the context
     * @return the cache dir name
     */
    private static String getCacheSubdir(Context context) {
        // Without a context the subdirectory falls back to "ads"; otherwise it is named after the
        // package, giving <cache dir>/<package name>.
        if (context == null) {
            return "ads";
        }
        return context.getPackageName();
    }

    /**
     * Gets the cached path.
     *
     * @param context the context
     * @param fileName the file name
     * @return the cached path
     */
    public static String getCachedPath(Context context, String fileName) {
        // Returns null for an empty name or when no cached file exists. A hit refreshes the file's
        // modification time, so trimCache, which deletes the oldest-modified files first, keeps it
        // longer.
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        String fileKey = CacheKeyUtils.toKey(fileName);
        File file = new File(getCacheDir(context), fileKey);
        String path = null;
        if (file.exists()) {
            touchFile(file);
            path = file.getAbsolutePath();
        }
        return path;
    }

    /**
     * Prepare cache.
     *
     * @param context the context
     */
    public static void prepareCache(Context context) {
        // Creates the cache subdirectory if needed, then trims it once it holds more than
        // CACHE_LIMIT (100 MB).
        ensureCacheDir(context);
        trimCache(context);
    }

    /**
     * Ensure cache dir.
     *
     * @param context the context
     */
    private static void ensureCacheDir(Context context) {
        String cacheDirPath = context.getCacheDir().getAbsolutePath() + File.separator + getCacheSubdir(context);
        File cacheDir = new File(cacheDirPath);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * Gets the cache dir.
     *
     * @param context the context
     * @return the cache dir
     */
    public static File getCacheDir(Context context) {
        // Builds the same path as ensureCacheDir, so both address one directory.
        String cacheDirPath = context.getCacheDir().getAbsolutePath() + File.separator + getCacheSubdir(context);
        File cacheDir = new File(cacheDirPath);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * Touch file.
     *
     * @param file the file
     */
    public static void touchFile(File file) {
        // Does nothing for null or missing files. Otherwise it stamps the current time, which is
        // the order trimCache sorts by.
        if (file == null) {
            return;
        }
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
        }
    }

    /**
     * Free space if needed.
     *
     * @param context the context
     */
    private static void trimCache(Context context) {
        try {
            File dir = getCacheDir(context);
            File[] files = dir.listFiles();
            if (files == null) {
                return; // NOSONAR
            }
            // Only direct entries are summed; a subdirectory counts by its own length, not its
            // contents.
            int dirSize = 0;
            for (File f : files) {
                dirSize += f.length();
            }
            if (dirSize > CACHE_LIMIT) {
                // Removes about 40% of the entries plus one, oldest first. With 10 files,
                // (int)(4.0 + 1) = 5 are deleted. The limit was exceeded, so files is non-empty
                // and removeFactor never exceeds its length.
                int removeFactor = (int) ((0.4 * files.length) + 1); // NOSONAR
                Arrays.sort(files, new LastModifiedComparator());
                for (int i = 0; i < removeFactor; i++) {
                    files[i].delete();
                }
            }
        } catch (Exception e) {
            AppUtils.log(" freeSpaceIfNeeded error" + e.getMessage()); // NOSONAR
        }
    }
    
    // Helper class to compare files based on a last modified date
    /**
     * The Class LastModifiedComparator.
     */
    private static class LastModifiedComparator implements Comparator { // NOSONAR
        
        /* (non-Javadoc)
         * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
         */
        @Override
        public int compare(Object object1, Object object2) {
            return compareByLastModified((File) object1, (File) object2);
        }
        
        /**
         * Compare by last modified.
         *
         * @param f1 the f 1
         * @param f2 the f 2
         * @return the int
         */
        public int compareByLastModified(File f1, File f2) {
            // Ascending by modification time, so after sorting index 0 is the least recently
            // touched file.
            if (f1.lastModified() > f2.lastModified()) {
                return 1;
            } else if (f1.lastModified() == f2.lastModified()) {
                return 0;
            } else {
                return -1;
            }
        }
    }
    
    /**
     * Format size.
     *
     * @param fileSize the file size
     * @return the string
     */
    public static String formatSize(long fileSize) {
        StringBuilder fileSizeString = new StringBuilder();
        // Binary units with one fractional digit. For example 1536 gives "1.5KB" and 1048576 gives
        // "1.0MB".
        DecimalFormat df = new DecimalFormat("###.0");
        if (fileSize >= (1024 * 1024 * 1024)) {
            fileSizeString.append(df.format((double) fileSize / (1024 * 1024 * 1024)));
            fileSizeString.append("GB");
        } else if (fileSize >= (1024 * 1024)) {
            fileSizeString.append(df.format((double) fileSize / (1024 * 1024)));
            fileSizeString.append("MB");
        } else if (fileSize >= (1024)) {
            fileSizeString.append(df.format((double) fileSize / (1024)));
            fileSizeString.append("KB");
        } else if (fileSize <= 0) {
            fileSizeString.append("0B");
        } else {
            fileSizeString.append(fileSize);
            fileSizeString.append("B");
        }
        return fileSizeString.toString();
    }

    /**
     * Reads a JSON file and returns the value of the given field.
     *
     * @param file the file
     * @param field the field
     * @return the string
     * @throws IOException Signals that an I/O exception has occurred.
     * @throws JSONException the JSON exception
     */
    public static String readJsonField(File file, String field) throws IOException, JSONException {
        // Decodes with the platform default charset, and readAllBytes closes the stream. A missing
        // field yields an empty string rather than null.
        JSONObject json = new JSONObject(new String(StreamUtils.readAllBytes(new FileInputStream(file))));
        return json.optString(field);
    }
}
