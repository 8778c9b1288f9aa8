package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.function;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.EditorActivity;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.bottombar.BottomOptionFragment;

/**
 * Base of a function that is a group of views laid over the picture; functionTag says which of its
 * functions is open. Its views stay on the picture when the function closes.
 */
public abstract class AbsFunctionViewGroup extends ViewGroup implements EditFunction {
    /**
     * Public so the caller can say which function of the group is open.
     */
    public int functionTag;
    protected EditorActivity activity;

    /**
     * This constructor leaves activity null. Only the EditorActivity one sets it.
     */
    public AbsFunctionViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsFunctionViewGroup(EditorActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public int getType() {
        // 0 marks a function that is a view laid over the picture.
        return 0;
    }

    @Override
    public void onFuncFragmentAdded() {
    }

    /** The option bar with the title and cancel only. */
    @Override
    public Fragment getBottomFragment() {
        BottomOptionFragment bar = BottomOptionFragment.getInstance();
        // The commit button is hidden on the shared bar each time this is called.
        bar.setCommitVisible(false);
        return bar;
    }

    @Override
    public void setBottomOptionListener(BottomOptionFragment.OptionActionListener listener) {
        BottomOptionFragment.getInstance().setListener(listener);
    }

    @Override
    public void onShow() {
        BottomOptionFragment.getInstance().setTitle(getCurrentOptionTitle());
        // onStart runs before showOptionPanel, so the panel sees the started state.
        onStart();
        showOptionPanel();
    }

    @Override
    public void commit() {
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

    public void onStop(int func) {
    }

    public abstract void onSave(FunctionCallback callback);

    /** Shows what the open function offers besides its fragment. */
    public void showOptionPanel() {
    }

    /** Whether the group goes in front of the other overlays. */
    public abstract boolean getIsFront();

    public void onHidden() {
    }
}
