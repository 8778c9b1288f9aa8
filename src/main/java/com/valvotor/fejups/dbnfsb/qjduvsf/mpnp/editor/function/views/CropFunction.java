/*
 * Cuts a centred region at a chosen width:height ratio out of the editor's original bitmap and
 * shows it in the image view. The original is captured in the constructor, and every cropTo call
 * cuts from that copy rather than from the shown result, so changing the ratio again and again
 * never compounds crops. computeCropRect fills the four crop fields, and cropTo passes them
 * straight to Bitmap.createBitmap.
 */
package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.function.views;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;

import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.EditorActivity;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.fragment.option.CropFragment;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.function.AbsFunction;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.function.EditFunction;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.utils.DebugLogger;

/**
 * Function:按选定比例从原图中裁剪出居中的区域
 */
public class CropFunction extends AbsFunction implements CropFragment.CropListener
{
    private CropFragment cropFragment;
    private int cropX;
    private int cropY;
    private int cropWidth;
    private int cropHeight;
    private Bitmap croppedBitmap;
    /**
     * Source for every crop; it is fetched again only in the cancelled-ratio case of
     * computeCropRect.
     */
    private Bitmap originBitmap;

    public CropFunction(EditorActivity activity) {
        super(activity);
        cropFragment = new CropFragment();
        cropFragment.setCropListener(this);
        // Seeds the fragment with the tag that cropTo last stored on the image view, so the
        // current choice is shown.
        cropFragment.setCropTag(activity.imageView.getCropTag());
        // 备份
        originBitmap = activity.imageView.getOriginBitmap();
    }

    /**
     * 按比例裁剪并显示
     */
    @Override
    public void cropTo(int rateWidth, int rateHeight, int crop_tag_num)
    {
        // 计算裁剪区域
        computeCropRect(Float.valueOf(rateWidth) / rateHeight);
        // 求取区域裁剪
        croppedBitmap = Bitmap.createBitmap(originBitmap, cropX, cropY, cropWidth, cropHeight);
        // The crop tag is stored after the bitmap is shown, which lets a later CropFunction read
        // it back in its constructor.
        activity.imageView.setImageBitmap(croppedBitmap);
        activity.imageView.setCropTag(crop_tag_num);
    }

    /**
     * 计算裁剪区域,计算依据:比例,原始图片尺寸
     */
    private void computeCropRect(float rate_width_height)
    {
        // The offsets default to zero, and each branch below sets only the axis it centres on. A
        // 0:0 ratio gives 0f/0 = NaN, the cancel case, which shows the full original.
        cropX = 0;
        cropY = 0;
        // 取消裁剪比例的情况
        if (Float.isNaN(rate_width_height))
        {
            originBitmap = activity.imageView.getOriginBitmap();
            cropWidth = originBitmap.getWidth();
            cropHeight = originBitmap.getHeight();
            return;
        }
        // 源图尺寸
        int origin_width = originBitmap.getWidth();
        int origin_height = originBitmap.getHeight();
        /* 根据比例和原图较短的一边算出裁剪的宽高，并居中 */
        if (rate_width_height > 1)
        {
            // Both ratio branches follow the same rule. A landscape source keeps its full height
            // and derives the width; a portrait or square source keeps its full width and derives
            // the height; the int casts truncate. For example, 800x600 at 1:1 goes to the other
            // branch and gives 600x600 with cropX 100.
            if (origin_width > origin_height)
            {
                // 在图片超宽的情况下，根据比例已知高度，求宽度
                cropWidth = (int) (rate_width_height * origin_height); // 转成整形，直接截取
                cropHeight = origin_height;
                cropX = (origin_width - cropWidth) / 2;
            } else
            {
                // 在图片超窄或者等宽高的情况下，根据原始宽度求高度,确定Y轴位移
                cropWidth = origin_width;
                cropHeight = (int) (origin_width / rate_width_height);
                cropY = (origin_height - cropHeight) / 2;
            }
        } else
        {
            if (origin_width > origin_height)
            {
                // 在图片超宽情况下，根据已知高度求宽度,确定X轴位移
                cropWidth = (int) (origin_height * rate_width_height); // 转成整形，直接截取
                cropHeight = origin_height;
                cropX = (origin_width - cropWidth) / 2;
            } else
            {
                // 在图片超窄或者等宽高的情况下，根据比例已知宽度求高度,确定Y轴位移
                cropWidth = origin_width;
                cropHeight = (int) (origin_width / rate_width_height);
                cropY = (origin_height - cropHeight) / 2;
            }
        }
        /*
         * 如果算出来的宽度或高度超过原图，则超出的一边取原图尺寸，另一边按裁剪比例算出
         */
        if (cropWidth > origin_width || cropHeight > origin_height)
        {
            // 宽度超出时，宽度取原图宽度，高度按比例缩小
            if (cropWidth > origin_width)
            {
                // Example: 1000x600 at 16:9 (1.7777778) first gives width 1066 and cropX -33.
                // Because 1066 > 1000, the height becomes (int)(1000/1.7777778) = 562 and the
                // width becomes 1000.
                cropHeight = (int) (origin_width / rate_width_height);
                cropWidth = origin_width;
            } else/* 高度超出时，高度取原图高度，宽度按比例缩小 */
            {
                cropWidth = (int) (origin_height * rate_width_height);
                cropHeight = origin_height;
            }
            // Centres again on both axes after clamping, which replaces any negative offset from
            // above; in the 16:9 example this gives cropX 0 and cropY (600-562)/2 = 19.
            cropX = (origin_width - cropWidth) / 2;
            cropY = (origin_height - cropHeight) / 2;
        }
    }

    @Override
    public void onStart()
    {
    }

    @Override
    public void onStop(int func)
    {
        super.onStop(func);
    }

    @Override
    public void onHidden()
    {
        super.onHidden();
    }

    @Override
    public void onSave(EditFunction.FunctionCallback callback)
    {
        DebugLogger.log("调用CropView的onSave()");
        // Nothing is left to persist, because the crop is already on the image view, so this
        // completes at once.
        callback.onFinish();
    }

    @Override
    public Fragment getFuncFragment()
    {
        return cropFragment;
    }

    @Override
    public Fragment getBottomFragment()
    {
        // The commit button is hidden, since each cropTo call is applied to the image view
        // immediately.
        bottomBar.setCommitVisible(false);
        return super.getBottomFragment();
    }

    @Override
    public String getCurrentOptionTitle()
    {
        return "Crop";
    }
}
