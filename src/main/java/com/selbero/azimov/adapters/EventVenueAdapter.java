/*
 * Extends the past-event rows with an optional venue section. When showVenue is on, rows use the
 * time-and-place layout and the name slot shows the event's date range. The venue section is then
 * filled with the venue name, an optional thumbnail and a favorite button, and it is tagged with
 * the venue serial and given the click listener. When showVenue is off, the name and date rows are
 * hidden and the inherited layout is kept. In both cases the main content area is made
 * non-clickable.
 */
package com.selbero.azimov.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.config.ConfigValues;

import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.services.FeatureRestrictions;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.util.DetailRowStyler;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.view.AzimovImageView;
import com.selbero.azimov.view.FavoriteView;
import com.selbero.azimov.view.ViewCache;

/**
 * Adapter for events on venue
 * 
 * 
 */
public class EventVenueAdapter extends PastEventAdapter {

	/**
	 * When enabled the venue row is displayed
	 */
	private boolean showVenue;

	public EventVenueAdapter(FragmentActivity activity, View.OnClickListener listener) {
		super(activity, listener);
		// The friends count is not shown on these rows.
		this.friendsCountVisible = false;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		super.bindView(view, context, cursor);

		View container = view.findViewById(ViewIds.content_layout);

		// This runs after super.bindView, so it overrides any listener the base binding put on the
		// content area; only the venue section stays clickable.
		container.setOnClickListener(null);
		container.setClickable(false);

		if (showVenue) {

			View venueContent = view.findViewById(ViewIds.venue_content_layout);
			final TextView venueTv = (TextView) view
					.findViewById(ViewIds.venue_title);
			DetailRowStyler.applyTitleColor(venueTv);

			Drawable background = getRowBackground(context);
			// The background is applied only when the base class provides one; otherwise the venue
			// section keeps its layout background.
			if (null != background) {
				ResourceUtils.setBackgroundSafe(venueContent, background);
			}
			// Now set the on click events
			long serial = cursor.getLong(Event2.eventColumns().indexOfName("venue.serial"));

			// The shared click listener can read the venue serial from this tag on the clicked
			// venue section.
			venueContent.setTag(Long.valueOf(serial));

			final FavoriteView venueFavorite = (FavoriteView) view
					.findViewById(ViewIds.venue_favorite);

			final Venue venue = new Venue(serial);
			
			venue.name();

			
			// The favorite button gets an empty label, and the config for the "venue" type decides
			// whether a separator is shown.
			venueFavorite.bind(venue, "", fragment,
					ConfigValues.enableFavoriteSeparatorFor("venue"));
			
			
			venueContent.setOnClickListener(clickListener);
			venueContent.setClickable(true);

		}

	

	}

	@Override
	protected int getItemLayout(Cursor cursor) {
		// With the venue section on, the time-and-place layout replaces the inherited one.
		return showVenue ? LayoutIds.time_and_place_row
				: super.getItemLayout(cursor);
	}

	/**
	 * @return the showVenue
	 */
	public boolean isShowVenue() {
		return showVenue;
	}

	/**
	 * @param showVenue
	 *            the showVenue to set
	 */
	public void setShowVenue(boolean showVenue) {
		// The stored value stays false whenever the config asks schedule events to show time only.
		// For example, setShowVenue(true) under that config leaves showVenue false.
		this.showVenue =showVenue && !ConfigValues.eventDetailsScheduleEventShowTimeOnly();
	}

	@Override
	protected void bindDate(Event2 event, String timezone, final ViewCache tag) {
		final String formatDateRangeInZone = Event2.formatDateRangeInZone(
				event.getStartTime(), event.getStopTime(), timezone);
		// The date range goes into the name view rather than the date view.
		setText2((TextView) tag.findView(ViewIds.name), formatDateRangeInZone);
	}

	@Override
	protected void bindName(final ViewCache tag, String name) {

		// The date view is always hidden; the whole date row is hidden as well when the venue
		// section is off.
		setVisible(tag.findView(ViewIds.date), false);

		if (!showVenue) {
			setVisible(tag.findView(ViewIds.ll_date_row), false);
		}

	}

	@Override
	protected void bindSubtitle(
			final FeatureRestrictions.AccessLevel accessLevel, final ViewCache tag,
			Context context, String friends, String venueName, String thumb) {

		// The default subtitle is always hidden, because the venue name appears in the venue
		// section instead.
		setVisible(tag.findView(ViewIds.subtitle), false);

		if (showVenue) {
			// An empty venue name hides the entire venue section.
			if (!TextUtils.isEmpty(venueName)) {
				setVisible(tag.findView(ViewIds.venue_content_layout), true);
				final TextView venue = (TextView) tag
						.findView(ViewIds.venue_title);

				setText2(venue, venueName);

				// A thumbnail is loaded only when the config allows venue thumbnails and the URL
				// is not empty.
				if (ConfigValues.showVenueRowThumbnail()) {
					
					if (!TextUtils.isEmpty(thumb)) {
					loadImage((AzimovImageView) tag
							.findView(ViewIds.venue_thumbnail),thumb, ViewUtil.placeholderDrawable(context, ViewUtil.PlaceholderType.VENUE));
					}
				}

				// The venue title is recoloured for past events like the other texts.
				applyPastColor(venue);

			} else {

				setVisible(tag.findView(ViewIds.venue_content_layout), false);

			}
		}

	}

}
