package com.selbero.azimov.game

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.config.SemanticStrings
import com.selbero.azimov.R
import com.selbero.azimov.favorite2.Nav
import com.selbero.azimov.s1.PermissionManager
import com.selbero.azimov.util.ReplaceInfoUtil

/**
 * A dialog that allows the user to enter a code either by scanning a QR code or manually entering it.
 */
class CodeEntryDialog {

    /**
     * Shows a dialog with two options: scan QR code or manually enter the code.
     * @param context is for showing the dialog.
     * @param cameraPermissionHelper is for checking camera permission when scanning QR code.
     * @param callingFragment is for requesting camera permission if it is not granted.
     */
    fun showScanOptions(
        context: Context,
        cameraPermissionHelper: PermissionManager,
        callingFragment: Fragment
    ) {
        // The order of these entries fixes the indices 0 and 1 that the click handler below
        // switches on, so reordering them swaps the two actions.
        val mScanOptions = arrayOf<CharSequence>(
            SemanticStrings.getScanQrTitle(),
            SemanticStrings.getLoginScannerManual()
        )

        AlertDialog.Builder(context)
            .setItems(mScanOptions) { _, which ->
                when (which) {
                    0 -> { // QR Code scanning
                        // With permission already granted the scanner opens at once; otherwise
                        // only a permission request is made and the scanner is not opened from
                        // here.
                        if (cameraPermissionHelper.isGranted()) {
                            openScanner()
                        } else {
                            // The value 8 is the request code passed with the permission request,
                            // and it has to match whatever code the permission result is checked
                            // against.
                            cameraPermissionHelper.requestWithMessageRes(
                                R.string.error_message_camera_qr_reader,
                                callingFragment,
                                8
                            )
                        }
                    }

                    1 -> { // Manual entry
                        showManualEntryDialog(context)
                    }
                }
            }
            .show()
    }

    /**
     * Shows a dialog where the user can manually enter a code.
     * @param context is for showing the dialog.
     */
    fun showManualEntryDialog(context: Context){
        // The EditText is created fresh for each dialog, so nothing typed earlier carries over to
        // the next manual entry.
        val input = EditText(context)
        input.hint = SemanticStrings.getScanManualHint()

        AlertDialog.Builder(context)
            .setMessage(SemanticStrings.getScanManualMessage())
            .setView(input)
            .setPositiveButton(R.string.game_add_manual_ok, ManualCodeListener(input))
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Posts the QR code scanner launch request to the main thread.
     */
    fun openScanner()
    {
        // The launch is posted through a handler on the main looper, so it runs on the UI thread
        // even when this is called from another thread, and it runs after the current message
        // finishes.
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post(ScannerLauncher)
    }


    /**
     * Opens the barcode scanner through ReplaceInfoUtil, with the scan message set on the navigation request.
     */
    private object ScannerLauncher : Runnable {
        override fun run() {
            val nav = Nav("/barcode_scanner")
            nav.message = SemanticStrings.getGameAddScanMessage()
            ReplaceInfoUtil.dispatch(nav)
        }
    }

    /**
     * Listener for the manual code entry dialog. It retrieves the code from the EditText and passes it to the submitCode function for processing.
     */
    private class ManualCodeListener(private val text: EditText) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            // The text is sent exactly as typed, with no trimming and no check for empty input.
            val code = text.text.toString()
            CodeSubmitter().submitCode(code)
            dialog.dismiss()
        }
    }

}
