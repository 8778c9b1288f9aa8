package com.jalrara.oaz.xtk.config;

import org.json.JSONObject;

/**
 * The config's "inner_ad" part: whether the scheduler shows ads, how long after the start (ms) and
 * how far apart (ms).
 */
public class InnerAdConfig {
    private final JSONObject json;

    public InnerAdConfig(JSONObject json) {
        this.json = json;
    }

    public boolean isEnabled() {
        // Each value falls back when its key is absent: off, a start of 0 ms and a gap of 0 ms.
        return json.optBoolean("enabled", false);
    }

    public long getEnableTime() {
        return json.optLong("enable_time", 0);
    }

    public long getGapTime() {
        return json.optLong("gap_time", 0);
    }
}
