/*
 * Binds attendee cursor rows with the full name, an optional badge subtitle, a favorite toggle, a
 * top-right strip of icons built in the background, and a thumbnail. Sections and headers are
 * keyed on the last-name column and use the current filter. The shared ImageLoader gets calls from
 * newView (onFrame), getView (markAttached) and bindView (onScrollTick), and it also loads the
 * thumbnails. Each row is tagged with its attendee id. The click listener reads that tag, and the
 * background work in bindTopRight checks it before changing a row that may have been reused. The
 * one-argument constructor also sets the favorite sort key and a click action that queues the
 * attendee's background task.
 */
package com.selbero.azimov.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.makeramen.roundedimageview.RoundedImageView;
import com.selbero.azimov.Controller;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.database.EventFavorites;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.ThreadPools;
import com.selbero.azimov.social.FriendsDatabase;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.view.FavoriteView;
import com.selbero.azimov.view.ViewCache;

import app.config.ConfigValues;

/**
 * Attendee Cursor Adapter, shows formatted attendee information
 * Will apply an external helper to load asynch data such as thumbnails and
 * other attendee data
 *
 *
 */
public class AttendeeCursorAdapter extends RowAdapter {

    private final boolean showThumbnails;
    private final boolean favoriteEnabled;
    private String filter;
    private String sortKey = "";
    /**
     * One loader serves every row, so its lifecycle calls arrive from all three binding stages.
     */
    private ImageLoader decorator = new ImageLoader();
    private final boolean roundedThumbnails;
    private final Drawable placeholderIcon;
    /**
     * Read once at construction. bindFavorite compares it with each row attendee's getSerial(),
     * and a matching row gets an invisible favorite view.
     */
    private final long currentUserId;

    public AttendeeCursorAdapter(Activity context, View.OnClickListener listener) {
        super(context, null, listener);
        // The cast requires the context passed in to be a FragmentActivity; any other Activity
        // throws ClassCastException here.
        fragment = (FragmentActivity) context;
        currentUserId = AttendeeApi.getInstance().getDbVersion();
        this.showThumbnails = ConfigValues.showAttendeeRowThumbnail();
        this.favoriteEnabled = ConfigValues.enableFavoriteSeparatorFor("attendee");
        this.roundedThumbnails = ThemeManager.getFlag("attendee_row_thumbnail_rounded_enabled", false);
        placeholderIcon = ViewUtil.placeholderDrawable(Controller.getAppContext(), ViewUtil.PlaceholderType.ATTENDEE);
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        decorator.onFrame();
        return view;
    }

    @Override
    protected int getSectionColumn(Cursor cursor) {
        return Attendee.COL_LAST_NAME;
    }

    @Override
    protected int getItemLayout(Cursor cursor) {
        return LayoutIds.row_attendee;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        decorator.markAttached(convertView);
        return v;
    }


    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        super.bindHeaderSimple(context, view, cursor, filter);
        decorator.onScrollTick();

        // The row's view holder is stored under tag_view_holder_id, and bindFavorite reads the
        // same tag again.
        ViewCache cache = (ViewCache) view.getTag(ViewIds.tag_view_holder_id);

        final long id = cursor.getLong(Attendee.COL_ID);
        final String firstName = cursor.getString(Attendee.COL_FIRST_NAME);
        final String lastName = cursor.getString(Attendee.COL_LAST_NAME);
        final String thumbnail = cursor.getString(Attendee.COL_THUMBNAIL);
        final String badge = cursor.getString(Attendee.COL_BADGE);
        // The Attendee is built from the id alone and then shared by the favorite binding and the
        // top-right lookups.
        final Attendee a = new Attendee(id);

        // The tag has to be set before bindTopRight, because its posted callback compares the
        // row's tag with this id to detect reuse.
        bindTag(view, id);
        bindFavorite(view, a);

        TextView title = (TextView) cache.findView(ViewIds.title);
        // Java string concatenation turns a null name part into the text "null". For example, a
        // null first name and the last name "Smith" give "null Smith".
        setText2(title, firstName + " " + lastName);

