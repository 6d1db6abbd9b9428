/*
 * Chooses the favourite controller for a data object from the favourite config for its display
 * type, its status code, its enabled flag and its rank.
 */
package app.proxy.registration

import com.selbero.azimov.favorite2.NullFavoriteButton
import com.selbero.azimov.favorite2.RankedFavoriteHandler
import com.selbero.azimov.favorite2.UnfavoritableButton
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.tabconfig.FavConfig
import com.selbero.azimov.preferences.FavoriteController
import com.selbero.azimov.profile2.DataItemFactory

class ProxyFavoriteFactory : DataItemFactory() {

    override fun create(dataObject: DataObject): FavoriteController {
        val currentFavoriteStatus = dataObject.statusCode
        return when {
            FavConfig.getInstance().isFavorite(dataObject.getDetailsDisplayType()) -> // only show fav if we allow it in config
                when {
                    // A status below 0 or a disabled object gives UnfavoritableButton, and
                    // otherwise a positive rank wins. For example, status 0, enabled, rank 0 and
                    // maxRank() 3 gives RankedFavoriteHandler, while maxRank() 2 falls to
                    // createDefaultWidget.
                    currentFavoriteStatus >= 0 && dataObject.isEnabled2 -> when {
                        dataObject.rank > 0 -> ProxyFavoriteDataObject(dataObject)
                        RankedFavoriteHandler.maxRank() > 2 -> RankedFavoriteHandler(dataObject)
                        else -> createDefaultWidget(dataObject)
                    }
                    else -> UnfavoritableButton(dataObject)
                }
            else -> NullFavoriteButton()
        }
    }
}
