/*
 * Exposes the map creators that are available as a read-only list.
 */
package app.map2

interface MapCreatorProvider {

    val creatorList: List<MapCreator>
}
