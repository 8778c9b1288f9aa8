package com.jalrara.oaz.xtk.util;

import android.content.Context;

/** A resource's id by its name, so the module needs no R of its own. */
public class ResourceUtil {

    private static int getId(Context context, String name, String type) {
        // Looked up by name in the app's own package. Gives 0 when no resource of that name and
        // type exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }
}
