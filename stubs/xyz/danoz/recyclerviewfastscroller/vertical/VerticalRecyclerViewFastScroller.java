// Stand-in for recyclerview-fastscroller 0.1.3 (xyz.danoz) on androidx RecyclerView: a vertical bar whose handle
// follows the list's scroll; dragging it scrolls the list and shows the section indicator.
package xyz.danoz.recyclerviewfastscroller.vertical;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.RecyclerView;

import xyz.danoz.recyclerviewfastscroller.sectionindicator.SectionIndicator;

public class VerticalRecyclerViewFastScroller extends FrameLayout {

    private final View handle;
    private RecyclerView recyclerView;
    private SectionIndicator sectionIndicator;

    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            int range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
            moveHandleToPosition(range <= 0 ? 0f : rv.computeVerticalScrollOffset() / (float) range);
        }
    };

    /** Made from a layout. */
    public VerticalRecyclerViewFastScroller(Context context, AttributeSet attrs) {
        // The attributes go only to FrameLayout, and the bar (1dp wide, light grey) and the handle
        // (6dp by 32dp, dark grey) are fixed. The library takes their colours from its
        // rfs_barColor and rfs_handleColor attributes.
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        View bar = new View(context);
        bar.setBackgroundColor(Color.LTGRAY);
        addView(bar, new LayoutParams((int) density, LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL));
        handle = new View(context);
        handle.setBackgroundColor(Color.DKGRAY);
        addView(handle, new LayoutParams((int) (6 * density), (int) (32 * density), Gravity.CENTER_HORIZONTAL));
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setSectionIndicator(SectionIndicator sectionIndicator) {
        this.sectionIndicator = sectionIndicator;
    }

    public RecyclerView.OnScrollListener getOnScrollListener() {
        return onScrollListener;
    }

    /** Places the handle at the given progress, 0 top to 1 bottom. */
    public void moveHandleToPosition(float progress) {
        handle.setY(progress * Math.max(0, getHeight() - handle.getHeight()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (sectionIndicator != null) {
                sectionIndicator.animateAlpha(0f);
            }
            return true;
        }
        float progress = getHeight() <= 0 ? 0f : Math.max(0f, Math.min(1f, event.getY() / getHeight()));
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        int position = Math.min(adapter.getItemCount() - 1, (int) (progress * adapter.getItemCount()));
        if (position >= 0) {
            recyclerView.scrollToPosition(position);
        }
        moveHandleToPosition(progress);
        if (sectionIndicator != null) {
            sectionIndicator.setProgress(progress);
            if (position >= 0 && adapter instanceof SectionIndexer) {
                SectionIndexer indexer = (SectionIndexer) adapter;
                Object[] sections = indexer.getSections();
                int section = indexer.getSectionForPosition(position);
                if (sections != null && section >= 0 && section < sections.length) {
                    sectionIndicator.setSection(sections[section]);
                }
            }
            sectionIndicator.animateAlpha(1f);
        }
        return true;
    }
}
