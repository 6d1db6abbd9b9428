/*
 * Adds to a screen the region data source and creator registry that a map screen needs.
 */
package app.map2

import app.map.MapRegionSource
import app.screen.Screen

interface MapScreenComponent : Screen {
    val mapRegionDataSource: MapRegionSource
    val mapCreatorRegistry: MapCreatorProvider
}
