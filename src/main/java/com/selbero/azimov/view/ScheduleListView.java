package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;

import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.schedule.Offset;
import com.selbero.azimov.services.RegistrationHolder;

import com.squareup.otto.Subscribe;

/**
 * A list view class used to show schedule items
 */
public class ScheduleListView extends AzimovAdListView {
    /**
     * Shared by every instance, so selecting a day in one list is seen by all lists; -1 means no
     * day has been selected yet.
     */
    private static int selectedOffset = -1;

    /**
     * Constructor
     * 
     * @param context the {@link Context} to use
     */
    public ScheduleListView(Context context) {
        super(context);
    }

    /**
     * Constructor
     * 
     * @param context the {@link Context} to use
     * @param attrs the {@link AttributeSet} to use
     */
    public ScheduleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor
     * 
     * @param context the {@link Context} to use
     * @param attrs the {@link AttributeSet} to use
     * @param defStyle the style to use
     */
    public ScheduleListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
    }

    /**
     * Throws ClassCastException if the tag is not an Integer and NullPointerException if no tag is
     * set; NumberFormatException is never thrown here.
     */
    private int getTagValue() {
        return (Integer)getTag();
    }

    @Override
    public void setAdTag(String tag) {
        super.setAdTag(tag);

        // An ad tag that arrives after the day was chosen still shows the ad on the selected day's
        // list.
        if (selectedOffset == getTagValue()) {
            adController.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration is paired with the unregister in onDetachedFromWindow, so only attached
        // lists receive schedule and registration events.
        EventBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.unregister(this);

        super.onDetachedFromWindow();
    }

    @Subscribe
    public void onRegistrationStateChanged(RegistrationHolder holder) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onScheduleDaySelected(Offset offset) {
        try {
            int numericTag =  getTagValue();

            // The offset is stored before the comparison so that lists created later see the
            // current selection.
            selectedOffset = offset.value;

            // show the ad only on the list of the selected day
            if (selectedOffset == numericTag) {
                adController.start();
            }
            else {
                adController.stop();
            }
        }
        catch (ClassCastException | NullPointerException e) {
            // we have no numeric tag, the tag is not for the sliding tab
            adController.stop();
        }
    }
}
