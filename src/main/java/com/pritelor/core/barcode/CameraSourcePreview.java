/*
 * Starts a CameraSource only once both a start has been asked for and the preview surface exists,
 * whichever happens last: start records the request, surfaceCreated records the surface, and each
 * then calls startIfReady. After a successful start the overlay is cleared and the request is
 * dropped. Layout gives every child the full bounds, so the children lie over the surface.
 */
package com.pritelor.core.barcode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Fills itself with the camera preview surface; its children (the graphic overlay) lie on top.
 */
public class CameraSourcePreview extends ViewGroup {

    private final SurfaceView surfaceView;
    /**
     * Set by start and cleared only after the camera has started, so a failed start is tried again
     * the next time the surface is created.
     */
    private boolean startRequested;
    /**
     * Follows the surface callbacks: true from creation until destruction.
     */
    private boolean surfaceAvailable;
    private CameraSource cameraSource;
    private GraphicOverlay<?> overlay;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceAvailable = true;
                try {
                    startIfReady();
                } catch (IOException e) {
                    // The failure ends here: stopping the source frees a camera that opened before
                    // the error, and the start request stays set.
                    stop();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Only marks the surface as gone, so a later start request waits for a new
                // surface.
                surfaceAvailable = false;
            }
        });
        // Added in the constructor, so it is the first child and is drawn beneath the children
        // added later.
        addView(surfaceView);
    }

    /** Starts the camera as soon as the surface is there. */
    public void start(CameraSource cameraSource, GraphicOverlay<?> overlay) throws IOException {
        // A null source stops the current one before it is replaced.
        if (cameraSource == null) {
            stop();
        }
        this.cameraSource = cameraSource;
        this.overlay = overlay;
        if (cameraSource != null) {
            startRequested = true;
            // Starts now if the surface already exists; otherwise surfaceCreated does it. An
            // IOException from here reaches the caller.
            startIfReady();
        }
    }

    public void stop() {
        // Stops the camera but keeps the source, so a later start can reuse it.
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    public void release() {
        if (cameraSource != null) {
            cameraSource.release();
            // Null, so a later stop or release does nothing.
            cameraSource = null;
        }
    }

    private void startIfReady() throws IOException {
        if (startRequested && surfaceAvailable) {
            // The surface view's holder is passed on, so the preview draws into the view's own
            // surface.
            cameraSource.start(surfaceView.getHolder());
            if (overlay != null) {
                // Removes any graphics left from an earlier run.
                overlay.clear();
            }
            // Cleared only after start returns, so a start that throws leaves the request set.
            startRequested = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            // Each child fills the whole view, measured from its own top-left corner.
            getChildAt(i).layout(0, 0, right - left, bottom - top);
        }
    }
}
