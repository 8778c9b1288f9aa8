/*
 * Pairs a font's shown name with its loaded Typeface; both fields are public and can be
 * reassigned.
 */
package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.utils.font;

import android.graphics.Typeface;

public class FontItem {
    public String name;
    public Typeface typeface;

    public FontItem(String name, Typeface typeface) {
        this.name = name;
        this.typeface = typeface;
    }
}
