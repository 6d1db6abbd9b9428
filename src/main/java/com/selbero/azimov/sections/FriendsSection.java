/*
 * Shows the friends linked to an event, with up to three avatars, and opens a friends screen when
 * tapped. It applies only to data of type event while the ProductBase logger is enabled. In that
 * case createView2 starts the friends loader and adds a logger listener that calls initLoader
 * again on the main thread. onLoadFinished draws the avatars and title, records whether any friend
 * rows came back and notifies the list; getState keeps the section hidden until that flag is true.
 * The flag survives recreation through onSave and onCreate.
 */
package com.selbero.azimov.sections;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.loader.content.Loader;

import app.extensions.StringResources;
import app.info.ProductBase;
import app.sync.TrackingEvent;

import com.selbero.azimov.Controller;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.preferences.LifecycleCallbacks;
import com.selbero.azimov.preferences.LifecycleDispatcher;
import com.selbero.azimov.preferences.ListSection;
import com.selbero.azimov.social.FriendsDatabase;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.view.AzimovTextView;

public class FriendsSection extends BaseDetailsSection implements LifecycleCallbacks {

    /**
     * Set from the loaded row count or from the saved bundle; while false, getState reports
     * HIDDEN.
     */
    private boolean shouldShow = false;

    public FriendsSection(Cursor typeCursor, FragmentHost activity,
            DataObject dataRow) {
        super(typeCursor, activity, dataRow);
    }

    public boolean isFriendsEnabled() {

        // Checked again on every call, so a change to the logger also changes the section state.
        if (!ProductBase.getInstance().createLogger().isEnabled()) {
            return false;
        }

        // Only objects of type "event" show friends.
        if (!dataSource.isType("event")) {
            return false;
        }

        return true;
    }

    @Override
    protected View createView2(ViewGroup viewGroup) {
        /*
        Inflate the main container view
         */
        view = LayoutInflater.from(getContext()).
                inflate(LayoutIds.details_friends, viewGroup, false);

        if (isFriendsEnabled()) {
            ProductBase.getInstance().createLogger().addListener((callingTrackerName, newData) -> {

                AppUtils.runOnMainThread(() -> {
                    // The reload is posted to the main thread and skipped if the context or view
                    // is gone by then.
                    if (getContext() != null && view != null) {
                        initLoader();
                    }
                });
            });

            /*
            Request the loader for friends that are attending
             */
            initLoader();
        }

        return view;
    }

    @Override
    public ListSection.SectionState getState() {

        // Returns HIDDEN rather than NOT_ATTACHED, so the same section can turn VISIBLE once a
        // load finds rows and notifyChanged is called.
        if (!isFriendsEnabled() || !shouldShow) {
            return ListSection.SectionState.HIDDEN;
        }

        return ListSection.SectionState.VISIBLE;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // The friend rows are keyed by the data object's serial.
        return FriendsDatabase.getInstance().
                getFavoriteFriendsLoader(getContext(), dataSource.getSerial());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cl, Cursor cursor) {

        /**
         * Dynamically show the profile pictures, up to 3
         */
        showAvatars(cursor);

        // Any row at all makes the section visible; a load with zero rows hides it again.
        shouldShow = cursor.getCount() > 0;

        updateViewVisibility();
        // Notifying after the flag changes lets the list read getState again.
        notifyChanged();
    }

    @Override
    public void onSave(Bundle bundle) {

        // Read back in onCreate under the same key.
        bundle.putBoolean("state_should_show", shouldShow);
    }

    private void showAvatars(Cursor cursor) {

        // The full count drives the title and the ellipsis, even though at most three avatars are
        // drawn.
        int friendCount = cursor.getCount();
        int index = 0;

        /**
         * Render up to a maximum of 3 avatars
         */
        final LinearLayout layout = (LinearLayout) view.findViewById(
                ViewIds.friends_avatars);

        // Clearing first keeps avatars from piling up when the loader delivers again.
        layout.removeAllViews();

        /**
         * Render out the results of the database
         */
        cursor.moveToPosition(-1);
        // moveToPosition(-1) rewinds the cursor so the loop starts at the first row; the index
        // check stops it after three avatars.
        while (cursor.moveToNext() && index < 3) {
            final View avatar = LayoutInflater.from(context).
                    inflate(LayoutIds.friend_avatar, layout, false);

            /**
             * The profile imagery
             */
            final ImageView imageView = (ImageView) avatar.findViewById(ViewIds.friend_avatar);
            layout.addView(avatar);

            /**
             * Create an image loader here
             */
            final TrackingEvent trackingEvent = new TrackingEvent(cursor.getString(0), cursor.getString(1),
                    cursor.getString(2), cursor.getString(3));

            // The TrackingEvent is built from columns 0 to 3, and only its label is used, as the
            // image URL.
            final String smallImage = trackingEvent.label;
            final ImageUtil.ImageLoader imageLoader = ImageUtil.ImageLoader.intoUrl(imageView, smallImage);
            imageLoader.setPlaceholder(ViewUtil.placeholderDrawable(context, ViewUtil.PlaceholderType.ATTENDEE));
            imageLoader.load();

            index++;
        }

        /**
         * Show a ellipsis to indicate there's more
         */
        if (friendCount > 3) {
            final TextView ellipsis = new AzimovTextView(getContext());
            ellipsis.setText("...");
            layout.addView(ellipsis);
        }

        final TextView titleView = (TextView) view.findViewById(ViewIds.title);
        // The friends_title plural is looked up by name at runtime and gets the count twice: once
        // to choose the plural form and once as its format argument.
        titleView.setText(Controller.getAppContext().getResources().
                getQuantityString(StringResources.getResourceId("plurals",
                        "friends_title"), friendCount, friendCount));

        /**
         * Add the click listener
         */
        view.setOnClickListener(v -> {

            // Each load sets a new click listener in place of the old one; it navigates to
            // /friends with the serial as a string.
            final Nav nav = new Nav("/friends");
            nav.setSerial(dataSource.getSerial() + "");
            ReplaceInfoUtil.dispatch(nav);
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // Defaults to false when the key is missing.
            shouldShow = savedInstanceState.getBoolean("state_should_show", false);
        }
    }

    @Override
    public void onStart() {
        LifecycleDispatcher.dispatchStart(this);
    }

    @Override
    public void onStop() {
        LifecycleDispatcher.dispatchStop(this);
    }

    @Override
    public void onRestore(Bundle savedInstanceState) {
        LifecycleDispatcher.dispatchRestore(this, savedInstanceState);
    }

    @Override
    public void onResume() {
        LifecycleDispatcher.dispatchResume(this);
    }

    @Override
    public void onPause() {
        LifecycleDispatcher.dispatchPause(this);
    }

    @Override
    public void onRestart() {
        LifecycleDispatcher.dispatchRestart(this);
    }

    @Override
    public boolean isBackPressed() {
        return LifecycleDispatcher.dispatchBack(this);
    }

    @Override
    public void onDestroy() {
        LifecycleDispatcher.dispatchDestroy(this);
    }
}
