/*
 * Holds the rows shown by the event list and maps each row to a holder. Event rows use the holder
 * type chosen from the list format, and header rows use the header holder. setItems replaces all
 * rows, while addItems appends batches as a load streams in. Section lookups for fast scrolling go
 * to an optional indexer and answer zero, or an empty array, when none is set.
 */
package com.pritelor.multievent.view.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.RecyclerView;

import com.pritelor.multievent.view.Callback;
import com.pritelor.multievent.view.EventHeaderViewModel;
import com.pritelor.multievent.view.EventViewModel;
import com.pritelor.multievent.view.Row;
import com.selbero.azimov.LayoutIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders item in the recycler view
 */
public class MultiEventAdapter extends RecyclerView.Adapter<BaseViewHolder> implements SectionIndexer {

    private final Callback clickListener;
    /**
     * The view type for every event row, fixed at construction: 3 for tile_overlay, 2 for tile,
     * and 1 for list or any other format. Type 0 stays reserved for headers.
     */
    private final int viewType;

    private List<Row> items = new ArrayList<>();
    private SectionIndexer sectionIndexer;

    /**
     * Build an adapter for a given list type
     */
    public MultiEventAdapter(String listFormat, Callback listener) {
        this.clickListener = listener;

        // Convert the list format to a view holder
        switch (listFormat) {
            case "tile_overlay":
                this.viewType = 3;
                break;

            case "tile":
                this.viewType = 2;
                break;

            case "list":
            default:
                this.viewType = 1;
                break;
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        Row row = items.get(position);

        // Both the holder class and the row class are checked, so a row that does not match its
        // holder is left unbound instead of being cast.
        if (viewHolder instanceof ListItemViewHolder && row instanceof EventViewModel) {
            ((ListItemViewHolder) viewHolder).bindItem((EventViewModel) row);
        } else if (viewHolder instanceof HeaderViewHolder && row instanceof EventHeaderViewModel) {
            ((HeaderViewHolder) viewHolder).bindHeader((EventHeaderViewModel) row);
        }
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return sectionIndexer != null ? sectionIndexer.getPositionForSection(sectionIndex) : 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return sectionIndexer != null ? sectionIndexer.getSectionForPosition(position) : 0;
    }

    @Override
    public Object[] getSections() {
        return sectionIndexer != null ? sectionIndexer.getSections() : new Object[0];
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Row row = items.get(position);

        // Header rows get 0 whatever the format. Rows of any other class fall back to 1, the
        // thumbnail type.
        if (row instanceof EventViewModel) {
            return viewType;
        } else if (row instanceof EventHeaderViewModel) {
            return 0;
        }

        return 1; // Default
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        BaseViewHolder holder;

        // Map the view types to view holders and layouts
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // For example, an adapter built with the tile format returns 2 for an event row, so this
        // inflates the image tile layout. Any type not listed falls through to the thumbnail
        // holder.
        switch (viewType) {
            case 2: // Background image list
                view = inflater.inflate(LayoutIds.row_meg_image_tile, parent, false);
                holder = new ImageTileViewHolder(view, clickListener);
                break;

            case 0: // Group headers
                view = inflater.inflate(LayoutIds.row_meg_group_header, parent, false);
                holder = new HeaderViewHolder(view);
                break;

            case 3: // Overlay tile multi-columns
                view = inflater.inflate(LayoutIds.row_meg_overlay_tile, parent, false);
                holder = new OverlayTileViewHolder(view, clickListener);
                break;

            case 1: // Thumbnail
            default:
                view = inflater.inflate(LayoutIds.row_meg_thumbnail, parent, false);
                holder = new ThumbnailViewHolder(view, clickListener);
        }

        return holder;
    }

    /**
     * Set the section indexer used for fast scrolling
     */
    public void setSectionIndexer(SectionIndexer sectionIndexer) {
        this.sectionIndexer = sectionIndexer;
    }

    /**
     * Replace the items shown in the view
     */
    public void setItems(List<Row> items) {
        // The given list is kept, not copied, so later addItems calls append into the caller's
        // list.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Append items to the end of the list
     */
    public void addItems(List<Row> items) {
        // The size is read before addAll so the insert range starts at the old end. For example,
        // appending 10 rows to 20 notifies positions 20 to 29.
        int currentSize = this.items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(currentSize, items.size());
    }
}
