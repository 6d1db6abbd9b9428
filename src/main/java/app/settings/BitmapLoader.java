/*
 * Loads a bitmap for a key, first decoding a blob stored under that key in the key-value table,
 * then falling back to a drawable resource of the same name. A found image is shrunk to fit the
 * requested width and height with its aspect ratio kept, and null is returned when neither source
 * yields one.
 */
package app.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import com.selbero.azimov.model.KeyValueTable;
import com.selbero.azimov.model.ResourceUtils;

public class BitmapLoader {

    private final Context context;
    private final KeyValueTable settings;

    public BitmapLoader(Context context, KeyValueTable settings) {
        this.context = context;
        this.settings = settings;
    }

    synchronized public Bitmap loadBitmap(@NonNull String key, int width, int height) {
        Bitmap result = null;

        if (settings != null && settings.isOpen()) {
            // get the bitmap from the database
            try {
                byte[] b = settings.getBlob(key);

                // An undecodable blob gives a null bitmap, and any exception on the read, such as
                // a null blob, is swallowed, so both cases fall through to the resource lookup.
                result = BitmapFactory.decodeByteArray(b, 0, b.length);
            } catch (Exception ignore) {
            }
        }

        if (result == null) {
            // fall back to a drawable resource
            int resourceId = ResourceUtils.getResourceId("drawable", key);
            if (resourceId != 0) {
                result = BitmapFactory.decodeResource(context.getResources(), resourceId);
            }
        }

        // Scale down to fit the requested bounds, keeping the aspect ratio
        if (result != null) {
            int rw = result.getWidth();
            int rh = result.getHeight();
            // Only shrinks, never enlarges. The tighter bound wins when both are exceeded.
            boolean scale = rw > width || rh > height;
            if (scale) {
                int nw, nh;
                // Compares the aspect ratios by cross-multiplying in long to avoid int overflow.
                // For 400x200 into 100x100, 40000 >= 20000, so width binds: nw=100,
                // nh=200*100/400=50.
                if((long) rw * height >= (long) rh * width) {
                    nw = width;
                    // Math.max keeps a very thin image at least one pixel high instead of zero.
                    nh = Math.max(1, (int) (((long) rh * nw) / rw));
                } else {
                    nh = height;
                    nw = Math.max(1, (int) (((long) rw * nh) / rh));
                }
                result = Bitmap.createScaledBitmap(result, nw, nh, true);
            }
        }

        return result;
    }
}
