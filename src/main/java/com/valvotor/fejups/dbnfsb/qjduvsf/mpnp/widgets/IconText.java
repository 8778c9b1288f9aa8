package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A bottom tab; the chosen one is drawn selected (its text colour follows the selected state).
 */
public class IconText extends TextView {

    public IconText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClicked(boolean clicked) {
        // Only the selected state changes; the look comes from state-based resources.
        setSelected(clicked);
    }
}
