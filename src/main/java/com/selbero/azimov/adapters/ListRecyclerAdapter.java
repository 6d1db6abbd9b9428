/*
 * Shows a list of Role items in a RecyclerView. Each row is a RoleHolder inflated from
 * RoleHolder.LAYOUT and bound to the item at its position. setItems swaps in a new list and
 * redraws everything.
 */
package com.selbero.azimov.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.profile.RoleHolder;

import app.attendee.sync.Role;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter listing roles
 *
 *
 */
public class ListRecyclerAdapter extends RecyclerView.Adapter<RoleHolder> {
    private List<Role> items = new ArrayList<>();

    private View inflateView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
    }

    @Override
    public void onBindViewHolder(RoleHolder holder, int position) {
        holder.bind(items.get(position));
    }

    public void setItems(List<Role> items) {
        // Only the reference is stored. Later changes made to the caller's list are not reported
        // until setItems runs again, and a null list makes getItemCount throw.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RoleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType argument is ignored; every row uses RoleHolder.LAYOUT.
        return new RoleHolder(inflateView(parent, RoleHolder.LAYOUT));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
