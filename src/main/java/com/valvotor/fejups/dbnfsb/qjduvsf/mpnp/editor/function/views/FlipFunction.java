/*
 * Mirrors the editor's image horizontally or vertically on a background thread. Each flip button
 * calls flip with a mode, which starts a FlipTask on whatever bitmap the image view returns at
 * that moment. The task builds a mirrored copy off the UI thread and sets it on the image view in
 * onPostExecute. No state is kept between flips beyond the image view itself.
 */
package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.function.views;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.EditorActivity;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.fragment.option.FlipFragment;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.function.AbsFunction;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.function.EditFunction;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.utils.DebugLogger;

/**
 * Function:翻转图片[异步线程操作]
 */
public class FlipFunction extends AbsFunction implements FlipFragment.FlipListener {

    private FlipFragment flipFragment = new FlipFragment();

    public FlipFunction(EditorActivity activity) {
        super(activity);
        flipFragment.setFlipListener(this);
    }

    /**
     * 没有可保存的内容
     */
    @Override
    public void onSave(EditFunction.FunctionCallback callback) {
        callback.onFinish();
    }

    @Override
    public Fragment getFuncFragment() {
        return flipFragment;
    }

    @Override
    public Fragment getBottomFragment() {
        // The commit button is hidden, since each flip is applied to the image view directly.
        bottomBar.setCommitVisible(false);
        return super.getBottomFragment();
    }

    @Override
    public void flipHorizontal()
    {
        DebugLogger.log("横向翻转");
        flip(0);
    }

    @Override
    public void flipVertical()
    {
        DebugLogger.log("垂直翻转");
        flip(1);
    }

    @Override
    public void onStop(int func)
    {
        super.onStop(func);
    }

    private void flip(int flip_tag) {
        // A new task is made for every request, because an AsyncTask instance can be executed only
        // once.
        new FlipTask(flip_tag).execute(activity.imageView.getBitmap());
    }

    @Override
    public void onStart()
    {
    }

    private class FlipTask extends AsyncTask<Bitmap, Integer, Bitmap>
    {
        /**
         * 0，标识横向翻转<br>
         * 其他，标识纵向翻转<br>
         */
        private int flipMode;

        public FlipTask(int flipMode)
        {
            super();
            this.flipMode = flipMode;
        }

        @Override
        protected Bitmap doInBackground(Bitmap... params)
        {
            Bitmap optionBitmap = params[0];
            int width = optionBitmap.getWidth();
            int height = optionBitmap.getHeight();
            // 创建具体操作matrix
            Matrix matrix = new Matrix();
            // 进行对称调整,默认情况下缩放中心是0，0
            if (flipMode == 0)
            {
                // A scale of -1 on one axis about the origin mirrors along that axis.
                // Bitmap.createBitmap shifts the transformed bounds back to the origin, so no
                // translate is needed.
                matrix.postScale(-1, 1);
            } else
            {
                matrix.postScale(1, -1);
            }
            // Because the scale is only ±1, the result keeps the source width and height;
            // filter=true only affects sampling.
            return Bitmap.createBitmap(optionBitmap, 0, 0, width, height, matrix, true);
        }

        @Override
        protected void onPostExecute(Bitmap newBitmap)
        {
            // Runs on the UI thread, which is where the image view may be updated.
            super.onPostExecute(newBitmap);
            // 显示图片
            activity.imageView
                    .setImageBitmap(newBitmap);
        }
    }

    @Override
    public String getCurrentOptionTitle() {
        return "Flip";
    }
}
