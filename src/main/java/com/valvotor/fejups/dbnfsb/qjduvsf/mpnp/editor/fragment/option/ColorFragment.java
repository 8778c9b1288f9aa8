/*
 * Builds a row of colour swatches from the swatch_colors array and an opacity seek bar, and
 * reports a tapped swatch or a dragged bar to its ColorListener. The chosen colour and opacity
 * live in fields, so they can be set before the view exists and are shown once it is made.
 * setShowAlpha must be called before the view is created, because the bar's visibility is set only
 * there.
 */
package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.fragment.option;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.R;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.bottombar.BaseTouchFragment;

/**
 * Colour swatches, and an opacity bar (0 to 100 %) after setShowAlpha(true).
 */
public class ColorFragment extends BaseTouchFragment {
    private ColorListener listener;
    private boolean showAlpha;
    /**
     * Starts at 0, which marks no swatch unless the array holds that value.
     */
    private int selectedColor;
    /**
     * Opacity in percent, stored as the seek bar's progress; the listener receives it divided by
     * 100, so 75 becomes 0.75f.
     */
    private int selectedAlpha = 100;
    private LinearLayout swatches;
    private SeekBar alphaBar;

    public interface ColorListener {
        void onColorSelected(int color);

        /** Opacity from 0 to 1. */
        void onAlphaSelected(float alpha);
    }

    public void setShowAlpha(boolean showAlpha) {
        this.showAlpha = showAlpha;
    }

    public void setColorListener(ColorListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_color, container, false);
        swatches = view.findViewById(R.id.color_list);
        int size = getResources().getDimensionPixelSize(R.dimen.swatch_size);
        // Each swatch stores its colour as its tag, which setSelectedColor compares to decide
        // which swatch is drawn full size.
        for (final int color : getResources().getIntArray(R.array.swatch_colors)) {
            View swatch = new View(inflater.getContext());
            swatch.setBackgroundColor(color);
            swatch.setTag(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedColor(color);
                    if (listener != null) {
                        listener.onColorSelected(color);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Each side gets a quarter of the swatch size, so 40 px swatches have 10 px margins
            // and 20 px between neighbours.
            params.setMargins(size / 4, 0, size / 4, 0);
            swatches.addView(swatch, params);
        }
        alphaBar = view.findViewById(R.id.alpha_bar);
        alphaBar.setVisibility(showAlpha ? View.VISIBLE : View.GONE);
        alphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is stored for user drags and for setProgress calls alike. Only a user
                // drag reaches the listener, so setting the value from code does not echo back.
                selectedAlpha = progress;
                if (fromUser && listener != null) {
                    listener.onAlphaSelected(progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Reapplies values set before the view existed, because both setters only store them while
        // their views are null.
        setSelectedColor(selectedColor);
        setSelectedAlpha(selectedAlpha);
        return view;
    }

    /** The chosen swatch is drawn full size, the others smaller. */
    public void setSelectedColor(int color) {
        selectedColor = color;
        if (swatches == null) {
            return;
        }
        for (int i = 0; i < swatches.getChildCount(); i++) {
            View swatch = swatches.getChildAt(i);
            // The tag is a boxed Integer, and equals compares it by value with the autoboxed
            // colour. Unchosen swatches shrink to 70 %.
            float scale = swatch.getTag().equals(color) ? 1f : 0.7f;
            swatch.setScaleX(scale);
            swatch.setScaleY(scale);
        }
    }

    /**
     * Stores the percent and moves the bar if it exists; any progress callback this causes has
     * fromUser false, so the listener is not told.
     */
    public void setSelectedAlpha(int percent) {
        selectedAlpha = percent;
        if (alphaBar != null) {
            alphaBar.setProgress(percent);
        }
    }
}
