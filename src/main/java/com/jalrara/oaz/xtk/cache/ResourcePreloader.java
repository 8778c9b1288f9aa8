package com.jalrara.oaz.xtk.cache;

import android.content.Context;
import android.text.TextUtils;

import com.jalrara.oaz.xtk.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The resource preloader. */
public class ResourcePreloader {
    
    /** The loaded urls. */
    private static List<String> loadedUrls = new ArrayList<String>(); 

    /** The Constant URL_PATTERNS. */
    private static final Pattern[] URL_PATTERNS = new Pattern[] {
        Pattern.compile("<link.+href=['\"]([^'\"]+)['\"]"), 
        Pattern.compile("\\s+src=['\"]([^'\"]+)['\"]"), 
        Pattern.compile("url\\(['\"]?([^'\")]+)['\"]?\\)"), 
        };  

    /** The no preload pattern. */
    private static final Pattern NO_PRELOAD_PATTERN = Pattern.compile("nopreload=\"([^\"]+)\"");

    /**
     * Clear loaded files.
     *
     * @param context the context
     */
    public static void clearLoadedFiles(Context context) {
        // Without a context only the in-memory list is reset. With one, each loaded URL's file
        // under the files directory is marked for deletion when the VM exits, not deleted now.
        if (context == null) {
            loadedUrls.clear();
            return;
        }

        for (String url : loadedUrls) {
            String fileName = context.getFilesDir() + File.separator + FileNameUtils.toFileName(url);
            File file = new File(fileName);
            if (file != null && file.exists()) {
                file.deleteOnExit();
            }
        }
        loadedUrls.clear();
    }

    /**
     * Preload async.
     *
     * @param context the context
     * @param urls the urls
     */
    public static void preloadAsync(final Context context, final String urls) {
        Runnable run = new Runnable() {

            @Override
            public void run() {
                preloadResources(context, urls);
            }
        };
        AsyncRunner.execute(run);
    }

    /**
     * Preload resources.
     *
     * @param context the context
     * @param urls the urls
     */
    private static void preloadResources(Context context, String urls) {

        // Entries are used exactly as split, without trimming, so "a, b" yields " b". Each entry's
        // index in the list becomes its preload id.
        String[] urlArray = urls.split(",");
        if (urlArray == null || urlArray.length <= 0) { return; }

        for (int i = 0; i < urlArray.length; i++) {
            // A URL is recorded before it is preloaded. If it throws, later calls skip it until
            // clearLoadedFiles empties the list. loadedUrls is one static list shared by all
            // callers.
            if (loadedUrls.contains(urlArray[i])) {
                continue;
            }
            loadedUrls.add(urlArray[i]);
            try {
                ResourcePreloader.preloadResource(context, "" + i, urlArray[i], null);
            } catch (Exception e) {
                e.printStackTrace(); // NOSONAR
                continue;
            }
            
        }
    }
    
    /**
     * Extract css urls.
     *
     * @param context the context
     * @param fileUrl the file url
     * @param file the file
     * @param visited the stylesheets already followed in this scan
     * @return the sets the
     */
    private static Set<URL> extractCssUrls(final Context context, final URL fileUrl, File file,
            final Set<URL> visited) {
        // Returns an empty set when context or file is null. Only links whose path ends in "css"
        // are downloaded, and each downloaded stylesheet is scanned again, so nested stylesheets
        // are followed, each once, even where they name each other. Entries are added inside the
        // download callback, so what the caller sees depends on when that callback runs.
        final Set<URL> result = new HashSet<URL>();
        if (context == null || file == null) {
            return result;
        }

        try {

            Set<URL> urls = extractUrlsFromStream(fileUrl, new FileInputStream(file));

            for (final URL cssUrl : urls) {
                if (cssUrl.getFile().endsWith("css") && visited.add(cssUrl)) {
                    String fileName = CacheKeyUtils.toKey(cssUrl.toString());
                    AppUtils.log("download css file url:" + cssUrl.toString());
                    Downloader.getInstance().download(cssUrl, FileCache.getCacheDir(context),
                            fileName, new Downloader.DownloadCallback() {

                                @Override
                                public void onSuccess(File file) {
                                    result.add(cssUrl);
                                    result.addAll(extractCssUrls(context,cssUrl, file, visited));
                                }

                                @Override
                                public void onFailure(String errorMsg) {
                                    //Do nothing

                                }
                            });
                }
            }
        } 
        catch (Exception e) {
            AppUtils.log("preLoadCss error" + e.getMessage()); // NOSONAR
        }
        return result;
    }

    /**
     * Extract urls from stream.
     *
     * @param baseUrl the base url
     * @param in the in
     * @return the sets the
     * @throws IOException Signals that an I/O exception has occurred.
     */
    private static Set<URL> extractUrlsFromStream(URL baseUrl, InputStream in) throws IOException {
        // Decodes as UTF-8; readAllBytes closes the stream.
        String data = new String(StreamUtils.readAllBytes(in), "utf-8");
        return extractUrlsFromText(baseUrl, data);
    }
    
