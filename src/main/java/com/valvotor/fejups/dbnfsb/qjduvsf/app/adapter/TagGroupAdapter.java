/*
 * A RecyclerView adapter that shows one row per PageData, displaying that item's thumbnail bitmap.
 * A tap reports the group's index to the click listener instead of the PageData. The listener must
 * be set before any row is tapped, because it is called without a null check.
 */
package com.valvotor.fejups.dbnfsb.qjduvsf.app.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.R;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.model.PageData;

import java.util.List;

public class TagGroupAdapter extends RecyclerView.Adapter<TagGroupAdapter.GroupImageViewHolder> {

    private List<PageData> groups;

    private ItemClickListener<Integer> clickListener;

    public TagGroupAdapter(List<PageData> groups) {
        this.groups = groups;
    }

    @NonNull
    @Override
    public GroupImageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tag_group, viewGroup, false);
        return new GroupImageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public void onBindViewHolder(@NonNull GroupImageViewHolder groupImageViewHolder, final int position) {
        // The thumbnail is fetched from the PageData on every bind.
        groupImageViewHolder.imageView.setImageBitmap(groups.get(position).getThumbnail());
        groupImageViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is the position captured at bind time, so callers look up the PageData
                // in their own copy of the list.
                clickListener.onItemClick(position);
            }
        });
    }

    /**
     * This method accepts the raw listener type. Whatever the listener's declared type,
     * onItemClick receives an Integer position.
     */
    public void setClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    public class GroupImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public GroupImageViewHolder(@NonNull View itemView) {
            super(itemView);
            // Looks up the view with id img inside the inflated item_tag_group row.
            imageView = itemView.findViewById(R.id.img);
        }
    }
}
