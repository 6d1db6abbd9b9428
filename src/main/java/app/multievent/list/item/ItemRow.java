package app.multievent.list.item;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of list items
 */
public class ItemRow {

    // Collection
    private final List<ListItem> items = new ArrayList<>();

    // Maximum capacity of this row
    private final int capacity;

    /**
     * Capacity counts weight units, not items: 4 in wide layout, 2 otherwise.
     */
    public ItemRow(boolean wideLayout) {
        if (wideLayout) {
            this.capacity = 4;
        } else {
            this.capacity = 2;
        }
    }

    /**
     * Return total weight of the row
     * @return total weight of row
     */
    private int totalWeight() {
        int sum = 0;

        for (ListItem item : items) {
            sum = sum + item.getWeight();
        }

        return sum;
    }

    /**
     * Add an item (if there is room)
     * @param item Item to add
     * @return Return true if item was added
     */
    public boolean tryAdd(ListItem item) {
        // An item fits only if the summed weight stays within capacity; e.g. a weight-2 item fills
        // a narrow row, so any later add fails. An item heavier than capacity is never added, even
        // to an empty row.
        if ((totalWeight() + item.getWeight())  <= capacity) {
            items.add(item);
            return true;
        }

        return false;
    }

    /**
     * Return number of items in the row
     * @return number of items
     */
    public int getCount() {
        return items.size();
    }

    /**
     * Return capacity of the row
     * @return Max capacity of the row
     */
    public int getCapacity() {
        return capacity;
    }

    /**
     * Return item at given position
     * @param position item position
     * @return List Item
     */
    public ListItem getItem(int position) {
        return items.get(position);
    }
}
