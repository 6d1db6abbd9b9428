/*
 * Negative-button handler for the exit dialog; it does nothing, so the dialog closes and the form
 * stays open.
 */
package app.contactme.ui

import android.content.DialogInterface

internal object ExitDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {}
}
