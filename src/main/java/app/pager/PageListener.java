package app.pager;

import androidx.viewpager.widget.ViewPager;

/**
 * Marker type for page-change listeners; it adds nothing to ViewPager.OnPageChangeListener.
 */
public interface PageListener extends ViewPager.OnPageChangeListener {

}
