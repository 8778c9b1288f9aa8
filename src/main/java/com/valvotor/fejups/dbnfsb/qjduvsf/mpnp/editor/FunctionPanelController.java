/*
 * Shows at most one editing function at a time: showFunction first hides the current one, builds a
 * new one from an int type code, adds its function fragment and bottom fragment with synchronous
 * fragment transactions, and attaches its view to the front or rear container of the activity.
 * hideFunction undoes the fragments, drops the bottom listener and calls finish(0). Cancel in the
 * bottom option bar, a tap on the activity's image view and an empty selection in a free-drag
 * group all go through the same cancel path. Commit only commits and leaves the function shown,
 * and currentFunction is the single piece of state every path checks.
 */
package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.R;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.background.BackgroundTask;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.core.FunctionFactory;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.bottombar.BottomOptionFragment;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.function.AbsFunctionView;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.function.AbsFunctionViewGroup;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.function.EditFunction;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.function.views.BackgroundFunction;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.function.views.CropFunction;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.function.views.FlipFunction;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.function.views.FreeDragViewGroup;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.function.views.RotateFunction;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.utils.DebugLogger;

/**
 * 控制功能面板的出现和消失，一次出现一个
 */

public class FunctionPanelController {
    /**
     * Supplies the image view, both containers, the fragment manager and the functions list that
     * this controller writes to.
     */
    private EditorActivity activity;
    private FragmentManager fragmentManager;
    /**
     * Overwritten by every beginTransaction call and used only within the call that began it.
     */
    private FragmentTransaction transaction;

    private FrameLayout frontContainer;
    private FrameLayout rearContainer;

    private BackgroundTask backgroundTask;
    /**
     * Null whenever no function is shown; showFunction sets it last and hideFunction clears it.
     */
    private EditFunction currentFunction;

    /**
     * Created eagerly because the bottom option bar, the drag callback and the image click
     * listener all route through this one instance.
     */
    private BottomOptionCallback optionCallback = new BottomOptionCallback();
    /**
     * Created lazily on the first free-drag type in createFunction and then reused; it stays null
     * in reset if no drag type was ever shown.
     */
    private FreeDragCallback dragCallback;

    private FunctionPanelController() {
    }

    /**
     * The activity's image view and its front and back containers are read here, so they must
     * already exist when the controller is built.
     */
    public FunctionPanelController(EditorActivity activity) {
        this.activity = activity;
        activity.imageView.setOnClickListener(new EditButtonClickListener());
        rearContainer = activity.getBackView();
        frontContainer = activity.getFrontView();
        fragmentManager = this.activity.getSupportFragmentManager();
    }

    public void attachView(BackgroundTask backgroundTask) {
        // Stays null until called, and type 0 passes whatever is stored here to
        // BackgroundFunction.
        this.backgroundTask = backgroundTask;
    }

