/*
 * Adapts a FileManager banner load result into the RxJava emitter of
 * BannerAdController.loadBitmap, emitting the banner paired with its bitmap and then completing.
 */
package com.selbero.azimov.analytics;

import android.graphics.Bitmap;

import com.selbero.azimov.model.BannerSource;
import com.selbero.azimov.util.FileManager;

import androidx.core.util.Pair;

import io.reactivex.ObservableEmitter;

/**
 * Banner bitmap callback
 */
class BannerBitmapCallback implements FileManager.BannerLoadCallback {

    final ObservableEmitter<? super Pair<BannerSource, Bitmap>> subject;
    final BannerSource banner;

    BannerBitmapCallback(BannerAdController controller, ObservableEmitter<? super Pair<BannerSource, Bitmap>> subject, BannerSource banner) {
        this.subject = subject;
        this.banner = banner;
    }

    @Override
    public void onLoaded(String url, Bitmap bitmap, boolean isFailed) {
        // A disposed emitter or a null bitmap emits nothing; onComplete runs in every case so
        // flatMap moves on.
        if (!subject.isDisposed() && bitmap != null) {
            subject.onNext(new Pair<>(banner, bitmap));
        }

        subject.onComplete();
    }
}
