/*
 * Builds its panel in code as one centred label showing the sticker tab's title on the panel
 * background colour. It offers no choices and reports nothing.
 */
package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.bottombar.panels.tools;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.R;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.bottombar.BaseTouchFragment;

/**
 * The Sticker tab's panel; switching to it opens the sticker panel over it.
 */
public class TextFragment extends BaseTouchFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A plain TextView made here takes the place of an inflated layout, so this panel has no
        // layout file.
        TextView view = new TextView(inflater.getContext());
        view.setText(R.string.tab_sticker);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(getResources().getColor(R.color.panel_background));
        return view;
    }
}
