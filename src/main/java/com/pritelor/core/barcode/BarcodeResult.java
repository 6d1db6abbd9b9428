package com.pritelor.core.barcode;

/**
 * The content of a scanned barcode.
 */
public interface BarcodeResult {

    /** @return the raw text that the code holds */
    String getText();
}
