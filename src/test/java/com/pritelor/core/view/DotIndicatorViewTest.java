/*
 * Checks with Robolectric that a DotIndicatorView tied to a ViewPager keeps one child per adapter
 * page, and that the current page's dot alone carries the selected drawable. The Pages adapter's
 * count is a mutable field, so the test can change the page count and then notify. drawableOf
 * reads back the resource each dot's drawable was made from. The order of steps matters: the
 * adapter is set before setViewPager, a count change is followed by notifyDataSetChanged, and a
 * click comes last.
 */
package com.pritelor.core.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selbero.azimov.DrawableIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DotIndicatorViewTest {

    /**
     * Minimal adapter whose page count is a plain field the test edits. instantiateItem adds a
     * bare View to the container and returns that same View, which is why isViewFromObject can
     * compare by identity.
     */
    private static class Pages extends PagerAdapter {
        int count;

        Pages(int count) {
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = new View(container.getContext());
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    private static int drawableOf(DotIndicatorView dots, int index) {
        // Casts every child to ImageView. The shadow reports the resource id the drawable was
        // created from, so dots are compared by id rather than by pixels.
        return shadowOf(((ImageView) dots.getChildAt(index)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void dotsFollowPageCountAndSelection() {
        ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
        Pages pages = new Pages(3);
        pager.setAdapter(pages);
        DotIndicatorView dots = new DotIndicatorView(RuntimeEnvironment.getApplication());
        dots.setViewPager(pager);
        assertEquals(3, dots.getChildCount());
        assertEquals(DrawableIds.dot_indicator_selected, drawableOf(dots, 0));

        // the adapter's data set observer rebuilds the dots
        pages.count = 4;
        // Assigning count alone changes nothing the view can see; this call is what reaches the
        // adapter's observers.
        pages.notifyDataSetChanged();
        assertEquals(4, dots.getChildCount());

        // a tapped dot turns the pager, whose page listener moves the selection
        dots.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        // After the click on dot 2, dot 0 has lost the selected drawable, so selection moves
        // rather than accumulates.
        assertEquals(DrawableIds.dot_indicator, drawableOf(dots, 0));
        assertEquals(DrawableIds.dot_indicator_selected, drawableOf(dots, 2));
    }
}
