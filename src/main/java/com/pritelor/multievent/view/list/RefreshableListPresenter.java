/*
 * Adds sort state and refresh to the event list presenter. The sort presenter calls onSortChanged,
 * which stores the sort and applies it. refresh first runs the subclass's check, then reapplies
 * the stored sort. The stored sort also chooses the section source handed to the view at the start
 * of each load.
 */
package com.pritelor.multievent.view.list;

import com.pritelor.core.view.list.SectionedDataSource;
import com.pritelor.multievent.view.MultiEventException;
import com.pritelor.multievent.view.Row;
import com.pritelor.multievent.view.sort.SortPresenter;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.view.emptyview.EmptyView;

import app.theme.MultiEventComponents;
import app.theme.MultiEventStrings;
import app.eventsort.SortType;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Implementation class for views that can refresh their data
 */
public abstract class RefreshableListPresenter extends BaseEventListPresenter implements SortPresenter.SortListener {

    private final SectionedSourceFactory sectionFactory;
    /**
     * Null until the first onSortChanged. Both subclasses treat null as an unsorted, flat load.
     */
    private SortType currentFilter;

    /**
     * Initialize the super
     */
    protected RefreshableListPresenter(MultiEventComponents appComponent, String listType) {
        super(appComponent, listType);
        sectionFactory = appComponent.createSectionedSourceFactory();
    }

    /**
     * Get the section provider
     */
    @Override
    public SectionedDataSource<List<Row>> getSectionSource() {
        // Called at the start of every load, so each load gets a new section source. Only sort
        // type 2 yields one, and it is alphabetical.
        return sectionFactory.createSectionSource(currentFilter);
    }

    protected abstract Single<Boolean> observeFilterChanges();

    /**
     * Check for updated events, then reload the list with the current sort
     */
    public void refresh() {
        // Added to the shared disposables, so detachView cancels a pending check.
        disposables.add(observeFilterChanges()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Boolean>) refreshSuccess -> {
                    if (refreshSuccess) {
                        applyFilter(currentFilter);

                    } else {
                        // A false result still reloads after showing the refresh error message. A
                        // check that fails with an error only reaches onError and does not reload.
                        onError(new MultiEventException(appComponent.createStrings().getRefreshErrorMessage()));
                        applyFilter(currentFilter);
                    }
                }, this::onError));
    }

    @Override
    public void onSortChanged(SortType newFilterType) {
        currentFilter = newFilterType;
        applyFilter(currentFilter);
    }

    /**
     * Setup the empty state appearance
     */
    public void configureEmptyView(EmptyView emptyView) {
        MultiEventStrings strings = appComponent.createStrings();

        EmptyView.Builder builder = EmptyView.Builder.of(emptyView);
        builder.setImageIcon(DrawableIds.multievent_list_empty);
        builder.setTitle(strings.getEmptyTitle());
        builder.setSubtitle(strings.getEmptySubtitle());
        // The button runs the same refresh as pull-to-refresh.
        builder.setButton(view -> refresh(), strings.getEmptyButton());
        builder.build();
    }

    /**
     * Select and apply the sort
     */
    public abstract void applyFilter(SortType filterType);
}
