/*
 * Shows the crop ratios as a row of labels from crop_ratios. Tapping one marks it and hands the
 * listener that ratio's two parts with its index. The rows of RATIOS must line up with the label
 * array by position.
 */
package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.fragment.option;

import android.os.Bundle;
import android.view.View;

import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.R;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.bottombar.OptionRowFragment;

/**
 * Crop ratios; the first, 0:0, goes back to the whole picture.
 */
public class CropFragment extends OptionRowFragment {
    /**
     * Each row is {width part, height part}, so index 2 sends cropTo(3, 4, 2).
     */
    private static final int[][] RATIOS = {{0, 0}, {1, 1}, {3, 4}, {4, 3}, {9, 16}, {16, 9}};
    private CropListener listener;
    private int cropTag;

    public void setCropListener(CropListener listener) {
        this.listener = listener;
    }

    /** Marks the chosen ratio. */
    public void setCropTag(int cropTag) {
        // Unmarks the previous choice before marking the new one; markOption ignores an index
        // outside the row and does nothing before the row exists.
        markOption(this.cropTag, false);
        this.cropTag = cropTag;
        markOption(cropTag, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows a ratio chosen before the view existed, or the first one by default.
        setCropTag(cropTag);
    }

    @Override
    protected int getLabels() {
        return R.array.crop_ratios;
    }

    @Override
    protected void onOptionClicked(int index) {
        setCropTag(index);
        if (listener != null) {
            listener.cropTo(RATIOS[index][0], RATIOS[index][1], index);
        }
    }

    public interface CropListener {
        void cropTo(int rateWidth, int rateHeight, int cropTag);
    }
}
