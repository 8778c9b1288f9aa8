/*
 * Shows the flip options as a row of labels from flip_options. The first label calls
 * flipHorizontal and any other index calls flipVertical; no choice stays marked.
 */
package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.fragment.option;

import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.R;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.bottombar.OptionRowFragment;

/**
 * A mirror left to right or top to bottom.
 */
public class FlipFragment extends OptionRowFragment {
    private FlipListener listener;

    public void setFlipListener(FlipListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLabels() {
        return R.array.flip_options;
    }

    @Override
    protected void onOptionClicked(int index) {
        if (listener == null) {
            return;
        }
        // Index 0 is horizontal; every other index is treated as vertical.
        if (index == 0) {
            listener.flipHorizontal();
        } else {
            listener.flipVertical();
        }
    }

    public interface FlipListener {
        void flipHorizontal();

        void flipVertical();
    }
}
