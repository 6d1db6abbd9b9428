/*
 * Wraps one shared Picasso instance and one byte-sized LruCache to load images into views and
 * bitmaps, and adds file, gallery, camera, QR and blur helpers around them. ImageLoader is
 * configured with setters, and then load() sends one request into its view, reporting success and
 * failure through callbacks. UrlBitmapLoader and blurBitmap store their bitmaps in the same cache,
 * keyed by URL or by URL and radius. Network and disk work runs either on the IO pool from
 * ThreadPools or in methods that must be called off the main thread. Wherever a URL is accepted, a
 * text starting with "/" is taken as a local file path.
 */
package com.selbero.azimov.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.collection.LruCache;
import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selbero.azimov.Controller;
import com.selbero.azimov.preferences.BooleanCallback;
import com.selbero.azimov.services.ThreadPools;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image helpers: loading URLs into views and bitmaps (through Picasso), decoding, blurring,
 * QR codes, and the camera / gallery intents.
 */
public final class ImageUtil {

    /** Bitmaps delivered by UrlBitmapLoader, and blurred copies, by key. */
    private static final LruCache<String, Bitmap> bitmapCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 16)) {
                // Entries are weighed in bytes, so the budget is a sixteenth of the heap limit in
                // bytes, e.g. 16 MB of bitmaps for a 256 MB heap.
                @Override protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    /**
     * Built lazily by picasso(), which is synchronized so concurrent first calls share one
     * instance.
     */
    private static Picasso picasso;

    private ImageUtil() {
    }

    static synchronized Picasso picasso(Context context) {
        if (picasso == null) {
            // The application context is used so the shared instance does not hold on to whichever
            // activity asked first.
            picasso = new Picasso.Builder(context.getApplicationContext()).build();
        }
        return picasso;
    }

    /** Picasso takes a URI; a plain path is a file. */
    private static RequestCreator request(Context context, String url) {
        // Example: "/cache/a.jpg" goes in as a File, while anything else, such as an http URL or a
        // content URI string, goes to Picasso as text.
        return url.startsWith("/") ? picasso(context).load(new File(url)) : picasso(context).load(url);
    }

    /** Width and height in pixels. */
    public static class ImageSize {
        private final int width;
        private final int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /** Receives a bitmap, or null when it could not be had. */
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    /** Result of preparing a camera capture: the intent and its target file, or an error message. */
    public static class CameraResult {
        public Intent intent;
        public File file;
        public String errorMessage;
    }

    /**
     * Loads a URL (or a file path) into an image view, with a placeholder while it loads and when
     * it fails.
     */
    public static class ImageLoader {
        private final ImageView imageView;
        private final String url;
        private Drawable placeholder;
        private int placeholderResId;
        private ViewUtil.PlaceholderType placeholderType;
        private boolean noFade;
        private boolean hideOnError;
        /**
         * Package-visible, unlike the other fields, so other classes of this package can call
         * them.
         */
        BooleanCallback successCallback;
        BooleanCallback errorCallback;

        private ImageLoader(ImageView imageView, String url) {
            this.imageView = imageView;
            this.url = url;
        }

        public static ImageLoader intoUrl(ImageView imageView, String url) {
            return new ImageLoader(imageView, url);
        }

        public void setPlaceholder(Drawable placeholder) {
            this.placeholder = placeholder;
        }

        public void setPlaceholderResId(int placeholderResId) {
            this.placeholderResId = placeholderResId;
        }

        public void setPlaceholderProvider(ViewUtil.PlaceholderType placeholderType) {
            this.placeholderType = placeholderType;
        }

        public void setNoFade(boolean noFade) {
            this.noFade = noFade;
        }

        public void setHideOnError(boolean hideOnError) {
            this.hideOnError = hideOnError;
        }

        public void setSuccessCallback(BooleanCallback successCallback) {
            this.successCallback = successCallback;
        }

        public void setErrorCallback(BooleanCallback errorCallback) {
            this.errorCallback = errorCallback;
        }

        private Drawable placeholderDrawable() {
            // An explicit drawable wins over the provider; the provider's drawable is built once
            // and kept in placeholder for later loads.
            if (placeholder == null && placeholderType != null) {
                placeholder = ViewUtil.placeholderDrawable(imageView.getContext(), placeholderType);
            }
            return placeholder;
        }

        public void load() {
            if (imageView == null) {
                return;
            }
            Drawable drawable = placeholderDrawable();
            if (TextUtils.isEmpty(url)) {
                // Cancelling stops an earlier request for this view from replacing the placeholder
                // when it finishes later.
                picasso(imageView.getContext()).cancelRequest(imageView);
                if (drawable != null) {
                    imageView.setImageDrawable(drawable);
                } else if (placeholderResId != 0) {
                    imageView.setImageResource(placeholderResId);
                }
                // An empty URL counts as a failure: the view is hidden when hideOnError is set,
                // and the error callback gets false.
                onFailure();
                return;
            }
            if (hideOnError) {
                // Shows the view again, since an earlier failed load may have hidden it.
                imageView.setVisibility(View.VISIBLE);
            }
            RequestCreator creator = request(imageView.getContext(), url);
            if (drawable != null) {
                creator.placeholder(drawable);
            } else if (placeholderResId != 0) {
                creator.placeholder(placeholderResId);
            }
            if (noFade) {
                creator.noFade();
            }
            // Picasso loads asynchronously and ends in the callback object created here, which
            // holds this loader.
            creator.into(imageView, new ImageCallback(this));
        }

        void onFailure() {
            if (hideOnError) {
                imageView.setVisibility(View.GONE);
            }
            if (errorCallback != null) {
                errorCallback.onResult(false);
            }
        }
    }

    /**
     * Loads a URL into a bitmap off the main thread. The callback gets the URL, the bitmap (null on
     * failure) and whether it runs off the main thread (false for a bitmap already in memory).
     */
    public static class UrlBitmapLoader {
        private final String url;
        private final FileManager.BannerLoadCallback callback;
        private int width;
        private int height;

        private UrlBitmapLoader(String url, FileManager.BannerLoadCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        public static UrlBitmapLoader create(String url, FileManager.BannerLoadCallback callback) {
            return new UrlBitmapLoader(url, callback);
        }

        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public void loadAsync() {
            // A cache hit is delivered at once on the caller's thread, with false as the third
            // argument.
            final Bitmap cached = getCachedBitmap(url);
            if (cached != null) {
                callback.onLoaded(url, cached, false);
                return;
            }
            ThreadPools.getIoPool().execute(() -> {
                // Width and height stay 0 without setSize, and getBitmapFromUrlSized then loads at
                // full size.
                Bitmap bitmap = getBitmapFromUrlSized(url, new ImageSize(width, height));
                if (bitmap != null) {
                    // Failures are not cached, so the next call tries the download again.
                    bitmapCache.put(url, bitmap);
                }
                // Called on the IO thread, with null on failure; the callback must switch threads
                // itself before it touches views.
                callback.onLoaded(url, bitmap, true);
            });
        }
    }

    /** The bitmap last loaded for this URL by UrlBitmapLoader, if still in memory. */
    public static Bitmap getCachedBitmap(String url) {
        // LruCache rejects null keys, hence the guard.
        return url == null ? null : bitmapCache.get(url);
    }

    /** Downloads a bitmap; call off the main thread. Null on failure. */
    public static Bitmap getBitmapFromUrl(String url) {
        return getBitmapFromUrlSized(url, null);
    }

    /** Downloads a bitmap scaled down to fit the size (when it has one); call off the main thread. */
    public static Bitmap getBitmapFromUrlSized(String url, ImageSize size) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            RequestCreator creator = request(Controller.getAppContext(), url);
            // Resizing needs both sides positive; centerInside with onlyScaleDown fits the image
            // within the box without enlarging it, e.g. 2000x1000 into 500x500 gives 500x250.
            if (size != null && size.getWidth() > 0 && size.getHeight() > 0) {
                creator.resize(size.getWidth(), size.getHeight()).centerInside().onlyScaleDown();
            }
            // get() loads synchronously on the calling thread.
            return creator.get();
        } catch (IOException | RuntimeException e) {
            LogUtils.logWarning("ImageUtil", "Could not load " + url + ": " + e.getMessage());
            return null;
        }
    }

    /** Loads a map pin icon off the main thread; the callback may run on any thread. */
    public static void loadMapPinBitmap(final String url, final BitmapCallback callback) {
        // The callback runs on the IO thread and gets null when the download failed.
        ThreadPools.getIoPool().execute(() -> callback.onBitmapLoaded(getBitmapFromUrl(url)));
    }

    /**
     * The centred square of the picture with rounded corners (a tenth of the side), e.g. for a
     * profile photo taken upright.
     */
    public static Bitmap toRoundedSquare(Bitmap source) {
        // Example: a 400x300 picture gives side 300, cropped from x 50, y 0, with a corner radius
        // of 30.
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                (source.getHeight() - side) / 2, side, side);
        // The new ARGB_8888 bitmap starts transparent, so the parts outside the rounded rectangle
        // stay see-through.
        Bitmap out = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(out);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new android.graphics.BitmapShader(square,
                android.graphics.Shader.TileMode.CLAMP, android.graphics.Shader.TileMode.CLAMP));
        float radius = side / 10f;
        canvas.drawRoundRect(new android.graphics.RectF(0, 0, side, side), radius, radius, paint);
        return out;
    }

    public static Drawable toDrawable(Context context, Bitmap bitmap) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static long getBitmapSizeBytes(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap().getByteCount();
        }
        // Other drawables are estimated at 4 bytes per pixel of their intrinsic size, e.g. 100x50
        // gives 20000. An intrinsic size of -1 counts as 0, and the 4L keeps the product in long
        // arithmetic.
        return drawable == null ? 0 : 4L * Math.max(drawable.getIntrinsicWidth(), 0)
                * Math.max(drawable.getIntrinsicHeight(), 0);
    }

    public static ImageSize getScreenSize() {
        // The system resources give display metrics without needing a Context.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new ImageSize(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Decodes a file, sampled down by powers of two to about the given size. */
    public static Bitmap decodeSampledFile(String path, ImageSize size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        if (size != null && size.getWidth() > 0 && size.getHeight() > 0) {
            // The sample size doubles while the halved image would still cover the target on both
            // sides: 4000x3000 toward 1000x700 goes 1, 2, 4 and stops at 4, giving 1000x750.
            while (options.outWidth / (options.inSampleSize * 2) >= size.getWidth()
                    && options.outHeight / (options.inSampleSize * 2) >= size.getHeight()) {
                options.inSampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Decodes a picture file at about screen size; null when it is missing or no image. */
    public static Bitmap decodeFile(File file) {
        return file == null || !file.exists() ? null : decodeSampledFile(file.getPath(), getScreenSize());
    }

    public static Bitmap decodeUri(Uri uri) {
        // try-with-resources closes the stream; the resolver may hand back null, which yields null
        // here.
        try (InputStream in = Controller.getAppContext().getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            LogUtils.logWarning("ImageUtil", "Could not decode " + uri + ": " + e.getMessage());
            return null;
        }
    }

    /** Saves a bitmap as a JPEG in the cache folder and gives its path, or null. */
    public static String saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The name carries the current time in milliseconds, so successive saves get different
        // files.
        File file = new File(Controller.getAppContext().getCacheDir(), "image_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90; the path is returned only when writing raised no IOException.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getPath();
        } catch (IOException e) {
            LogUtils.logWarning("ImageUtil", "Could not save image: " + e.getMessage());
            return null;
        }
    }

    /** The file path of a picked gallery item, or null when it has none. */
    public static String getGalleryPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file URI already holds the path; other URIs are asked for the media DATA column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // The cursor is closed by try-with-resources; a null cursor or an empty result gives null.
        try (Cursor cursor = Controller.getAppContext().getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Index 0 is DATA, the only column in the projection.
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            LogUtils.logWarning("ImageUtil", "No path for " + uri + ": " + e.getMessage());
        }
        return null;
    }

    /** Opens the gallery picker; the result comes to the fragment under the request code. */
    public static void launchImagePicker(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // The result arrives in the fragment's onActivityResult under this request code, with the
        // picked item's URI.
        fragment.startActivityForResult(intent, requestCode);
    }

    /** An intent that takes a photo into a new file of the named cache folder. */
    public static CameraResult prepareCameraCapture(Context context, String cacheFolder) {
        CameraResult result = new CameraResult();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // No activity can handle the capture intent, so an error is reported instead of starting
        // it.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            result.errorMessage = "No camera app available";
            return result;
        }
        // The external cache is used when available, otherwise the internal cache; the folder is
        // created on first use.
        File folder = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), cacheFolder);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            result.errorMessage = "Could not create " + folder;
            return result;
        }
        result.file = new File(folder, "photo_" + System.currentTimeMillis() + ".jpg");
        // The camera app writes the photo to this URI; the caller keeps result.file to read it
        // once the capture returns.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, AppUtils.getFileUri(context, result.file));
        // Without this grant the camera app would not be allowed to write to the URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        result.intent = intent;
        return result;
    }

    /** A QR code of the text, black on white, or null when it cannot be encoded. */
    public static Drawable loadDrawable(String text, int width, int height) {
        // Empty text or a non-positive size gives null before any encoding is tried.
        if (TextUtils.isEmpty(text) || width <= 0 || height <= 0) {
            return null;
        }
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major order: with width 200, module (x 3, y 1) lands at index 203.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            return toDrawable(Controller.getAppContext(), bitmap);
        } catch (WriterException | IllegalArgumentException e) {
            LogUtils.logWarning("ImageUtil", "No QR code: " + e.getMessage());
            return null;
        }
    }

    /**
     * A box-blurred copy of the bitmap (three passes, close to a gaussian), kept in memory under
     * the URL and radius. A null or non-positive radius gives the bitmap back.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, String url, Integer radius) {
        if (bitmap == null || radius == null || radius <= 0) {
            return bitmap;
        }
        // Example: URL "a.jpg" with radius 5 gives the key "a.jpg#blur5", so each radius is cached
        // separately; a null URL gives "null#blur5".
        String key = url + "#blur" + radius;
        Bitmap cached = bitmapCache.get(key);
        if (cached != null) {
            return cached;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // Pixels come out as packed ARGB ints, one per pixel, row by row.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] buffer = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            // Each pass blurs rows from pixels into buffer, then columns from buffer back into
            // pixels, so the result always ends in pixels.
            boxBlur(pixels, buffer, w, h, radius, true);
            boxBlur(buffer, pixels, w, h, radius, false);
        }
        Bitmap blurred = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        bitmapCache.put(key, blurred);
        return blurred;
    }

    /** One box blur pass along rows (horizontal) or columns, from src into dst, with running sums. */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        // Along a row the next pixel is 1 index away; along a column it is w indices away.
        int step = horizontal ? 1 : w;
        for (int line = 0; line < lines; line++) {
            int base = horizontal ? line * w : line;
            // Channel sums are longs; alpha uses >>> 24 so it stays unsigned.
            long a = 0, red = 0, g = 0, b = 0;
            int n = 0;
            // The first window covers indices 0 to r, clipped to the line. Positions before 0 are
            // not counted, so n holds the real count and edge pixels average fewer neighbours.
            for (int k = 0; k <= Math.min(length - 1, r); k++) {
                int p = src[base + k * step];
                a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff; n++;
            }
            for (int i = 0; i < length; i++) {
                // Each output is the mean of src over indices i-r to i+r that fall within the
                // line.
                dst[base + i * step] = (int) ((a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n));
                // After writing, the window slides by one: i-r leaves and i+r+1 enters. For r 1
                // and length 4, the outputs average indices 0-1, 0-2, 1-3 and 2-3.
                int out = i - r, in = i + r + 1;
                if (out >= 0) {
                    int p = src[base + out * step];
                    a -= p >>> 24; red -= (p >> 16) & 0xff; g -= (p >> 8) & 0xff; b -= p & 0xff; n--;
                }
                if (in < length) {
                    int p = src[base + in * step];
                    a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff; n++;
                }
            }
        }
    }
}
