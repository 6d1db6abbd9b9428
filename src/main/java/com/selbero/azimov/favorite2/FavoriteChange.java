/*
 * Message posted on the event bus when favorites change: a list of changed data objects plus a
 * weak reference to whoever posted it, so receivers can skip their own posts without keeping the
 * sender alive. Both lookups walk the list in order and return on the first match.
 */
package com.selbero.azimov.favorite2;

import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.enums.FavoriteStatus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FavoriteChange {

    public static class FavoriteChangeItem {
        public final DataObject item;

        public FavoriteChangeItem(DataObject item) {
            this.item = item;
        }
    }

    /**
     * Compares with equals on each stored item and returns null when none matches; entries whose
     * item is null are skipped.
     */
    public FavoriteChangeItem findItem(final DataObject item) {
        for(int i = 0; i < items.size(); ++i) {
            final FavoriteChangeItem changeItem =
                    items.get(i);
            if(changeItem.item != null) {
                if(changeItem.item.equals(item)) {
                    return changeItem;
                }
            }
        }

        return null;
    }

    /**
     * The items that have changed
     */
    private List<FavoriteChangeItem> items = new ArrayList<>();

    /**
     * The owner
     */
    public final WeakReference<Object> owner;

    public FavoriteChange(
            final FavoriteStatus newState,
            final DataObject item,
            final Object owner) {
        items.add(new FavoriteChangeItem(item));
        this.owner = new WeakReference<>(owner);
    }

    public FavoriteChange(List<FavoriteChangeItem> items, Object owner) {
        // A null list keeps the empty default, so lookups then find nothing; a non-null list is
        // used as given.
        if(items != null) {
            this.items = items;
        }
        this.owner = new WeakReference<Object>(owner);
    }

    public boolean containsItemOfType(Class<?> clazz) {
        for(int i = 0; i < items.size(); ++i) {
            final FavoriteChangeItem changeItem =
                    items.get(i);
            if(changeItem == null) {
                continue;
            }
            if(changeItem.item == null) {
                continue;
            }

            // Exact class comparison: an instance of a subclass of clazz does not match.
            if(changeItem.item.getClass().equals(clazz)) {
                return true;
            }
        }

        return false;
    }


    public FavoriteChange(
            final FavoriteStatus newState,
            final DataObject item) {
        // The owner reference then holds null, so no receiver treats the change as its own.
        this(newState, item, null);
    }
}
