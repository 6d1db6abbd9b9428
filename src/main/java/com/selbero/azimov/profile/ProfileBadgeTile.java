/*
 * A profile tile that adds a badge text and badge image to the base tile. bind() runs the base
 * binding, keeps the provider as a DrawableTile, sets the badge image, then calls refreshBadge()
 * to fill and color the badge text. unbind() clears the stored tile, so refreshBadge() does
 * nothing until the next bind.
 */
package com.selbero.azimov.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.Controller;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.profiletiles.DrawableTile;
import com.selbero.azimov.preferences.ActionItemProvider;

public class ProfileBadgeTile extends ProfileTileHolder {
    public static final int LAYOUT_WITH_BADGE = LayoutIds.my_profile_tile_with_badge;

    /**
     * Set by bind and cleared by unbind; refreshBadge checks it so it can be called safely on an
     * unbound holder.
     */
    private DrawableTile badge;
    private final TextView badgeText;
    private final ImageView badgeImage;

    public ProfileBadgeTile(FragmentActivity fragment, View r) {
        super(fragment, r);

        // Profile badge if any
        badgeText = r.findViewById(ViewIds.my_profile_tile_badge);
        badgeImage = r.findViewById(ViewIds.img_badge_background);
    }

    @Override
    public void unbind() {
        super.unbind();
        badge = null;
    }

    /**
     * Can be called on its own to update the badge text and color without rebinding the whole
     * tile.
     */
    public void refreshBadge() {
        if (badge != null) {
            // Update the badge text
            String subtitle = badge.getSubtitle(Controller.getAppContext());
            badgeText.setText(subtitle);

            // Setup the badge text style
            int textColor = ThemeManager.getColor(Controller.getAppContext(), ColorResources.my_profile_tile_badge_count_textColor);
            badgeText.setTextColor(textColor);
        }
    }

    @Override
    public void bind(ActionItemProvider provider) {
        super.bind(provider);

        // The provider must be a DrawableTile; any other ActionItemProvider fails on this cast.
        this.badge = (DrawableTile) provider;
        badgeImage.setImageDrawable(this.badge.getIcon2());

        // Runs after the field is set, so the badge text reflects the tile just bound.
        refreshBadge();
    }
}
