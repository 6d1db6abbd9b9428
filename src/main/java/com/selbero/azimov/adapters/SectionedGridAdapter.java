/*
 * Runs a RecyclerView grid with one full-width header at position 0, followed by one tile per
 * action item provider. Adapter positions are shifted down by one to index into the items list.
 * View types are -1 for the header, 1 for DrawableTile providers (badge tiles) and 0 for other
 * tiles. The host must install getSpanSizeLookup() on a GridLayoutManager that uses the same span
 * count, so the header fills a whole row.
 */
package com.selbero.azimov.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.preferences.ActionItemProvider;
import com.selbero.azimov.profile.ProfileBadgeTile;
import com.selbero.azimov.profile.ProfileHeaderHolder;
import com.selbero.azimov.profile.ProfileTileHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter showing a full-width header followed by action item tiles
 *
 *
 */
public class SectionedGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final FragmentActivity fragment;
    private GridLayoutManager.SpanSizeLookup spanSizeLookup;
    private List<ActionItemProvider> items = new ArrayList<>();
    private final int spanCount;

    private class SpanLookup extends GridLayoutManager.SpanSizeLookup {

        @Override
        public int getSpanSize(int position) {
            // The header spans every column, and each tile spans the value its provider's
            // getTextColor() returns. With spanCount 4, position 0 gets 4 and position 3 gets
            // items[2].getTextColor().
            return position == 0 ? SectionedGridAdapter.this.spanCount : items.get(adapterPosition(position)).getTextColor();
        }

    }

    private View inflateView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Only tile holders are unbound on recycle; the header holder is left as it is.
        if (holder instanceof ProfileTileHolder) {
            ((ProfileTileHolder) holder).unbind();
        }
    }

    /**
     * Get the {@link GridLayoutManager.SpanSizeLookup}
     *
     * @return the span size lookup
     */
    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return spanSizeLookup;
    }

    public SectionedGridAdapter(FragmentActivity fragment, int spanCount) {
        this.fragment = fragment;
        this.spanSizeLookup = new SpanLookup();
        this.spanCount = spanCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // -1: header, 1: badge tile, anything else: regular tile
        switch (viewType) {
            case -1:
                return new ProfileHeaderHolder(fragment, inflateView(parent, ProfileHeaderHolder.LAYOUT));
            case 1:
                return new ProfileBadgeTile(this.fragment, inflateView(parent, ProfileBadgeTile.LAYOUT_WITH_BADGE));
            default:
                return new ProfileTileHolder(this.fragment, inflateView(parent, ProfileTileHolder.LAYOUT));
        }
    }

    /**
     * Update with new adapter items
     *
     * @param adapterItems the items to feed in
     */
    public void setItems(List<ActionItemProvider> adapterItems) {
        // The list is stored by reference and every row is refreshed. The header stays in place
        // when the list is empty.
        this.items = adapterItems;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProfileHeaderHolder) {
            ((ProfileHeaderHolder) holder).bind();
        } else if (holder instanceof ProfileTileHolder) {
            ActionItemProvider provider = items.get(adapterPosition(position));
            ((ProfileTileHolder) holder).bind(provider);
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the header, so an empty items list still shows one row.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return -1;
        } else {
            ActionItemProvider provider = items.get(adapterPosition(position));
            if (provider instanceof com.selbero.azimov.profiletiles.DrawableTile) {
                return 1;
            }
            return 0;
        }
    }

    private int adapterPosition(int position) {
        // Turns an adapter position into an items index; position 1 maps to item 0. It is only
        // valid for positions above 0.
        return position - 1;
    }

}
