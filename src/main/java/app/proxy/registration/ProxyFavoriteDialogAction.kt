/*
 * Tap handler that asks for confirmation in an AlertDialog, worded from ProxyConfig, when an item
 * with status 2 has a removal pending. Every other case goes to the EventTapHandler dialog.
 */
package app.proxy.registration

import android.app.AlertDialog
import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import app.config.ConfigValues
import app.config.proxy.ProxyConfig
import com.selbero.azimov.favorite.EventTapHandler
import com.selbero.azimov.preferences.FavoriteController
import com.selbero.azimov.view.FavoriteView

open class ProxyFavoriteDialogAction(favorite: FavoriteController, activity: FragmentActivity, view: FavoriteView) : EventTapHandler(favorite, activity, view) {

    override fun showScheduleDialog() {
        val pendingRemoval = entity.isHidden
        // With the registration popup enabled and a removal pending, the negative-popup flag
        // decides; otherwise the positive-popup flag does. For example, with the popup disabled
        // and a removal pending, the positive flag is still read.
        val isValid = when {
            ConfigValues.eventRegistrationPopupEnabled() && pendingRemoval -> ConfigValues.eventRegistrationPopupNegativeEnabled()
            else -> ConfigValues.eventRegistrationPopupPositiveEnabled()
        }

        if (entity.statusCode == 2 && pendingRemoval && isValid) {
            val config = ProxyConfig()
            // The positive button passes 0 to createFavoriteAction, since this branch requires
            // pendingRemoval. The negative button only closes the dialog, and the title stays
            // empty unless the title flag is on.
            val builder = AlertDialog.Builder(activity)
                    .setTitle(if (ConfigValues.eventRegistrationPopupTitleEnabled()) entity.name() else null)
                    .setMessage(config.getPendingRemovalMessage())
                    .setNegativeButton(
                            config.getPendingNegativeTitle(),
                            DialogInterface.OnClickListener { _, _ -> }
                    )
                    .setPositiveButton(
                            config.getPendingAffirmativeTitle(),
                            DialogInterface.OnClickListener { _, _ -> item.createFavoriteAction(callback, activity, if (pendingRemoval) 0 else 1) })
            val dialog = builder.create()
            dialog.show()
        } else {
            super@ProxyFavoriteDialogAction.showScheduleDialog()
        }
    }
}
