package com.selbero.azimov.profile;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item decoration to add spacing to the tiles
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;

    private final boolean includeEdge;

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                                RecyclerView parent, RecyclerView.State state) {

        // NO_POSITION (-1) during item removal animations would give a negative span index here.
        int position = parent.getChildAdapterPosition(view);

        // Compute the row index and column index
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        int spanSize = 1;
        // Defaults for non-grid managers assume every item spans one column.
        int spanIndex = position % spanCount;
        int spanBlockIndex = (int) Math.floor(position / spanCount);
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup sizeLookup = gridLayoutManager.getSpanSizeLookup();

            // The span size of the tiles
            spanSize = sizeLookup.getSpanSize(position);
            // The column of the tile
            spanIndex = sizeLookup.getSpanIndex(position, spanCount);
            // The block index to check for row padding
            spanBlockIndex = sizeLookup.getSpanGroupIndex(position, spanCount);
        }

        // With includeEdge the first item is a full-width header with no side spacing, only a gap
        // below it.
        if (position == 0 && includeEdge) {
            // The first tile only gets a bottom offset
            outRect.top = 0;
            outRect.left = 0;
            outRect.right = 0;
            outRect.bottom = spacing;
        } else {
            // Spread the spacing across the columns
            outRect.left = spacing - spanIndex * spacing / spanCount;
            outRect.right = (spanIndex + spanSize) * spacing / spanCount;

            // Only the first row gets top spacing; later rows rely on the bottom spacing of the
            // row above.
            if (spanBlockIndex == 0) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        }
    }
}
