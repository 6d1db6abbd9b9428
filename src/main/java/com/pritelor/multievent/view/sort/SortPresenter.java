/*
 * Builds three sort options from the date, distance and alphabetical titles, tracks the current
 * one and tells weakly held SortListener objects when it changes. attachView gives the view the
 * options and this presenter. restoreState stores a saved Bundle, and setActivity then restores
 * the saved or default sort, so restoreState must come first for a saved choice to apply. Choosing
 * distance first asks the LocationSource for a location and switches only once one arrives, while
 * the other sorts switch at once. release clears the activity and any pending location request.
 */
package com.pritelor.multievent.view.sort;

import android.app.Activity;
import android.os.Bundle;

import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.feedback.Feedback;

import location.LocationSource;
import app.presenter.WeakViewPresenter;
import app.theme.MultiEventComponents;
import app.theme.MultiEventStrings;
import app.eventsort.DistanceSortType;
import app.eventsort.SortType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class SortPresenter extends WeakViewPresenter<SortView> {

    private final List<SortOption> sortOptions = new ArrayList<>();
    private final List<WeakReference<SortListener>> listeners = new ArrayList<>();
    private final MultiEventStrings sortProvider;
    private final LocationSource locationProvider;
    private SortOption currentSort;
    private Bundle savedState;
    /**
     * Starts empty so that sortByLocation's null check works before setActivity is called.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    private CompositeDisposable disposables = new CompositeDisposable();

    public SortPresenter(MultiEventComponents appComponent) {
        this.sortProvider = appComponent.createStrings();
        this.locationProvider = appComponent.createLocationProvider();
        buildSortOptions(sortProvider);
    }

    private SortOption getDefaultSort() {
        // The first option built, type 0, is the default.
        return sortOptions.get(0);
    }

    private void restoreSelection() {

        // A missing bundle or a missing key falls back to the default sort.
        SortOption sort = savedState != null ? (SortOption) savedState.getParcelable(SavedState.TAG_CURRENT_SORT) : null;

        if (sort == null) {
            sort = getDefaultSort();
        }

        SortView view = getView();

        if (view != null)
            view.setSelected(sort);

        // On the first run currentSort is still null, so selectSort applies the choice and
        // notifies the listeners.
        selectSort(sort);

    }

    public void saveState(Bundle state) {
        // Stores null if no sort has been applied yet, and restoreSelection treats null as the
        // default.
        state.putParcelable(SavedState.TAG_CURRENT_SORT, currentSort);
    }

    public void release() {
        activityRef.clear();
        // clear rather than dispose keeps the container usable for later location requests.
        disposables.clear();
    }

    private void buildSortOptions(MultiEventStrings provider) {
        sortOptions.add(new SortOption(0, provider.getSortDateTitle()));
        sortOptions.add(new SortOption(1, provider.getSortDistanceTitle()));
        sortOptions.add(new SortOption(2, provider.getSortAlphabeticalTitle()));
    }

    public void restoreState(Bundle state) {
        this.savedState = state;
    }

    @Override
    public void attachView(SortView view) {
        super.attachView(view);
        view.setSorts(sortOptions);
        view.setPresenter(this);
    }

    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        restoreSelection();
    }

    public void addListener(SortListener listener) {
        listeners.add(new WeakReference<>(listener));
    }

    void selectSort(SortOption sort) {

        // Reselecting the current sort does nothing, so listeners are not notified again for the
        // same choice.
        if (sort == null || sort.equals(currentSort)) {
            return;
        }

        // sorting by distance needs the current location first
        if (sort.getType() == 1) {
            sortByLocation(sort);
        } else {
            // Drops any pending location request, so a late location cannot override this choice.
            disposables.clear();
            currentSort = sort;
            applySort(currentSort);
        }

    }

    /**
     * Types 1 and 2 pass through unchanged; any other value, such as 7, becomes 0.
     */
    private int mapSortType(int type) {
        switch (type) {
            case 2:
                return 2;
            case 1:
                return 1;
            default:
                return 0;
        }
    }

    private void applySort(SortOption sort) {
        highlightSort(sort);
        notifyListeners(new SortType(mapSortType(sort.getType())));
    }

    private void highlightSort(SortOption sort) {
        SortView view = getView();

        if (view != null)
            view.setSelected(sort);
    }

    private void sortByLocation(final SortOption sort) {

        // Without an activity no location can be requested, so choosing distance is ignored.
        final Activity activity = activityRef.get();

        if (activity == null) {
            return;
        }

        // The activity and a rationale string go to the location source, and the returned
        // coordinates become a DistanceSortType that is passed to listeners.
        disposables.add(locationProvider.requestLocation(activity, sortProvider.getSortDistancePermissionRationale())
                .map(location ->
                        new DistanceSortType(location.getLatitude(), location.getLongitude()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(type -> {
                    // currentSort changes only here, so the previous sort stays current while the
                    // location is pending.
                    currentSort = sort;
                    highlightSort(currentSort);
                    notifyListeners(type);
                }, throwable -> {

                    // fall back to the default sort when no location is available
                    if (currentSort == null || 1 == currentSort.getType()) {
                        // Falls back to the default only when nothing or distance was current;
                        // otherwise the earlier sort is reapplied without a message.
                        currentSort = getDefaultSort();
                        Feedback.snackbar(activityRef.get())
                                .setMessageRes(StringResourceIds2.location_unavailable)
                                .show();
                    }

                    // Re-highlights the sort that remains current and notifies the listeners of it
                    // again.
                    applySort(currentSort);

                }));
    }

    private void notifyListeners(SortType type) {

        // Listeners that have already been collected are skipped, but their references stay in the
        // list.
        for (WeakReference<SortListener> listenerRef : listeners) {
            SortPresenter.SortListener listener = listenerRef.get();

            if (listener != null) {
                listener.onSortChanged(type);
            }

        }
    }

    public interface SortListener {

        void onSortChanged(SortType type);
    }

    static class SavedState {

        /**
         * Bundle key under which the current SortOption is saved and restored.
         */
        static final String TAG_CURRENT_SORT = "current_sort";
    }



}
