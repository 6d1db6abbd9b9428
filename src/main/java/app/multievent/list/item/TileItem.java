/*
 * Tile list item that carries a key and a row weight taken from the theme. It also derives a tint
 * color from the top filter of an Event2 source.
 */
package app.multievent.list.item;

import android.graphics.Color;

import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.model.TopFilter;

/**
 * Catalog item that wraps a DataObject
 */
public class TileItem extends BaseListItem {

    // Key
    private String key = "";

    // Weight
    private int weight;

    public TileItem(DataObject source, String key) {
        super(source);

        this.key = key;

        // The weight is read once here with 1 as the default, so a later theme change does not
        // affect existing tiles.
        weight = ThemeManager.getIntegerOrDefault("matches_tile_weight", 1);
    }

    @Override
    public int getWeight() {
        return weight;
    }

    @Override
    public ItemType getType() {
        return ItemType.TILE;
    }

    /**
     * Get top filter color
     * @return Color integer
     */
    public int getColor() {
        // Transparent is the result for any source that is not an Event2.
        int color = Color.parseColor("#00000000");

        // Top filter color
        if (source instanceof Event2) {
            Event2 event = (Event2) source;
            int topFilterRef = event.getTopFilterRef();
            int fColor = new TopFilter(topFilterRef).getColor();
            // A filter color of -1 is treated as unset, so the tile stays transparent.
            if (fColor != -1) {
                color = fColor;
            }
        }

        return color;
    }

    /**
     * Get key
     * @return Key
     */
    public String getKey() {
        return key;
    }
}
