/*
 * Builds an alert dialog that shows the stored QR code as a barcode image. The barcode format,
 * size and title come from the Nav returned by getNav, the content comes from SyncPreferences, and
 * BarcodeBitmap renders the image. Without a Nav the dialog shows an empty image view under the
 * fallback instructions title. A neutral button dismisses it.
 */
package app.screen.barcode;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import app.config.SemanticStrings;

import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.fragments.BaseFragment2;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.services.SyncPreferences;
import com.selbero.azimov.util.AppUtils;

public class BarcodeDialog extends BaseFragment2 {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ImageView barcodeImageView = new ImageView(getActivity());

        Nav nav = getNav();
        String title = "";

        // With no Nav no bitmap is built and the title stays empty, which triggers the fallback
        // title below.
        if (nav != null) {
            title = nav.getBarcodeTitle();

            int width = nav.getBarcodeWidth();
            int height = nav.getBarcodeHeight();
            String qrString = SyncPreferences.getQrCode();
            BarcodeBitmap barcodeBitmap = new BarcodeBitmap(width, height, nav.getBarcodeFormat(), qrString);

            // If rendering failed, toBitmap returns null and the image view is simply left without
            // an image.
            barcodeImageView.setImageBitmap(barcodeBitmap.toBitmap());

            // Converts 5dp to pixels so the padding looks the same on every screen density.
            int imagePadding = AppUtils.dpToPixels(5);

            barcodeImageView.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
        }

        // Covers both a missing Nav and a Nav whose barcode title is null or empty.
        if (TextUtils.isEmpty(title)) {
            title = SemanticStrings.getQrAlertInstructions();
        }

        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(barcodeImageView)
                .setNeutralButton(StringResourceIds2.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .create();
    }
}
