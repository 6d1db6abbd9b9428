package com.selbero.azimov.profile;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.attendee.sync.Role;

import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
/**
 * View holder for displaying a single role
 */
public class RoleHolder extends RecyclerView.ViewHolder {

    /**
     * Layout for this holder
     */
    public static final int LAYOUT = LayoutIds.row_roles;

    private final TextView titleView;

    /**
     * Standard holder factory
     */
    public RoleHolder(View r) {
        super(r);

        // The layout must contain a view with id title, or bind throws NullPointerException.
        titleView = r.findViewById(ViewIds.title);
    }

    public void bind(Role role) {
        titleView.setText(role.getName());
    }
}
