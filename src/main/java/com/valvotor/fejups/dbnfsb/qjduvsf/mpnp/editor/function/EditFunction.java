package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.function;

import android.support.v4.app.Fragment;

import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.bottombar.BottomOptionFragment;

/**
 * One function of the editor, as FunctionPanelController shows and hides it and EditorActivity
 * replays it on save.
 */
public interface EditFunction {

    /** Told when a function's save step is done. */
    interface FunctionCallback {
        void onFinish();
    }

    /** 0 for a function that is a view laid over the picture. */
    int getType();

    /** The options shown above the bottom bar, or null. */
    Fragment getFuncFragment();

    /**
     * Told once the options fragment has been added.
     */
    void onFuncFragmentAdded();

    /** The option bar (title, cancel, commit), or null. */
    Fragment getBottomFragment();

    void setBottomOptionListener(BottomOptionFragment.OptionActionListener listener);

    void onShow();

    /** Keeps what the function shows and closes it. */
    void commit();

    /**
     * func is passed on to onStop in both base classes.
     */
    void finish(int func);

    /** Replays the function's save step on the current picture. */
    void apply(FunctionCallback callback);

    /**
     * The title shown on the option bar.
     */
    String getCurrentOptionTitle();
}
