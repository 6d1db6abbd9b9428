/*
 * A tile for registration: it offers the stored QR code, or a login when the user has none. It is
 * shown when there is no attendee login or a QR code is saved. A click never navigates directly.
 * Instead, a logged-in user with a QR code gets a detail fragment for the configured URL,
 * announced on the event bus under the title "barcode_viewer".
 */
package com.selbero.azimov.profiletiles;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.DialogFragment;

import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.schedule.FragmentTitle;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.SyncPreferences;

import app.info.ProductBase;

import java.net.URI;

public class RegistrationTile extends ProfileTile {

    private String url;

    public RegistrationTile(String title, String url) {
        super(title);
        this.url = url;
    }

    @Override
    public boolean isAvailable(Context context) {
        // A logged-in user with no saved QR code does not see this tile.
        return !AttendeeApi.getInstance().hasAttendeeLogin() || !TextUtils.isEmpty(SyncPreferences.getQrCode());
    }

    @Override
    public int getOrder() {
        return DrawableIds.ic_my_profile_registration;
    }

    @Override
    public Nav getDestination() {
        // URI.create throws IllegalArgumentException if the configured url string is not a valid
        // URI.
        return new Nav(URI.create(url));
    }

    /**
     * Replaces the base listener, so the loginRequired flag plays no part here.
     */
    @Override
    public View.OnClickListener createClickListener(final FragmentActivity fragment) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no login, this opens the login screen. The base TileLoginListener then
                // calls navigate, which dispatches this URL destination rather than showing the
                // dialog.
                if(!ensureLoggedIn(fragment)) {
                    // A logged-in user with no QR code gets no response to the click.
                    if(!TextUtils.isEmpty(SyncPreferences.getQrCode())) {
                        DialogFragment frag = ProductBase.getInstance().createDetailFragment(getDestination());
                        EventBus.post(new FragmentTitle(frag, "barcode_viewer"));
                    }
                }
            }
        };
    }
}