    public void showFunction(int type) {
        // Hiding first keeps the one-at-a-time rule; an unknown type such as 9 still hides the
        // current function and then returns with nothing shown.
        hideFunction();
        EditFunction function = createFunction(type);
        if (function == null) {
            return;
        }
        if (function.getFuncFragment() != null) {
            transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.pop_bottom_in, R.anim.pop_bottom_out);
            transaction.add(R.id.function_fragment, function.getFuncFragment());
            // commitNow attaches the fragment synchronously, so onFuncFragmentAdded runs only
            // after it is really added.
            transaction.commitNow();
            function.onFuncFragmentAdded();
        }
        if (function.getBottomFragment() != null) {
            transaction = fragmentManager.beginTransaction();
            // replace swaps out whatever already occupies the bottom slot instead of stacking a
            // second fragment there.
            transaction.replace(R.id.bottom_option_fragment, function.getBottomFragment());
            transaction.commitNow();
        }
        function.setBottomOptionListener(optionCallback);
        addFunctionView(function);
        function.onShow();
        // The function is also recorded in the activity's list, so it is tracked there after it is
        // hidden here; once only, since save replays each entry of that list.
        if (!activity.functions.contains(function)) {
            activity.functions.add(function);
        }
        currentFunction = function;
        // The top layout stays hidden while a function is open; hideFunction makes it visible
        // again.
        activity.setTopLayoutVisible(false);
    }

    private void addFunctionView(EditFunction function) {
        // Only functions whose getType() is 0 get a view attached here; other types rely on their
        // fragments alone.
        if (function.getType() == 0) {
            if (function instanceof AbsFunctionView) {
                DebugLogger.log("展示一个AbsFunctionView");
                AbsFunctionView view = (AbsFunctionView) function;
                // A view that still has a parent is left where it is, so it is never added twice
                // and keeps its old id.
                if (view.getParent() != null) {
                    DebugLogger.log("该view已存在父控件:", view.getParent().getClass().getSimpleName());
                    return;
                }
                // A fresh id is assigned on each show; generateViewId does not clash with ids
                // generated from resources.
                view.setId(View.generateViewId());
                DebugLogger.log("设置的id是" + view.getId());
                if (view.isShowInFront()) {
                    DebugLogger.log("展示在前面");
                    frontContainer.addView(view);
                } else {
                    DebugLogger.log("展示在后面");
                    rearContainer.addView(view);
                }
            } else if (function instanceof AbsFunctionViewGroup) {
                DebugLogger.log("展示一个AbsFunctionViewGroup");
                AbsFunctionViewGroup group = (AbsFunctionViewGroup) function;
                if (group.getParent() != null) {
                    DebugLogger.log("该view已存在父控件:", group.getParent().getClass().getSimpleName());
                    return;
                }
                group.setId(View.generateViewId());
                DebugLogger.log("设置的id是" + group.getId());
                if (group.getIsFront()) {
                    DebugLogger.log("展示在前面");
                    frontContainer.addView(group);
                } else {
                    DebugLogger.log("展示在后面");
                    rearContainer.addView(group);
                }
            }
        }
    }

    /**
     * Types 0 to 3 each map to one function class; 4 to 8 all map to FreeDragViewGroup, which
     * receives the type itself; any other value gives null.
     */
    private EditFunction createFunction(int type) {
        switch (type) {
            case 0:
                return BackgroundFunction.obtain(activity, backgroundTask);
            case 1:
                return FunctionFactory.obtain(CropFunction.class, activity);
            case 2:
                return FunctionFactory.obtain(RotateFunction.class, activity);
            case 3:
                return FunctionFactory.obtain(FlipFunction.class, activity);
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return FreeDragViewGroup.obtain(activity, type, dragCallback == null ?
                        dragCallback = new FreeDragCallback() : dragCallback);
            default:
                return null;
        }
    }

    /**
     * Does nothing when no function is shown.
     */
    public void hideFunction() {
        if (currentFunction == null) {
            return;
        }
        if (currentFunction.getFuncFragment() != null) {
            // Each removal is caught separately, so a failure removing one fragment still lets the
            // other removal and the rest of the cleanup run.
            try {
                transaction = fragmentManager.beginTransaction();
                transaction.remove(currentFunction.getFuncFragment());
                transaction.commitNow();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (currentFunction.getBottomFragment() != null) {
            try {
                transaction = fragmentManager.beginTransaction();
                transaction.remove(currentFunction.getBottomFragment());
                transaction.commitNow();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        currentFunction.setBottomOptionListener(null);
        // The listener is cleared before finish(0), so the finishing function can no longer
        // trigger cancel or commit here.
        currentFunction.finish(0);
        currentFunction = null;
        activity.setTopLayoutVisible(true);
    }

    /**
     * Called from onCommit even when currentFunction is null, which then does nothing.
     */
    private void commitCurrent() {
        if (currentFunction != null) {
            currentFunction.commit();
        }
    }

    public void reset() {
        // An existing free-drag group is finished with 1 and its instance cleared before the
        // current function is hidden.
        if (FreeDragViewGroup.hasInstance()) {
            FreeDragViewGroup.obtain(activity, 0, dragCallback)
                    .finish(1);
            FreeDragViewGroup.clearInstance();
        }
        hideFunction();
    }

    private class BottomOptionCallback implements BottomOptionFragment.OptionActionListener {
        @Override
        public void onCancel() {
            // Cancel can arrive with nothing shown, for example from an image tap, so the log line
            // is guarded.
            if (currentFunction != null) {
                DebugLogger.log(currentFunction.getCurrentOptionTitle() + "点击了cancel");
            }
            hideFunction();
        }

        @Override
        public void onCommit() {
            if (currentFunction != null) {
                DebugLogger.log(currentFunction.getCurrentOptionTitle() + "点击了commit");
            }
            // Unlike cancel, commit does not hide the function.
            commitCurrent();
        }
    }

    private class FreeDragCallback implements FreeDragViewGroup.SelectionCallback {
        @Override
        public void onEmptySelection() {
            // An empty selection in the drag group closes the current function just like cancel.
            optionCallback.onCancel();
        }
    }

    private class EditButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A tap on the image outside any function panel cancels the current function.
            optionCallback.onCancel();
        }
    }

    /**
     * Returns false when it used the back press to hide a function, and true when no function was
     * shown.
     */
    public boolean handleBackPressed() {
        if (currentFunction != null) {
            hideFunction();
            return false;
        }
        return true;
    }
}
