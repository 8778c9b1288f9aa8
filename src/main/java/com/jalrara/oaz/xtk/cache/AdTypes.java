package com.jalrara.oaz.xtk.cache;

/**
 * The ad network's app key as AdManager.init read it, and the most ad runs a day that the config
 * allows.
 */
public class AdTypes {
    public static String appId = "";
    /**
     * Zero until ConfigManager.setConfig reads max_run_count.
     */
    public static int maxRunCount = 0;
}
