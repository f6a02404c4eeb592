package com.belnotix.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A line of text (an emoji here) drawn by StickerView at a position the user can drag.
 */
public class TextSticker {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();
    private String text = "";
    float x, y;

    public TextSticker(Context context) {
        paint.setColor(Color.BLACK);
        // 48dp in pixels, so a sticker is the same size on every screen density.
        paint.setTextSize(48 * context.getResources().getDisplayMetrics().density);
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Measures the current text, so contains() matches what draw() paints.
     */
    public void resizeText() {
        paint.getTextBounds(text, 0, text.length(), bounds);
    }

    /** x, y is the top-left corner of the text's bounds. */
    void draw(Canvas canvas) {
        canvas.drawText(text, x - bounds.left, y - bounds.top, paint);
    }

    boolean contains(float px, float py) {
        return px >= x && px <= x + bounds.width() && py >= y && py <= y + bounds.height();
    }

    int getWidth() {
        return bounds.width();
    }

    int getHeight() {
        return bounds.height();
    }
}
