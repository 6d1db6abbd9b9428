/*
 * Hosts a tag-match list whose adapter, empty view, header and bottom bar all come from one
 * BottomBarFragment supplied by a subclass. Once the view exists, onActivityCreated attaches the
 * attendee database, hands the header container and bottom bar to that object, and then sets the
 * list adapter and empty view. The list's ads are resumed in onStart and paused in onStop.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.util.BottomBarUtils;
import com.selbero.azimov.enums.SyncRole;
import com.selbero.azimov.preferences.BottomBarFragment;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.view.AzimovAdListView;
import com.selbero.azimov.view.BottomBarView;

/**
 * The base class creates its adapter in onCreate and wires it to views in onActivityCreated, so subclasses supply
 * only createAdapter.
 */
public abstract class TagMatchesFragment extends BaseNavigationFragment {

    /**
     * Created in onCreate, so it is non-null from onActivityCreated until onDestroy clears it.
     */
    protected BottomBarFragment adapter;
    /**
     * Found in onViewCreated; the null checks in onStart and onStop cover the time before it is
     * set.
     */
    protected AzimovAdListView<BaseAdapter> listView;


    @Override
    public void onDestroy() {
        // Drops the adapter reference so it does not outlive the view. onCreate recreates it.
        adapter = null;
        super.onDestroy();
    }

    @Override
    public SyncRole getDetailMode() {
        return SyncRole.MASTER;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onStart() {
        super.onStart();
        if(listView != null){
            listView.resumeAds();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(listView != null){
            listView.pauseAds();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_tag_matches, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View v = getView();
        if (v == null) {
            // Without a view nothing is wired, so the list gets no adapter or empty view.
            return;
        }

        // The attendee database is attached before registerLifecycle lets the adapter load.
        AttendeeApi.getInstance().attachDb();
        registerLifecycle(adapter);
        attachHeader(v);
        attachBottomBar(v);
        // The list gets the adapter held by the BottomBarFragment, not the BottomBarFragment
        // itself.
        listView.setAdapter(adapter.getAdapter());

        // Runs last, after listView has its adapter, so the empty view is tied to the list's
        // current contents.
        updateEmptyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = createAdapter();
    }

    /**
     * Create the bottom bar fragment
     */
    protected abstract BottomBarFragment createAdapter();

    /**
     * Update the empty view
     */
    protected void updateEmptyView() {
        View emptyView = adapter.getContentView();
        // The list shows this content view whenever its adapter has no items.
        listView.setEmptyView(emptyView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast is unchecked, so the layout must declare lv_matches as an AzimovAdListView.
        listView = (AzimovAdListView<BaseAdapter>) view.findViewById(ViewIds.lv_matches);

    }

    /**
     * Attach the header
     */
    protected void attachHeader(View view) {
        if (view != null) {
            ViewGroup headerView = (ViewGroup) view.findViewById(ViewIds.layout_header);
            adapter.setContainer(headerView);
        }
    }

    /**
     * Attach the bottom bar
     */
    protected void attachBottomBar(View view) {
        if (view != null) {
            BottomBarView bottomBar = BottomBarUtils.findBottomBar(view, ViewIds.bbv_bottom_bar);
            adapter.setBottomBar(bottomBar);
        }
    }


}
