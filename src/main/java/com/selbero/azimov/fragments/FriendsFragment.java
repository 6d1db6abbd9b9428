/*
 * Lists the friends who share their schedules, or, when createLogger().isEnabled() is false, swaps
 * in a ShareMyScheduleFragment that starts the activate flow. setupContent picks between the two
 * and runs again on every share-status event from the bus. The content path builds a merge adapter
 * from an optional stop-sharing toggle header, the friend rows and an empty-state row. It then
 * shows the progress view and restarts loader 0, and onLoadFinished swaps in the cursor and shows
 * the list. A positive venue id from the navigation serial switches the loader from all shared
 * friends to the favorite-friends loader for that venue.
 */
package com.selbero.azimov.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.selbero.azimov.Controller;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.adapters.AttendeeAdapter;
import com.selbero.azimov.adapters.EmptyStateAdapter;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.BottomBarItem;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.preferences.BooleanMessageCallback;
import com.selbero.azimov.social.FriendsDatabase;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.BottomBarUtils;
import com.selbero.azimov.util.NetworkUtils;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.feedback.Feedback;
import com.selbero.azimov.view.BottomBarView;

import app.config.ConfigValues;
import app.shared.core.events.ShareMyScheduleEvents;
import app.info.ProductBase;
import app.extensions.StringResources;
import app.sync.TrackingEvent;

import androidx.loader.content.Loader;
import com.commonsware.cwac.merge.MergeAdapter;
import com.squareup.otto.Subscribe;

public class FriendsFragment extends BaseNavigationFragment2
{

    protected AttendeeAdapter adapter;
    /**
     * -1 means no venue; only a value above 0 selects the venue-specific loader in onCreateLoader.
     */
    private long venueId;

    // tag of the items added to the bottom bar
    private Object lockTag;

    /**
     * Created in showContent, so it stays null while the activate view is shown; updateEmptyState
     * checks for that.
     */
    private EmptyStateAdapter statusHeader;
    // cached
    private View listView, emptyProgress;

    /**
     * listView and emptyProgress are cached in onViewCreated, so this and showList only work once
     * the view exists.
     */
    private void showProgress()
    {
        listView.setVisibility(View.GONE);
        emptyProgress.setVisibility(View.VISIBLE);
    }

    private void showActivateView()
    {
        final View parentView = getView();
        // The view can be gone when a status event arrives after the view was destroyed; in that
        // case nothing changes.
        if (parentView == null)
        {
            return;
        }

        parentView.findViewById(ViewIds.content_layout).setVisibility(View.GONE);
        parentView.findViewById(ViewIds.activate).setVisibility(View.VISIBLE);

        // apply the sub fragment
        final FragmentTransaction t = getActivity().getSupportFragmentManager()
                .beginTransaction();
        // The activate container is filled with a new ShareMyScheduleFragment each time this runs.
        t.replace(ViewIds.activate, new ShareMyScheduleFragment());
        t.commit();
    }

