/*
 * Wraps a data object as a cell-type list item with an optional subtype and a fixed weight of 2.
 */
package app.multievent.list.item

import com.selbero.azimov.model.DataObject

open class CellViewModel (dataObject: DataObject, val subtype: String?) : BaseListItem(dataObject) {
    override fun getType(): ListItem.ItemType
        = ListItem.ItemType.CELL

    override fun getWeight(): Int {
        return 2
    }

}
