/*
 * Shows a favorite toggle row for the data object. The row is attached only when FavConfig marks
 * the object's details display type as one that can be favorited. createView2 binds a FavoriteView
 * to the object and a title that switches between an add action and an added message, and it
 * passes taps anywhere in the row to the favorite view. onFavoriteChange, an event bus subscriber
 * for FavoriteChange, rebinds the title when a change includes this object. Most lifecycle
 * callbacks hand off to LifecycleDispatcher.
 */
package com.selbero.azimov.sections;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.config.SemanticStrings;

import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.favorite2.FavoriteChange;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.tabconfig.FavConfig;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.preferences.LifecycleCallbacks;
import com.selbero.azimov.preferences.LifecycleDispatcher;
import com.selbero.azimov.preferences.ListSection;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.view.FavoriteView;

import com.squareup.otto.Subscribe;

/**
 * A section that renders the users ability to favorite an item
 */
public class FavoriteSection2 extends BaseDetailsSection implements LifecycleCallbacks {

    /**
     * Create row section
     */
    public FavoriteSection2(Cursor typeCursor, FragmentHost activity,
            DataObject dataRow) {

        super(typeCursor, activity, dataRow);
    }

    private void bindFavoriteTitle(View container) {

        // A null container is skipped, so a change that arrives before the view exists does
        // nothing.
        if (container != null) {
            final TextView favoriteAction = (TextView) container.findViewById(ViewIds.title);
            // dataSource.isHidden() picks the text: true shows the added message, false shows the
            // add action.
            favoriteAction.setText(getInitials(dataSource.isHidden()));
        }
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    protected boolean isFavoriteAllowed() {

        // An attendee whose serial equals AttendeeApi's getDbVersion() value is excluded before
        // the config is checked.
        if (dataSource instanceof Attendee && dataSource.getSerial() == AttendeeApi.getInstance().getDbVersion()) {
            return false;
        }

        /**
         * Get the support code for this object
         */
        final String supportCode = dataSource.getDetailsDisplayType();

        // An object with no display type can never be favorited.
        if (TextUtils.isEmpty(supportCode)) {
            return false;
        }

        /**
         * Check whether this support code can be favorited
         */
        return FavConfig.getInstance().isFavorite(supportCode);
    }

    @Override
    protected View createView2(ViewGroup viewGroup) {
        /*
        Inflate the main favorite section view
         */
        final View container = LayoutInflater.from(viewGroup.getContext()).
                inflate(LayoutIds.section_favorite, viewGroup, false);

        /*
        Set up the favorite area
         */
        final FragmentActivity activity = getFragmentHost();
        // With no host activity, the inflated layout is returned without any binding or click
        // handling.
        if (activity != null) {
            final FavoriteView fvty = (FavoriteView) container.findViewById(ViewIds.favorite);
            fvty.bind(dataSource, "", activity);

            /*
            Initialize the detail text button
             */
            bindFavoriteTitle(container);

            /*
            Click on the entire view to capture stray clicks
             */
            container.setOnClickListener(v -> {
                final View fav = v.findViewById(ViewIds.favorite);
                // Passing the tap on through performClick lets the FavoriteView handle the toggle
                // for taps that land outside it.
                fav.performClick();
            });
        }

        return container;
    }

    @Override
    public void onRestart() {
        EventBus.unregister(this);
    }

    @Override
    public ListSection.SectionState getState() {

        // Detached, not just hidden, when favoriting is not allowed.
        if (!isFavoriteAllowed()) return ListSection.SectionState.NOT_ATTACHED;

        return super.getState();
    }

    @Subscribe
    public void onFavoriteChange(FavoriteChange favChange) {
        /*
        Refresh the title when this item's favorite state changes
         */
        if (favChange.findItem(dataSource) != null) {
            // findItem returns null for changes that do not include this object, so other changes
            // leave the title alone; view is the base class view, which may still be null.
            bindFavoriteTitle(view);
        }
    }

    protected String getInitials(boolean done) {
        // Both strings are looked up by the object's table name and upper-cased on every call.
        final String add = SemanticStrings.getDetailAddFavoriteAction(dataSource.getTableName()).toUpperCase();
        final String added = SemanticStrings.getDetailFavoriteAddedMessage(dataSource.getTableName()).toUpperCase();

        return done ? added : add;
    }

    @Override
    public void onStop() {
        EventBus.register(this);
    }

    @Override
    public void onStart() {
        LifecycleDispatcher.dispatchStart(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        LifecycleDispatcher.dispatchCreate(this, bundle);
    }

    @Override
    public void onRestore(Bundle bundle) {
        LifecycleDispatcher.dispatchRestore(this, bundle);
    }

    @Override
    public void onResume() {
        LifecycleDispatcher.dispatchDestroy(this);
    }

    @Override
    public void onSave(Bundle bundle) {
        LifecycleDispatcher.dispatchSave(this, bundle);
    }

    @Override
    public void onPause() {
        LifecycleDispatcher.dispatchPause(this);
    }

    @Override
    public boolean isBackPressed() {
        return LifecycleDispatcher.dispatchBack(this);
    }

    @Override
    public void onDestroy() {
        // unregister from the event bus
        EventBus.unregister(this);
        LifecycleDispatcher.dispatchStop(this);
    }
}
