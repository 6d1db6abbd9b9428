/*
 * Owns at most one camera at a time behind a lock. The Builder sets the requested facing, size,
 * fps, focus and flash, and start opens the first camera with that facing and applies the closest
 * supported values. Each preview frame is then wrapped as an NV21 Frame and pushed into the
 * detector. stop frees the camera but keeps the settings, so start can run again; release also
 * frees the detector. setFlashMode and zoom change the parameters of a running camera under the
 * same lock that start and stop take.
 */
package com.pritelor.core.barcode;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Runs the camera preview on a surface and hands every preview frame to the detector.
 */
@SuppressWarnings("deprecation")
public class CameraSource {

    /**
     * Guards camera, so start, stop, setFlashMode and zoom never overlap with each other.
     */
    private final Object lock = new Object();
    private final Detector<?> detector;
    /**
     * The back camera unless the Builder picks another facing.
     */
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Requested, not guaranteed: start picks the supported preview size nearest to these values.
     */
    private int requestedWidth = 1024;
    private int requestedHeight = 768;
    /**
     * Frames per second; start multiplies it by 1000 to match the camera's fps ranges, which are
     * scaled that way.
     */
    private float requestedFps = 30.0f;
    /**
     * Null keeps the camera's own mode; start applies a mode only when the camera lists it as
     * supported.
     */
    private String focusMode;
    /**
     * Applied at start like the focus mode, and also updated by setFlashMode while the camera is
     * stopped.
     */
    private String flashMode;
    /**
     * Non-null only from a successful start until stop.
     */
    private Camera camera;

    /**
     * Private, so a source is made only through its Builder.
     */
    private CameraSource(Detector<?> detector) {
        this.detector = detector;
    }

    public static class Builder {
        /**
         * Each Builder wraps one source; the setters write into it directly and build returns that
         * same object, so later setter calls on the Builder still change it.
         */
        private final CameraSource source;

        public Builder(Context context, Detector<?> detector) {
            source = new CameraSource(detector);
        }

        public Builder setFacing(int facing) {
            source.facing = facing;
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            source.requestedWidth = width;
            source.requestedHeight = height;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            source.requestedFps = fps;
            return this;
        }

        public Builder setFocusMode(String mode) {
            source.focusMode = mode;
            return this;
        }

        public Builder setFlashMode(String mode) {
            source.flashMode = mode;
            return this;
        }

        public CameraSource build() {
            return source;
        }
    }

