/*
 * A singleton whose getters read the delay time, game address and privacy address from
 * ConfigManager's current JSON on each call, so they follow a config loaded later.
 */
package com.jalrara.oaz.xtk.config;

import com.jalrara.oaz.xtk.manager.ConfigManager;

/**
 * The config's plain values.
 */
public class AppConfig {
    /**
     * Used when the config has no delay_time. A missing address comes back from optString as an
     * empty string.
     */
    private static final long DEFAULT_DELAY_TIME = 3000;
    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    /** How long the delay screen stays, in ms. */
    public long getDelayTime() {
        return ConfigManager.getInstance().getJson().optLong("delay_time", DEFAULT_DELAY_TIME);
    }

    public String getGameUrl() {
        return ConfigManager.getInstance().getJson().optString("game_url");
    }

    public String getPrivacyUrl() {
        return ConfigManager.getInstance().getJson().optString("privacy_url");
    }
}
