/*
 * Lists four built-in typefaces in a horizontal list through a FontAdapter. On a tap it asks the
 * FontListener to apply the typeface, and only a true answer makes the adapter mark it. A single
 * instance is kept in a static field and handed out by getInstance, so its adapter and marked
 * typeface carry over between openings of the panel.
 */
package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.fragment.option;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvotor.fejups.dbnfsb.qjduvsf.app.adapter.FontAdapter;
import com.valvotor.fejups.dbnfsb.qjduvsf.app.adapter.ItemClickListener;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.R;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.bottombar.BaseTouchFragment;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.utils.font.FontItem;

import java.util.Arrays;

/**
 * The machine's fonts, each named in itself; the chosen one goes to the listener.
 */
public class FontFragment extends BaseTouchFragment {
    /**
     * Created on the first getInstance call and reused after that; nothing in this class clears
     * it.
     */
    private static FontFragment instance;
    /**
     * Belongs to the fragment, not to its view, so every RecyclerView made by onCreateView reuses
     * the same adapter and its selection.
     */
    private final FontAdapter adapter = new FontAdapter(Arrays.asList(
            new FontItem("Default", Typeface.DEFAULT),
            new FontItem("Sans", Typeface.SANS_SERIF),
            new FontItem("Serif", Typeface.SERIF),
            new FontItem("Mono", Typeface.MONOSPACE)));
    private FontListener listener;

    public interface FontListener {
        /** Returns whether the typeface was applied. */
        boolean setTypeface(Typeface typeface);
    }

    public static FontFragment getInstance() {
        if (instance == null) {
            instance = new FontFragment();
        }
        return instance;
    }

    public FontFragment() {
        // Set once in the constructor. The callback reads the listener field at tap time, so a
        // later setFontListener call still takes effect.
        adapter.setClickListener(new ItemClickListener<FontItem>() {
            @Override
            public void onItemClick(FontItem item) {
                // A null listener or a false answer leaves the mark where it was.
                if (listener != null && listener.setTypeface(item.typeface)) {
                    adapter.setSelectedTypeface(item.typeface);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        // Horizontal and not reversed, so the fonts run left to right in list order.
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.HORIZONTAL, false));
        list.setBackgroundColor(getResources().getColor(R.color.panel_background));
        list.setAdapter(adapter);
        return list;
    }

    public void setFontListener(FontListener listener) {
        this.listener = listener;
    }

    /**
     * Marks a typeface from outside, for example to show the selected text's current font.
     */
    public void setSelectedTypeface(Typeface typeface) {
        adapter.setSelectedTypeface(typeface);
    }
}
