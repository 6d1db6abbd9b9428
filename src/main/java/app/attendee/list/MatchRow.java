package app.attendee.list;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import app.multievent.list.item.ItemRow;
import app.multievent.list.item.ListItem;

/**
 * View row that displays a row of Attendee match items.
 */
public class MatchRow extends LinearLayout {

    /**
     * Shared with the adapter's other rows, so recycled child views come from and return to one
     * pool.
     */
    private final MatchViewFactory factory;
    private final boolean wide;

    private ItemRow group;

    private OnClickListener itemClickListener;
    private OnLongClickListener itemLongClickListener;
    private BaseMatchView.RatingClickListener ratingClickListener;

    /**
     * Constructor for code only instantiation
     * @param context   Android context
     */
    public MatchRow(Context context, MatchViewFactory factory, boolean wide) {
        super(context);
        this.factory = factory;
        this.wide = wide;
        // Called from the constructor, so the weight sum is fixed by the wide flag given at
        // construction.
        configure(wide);
    }

    /**
     * Sets weight sum, orientation and gravity of the row
     */
    public void configure(boolean isWide) {

        // Wide rows use a larger weight sum
        setWeightSum(isWide ? 4 : 2);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.START);
    }

    /**
     * Returns true if the displayed row contains wide views
     */
    public boolean isWide() {
        return wide;
    }

    /**
     * Set the row group of items
     */
    public void setGroup(ItemRow group) {
        this.group = group;
    }

    /**
     * On item click listener
     * @param listener  Click listener
     */
    public void setItemClick(OnClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * On item long click
     * @param listener Long click listener
     */
    public void setItemLongClick(OnLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    /**
     * Add rating click listener
     * @param ratingClickListener the listener to attach
     */
    public void setOnRatingClickListener(BaseMatchView.RatingClickListener ratingClickListener) {
        this.ratingClickListener = ratingClickListener;
    }

    /**
     * Narrows the return type; every child added by populate comes from the factory, so any other
     * child view would fail this cast.
     */
    @Override
    public BaseMatchView getChildAt(int index) {
        return (BaseMatchView) super.getChildAt(index);
    }

    /**
     * Builds the child views and adds them to the row
     */
    public void populate() {
        // Clear the view from previous use
        factory.recycle(this);

        // Build the child views
        for( int i = 0; i < group.getCount(); i++ ) {
            // Requires setGroup to have been called first; a null group fails here.
            ListItem item = group.getItem(i);
            final BaseMatchView view = createTile(item);
            view.setOnLongClickListener(itemLongClickListener);
            view.setOnClickListener(itemClickListener);
            view.setOnRatingClickListener(ratingClickListener);
            // Zero width with a weight lets the row's weight sum share the width, e.g. weight 1 in
            // a sum of 4 gets a quarter.
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            layoutParams.weight = item.getWeight();
            view.setLayoutParams(layoutParams);
            addView(view);
        }
    }

    /**
     * The factory reuses a recycled view of the item's type when one exists and binds it before
     * returning.
     */
    private BaseMatchView createTile(ListItem item) {
        return factory.getView(item);
    }
}
