package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.function;

import android.support.v4.app.Fragment;

import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.EditorActivity;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.bottombar.BottomOptionFragment;

/**
 * Base of the functions that work on the picture itself: Background, Crop, Rotate and Flip.
 */
public abstract class AbsFunction implements EditFunction {
    /** Set by a commit and read in onStop: what the function shows is kept. */
    public static boolean isFront;
    protected EditorActivity activity;
    /**
     * Every function of this kind shares the one option bar.
     */
    protected BottomOptionFragment bottomBar = BottomOptionFragment.getInstance();
    private BottomOptionFragment.OptionActionListener optionListener;

    public AbsFunction(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getType() {
        // 1 marks a function that works on the picture itself, not a view laid over it.
        return 1;
    }

    @Override
    public void onFuncFragmentAdded() {
    }

    @Override
    public Fragment getBottomFragment() {
        return bottomBar;
    }

    @Override
    public void setBottomOptionListener(BottomOptionFragment.OptionActionListener listener) {
        optionListener = listener;
        // The shared bar keeps only the last listener set.
        bottomBar.setListener(listener);
    }

    @Override
    public void onShow() {
        bottomBar.setTitle(getCurrentOptionTitle());
        onStart();
    }

    /** Marks the function kept, then closes it as the option bar's cancel does. */
    @Override
    public void commit() {
        // isFront is set first, so whatever onCancel starts already sees it.
        isFront = true;
        if (optionListener != null) {
            optionListener.onCancel();
        }
    }

    @Override
    public void finish(int func) {
        onStop(func);
    }

    @Override
    public void apply(FunctionCallback callback) {
        onSave(callback);
    }

    public abstract void onStart();

    /** The picture that the function leaves is kept: a later restore comes back to it. */
    public void onStop(int func) {
        // The bitmap now shown becomes the origin.
        activity.imageView.setOriginBitmap(activity.imageView.getBitmap());
    }

    public void onHidden() {
    }

    public abstract void onSave(FunctionCallback callback);
}
