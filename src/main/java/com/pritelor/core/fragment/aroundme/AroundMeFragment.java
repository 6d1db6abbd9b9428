/*
 * Shows the venues-around-me screen: a placeholder empty view until a beacon-range load completes,
 * then a nested VenuesAroundMeFragment in a frame container. When the activity is created it asks
 * AroundMePresenter for a forced load. The presenter then calls onStart3 before its background
 * work, and onSuccess followed by onFinish on the main thread. onSuccess only builds the child
 * fragment; onFinish either swaps that child into the container or falls back to the empty view.
 * The views found in onViewCreated are kept in fields and shared by these callbacks.
 */
package com.pritelor.core.fragment.aroundme;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.pritelor.core.fragment.PresenterFragment;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.Settings2;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.fragments.VenuesAroundMeFragment;
import com.selbero.azimov.util.NavigationBundles;
import com.selbero.azimov.view.emptyview.EmptyView;

public class AroundMeFragment extends PresenterFragment implements AroundMeView {

    /**
     * Found in onViewCreated; onStart3 and onFinish dereference it, so they rely on the view
     * having been created first.
     */
    private EmptyView emptyView;
    private FrameLayout containerLayout;
    /**
     * Null until the first onSuccess; onFinish uses it to choose between showing the child and
     * showing the empty view.
     */
    private Fragment childFragment;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Passing true makes the presenter call onStart3 first and post the result even if its
        // type matches the previous one.
        super.onActivityCreated(savedInstanceState);
        ((AroundMePresenter) presenter).loadRadarState(true);
    }

    @Override
    public void onSuccess(AroundMeResult result) {
        Bundle args = new Bundle();
        // Copies this fragment's navigation content into the child's arguments.
        NavigationBundles.putNavigation(getContent(), args);
        // The result's type is not read here, so Venues and Radar results both produce a new child
        // of the same class.
        childFragment = new VenuesAroundMeFragment();
        childFragment.setArguments(args);
    }

    @Override
    public void onStart3() {
        // Moves the empty view to state 1 when a forced load begins; onFinish's fallback and
        // onViewCreated set state 0.
        emptyView.setState(1);
    }

    @Override
    public void onFinish() {
        FragmentActivity activity = getActivity();
        // The activity is null once the fragment is detached, and the child is null if no result
        // has arrived; either case shows the empty view in state 0.
        if (activity != null && childFragment != null) {
            emptyView.setVisibility(View.GONE);
            containerLayout.setVisibility(View.VISIBLE);
            FragmentTransaction trans = getChildFragmentManager()
                    .beginTransaction();
            trans.replace(ViewIds.fl_around_me, childFragment);
            // Unlike commit, commitAllowingStateLoss does not throw IllegalStateException after
            // the host has saved its state, but this replace may then be lost on restore.
            trans.commitAllowingStateLoss();
        } else {
            containerLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setState(0);
        }

    }

    @Override
    protected AroundMeView createView() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_around_me, container, false);
    }

    @Override
    protected AroundMePresenter createPresenter() {
        return new AroundMePresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Cached because the presenter callbacks toggle these two views later.
        containerLayout = (FrameLayout) view.findViewById(ViewIds.fl_around_me);
        emptyView = (EmptyView) view
                .findViewById(ViewIds.ev_empty);

        emptyView.setState(0);

        // Fills the empty view's picture and title, and hides its subtitle and button, so only the
        // picture and title are shown.
        ImageView img = (ImageView) view
                .findViewById(ViewIds.empty_picture);
        img.setImageDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.networking_beacons));
        img.setVisibility(View.VISIBLE);

        TextView title = (TextView) view
                .findViewById(ViewIds.empty_title);
        title.setText(Settings2.getStringOrResource("SEMANTICS_beacon_in_range_title", StringResourceIds2.around_me_venue_empty_title));
        title.setVisibility(View.VISIBLE);

        view.findViewById(ViewIds.empty_subtitle)
                .setVisibility(View.GONE);

        // hide the button
        view.findViewById(ViewIds.btn_utility)
                .setVisibility(View.GONE);
    }
}
