/*
 * Builds the view for one pager page at the given offset, given the parent and adapter.
 */
package com.selbero.azimov.favorite2;

import android.view.View;
import android.view.ViewGroup;

public interface PagerViewFactory {

    View createView(int offset, ViewGroup parent, androidx.viewpager.widget.PagerAdapter adapter);
}
