/*
 * Keeps a position, rotation and scale for content that a subclass sizes and draws. It builds one
 * matrix from them, used both to draw and, inverted, to test touches. A press on the delete handle
 * reports removal, a press on the turn handle starts turn-and-scale, a press on the content starts
 * a move, and any other press is passed on. The handles answer only when the latest
 * setSelected(false) call found the view selected.
 */
package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.function.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A movable piece laid over the whole FreeDragViewGroup. It draws its content centred where it
 * stands, turned and scaled, and takes a touch only on that content or, while it was selected, on
 * its two handles: the delete handle at the top left and the turn-and-scale handle at the bottom
 * right.
 */
public abstract class DragView extends View {
    /**
     * NONE means no drag is going on, MOVE drags the centre, and TURN rotates and scales about the
     * centre.
     */
    private static final int NONE = 0, MOVE = 1, TURN = 2;
    private DragSelectListener listener;
    /**
     * NaN marks a centre not yet placed. onSizeChanged places it in the middle on the first size,
     * and until then onDraw draws nothing.
     */
    private float centerX = Float.NaN, centerY;
    private float rotation;
    private float scale = 1f;
    /**
     * Whether the view was selected when setSelected(false) last ran. onTouchEvent reads this, not
     * isSelected, to decide whether the handles answer.
     */
    private boolean wasSelected;
    private int mode = NONE;
    /**
     * Taken at a press: the last touch point for move steps, and the angle, distance, rotation and
     * scale at the start of a turn.
     */
    private float lastX, lastY, startAngle, startDistance, startRotation, startScale;
    private final float handleRadius;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint turnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface DragSelectListener {
        void onDragSelected(DragView dragView);

        void onDragRemoved(DragView dragView);

        void onDragEnded(DragView dragView);
    }

    public DragView(Context context) {
        super(context);
        // 12 dp; the touch zone around each handle is 1.5 times that, 18 dp.
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.rgb(229, 57, 53));
        turnPaint.setColor(Color.rgb(30, 136, 229));
    }

    /** Width and height of the content, unscaled. */
    protected abstract float getContentWidth();

    protected abstract float getContentHeight();

    /** Draws the content centred on (0, 0). */
    protected abstract void drawContent(Canvas canvas);

    public void setOnDragSelectListener(DragSelectListener listener) {
        this.listener = listener;
    }

    /** Deselecting remembers whether it was selected, so its handles still answer the next touch. */
    @Override
    public void setSelected(boolean selected) {
        if (!selected) {
            // Read before super changes the state.
            wasSelected = isSelected();
        }
        super.setSelected(selected);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the first size places the centre; later size changes keep wherever the user dragged
        // it.
        if (Float.isNaN(centerX)) {
            centerX = w / 2f;
            centerY = h / 2f;
        }
    }

    /**
     * The order matters: the content is scaled and turned about the origin, then moved to the
     * centre. With scale 2, rotation 90 and centre (100, 100), the point (10, 0) becomes (20, 0),
     * then (0, 20), then (100, 120).
     */
    private Matrix contentMatrix() {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation);
        matrix.postTranslate(centerX, centerY);
        return matrix;
    }

    /** The view point of a corner of the content: -1 or 1 on each axis. */
    private float[] corner(float sideX, float sideY) {
        // For content 100 by 40, corner(1, 1) starts at (50, 20) before the matrix maps it.
        float[] point = {sideX * getContentWidth() / 2, sideY * getContentHeight() / 2};
        contentMatrix().mapPoints(point);
        return point;
    }

    private boolean near(float[] point, float x, float y) {
        // Distance is measured in view pixels from the mapped corner.
        return Math.hypot(point[0] - x, point[1] - y) <= handleRadius * 1.5f;
    }

    private boolean onContent(float x, float y) {
        Matrix inverse = new Matrix();
        // The inverse maps the touch back into unscaled, unturned content space, where the content
        // is an upright box centred on the origin.
        contentMatrix().invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return Math.abs(point[0]) <= getContentWidth() / 2 && Math.abs(point[1]) <= getContentHeight() / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (Float.isNaN(centerX)) {
            return;
        }
        canvas.save();
        // The save and restore keep the transform from applying to the frame and handles, which
        // are drawn in view coordinates from mapped corners.
        canvas.concat(contentMatrix());
        drawContent(canvas);
        canvas.restore();
        if (isSelected()) {
            // a is top left, b top right, c bottom right and d bottom left after turning; the four
            // lines join them in order.
            float[] a = corner(-1, -1), b = corner(1, -1), c = corner(1, 1), d = corner(-1, 1);
            canvas.drawLines(new float[]{a[0], a[1], b[0], b[1], b[0], b[1], c[0], c[1],
                    c[0], c[1], d[0], d[1], d[0], d[1], a[0], a[1]}, framePaint);
            // Delete sits on corner a and turn on corner c, the same corners the hit tests in
            // onTouchEvent use.
            canvas.drawCircle(a[0], a[1], handleRadius, deletePaint);
            canvas.drawCircle(c[0], c[1], handleRadius, turnPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Delete is tested before turn, so where the two zones overlap on small content,
                // delete wins. Removal returns true without selecting or starting a mode.
                if (wasSelected && near(corner(-1, -1), x, y)) {
                    if (listener != null) {
                        listener.onDragRemoved(this);
                    }
                    return true;
                }
                if (wasSelected && near(corner(1, 1), x, y)) {
                    mode = TURN;
                    // The angle and distance from the centre at the press; later moves are
                    // measured against them.
                    startAngle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
                    startDistance = (float) Math.hypot(x - centerX, y - centerY);
                    startRotation = rotation;
                    startScale = scale;
                } else if (onContent(x, y)) {
                    mode = MOVE;
                } else {
                    // Returning false lets the touch go to the views below.
                    return false;
                }
                lastX = x;
                lastY = y;
                // setSelected(true) leaves wasSelected as it was.
                setSelected(true);
                if (listener != null) {
                    listener.onDragSelected(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    centerX += x - lastX;
                    centerY += y - lastY;
                } else if (mode == TURN && startDistance > 0) {
                    // For example, a press at 45 degrees and distance 50 with rotation 0 and scale
                    // 1, moved to 90 degrees and distance 100, gives rotation 45 and scale 2.
                    rotation = startRotation + (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX)) - startAngle;
                    scale = startScale * (float) Math.hypot(x - centerX, y - centerY) / startDistance;
                }
                lastX = x;
                lastY = y;
                invalidate();
                // Returns whether a drag is going on, so the move stays with this view only while
                // it is.
                return mode != NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // onDragEnded fires only after a move or turn began; a tap on delete left the mode
                // NONE and reports nothing here.
                boolean dragged = mode != NONE;
                mode = NONE;
                if (dragged && listener != null) {
                    listener.onDragEnded(this);
                }
                return dragged;
            default:
                // Other actions, such as extra fingers, are consumed only during a drag.
                return mode != NONE;
        }
    }
}
