/*
 * Tag list item whose tags are copied in at construction, with a fixed weight of 2, a full narrow
 * ItemRow.
 */
package app.multievent.list.item;

import com.selbero.azimov.model.DataObject;

import java.util.List;

/**
 * Tag item
 */
public class TagItem extends BaseListItem {

    public TagItem(DataObject source, List<String> tags) {
        super(source);

        this.tags.addAll(tags);

    }

    @Override
    public ItemType getType() {
        return ItemType.TAG;
    }

    @Override
    public int getWeight() {
        return 2;
    }
}
