package com.jalrara.oaz.xtk.cache;

/** A file name made from a URL: every character that a file name should not hold becomes '_'. */
public class FileNameUtils {

    public static String toFileName(String url) {
        return url.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
