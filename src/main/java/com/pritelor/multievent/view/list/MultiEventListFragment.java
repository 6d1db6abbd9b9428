/*
 * Hosts the event list screen. onCreate builds the list presenter from the arguments, builds the
 * sort presenter and registers the list presenter as its listener. onViewCreated wires the views,
 * the adapter and the fast scroller, and onResume attaches both presenters and listens for clock
 * changes. The list presenter then drives the fragment through EventListView: showLoading arms a
 * delayed loading state, showResults appends batches, and onFinish, onError or showEmptyState
 * settle the screen. Later callbacks use fields set by earlier ones, so this lifecycle order is
 * required.
 */
package com.pritelor.multievent.view.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pritelor.core.view.list.SectionScrollIndicator;
import com.pritelor.core.view.list.SectionedDataSource;
import com.pritelor.multievent.view.Row;
import com.pritelor.multievent.view.sort.MEGSortView;
import com.pritelor.multievent.view.sort.SortPresenter;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.feedback.Feedback;
import com.selbero.azimov.feedback.FeedbackBuilder;
import com.selbero.azimov.feedback.SnackbarBuilder;
import com.selbero.azimov.view.emptyview.EmptyView;

import app.info.ProductBase;
import app.theme.MultiEventComponents;

import java.util.List;

import xyz.danoz.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;

/**
 * View a list of events
 */
public class MultiEventListFragment extends Fragment implements EventListView {

    /**
     * A main-looper handler created in onCreate. It delays the loading state, so a load that
     * finishes within the delay cancels it before it shows.
     */
    private Handler handler;
    /**
     * The last task posted by showLoading. Each call replaces it, and only the task held here is
     * removed by onFinish, onError and onDestroyView.
     */
    private Runnable loadingRunnable;

    private MultiEventAdapter adapter;

    private EmptyView emptyView;
    private FrameLayout contentLayout;
    private SwipeRefreshLayout refreshLayout;

    private RefreshableListPresenter presenter;
    private MEGSortView sortView;

