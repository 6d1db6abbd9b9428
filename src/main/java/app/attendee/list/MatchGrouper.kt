/*
 * Arranges list items into rows. groupIntoRows reorders the items so that items of the same type
 * sit together in runs sized to the row capacity, padding short runs with converted items.
 * collectSets then packs the reordered items into ItemRow objects, filtering by object type and
 * display type. The expanded flag sets the row capacity, and setExpanded only affects later
 * grouping calls.
 */
package app.attendee.list

import app.recommendation.ObjectTypeDTO
import app.multievent.list.item.ItemRow
import app.multievent.list.item.ListItem
import app.multievent.list.item.MatchViewModelMapper

class MatchGrouper(
    private val factory: MatchViewModelMapper,
    private val objectTypes: List<ObjectTypeDTO>,
    private val detailDisplayTypes: List<String>,
    private var expanded: Boolean
) {

    private fun groupIntoRows(items: List<ListItem>): List<ListItem> {
        val results = mutableListOf<ListItem>()
        // Marks items already placed, so an item pulled forward into an earlier run is skipped
        // when the outer loop reaches it.
        val indices = BooleanArray(items.size)
        val capacity = ItemRow(expanded).capacity

        for (i in items.indices) {
            if (indices[i])
                continue

            val item = items[i]
            // Every item added to this run, including the padding, reduces the space by the first
            // item's weight. With capacity 3, weight 1 and types A, B, A, the result is A, A, one
            // padding item, then B and two padding items.
            var remainingSpace = capacity - item.weight;

            // place the first item
            results.add(item)
            indices[i] = true;

            // fill the rest of this row with items of the same type
            for (j in i + 1 until items.size) {
                if (remainingSpace <= 0)
                    break;

                val compareWith = items[j]

                if (compareWith.type == item.type && !indices[j]) {
                    results.add(compareWith)
                    indices[j] = true;
                    remainingSpace -= item.weight;
                }
            }

            // fill this row with dummy items
            while (remainingSpace > 0) {
                // A null conversion adds nothing, but the space still shrinks on the next line, so
                // the run ends up shorter.
                factory.convert(item)?.apply {
                    results.add(this)
                }
                remainingSpace -= item.weight;
            }
        }

        return results
    }

    fun setExpanded(value: Boolean) {
        expanded = value
    }

    fun groupMatches(matchViewModels: List<ListItem>): List<ItemRow> {
        return groupIntoRows(matchViewModels).let(::collectSets);
    }

    private fun collectSets(collection: Collection<ListItem>): List<ItemRow> {
        // The set keeps insertion order; a row equal to one already added is not added a second
        // time.
        val resultSet = mutableSetOf<ItemRow>();

        var mvm: ItemRow = ItemRow(expanded)

        for (match in collection) {
            val dataObject = match.source
            val matchingSubType =
                dataObject != null && objectTypes.any { it.type == dataObject.linkPrefix }
            val detailDisplayType =
                if (detailDisplayTypes.isNotEmpty()) dataObject != null && detailDisplayTypes.contains(dataObject.name()) else true

            // When tryAdd rejects the item, the current row is stored and the item opens a new
            // row; accepted items need no further step.
            if (matchingSubType && detailDisplayType && !mvm.tryAdd(match)) {
                resultSet.add(mvm);
                mvm = ItemRow(expanded)
                mvm.tryAdd(match)
            }
        }

        // Stores the final partly filled row; an empty row is left out.
        if (mvm.count > 0) {
            resultSet.add(mvm)
        }

        return resultSet.toList()
    }
}
