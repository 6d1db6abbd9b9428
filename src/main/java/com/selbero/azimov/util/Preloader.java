/*
 * On the single pool of ThreadPools, requests the object's picture from ImageUtil and discards the
 * returned bitmap; an object without a picture URL does nothing, and the URL is read on the pool
 * thread, not at call time.
 */
package com.selbero.azimov.util;

import android.text.TextUtils;

import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.services.ThreadPools;

/**
 * Loads an entity and its picture in the background, so that showing it later reads caches.
 */
public final class Preloader {

    private Preloader() {
    }

    public static void preload(final DataObject object) {
        ThreadPools.getSinglePool().execute(() -> {
            String url = object.getPictureUrl();
            if (!TextUtils.isEmpty(url)) {
                ImageUtil.getBitmapFromUrl(url);
            }
        });
    }
}
