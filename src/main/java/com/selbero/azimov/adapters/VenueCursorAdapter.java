/*
 * Binds each cursor row to a three-line venue entry. Cursor column 0 gives the venue id, which is
 * stored as the row tag and used to build a Venue for the title, address, subtitle, thumbnail and
 * favorite toggle. Each row first gets an access level from the venue's access_restriction and
 * access_effect fields. That level decides whether the row is clickable, collapsed away, or
 * answers clicks with an alert. The filter string is passed to bindHeaderSimple on every bind, so
 * setFilter affects rows bound afterwards.
 */
package com.selbero.azimov.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.config.ConfigValues;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.model.DatabaseManager;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.model.VenueCategory;
import com.selbero.azimov.services.FeatureRestrictions;
import com.selbero.azimov.util.DatabaseHelper;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.view.FavoriteView;

public class VenueCursorAdapter extends RowAdapter {
    /**
     * Stays null after the activity-only constructor until setFilter is called.
     */
    private String filter;

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public VenueCursorAdapter(FragmentActivity fragmentActivity) {
        // The default click handling reads the Long venue id back from the clicked view's tag and
        // queues that venue's background task.
        super(fragmentActivity, null, view -> {
            final Long id = (Long) view.getTag();
            new Venue(id).queueBackgroundTask();
        });
        // Both the activity and the fragment constructors store an activity here, and
        // favoriteView.bind receives it later.
        this.fragment = fragmentActivity;
    }

    /**
     * The filter argument is stored for bindHeaderSimple; setFilter can replace it later.
     */
    public VenueCursorAdapter(Fragment fragment, View.OnClickListener onClickListener, String filter) {
        super(fragment.getActivity(), null, onClickListener);
        this.fragment = fragment.getActivity();
        this.filter = filter;
    }

    public VenueCursorAdapter(Fragment fragment, String filter) {
        this(fragment, view -> {
            final Long id = (Long) view.getTag();
            new Venue(id).queueBackgroundTask();
        }, filter);
    }

    @Override
    protected int getItemLayout(Cursor cursor) {
        // Every row uses the same three-line layout, whatever the cursor holds.
        return LayoutIds.row_3lines;
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        // Uses the filter current at bind time, so rows already on screen keep their header until
        // they are rebound.
        bindHeaderSimple(context, view, cursor, filter);

        final ImageView iv_thumbnail = view.findViewById(ViewIds.thumbnail);
        final TextView tv_title = view.findViewById(ViewIds.title);
        final TextView tv_subtitle = view.findViewById(ViewIds.subtitle);
        final TextView tv_subtitle2 = view.findViewById(ViewIds.subtitle2);
        final FavoriteView favoriteView = view.findViewById(ViewIds.favorite);
        // Get the col values
        final long id = cursor.getLong(0);
        bindTag(view, id);
        final Venue venue = new Venue(id);
        venue.name();

        String separatorTitle = "";
        favoriteView.bind(venue, separatorTitle, fragment, ConfigValues.enableFavoriteSeparatorFor("venue"));

        /** Make sure we have access to this record */
        FeatureRestrictions.AccessLevel level = FeatureRestrictions.AccessLevel.NORMAL;
        // The level is computed only when the venue table has both access columns. If either
        // column is missing, every venue stays NORMAL.
        if(DatabaseHelper.hasColumnIn(DatabaseManager.getOpenDatabase(),"venue", "access_restriction") && DatabaseHelper.hasColumnIn(DatabaseManager.getOpenDatabase(),"venue", "access_effect")) {
            String restriction = venue.getRawField("access_restriction");
            String effect = venue.getRawField("access_effect");
            level = FeatureRestrictions.getInstance().getAccessLevel(mContext, restriction, effect);
        }
        ViewGroup.LayoutParams lp = view.findViewById(ViewIds.content_layout).getLayoutParams();
        // Each branch sets visibility, height and click behaviour explicitly, because a view
        // passed in for rebinding may still carry the state of the venue it showed before, such as
        // a HIDDEN row's zero height.
        switch(level) {
            case NORMAL:
                findContentLayout(view).setOnClickListener(clickListener);
                view.setVisibility(View.VISIBLE);
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
            case HIDDEN:
                view.setVisibility(View.GONE);
                lp.height = 0;
                break;
            case DISABLED:
                // Disabled venues stay visible, but the normal click listener is replaced by an
                // alert that has only a close button.
                findContentLayout(view).setOnClickListener((view1) ->
                        new AlertDialog.Builder(context)
                                .setTitle(StringResourceIds2.venue_disabled_alert_title)
                                .setMessage(StringResourceIds2.venue_disabled_alert_message)
                                .setPositiveButton(StringResourceIds2.close, null)
                                .create()
                                .show()
                );
                view.setVisibility(View.VISIBLE);
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
        }

        // Hidden rows skip content binding entirely, since they are collapsed to zero height.
        if(level != FeatureRestrictions.AccessLevel.HIDDEN) {
            if(ConfigValues.showVenueRowThumbnail()) {
                setVisible(iv_thumbnail, true);
                // set the image
                String url = venue.getPictureBigUrl();
                // A venue without its own picture URL uses its category's picture, and the loader
                // still gets the venue placeholder.
                if (url == null) {
                    // Fall back to the venue category picture
                    int cid = venue.getVenueCategoryRef();
                    url = new VenueCategory(cid).getPictureBigUrl();
                }
                ImageUtil.ImageLoader loader = ImageUtil.ImageLoader.intoUrl(iv_thumbnail, url);
                loader.setPlaceholder(ViewUtil.placeholderDrawable(context, ViewUtil.PlaceholderType.VENUE));
                loader.load();
            }
            else {
                setVisible(iv_thumbnail, false);
            }

            // Set the title
            setText2(tv_title, venue.name());

            // We have to construct the subtitle based on the venue address entries
            String address = venue.getFullAddress();

            // An empty address hides the first subtitle line instead of leaving a blank line.
            if (address.length() > 0) {
                setVisible(tv_subtitle, true);
                setText2(tv_subtitle, address);
            } else {
                setVisible(tv_subtitle, false);
            }

            String subtitle = venue.getSubtitle();
            // TextUtils.isEmpty covers both null and empty, so either one hides the second
            // subtitle line.
            if (!TextUtils.isEmpty(subtitle)) {
                setVisible(tv_subtitle2, true);
                setText2(tv_subtitle2, subtitle);
            } else {
                setVisible(tv_subtitle2, false);
            }
        }
    }
}
