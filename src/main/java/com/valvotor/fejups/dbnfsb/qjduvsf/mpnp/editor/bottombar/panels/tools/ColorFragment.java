/*
 * Shows the text tools as a row of labels from the text_tools array and turns a tapped label into
 * one of four listener calls by its position. Taps do nothing until setListener has been called.
 */
package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.bottombar.panels.tools;

import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.R;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.bottombar.OptionRowFragment;

/**
 * The Text tab's panel: Add text, Font, Colour and Format.
 */
public class ColorFragment extends OptionRowFragment {
    private ColorFragmentListener listener;

    public void setListener(ColorFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLabels() {
        return R.array.text_tools;
    }

    @Override
    protected void onOptionClicked(int index) {
        if (listener == null) {
            return;
        }
        // Positions 0, 1 and 2 map to the first three callbacks. Every other index, including 3,
        // goes to onEffectFour, so any extra labels in the array would land there too.
        switch (index) {
            case 0:
                listener.onEffectOne();
                break;
            case 1:
                listener.onEffectTwo();
                break;
            case 2:
                listener.onEffectThree();
                break;
            default:
                listener.onEffectFour();
                break;
        }
    }

    public interface ColorFragmentListener {
        void onEffectOne();

        void onEffectTwo();

        void onEffectThree();

        void onEffectFour();
    }
}