    private void showContent()
    {
        // get the parent view
        final View parentView = getView();

        if (parentView == null)
        {
            return;
        }
        final ViewGroup activateView = (ViewGroup) parentView.findViewById(ViewIds.activate);

        // clear the activate view
        activateView.setVisibility(View.GONE);
        // The activate container is hidden and emptied before the content layout is shown, so the
        // two are never visible together.
        activateView.removeAllViews();

        parentView.findViewById(ViewIds.content_layout).setVisibility(View.VISIBLE);

        // create the merge adapter
        final MergeAdapter mainAdapter = new MergeAdapter();

        // The invite bar is added only when the config enables invites; otherwise the bottom bar
        // is left untouched.
        if (ConfigValues.shareMyScheduleEnableInvite())
        {
            // add the upper invite bar
            addInviteBar();
        }

        // create a adapter
        createAdapter();

        // add the header views
        postEvent(mainAdapter);

        // Rows end up in this order: postEvent's toggle header and separator, the friend rows,
        // then the empty-state row.
        mainAdapter.addAdapter(adapter);

        // add the empty state adapter
        statusHeader = new EmptyStateAdapter(getShareStatusText());

        // The empty state stays hidden until a load reports no rows, so it does not flash while
        // the progress view is up.
        statusHeader.hideEmptyState();

        mainAdapter.addAdapter(statusHeader);

        setListAdapter(mainAdapter);

        // The progress view stays up until onLoadFinished calls showList.
        showProgress();

        // restart the loader
        restartLoader();

        // reload once the sync reports success
        ProductBase.getInstance()
                .createLogger()
                .notifyListener(new BooleanMessageCallback()
                {

                    @Override
                    public void onResult(final Boolean aBoolean, final String s)
                    {
                        // A null result counts as failure, so only an explicit true triggers the
                        // reload.
                        if (aBoolean != null && aBoolean)
                        {
                            // The callback may arrive on another thread; the restart is moved to
                            // the main thread.
                            AppUtils.runOnMainThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Skipped if the fragment has lost its activity or is no
                                    // longer resumed by the time the runnable runs.
                                    if (getActivity() != null && isResumed())
                                    {
                                        restartLoader();
                                    }
                                }
                            });
                        }
                    }
                });
    }

    private void restartLoader()
    {
        // Loader id 0 with this fragment as callbacks; restartLoader discards any earlier result,
        // so the cursor is always fetched again.
        getLoaderManager()
                .restartLoader(0, null, this);
    }

    private void showList()
    {
        listView.setVisibility(View.VISIBLE);
        emptyProgress.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy()
    {
        // Unregisters from the bus before the base teardown, so status events stop reaching this
        // fragment.
        EventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // get the navigation argument
        final Nav args = readNavigationItem();

        // get the venue id
        venueId = -1;
        if (args != null)
        {
            final String venueIdStr = args.getSerial();
            if (!TextUtils.isEmpty(venueIdStr))
            {
                // The serial is parsed as an int and widened to long; for example "42" gives
                // venueId 42, while a null or empty serial leaves -1.
                venueId = Integer.parseInt(venueIdStr);
            }
        }
    }

    @Override
    protected boolean shouldTrackEvents()
    {
        return true;
    }

    @Override
    protected void setupContent()
    {
        // if we are not logged in show the activate flow
        if (!ProductBase.getInstance()
                .createLogger()
                .isEnabled())
        {
            // The activate flow replaces the list entirely; no adapter or loader is set up on this
            // branch.
            showActivateView();
        }
        else
        {
            showContent();
        }
    }

    protected void addInviteBar()
    {
        // A layout without the bottom bar gets no invite item.
        final BottomBarView view = BottomBarUtils.findBottomBar(getView(), ViewIds.bbv_bottom_bar);
        if (view == null)
        {
            return;
        }

        // apply colors
        view.applyColors();

        // try to remove the old group
        view.removeViewByTag(lockTag);

        // The item is tagged with lockTag, so the removeViewByTag call above drops the previous
        // item and repeated setupContent calls leave a single invite item.
        final String txt = getString(StringResourceIds2.bottom_invite_friends);
        // create and add the item

        BottomBarItem.Builder builder = new BottomBarItem.Builder(txt, null);
        builder.setClickListener(new Runnable()
                                 {
                                     @Override
                                     public void run()
                                     {
                                         final FragmentActivity activity = getActivity();
                                         if (activity != null)
                                         {
                                             // A tap starts the logger's init with the current
                                             // activity, and only while the fragment is still
                                             // attached.
                                             ProductBase.getInstance()
                                                     .createLogger()
                                                     .init(activity);
                                         }
                                     }
                                 }

        );
        builder.setTag(lockTag);

        builder.setBottomBar(view);

        builder.build();
    }

    /**
     * @return The share status text
     */
    protected String getShareStatusText()
    {
        // The logger's name is the text that the empty-state row shows.
        return ProductBase.getInstance()
                .createLogger()
                .getName();
    }

    protected void createAdapter()
    {
        // A new adapter is created on every showContent call, replacing the one that the previous
        // merge adapter held.
        this.adapter = new AttendeeAdapter(getActivity(), new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Taps do nothing unless friend details are enabled in the config.
                if (!ConfigValues.shareMyScheduleEnableFriendDetails())
                {
                    return;
                }

                // get the element tapped
                final TrackingEvent event = (TrackingEvent) v.getTag();

                // if we should map to an attendee, try to find it
                if (ConfigValues.shareMyScheduleLinkToAttendee())
                {
                    // The row tag is the friend's TrackingEvent, and its category field is used as
                    // the social id for the attendee lookup.
                    final DataObject o = FriendsDatabase.getInstance()
                            .findAttendeeBySocialId(event.category);

                    // execute the attendee
                    if (o != null)
                    {
                        // When no attendee matches, the tap does nothing.
                        o.queueBackgroundTask();
                    }
                }
                else
                {
                    // create a navigation link
                    final Nav l = new Nav("/friend");
                    // The friend's category becomes the serial of the "/friend" navigation link.
                    l.setSerial(event.category);

                    // and dispatch it
                    ReplaceInfoUtil.dispatch(l);
                }
            }

        });
    }

    @Subscribe
    public void onShareMyScheduleStatusChanged(ShareMyScheduleEvents.StatusChanged event)
    {
        // Re-running setupContent either rebuilds the list and restarts the loader, or switches to
        // the activate view if sharing is now off.
        setupContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A fresh tag object per view means items tagged in an earlier view are not matched by
        // removeViewByTag.
        lockTag = new Object();
        return inflater.inflate(LayoutIds.fragment_friends, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Cached for showProgress and showList, which toggle these two views against each other.
        listView = view.findViewById(android.R.id.list);
        emptyProgress = view.findViewById(ViewIds.empty_progress);
    }

    protected void postEvent(MergeAdapter mergeAdapter)
    {
        // cache the activity
        Activity activity = getActivity();

        // show only if it's enabled
        if (!ProductBase.getInstance()
                .createLogger()
                .isEnabled())
        {
            // The stop-sharing toggle is only offered while sharing is enabled.
            return;
        }

        if (activity != null)
        {
            // inflate the layout
            final View toggle = activity.getLayoutInflater()
                    .inflate(StringResources.getResourceId("layout", "share_my_sched_toggle"), null);

            // get the button
            final int id = ResourceUtils.getResourceId("id", "share_my_sched_toggle_btn");
            // A resource id of 0 means the button id was not found, and then neither the toggle
            // nor the separator is added.
            if (id == 0)
            {
                return;
            }

            final Button btn = (Button) toggle.findViewById(id);

            if (btn != null)
            {
                // stop sharing on click
                btn.setOnClickListener((v) -> {

                    // Without connectivity the tap is ignored, and no dialog is shown.
                    if (!NetworkUtils.requireInternet())
                    {
                        return;
                    }

                    final ProgressDialog pd = new ProgressDialog(activity);
                    pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    pd.setMessage(Controller.getAppContext()
                            .getString(StringResourceIds2.loading));
                    // The dialog cannot be cancelled, so it blocks the screen until the
                    // removeListener callback dismisses it.
                    pd.setCancelable(false);
                    pd.show();

                    ProductBase.getInstance()
                            .createLogger()
                            .removeListener((success, message) -> {

                        // The dialog is dismissed before the result is checked, so it closes on
                        // both success and failure.
                        pd.dismiss();

                        if (success != null && success)
                        {
                            // Posting StatusChanged leads back into
                            // onShareMyScheduleStatusChanged, which re-runs setupContent and now
                            // takes the activate branch.
                            AppUtils.runOnMainThread(() -> {

                                // force a reload
                                EventBus.getBus()
                                        .post(new ShareMyScheduleEvents.StatusChanged(false));
                            });

                        }
                        else
                        {
                            // show generic error
                            Feedback.create()
                                    .setMessageRes(StringResourceIds2.generic_error_msg)
                                    .show();
                        }
                    });
                });
            }

            // add the header
            mergeAdapter.addView(toggle);
            // add the separator
            mergeAdapter.addView(ViewUtil.createSeparator(activity));
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        // A positive venueId selects the favorite-friends loader for that venue; any other value
        // lists all shared friends.
        if (venueId > 0)
        {
            return FriendsDatabase.getInstance()
                    .getFavoriteFriendsLoader(getActivity(), venueId);
        }
        return FriendsDatabase.getInstance()
                .getSharedFriendsLoader(getActivity());
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {
        if (adapter != null)
        {
            // Passing null lets the adapter drop its reference to the cursor that is being reset.
            adapter.swapCursor(null);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data)
    {
        // This relies on showContent having created the adapter before it restarted the loader.
        adapter.swapCursor(data);
        updateEmptyState(data);
        showList();
    }

    private void updateEmptyState(Cursor c)
    {
        // A null cursor or one with zero rows shows the empty state; one or more rows hide it.
        if (c != null && c.getCount() > 0)
        {
            if (statusHeader != null)
            {
                statusHeader.hideEmptyState();
            }

        }
        else
        {
            if (statusHeader != null)
            {
                statusHeader.showEmptyState();
            }
        }
    }
}
