/*
 * Shows a flat list of mixed rows in a RecyclerView. SectionHeaderItem entries become header rows,
 * and every other entry is cast to StatusItem and shown as a status row. getItemViewType picks 0
 * or 1 for each entry, onCreateViewHolder inflates the matching layout, and onBindViewHolder uses
 * the holder's own type to choose which bind method runs.
 */
package app.beacon.debug;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.LayoutIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for beacon status
 */
class BeaconStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Object> items = new ArrayList<>();

    /**
     * Set items
     */
    public void setItems(List<Object> items) {
        // The caller's list is held by reference, not copied, and the whole list is redrawn rather
        // than diffed.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks a header. Any other object, not only StatusItem, gets type 1 and will be
        // cast to StatusItem when bound.
        return items.get(position) instanceof SectionHeaderItem ? 0 : 1;
    }

    private void bindHeaderViewHolder(SectionHeaderViewHolder h, int position) {
        SectionHeaderItem item = (SectionHeaderItem) items.get(position);
        h.setTitle(item.title);
    }

    private void bindStatusViewHolder(StatusViewHolder h, int position) {
        StatusItem item = (StatusItem) items.get(position);
        h.setTitle(item.title);
        h.setSubtitle(item.subtitle);
        h.setStatus(item.status);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType != 0) {
            View view = inflater.inflate(LayoutIds.beacon_status_item, parent, false);
            holder = new StatusViewHolder(view);
        } else {
            View view = inflater.inflate(LayoutIds.beacon_status_header, parent, false);
            holder = new SectionHeaderViewHolder(view);

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        if (h.getItemViewType() != 0) {
            bindStatusViewHolder((StatusViewHolder) h, position);
        } else {
            bindHeaderViewHolder((SectionHeaderViewHolder) h, position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
