/*
 * Creates an editor function by reflection, calling the given class's public constructor that
 * takes an EditorActivity.
 */
package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.core;

import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.EditorActivity;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.function.EditFunction;

/**
 * Makes a new function of the given class for the editor.
 */
public class FunctionFactory {

    public static <T extends EditFunction> T obtain(Class<T> type, EditorActivity activity) {
        try {
            // If the class lacks such a public constructor, or the constructor throws, the result
            // is an IllegalArgumentException that wraps the cause.
            return type.getConstructor(EditorActivity.class).newInstance(activity);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot make " + type.getName(), e);
        }
    }
}
