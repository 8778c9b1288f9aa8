package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.background;

/**
 * The coloured frame round the picture, as the Background function previews, keeps or drops it.
 */
public interface BackgroundTask {
    /**
     * show previews the frame. commit keeps it and cancel drops it.
     */
    void show();

    void cancel();

    void commit();

    void changeColor(int color);

    void release();
}
