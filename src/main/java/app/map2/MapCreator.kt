/*
 * Lets a map implementation say which regions it handles and build their fragment.
 */
package app.map2

import androidx.fragment.app.Fragment
import app.map.MapRegion

interface MapCreator {

    fun isSupported(region: MapRegion) : Boolean

    fun createFragment(region: MapRegion) : Fragment
}
