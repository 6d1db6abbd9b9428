/*
 * Loads one map region row by serial and emits it as a MapRegion through a Single. observeRegion
 * calls queryRegion, which first appends any optional columns that the map_region table has to the
 * shared columns list and then selects them. The row is read back by looking up each name's
 * position in that same list. No open database, a failed query or no matching row all end as an
 * error on the Single.
 */
package app.map

import android.database.Cursor
import android.database.SQLException
import com.selbero.azimov.model.DatabaseManager
import com.selbero.azimov.util.ClassNameList
import com.selbero.azimov.util.DatabaseHelper
import com.selbero.azimov.util.QueryBuilder
import io.reactivex.Single

class MapRegionRepository : MapRegionSource {

    /**
     * Select list whose order gives each value's cursor index; queryRegion may append optional
     * names to it, and observeRegion looks up indices only after that call.
     */
    val columns = ClassNameList(
        "map_region.serial _id",
        "map_region.name",
        "map_region.tiles_url",
        "map_region.gps_lat",
        "map_region.gps_long",
        "map_region.zoom_level",
        "map_region.show_main_map",
        "map_region.min_zoom",
        "map_region.max_zoom",
        "map_region.sort_order",
        "map_region.subtitle",
        "map_region.ocean_map",
    )

    override fun observeRegion(mapId: Long): Single<MapRegion> {
        // The query runs when the Single is subscribed, on whichever thread subscribes, and runs
        // again for every new subscription.
        return Single.create { emitter ->
            val c = queryRegion(mapId)
            // use closes the cursor once the first row is read; a null cursor gives a null region.
            val region = c?.use {
                if (c.moveToNext()) {
                    // Optional columns are only read when they were selected
                    val deepMapIndex = columns.indexOfName("map_region.is_deep_map")
                    val isDeepMap = if (deepMapIndex >= 0) DatabaseHelper.readInt(c, deepMapIndex) == 1 else false
                    val centreIndex = columns.indexOfName("map_region.deep_map_centre_id")
                    val centreId = if (centreIndex >= 0) DatabaseHelper.getStringOrDefault(c, centreIndex, null) else null
                    val meridianIndex = columns.indexOfName("map_region.meridian_map_id")
                    val meridianMapId = if (meridianIndex >= 0) DatabaseHelper.getStringOrDefault(c, meridianIndex, null) else null
                    MapRegion(
                        serial = mapId,
                        name = DatabaseHelper.getStringOrDefault(c, columns.indexOfName("map_region.name"), null),
                        tilesUrl = DatabaseHelper.getStringOrDefault(c, columns.indexOfName("map_region.tiles_url"), null),
                        gpsLat = DatabaseHelper.getDoubleOrNull(c, columns.indexOfName("map_region.gps_lat")),
                        gpsLong = DatabaseHelper.getDoubleOrNull(c, columns.indexOfName("map_region.gps_long")),
                        zoomLevel = DatabaseHelper.readInt(c, columns.indexOfName("map_region.zoom_level")),
                        showMainMap = DatabaseHelper.readInt(c, columns.indexOfName("map_region.show_main_map")) == 1,
                        minZoom = DatabaseHelper.readInt(c, columns.indexOfName("map_region.min_zoom")),
                        maxZoom = DatabaseHelper.readInt(c, columns.indexOfName("map_region.max_zoom")),
                        sortOrder = DatabaseHelper.readInt(c, columns.indexOfName("map_region.sort_order")),
                        subtitle = DatabaseHelper.getStringOrDefault(c, columns.indexOfName("map_region.subtitle"), null),
                        oceanMap = DatabaseHelper.readInt(c, columns.indexOfName("map_region.ocean_map")) == 1,
                        isDeepMap = isDeepMap,
                        centreId = centreId,
                        meridianMapId = meridianMapId
                    )
                } else null
            }

            // Reached with null when no database was open, the query failed or no row matched,
            // including a region whose show_main_map is not 1.
            region?.let { r ->
                emitter.onSuccess(r)
            } ?: run {
                if (!emitter.isDisposed) {
                    emitter.onError(IllegalArgumentException("No map region exists for given serial"))
                }
            }
        }

    }


    private fun queryRegion(mapId: Long): Cursor? {
        // hasColumn is checked on every query, so a table lacking these columns still gets a
        // SELECT that names only columns it has.
        if (DatabaseHelper.hasColumn("map_region", "is_deep_map"))
            columns.addName("map_region.is_deep_map")
        if (DatabaseHelper.hasColumn("map_region", "deep_map_centre_id"))
            columns.addName("map_region.deep_map_centre_id")
        if (DatabaseHelper.hasColumn("map_region", "meridian_map_id"))
            columns.addName("map_region.meridian_map_id")

        val query = QueryBuilder().apply {
            // Only regions shown on the main map match; for example, serial 7 with show_main_map 0
            // returns no row, and observeRegion emits an error.
            append("SELECT ${columns.joinNames()} FROM map_region WHERE map_region.show_main_map=1 AND serial=$mapId")
        }

        // A SQLException becomes null, which observeRegion reports as the no-region error.
        return try {
            DatabaseManager.getOpenDatabase()?.queryWith(query)
        } catch (e: SQLException) { null }
    }

}
