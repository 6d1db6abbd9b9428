/*
 * Contract for fetching a single map region by serial as a Single.
 */
package app.map

import io.reactivex.Single

interface MapRegionSource {

    fun observeRegion(mapId: Long): Single<MapRegion>

}
