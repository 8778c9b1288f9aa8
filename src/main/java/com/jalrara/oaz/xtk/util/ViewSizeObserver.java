/*
 * Reports a view's width and height once both are positive. If the view already has a size, it
 * reports at once; otherwise it reports on the first global layout that gives it one.
 */
package com.jalrara.oaz.xtk.util;

import android.view.View;
import android.view.ViewTreeObserver;

/** Tells the listener a view's size once, as soon as it has one. */
public class ViewSizeObserver {

    public interface OnSizeListener {
        void onSize(int width, int height);
    }

    public void observe(final View view, final OnSizeListener listener) {
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            listener.onSize(view.getWidth(), view.getHeight());
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (view.getWidth() > 0 && view.getHeight() > 0) {
                    // The listener is removed before the callback, so later layouts never report
                    // again.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    listener.onSize(view.getWidth(), view.getHeight());
                }
            }
        });
    }
}
