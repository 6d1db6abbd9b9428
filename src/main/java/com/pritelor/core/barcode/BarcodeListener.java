/*
 * Routes the preview's report into the screen's callback: onBarcode passes the ScannedBarcode on
 * as a BarcodeResult to onBarcodeScanned, whose default ignores it.
 */
package com.pritelor.core.barcode;

/**
 * Listener of the camera scanner: a screen overrides {@link #onBarcodeScanned(BarcodeResult)};
 * the camera preview reports through {@link #onBarcode(ScannedBarcode)}, which hands the code on.
 */
public interface BarcodeListener extends BarcodeScanListener {

    /**
     * A screen may override this instead, to see each code before it is passed on.
     */
    default void onBarcode(ScannedBarcode barcode) {
        onBarcodeScanned(barcode);
    }

    @Override
    default void onBarcodeScanned(BarcodeResult result) {
        // nothing by default
    }
}
