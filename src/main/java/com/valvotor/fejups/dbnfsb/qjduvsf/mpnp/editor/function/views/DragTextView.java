/*
 * Draws one line of text centred on (0, 0) for DragView, keeping its style partly in fields and
 * partly in its Paint. The content size is the measured text plus padding on every side, so a
 * change that alters the size also moves the frame, the handles and the touch area. Every setter
 * redraws at once.
 */
package com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.editor.function.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.valvotor.fejups.dbnfsb.qjduvsf.mpnp.R;

/**
 * A movable text: its words, typeface, colour, opacity, bold, italic and underline.
 */
public class DragTextView extends DragView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float padding;
    private String text;
    private Typeface typeface = Typeface.DEFAULT;
    private int color = Color.BLACK;
    /**
     * Opacity from 0 to 255, kept apart from color because Paint.setColor replaces the alpha with
     * the colour's own.
     */
    private int paintAlpha = 255;
    private boolean bold, italic;

    public DragTextView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // 24 scaled pixels, so the size follows the user's font scale; the padding uses plain
        // density.
        paint.setTextSize(24 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        padding = 6 * density;
        // Shows a placeholder string from resources until setText is called.
        text = context.getString(R.string.double_click_here);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        paint.setTypeface(typeface);
        invalidate();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        // Reapplies the stored opacity, because setColor just replaced it with the colour's alpha.
        paint.setAlpha(paintAlpha);
        invalidate();
    }

    public int getPaintAlpha() {
        return paintAlpha;
    }

    public void setPaintAlpha(int alpha) {
        paintAlpha = alpha;
        paint.setAlpha(alpha);
        invalidate();
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
        // Fake bold thickens the strokes of whatever typeface is set.
        paint.setFakeBoldText(bold);
        invalidate();
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
        // A skew of -0.25 slants the glyphs to imitate italic.
        paint.setTextSkewX(italic ? -0.25f : 0f);
        invalidate();
    }

    public boolean isUnderline() {
        // Underline has no field; the Paint is its only record.
        return paint.isUnderlineText();
    }

    public void setUnderline(boolean underline) {
        paint.setUnderlineText(underline);
        invalidate();
    }

    @Override
    protected float getContentWidth() {
        // For example, text 100 px wide at density 2 has 12 px padding, so the width is 124.
        return paint.measureText(text) + 2 * padding;
    }

    @Override
    protected float getContentHeight() {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return metrics.descent - metrics.ascent + 2 * padding;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // A baseline at -(ascent + descent) / 2 centres the glyphs on 0; with ascent -40 and
        // descent 10, the baseline is 15 and the text spans -25 to 25.
        canvas.drawText(text, 0, -(metrics.ascent + metrics.descent) / 2, paint);
    }
}
