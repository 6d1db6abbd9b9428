package com.pritelor.core.barcode;

import androidx.fragment.app.Fragment;

/**
 * Makes the scanner screen that screens embed as a child fragment.
 */
public interface BarcodeScanner {

    /** @return a scanner fragment that reports each read code to the listener */
    Fragment create(BarcodeListener listener);

    /** @return a scanner fragment that reports each read code to the listener */
    Fragment createFragment(BarcodeScanListener listener);
}
