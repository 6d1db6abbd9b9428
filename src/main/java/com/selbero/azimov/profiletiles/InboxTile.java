/*
 * A profile tile that shows the unread direct-message count and opens the inbox path. It is
 * offered only when instant messaging is enabled and the current user may use it.
 */
package com.selbero.azimov.profiletiles;

import android.content.Context;

import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.database.DirectMessages;
import com.selbero.azimov.services.AttendeeMessagingService;

public class InboxTile extends ResourceProfileTile {

    public InboxTile(String title) {
        super(title);
    }

    @Override
    public boolean isAvailable(Context context) {
        // Both checks must pass; if messaging is on but this user is not allowed, the tile is
        // hidden.
        return AttendeeMessagingService.isInstantMessagingEnabled(context)
                && AttendeeMessagingService.isInstantAllowedForCurrentUser();
    }

    @Override
    public String getSubtitle(Context c) {
        // The subtitle is the raw unread count as text, so 3 unread messages give "3" and none
        // give "0".
        int count = DirectMessages.countUnread(c);
        return "" + count;
    }

    @Override
    public int getOrder() {
        // Returns a drawable id as the ordering value, so tiles sort by these id numbers.
        return DrawableIds.ic_my_profile_inbox;
    }

    @Override
    protected String getBackgroundName() {
        return "my_profile_inbox_bg";
    }

    @Override
    public Nav getDestination() {
        return Nav.copyForPath("/inbox");
    }

    @Override
    protected String getCircleName() {
        return "my_profile_inbox_circle";
    }
}
