/*
 * Runs a live barcode scanner. A Play Services barcode detector feeds camera frames through a
 * tracker factory that draws on the graphic overlay and reports each detection. Each report is
 * posted to the main thread and handled by onBarcodeDetected, which takes the raw value of the
 * overlay's first graphic, stores it as lastBarcode and hands it to the listener given through
 * setBarcodeListener. The camera source is built in onViewCreated when the camera permission is
 * already held, or in onRequestPermissionsResult once it is granted. onResume starts it, onPause
 * stops the preview and onDestroy releases it. Pinching zooms, double tapping toggles the flash
 * switch and a single tap re-reports the current barcode.
 */
package com.selbero.azimov.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import com.pritelor.core.barcode.BarcodeGraphic;
import com.pritelor.core.barcode.BarcodeListener;
import com.pritelor.core.barcode.BarcodeTrackerFactory;
import com.pritelor.core.barcode.CameraSource;
import com.pritelor.core.barcode.CameraSourcePreview;
import com.pritelor.core.barcode.GraphicOverlay;
import com.pritelor.core.barcode.ScannedBarcode;
import com.selbero.azimov.Controller;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.s1.PermissionManager;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.feedback.Feedback;
import com.selbero.azimov.feedback.FeedbackBuilder;

public class BarcodeCaptureFragment extends Fragment implements View.OnTouchListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Last barcode passed to the listener; onBarcodeDetected skips its lookup when handed this
     * same object, and a single tap passes it back in.
     */
    private ScannedBarcode lastBarcode = null;
    /**
     * Its granted state decides whether the camera source is built and started.
     */
    private PermissionManager cameraPermission = new PermissionManager(Manifest.permission.CAMERA);

    /**
     * Starts the preview only when a camera source exists and permission is held, then shows
     * either the preview or the no-camera text depending on whether a camera source remains.
     */
    @SuppressLint("MissingPermission")
    private void startCameraSource() {

        // check that the device has play services available.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                Controller.getAppContext());
        // A non-zero result means Play Services is missing or unusable; the error dialog is shown,
        // but the method still goes on to try the camera.
        if (code != 0) {
            Dialog dlg =
                    GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), code, 9001);
            dlg.show();
        }

        // cameraSource is still null here when the permission was not held at onViewCreated, so
        // nothing starts until it is built.
        if (cameraSource != null && cameraPermission.isGranted()) {
            try {
                cameraPreview.start(cameraSource, graphicOverlay);
            } catch (Exception e) {
                LogUtils.logWarning("Barcode-reader", "Unable to start camera source.", e);
                // Releasing and clearing the source on failure lets the block below switch to the
                // no-camera text.
                cameraSource.release();
                cameraSource = null;
            }
        }

        if (noCameraText != null && cameraPreview != null) {
            if (cameraSource == null) {
                noCameraText.setVisibility(View.VISIBLE);
                cameraPreview.setVisibility(View.GONE);
            } else {
                noCameraText.setVisibility(View.GONE);
                cameraPreview.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cameraPreview != null) {
            cameraPreview.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cameraPreview != null) {
            cameraPreview.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without the permission the start is left to onRequestPermissionsResult, which builds the
        // source first.
        if (cameraPermission.isGranted()) {
            startCameraSource();
        }
    }

    private CameraSourcePreview cameraPreview;
    private GraphicOverlay<BarcodeGraphic> graphicOverlay;
    private CameraSource cameraSource;
    /**
     * Both detectors are created in onViewCreated before the touch listener is installed, since
     * onTouch uses them without null checks.
     */
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private TextView noCameraText;
    private Switch flashSwitch;
    /**
     * Must be set before any barcode is detected, since onBarcodeDetected calls it without a null
     * check.
     */
    private BarcodeListener barcodeListener;

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // A double tap flips the flash switch, so both routes end here; "torch" keeps the flash
        // lit and "off" turns it off.
        if (compoundButton.equals(flashSwitch)) {
            if (cameraSource != null) {
                cameraSource.setFlashMode(isChecked ? "torch" : "off");
            }
        }
    }

    /**
     * Applies a pinch as one zoom step when the gesture ends rather than on every move.
     */
    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Returning false keeps the detector's previous span at the pinch's start, so
            // getScaleFactor in onScaleEnd is the ratio over the whole gesture; spreading fingers
            // from 200 to 300 pixels apart gives 1.5.
            return false;
        }
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if (cameraSource != null) {
                cameraSource.zoom(detector.getScaleFactor());
            }
        }
    }

    /**
     * Responsible for handling touch events.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both detectors must see every event; storing each result first keeps the second call
        // from being skipped by short-circuit evaluation.
        boolean scaleHandled = scaleDetector.onTouchEvent(event);

        boolean gestureHandled = gestureDetector.onTouchEvent(event);

        return scaleHandled || gestureHandled;
    }

    /**
     * Listens to single and double taps.
     */
    private class TapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Flipping the switch fires onCheckedChanged, which applies the flash mode.
            if (flashSwitch != null) {
                flashSwitch.setChecked(!flashSwitch.isChecked());
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Passing lastBarcode makes onBarcodeDetected search the overlay only while no barcode
            // has been reported; the tap counts as handled whenever a barcode is known.
            return onBarcodeDetected(lastBarcode) ||
                    super.onSingleTapConfirmed(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(LayoutIds.barcode_capture, container, false);
    }

    /**
     * The argument's value is ignored; the barcode is read from the overlay's first graphic. The
     * argument only decides whether to look at all: when it is null or a different object from
     * lastBarcode. The return value says whether any barcode has been reported so far.
     */
    private boolean onBarcodeDetected(ScannedBarcode barcode) {
        if (barcode == null || barcode != lastBarcode) {
            BarcodeGraphic graphic = graphicOverlay.getFirstGraphic();
            if (graphic != null) {
                Barcode data = graphic.getBarcode();
                if (data != null) {
                    // A new object is made for each report, so a later detection is never the same
                    // reference as lastBarcode and is always looked up again.
                    lastBarcode = new ScannedBarcode(data.rawValue);
                    barcodeListener.onBarcode(lastBarcode);
                } else {
                    // tap is not on a barcode
                    LogUtils.logVerbose("Barcode-reader", "barcode data is null");
                }
            } else {
                // tap is not on a barcode
                LogUtils.logVerbose("Barcode-reader", "no barcode detected");
            }
        }

        // Stays true after the first successful detection, even if this call found nothing.
        return lastBarcode != null;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {

        super.onViewCreated(v, savedInstanceState);

        // keep screen on
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Views must be bound before createCameraSource, because the tracker factory is given
        // graphicOverlay.
        cameraPreview = v.findViewById(ViewIds.preview);
        noCameraText = v.findViewById(ViewIds.tv_no_camera);
        flashSwitch = v.findViewById(ViewIds.use_flash);
        graphicOverlay = (GraphicOverlay) v.findViewById(ViewIds.graphicOverlay);

        // request the camera permission if it is not granted yet
        if (cameraPermission.isGranted()) {
            createCameraSource(true, false);
        } else {
            // Request code 8 is the one onRequestPermissionsResult checks.
            cameraPermission.requestWithMessageRes(StringResourceIds2.error_message_camera_qr_reader, this, 8);
        }

        // gesture listener to handle touch events
        gestureDetector = new GestureDetector(Controller.getAppContext(), new TapListener());
        scaleDetector = new ScaleGestureDetector(Controller.getAppContext(), new ScaleListener());
        v.setOnTouchListener(this);

        // listens to flash toggle
        flashSwitch.setOnCheckedChangeListener(this);
    }

    @SuppressLint("InlinedApi")
    private void createCameraSource(boolean autoFocus, boolean useFlash) {

        Context context = Controller.getAppContext();

        // A barcode detector is created whose results are passed to a multi-processor
        // built from the tracker factory.
        BarcodeDetector barcodeDetector =
                new BarcodeDetector.Builder(context).build();
        // Tracker callbacks are posted to the main thread, so onBarcodeDetected, which touches the
        // overlay, lastBarcode and the listener, runs on the same thread as tap handling.
        BarcodeTrackerFactory barcodeFactory = new BarcodeTrackerFactory(graphicOverlay,
                new BarcodeListener() {
            @Override
            public void onBarcode(final ScannedBarcode barcode) {
                AppUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onBarcodeDetected(barcode);
                    }
                });
            }
        });

        // MultiProcessor creates a tracker from the factory for each barcode the detector follows.
        barcodeDetector.setProcessor(new MultiProcessor.Builder<>(barcodeFactory).build());

        // The detector can be non-operational while its dependencies are unavailable; the user is
        // told, but the camera source is still built.
        if (!barcodeDetector.isOperational()) {
            LogUtils.logWtf("Barcode-reader", "Detector dependencies are not yet available.");

            Feedback.create()
                    .setMessageRes(StringResourceIds2.barcode_detection_unsupported)
                    .setDuration(FeedbackBuilder.Duration.LONG)
                    .show();
        }

        // Creates the camera source.
        CameraSource.Builder builder = new CameraSource.Builder(context, barcodeDetector);
        builder.setFacing(0);
        builder.setRequestedPreviewSize(1600, 1600);
        builder.setRequestedFps(30.0f);
        // Continuous-picture focus is used when autoFocus is set, otherwise null. The shown
        // callers pass false for useFlash, so the flash starts off until the switch is toggled.
        builder.setFocusMode(autoFocus ? "continuous-picture" : null);
        builder.setFlashMode(useFlash ? "torch" : null);

        cameraSource = builder.build();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 8) {

            if (cameraPermission.allGranted(grantResults)) {

                LogUtils.logVerbose("Barcode-reader", "Camera permission granted - initialize the camera source");

                // we have permission, so create the camera source
                createCameraSource(true, false);
                // The source must be built first, because startCameraSource starts nothing while
                // cameraSource is null.
                startCameraSource();
            } else {
                cameraPermission.showDeniedSettings(getActivity());
            }
        }
    }

    public void setBarcodeListener(BarcodeListener barcodeListener) {
        this.barcodeListener = barcodeListener;
    }
}
