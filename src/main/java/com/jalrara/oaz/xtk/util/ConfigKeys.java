package com.jalrara.oaz.xtk.util;

/** Keys of the config's parts. */
public class ConfigKeys {
    /**
     * The key that ConfigManager.getConfig takes to build an InnerAdConfig.
     */
    public static final String INNER_AD = "inner_ad";
}
