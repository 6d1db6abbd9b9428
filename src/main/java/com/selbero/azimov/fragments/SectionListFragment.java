/*
 * Builds a list of action-link sections from the navigation arguments. One cursor query finds the
 * section layouts, and each one becomes an adapter inside a merge adapter, optionally preceded by
 * a header, with its own loader whose id is that adapter's index in sections. The loader callbacks
 * use that id to route each cursor back to its section. The hidden and locked flags come from the
 * detail mode and are set in onViewCreated or setDetailMode. When configured, the fragment also
 * forces portrait while paused, and on resume it reports a tiles or links screen event depending
 * on whether a row layout was seen.
 */
package com.selbero.azimov.fragments;

import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.selbero.azimov.adapters.ActionLinksAdapter;
import com.selbero.azimov.model.ActionLink;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.screens.ActionLinksView;
import com.selbero.azimov.screens.FeatureTilesView;
import com.selbero.azimov.screens.ScreenViewTracker;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.NavigationBundles;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.enums.SyncRole;

import app.config.ConfigValues;

import com.commonsware.cwac.merge.MergeAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Lists action-link sections, each filled by its own cursor loader.
 */
public class SectionListFragment extends AdListFragment {

    public interface ItemClickListener {
        void onItemClick(View view);
    }


    /**
     * The index in this list equals the loader id started in addSection, and the loader callbacks
     * rely on that to find the matching adapter.
     */
    protected ArrayList<ActionLinksAdapter> sections = new ArrayList<ActionLinksAdapter>();
    private boolean includeHidden;
    private boolean includeLocked;
    private SyncRole detailMode = SyncRole.INDEPENDENT;
    /**
     * Once true it stays true, so after any request to show the empty view it remains visible even
     * when later calls pass false.
     */
    private boolean dirty;

    /**
     * Set by setupContent when any section row has type "row". It decides which screen event
     * loadBanners reports.
     */
    private boolean hasRowLayout = false;

    /**
     * Item layout passed to every section adapter created in addSection.
     */
    protected int itemLayout;

    /**
     * Records that onPause forced portrait, so onStop restores sensor orientation only when this
     * fragment made the change itself.
     */
    private boolean lockedOrientation;

