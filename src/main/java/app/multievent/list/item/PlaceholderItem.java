/*
 * Stands in for another list item as an empty slot. It borrows the wrapped item's source, weight
 * and kind so it takes the same room in a row. It reports the EMPTY type, no tags, a blank title,
 * a null subtitle and a fixed id.
 */
package app.multievent.list.item;

import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.enums.ObjectKind;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Item indicating an empty placeholder
 */
public class PlaceholderItem implements ListItem {

    private ListItem delegate;

    public PlaceholderItem(ListItem delegate) {
        this.delegate = delegate;
    }

    @Override
    public DataObject getSource() {
        return delegate.getSource();
    }

    @Override
    public int getWeight() {
        return delegate.getWeight();
    }

    @Override
    public Collection<String> getTags() {
        return new ArrayList<>();
    }

    @Override
    public ItemType getType() {
        return ItemType.EMPTY;
    }

    @Override
    public ObjectKind getItemType() {
        return delegate.getItemType();
    }

    @Override
    public String getId() {
        // The id is the same for every placeholder, whatever it wraps.
        return "-1";
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public boolean isValid() {
        // Valid without checking the database, unlike BaseListItem.
        return true;
    }
}
