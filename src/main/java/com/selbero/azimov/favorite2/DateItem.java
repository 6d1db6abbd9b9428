/*
 * Header entry for a dated list: turns its date into display text and builds a header view from it
 * with 5 dp side padding.
 */
package com.selbero.azimov.favorite2;

import android.view.View;

import com.selbero.azimov.Controller;
import com.selbero.azimov.preferences.DatedView;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.DateUtils2;
import com.selbero.azimov.util.ViewUtil;

import java.util.Date;

/**
 * THe date item
 */
public class DateItem implements DatedView {

    /**
     * The date item
     */
    private Date date;

    /**
     * The margin
     */
    private int margin = AppUtils.dpToPixels(5);

    public DateItem(final Date date) {
        this.date = date;
    }

    @Override
    public View wrapView(View view) {
        // A new header is built on each call; the passed view only supplies its context, with the
        // application context used when it is null.
        ViewUtil.HeaderBuilder hb =
                ViewUtil.HeaderBuilder.create(
                        view != null ? view.getContext() : Controller.getAppContext(),
                        DateUtils2.formatForDisplay(date));
        hb.setSidePadding(margin);

        return hb.build();
    }

    @Override
    public Date getDate() {
        return date;
    }
}
