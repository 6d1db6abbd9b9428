/*
 * Parses a serialized nine-patch chunk byte array into its x and y divisions, colours and padding.
 * decode reads the fields strictly in sequence from a ByteBuffer in the device's native byte
 * order, so the order of the reads defines the format.
 */
package com.selbero.azimov.util;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NinePatchChunk {
    public int[] xDivs;

    public int[] yDivs;

    public int[] colors;

    public Rect padding = new Rect();

    /**
     * Fills dest completely, so the array length set in decode decides how many ints are consumed.
     */
    private static void readInts(int[] dest, ByteBuffer buffer) {
        for (int i = 0, count = dest.length; i < count; i++) {
            dest[i] = buffer.getInt();
        }
    }

    /**
     * A division count must be non-zero and even: 4 passes, while 0 or 3 throws.
     */
    private static void checkDivCount(int length) {
        if (length == 0 || (length & 0x01) != 0) {
            throw new RuntimeException("invalid nine-patch: " + length);
        }
    }

    public static NinePatchChunk decode(byte[] chunk) {

        ByteBuffer buffer = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());
        byte wasSerialized = buffer.get();
        // A zero first byte means there is no chunk, so null is returned.
        if (wasSerialized == 0) return null;
        NinePatchChunk data = new NinePatchChunk();
        // The three counts are single bytes read before any other field; they size the arrays that
        // readInts fills at the end.
        data.xDivs = new int[buffer.get()];
        data.yDivs = new int[buffer.get()];
        data.colors = new int[buffer.get()];

        checkDivCount(data.xDivs.length);
        checkDivCount(data.yDivs.length);

        // skip 8 bytes
        buffer.getInt();
        buffer.getInt();

        // Padding is stored in the order left, right, top, bottom.
        data.padding.left = buffer.getInt();
        data.padding.right = buffer.getInt();
        data.padding.top = buffer.getInt();
        data.padding.bottom = buffer.getInt();

        // skip 4 bytes
        buffer.getInt();

        readInts(data.xDivs, buffer);
        readInts(data.yDivs, buffer);
        readInts(data.colors, buffer);

        return data;
    }
}
