package com.jalrara.oaz.xtk.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.ads.base.util.PrefsUtils;
import com.jalrara.oaz.xtk.Serve;
import com.jalrara.oaz.xtk.WebGameActivity;
import com.jalrara.oaz.xtk.manager.ConfigManager;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.MainActivity;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.Run;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;

/** The resource cache: preloading pages, the cache folder, the stream helpers and the run counter. */
@RunWith(RobolectricTestRunner.class)
public class CacheTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static Serve game() throws Exception {
        return new Serve()
                .page("/game/index.html", "<html><head>\n<link rel=\"stylesheet\" href=\"style.css\">\n</head><body>\n"
                        + "<script src=\"game.js\" nopreload=\"game.js\"></script>\n"
                        + "<img src=\"data:image/png;base64,AAAA\">\n</body></html>")
                .page("/game/style.css", "body { background: url(\"img/bg.png\"); }")
                .page("/game/img/bg.png", "PNG")
                .page("/game/game.js", "start();");
    }

    @Test
    public void preloadCachesThePageItsStylesheetsAndWhatTheyNameOnly() throws Exception {
        try (final Serve serve = game()) {
            final File dir = FileCache.getCacheDir(context);
            ResourcePreloader.preloadAsync(context, serve.url("/missing.html") + "," + serve.url("/game/index.html"));
            assertTrue(Run.until(() -> FileCache.getCachedPath(context, serve.url("/game/img/bg.png")) != null, 5000));
            String page = FileCache.getCachedPath(context, serve.url("/game/index.html"));
            assertTrue(new String(Files.readAllBytes(new File(page).toPath())).contains("style.css"));
            assertNotNull(FileCache.getCachedPath(context, serve.url("/game/style.css")));
            assertNull(FileCache.getCachedPath(context, serve.url("/game/game.js")));
            assertNull(FileCache.getCachedPath(context, serve.url("/unknown.css")));
            assertEquals(3, dir.listFiles().length);
            assertEquals(0, serve.hits("/game/game.js"));

            for (File file : dir.listFiles()) {
                file.delete();
            }
            ResourcePreloader.preloadAsync(context, serve.url("/game/index.html"));
            Run.until(() -> false, 500);
            assertEquals(1, serve.hits("/game/index.html"));
            ResourcePreloader.clearLoadedFiles(context);
            ResourcePreloader.preloadAsync(context, serve.url("/game/index.html"));
            assertTrue(Run.until(() -> serve.hits("/game/index.html") == 2, 5000));

            serve.page("/loop/index.html", "<link rel=\"stylesheet\" href=\"a.css\">")
                    .page("/loop/a.css", "@import url(\"b.css\");").page("/loop/b.css", "@import url('a.css');");
            ResourcePreloader.preloadResource(context, "0", serve.url("/loop/index.html"), null);
            assertEquals(1, serve.hits("/loop/a.css"));
            assertEquals(1, serve.hits("/loop/b.css"));
        }
    }

    @Test
    public void gamePageIsAnsweredFromTheCache() throws Exception {
        try (final Serve serve = game()) {
            ConfigManager.getInstance().setConfig(new JSONObject().put("game_url", serve.url("/game/index.html")));
            final Activity activity = Robolectric.buildActivity(WebGameActivity.class).setup().get();
            assertTrue(Run.until(() -> FileCache.getCachedPath(context, serve.url("/game/img/bg.png")) != null, 5000));
            WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            WebResourceResponse css = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request(serve.url("/game/style.css")));
            assertEquals("text/css", css.getMimeType());
            assertArrayEquals("body { background: url(\"img/bg.png\"); }".getBytes(), StreamUtils.readAllBytes(css.getData()));
            assertNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request(serve.url("/game/game.js"))));
        }
    }

    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    @Test
    public void cachePastItsLimitLosesItsOldestFilesFirst() throws Exception {
        File dir = FileCache.getCacheDir(context);
        String[] names = {"old", "middle", "new"};
        for (int i = 0; i < names.length; i++) {
            File file = new File(dir, names[i]);
            try (RandomAccessFile sparse = new RandomAccessFile(file, "rw")) {
                sparse.setLength(40L * 1024 * 1024);
            }
            file.setLastModified(1000000L * (i + 1));
        }
        FileCache.prepareCache(context);
        assertFalse(new File(dir, "old").exists());
        assertFalse(new File(dir, "middle").exists());
        assertTrue(new File(dir, "new").exists());
        FileCache.prepareCache(context);
        assertTrue(new File(dir, "new").exists());
    }

    @Test
    public void formatSizeAndReadJsonField() throws Exception {
        assertEquals("0B", FileCache.formatSize(0));
        assertEquals("512B", FileCache.formatSize(512));
        assertEquals("1.5KB", FileCache.formatSize(1536));
        assertEquals("1.0MB", FileCache.formatSize(1024 * 1024));
        assertEquals("3.0GB", FileCache.formatSize(3L * 1024 * 1024 * 1024));
        File json = new File(context.getCacheDir(), "field.json");
        try (FileWriter writer = new FileWriter(json)) {
            writer.write("{\"name\":\"game\"}");
        }
        assertEquals("game", FileCache.readJsonField(json, "name"));
        assertEquals("", FileCache.readJsonField(json, "other"));
    }

    @Test
    public void streamHelpersCopyFilesAndTellTheNetwork() throws Exception {
        File file = new File(context.getCacheDir(), "bytes.bin");
        StreamUtils.writeBytesToFile(new byte[]{1, 2, 3}, file);
        StreamUtils.writeBytesIfAbsent(file, new byte[]{9});
        assertArrayEquals(new byte[]{1, 2, 3}, StreamUtils.readFileBytes(file));
        File copy = new File(context.getCacheDir(), "copy.bin");
        StreamUtilsLegacy.writeBufferToFile(StreamUtilsLegacy.readFileToStream(file), copy);
        assertEquals("\u0001\u0002\u0003", StreamUtilsLegacy.readFileString(copy));
        assertNull(StreamUtils.readFileBytes(new File(context.getCacheDir(), "none")));
        assertFalse(StreamUtils.hasNetworkConnection(context));
        shadowOf(((android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo()).setConnectionStatus(android.net.NetworkInfo.State.DISCONNECTED);
        assertTrue(StreamUtilsLegacy.hasNetworkConnection(context));
    }

    @Test
    public void runCounterStopsAtTheDailyMostAndStartsAgainOnANewDay() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdTypes.appId = "local-app-key";
        AdTypes.maxRunCount = 2;
        ActivityUtils.startTimer(activity);
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        }
        assertEquals(2, PrefsUtils.getInt(activity, "magic_do", 0));
        int month = Calendar.getInstance().get(Calendar.MONTH);
        PrefsUtils.putInt(activity, "magic_ad_run_month", (month + 1) % 12);
        AdTypes.maxRunCount = 1;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(1, PrefsUtils.getInt(activity, "magic_do", 0));
    }
}
