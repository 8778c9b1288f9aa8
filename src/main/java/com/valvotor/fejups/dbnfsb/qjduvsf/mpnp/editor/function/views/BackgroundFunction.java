/*
 * Lets the user pick a background colour for the edited image. A singleton wraps a colour picker
 * with no alpha control and passes each chosen colour to a BackgroundTask, which previews it.
 * obtain builds the instance once and resets the shared isFront flag. onStop then commits or
 * cancels the task depending on that flag, and drops both the task and the singleton, so the next
 * obtain creates a fresh object bound to a new task.
 */
package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.function.views;

import android.support.v4.app.Fragment;

import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.EditorActivity;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.fragment.option.ColorFragment;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.function.AbsFunction;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.function.EditFunction;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.background.BackgroundTask;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.utils.DebugLogger;

/**
 * Function: 背景色功能，单例模式
 */
public class BackgroundFunction extends AbsFunction implements ColorFragment.ColorListener {

    /**
     * Cleared in onStop so that a later obtain builds a new object with the listener passed at
     * that time.
     */
    private static BackgroundFunction instance;
    private ColorFragment colorFragment;
    private BackgroundTask listener;

    public static BackgroundFunction obtain(EditorActivity a, BackgroundTask listener)
    {
        // The object is built only on the first call, and later calls ignore both arguments.
        // isFront is reset on every call, even when the existing instance is returned; it must be
        // static, since this static method assigns it without a receiver.
        if (instance == null)
        {
            instance = new BackgroundFunction(a, listener);
        }
        // 每次获取时重置isFront
        isFront = false;
        return instance;
    }

    public BackgroundFunction(EditorActivity a, BackgroundTask listener)
    {
        super(a);
        DebugLogger.log("执行了backgoundView的构造函数:" + a);
        this.listener = listener;
        colorFragment = new ColorFragment();
        colorFragment.setShowAlpha(false);
        colorFragment.setColorListener(this);
    }

    @Override
    public void onStart()
    {
        listener.show();
    }

    @Override
    public void onStop(int func)
    {
        // When isFront is false, the image view's scale is put back to 1 and the preview is
        // cancelled; otherwise the preview is committed. Only the cancel branch calls
        // super.onStop.
        if (!isFront)
        {
            // 恢复大小
            activity.imageView.setScaleX(1f);
            activity.imageView.setScaleY(1f);
            listener.cancel();
            // 释放必要对象
            listener = null;
            instance = null;
            super.onStop(func);
        } else
        {
            listener.commit();
            listener = null;
            instance = null;
        }
    }

    @Override
    public void onHidden()
    {
        super.onHidden();
    }

    @Override
    public void onSave(EditFunction.FunctionCallback callback)
    {
        // Nothing is written here; the colour is committed or cancelled through the task in
        // onStop.
        callback.onFinish();
    }

    @Override
    public Fragment getFuncFragment()
    {
        return colorFragment;
    }

    @Override
    public Fragment getBottomFragment()
    {
        // Shows the commit button, unlike the crop, flip and rotate functions, which hide it.
        bottomBar.setCommitVisible(true);
        return super.getBottomFragment();
    }

    @Override
    public void onColorSelected(int color)
    {
        listener.changeColor(color);
        DebugLogger.log("展示颜色:" + color);
    }

    @Override
    public void onAlphaSelected(float alpha)
    {
    }

    @Override
    public String getCurrentOptionTitle()
    {
        return "Background";
    }
}
