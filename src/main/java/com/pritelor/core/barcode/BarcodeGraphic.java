/*
 * One graphic for each tracked barcode: the tracker writes the latest reading through updateItem,
 * and draw paints its display text in white at a fixed spot on the canvas.
 */
package com.pritelor.core.barcode;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.android.gms.vision.barcode.Barcode;

/**
 * Shows the text of a detected barcode over the preview.
 */
public class BarcodeGraphic extends GraphicOverlay.Graphic {

    private final Paint textPaint = new Paint();
    /**
     * Volatile because the tracker writes it and draw reads it, possibly on different threads.
     */
    private volatile Barcode barcode;

    public BarcodeGraphic(GraphicOverlay<?> overlay) {
        super(overlay);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(48f);
    }

    public Barcode getBarcode() {
        return barcode;
    }

    /** Takes the latest reading of the code and redraws. */
    public void updateItem(Barcode barcode) {
        // Stored before postInvalidate, so the redraw that it asks for sees this reading.
        this.barcode = barcode;
        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Read once into a local, so the null check and the draw use the same reading even if
        // updateItem runs in between; without display text nothing is drawn.
        Barcode current = barcode;
        if (current != null && current.displayValue != null) {
            canvas.drawText(current.displayValue, 32f, 96f, textPaint);
        }
    }
}
