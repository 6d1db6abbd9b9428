/*
 * Button handler for the no-internet dialog; the click only dismisses the dialog, so the user can
 * submit again.
 */
package app.contactme.ui

import android.content.DialogInterface

internal object NoInternetDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {}
}
