/*
 * Adapts a list of ItemRow groups to list rows, one row per position. getView gets a MatchRow from
 * the RowFactory, possibly reusing convertView, and gives it the group and the three listeners. It
 * then populates the row, which recycles the row's old tiles and builds new ones. setItems swaps
 * the whole list and notifies the list view.
 */
package app.attendee.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import app.multievent.list.item.ItemRow;

import java.util.ArrayList;
import java.util.List;

/**
 * List Adapter for grouped list of matches
 */
public class MatchRowAdapter extends BaseAdapter {

    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    private BaseMatchView.RatingClickListener ratingListener;

    private final RowFactory factory;

    /**
     * Starts empty so getCount returns 0 until setItems is called.
     */
    private List<ItemRow> items = new ArrayList<ItemRow>();


    public MatchRowAdapter(View.OnLongClickListener longClickListener,
                           View.OnClickListener clickListener,
                           BaseMatchView.RatingClickListener ratingListener,
                           RowFactory factory) {
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.ratingListener = ratingListener;
        this.factory = factory;
    }

    /**
     * Set adapter items
     * @param items list of items
     */
    public void setItems(List<ItemRow> items) {
        // The list is kept as passed, not copied; changing it afterwards without calling setItems
        // again leaves the view out of date.
        this.items = items;
        // Notify that data set changed
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Listeners are set before populate because populate attaches them to each tile it builds.
        MatchRow row = factory.getRow(parent.getContext(), convertView);
        row.setGroup(items.get(position));
        row.setItemLongClick(longClickListener);
        row.setItemClick(clickListener);
        row.setOnRatingClickListener(ratingListener);
        row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        row.populate();

        // Tag the row with its hash code
        int tag = row.hashCode();
        row.setTag(tag);
        return row;
    }

    @Override
    public ItemRow getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id names a different group after setItems.
        return position;
    }

}
