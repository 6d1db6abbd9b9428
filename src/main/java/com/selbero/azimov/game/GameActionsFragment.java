package com.selbero.azimov.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.fragments.BaseFragment;
import com.selbero.azimov.util.ReplaceInfoUtil;

import com.squareup.otto.Subscribe;

/**
 * Simple grid fragment, with no extra header
 */
public class GameActionsFragment extends BaseFragment {

    /**
     * The tab
     */
    private GameActionsTab actionsTab;

    /**
     * The adapter
     */
    private GameActionsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_game_actions, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // get the tab
        actionsTab = getArguments().getParcelable("ARG_GAME_TAB_ACTIONS");
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Subscribe
    public void onGameTabUpdated(GameTabUpdate tabUpdate) {
        // make sure we are initialized
        if (getView() == null) {
            // Events may arrive before the view and adapter exist, and the adapter is only created
            // in onViewCreated.
            return;
        }
        // if the update is for the same key, we set the data
        if (actionsTab.getKey().equals(tabUpdate.getTab().getKey())) {
            // update
            actionsTab = (GameActionsTab) tabUpdate.getTab();
            // update the adapter
            adapter.setActions(actionsTab.getActions());
            // notify change
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Create an instance
     *
     * @param tab the tab
     * @return the fragment
     */
    public static GameActionsFragment newInstance(GameActionsTab tab) {
        GameActionsFragment fragment = new GameActionsFragment();
        Bundle args = new Bundle();
        args.putParcelable("ARG_GAME_TAB_ACTIONS", tab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // get the grid
        RecyclerView grid = view.findViewById(ViewIds.rv_game_actions_grid);
        // create and set the adapter
        adapter = new GameActionsAdapter(actionsTab.getActions());
        // The footer adds one invisible cell after the actions in the four column grid.
        adapter.setFooterEnabled(true);
        grid.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        grid.setAdapter(adapter);

        // listen for clicks
        adapter.setOnActionClickListener(new GameActionsAdapter.OnGameActionClickListener() {
            @Override
            public void onGameActionClick(GameAction action) {
                Nav nav = new Nav("/game_action");
                nav.setSerial(action.getKey());
                ReplaceInfoUtil.dispatch(nav);
            }
        });
    }
}
