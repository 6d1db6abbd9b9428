/*
 * Builds the camera scanner as a fragment and hands it the caller's listener. The second factory
 * method wraps a BarcodeScanListener in a BarcodeListener, so both listener kinds end up on the
 * same kind of fragment.
 */
package com.pritelor.core.barcode;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.fragments.BarcodeCaptureFragment;

/**
 * The camera scanner: a {@link BarcodeCaptureFragment} (camera preview over the barcode detector).
 */
public class DefaultBarcodeScanner implements BarcodeScanner {

    @Override
    public Fragment create(BarcodeListener listener) {
        BarcodeCaptureFragment fragment = new BarcodeCaptureFragment();
        fragment.setBarcodeListener(listener);
        return fragment;
    }

    @Override
    public Fragment createFragment(final BarcodeScanListener listener) {
        // The adapter passes each result on unchanged; the final parameter is captured by this
        // anonymous class.
        return create(new BarcodeListener() {
            @Override
            public void onBarcodeScanned(BarcodeResult result) {
                listener.onBarcodeScanned(result);
            }
        });
    }
}
