/*
 * Runs the photo editor screen. The source path from the intent is loaded into an EditorImageView,
 * and a bottom bar switches among filter, color and text panels whose listeners forward numbered
 * choices to a FunctionPanelController. On save the view is reset to its original bitmap and the
 * EditFunctions in the public functions list run in turn through their callbacks. SaveImageTask
 * then writes the bitmap to the save path off the main thread, opens SaveActivity and finishes. A
 * layout listener tracks the soft keyboard to show or hide the input bar, and onDestroy unhooks
 * listeners and releases the view.
 */
package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.BaseActivity;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.R;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.SaveActivity;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.background.BackgroundTask;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.bottombar.BottomFunctionFragment;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.bottombar.panels.tools.ColorFragment;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.bottombar.panels.tools.FilterFragment;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.bottombar.panels.tools.TextFragment;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.function.EditFunction;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.utils.BitmapSaver;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.utils.DebugLogger;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.utils.EventLogger;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.utils.GalleryNotifier;
import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.widgets.EditorImageView;

import java.util.ArrayList;
import java.util.List;

public class EditorActivity extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_SOURCE_PATH = "source_path";
    private static final String EXTRA_SAVE_PATH = "save_path";

    public View rootView;
    public View keyboardLayout;
    public boolean keyboardVisible;
    public EditorImageView imageView;
    public EditText inputText;

    private final String TAG = EditorActivity.class.getSimpleName();
    private boolean exitConfirmed;
    private View topLayout;
    private FrameLayout backView;
    private FrameLayout frontView;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private Fragment currentFragment;
    public BottomFunctionFragment bottomFragment = new BottomFunctionFragment();
    private FilterFragment filterFragment = new FilterFragment();
    private TextFragment textFragment = new TextFragment();
    private ColorFragment colorFragment = new ColorFragment();
    public Fragment[] fragments = new Fragment[]{filterFragment, colorFragment, textFragment};
    public List<EditFunction> functions = new ArrayList<EditFunction>();
    private int currentFunctionIndex = -1;
    private BackgroundTaskController backgroundTask;
    private FunctionPanelController presenter;
    private MaterialDialog loadingDialog;
    private boolean layoutAdjusted;

    /**
     * Both paths travel as intent extras, read later by loadSourceImage and by applyFunctions for
     * SaveImageTask.
     */
    public static void start(Activity activity, String sourcePath, String savePath, int requestCode) {
        Intent intent = new Intent(activity, EditorActivity.class);
        intent.putExtra(EXTRA_SOURCE_PATH, sourcePath);
        intent.putExtra(EXTRA_SAVE_PATH, savePath);
        activity.startActivityForResult(intent, requestCode);
    }

    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before the loading and keyboard steps, since they use the image view
        // and keyboard layout it finds.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_editor);
        this.initViews();
        this.initFragments();
        this.loadSourceImage();
        this.listenKeyboard();
        EventLogger.logEvent("EDIT_PAGE_SHOW_COUNT");
    }

    private void listenKeyboard() {
        final Context context = this.getApplicationContext();
        final RelativeLayout rootLayout = this.findViewById(R.id.root_view);
        final View decorView = this.getWindow().getDecorView();
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect visibleFrame = new Rect();
                rootLayout.getWindowVisibleDisplayFrame(visibleFrame);
                int rootHeight = decorView.getRootView().getHeight();
                // This is the height hidden below the visible frame; e.g. a 1920px root with a
                // visible frame from 0 to 1080 gives 840, which counts as a keyboard.
                int keyboardHeight = rootHeight - (visibleFrame.bottom - visibleFrame.top);
                // A hidden area taller than 300px is taken as the soft keyboard being open
                if (keyboardHeight > 300) {
                    int statusBarHeight;
                    // The margin is set only the first time the keyboard shows; later keyboard
                    // height changes reuse it.
                    if (!EditorActivity.this.layoutAdjusted) {
                        Class dimenClass;
                        Object dimenInstance;
                        statusBarHeight = 0;

                        try {
                            // Reads the status bar height through a reflected internal dimen id;
                            // on any failure statusBarHeight stays 0.
                            dimenClass = Class.forName("com.android.internal.R$dimen");
                            dimenInstance = dimenClass.newInstance();
                            String resourceIdText = dimenClass.getField("status_bar_height").get(dimenInstance).toString();
                            int resourceId = Integer.parseInt(resourceIdText);
                            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Lifts the input bar above the keyboard; e.g. 840 hidden minus a 60px
                        // status bar gives a 780px bottom margin, or the full 840 if the lookup
                        // failed.
                        int bottomMargin = keyboardHeight - statusBarHeight;
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) EditorActivity.this.keyboardLayout.getLayoutParams();
                        layoutParams.setMargins(0, 0, 0, bottomMargin);
                        EditorActivity.this.keyboardLayout.setLayoutParams(layoutParams);
                        EditorActivity.this.layoutAdjusted = true;
                    }

                    EditorActivity.this.keyboardLayout.setVisibility(View.VISIBLE);
                    EditorActivity.this.keyboardVisible = true;
                } else {
                    EditorActivity.this.keyboardLayout.setVisibility(View.GONE);
                    EditorActivity.this.keyboardVisible = false;
                }

            }
        });
    }

    private void initViews() {
        this.rootView = this.findViewById(R.id.root_view);
        this.keyboardLayout = this.findViewById(R.id.keyboard_ly);
        this.imageView = this.findViewById(R.id.edit_image_view);
        this.backView = this.findViewById(R.id.back_view);
        this.frontView = this.findViewById(R.id.front_view);
        this.inputText = this.findViewById(R.id.input_et);
        this.topLayout = this.findViewById(R.id.top_ly);

        this.findViewById(R.id.save).setOnClickListener(this);
        this.findViewById(R.id.close).setOnClickListener(this);
        this.findViewById(R.id.keyboard_close).setOnClickListener(this);

        // BackgroundTaskController registers itself with the image view in its constructor, and
        // the presenter receives it to drive background display and color.
        this.presenter = new FunctionPanelController(this);
        this.backgroundTask = new BackgroundTaskController(this.imageView);
        this.presenter.attachView(this.backgroundTask);
    }

    private void loadSourceImage() {
        this.showLoading();
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        String sourcePath = this.getIntent().getStringExtra(EXTRA_SOURCE_PATH);
        // Passes the screen's pixel width and height to the view's loader; the loading dialog
        // shown above closes only when the callback delivers the bitmap.
        this.imageView.loadImage(sourcePath, displayMetrics.widthPixels, displayMetrics.heightPixels);
        this.imageView.setCallback(new EditorImageView.OnImageLoadListener() {
            public void onImageLoaded(Bitmap bitmap) {
                EditorActivity.this.imageView.setImageBitmap(bitmap);
                EditorActivity.this.hideLoading();
            }
        });
    }

    private void initFragments() {
        this.fragmentManager = this.getSupportFragmentManager();
        // Listeners are set before the bottom bar is committed; the text panel gets none here.
        this.bottomFragment.setListener(new BottomListener());
        this.filterFragment.setListener(new FilterListener());
        this.colorFragment.setListener(new EffectListener());
        this.transaction = this.fragmentManager.beginTransaction();
        this.transaction.replace(R.id.bottom_fragment, this.bottomFragment);
        this.transaction.commit();
    }

    private void save() {
        // Compared by reference: if the shown bitmap is no longer the origin, the origin is
        // restored so the functions replay on the untouched image.
        if (this.imageView.getBitmap() != this.imageView.getOriginBitmap()) {
            this.imageView.restoreOriginal();
        }

        System.gc();
        // -1 makes applyFunctions start at index 0.
        this.currentFunctionIndex = -1;
        showProgress();
        this.applyFunctions();
    }

    private void applyFunctions() {
        // Applies the functions one at a time. Each one's onFinish calls back here for the next.
        // With an empty list, or once the last index is reached, the save task starts.
        if (this.functions.size() != 0 && this.functions.size() - 1 != this.currentFunctionIndex) {
            ++this.currentFunctionIndex;
            EditFunction function = this.functions.get(this.currentFunctionIndex);
            function.apply(new EditFunction.FunctionCallback() {
                public void onFinish() {
                    EditorActivity.this.applyFunctions();
                }
            });
        } else {
            (new SaveImageTask(this.getIntent().getStringExtra(EXTRA_SAVE_PATH))).execute(new String[0]);
        }
    }

    public void setTopLayoutVisible(boolean visible) {
        // The bar keeps its space instead of collapsing.
        this.topLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void onClick(View view) {
        int id = view.getId();
        // close goes through onBackPressed, so it gets the same presenter check and exit
        // confirmation as the back key.
        if (id != R.id.close) {
            if (id != R.id.keyboard_close) {
                if (id == R.id.save) {
                    this.save();
                    EventLogger.logEvent("EDIT_SAVE_CLICK_COUNT");
                }
            } else {
                this.closeKeyboard();
            }
        } else {
            this.onBackPressed();
            EventLogger.logEvent("EDIT_QUIT_CLICK_COUNT");
        }

    }

    public void onBackPressed() {
        // A false result from the presenter ends handling here and leaves the screen open; only
        // true goes on to the exit check.
        if (!this.presenter.handleBackPressed()) {
            return;
        }

        // The first press shows a confirm dialog; Yes sets exitConfirmed and calls this method
        // again, which passes the presenter check once more before finishing.
        if (this.exitConfirmed) {
            super.onBackPressed();
        } else {
            (new MaterialDialog.Builder(this))
                    .content(R.string.areyousuretoexit)
                    .positiveText(R.string.yes)
                    .negativeText(R.string.no)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                            EditorActivity.this.exitConfirmed = true;
                            EditorActivity.this.onBackPressed();
                        }
                    })
                    .show();
        }
    }

    private Bitmap drawBackground(Bitmap bitmap) {
        // Draws in place on the given bitmap, which must be mutable, so SaveImageTask passes a
        // mutable ARGB_8888 copy; with no background shown the bitmap comes back untouched.
        if (!this.imageView.isBackgroundShown()) {
            return bitmap;
        } else {
            Canvas canvas = new Canvas(bitmap);
            Rect rect = new Rect();
            // The rect covers the whole bitmap, e.g. 0,0 to 1080,1440 for a 1080x1440 image.
            rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // A copy of the image view's paint, so its stroke width is tripled for this draw only
            // and the on-screen rendering, drawn on the UI thread, is unchanged.
            Paint bgPaint = new Paint(this.imageView.getBgPaint());
            bgPaint.setStrokeWidth(bgPaint.getStrokeWidth() * 3.0F);
            canvas.drawRect(rect, bgPaint);
            return bitmap;
        }
    }

    public void switchFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }

        // A fragment that is already showing is left alone; a hidden current fragment falls
        // through and is shown again.
        if (this.currentFragment == fragment && !this.currentFragment.isHidden()) {
            return;
        }

        this.transaction = this.fragmentManager.beginTransaction();
        // Panels are hidden rather than removed, so each is added once and keeps its state between
        // switches.
        if (this.currentFragment == null) {
            this.currentFragment = fragment;
            this.transaction.add(R.id.function_fragment, this.currentFragment);
        } else if (!fragment.isAdded()) {
            this.transaction.hide(this.currentFragment).add(R.id.function_fragment, fragment);
        } else {
            this.transaction.hide(this.currentFragment).show(fragment);
        }

        this.transaction.commit();
        // Updated after the commit so the next call hides the panel shown now.
        this.currentFragment = fragment;
        // Opening the text panel also shows presenter function 8; filter choices use 0 to 3 and
        // color effects use 4 to 7.
        if (fragment == this.textFragment) {
            this.presenter.showFunction(8);
        }
    }

    public FrameLayout getFrontView() {
        return this.frontView;
    }

    public FrameLayout getBackView() {
        return this.backView;
    }

    protected void onDestroy() {
        // Listeners are cleared so the fragment objects no longer call into this activity, and the
        // background controller drops its view reference.
        this.presenter.reset();
        this.imageView.release();
        this.bottomFragment.setListener(null);
        this.filterFragment.setListener(null);
        this.colorFragment.setListener(null);
        this.backgroundTask.release();
        // Cancelling a dialog that is still open keeps it from outliving the activity window.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.cancel();
        }

        System.gc();
        super.onDestroy();
    }

    private void showLoading() {
        // Built once and reused; progress(true, 0) makes it indeterminate.
        if (this.loadingDialog == null) {
            this.loadingDialog = (new MaterialDialog.Builder(this))
                    .content(R.string.dialog_loadingimage)
                    .progress(true, 0).build();
        }

        this.loadingDialog.show();
    }

    private void hideLoading() {
        if (this.loadingDialog != null) {
            this.loadingDialog.cancel();
        }
    }

    /**
     * Maps the bottom bar position into fragments: 0 filter, 1 color, 2 text; any other position
     * throws ArrayIndexOutOfBoundsException.
     */
    private class BottomListener implements BottomFunctionFragment.BottomFragmentListener {
        private BottomListener() {
        }

        public void onOptionSelected(int position) {
            EditorActivity.this.switchFragment(EditorActivity.this.fragments[position]);
        }
    }

    /**
     * The four color effects map in order to presenter functions 4 to 7.
     */
    private class EffectListener implements ColorFragment.ColorFragmentListener {
        private EffectListener() {
        }

        public void onEffectOne() {
            EditorActivity.this.presenter.showFunction(4);
        }

        public void onEffectTwo() {
            EditorActivity.this.presenter.showFunction(5);
        }

        public void onEffectThree() {
            EditorActivity.this.presenter.showFunction(6);
        }

        public void onEffectFour() {
            EditorActivity.this.presenter.showFunction(7);
        }
    }

    /**
     * Filters one to four map in order to presenter functions 0 to 3.
     */
    private class FilterListener implements FilterFragment.FilterFragmentListener {
        private FilterListener() {
        }

        public void onFilterOne() {
            EditorActivity.this.presenter.showFunction(0);
        }

        public void onFilterTwo() {
            EditorActivity.this.presenter.showFunction(1);
        }

        public void onFilterThree() {
            EditorActivity.this.presenter.showFunction(2);
        }

        public void onFilterFour() {
            EditorActivity.this.presenter.showFunction(3);
        }
    }

    /**
     * 保存图片
     */
    public class SaveImageTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Set by the constructor; the bitmap is written to this path and it is handed on to the
         * gallery and SaveActivity.
         */
        private String savePath;

        public SaveImageTask(String savePath) {
            this.savePath = savePath;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Runs on the AsyncTask worker thread; onPostExecute then gets the result on the main
            // thread.
            return this.saveImage(params);
        }

        protected void onPostExecute(Boolean result) {
            this.onSaveComplete(result);
        }

        protected Boolean saveImage(String... params) {
            // When a background is shown it is drawn into a mutable ARGB_8888 copy, which becomes
            // the view's current bitmap so the bitmap saved below includes it.
            if (EditorActivity.this.imageView.isBackgroundShown()) {
                DebugLogger.log("SaveImgTask editorImageView.getBitmap().isRecycled():",
                        EditorActivity.this.imageView.getBitmap().isRecycled());
                Bitmap withBackground = EditorActivity.this.drawBackground(EditorActivity.this.imageView.getBitmap().copy(Bitmap.Config.ARGB_8888, true));
                EditorActivity.this.imageView.setCurrent(withBackground);
            }

            boolean saved = BitmapSaver.saveBitmap(EditorActivity.this.imageView.getBitmap(), this.savePath);
            // The gallery is told about the file only when the write succeeded.
            if (saved) {
                GalleryNotifier.notifyGallery(EditorActivity.this, this.savePath);
            }

            return saved;
        }

        protected void onSaveComplete(Boolean savedSuccess) {
            super.onPostExecute(savedSuccess);
            EditorActivity.this.hideProgress();
            // SaveActivity opens with request code 0 whatever the save result, and the editor then
            // finishes.
            SaveActivity.start(EditorActivity.this, this.savePath, 0);
            EditorActivity.this.finish();
        }
    }

    /**
     * Static, so it holds only the image view and not the activity; it turns the BackgroundTask
     * calls into changes of the view's background flag and color.
     */
    private static class BackgroundTaskController implements BackgroundTask {
        private EditorImageView imageView;

        public BackgroundTaskController(EditorImageView editorImageView) {
            this.imageView = editorImageView;
            this.imageView.setiBackgroundTask(this);
        }

        public void show() {
            // Sets the flag without invalidate, so the change appears on the view's next redraw.
            this.imageView.setShowBg(true);
            DebugLogger.log("BackgroundTask show()");
        }

        public void cancel() {
            this.imageView.setShowBg(false);
            this.imageView.invalidate();
            DebugLogger.log("BackgroundTask cancel()");
        }

        public void commit() {
            // Only logs; the background stays as show or changeColor left it.
            DebugLogger.log("BackgroundTask commit()");
        }

        public void changeColor(int selectColor) {
            this.imageView.setShowBg(true);
            this.imageView.setCurrentBgColor(selectColor);
            this.imageView.invalidate();
            DebugLogger.log("BackgroundTask changeColor()", selectColor);
        }

        public void release() {
            // Called from onDestroy; any later call to show, cancel or changeColor would throw
            // NullPointerException.
            this.imageView = null;
        }
    }
}
