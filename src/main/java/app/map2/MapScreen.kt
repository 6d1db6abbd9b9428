package app.map2

import androidx.fragment.app.Fragment
import app.drawer.holder.MenuViewHolderFactory
import app.drawer.holder.TabViewHolder
import app.map.MapRegionRepository
import app.map.MapRegionSource
import com.selbero.azimov.fragments.VenueContainerFragment

class MapScreen : MapScreenComponent {

    override val title: String
        get() = "/map"

    /**
     * A new fragment is created on every read of this property.
     */
    override val fragment: Fragment
        get() = VenueContainerFragment()

    override val presenter: MenuViewHolderFactory
        get() = TabViewHolder.CREATOR

    /**
     * Lazy, so one repository is built per MapScreen on first access and reused after that.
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
