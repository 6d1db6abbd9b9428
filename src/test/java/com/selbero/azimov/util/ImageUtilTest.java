/*
 * Checks ImageUtil: a QR drawable made from text decodes back to that text with ZXing, and
 * blurBitmap spreads a lone bright pixel but returns the input untouched without a radius. It also
 * checks that an ImageLoader's success callback is reached through ImageCallback.
 */
package com.selbero.azimov.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilTest {

    /** The game's "my code" tab shows the attendee code as a QR code that scans back to it. */
    @Test
    public void qrCodeOfMyCodeScansBackToTheCode() throws Exception {
        // The cast assumes loadDrawable returns a bitmap-backed drawable of the requested 200 ×
        // 200 size.
        Drawable drawable = ImageUtil.loadDrawable("GAME-4711", 200, 200);
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int[] pixels = new int[200 * 200];
        // A stride of 200 copies the bitmap row by row into ARGB ints, the layout
        // RGBLuminanceSource reads.
        bitmap.getPixels(pixels, 0, 200, 0, 0, 200, 200);

        // HybridBinarizer turns the luminance into black and white before the QR reader decodes
        // it.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(200, 200, pixels)))).getText();

        assertEquals("GAME-4711", text);
        // Empty text gives null instead of an empty image.
        assertNull("no code, no QR: the tab hides the image", ImageUtil.loadDrawable("", 200, 200));
    }

    /** Header backgrounds are blurred: a lone white pixel spreads over its neighbours. */
    @Test
    public void blurSpreadsAPixelAndLeavesBitmapsWithoutRadiusAlone() {
        int[] pixels = new int[21 * 21];
        java.util.Arrays.fill(pixels, Color.BLACK);
        // The centre pixel (10, 10) sits at index row × width + column = 10 × 21 + 10 = 220.
        pixels[10 * 21 + 10] = Color.WHITE;
        Bitmap original = Bitmap.createBitmap(pixels, 21, 21, Bitmap.Config.ARGB_8888);

        // The call uses a radius of 2, a null context and a string key.
        Bitmap blurred = ImageUtil.blurBitmap(null, original, "test://pixel", 2);

        assertEquals(21, blurred.getWidth());
        // The white centre loses brightness and its neighbour one pixel away gains some.
        assertTrue(Color.red(blurred.getPixel(10, 10)) < 255);
        assertTrue(Color.red(blurred.getPixel(11, 10)) > 0);
        // The corner pixel lies 10 pixels from the centre, well beyond radius 2, so it stays pure
        // black.
        assertEquals(Color.BLACK, blurred.getPixel(0, 0));
        // A null radius returns the very same bitmap instance, not a copy.
        assertSame(original, ImageUtil.blurBitmap(null, original, "test://pixel", null));
    }

    /** A map info window redraws once its venue image has loaded; Picasso reports that on the main thread. */
    @Test
    public void successfulLoadReachesTheSuccessCallback() {
        // Built with a null context; only the URL and the callback matter here.
        ImageUtil.ImageLoader loader = ImageUtil.ImageLoader.intoUrl(null, "https://example.com/venue.png");
        Boolean[] result = new Boolean[1];
        loader.setSuccessCallback(value -> result[0] = value);

        // onSuccess is invoked directly on the test thread, and the loader passes true to its
        // success callback.
        new ImageCallback(loader).onSuccess();

        assertEquals(Boolean.TRUE, result[0]);
    }
}