    private SortPresenter sortPresenter;
    /**
     * The section source for the current sort, or null when the sort has no sections. It also
     * decides whether the fast scroller is shown.
     */
    private SectionedDataSource<List<Row>> dataListener;
    private VerticalRecyclerViewFastScroller fastScroller;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_meg_list, container, false);
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // sortPresenter already exists from onCreate, so its saved sort state can be restored
        // before any view is wired.
        sortPresenter.restoreState(savedInstanceState);

        emptyView = (EmptyView) view.findViewById(ViewIds.ev_empty);
        contentLayout = (FrameLayout) view.findViewById(ViewIds.fl_content);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(ViewIds.srl_refresh);
        sortView = (MEGSortView) view.findViewById(ViewIds.sort_view);
        fastScroller = (VerticalRecyclerViewFastScroller) view.findViewById(ViewIds.fast_scroller);
        SectionScrollIndicator sectionIndicator = (SectionScrollIndicator) view.findViewById(ViewIds.ssi_indicator);

        refreshLayout.setOnRefreshListener(() -> presenter.refresh());

        // The presenter supplies the format and also serves as the row click callback, so taps
        // reach its onResult.
        adapter = new MultiEventAdapter(presenter.getListFormat(), presenter);

        // Set up the RecyclerView for the list of events
        RecyclerView listView = ((RecyclerView) view.findViewById(ViewIds.rv_list));
        // The span count is fixed when the view is created: 2 for non-list formats on large
        // screens, otherwise 1.
        listView.setLayoutManager(new GridLayoutManager(getContext(), presenter.getSpanCount()));
        listView.setAdapter(adapter);

        // Bind the recycler view to the scroll listener
        listView.addOnScrollListener(fastScroller.getOnScrollListener());
        // Add the recycler view to the fast scroller
        fastScroller.setRecyclerView(listView);
        fastScroller.moveHandleToPosition(0f);
        fastScroller.setSectionIndicator(sectionIndicator);
        // Set the data listener to null on start
        setDataListener(null);

        // Must run after emptyView is found above, because the presenter configures that view.
        setupEmptyView();
    }

    @Override
    public void showLoading() {
        // Each call builds a new task that stops the spinner, disables pull-to-refresh and swaps
        // the content for the empty view in state 1. It is posted with a 200 ms delay and runs
        // only if nothing removes it first.
        loadingRunnable = () -> {
            // Show the loading state
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(false);

            emptyView.setState(1);
            emptyView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        };

        // Show the loading bar after a short delay
        handler.postDelayed(loadingRunnable, 200);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Presenters attach here but detach only in onDestroyView, so they keep the view while the
        // fragment is paused.
        presenter.attachView(this);
        sortPresenter.attachView(sortView);
        sortPresenter.setActivity(requireActivity());

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);

        // Registered here and unregistered in onPause, so the receiver is active only while the
        // fragment is resumed.
        requireActivity().registerReceiver(timeReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        requireActivity().unregisterReceiver(timeReceiver);
    }

    /**
     * A date, time zone or clock change triggers the same refresh as pull-to-refresh, which
     * reloads the list with the current sort. The action check matches the filter registered in
     * onResume.
     */
    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String timeAction = intent.getAction();

            if (Intent.ACTION_TIME_CHANGED.equals(timeAction)
                    || Intent.ACTION_TIMEZONE_CHANGED.equals(timeAction)
                    || Intent.ACTION_DATE_CHANGED.equals(timeAction)) {
                // Refresh the data
                presenter.refresh();
            }
        }
    };

    @Override
    public void setDataListener(SectionedDataSource<List<Row>> dataListener) {
        this.dataListener = dataListener;
        // The adapter uses the same source as its section indexer, so fast-scroll sections follow
        // the current sort. Passing null makes the adapter report no sections.
        this.adapter.setSectionIndexer(dataListener);
        updateFastScroller();
    }

    /**
     * Update the fast scroller if we have a data listener
     */
    private void updateFastScroller() {
        // Show or hide the scroll indicator
        fastScroller.setVisibility(dataListener == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancels a pending loading state before the presenters detach. Detaching the list
        // presenter clears its subscriptions, so no load result arrives afterwards.
        handler.removeCallbacks(loadingRunnable);
        presenter.detachView();
        sortPresenter.detachView();
        sortPresenter.release();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Presenters are created here, before any view exists, because onViewCreated and onResume
        // both use them.
        MultiEventComponents appComponent = ProductBase.getInstance().getComponent(MultiEventComponents.class);
        presenter = createPresenter(appComponent, getArguments());
        sortPresenter = createSortPresenter(appComponent);
        // Sort changes reach the list presenter, which stores the new sort and starts a load with
        // it.
        sortPresenter.addListener(presenter);
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        sortPresenter.saveState(outState);
    }

    /**
     * Protected and overridable. By default the component's content factory picks the presenter
     * from the arguments.
     */
    protected RefreshableListPresenter createPresenter(MultiEventComponents multiEventComponent, Bundle extras) {
        return multiEventComponent.createContentFactory().createFragment(extras);
    }

    public void setupEmptyView() {
        presenter.configureEmptyView(emptyView);
    }

    protected SortPresenter createSortPresenter(MultiEventComponents appComponent) {
        return new SortPresenter(appComponent);
    }

    @Override
    public void onSuccess(List<Row> items) {
        // Replaces every row, unlike showResults, and keeps the section source in step with the
        // adapter.
        adapter.setItems(items);
        // Update the items in the data listener if we have one
        if (dataListener != null) {
            dataListener.setItems(items);
        }
        onFinish();
    }

    @Override
    public void onError(Throwable error) {
        // Unlike onFinish, an error only stops the spinner and re-enables pull-to-refresh. The
        // empty view and content visibility stay as they were.
        handler.removeCallbacks(loadingRunnable);

        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(true);

        SnackbarBuilder snackbar = Feedback.snackbar(emptyView);
        snackbar.setMessage(error.getMessage());
        snackbar.setDuration(FeedbackBuilder.Duration.LONG);
        // The action's click handler is empty.
        snackbar.setAction(StringResourceIds2.ok, view -> {
        });
        snackbar.show();
    }

    @Override
    public void onFinish() {
        // Called after every appended batch, so the first batch cancels the delayed loading state
        // and reveals the content.
        handler.removeCallbacks(loadingRunnable);

        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(true);

        emptyView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);

        // Update the fast scroller
        updateFastScroller();
    }

    @Override
    public void showEmptyState() {
        // Check that we haven't received any items
        if (adapter.getItemCount() == 0) {
            // Completion always calls this. For an empty query, the empty batch from
            // defaultIfEmpty first reveals empty content, then completion arrives with zero items
            // and the empty view replaces it. A load that delivered rows keeps its content.
            showEmptyView();
        }
    }

    /**
     * Show an empty view and disable the event loader
     */
    private void showEmptyView() {
        refreshLayout.setRefreshing(false);
        // Pull-to-refresh is disabled in the empty state. In the default empty view configuration,
        // its button calls refresh instead.
        refreshLayout.setEnabled(false);

        emptyView.setState(0);
        emptyView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    public void showResults(List<Row> items) {
        // Batches of up to 10 rows are appended to both the adapter and the section source so
        // their positions stay aligned.
        adapter.addItems(items);
        // Add items to the data listener if we have one
        if (dataListener != null) {
            dataListener.addItems(items);
        }
        onFinish();
    }

}
