/*
 * A RecyclerView adapter that shows a list of Bitmaps, one per item_tag_child row. A tap reports
 * the row's index to the click listener, not the bitmap itself. setClickListener must be called
 * before any row can be tapped, since the listener is invoked unguarded.
 */
package com.valvotor.fejups.dbnfsb.qjduvsf.app.adapter;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.R;

import java.util.List;

public class TagChildAdapter extends RecyclerView.Adapter<TagChildAdapter.ChildImageViewHolder> {

    private List<Bitmap> bitmaps;
    private ItemClickListener<Integer> clickListener;

    public TagChildAdapter(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    @NonNull
    @Override
    public ChildImageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tag_child, viewGroup, false);
        return new ChildImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChildImageViewHolder viewHolder, final int position) {
        // The bitmap is set directly, with no loading or scaling step, so each bitmap is held in
        // memory by the list.
        viewHolder.imageView.setImageBitmap(bitmaps.get(position));
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when this row was last bound.
                clickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    public void setClickListener(ItemClickListener<Integer> clickListener) {
        this.clickListener = clickListener;
    }

    public class ChildImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ChildImageViewHolder(@NonNull View itemView) {
            super(itemView);
            // The ImageView is the view with id img inside the inflated row, not the row root.
            imageView = itemView.findViewById(R.id.img);
        }
    }
}
