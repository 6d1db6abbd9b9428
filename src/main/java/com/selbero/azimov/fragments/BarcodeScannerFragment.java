package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pritelor.core.barcode.BarcodeListener;
import com.pritelor.core.barcode.BarcodeResult;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.model.UserPreferences;

import app.config.ConfigValues;
import app.info.ProductBase;

import java.util.Date;

/**
 * Shows the enabled barcode scanner. After scanning a barcode,
 * stores the code and navigates back.
 *
 */
public class BarcodeScannerFragment extends BaseNavigationFragment implements BarcodeListener {

    // last scanned code and scan timestamp
    private String scannedCode;
    /**
     * Used with scannedCode to ignore repeat reads of the same code.
     */
    private Date lastScanTime;
    
    /**
     * Handles the scanned code and repeated scan requrest.
     * 
     * @param text 
     */
    private void handleScannedCode(String text) {
        // check for repeat scan
        if (text != null && 
                lastScanTime != null &&
                TextUtils.equals(scannedCode, text) && 
                new Date().getTime() - lastScanTime.getTime() <= ConfigValues.barcodeScannerRepeatDelayMilliseconds()) {
            // skip
            return;
        }
        
        // fill in
        scannedCode = text;
        
        // set last scan time
        lastScanTime = new Date();
        
        // store result
        UserPreferences.getDefault().putString("pref_scanner_code", scannedCode);

        // close self
        navigateBack();
    }
    
    /**
     * Close this fragment.
     * 
     */
    private void navigateBack() {
        // get activity
        ComponentActivity activity = getActivity();
        
        // sanity check
        if (activity != null) {
            // go back
            activity.onBackPressed();
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.barcode_scanner_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // remove last code
        UserPreferences.getDefault().remove("pref_scanner_code");
        
        // set message
        ((TextView)view.findViewById(ViewIds.barcode_scanner_overlay_message)).setText(getContent().getMessage());
        
        // create scanner
        Fragment scannerFragment = ProductBase.getInstance().createBarcodeScanner().create(this);
        
        // show
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(ViewIds.barcode_scanner_container, scannerFragment);
        transaction.commit();
    }

    @Override
    public void onBarcodeScanned(BarcodeResult result) {
        handleScannedCode(result.getText());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // delegate to child
        Fragment child = getChildFragmentManager().findFragmentById(ViewIds.barcode_scanner_container);
        
        // check
        if (child != null) {
            child.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    
}
