package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.function;

import android.content.Context;
import android.view.View;

/**
 * Base of a function that is a single view laid over the picture, in front of it or behind the
 * overlays.
 */
public abstract class AbsFunctionView extends View implements EditFunction {

    public AbsFunctionView(Context context) {
        super(context);
    }

    /**
     * true puts the view in front of the picture, false behind the overlays.
     */
    public abstract boolean isShowInFront();
}
