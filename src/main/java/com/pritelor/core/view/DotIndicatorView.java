package com.pritelor.core.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.pager.PageListener;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.StyleableIds;
import com.selbero.azimov.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The dot indicator view shows dots, at as many is needed
 * for the ViewPager assigned to it, each one displaying
 * the position of the current page.
 */
public class DotIndicatorView extends LinearLayout implements PageListener {

    /**
     * Optional listener that receives the page callbacks forwarded from the pager.
     */
    private ViewPager.OnPageChangeListener pageListener;
    private ViewPager viewPager;
    /**
     * Remembered even when no pager is bound, so refresh can restore the selection later.
     */
    private int currentPage = 0;
    private int dotDrawable = DrawableIds.dot_indicator;
    private int selectedDotDrawable = DrawableIds.dot_indicator_selected;
    private int dotMargin;
    private final List<ImageView> dotViews = new ArrayList<ImageView>();
    /**
     * Registered on the pager's adapter so the dot count follows changes to the adapter's page
     * count.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            refresh();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            refresh();
        }
    };

    public DotIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttributes(context, attrs);
    }

    public DotIndicatorView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);

        initAttributes(context, attrs);
    }

    public DotIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);
    }

    public DotIndicatorView(Context context) {
        super(context);

        initAttributes(context, null);
    }

    /**
     * Remove all of the child views and create a set of new ones by number of pages.
     *
     * @param pages number of page to display as dots
     */
    private void createDots(int pages) {

        // Both the child views and dotViews are cleared together, so index i in dotViews always
        // matches dot position i.
        removeAllViews();
        dotViews.clear();

        for(int i = 0; i < pages; i++) {
            final ImageView child = new ImageView(getContext());

            // set the dot tag to the position it represents
            child.setTag(i);
            // use the default dot indicator
            child.setImageDrawable(ContextCompat.getDrawable(getContext(), dotDrawable));
            // ensure that the dot is center inside so it will not scale on larger screens
            child.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // set a dot click listener that will update the pager
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();

                    // Clicks before a pager is bound are ignored.
                    if (viewPager != null && tag instanceof Integer) {
                        // update the pager according to the dot position (tag value)
                        viewPager.setCurrentItem((Integer) tag);
                    }
                }
            });

            // use ordinary linear layout to show the dot in the middle
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            // dotMargin is 4dp converted to pixels, so each pair of adjacent dots is 8dp apart.
            params.setMargins(dotMargin, 0, dotMargin, 0);

            addView(child, params);
            dotViews.add(child);
        }
    }

    /**
     * The current page has been changed by the ViewPager, select
     * the corresponding dot indicator
     *
     * @param page position of the ViewPager page
     */
    @Override
    public void onPageSelected(int page) {
        // Passes false because this call comes from the pager; setting the pager again here would
        // loop.
        selectPage(page, false);

        if (pageListener != null) {
            pageListener.onPageSelected(page);
        }
    }

    /**
     * Set the current selected position.
     *
     * @param page position of item to be selected
     */
    public void setCurrentItem(int page) {
        selectPage(page, true);
    }

    /**
     * Set a page change state listener.
     * See also {@linkplain ViewPager#setOnPageChangeListener(ViewPager.OnPageChangeListener)}
     *
     * @param listener state change listener
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageListener = listener;
    }

    /**
     * Sets a view pager instance that should be linked
     * with this indicator view. The indicator view will
     * listener for selection callbacks to ensure the correct
     * dot is shown as selected.
     *
     * @param viewPager selection view pager
     */
    public void setViewPager(ViewPager viewPager) {
        // Rebinding the same pager is a no-op, which avoids registering the observer twice.
        if (this.viewPager == viewPager)
            return;

        // A pager without an adapter is rejected and the previous binding stays unchanged.
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            LogUtils.logWarning(DotIndicatorView.class.getSimpleName(), "ViewPager does not have adapter instance.");
            return;
        }

        this.viewPager = viewPager;

        // The observer is registered but never removed by this class, even when another pager is
        // bound later.
        adapter.registerDataSetObserver(dataSetObserver);
        viewPager.addOnPageChangeListener(this);

        refresh();
    }

    /**
     * Restore component attributes from a style/attribute set.
     *
     * @param context the context
     * @param attrs attribute set or null
     */
    public void initAttributes(Context context, AttributeSet attrs) {
        // parse style attributes
        if (attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs,
                    StyleableIds.DotIndicatorView);

            dotDrawable = arr.getResourceId(StyleableIds.DotIndicatorView_dotIndicator,
                    DrawableIds.dot_indicator);
            selectedDotDrawable = arr.getResourceId(StyleableIds.DotIndicatorView_dotIndicatorSelected,
                    DrawableIds.dot_indicator_selected);

            arr.recycle();
        }

        // convert the dot margin to the current device's DPI
        final Resources res = context.getResources();
        // For example, at a display density of 2.0 this gives 8 pixels.
        dotMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                res.getDisplayMetrics());

        // Shows five dots with the second one selected as a layout-editor preview, because no
        // pager exists there.
        if (isInEditMode()) {
            createDots(5);
            setCurrentItem(1);
            requestLayout();
        }

        // center the dots horizontally
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Reset the dot views and select the corresponding
     * dot.
     *
     * @param page index page
     * @param updatePager set the view pager page corresponding to the
     *                    dot page.
     */
    public void selectPage(int page, boolean updatePager) {
        // Stored before the pager check, so a selection made before binding is kept for refresh.
        currentPage = page;

        // With no pager bound (outside edit mode), the dots stay unchanged and only a warning is
        // logged.
        if (!isInEditMode() && viewPager == null) {
            LogUtils.logWarning(DotIndicatorView.class.getSimpleName(), "ViewPager has not been bound.");
            return;
        }

        if (viewPager != null && updatePager) {
            // updating the view pager here will start an event loop between
            // the pager and the dots, so be cautious an only update from a
            // controlled source
            viewPager.setCurrentItem(page);
        }

        for(int i = 0; i < dotViews.size(); i++) {
            ImageView dot = dotViews.get(i);

            if (dot == null) continue;

            int res = dotDrawable;
            // A page outside 0..dotViews.size()-1 leaves every dot unselected.
            if (i == page) {
                res = selectedDotDrawable;
            }

            dot.setImageDrawable(ContextCompat.getDrawable(getContext(), res));
        }
    }

    /**
     * If it was changed set the correct number of
     * child dot views to correspond to the number
     * of page views in the aggregated view pager.
     */
    public void refresh() {
        if (viewPager == null) {
            return;
        }

        final PagerAdapter adapter = viewPager.getAdapter();
        final int viewCount = adapter.getCount();
        // Dots are rebuilt only when the count changes, so existing dot views are reused
        // otherwise.
        if (viewCount != dotViews.size()) {
            // set a new number of views
            createDots(viewCount);
        }

        // Resets only when currentPage exceeds the count; currentPage equal to viewCount is kept
        // and then selects no dot.
        if (currentPage > viewCount) {
            currentPage = 0;
        }
        selectPage(currentPage, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }
}
