/*
 * Renders barcodes through BarcodeBitmap under Robolectric, checking that a QR code comes out at
 * the requested size and that an unknown format name yields null instead of an exception.
 */
package app.screen.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BarcodeBitmapTest {

    @Test
    public void rendersAQrCodeWhateverTheFormatNameSpelling() {
        // The lower-case qrcode spelling must still select the QR format.
        Bitmap bitmap = new BarcodeBitmap(100, 100, "qrcode", "ATTENDEE-42").toBitmap();
        assertNotNull(bitmap);
        assertEquals(100, bitmap.getWidth());
        // the quiet zone round the code is white
        assertEquals(Color.WHITE, bitmap.getPixel(0, 0));
    }

    @Test
    public void unknownFormatGivesNoBitmap() {
        // An unknown format name yields null, so callers have to handle a missing image.
        assertNull(new BarcodeBitmap(100, 100, "hologram", "ATTENDEE-42").toBitmap());
    }
}
