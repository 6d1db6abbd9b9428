/*
 * The vision library's MultiProcessor calls create for each barcode it starts to track and then
 * drives that tracker. onNewItem shows the graphic and reports the code once, onUpdate refreshes
 * the shown text, and onMissing or onDone take the graphic off the overlay. All trackers share one
 * overlay and one listener.
 */
package com.pritelor.core.barcode;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * Makes one tracker per detected barcode: it shows the code on the overlay while the camera sees
 * it and reports each new code to the listener.
 */
public class BarcodeTrackerFactory implements MultiProcessor.Factory<Barcode> {

    private final GraphicOverlay<BarcodeGraphic> overlay;
    private final BarcodeListener listener;

    public BarcodeTrackerFactory(GraphicOverlay<BarcodeGraphic> overlay, BarcodeListener listener) {
        this.overlay = overlay;
        this.listener = listener;
    }

    @Override
    public Tracker<Barcode> create(Barcode barcode) {
        // Each tracker gets its own graphic, so several codes can show at once; the first reading
        // arrives in onNewItem.
        return new GraphicTracker(new BarcodeGraphic(overlay));
    }

    private class GraphicTracker extends Tracker<Barcode> {
        private final BarcodeGraphic graphic;

        GraphicTracker(BarcodeGraphic graphic) {
            this.graphic = graphic;
        }

        @Override
        public void onNewItem(int id, Barcode item) {
            // The text is set before the graphic is added, so its first draw already has content.
            graphic.updateItem(item);
            overlay.add(graphic);
            // The listener may be null, and then codes are only shown. Only a new item is
            // reported, so a code held in view is reported once rather than on every update.
            if (listener != null) {
                // Reports the raw value, which may differ from the display text that the graphic
                // draws.
                listener.onBarcode(new ScannedBarcode(item.rawValue));
            }
        }

        @Override
        public void onUpdate(Detector.Detections<Barcode> detections, Barcode item) {
            // Refreshes the text of the graphic with the latest reading; nothing is reported.
            graphic.updateItem(item);
        }

        @Override
        public void onMissing(Detector.Detections<Barcode> detections) {
            // The code is out of view for now, and its graphic is taken off the overlay.
            overlay.remove(graphic);
        }

        @Override
        public void onDone() {
            overlay.remove(graphic);
        }
    }
}
