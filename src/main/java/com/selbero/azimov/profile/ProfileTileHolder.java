/*
 * A RecyclerView holder for one profile tile. bind() copies the provider's values onto the item: a
 * minimum height, a background, a click listener made for the fragment, the title and its color,
 * and an optional icon. unbind() removes the click listener, so a recycled view does not keep the
 * previous provider's action.
 */
package com.selbero.azimov.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.preferences.ActionItemProvider;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.LogUtils;

/**
 * Tile to be used
 */
public class ProfileTileHolder extends RecyclerView.ViewHolder {

    /**
     * Layout for this holder
     */
    public static final int LAYOUT = LayoutIds.my_profile_tile;

    /**
     * Looked up once in the constructor and reused on every bind.
     */
    private final TextView titleView;
    private final ImageView iconView;

    // The parent fragment
    private FragmentActivity fragment;

    /**
     * Standard holder factory
     */
    public ProfileTileHolder(FragmentActivity fragment, View r) {
        super(r);

        this.fragment = fragment;

        titleView = r.findViewById(ViewIds.my_profile_tile_title);
        iconView = r.findViewById(ViewIds.my_profile_tile_icon);
    }

    /**
     * Only the click listener is cleared; the other view state stays until the next bind
     * overwrites it.
     */
    public void unbind() {
        itemView.setOnClickListener(null);
    }

    public void bind(ActionItemProvider provider) {
        // Min height in dip
        int pixels = AppUtils.dpToPixels(provider.getColor2());
        itemView.setMinimumHeight(pixels);

        // Set the background of the cell
        ResourceUtils.setBackgroundSafe(itemView, provider.getIcon());
        // A new listener is made on each bind with the holder's fragment, so it follows the
        // current provider.
        itemView.setOnClickListener(provider.createClickListener(fragment));

        // Setup the title of the tile
        titleView.setText(provider.getTitle());
        // The title color comes from the provider's getBadgeCount() value.
        titleView.setTextColor(provider.getBadgeCount());

        // getOrder() is used as a drawable resource id, and 0 means there is no icon.
        int drawableId = provider.getOrder();
        if (drawableId != 0) {
            iconView.setVisibility(View.VISIBLE);
            // A failure while setting the image is logged rather than thrown; the icon view stays
            // visible with whatever it showed before.
            try {
                iconView.setImageResource(drawableId);
            } catch (Exception e) {
                LogUtils.logWtf(this, "Weird image view error", e);
            }
        } else {
            // The icon is hidden when there is no resource.
            iconView.setVisibility(View.GONE);
        }
    }
}