    /**
     * Extract urls from text.
     *
     * @param baseUrl the base url
     * @param text the text
     * @return the sets the
     */
    private static Set<URL> extractUrlsFromText(URL baseUrl, String text) {
        // Returns an empty set for empty text.
        if (TextUtils.isEmpty(text)) {
            return new HashSet<URL>();
        }
        
        // The nopreload values are collected first and resolved against the same base, so they
        // match the resolved candidates below.
        Set<URL> urlsDontNeedToPreload = new HashSet<URL>();
        collectMatches(baseUrl, text, NO_PRELOAD_PATTERN, urlsDontNeedToPreload, null);
        
        // Keeps first-seen order across the three patterns: link href, then src attributes, then
        // CSS url().
        Set<URL> urls = new LinkedHashSet<URL>();
        for (Pattern pattern : URL_PATTERNS) {
            collectMatches(baseUrl, text, pattern, urls, urlsDontNeedToPreload);
        }

        return urls;
    }
    
    /**
     * Collect matches.
     *
     * @param baseUrl the base url
     * @param text the text
     * @param pattern the pattern
     * @param result the result
     * @param reject the reject
     */
    private static void collectMatches(URL baseUrl, String text, Pattern pattern, 
            Set<URL> result, Set<URL> reject) {
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            String urlString = matcher.group(1);
            if (urlString == null) { continue; }
            urlString = urlString.trim();

            URL url = null;
            try {
                // Links containing "google" anywhere, and data: URIs, are never collected.
                if (urlString.contains("google") || urlString.startsWith("data:")) {
                    continue;
                }
                
                // The fragment is dropped so that "a.css#x" and "a.css" resolve to one URL and are
                // deduplicated.
                int index = urlString.indexOf('#');
                if (index != -1) {
                    urlString = urlString.substring(0, index);
                }

                url = new URL(baseUrl, urlString);
                
                // A null reject set accepts every match.
                if (reject != null && reject.contains(url)) {
                    continue;
                }
                
                result.add(url);
                
            } 
            catch (MalformedURLException e) {
                AppUtils.log("create url error" + e.getMessage()); // NOSONAR
            }
        }
    }
    
    /**
     * Listener for preload results.
     */
    public static interface PreloadListener {
        
        /**
         * On urls loaded.
         *
         * @param urls the urls
         */
        public void onUrlsLoaded(Set<URL> urls);
        
        /**
         * On error.
         */
        public void onError();
    }

    /**
     * Preload resource.
     *
     * @param context the context
     * @param id the id
     * @param resourceUrl the resource url
     * @param listener the listener
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static void preloadResource(final Context context, final String id,
            final String resourceUrl, final PreloadListener listener) throws IOException {
        // An invalid resourceUrl throws MalformedURLException (an IOException) before anything is
        // downloaded.
        final String fileName = CacheKeyUtils.toKey(resourceUrl);
        AppUtils.log("download resourceUrl:" + resourceUrl);
        String filePath = FileCache.getCachedPath(context, resourceUrl);
        final Set<URL> urlSet = new HashSet<URL>();
        urlSet.add(new URL(resourceUrl));
        
        AppUtils.log("download css for url:" + resourceUrl);
        // On a cache miss the resource is downloaded and its stylesheets are scanned in the
        // callback. On a hit they are scanned right away from the cached file.
        if (TextUtils.isEmpty(filePath)) {
            Downloader.getInstance().download(resourceUrl, FileCache.getCacheDir(context),
                    fileName, new Downloader.DownloadCallback() {

                        @Override
                        public void onSuccess(File file) {
                            try {
                                urlSet.addAll(extractCssUrls(context, 
                                        new URL(resourceUrl), file, new HashSet<URL>()));
                            } catch (MalformedURLException e) {
                                AppUtils.log(resourceUrl + " error");
                            }
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            //Do nothing
                        }
                    });
        } 
        else {
            AppUtils.log(resourceUrl + " file exits use cahce");
            urlSet.addAll(extractCssUrls(context, new URL(resourceUrl),
                    new File(FileCache.getCacheDir(context), CacheKeyUtils
                            .toKey(resourceUrl)), new HashSet<URL>()));
        }
        Set<URL> urlSetFromOrigin = new HashSet<URL>();

        // Only URLs whose file is already in the cache contribute. Each cached file is scanned for
        // further links relative to its own URL.
        for (URL url : urlSet) {
            AppUtils.log("get res url for file:" + url.toString());
            String filename = CacheKeyUtils.toKey(url.toString());
            String filepath = FileCache.getCacheDir(context) + File.separator;
            File file = new File(filepath, filename);
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);

                urlSetFromOrigin.addAll(extractUrlsFromStream(url, fis));
                StreamUtilsLegacy.closeQuietly(fis);
            }
        }

        // The manager is reset before adding, so only this resource's links are preloaded.
        // setCallback is called only when a listener is given.
        PreloadManager.getInstance().reset();
        PreloadManager.getInstance().addUrls(urlSetFromOrigin);
        if (listener != null) {
            PreloadManager.getInstance().setCallback(listener);
        }
        PreloadManager.getInstance().preload(context, id);
    }
}
