package app.pager;

import androidx.viewpager.widget.ViewPager;

/**
 * Marker type for page-change listeners; it adds nothing to ViewPager.j_2.
 */
public interface PageListener extends ViewPager.j_2 {

}