        TextView subtitle = (TextView) cache.findView(ViewIds.subtitle);
        // A null or empty badge hides the subtitle. Otherwise the subtitle is shown, which also
        // undoes a hide left over from the row's previous use.
        if (!TextUtils.isEmpty(badge)) {
            setVisible(subtitle, true);
            setText2(subtitle, badge);
        } else {
            setVisible(subtitle, false);
        }
        bindTopRight(view, context, cache, id, a);
        bindThumbnail(id, cache, thumbnail);
    }

    /**
     * Create adapter with onClick listener
     *
     * @param context for the adapter
     */
    public AttendeeCursorAdapter(Activity context) {
        // The click handler casts the clicked view's tag to long, so every clickable row must
        // carry a Long id tag; a null tag fails on unboxing.
        this(context, view -> new Attendee((long) view.getTag()).queueBackgroundTask());
        // Runs after the chained constructor, so only this constructor sets the favorite columns.
        // The two-argument one keeps the default "".
        this.sortKey = EventFavorites.getFavoriteColumns();
    }

    /**
     * Bind the favorite view
     *
     * @param view     to check for the favorites
     * @param attendee for checking the favorite status
     */
    protected void bindFavorite(View view, Attendee attendee) {
        final ViewCache vh = (ViewCache) view.getTag(ViewIds.tag_view_holder_id);
        final FavoriteView f = (FavoriteView) vh.findView(ViewIds.favorite);
        // The favorite view is optional in the row layout; when it is absent, nothing is bound.
        if (f != null) {
            // Hide current user
            if (attendee.getSerial() == currentUserId) {
                // INVISIBLE keeps the space the view takes up, so the other row content does not
                // shift for the current user.
                f.setVisibility(View.INVISIBLE);
            } else {
                f.bind(attendee, "", fragment, favoriteEnabled);
                f.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Bind top right corner of the view
     *
     * @param view             to bind onto
     * @param context          of the app
     * @param cache            view cache of the row
     * @param eventTime        id compared with the view tag, in case the row was re-used
     * @param attendee         to get favorite array and CustomisationS
     */
    protected void bindTopRight(View view, Context context, ViewCache cache, final long eventTime, final Attendee attendee) {

        // Find the top right
        final LinearLayout ll_top_right = (LinearLayout) cache.findView(ViewIds.ll_top_right);
        if (ll_top_right != null) {
            // Clearing the strip right away stops a reused row from showing the previous
            // attendee's icons while the lookups run.
            ll_top_right.removeAllViews();

            // Check if there is a CustomisationS
            ThreadPools.getSinglePool().execute(() -> {
                // Both lookups run on the single-thread pool, off the UI thread. The results are
                // applied through post() on the strip view.
                final String CustomisationS = attendee.getDataExtension("top_right_image_resource");
                final boolean showFavorite = FriendsDatabase.getInstance().hasFavoriteSerialIn(attendee, sortKey);

                ll_top_right.post(() -> {
                    // The row may have been rebound before this runs. For example, a row bound for
                    // id 12 and then reused for id 40 has tag 40, so the pending work for 12 adds
                    // nothing. equals compares the tag with a boxed Long, so the tag must be a
                    // Long with the same value to match.
                    if (view.getTag().equals(eventTime)) {
                        // The custom image is added first, so it appears before the heart icon
                        // when both are shown.
                        if (AppUtils.isNotEmpty(CustomisationS)) {
                            Drawable d = ResourceUtils.getResourceDrawable(context, CustomisationS);
                            ImageView iv = new ImageView(ll_top_right.getContext());
                            iv.setImageDrawable(d);
                            ll_top_right.addView(iv);
                        }

                        if (showFavorite) {
                            ImageView iv = new ImageView(ll_top_right.getContext());
                            iv.setImageResource(DrawableIds.heart_cannes);
                            ll_top_right.addView(iv);
                        }
                    }
                });
            });
        }

    }

    /**
     * Re-bind or attach a thumbnail to a row
     *
     * @param id        of the element to bind on
     * @param view      to bind onto (the thumbnail view will be extracted)
     * @param thumbnail to load asynch
     */
    protected void bindThumbnail(final long id, ViewCache view, String thumbnail) {

        // The cast requires the layout's thumbnail view to be a RoundedImageView.
        RoundedImageView iv = (RoundedImageView) view.findView(ViewIds.thumbnail);
        if (iv != null) {
            if (showThumbnails) {
                iv.setVisibility(View.VISIBLE);
                iv.setOval(roundedThumbnails);
                // Passes the loader the attendee id together with the view, the URL and the shared
                // placeholder.
                decorator.load(id, iv, thumbnail, placeholderIcon);
            } else {
                iv.setVisibility(View.GONE);
            }
        }
    }

}
