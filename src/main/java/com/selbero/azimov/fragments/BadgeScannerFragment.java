/*
 * Hosts a barcode scanner child fragment for badge scanning and hands the first non-empty scan
 * back to the previous screen through UserPreferences. onViewCreated clears any earlier
 * "pref_scanner_code" value, resets the codeScanned latch, creates the scanner with this fragment
 * as its BarcodeListener and places it in the fl_qr_scan container. A scan stores its text under
 * "pref_scanner_code" and pops back. The manual-entry button instead sets
 * "badge_scanner_enter_manual" and pops back. Permission results are forwarded to the scanner
 * child.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pritelor.core.barcode.BarcodeListener;
import com.pritelor.core.barcode.BarcodeResult;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.model.UserPreferences;
import com.selbero.azimov.util.LogUtils;

import app.config.SemanticStrings;
import app.info.ProductBase;

public class BadgeScannerFragment extends BaseNavigationFragment implements BarcodeListener {

    /**
     * Kept so onRequestPermissionsResult can forward results to the scanner; it is null until
     * onViewCreated has run.
     */
    private Fragment scannerFragment;

    /**
     * Latch that is set on the first accepted scan, so further scanner callbacks before the screen
     * closes neither overwrite the stored code nor trigger a second back navigation.
     */
    private boolean codeScanned;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_badge_scanner, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView title = view.findViewById(ViewIds.tv_message);
        title.setText(SemanticStrings.getQrScannerInstructionalTitle());

        Button fromCode = view.findViewById(ViewIds.btn_from_code);
        fromCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lets the previous screen tell that the user chose manual entry; no scanned code
                // is stored on this path.
                UserPreferences.getDefault().putBoolean("badge_scanner_enter_manual", true);
                navigateBack();
            }
        });

        // Clearing the old code first means that leaving without a scan leaves no stale value
        // behind for the previous screen to read.
        UserPreferences.getDefault().remove("pref_scanner_code");

        // create scanner
        codeScanned = false;
        scannerFragment = ProductBase.getInstance().createBarcodeScanner().create(this);

        // show
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(ViewIds.fl_qr_scan, scannerFragment);
        transaction.commit();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null) {
            // Empties the options menu, so no actions are offered while the scanner is showing.
            menu.clear();
        }
    }

    @Override
    public void onBarcodeScanned(BarcodeResult result) {
        String content = result.getText();

        // check
        if (!codeScanned && !TextUtils.isEmpty(content)) {
            // Checked together with the emptiness test above, so an empty or null text neither
            // sets the latch nor closes the screen.
            codeScanned = true;
            LogUtils.logVerbose(this, "Scanned: " + content);

            UserPreferences.getDefault().putString("pref_scanner_code", content);

            navigateBack();
        }
    }

    private void navigateBack() {
        ComponentActivity activity = getActivity();
        if (activity != null) {
            // The activity is null once the fragment is detached, and in that case nothing
            // happens.
            activity.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // delegate
        Fragment scannerFragment = this.scannerFragment;
        if (scannerFragment != null) {
            scannerFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
