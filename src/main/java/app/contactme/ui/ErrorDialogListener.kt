/*
 * Button handler for the submission error dialog; the click only dismisses the dialog, leaving the
 * form as it was.
 */
package app.contactme.ui

import android.content.DialogInterface

internal object ErrorDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {}
}
