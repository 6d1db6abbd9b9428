/*
 * Base fragment for a checkable list screen: it inflates a fixed layout, caches the progress view
 * and the list once the view exists, styles the list after the activity is created, and detaches
 * the adapter when the view is torn down. setContentShown swaps visibility between the progress
 * view and the list, and has no effect until onViewCreated has cached both.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.util.ViewUtil;

public abstract class CheckableListFragment extends BaseFragment2 {

    private View progressView;
    private View listContainerView;

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Setting a null adapter on teardown drops the list's reference to the adapter and its
        // data.
        if (this.getListView() != null) {
            applyListAdapter((ListAdapter) null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                      Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(LayoutIds.dialog_listview_checkable, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (this.getListView() != null) {
            ViewUtil.styleListView(this.getActivity(), this.getListView(), true);
        }
    }

    /**
     * Shows the list when {@code shown} is true, otherwise the progress view.
     * @param shown whether the list is shown
     */
    public void setContentShown(boolean shown) {
        if (this.progressView != null && this.listContainerView != null) {
            if (!shown) {
                this.listContainerView.setVisibility(View.GONE);
                this.progressView.setVisibility(View.VISIBLE);
            } else {
                this.progressView.setVisibility(View.GONE);
                this.listContainerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Uses getView(), the fragment's root view, and returns null if there is no view with
     * android.R.id.list.
     */
    public ListView getListView() {
        // Needs the fragment's view to exist, so call it only between onCreateView and
        // onDestroyView.
        return (ListView) this.getView().findViewById(android.R.id.list);
    }

    protected void applyListAdapter(ListAdapter adapter) {
        getListView().setAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.progressView = view.findViewById(ViewIds.empty_progress);

        // This uses the same id as getListView, so setContentShown hides and shows the list view
        // itself.
        this.listContainerView = view.findViewById(android.R.id.list);
    }
}
