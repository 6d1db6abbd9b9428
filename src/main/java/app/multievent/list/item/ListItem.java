package app.multievent.list.item;

import android.text.TextUtils;

import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.enums.ObjectKind;

import java.util.Collection;

/**
 * Basic interface for list items
 */
public interface ListItem {

    // Source of this object
    DataObject getSource();
    
    // Weight of the item within a row
    int getWeight();

    // A collection of tags assigned to this object
    Collection<String> getTags();
    
    // Type of view required for this item
    ItemType getType();

    // Type of item
    ObjectKind getItemType();
    
    // Identifier. Items with the same type and id are equal.
    String getId();
    
    // Main text
    String getTitle();

    // Secondary text. Optional.
    String getSubtitle();

    // Item is valid and can be displayed
    boolean isValid();

    /**
     * Item type
     */
    enum ItemType {
        CELL, // = phrase
        INVALID,
        TAG,
        EMPTY,
        TILE;

        /**
         * Null or empty input maps to INVALID; matching ignores case, and both "phrase" and "cell"
         * map to CELL.
         */
        public static ItemType fromString(String s) {
            if (TextUtils.isEmpty(s)) {
                return ItemType.INVALID;
            }

            // normalize
            if ("tile".equalsIgnoreCase(s)) {
                return TILE;
            } else if ("phrase".equalsIgnoreCase(s)) {
                return CELL;
            } else if ("tag".equalsIgnoreCase(s)) {
                return TAG;
            } else if ("cell".equalsIgnoreCase(s)) {
                return CELL;
            } else if ("empty".equalsIgnoreCase(s)) {
                return EMPTY;
            }

            // Any unrecognised string also maps to INVALID rather than throwing.
            return ItemType.INVALID;
        }
    }
}
