/*
 * Shows bold, italic and underline as toggles for one DragTextView. Each tap flips that style on
 * the text and then redraws the marks from the text's own state. The shared instance from
 * getInstance outlives any single text, so setDragText must be called whenever the selected text
 * changes.
 */
package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.fragment.option;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.R;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.bottombar.OptionRowFragment;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.function.views.DragTextView;

/**
 * Bold, italic and underline of the selected text, each shown as chosen while the text has it.
 */
public class FormatFragment extends OptionRowFragment {
    private static FormatFragment instance;
    private DragTextView dragText;

    public static FormatFragment getInstance() {
        if (instance == null) {
            instance = new FormatFragment();
        }
        return instance;
    }

    public void setDragText(DragTextView dragText) {
        this.dragText = dragText;
        showState();
    }

    /**
     * The marks are read from the text rather than tracked from taps, so they always match it;
     * with no text, all three are cleared.
     */
    private void showState() {
        boolean text = dragText != null;
        markOption(0, text && dragText.isBold());
        markOption(1, text && dragText.isItalic());
        markOption(2, text && dragText.isUnderline());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marks can only be shown once the row exists, so state set earlier is shown here.
        showState();
    }

    @Override
    protected int getLabels() {
        return R.array.format_options;
    }

    @Override
    protected void onOptionClicked(int index) {
        // A text with no parent has been taken off the picture, so the toast asks for text instead
        // of changing a detached view.
        if (dragText == null || dragText.getParent() == null) {
            Toast.makeText(getActivity(), R.string.pleaseaddtextfirst, Toast.LENGTH_SHORT).show();
            return;
        }
        // Index 0 is bold, 1 is italic, and any other index is underline.
        if (index == 0) {
            dragText.setBold(!dragText.isBold());
        } else if (index == 1) {
            dragText.setItalic(!dragText.isItalic());
        } else {
            dragText.setUnderline(!dragText.isUnderline());
        }
        showState();
    }
}
