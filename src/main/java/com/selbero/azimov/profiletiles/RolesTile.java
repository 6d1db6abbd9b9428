/*
 * A tile that shows the signed-in user's roles as its title and opens the roles path. The role
 * list is read once at construction, so the title and click behavior follow that snapshot even if
 * the roles change later. With no roles, the tile shows a configured default title. A click then
 * asks the attendee API to prepare the session instead of navigating.
 */
package com.selbero.azimov.profiletiles;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.Controller;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.favorite.NoOpResultListener;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.SyncPreferences;
import com.selbero.azimov.util.ReplaceInfoUtil;

import app.config.SemanticStrings;

import java.util.List;

public class RolesTile extends ProfileTile {

    private List<String> roleNames;

    public RolesTile(String title) {
        super(title);
        this.roleNames = SyncPreferences.getUserRoles();
        // Runs after the base constructor, so the role summary replaces the title that was passed
        // in.
        this.title = getRoleSummary();
        // Overwrites the themed color the base set, and with it the base badge count value.
        this.textColor = Controller.getApplicationInstance().getResources().getColor(ColorResources.my_profile_roles_tile_text_color);
    }

    /**
     * Joins the roles with ", " and no trailing separator, for example ["Speaker","Staff"] gives
     * "Speaker, Staff" and ["Staff"] gives "Staff".
     */
    private String getRoleSummary() {
        if(roleNames.size() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(roleNames.get(0));
            for(int i = 1; i < roleNames.size(); i++) {
                sb.append(", ").append(roleNames.get(i));
            }
            return sb.toString();
        } else {
            return SemanticStrings.getMyProfileRolesTileTitle();
        }
    }

    @Override
    public int getBadgeCount() {
        return super.getBadgeCount();
    }

    @Override
    public int getOrder() {
        int order = super.getOrder();
        // An icon name set through setTitleText takes priority; otherwise the roles drawable id is
        // used.
        return order == 0 ? DrawableIds.ic_my_profile_roles : order;
    }

    @Override
    public Nav getDestination() {
        return Nav.copyForPath("/roles");
    }

    @Override
    public boolean isAvailable(Context context) {
        // Only logged-in attendees see this tile.
        return AttendeeApi.getInstance().hasAttendeeLogin();
    }

    /**
     * Replaces the base listener, so loginRequired and the relogin wait are not used here.
     */
    @Override
    public View.OnClickListener createClickListener(final FragmentActivity fragment) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(roleNames.size() > 0) {
                    ReplaceInfoUtil.dispatch(getDestination());
                } else {
                    // With no roles, it only prepares the session; the no-op listener ignores the
                    // outcome, so the user stays on this screen.
                    AttendeeApi.getInstance().onSessionReady((Activity)fragment, new NoOpResultListener());
                }
            }
        };
    }

    @Override
    protected String getBackgroundName() {
        return "my_profile_roles_tile_bg_image";
    }
}
