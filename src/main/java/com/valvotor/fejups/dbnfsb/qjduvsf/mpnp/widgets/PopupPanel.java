/*
 * Builds a bottom popup with two areas: a horizontal row of sticker groups on top, and a
 * four-column grid below with the chosen group's stickers. Every sticker asset is decoded once in
 * the constructor, before any view exists, so groups holds all the bitmaps for as long as the
 * popup lives. Tapping a group swaps in a new grid adapter. Tapping a sticker finds its asset path
 * at the same index in that group's titles list.
 */
package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.valvotor.fejups.dbnfsb.qjduvsf.app.adapter.ItemClickListener;
import com.valvotor.fejups.dbnfsb.qjduvsf.app.adapter.TagChildAdapter;
import com.valvotor.fejups.dbnfsb.qjduvsf.app.adapter.TagGroupAdapter;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.model.PageData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The sticker panel: the sticker groups of the assets' "stickers" folder, and the stickers of the
 * chosen group. A tapped sticker is handed to the listener by its asset path.
 */
public class PopupPanel extends PopupWindow {
    private static final String STICKERS = "stickers";
    /**
     * One entry per file-name prefix. In each entry, titles holds asset paths and pages holds the
     * decoded bitmaps, and the two lists stay paired index by index.
     */
    private final List<PageData> groups = new ArrayList<PageData>();
    private final RecyclerView childList;
    /**
     * Stays null until set and is cleared by release, so a tap checks it before use.
     */
    private PopupDismissListener listener;

    public interface PopupDismissListener {
        void addImage(String res);
    }

    public static PopupPanel create(Context context, int height) {
        return new PopupPanel(context, height);
    }

    private PopupPanel(Context context, int height) {
        super(context);
        // Must run before the group adapter is built, so the adapter gets a list that is already
        // filled.
        loadGroups(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        RecyclerView groupList = new RecyclerView(context);
        groupList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        TagGroupAdapter groupAdapter = new TagGroupAdapter(groups);
        groupAdapter.setClickListener(new ItemClickListener<Integer>() {
            @Override
            public void onItemClick(Integer position) {
                showGroup(position);
            }
        });
        groupList.setAdapter(groupAdapter);
        childList = new RecyclerView(context);
        childList.setLayoutManager(new GridLayoutManager(context, 4));
        content.addView(groupList, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A height of zero with weight 1 lets the grid take all the height left under the group
        // row.
        content.addView(childList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(height);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
        // With no stickers found the grid gets no adapter, because showGroup(0) would fail on an
        // empty list.
        if (!groups.isEmpty()) {
            showGroup(0);
        }
    }

    /** The stickers are the assets' "stickers/<group>_<name>.png" files, grouped by prefix. */
    private void loadGroups(Context context) {
        Map<String, PageData> byGroup = new LinkedHashMap<String, PageData>();
        try {
            String[] names = context.getAssets().list(STICKERS);
            // Sorting by file name fixes both the order of the groups and the order of the
            // stickers inside each group.
            Arrays.sort(names);
            for (String name : names) {
                String path = STICKERS + "/" + name;
                Bitmap bitmap;
                // Decodes every sticker up front on the calling thread, which here is whatever
                // thread builds the popup.
                try (InputStream in = context.getAssets().open(path)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                // Takes the text before the first underscore. For example, "love_03.png" gives
                // "love". A name with no underscore gives max(0, -1) = 0, so it falls into the
                // group with the empty name.
                String group = name.substring(0, Math.max(0, name.indexOf('_')));
                PageData data = byGroup.get(group);
                if (data == null) {
                    // The first sticker of a group, in sorted order, becomes that group's cover
                    // bitmap.
                    data = new PageData(group, bitmap, new ArrayList<String>());
                    data.setPages(new ArrayList<Bitmap>());
                    byGroup.put(group, data);
                }
                // The path and the bitmap are added together so that a grid position maps straight
                // to its path in showGroup.
                data.getTitles().add(path);
                data.getPages().add(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // LinkedHashMap keeps the order in which groups were first seen, which is the sorted file
        // order.
        groups.addAll(byGroup.values());
    }

    private void showGroup(final int position) {
        TagChildAdapter adapter = new TagChildAdapter(groups.get(position).getPages());
        adapter.setClickListener(new ItemClickListener<Integer>() {
            @Override
            public void onItemClick(Integer item) {
                if (listener != null) {
                    // position is captured from the group tap and item is the grid index, so the
                    // path comes from the same group whose bitmaps are showing.
                    listener.addImage(groups.get(position).getTitles().get(item));
                }
            }
        });
        childList.setAdapter(adapter);
    }

    public void setPopupListener(PopupDismissListener listener) {
        this.listener = listener;
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /** Lets go of the listener and the stickers' lists. */
    public void release() {
        listener = null;
        // Dropping the adapter drops the grid's hold on the bitmaps, although groups still
        // references them.
        childList.setAdapter(null);
    }
}
