package com.jalrara.oaz.xtk.manager;

import android.content.Context;

import com.jalrara.oaz.xtk.cache.AdTypes;
import com.jalrara.oaz.xtk.config.InnerAdConfig;

import org.json.JSONObject;

/**
 * Holds the ad module's JSON config, as AppUtils.loadConfig last fetched or stored it.
 */
public class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();
    private JSONObject json = new JSONObject();

    public static ConfigManager getInstance() {
        return instance;
    }

    public synchronized void setConfig(JSONObject json) {
        // The whole config is replaced, never merged. max_run_count falls back to 0 when absent.
        this.json = json;
        AdTypes.maxRunCount = json.optInt("max_run_count", 0);
    }

    /**
     * Returns the held object itself, so callers must not change it.
     */
    public synchronized JSONObject getJson() {
        return json;
    }

    /** The part of the config under key, or null when it has none. */
    public InnerAdConfig getConfig(String key) {
        JSONObject part = getJson().optJSONObject(key);
        return part == null ? null : new InnerAdConfig(part);
    }

    /**
     * The context is unused. The splash ad is off when splash_ad is absent.
     */
    public static boolean isSplashAdEnabled(Context context) {
        return getInstance().getJson().optBoolean("splash_ad", false);
    }
}
