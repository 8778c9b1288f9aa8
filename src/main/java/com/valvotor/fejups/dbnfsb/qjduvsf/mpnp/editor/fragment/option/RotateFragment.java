/*
 * Shows the rotate options as a row of labels from rotate_options. The first label reports -90
 * degrees to the listener and any other index reports 90; no choice stays marked.
 */
package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.fragment.option;

import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.R;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.bottombar.OptionRowFragment;

/**
 * A quarter turn left or right.
 */
public class RotateFragment extends OptionRowFragment {
    private RotateListener listener;

    public void setRotateListener(RotateListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLabels() {
        return R.array.rotate_options;
    }

    @Override
    protected void onOptionClicked(int index) {
        if (listener != null) {
            listener.onRotateChanged(index == 0 ? -90f : 90f);
        }
    }

    public interface RotateListener {
        void onRotateChanged(float rotateAngle);
    }
}
