package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.bottombar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.R;

/**
 * A panel that shows a row of labelled choices and reports the index of the tapped one.
 */
public abstract class OptionRowFragment extends BaseTouchFragment implements View.OnClickListener {
    private LinearLayout row;

    /** The string array of the choices' labels. */
    protected abstract int getLabels();

    protected abstract void onOptionClicked(int index);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        row = (LinearLayout) inflater.inflate(R.layout.fragment_option_row, container, false);
        // There is one choice per label, in array order. A label's position is the index passed to
        // onOptionClicked, so reordering the array changes which action runs.
        String[] labels = getResources().getStringArray(getLabels());
        for (int i = 0; i < labels.length; i++) {
            TextView option = (TextView) inflater.inflate(R.layout.item_option, row, false);
            option.setText(labels[i]);
            // The index is kept boxed as an Integer, and onClick unboxes it.
            option.setTag(i);
            option.setOnClickListener(this);
            row.addView(option);
        }
        return row;
    }

    @Override
    public void onClick(View v) {
        onOptionClicked((Integer) v.getTag());
    }

    /** Shows the choice at index as chosen or not, once the row is made. */
    protected void markOption(int index, boolean chosen) {
        // Nothing is marked before onCreateView has made the row, or for an index outside it.
        if (row != null && index >= 0 && index < row.getChildCount()) {
            row.getChildAt(index).setSelected(chosen);
        }
    }
}
