/*
 * A RecyclerView adapter that lists fonts, each row a TextView showing the font's name in its own
 * typeface, with the selected font drawn in a different colour. The selection is a single FontItem
 * reference, compared by identity. Both setSelectedTypeface and updateSelection make sure some
 * font is selected before they refresh every row. A tap only hands the row's FontItem to the click
 * listener and does not change the selection itself, so setClickListener has to be called before
 * any row can be tapped.
 */
package com.valvotor.fejups.dbnfsb.qjduvsf.app.adapter;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.R;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.utils.font.FontItem;

import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

    private List<FontItem> fonts;
    private ItemClickListener<FontItem> clickListener;
    /**
     * Must be an element of fonts itself, because binding matches it with == rather than equals.
     */
    private FontItem selectedFont;


    public FontAdapter(List<FontItem> fonts) {
        this.fonts = fonts;
    }

    public void setClickListener(ItemClickListener<FontItem> clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public FontViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_font, viewGroup, false);
        return new FontViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FontViewHolder fontViewHolder, final int position) {
        fontViewHolder.nameView.setText(fonts.get(position).name);
        fontViewHolder.nameView.setTypeface(fonts.get(position).typeface);
        // An equal but distinct FontItem would not be highlighted; only the exact instance is.
        if (fonts.get(position) == selectedFont) {
            fontViewHolder.nameView.setTextColor(ContextCompat.getColor(fontViewHolder.nameView.getContext(), R.color.font_selected));
        } else {
            fontViewHolder.nameView.setTextColor(ContextCompat.getColor(fontViewHolder.nameView.getContext(), R.color.textcolor_333));
        }
        // A new listener is attached on every bind, capturing the position this row was bound at.
        fontViewHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFontClicked(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    // Selects the font with the given typeface, falling back to the first one
    public void setSelectedTypeface(Typeface typeface) {
        clearSelection();
        for (int i = 0; i < fonts.size(); i++) {
            // Typefaces are compared by reference, so an equal Typeface loaded separately will not
            // match any item.
            if (fonts.get(i).typeface == typeface) {
                selectedFont = fonts.get(i);
                break;
            }
        }
        // A null typeface selects the first font even if some item's typeface is null. For
        // example, if item 2 has a null typeface, the loop picks it and this line replaces it with
        // item 0. An empty list throws here.
        if (typeface == null || selectedFont == null) {
            selectedFont = fonts.get(0);
        }
        updateSelection();
    }

    /**
     * Falls back to the first font, then rebinds every row so the old and new selections both get
     * their colours redrawn.
     */
    public void updateSelection() {
        if (selectedFont == null) {
            selectedFont = fonts.get(0);
        }
        notifyDataSetChanged();
    }

    private void onFontClicked(final int position) {
        // The listener is called without a null check.
        clickListener.onItemClick(fonts.get(position));
    }

    private void clearSelection() {
        selectedFont = null;
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public FontViewHolder(@NonNull View itemView) {
            super(itemView);
            // The row layout's root view must itself be a TextView, or this cast fails.
            nameView = (TextView) itemView;
        }
    }
}
