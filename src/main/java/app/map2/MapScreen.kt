/*
 * Describes the map screen: its route title, the venue fragment it shows, and its tab-style
 * presenter. It also holds a region data source and a creator registry, each built once on first
 * access and then reused.
 */
package app.map2

import androidx.fragment.app.Fragment
import app.drawer.holder.MenuViewHolderFactory
import app.drawer.holder.TabViewHolder
import app.map.MapRegionRepository
import app.map.MapRegionSource
import com.selbero.azimov.fragments.VenueContainerFragment

class MapScreen : MapScreenComponent {

    override fun getTitle(): String
        = "/map"

    override fun getFragment(): Fragment
        = VenueContainerFragment()

    override fun getPresenter(): MenuViewHolderFactory
        = TabViewHolder.CREATOR

    /**
     * Kotlin's default lazy is synchronized, so concurrent first reads still share one repository.
     */
    override val mapRegionDataSource: MapRegionSource by lazy {
        MapRegionRepository()
    }

    override val mapCreatorRegistry: MapCreatorProvider by lazy {
        MapCreatorRegistry()
    }

    override fun initialize() {

    }

}
