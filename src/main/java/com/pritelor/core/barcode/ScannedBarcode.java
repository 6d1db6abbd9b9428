/*
 * Holds the decoded text of one scan as the BarcodeResult that listeners receive; the text is
 * stored exactly as given.
 */
package com.pritelor.core.barcode;

/**
 * A barcode read by the camera.
 */
public class ScannedBarcode implements BarcodeResult {

    private final String text;

    public ScannedBarcode(String text) {
        this.text = text;
    }

    @Override
    public String getText() {
        return text;
    }
}
