/*
 * Shows the edit tools as a row of labels from the edit_tools array and turns a tapped label into
 * one of four listener calls by its position. Taps do nothing until setListener has been called.
 */
package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.bottombar.panels.tools;

import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.R;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.bottombar.OptionRowFragment;

/**
 * The Edit tab's panel: Background, Crop, Rotate and Flip.
 */
public class FilterFragment extends OptionRowFragment {
    private FilterFragmentListener listener;

    public void setListener(FilterFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLabels() {
        return R.array.edit_tools;
    }

    @Override
    protected void onOptionClicked(int index) {
        if (listener == null) {
            return;
        }
        // Positions 0, 1 and 2 map to the first three callbacks. Every other index, including 3,
        // goes to onFilterFour, so any extra labels in the array would land there too.
        switch (index) {
            case 0:
                listener.onFilterOne();
                break;
            case 1:
                listener.onFilterTwo();
                break;
            case 2:
                listener.onFilterThree();
                break;
            default:
                listener.onFilterFour();
                break;
        }
    }

    public interface FilterFragmentListener {
        void onFilterOne();

        void onFilterTwo();

        void onFilterThree();

        void onFilterFour();
    }
}
