/*
 * Wires a barcode detector to a multi-processor whose trackers come from the factory under test,
 * then feeds frames by hand: the same code twice, then an empty frame. The listener collects the
 * scanned texts. The overlay's first graphic shows what is currently drawn, or null once nothing
 * is.
 */
package com.pritelor.core.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The scanner's chain from the detector to the screen: each new code is shown on the overlay and
 * handed once to the screen's listener; a code the camera no longer sees leaves the overlay.
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeTrackerFactoryTest {

    @Test
    public void aNewCodeReachesTheScreenOnceAndLeavesTheOverlayWhenGone() {
        // The overlay is given the test context and no attributes, enough to hold graphics without
        // being on screen.
        GraphicOverlay<BarcodeGraphic> overlay = new GraphicOverlay<>(RuntimeEnvironment.getApplication(), null);
        final List<String> scanned = new ArrayList<>();
        BarcodeListener screen = new BarcodeListener() {
            @Override
            public void onBarcodeScanned(BarcodeResult result) {
                scanned.add(result.getText());
            }
        };
        BarcodeDetector detector = new BarcodeDetector.Builder(RuntimeEnvironment.getApplication()).build();
        // The multi-processor asks the factory for a tracker per newly seen code; the factory
        // holds the overlay and the listener.
        detector.setProcessor(new MultiProcessor.Builder<>(new BarcodeTrackerFactory(overlay, screen)).build());

        Barcode code = new Barcode(Barcode.QR_CODE, "ATT-42", "ATT-42");
        // The same code in two frames is one code seen again, so the listener may be called only
        // once.
        BarcodeDetector.feed(code);
        BarcodeDetector.feed(code);

        assertEquals(1, scanned.size());
        assertEquals("ATT-42", scanned.get(0));
        // While the code is in view, its graphic stays on the overlay and carries the raw value.
        assertEquals("ATT-42", overlay.getFirstGraphic().getBarcode().rawValue);

        // A frame with no codes means the earlier code is gone, so its graphic must leave the
        // overlay.
        BarcodeDetector.feed();
        assertNull(overlay.getFirstGraphic());
        // Releases the detector together with the processor it was given.
        detector.release();
    }
}
