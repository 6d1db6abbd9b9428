/*
 * Returns the creators held in a string-keyed map, copied into a new list on each read.
 */
package app.map2

class MapCreatorRegistry : MapCreatorProvider {

    private val creators = mutableMapOf<String, MapCreator>()

    override val creatorList: List<MapCreator>
        get() {
            return creators.values.toList()
        }
}
