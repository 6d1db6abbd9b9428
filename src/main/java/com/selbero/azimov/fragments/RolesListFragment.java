/*
 * Shows the stored sync roles in a vertical list, or an empty view when there are none. Views are
 * looked up and the adapter is attached in onViewCreated. Each resume reloads the roles from the
 * user database on an IO thread and delivers them on the main thread to showRoles, which switches
 * visibility and hands the list to the adapter. The options menu replaces any existing items with
 * the roles menu, whose link-badge item starts an attendee session request.
 */
package com.selbero.azimov.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.MenuResourceIds;
import app.proxy.ViewIds;
import com.selbero.azimov.adapters.ListRecyclerAdapter;
import com.selbero.azimov.database.UserDataStore;
import com.selbero.azimov.favorite.NoOpResultListener;
import com.selbero.azimov.enums.SyncRole;
import com.selbero.azimov.preferences.BooleanCallback;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.view.emptyview.EmptyView;

import app.attendee.sync.DefaultRoleStore;
import app.attendee.sync.Role;
import app.extensions.LogHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class RolesListFragment extends BaseNavigationFragment {

    private RecyclerView rolesRecyclerView;
    private ListRecyclerAdapter rolesAdapter;
    private EmptyView emptyView;

    @Override
    public SyncRole getDetailMode() {
        return SyncRole.MASTER;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so roles changed elsewhere appear when the fragment returns.
        // The views assigned in onViewCreated must already exist when the result arrives.
        loadRoles();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_roles, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Load the roles from the database and show them when done.
     */
    public void loadRoles() {

        // toList gathers every emitted role into one list, so showRoles is called once per load.
        // On an error only the message is logged and the list already shown stays as it is.
        new DefaultRoleStore(UserDataStore.getInstance().getWritableDatabase())
                .getRoles()
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.functions.Consumer<List<Role>>) roles -> {
                    showRoles(roles);
                }, throwable -> LogHelper.logMessage("RolesList_Fragment", throwable.getMessage()));
    }

    private void showRoles(List<Role> roles) {
        // For an empty list the recycler is hidden and the empty view is shown in state 0. The
        // adapter still receives the list below in both cases.
        if (roles.isEmpty()) {
            emptyView.setState(0);
            rolesRecyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            rolesRecyclerView.setVisibility(View.VISIBLE);
        }
        rolesAdapter.setItems(roles);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rolesRecyclerView = view.findViewById(ViewIds.rv_roles);
        emptyView = view.findViewById(ViewIds.ev_empty);

        rolesAdapter = new ListRecyclerAdapter();
        rolesRecyclerView.setLayoutManager(new LinearLayoutManager(Controller.getAppContext(), LinearLayoutManager.VERTICAL, false));
        rolesRecyclerView.setAdapter(rolesAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (ViewIds.menu_item_link_badge == itemId) {
            // The result listener does nothing, so the outcome is not acted on here, and the item
            // is reported as handled.
            AttendeeApi.getInstance().onSessionReady((Activity) getActivity(), (BooleanCallback) new NoOpResultListener());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // Clearing first drops any items already in the menu, so only the roles menu's items
        // remain.
        menu.clear();
        inflater.inflate(MenuResourceIds.menu_roles_list, menu);
    }
}
