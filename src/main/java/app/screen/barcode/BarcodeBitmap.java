/*
 * Turns a content string into an Android bitmap barcode using ZXing. The constructor resolves a
 * format name to a BarcodeFormat. toBitmap encodes the content at the requested size and paints
 * each matrix cell as a black or white pixel.
 */
package app.screen.barcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.selbero.azimov.util.LogUtils;

import java.util.Locale;

public class BarcodeBitmap {

    private BarcodeFormat format;
    private final int width;
    private final int height;
    private final String content;

    public BarcodeBitmap(int width, int height, String format, String content) {
        this.width = width;
        this.height = height;
        this.content = content;
        this.format = parseFormat(format);
    }

    /**
     * Matches ignoring case and underscores, so "qr_code", "QRCODE" and "QR_CODE" all resolve to
     * QR_CODE; a null or unmatched name yields null.
     */
    private BarcodeFormat parseFormat(String format) {
        if (format != null) {
            // Locale.US keeps upper-casing independent of the device locale, which could otherwise
            // turn an "i" into a dotted capital.
            format = format.toUpperCase(Locale.US).replace("_", "");

            for (BarcodeFormat standardFormat : BarcodeFormat.values()) {
                String compareFormat = standardFormat.toString().replace("_", "");

                if (compareFormat.equals(format)) return standardFormat;
            }
        }

        return null;
    }

    public Bitmap toBitmap() {
        MultiFormatWriter barcodeWriter = new MultiFormatWriter();
        Bitmap bitmap = null;

        BitMatrix barcodeMatrix;

        try {
            barcodeMatrix = barcodeWriter.encode(content, format, width, height, null);

            // The bitmap is sized from the returned matrix rather than the requested width and
            // height, because the encoder decides the final dimensions.
            int qrWidth = barcodeMatrix.getWidth();
            int qrHeight = barcodeMatrix.getHeight();

            bitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);

            for (int x = 0; x < qrWidth; x++) {
                for (int y = 0; y < qrHeight; y++) {
                    bitmap.setPixel(x, y, barcodeMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        } catch (Exception e) {
            // Any encoding failure is only logged, and toBitmap then returns null instead of
            // throwing.
            LogUtils.logWarning("Barcode", "generateQRCode", e);
        }

        return bitmap;
    }
}
