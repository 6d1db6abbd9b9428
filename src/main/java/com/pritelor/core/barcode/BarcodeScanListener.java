/*
 * The minimal callback; BarcodeListener builds on it with a default forwarding method.
 */
package com.pritelor.core.barcode;

/**
 * Receives the codes that a scanner screen reads.
 */
public interface BarcodeScanListener {

    void onBarcodeScanned(BarcodeResult result);
}
