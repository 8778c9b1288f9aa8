/*
 * Shows the config's game_url in a full-screen WebView with JavaScript on, and closes at once when
 * the config has no address. Preloading of the page's resources is started next to the normal
 * load. CacheClient answers each request whose URL already has a cached file with that file's
 * bytes and leaves every other request to the WebView.
 */
package com.jalrara.oaz.xtk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalrara.oaz.xtk.cache.FileCache;
import com.jalrara.oaz.xtk.cache.ResourcePreloader;
import com.jalrara.oaz.xtk.config.AppConfig;
import com.jalrara.oaz.xtk.util.AppUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;

/**
 * The game page whose address the config gives, in a WebView. The page and what it names are
 * preloaded into the cache, and the WebView's requests for cached files are answered from it.
 */
public class WebGameActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String address = AppConfig.getInstance().getGameUrl();
        if (TextUtils.isEmpty(address)) {
            AppUtils.log("no game page in the config");
            finish();
            return;
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new CacheClient());
        setContentView(webView);
        ResourcePreloader.preloadAsync(this, address);
        webView.loadUrl(address);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // webView stays null when onCreate returned early, hence the check.
            webView.destroy();
        }
        super.onDestroy();
    }

    private class CacheClient extends WebViewClient {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String address = request.getUrl().toString();
            String path = FileCache.getCachedPath(WebGameActivity.this, address);
            if (path == null) {
                // Returning null tells the WebView to load the request from the network as usual.
                return null;
            }
            // The type is guessed from the extension of the URL path, so a path ending in .png is
            // served as image/png. When nothing matches, the file is served as text/html.
            String type = URLConnection.guessContentTypeFromName(request.getUrl().getPath());
            try {
                return new WebResourceResponse(type == null ? "text/html" : type, "UTF-8", new FileInputStream(path));
            } catch (IOException e) {
                return null;
            }
        }
    }
}
