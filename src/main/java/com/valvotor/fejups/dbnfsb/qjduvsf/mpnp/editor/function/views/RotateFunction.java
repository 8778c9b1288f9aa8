/*
 * Rotates the editor's image by each angle the rotate fragment reports. Every change starts a
 * RotateTask, which builds a rotated copy of the image view's bitmap in the background and sets it
 * on the view from the UI thread. On stop, when the shared isFront flag is false, a zero-degree
 * rotation is queued before the base stop runs.
 */
package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.function.views;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.EditorActivity;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.bottombar.BottomOptionFragment;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.fragment.option.RotateFragment;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.function.AbsFunction;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.function.EditFunction;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.utils.DebugLogger;

/**
 * Function:旋转图片[异步线程操作]
 */
public class RotateFunction extends AbsFunction implements RotateFragment.RotateListener {
    private RotateFragment rotateFragment;



    public RotateFunction(EditorActivity a) {
        super(a);
        rotateFragment = new RotateFragment();
        rotateFragment.setRotateListener(this);

    }

    @Override
    public void onHidden() {
        super.onHidden();
    }

    @Override
    public void onStop(int func)
    {
        // 还原
        if (!isFront)
        {
            // Queued asynchronously, so its result reaches the image view only after super.onStop
            // has returned.
            rotate(0);
        }
        super.onStop(func);
    }

    private void rotate(float rotate_angle) {
        DebugLogger.log("图片旋转" + rotate_angle + "°");
        new RotateTask().execute(rotate_angle);
    }

    @Override
    public void onSave(EditFunction.FunctionCallback cb) {
        DebugLogger.log("调用RotateView的onSave()");
        cb.onFinish();
    }

    @Override
    public Fragment getFuncFragment()
    {
        return rotateFragment;
    }

    @Override
    public Fragment getBottomFragment()
    {
        // Uses the shared bottom bar instance directly and hides its commit button, since each
        // rotation is shown as soon as its task completes.
        BottomOptionFragment bar = BottomOptionFragment.getInstance();
        bar.setCommitVisible(false);

        return bar;
    }

    @Override
    public void onRotateChanged(float rotate_angle)
    {
        rotate(rotate_angle);
    }

    @Override
    public void onStart()
    {
    }

    @Override
    public String getCurrentOptionTitle() {
        return "Rotate";
    }

    private class RotateTask extends AsyncTask<Float, Integer, Bitmap> {

        @Override
        protected Bitmap doInBackground(Float... params) {
            return rotateBitmap(params);

        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showResult(result);
        }

        protected Bitmap rotateBitmap(Float... params) {
            Matrix matrix = new Matrix();
            // setRotate pivots on (0,0), and createBitmap moves the rotated bounds back to the
            // origin; at 90°, a 400x300 source comes out 300 wide and 400 tall.
            matrix.setRotate(params[0]);
            // 源图
            Bitmap originBitmap = activity.imageView.getBitmap();

            // The bitmap is read in doInBackground, so on the worker thread, at the moment the
            // task runs.
            return Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(),
                    originBitmap.getHeight(), matrix, true);
        }

        protected void showResult(Bitmap result) {
            // Calls AsyncTask's own onPostExecute, not this class's override.
            super.onPostExecute(result);
            // 显示
            activity.imageView.setImageBitmap(result);
        }
    }
}
