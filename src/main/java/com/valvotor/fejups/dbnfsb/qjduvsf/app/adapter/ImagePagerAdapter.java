/*
 * Builds one page per URL. instantiateItem creates a fresh ImageView, has Glide fill it
 * asynchronously, adds it to the container and returns it as the page's key. destroyItem removes
 * that same view, and isViewFromObject compares by identity because each view is its own key.
 */
package com.valvotor.fejups.dbnfsb.qjduvsf.app.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.utils.DebugLogger;

import java.util.List;

/**
 * Pager that shows one image per URL, loading each through Glide.
 */
public class ImagePagerAdapter extends PagerAdapter {

    private List<String> urls;

    public ImagePagerAdapter(List<String> urls) {
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        DebugLogger.log("instantiateItem", position);
        ImageView imageView = new ImageView(container.getContext());
        // Glide is tied to the view's context, and the image appears whenever loading finishes,
        // after the page is already attached.
        Glide.with(imageView.getContext())
                .load(urls.get(position))
                .into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
