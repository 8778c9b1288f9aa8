/*
 * Option bar showing a title, a cancel button and an optional commit button, passing clicks to one
 * listener's onCancel or onCommit. Title and commit visibility live in fields and are applied to
 * the views each time they are created, so they can be set before the view exists.
 */
package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.bottombar;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.R;

public class BottomOptionFragment extends BaseTouchFragment implements View.OnClickListener {
    private String title;
    private OptionActionListener listener;
    private TextView titleView;
    private ImageView commitButton;
    /**
     * Read only in onViewCreated and false by default, so the commit button starts hidden.
     */
    private boolean commitVisible;


    /**
     * A single shared instance, so title, listener and commit visibility carry over from one
     * function to the next; its views are dropped when destroyed, so it keeps no old activity.
     */
    private static final BottomOptionFragment instance = new BottomOptionFragment();

    public static BottomOptionFragment getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_bottom_option, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        titleView = view.findViewById(R.id.text_title);
        commitButton = view.findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(this);
        // INVISIBLE keeps the button's space in the layout, so the title does not shift.
        commitButton.setVisibility(commitVisible ? View.VISIBLE : View.INVISIBLE);
        // Restores a title that was set before the view existed or while it was destroyed.
        if (title != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that setTitle after the view is gone only stores the title.
        titleView = null;
        commitButton = null;
    }

    /**
     * Only updates the field; a view that is already shown keeps its current visibility until it
     * is recreated.
     */
    public void setCommitVisible(boolean visible) {
        commitVisible = visible;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while no listener is set.
        if (listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_cancel:
                listener.onCancel();
                break;
            case R.id.btn_commit:
                listener.onCommit();
                break;
        }
    }

    /**
     * Stores the title for later views and updates the live view when there is one.
     */
    public void setTitle(String title) {
        this.title = title;
        if (titleView == null) {
            return;
        }
        titleView.setText(title);
    }

    public void setListener(OptionActionListener listener) {
        this.listener = listener;
    }

    public OptionActionListener getListener() {
        return listener;
    }

    public interface OptionActionListener {
        void onCancel();

        void onCommit();
    }
}
