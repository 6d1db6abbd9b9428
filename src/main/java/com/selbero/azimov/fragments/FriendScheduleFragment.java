/*
 * Shows the events another user has favorited, headed by a banner with that user's picture and
 * name. onCreate resolves the friend record from the navigation serial and falls back to an empty
 * TrackingEvent, so postEvent and loadBanners can read its fields without null checks. loadBanners
 * turns the friend's favorite serials into an event query ordered by start time, and any favorite
 * change on the bus reloads the list.
 */
package com.selbero.azimov.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.ColorResources;
import app.proxy.ViewIds;
import com.selbero.azimov.adapters.EventAdapter;
import com.selbero.azimov.favorite2.FavoriteChange;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.EventQueryBuilder;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.social.FriendsDatabase;
import com.selbero.azimov.enums.LayoutStyle;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.ViewUtil;

import app.config.ConfigValues;
import app.extensions.StringResources;
import app.sync.TrackingEvent;

import com.commonsware.cwac.merge.MergeAdapter;
import com.squareup.otto.Subscribe;

public class FriendScheduleFragment extends EventListFragment
{

    private TrackingEvent friend;

    @Override
    protected void postEvent(MergeAdapter adapter)
    {
        // The header is built centered and goes into the merge adapter passed in; friend.action
        // supplies the title text and the subtitle is hidden.
        final View headerView = ViewUtil.createDetailsHeader(getActivity(), LayoutStyle.CENTERED);

        // set the title
        ((TextView) headerView.findViewById(ViewIds.header_name)).setText(friend.action);

        // hide the subtitle
        headerView.findViewById(ViewIds.subtitle)
                .setVisibility(View.GONE);

        // friend.value is treated as the image URL for the thumb view; the attendee placeholder
        // provider is set before load() is called.
        final ImageUtil.ImageLoader loader = ImageUtil.ImageLoader.intoUrl((ImageView) headerView.findViewById(ViewIds.thumb), friend.value);

        loader.setPlaceholderProvider(ViewUtil.PlaceholderType.ATTENDEE);
        loader.load();

        // apply the styles
        ViewUtil.applyDetailsHeaderStyle(getActivity(), headerView, "", "", ColorResources.my_friend_schedule_header_textColor, ColorResources.my_friend_schedule_header_textColor);

        // change the background
        final ThemeManager.DrawableBuilder builder = ThemeManager.DrawableBuilder.create(getActivity());
        // The background drawable is built from the friend-schedule header color resource and
        // applied through setBackgroundSafe.
        builder.withResource(ColorResources.my_friend_schedule_header_bgColor);
        // set the background
        ResourceUtils.setBackgroundSafe(headerView, builder.build());
        // add the header view
        adapter.addView(headerView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // get the arguments
        final Nav args = getNavigationArgs();

        // try to load the friend
        if (args != null)
        {
            // try to fetch the friend data
            friend = FriendsDatabase.getInstance()
                    .getFriend(args.getSerial());

            // An unknown serial and missing navigation arguments both end in the same empty
            // placeholder, so friend is never null after onCreate.
            if (friend == null)
            {
                // create a placeholder
                friend = new TrackingEvent("");
            }
        }
        else
        {
            // create a placeholder
            friend = new TrackingEvent("");
        }

        // disable the scroll on load
        shouldScrollOnLoad = false;
    }

    @Override
    public void setupContent()
    {
        super.setupContent();
        // Reminders are turned off only when the row adapter really is an EventAdapter; other
        // adapter types are left as they are.
        showMore();
        if (this.rowAdapter instanceof EventAdapter)
        {
            ((EventAdapter) this.rowAdapter).disableReminders();
        }
    }

    /**
     * Any FavoriteChange reloads the whole list, whichever event it concerns.
     */
    @Override
    @Subscribe
    public void onStatusChange(FavoriteChange changeEvent)
    {
        // refresh the list
        reloadList();
    }

    @Override
    public Drawable getEmptyIcon()
    {
        // No icon and no subtitle, so the empty state shows only the "share_my_sched_no_fav"
        // title.
        return null;
    }

    @Override
    public String getEmptySubtitle()
    {
        return null;
    }

    @Override
    public String getEmptyTitle()
    {
        return StringResources.getString("share_my_sched_no_fav");
    }

    @Override
    protected CursorLoader loadBanners()
    {
        // fetch the serials if available
        Long[] serials = FriendsDatabase.getInstance()
                .getFavoriteSerialsForFriend(friend.category);

        // if empty, load no items
        if (serials == null || serials.length == 0)
        {
            // An empty or null serial array is replaced by a one-element array holding -1, so
            // setSerials always receives at least one value.
            serials = new Long[] { Long.valueOf(-1L) };
        }

        // now create the query criteria
        EventQueryBuilder builder = new EventQueryBuilder();

        // set the serials - from the other user
        builder.setSerials(serials);

        // Whether the whats-on filter applies comes from the share-my-schedule config value.
        builder.setShowWhatsOn(ConfigValues.shareMyScheduleFilterShowWhatson());

        // set the order by
        builder.setOrderBy("event.time_start, event.name");

        // return the builder
        return builder.createQuery();
    }

}
