/*
 * Converts recommendation DTOs into list items and back, and builds filler items from existing
 * ones. toViewModels resolves each DTO's short object type to an ObjectKind. It then picks a cell,
 * tile or tag item from the recommendation type string and keeps only valid results. toMatches
 * does the reverse for valid items. convert rebuilds an item of the same class around a new data
 * object. Depending on the settings, that object gets a random serial or the serial "-1", and in
 * the second case the result is wrapped in a PlaceholderItem.
 */
package app.multievent.list.item

import app.recommendations.core.RecommendationSettings
import app.recommendation.ObjectTypeDTO
import app.recommendation.RecommendationDTO
import com.selbero.azimov.enums.ObjectKind
import com.selbero.azimov.util.EntityUtils

class MatchViewModelMapper(private val config: RecommendationSettings, private val objectTypes: List<ObjectTypeDTO>) {

    /**
     * Subtype of the first configured object type, or null when the list is empty; toMatch stamps
     * it on every DTO.
     */
    private val firstObjectType: String?
        get() = objectTypes.takeIf { it.isNotEmpty() }?.get(0)?.subtype

    private fun toViewModel(match: RecommendationDTO): ListItem? {
        val objectType = ObjectKind.getFromShortType(match.objectType.type)

        // Unknown short types resolve to INVALID and produce no item.
        if (ObjectKind.INVALID !== objectType) {
            val dataObject = objectType.getDataObjectFromSerial(match.objectId)
            dataObject.name()

            val recommendationType = match.recommendationType
            // Recommendation types other than CELL, TILE and TAG map to null, so toViewModels
            // drops them.
            return when (ListItem.ItemType.fromString(recommendationType)) {
                ListItem.ItemType.CELL -> CellViewModel(dataObject, match.recommendationPhrase)
                ListItem.ItemType.TILE -> TileItem(dataObject, match.recommendationPhrase)
                ListItem.ItemType.TAG -> {
                    val recommendationIds = match.recommendationIds
                    TagItem(dataObject, recommendationIds)
                }
                else -> null
            }
        }

        return null
    }

    private fun toFallbackModel(listItem: ListItem): ListItem {
        // The item must be a CellViewModel, TileItem or TagItem; for any other class toViewModel
        // returns null and the !! throws.
        return toViewModel(listItem.itemType, "-1", listItem)!!.let(::PlaceholderItem)
    }

    private fun toSerialModel(listItem: ListItem): ListItem? {
        val type = listItem.itemType
        val serial = EntityUtils.randomSerial(type)

        return toViewModel(type, serial, listItem)
    }

    /**
     * Keeps the item's class but swaps in a new data object: a cell keeps its subtype, a tile
     * keeps its key, and a missing value becomes "". A tag item always gets an empty tag list.
     */
    private fun toViewModel(objectKind: ObjectKind, serial: String, listItem: ListItem): ListItem? {
        val dataObject = objectKind.getDataObjectFromSerial(serial)

        if (listItem is CellViewModel) {
            val key = listItem.subtype

            return CellViewModel(dataObject, key ?: "")
        }

        if (listItem is TileItem) {
            val key = listItem.key

            return TileItem(dataObject, key ?: "")
        }

        return if (listItem is TagItem) {
            val emptyTags = arrayListOf<String>()

            TagItem(dataObject, emptyTags)
        } else null
    }

    /**
     * Random-serial fillers can be null for unsupported item classes, while the placeholder path
     * throws instead.
     */
    fun convert(match: ListItem): ListItem? {
        return when {
            config.getUsesRandomFiller() ->toSerialModel(match)
            else -> toFallbackModel(match)
        }
    }

    fun toMatch(matchViewModel: ListItem): RecommendationDTO? {
        // Invalid items give null, which toMatches then filters out.
        if (matchViewModel.isValid) {
            // The phrase comes from a cell's subtype or a tile's key; tag items carry none.
            val phrase = when(matchViewModel) {
                is CellViewModel -> matchViewModel.subtype
                is TileItem -> matchViewModel.key
                else -> null
            }
            val objectType = matchViewModel.itemType.getTableName().let(EntityUtils::typeCode)
            val serial = matchViewModel.id
            val recommendationType = matchViewModel.type.name
            val recommendationIds = matchViewModel.tags
            val subtype = firstObjectType

            // The tags are copied into a new ArrayList before being placed in the DTO.
            return RecommendationDTO(serial, ObjectTypeDTO(objectType, subtype), recommendationType,
                    phrase, ArrayList(recommendationIds))
        }

        return null
    }

    fun toMatches(matchViewModels: List<ListItem>): List<RecommendationDTO> {
        return matchViewModels
                .mapNotNull { toMatch(it) }
    }

    fun toViewModels(matches: List<RecommendationDTO>): List<ListItem> {
        val viewModels = matches.mapNotNull(::toViewModel)

        // The validity filter runs after mapping, so a DTO yields nothing if its item is built but
        // invalid.
        return viewModels.filter { it.isValid }
    }
}
