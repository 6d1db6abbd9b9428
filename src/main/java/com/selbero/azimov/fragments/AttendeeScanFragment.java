/*
 * Dialog that embeds a barcode scanner as a child fragment, saves the first non-empty scanned text
 * under a preference key, then closes. onViewCreated clears any stored code and attaches the
 * scanner, whose results arrive in onBarcodeScanned. onResume closes the dialog at once when an
 * attendee login exists and otherwise re-arms scanning. Permission results are forwarded to the
 * scanner child, so the scanner field must already have been set by onViewCreated.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pritelor.core.barcode.BarcodeResult;
import com.pritelor.core.barcode.BarcodeScanListener;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.model.UserPreferences;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.util.LogUtils;

import app.info.ProductBase;

/**
 * Fragment that scans a code, stores it and closes. It closes right away when the attendee is
 * already logged in.
 */
public class AttendeeScanFragment extends DialogFragment implements BarcodeScanListener {

    /**
     * Cleared once a code is stored; together with the stored key it makes later scan callbacks be
     * ignored until onResume sets it again.
     */
    private boolean firstScan = true;
    private Fragment scanner;

    /**
     * Preference key under which the scanned text stays available after the dialog closes.
     */
    private static final String INTENT_SCANNER_CODE = "pref_scanner_code";

    @Override
    public void onResume() {
        super.onResume();

        // An attendee who is already logged in needs no scan, so the dialog closes without showing
        // a scanner result.
        if (AttendeeApi.getInstance().hasAttendeeLogin()) {
            dismiss();
        } else {
            // allow a new scan
            firstScan = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                               ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(LayoutIds.fragment_attendee_scancode,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // remove old scanner code, if any
        UserPreferences.getDefault().remove(INTENT_SCANNER_CODE);

        // add the scanner as a child fragment
        scanner = ProductBase.getInstance().createBarcodeScanner().createFragment(this);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(ViewIds.qr_scan, scanner);
        transaction.commit();
    }

    @Override
    public void onBarcodeScanned(BarcodeResult result) {
        String data = result.getText();
        // Empty decodes are ignored and scanning continues.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        // Drops repeat callbacks: once a code is stored and firstScan is false, e.g. a second
        // decode arriving before the dialog has closed, the result is ignored and the stored code
        // kept.
        if (!firstScan && UserPreferences.getDefault().contains(INTENT_SCANNER_CODE)) {
            return;
        }

        LogUtils.logVerbose("AttendeeScanCode_F", "scan: " + data);
        this.firstScan = false;
        UserPreferences.getDefault().putString(INTENT_SCANNER_CODE, data);

        dismiss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the results on to the scanner child fragment; this relies on scanner having been
        // set in onViewCreated.
        scanner.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
