package app.map

/**
 * The nullable fields come from columns the query reads as possibly null.
 */
data class MapRegion(
    val serial: Long,
    val name: String?,
    val tilesUrl: String?,
    val gpsLat: Double?,
    val gpsLong: Double?,
    val zoomLevel: Int?,
    val showMainMap: Boolean,
    val minZoom: Int?,
    val maxZoom: Int?,
    val sortOrder: Int?,
    val subtitle: String?,
    val oceanMap: Boolean,

    // Read only when the map_region table has the matching column
    val isDeepMap: Boolean,
    val centreId: String?,
    val meridianMapId: String?
)