    /**
     * Should lock orientation
     *
     * @return should lock orientation
     */
    private Boolean shouldLockOrientation() {
        return ConfigValues.lockActionLinkPortrait();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadBanners();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Portrait is requested only when configured and only when the activity is not already
        // portrait. In that case the flag marks that this fragment changed it.
        if (shouldLockOrientation() && getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {

            lockedOrientation = true;
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Returns the activity to sensor orientation only if portrait is set and this fragment
        // set it in onPause.
        if (shouldLockOrientation() && getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && lockedOrientation) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        // Cleared in every case, so the next pause starts without a stale flag.
        lockedOrientation = false;
    }

    @Override
    protected void setupContent() {
        super.setupContent();
        resetState();
        Nav args = NavigationBundles.getNavigation(getArguments());
        // Without navigation arguments no sections, background or content visibility are set up.
        if (args == null) {
            return;
        }

        String sectionRef = args.getParentRef();
        // Turns the page value into text for the query and for the "0" checks below, where page
        // "0" means no page suffix.
        String navigationPageRef = args.getNavigationPage() + "";
        boolean hideText = args.isHideCellImage();

        // Query the section layouts
        Cursor c = ActionLink.querySections(getContext(),sectionRef, navigationPageRef,
                includeHidden, includeLocked);

        // Columns are read by position: 0 is the layout id, 1 the section name, and 2 a type
        // compared with "row". When the query returns no rows, a single section with layout id "0"
        // is added instead.
        if (c.getCount() > 0 ) {
            while(c.moveToNext()) {
                String layoutId = c.getString(0);
                String name = c.getString(1);
                if(c.getString(2).equals("row")) {
                    hasRowLayout = true;
                }
                // A header is added only for a layout id other than "0" that has a name. Because
                // it is added just before addSection, it sits directly above its section in the
                // merge adapter.
                if ( !layoutId.equals("0") && !TextUtils.isEmpty(name)) {
                    // Create section header
                    ViewUtil.HeaderBuilder header = ViewUtil.HeaderBuilder.create(getContext(), name);
                    header.setSubtitle("action_links_");
                    // Example: page "3" gives action text "_3", and page "0" gives an empty
                    // string.
                    header.setActionText(navigationPageRef.equals("0") ?  "" : "_" + navigationPageRef);
                    listAdapter.addView(header.build());
                }

                // Create section
                addSection(
                        listAdapter,
                        sectionRef,
                        navigationPageRef,
                        hideText,
                        layoutId);

            }
        } else {
            // Create section
            addSection(
                    listAdapter,
                    sectionRef,
                    navigationPageRef,
                    hideText,
                    "0");
        }
        // The cursor is closed once all sections are added. Each section's rows arrive later
        // through its own loader.
        c.close();

        getListView().setAdapter(listAdapter);
        getListView().setDivider(null);

        // Background key
        String backgroundKey = "action_links_background";
        // Example: page "3" looks up action_links_background_3, while page "0" uses the plain key.
        if ( !navigationPageRef.equals("0")) {
            backgroundKey += "_" + navigationPageRef;
        }

        // Load background
        ThemeManager.DrawableBuilder backgroundBuilder = ThemeManager.DrawableBuilder.create(getContext());
        backgroundBuilder.addName(backgroundKey);
        Drawable background = backgroundBuilder.build();

        boolean hasBackground = background != null;

        // Assign background
        if (hasBackground) {
            ResourceUtils.setBackgroundSafe(getListView(), background);
        }

        // The last argument is true only when no themed background was found, so the styling knows
        // whether one is present.
        ViewUtil.styleListView(getActivity(), getListView(), !hasBackground);

        // Show content view
        setContentVisible(true);
    }


    @Override
    protected void trackScreenView() {

    }

    private void resetState() {

    }


    @Override
    protected void setEmptyViewVisible(boolean visible) {
        // Each request is OR-ed into dirty before being passed on, so one request with true keeps
        // every later call showing the empty view.
        this.dirty |= visible;
        super.setEmptyViewVisible(this.dirty);
    }

    protected void loadBanners() {
        // Skipped when the fragment is detached. A row layout seen in setupContent selects the
        // feature-tiles event; otherwise the action-links event is reported.
        if (getActivity() != null && getContext() != null) {
            if (hasRowLayout) {
                ScreenViewTracker.trackScreenEvent(
                        new FeatureTilesView(getContent(), new WeakReference<>(getActivity()))
                );
            } else {
                ScreenViewTracker.trackScreenEvent(
                        new ActionLinksView(getContent(), new WeakReference<>(getActivity()))
                );
            }
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // The flags are derived from the stored mode here because they need the activity.
        // onCreateLoader and the section query in setupContent read them.
        includeHidden = AppUtils.isMasterPane(getActivity(), detailMode);
        includeLocked = AppUtils.isSinglePane(getActivity(), detailMode);
    }

    protected void addSection(MergeAdapter adapter,
                              String sectionRef,
                              String navigationPageRef,
                              boolean hideText,
                              final String layoutId) {
        // Create section
        ActionLinksAdapter section = ActionLinksAdapter.create(
                this,
                null,
                null,
                itemLayout,
                hideText,
                new ItemClickListener() {
                    @Override
                    public void onItemClick(View v) {
                        // Switching to single choice on click lets the tapped row be marked
                        // checked at its position in the whole merged list.
                        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                        getListView().setItemChecked(getListView().getPositionForView(v), true);
                    }
                });
        adapter.addAdapter(section);

        // The new index is the current size, so the adapter is appended and its index matches the
        // loader id. For example, the third section gets id 2.
        int section_id = sections.size();

        sections.add(section_id, section);

        // Start a loader for the section, keyed by its index
        Bundle args = new Bundle();
        args.putString("sectionRef", layoutId);
        args.putString("parentRef", sectionRef);
        args.putString("navigationPageRef", navigationPageRef);

        // restartLoader discards any earlier loader with the same id and starts one with these
        // arguments, and this fragment receives its callbacks.
        getLoaderManager().restartLoader(section_id, args, this);
    }

    /* Loader callback */
    @Override
    public androidx.loader.content.Loader<Cursor> onCreateLoader(int sectionId, Bundle args) {
        // Reads back the three values stored by addSection. The hidden and locked flags in effect
        // at this moment are applied to the new loader.
        final String sectionRef = args.getString("sectionRef");
        final String parentRef = args.getString("parentRef");
        final String navigationPageRef = args.getString("navigationPageRef");
        return ActionLink.createLinksLoader(getContext(), sectionRef, parentRef, navigationPageRef,
                includeHidden, includeLocked);
    }

    @Override
    public void onLoadFinished(androidx.loader.content.Loader<Cursor> sectionLoader, Cursor data) {
        // The loader id selects the section adapter, and its cursor is swapped in before the base
        // class handles the finished load.
        sections.get(sectionLoader.getId()).swapCursor(data);
        super.onLoadFinished(sectionLoader, data);
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader<Cursor> sectionLoader) {
        androidx.cursoradapter.widget.CursorAdapter adapter = sections.get(sectionLoader.getId());
        if(adapter != null) {
            // Swapping in null detaches the section from the cursor that is being released.
            adapter.swapCursor(null);
        }
    }

    @Override
    public void setDetailMode(SyncRole mode) {
        // Both flags come from the mode argument, which is kept for the next view.
        this.detailMode = mode;
        this.includeHidden = AppUtils.isMasterPane(getActivity(), mode);
        this.includeLocked = AppUtils.isSinglePane(getActivity(), mode);

        if(getView() != null) {
            // The content is rebuilt only when a view exists. Otherwise the stored mode is applied
            // in onViewCreated.
            setupContent();
        }
    }
}
