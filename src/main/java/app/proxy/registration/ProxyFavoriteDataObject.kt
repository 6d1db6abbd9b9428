/*
 * Favourite handler that shows status value 2 as favourited and leaves every other value to
 * RegisteredFavoriteHandler; ProxyRegistrationApi stores 2 for a waitlisted registration. Clicks
 * go to ProxyFavoriteDialogAction instead of the base listener.
 */
package app.proxy.registration

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.selbero.azimov.favorite2.RegisteredFavoriteHandler
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.enums.FavoriteStatus
import com.selbero.azimov.view.FavoriteView

class ProxyFavoriteDataObject(dataObject: DataObject) : RegisteredFavoriteHandler(dataObject) {
    override fun stateFromValue(intStatus: Int): FavoriteStatus {
        return when (intStatus) {
            2 -> FavoriteStatus.FAVORITED
            else -> super@ProxyFavoriteDataObject.stateFromValue(intStatus)
        }
    }

    override fun createClickListener(activity: FragmentActivity, view: FavoriteView): View.OnClickListener? {
        return ProxyFavoriteDialogAction(this, activity, view)
    }
}
