// Stand-in for Play services vision (com.google.android.gms:play-services-vision): reads no images; it reports the codes a test feeds it.
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BarcodeDetector extends Detector<Barcode> {
    private static final List<BarcodeDetector> LIVE = new CopyOnWriteArrayList<>();

    private SparseArray<Barcode> pending = new SparseArray<>();

    private BarcodeDetector() {
        LIVE.add(this);
    }

    /** Hands the codes to every detector not yet released, as if the camera had seen them. */
    public static void feed(Barcode... codes) {
        SparseArray<Barcode> items = new SparseArray<>();
        for (int i = 0; i < codes.length; i++) {
            items.put(i, codes[i]);
        }
        for (BarcodeDetector detector : LIVE) {
            detector.pending = items;
            detector.deliver(items);
        }
    }

    @Override
    public SparseArray<Barcode> detect(Frame frame) {
        return pending;
    }

    @Override
    public void release() {
        LIVE.remove(this);
        super.release();
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setBarcodeFormats(int formats) {
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector();
        }
    }
}
