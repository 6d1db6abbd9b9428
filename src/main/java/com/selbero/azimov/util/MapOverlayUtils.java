/*
 * Adds Google Maps tile overlays and prepares the folder their tiles are stored in.
 * getOverlaysFolder returns an overlays directory under the app's files directory, creating it if
 * needed. addFileTileOverlay points a URL tile provider at PNG files laid out as zoom/x/y under a
 * given folder, with the row index flipped. addBlankTileOverlay renders one white 256-pixel PNG
 * and serves those same bytes for every tile.
 */
package com.selbero.azimov.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.UrlTileProvider;

import com.selbero.azimov.model.AppStorage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * Utility class for managing map overlays.
 */
public class MapOverlayUtils {

    /**
     * Get the overlays folder path, creating the folder if needed.
     *
     * @param context the context
     * @return the path to the overlays directory
     */
    public static String getOverlaysFolder(Context context) {
        // The path ends with a separator, so callers can append a file name directly.
        String result = AppStorage.getFilesDirPath(context) + File.separator + "overlays" + File.separator;

        final File folder = new File(result);
        if (!folder.exists()) {
            boolean hasDirBeCreated = folder.mkdirs();
            // A failed mkdirs is only logged, and the path is returned either way.
            if (!hasDirBeCreated) {
                LogUtils.logWarning("com.selbero.azimov.util.MapOverlaysUtils", "getOverlaysFolder failed to create folder");
                LogUtils.logVerbose("com.selbero.azimov.util.MapOverlaysUtils", "\t" + result);
            }
        }
        return result;
    }

    /**
     * Add an overlay tile that loads tiles from the file system.
     * <p>
     * Tiles are read from 'folderPath'/zoom/x/y.png, with y counted from the bottom.
     */
    public static TileOverlay addFileTileOverlay(GoogleMap googleMap, String folderPath) {
        // The three %d slots are filled by the format call in getTileUrl, in the order zoom, x,
        // flipped y.
        String corePath = "file://" + folderPath + "/%d/%d/%d.png";
        final String finalPath = corePath;

        UrlTileProvider tileProvider = new UrlTileProvider(256,
                256) {
            @Override
            public synchronized URL getTileUrl(int x,
                    int y,
                    int zoom) {

                // The map counts tile rows from the top, and (1 << zoom) - y - 1 counts them from
                // the bottom. At zoom 2 there are 4 rows, so y = 0 reads file 3 and y = 3 reads
                // file 0.
                String s = String.format(Locale.US,
                        finalPath,
                        zoom,
                        x,
                        (1 << zoom) - y - 1);
                URL url = null;
                try {
                    url = new URL(s);
                } catch (MalformedURLException e) {
                    // A malformed URL is rethrown as an error instead of being returned as null.
                    throw new AssertionError(e);
                }

                return url;
            }
        };
        TileOverlayOptions options = new TileOverlayOptions();
        options.tileProvider(tileProvider);


        return googleMap.addTileOverlay(options);
    }

    /**
     * Add an overlay of plain white tiles.
     *
     * @param googleMap the map
     * @return the added overlay
     */
    public static TileOverlay addBlankTileOverlay(GoogleMap googleMap) {

        // The PNG is encoded once here and shared by every tile, so no drawing happens per tile.
        final byte[] tileBytes = createBlankTileBytes();

        TileProvider tileProvider = new TileProvider() {
            @Override
            public Tile getTile(int x, int y, int zoom) {
                return new Tile(256, 256, tileBytes);
            }
        };
        TileOverlayOptions options = new TileOverlayOptions();
        options.tileProvider(tileProvider);


        return googleMap.addTileOverlay(options);
    }

    private static byte[] createBlankTileBytes() {
        // RGB_565 has no alpha channel, so the tile is fully opaque.
        final Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bitmap);
        c.drawColor(0xFFFFFFFF); // opaque white
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        final byte[] tileBytes = stream.toByteArray();
        // Once the pixels are compressed into PNG bytes, the bitmap is no longer needed and its
        // memory is released.
        bitmap.recycle();
        return tileBytes;
    }
}
