/*
 * Bottom bar of three options that keeps one highlighted and reports the chosen index to a
 * listener, logging an event per option. The first option is clicked as soon as the view is
 * created.
 */
package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.bottombar;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.R;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.utils.EventLogger;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.widgets.IconText;

public class BottomFunctionFragment extends BaseTouchFragment implements View.OnClickListener {
    public IconText selected;
    private BottomFragmentListener listener;
    /**
     * Indices must match each option view's tag, because onClick finds the selected entry by
     * parsing that tag.
     */
    private IconText[] options = new IconText[3];
    public View defaultView;

    /**
     * Both parameters are ignored.
     */
    public static BottomFunctionFragment newInstance(String param1, String param2) {
        return new BottomFunctionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_bottom, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        options[0] = view.findViewById(R.id.option_edit);
        options[1] = view.findViewById(R.id.option_text);
        options[2] = view.findViewById(R.id.option_tag);
        defaultView = options[0];
        for (IconText option : options) {
            option.setOnClickListener(this);
        }
        // Selects the first option at start, but only if a listener is already set, because
        // onClick returns early without one and then nothing is highlighted.
        onClick(options[0]);
    }

    public void setListener(BottomFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener the click is dropped entirely, including the highlight change.
        if (listener == null) {
            return;
        }
        if (selected != null) {
            selected.setClicked(false);
        }
        switch (v.getId()) {
            case R.id.option_edit:
                listener.onOptionSelected(0);
                EventLogger.logEvent("EDIT_EDIT_CLICK_COUNT");
                break;
            case R.id.option_text:
                listener.onOptionSelected(1);
                EventLogger.logEvent("EDIT_TEXT_CLICK_COUNT");
                break;
            case R.id.option_tag:
                listener.onOptionSelected(2);
                EventLogger.logEvent("EDIT_TAG_CLICK_COUNT");
                break;
        }
        // The tag must parse as 0, 1 or 2; for example, tag "2" selects options[2], while a
        // non-numeric tag throws NumberFormatException.
        selected = options[Integer.valueOf(v.getTag().toString())];
        selected.setClicked(true);
    }

    public interface BottomFragmentListener {
        void onOptionSelected(int clickPosition);
    }
}
