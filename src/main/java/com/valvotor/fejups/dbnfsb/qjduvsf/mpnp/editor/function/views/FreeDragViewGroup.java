/*
 * Hosts draggable text and sticker views over the edited image, and routes the editor's font,
 * colour, format and sticker panels to whichever one is selected. obtain keeps one shared instance
 * and updates its functionTag and selection callback on every call. The tag chooses the option
 * fragment, the panel action and the title. dragViews mirrors the drag children this class adds,
 * and selection is read from that list, with the last view auto-selected when none is. The bottom
 * text field is kept in sync with the selected text view through TextChangeWatcher, and saving
 * renders the whole group into the image through SaveTask.
 */
package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.function.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.R;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.EditorActivity;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.fragment.option.ColorFragment;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.fragment.option.FontFragment;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.fragment.option.FormatFragment;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.helper.BackgroundTask;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.function.AbsFunctionViewGroup;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.function.EditFunction;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.utils.DebugLogger;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.widgets.PopupPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:自由拖动的文字和贴图功能
 * 
 */
public class FreeDragViewGroup extends AbsFunctionViewGroup implements ColorFragment.ColorListener,
        FontFragment.FontListener, DragView.DragSelectListener, PopupPanel.PopupDismissListener
{
    /**
     * Shared across obtain calls until clearInstance runs, so dragViews, popup and the fragments
     * survive switching between tags.
     */
    private static FreeDragViewGroup instance;
    /**
     * Drag children in the order they were added. onDragRemoved removes a view from both this list
     * and the view tree, and getCurrentSelected falls back to the last entry.
     */
    private List<DragView> dragViews = new ArrayList<DragView>();
    private PopupPanel popup;// 贴图弹窗
    private FontFragment fontFragment;
    private ColorFragment colorFragment;
    private FormatFragment formatFragment;
    private Fragment stickerFragment;
    private TextChangeWatcher textWatcher;
    /**
     * Replaced on every obtain and may be null, so each use is null-checked.
     */
    private SelectionCallback selectionCallback;

    public interface SelectionCallback
    {
        /** 选择区域为空白时回调 */
        public void onEmptySelection();
    }

    public FreeDragViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private FreeDragViewGroup(EditorActivity activity)
    {
        super(activity);
        fontFragment = FontFragment.getInstance();
        // 添加字体选择监听器回调
        fontFragment.setFontListener(this);

        colorFragment = new ColorFragment();
        // 颜色选择需要透明度选择
        colorFragment.setShowAlpha(true);
        // 添加颜色选择监听器回调
        colorFragment.setColorListener(this);

        formatFragment = FormatFragment.getInstance();

        stickerFragment = new Fragment();

        // 底部文本编辑区
        textWatcher = new TextChangeWatcher();
        // The watcher is registered only when the singleton is built, so the field keeps feeding
        // this instance until it is cleared.
        activity.inputText.addTextChangedListener(textWatcher);
    }

    public static FreeDragViewGroup obtain(EditorActivity activity, int tag,
            SelectionCallback selectionLisenter)
    {
        if (instance == null)
        {
            instance = new FreeDragViewGroup(activity);
        }
        // Applied even to an existing instance, so the most recent caller's tag and callback take
        // effect.
        instance.functionTag = tag;
        instance.selectionCallback = selectionLisenter;
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    public static boolean hasInstance() {
        return instance != null;
    }
    /**
     * 虽然子控件已经将位置设定，但是不进行layout的话，是无法显示在对应位置的
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every child is cast to DragView, so only DragView children may be added; each one is
        // laid out over the full group bounds starting at (0,0).
        for (int i = 0; i < getChildCount(); i++)
        {
            final DragView child = (DragView) getChildAt(i);
            child.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onStart()
    {
        DebugLogger.log("FreeDragViewGroup onStart()" + functionTag);
        // 初始化添加第1个文字
        if (functionTag == 4)
        {
            // Every onStart with tag 4 adds another text view, after deselecting the existing
            // ones.
            addTextView();
        }
    }

    /**
     * 停止时释放贴图弹窗
     */
    @Override
    public void onStop(final int func) {
        super.onStop(func);
        // release runs before dismiss. Dismissing triggers the listener set in showStickerPopup,
        // which also clicks the bottom option, reports an empty selection and clears popup.
        if (popup != null)
        {
            popup.release();
            // 释放资源
            if (popup.isShowing())
            {
                popup.dismiss();
            }
            popup = null;
        }
    }

    /**
     * 文字-保存
     */
    @Override
    public void onSave(final EditFunction.FunctionCallback callback)
    {
        DebugLogger.log("FreeDragViewGroup onSave()");
        /* 取消所有dragview的选中状态 */
        deselectAll();
        // 保存任务
        SaveTask task = new SaveTask(activity, callback);
        // Selection was cleared above, so no view is selected when SaveTask draws the group. The
        // callback is handed to the task instead of being called here.
        task.execute(new Bitmap[0]);
    }

    @Override
    public boolean setTypeface(Typeface typeface)
    {
        // 当前选中的控件
        DragTextView selectedDragText = getCurrentSelectedDragText();
        // Null when there are no drag views, or when the selected view (or the auto-selected last
        // one) is a sticker; in that case the caller gets false.
        if (selectedDragText == null)
        {
            // 弹窗提示
            showAddTextHint();
            return false;
        }
        selectedDragText.setTypeface(typeface);
        return true;
    }

    @Override
    public void onColorSelected(int color)
    {
        DragTextView selectedDragText = getCurrentSelectedDragText();
        // 当前选中的控件
        if (selectedDragText == null)
        {
            // 弹窗提示
            showAddTextHint();
            return;
        }
        selectedDragText.setColor(color);
    }

    @Override
    public void onAlphaSelected(float alpha)
    {
        // The picker's 0-1 fraction becomes a 0-255 paint alpha by truncation; for example, 0.5
        // gives 127.
        DragTextView selectedDragText = getCurrentSelectedDragText();
        // 当前选中的控件
        if (selectedDragText == null)
        {
            // 弹窗提示
            showAddTextHint();
            return;
        }
        // 转换成0-255的透明度
        selectedDragText.setPaintAlpha((int) (alpha * 255));
    }

    /** 最后一次弹窗提示时间 */
    private long lastToastTime = 0;
    /** 弹窗提示的最小间隔 */
    private int minToastInterval = 2500;

    private void showAddTextHint()
    {
        // Throttles the hint. With lastToastTime at 1000 and now at 3000, the 2000 ms gap is under
        // 2500, so nothing is shown; the initial value of 0 lets the first hint through.
        long currentTime = System.currentTimeMillis();
        // 提示时间间隔
        if (currentTime - lastToastTime < minToastInterval)
        {
            return;
        }
        lastToastTime = currentTime;
        Toast.makeText(getContext(), R.string.pleaseaddtextfirst, Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onDragSelected(DragView dragView)
    {
        // 如果被选择的是DragTextView
        if (dragView instanceof DragTextView)
        {
            DragTextView selectedDragTextViews = (DragTextView) dragView;
            // 应用选择字体
            fontFragment.setSelectedTypeface(selectedDragTextViews.getTypeface());
            // 应用选择颜色
            colorFragment.setSelectedColor(selectedDragTextViews.getColor());
            // 应用选择透明度
            float alpha = selectedDragTextViews.getPaintAlpha();
            // 转换成百分比
            alpha = alpha / 255f * 100;
            // 取得整型值
            alpha = Math.round(alpha);
            // Paint alpha 0-255 becomes a rounded percentage for the picker; for example, 128
            // becomes 50.196 and then 50.
            colorFragment.setSelectedAlpha((int) alpha);
            // 格式
            formatFragment.setDragText(selectedDragTextViews);
            // The text field is refreshed only if the keyboard is already up, so a selection alone
            // does not open it.
            if (activity.keyboardVisible)
            {
                // 更新文本编辑区
                updateTextEditor();
            }
        }
    }

    @Override
    public void onDragRemoved(DragView dragView) {
        // 移除监听器
        dragView.setOnDragSelectListener(null);
        // Removed from both the view tree and dragViews so the list keeps matching the children.
        removeView(dragView);
        // 从dragViews列表中移除
        dragViews.remove(dragView);
    }

    @Override
    public void onDragEnded(DragView dragView)
    {
        if (!(dragView instanceof DragTextView))
        {
            // Stickers have no text to edit.
            return;
        }
        // 更新文本编辑区
        updateTextEditor();
    }

    /**
     * Copies the selected text into the input field through the watcher, which records it as
     * lastText first so that the resulting change callback is ignored, then shows the keyboard
     * area. Reading the selection may auto-select the last drag view.
     */
    private void updateTextEditor()
    {
        // 当前选中的DragText
        DragTextView selectedDragText = getCurrentSelectedDragText();
        if (selectedDragText == null)
        {
            return;
        }
        // 同步内容
        textWatcher.setTextAndSelect(getContext(),
                selectedDragText.getText());
        // 设置当前的键盘控件显示
        activity.keyboardLayout.setVisibility(View.VISIBLE);
        activity.showKeyboard(activity.inputText);
    }

    /**
     * 文字-添加文字的方法
     * 
     * @param view
     */
    public void addDragView(DragView view) {
        // Adds the view only to the view tree; addTextView and addImageView also append to
        // dragViews, which selection and removal rely on.
        super.addView(view);
    }

    @Override
    public Fragment getFuncFragment()
    {
        Fragment funcFragment = null;
        switch (functionTag)
        {
            case 4:
                // Tag 4 has no option panel.
                funcFragment = null;
                break;
            case 5:
                // 字体fragment
                funcFragment = fontFragment;
                break;
            case 6:
                // 色彩fragment
                funcFragment = colorFragment;
                break;
            case 7:
                // 格式fragment
                funcFragment = formatFragment;
                break;
            case 8:
                // 贴图fragment
                funcFragment = stickerFragment;
                break;
            default:
                break;
        }
        return funcFragment;

    }

    /**
     * Refreshes the chosen panel from the selected text view; tag 8 opens the sticker popup
     * instead, and tag 4 does nothing.
     */
    @Override
    public void showOptionPanel()
    {
        switch (functionTag)
        {
            case 5:
                // 字体fragment
                applyFont();
                break;
            case 6:
                // 色彩fragment
                applyColor();
                break;
            case 7:
                // 格式fragment
                applyFormat();
                break;
            case 8:
                // 贴图fragment
                DebugLogger.log("打开贴图弹窗");
                showStickerPopup();
                break;
            case 4:
                // 打开键盘之类的都不用管
                break;

            default:
                break;
        }
    }
    /**
     * 显示贴图的弹出窗口
     */
    private void showStickerPopup()
    {
        // 创建弹出窗口
        if (popup == null)
        {
            // 高度为功能区和底部栏之和
            int height = activity.findViewById(R.id.function_fragment)
                    .getHeight()
                    + activity.findViewById(R.id.bottom_fragment)
                            .getHeight();
            // The height is the sum of the function and bottom fragment heights, read at this
            // moment, so both views must already be laid out or getHeight returns 0.
            popup = PopupPanel.create(getContext(), height);
            popup.setPopupListener(this);
            // 弹窗消失监听
            popup.setOnDismissListener(new PopupWindow.OnDismissListener()
            {
                // Re-clicks the bottom bar's selected option, reports an empty selection, and
                // clears popup so the next open builds a new panel.
                @Override
                public void onDismiss()
                {
                    // 模拟点击底部当前选项
                    activity.bottomFragment
                            .onClick(activity.bottomFragment.selected);
                    // 通知空白区域
                    if (selectionCallback != null)
                    {
                        selectionCallback.onEmptySelection();
                    }
                    // 释放资源
                    popup = null;
                }
            });
        }
        // The popup is built once and reused while it exists; every call shows it on the
        // activity's root view.
        popup.show(activity.rootView);
    }

    @Override
    public void addImage(String res)
    {
        // 添加图片
        addImageView(res);
    }

    private void applyFont()
    {
        DragTextView selectedDragText = getCurrentSelectedDragText();
        if (selectedDragText == null)
        {
            return;
        }
        // 应用字体
        fontFragment.setSelectedTypeface(selectedDragText.getTypeface());
    }

    private void applyColor()
    {
        DragTextView selectedDragText = getCurrentSelectedDragText();
        if (selectedDragText == null)
        {
            return;
        }
        // 应用颜色
        colorFragment.setSelectedColor(selectedDragText.getColor());
        // 应用透明度
        float alpha = selectedDragText.getPaintAlpha();
        // 转换成百分比
        alpha = alpha / 255f * 100;
        // 取得整型值
        alpha = Math.round(alpha);
        colorFragment.setSelectedAlpha((int) alpha);
    }

    private void applyFormat()
    {
        DragTextView selectedDragText = getCurrentSelectedDragText();
        if (selectedDragText == null)
        {
            return;
        }
        formatFragment.setDragText(selectedDragText);
    }

    @Override
    public boolean getIsFront()
    {
        return false;
    }

    /**
     * 文字-添加一个文字的方法
     */
    private void addTextView()
    {
        // 清空触摸焦点
        deselectAll();
        DragView dragView = new DragTextView(getContext());
        // 添加监听器
        dragView.setOnDragSelectListener(this);
        addDragView(dragView);
        dragViews.add(dragView);
    }

    private void addImageView(String res)
    {
        // 清空触摸焦点
        deselectAll();
        // The sticker is given the resource string that addImage received.
        DragImgView dragView = new DragImgView(getContext());
        // 设置内容
        dragView.setImgRes(res);
        // 添加监听器
        dragView.setOnDragSelectListener(this);
        addDragView(dragView);
        dragViews.add(dragView);
    }

    /*
     * 按下时先取消所有选中状态，分发后若没有子控件处理则视为点击了空白区域
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // 分发之前
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // 取消所有dragview的选中状态
            deselectAll();
        }
        // event自上而下的传递，传递给子控件的touch事件
        boolean touchHandled = super.dispatchTouchEvent(event);
        // 分发之后
        // ACTION_DOWN时没有子控件处理，说明点击了空白区域
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && !touchHandled)
        {
            // A DOWN that no child consumed means the touch hit empty space. deselectAll already
            // ran before dispatch, so after such a touch no drag view stays selected.
            DebugLogger.log("FreeDragViewGroup dispatchTouchEvent结果:",
                    "没有任何dragview被选中");
            if (selectionCallback != null)
            {
                // 通知空白点击
                selectionCallback.onEmptySelection();
            }
        }
        // The children's result is returned unchanged, so a DOWN on empty space is not consumed.
        return touchHandled;
    }

    // 清除所有控件的选中状态
    private void deselectAll()
    {
        for (DragView dragView : dragViews)
        {
            dragView.setSelected(false);
        }
    }

    private DragView getCurrentSelected()
    {
        // 遍历所有的DragView
        for (DragView dragView : dragViews)
        {
            // 如果是选中的控件
            if (dragView.isSelected())
            {
                return dragView;
            }
        }
        // 默认选中最后一个
        if (dragViews.size() > 0)
        {
            // Side effect: when nothing is selected, the last drag view is marked selected and
            // returned through the recursive call, which now finds it; an empty list gives null.
            dragViews.get(dragViews.size() - 1).setSelected(true);
            return getCurrentSelected();
        }
        return null;
    }

    private DragTextView getCurrentSelectedDragText()
    {
        DragView view = getCurrentSelected();
        // A selected sticker gives null here, so text operations treat it as no text being
        // selected.
        if (view != null && view instanceof DragTextView)
        {
            return (DragTextView) view;
        }
        return null;
    }

    @Override
    public void onHidden() {
    }

    @Override
    public String getCurrentOptionTitle()
    {
        // Tag 8 and any unknown tag give an empty title.
        String result = "";
        switch (functionTag)
        {
            case 4:
                result = "Add";
                break;
            case 5:
                result = "Font";
                break;
            case 6:
                result = "Color";
                break;
            case 7:
                result = "Format";
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Function:将文字录入框内容和DragTextView文字绑定更新
     * 
     */
    private class TextChangeWatcher implements TextWatcher
    {
        /**
         * Last text exchanged with the field. An equal incoming text is ignored, which stops
         * setTextAndSelect's own setText from being written back to the view.
         */
        private String lastText = "";

        /**
         * 同步内容
         * 
         * @param text
         */
        public void setTextAndSelect(Context context, String text)
        {
            // 如果是默认提示文字,清空
            if (text.equals(context.getString(R.string.double_click_here)))
            {
                // A view still showing its placeholder string appears as an empty field.
                text = "";
            }
            // 更新文本
            lastText = text;
            activity.inputText.setText(text);
            // Places the cursor at the end of the new text.
            activity.inputText.setSelection(text.length());
        }

        /**
         * 同步字符串到DragTextView控件
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // 内容一样的情况下,不更新
            if (lastText.equals(s.toString()))
            {
                return;
            }
            // 更新到DragTextView
            DragTextView selectedDragText = getCurrentSelectedDragText();
            if (selectedDragText == null)
            {
                return;
            }
            // Writes into the selected text view, auto-selecting the last drag view if none is
            // selected; nothing is written when that view is a sticker.
            selectedDragText.setText(s.toString());
            // 更新文本
            lastText = s.toString();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }
    }

    private class SaveTask extends BackgroundTask
    {
        public SaveTask(EditorActivity a, EditFunction.FunctionCallback callback)
        {
            super(a, callback);
        }

        @Override
        public void drawContent(Canvas canvas, int newWidth, int newHeight, float sx, float sy)
        {
            // 将结果先绘制在bitmap上[视图区域按照测量时候的宽高来画]
            Bitmap bitmap = Bitmap.createBitmap(FreeDragViewGroup.this.getWidth(), FreeDragViewGroup.this.getHeight(),
                    Bitmap.Config.ARGB_8888);
            // An offscreen ARGB_8888 copy of the group at its current size. Bitmap.createBitmap
            // rejects a zero width or height, so the group must have been laid out.
            Canvas bitmapCanvas = new Canvas(bitmap);
            FreeDragViewGroup.this.draw(bitmapCanvas);
            /* 当在 bitmap画完后,在把这个bitmap画到真实的bitmap上面 */
            canvas.save();
            // 平移并缩放后绘制
            canvas.translate(newWidth, newHeight);
            // The copy is drawn translated by newWidth and newHeight and scaled by sx and sy. The
            // save and restore calls keep this transform from leaking into the caller's later
            // drawing on the canvas.
            canvas.scale(sx, sy);
            canvas.drawBitmap(bitmap, 0, 0, null);
            canvas.restore();
        }
    }
}