    /** Opens the camera and starts the preview on the surface. */
    public CameraSource start(SurfaceHolder holder) throws IOException {
        synchronized (lock) {
            // Already running: a second start keeps the current camera and ignores the new holder.
            if (camera != null) {
                return this;
            }
            camera = openCamera();
            Camera.Parameters parameters = camera.getParameters();
            // Null when the camera lists no sizes; the camera then keeps its default preview size.
            Camera.Size size = closestSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            // For example, 30.0 becomes 30000, the unit of the camera's ranges.
            int fps = (int) (requestedFps * 1000);
            List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
            if (ranges != null) {
                for (int[] range : ranges) {
                    // The first range in list order that contains the rate wins, not the narrowest
                    // one; with [15000, 30000] listed before [30000, 30000], the first is chosen.
                    // When none matches, the camera keeps its default.
                    if (range[0] <= fps && fps <= range[1]) {
                        parameters.setPreviewFpsRange(range[0], range[1]);
                        break;
                    }
                }
            }
            // A null or unsupported mode leaves the camera's default.
            if (focusMode != null && contains(parameters.getSupportedFocusModes(), focusMode)) {
                parameters.setFocusMode(focusMode);
            }
            if (flashMode != null && contains(parameters.getSupportedFlashModes(), flashMode)) {
                parameters.setFlashMode(flashMode);
            }
            // Every choice is applied in one setParameters call before the preview display is
            // attached.
            camera.setParameters(parameters);
            camera.setPreviewDisplay(holder);
            // Runs once for every preview frame while the camera is running.
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    // The size is read for each frame, so the Frame's width and height match the
                    // data buffer.
                    Camera.Size previewSize = cam.getParameters().getPreviewSize();
                    if (data != null && previewSize != null) {
                        // NV21 is the camera's default preview format, which start never changes;
                        // the timestamp is the wall-clock time at which the frame arrives.
                        detector.receiveFrame(new Frame.Builder()
                                .setImageData(ByteBuffer.wrap(data), previewSize.width,
                                        previewSize.height, ImageFormat.NV21)
                                .setTimestampMillis(System.currentTimeMillis())
                                .build());
                    }
                }
            });
            // The preview starts only after the parameters, the display and the callback are in
            // place.
            camera.startPreview();
            // Returns this so a call can be chained.
            return this;
        }
    }

    /** Stops the preview and frees the camera; the source can be started again. */
    public void stop() {
        synchronized (lock) {
            if (camera != null) {
                // The callback is removed before the preview stops, so no frame reaches the
                // detector after the camera is freed.
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                // Null lets a later start open a camera again.
                camera = null;
            }
        }
    }

    /** Stops the camera and releases the detector. */
    public void release() {
        // Frees the camera first, so no frame is pushed into the detector while it is being
        // released.
        stop();
        detector.release();
    }

    /** Sets the flash mode ("torch", "off") when the camera supports it. */
    public boolean setFlashMode(String mode) {
        synchronized (lock) {
            // Stored first, even when the camera is stopped or the mode unsupported, so the next
            // start tries this mode again.
            flashMode = mode;
            // Without a running camera nothing is applied, and the method returns false.
            if (camera == null) {
                return false;
            }
            Camera.Parameters parameters = camera.getParameters();
            // A camera without a flash lists no modes, and contains then gives false.
            if (!contains(parameters.getSupportedFlashModes(), mode)) {
                return false;
            }
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
            return true;
        }
    }

    /**
     * Multiplies the zoom by the pinch's scale factor (above 1 zooms in).
     *
     * @return the new zoom index, 0 when the camera cannot zoom
     */
    public int zoom(float scale) {
        synchronized (lock) {
            if (camera == null) {
                return 0;
            }
            Camera.Parameters parameters = camera.getParameters();
            if (!parameters.isZoomSupported()) {
                return 0;
            }
            int max = parameters.getMaxZoom();
            // Above 1, a share of the maximum is added, scaled by the factor: with max 30, zoom 10
            // and scale 1.2, next is 10 + 1.2 * 3 = 13.6. At 1 or below it multiplies: zoom 20 at
            // 0.5 gives 10.
            float next = scale > 1 ? parameters.getZoom() + scale * (max / 10f)
                    : parameters.getZoom() * scale;
            // Rounded first and then clamped, so 13.6 gives 14, and no value goes below 0 or above
            // max.
            int zoom = Math.max(0, Math.min(max, Math.round(next)));
            parameters.setZoom(zoom);
            camera.setParameters(parameters);
            return zoom;
        }
    }

    private Camera openCamera() throws IOException {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Tries the camera ids in order and takes the first one with the wanted facing.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                Camera opened = Camera.open(id);
                if (opened != null) {
                    return opened;
                }
            }
        }
        // No camera has that facing, so start fails here before camera is assigned, and camera
        // stays null.
        throw new IOException("No camera facing " + facing);
    }

    /**
     * Sums the width and height gaps: for 1024x768, 960x720 is off by 64 + 48 = 112 and beats
     * 1280x720, which is off by 256 + 48 = 304.
     */
    private Camera.Size closestSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                int diff = Math.abs(size.width - requestedWidth) + Math.abs(size.height - requestedHeight);
                // A strict comparison, so on a tie the earlier size in the list is kept.
                if (diff < bestDiff) {
                    best = size;
                    bestDiff = diff;
                }
            }
        }
        return best;
    }

    private static boolean contains(List<String> values, String value) {
        // A null list counts as no support.
        return values != null && values.contains(value);
    }
}
