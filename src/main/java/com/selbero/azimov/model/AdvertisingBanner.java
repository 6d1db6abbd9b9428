/*
 * Models one banner row from advertising_banners and reads it lazily. The static loader fills the
 * text, sponsor, link, schedule, coordinates and picture URL when the superclass asks for load,
 * and getLinkUrl triggers that through ensureLoaded. showInto picks a picture URL for the device
 * layout and then either downloads it asynchronously or, when there is no URL, hands a stored
 * image straight to the callback.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.selbero.azimov.util.DatabaseHelper;
import com.selbero.azimov.util.FileManager;
import com.selbero.azimov.util.ImageUtil;

import java.util.Date;

import net.sqlcipher.SQLException;

public class AdvertisingBanner extends DataObject implements BannerSource {

	/**
	 * Shared by all instances. readRow maps the selected columns by position, so the column order
	 * in this SELECT and the indexes below must change together.
	 */
	private static final RowLoader HYDRATOR = new RowLoader(
			"SELECT text, sponsor, link_url, time_start, time_stop, gps_lat, gps_long, picture_url "
					+ " FROM advertising_banners WHERE serial = ?1") {

		@Override
		protected void readRow(DataObject e,
				Cursor cursor)
				throws SQLException {
			AdvertisingBanner banner = (AdvertisingBanner) e;
			banner.name = DatabaseHelper.getStringOrDefault(cursor, 0, null);
			banner.sponsor = DatabaseHelper.getStringOrDefault(cursor, 1, null);
			banner.linkUrl = DatabaseHelper.getStringOrDefault(cursor, 2, null);
			banner.timeStart = DatabaseHelper.getDate(cursor, 3);
			banner.timeStop = DatabaseHelper.getDate(cursor, 4);
			banner.gpsLat = DatabaseHelper.getDoubleOrNull(cursor, 5);
			banner.gpsLong = DatabaseHelper.getDoubleOrNull(cursor, 6);
			// Defaults to empty rather than null, so after a load getPictureUrl treats the URL as
			// already known and skips the layout-specific columns.
			banner.pictureBigUrl = DatabaseHelper.getStringOrDefault(cursor, 7, "");
		}

		@Override
		protected String buildQuery(DataObject e) {
			// Yields a label built from the serial; serial 42 gives "hydrate( 42 )".
			return "hydrate( " + e.getSerial() + " )";
		}

	};

	Double gpsLat;
	Double gpsLong;
	String linkUrl;
	String sponsor;
	Date timeStart;
	Date timeStop;

	public AdvertisingBanner(long id) {
		super(id);
	}

	public String getPictureUrl(boolean isTablet, boolean isDualPane) {
		// The first value found is cached in pictureBigUrl and reused for later calls, even ones
		// passing other flags.
		if (pictureBigUrl == null) {
			// Tablets prefer the landscape columns. CASE maps an empty string to null so COALESCE
			// falls through: a non-dual tablet with an empty landscape_full and a set ipad URL
			// gets the ipad URL, and picture_url is the last resort.
			pictureBigUrl = getRawField(isTablet ? (isDualPane
					? "COALESCE( CASE picture_url_landscape_dual WHEN '' THEN null ELSE picture_url_landscape_dual END, picture_url )"
					: "COALESCE( CASE picture_url_landscape_full WHEN '' THEN null ELSE picture_url_landscape_full END, CASE picture_ipad_url WHEN '' THEN null ELSE picture_ipad_url END, picture_url)")
					: "picture_url");
		}

		return pictureBigUrl;
	}

	@Override
	public String getLinkUrl() {

		ensureLoaded();

		return linkUrl;
	}

	@Override
	protected final void load() {
		HYDRATOR.loadInto(this);
	}

	@Override
	public void showInto(final Context context, final boolean isTablet,
						 final boolean isDualPane,
						 final FileManager.BannerLoadCallback callback) {

		// create the load and pass it the call back method
		final String pictureUrl = getPictureUrl(isTablet, isDualPane);

		if (TextUtils.isEmpty(pictureUrl)) {
			// With no URL the callback runs synchronously, given an image read from a column
			// expression chosen by the same tablet and dual-pane rules.
			callback.onLoaded(
					null,
					getImage(isTablet ? (isDualPane ? "ifnull(picture_landscape_dual,picture)"
							: "coalesce(picture_landscape_full,picture_ipad,picture)")
							: "picture"), false);

		} else {
			// Otherwise the loader receives the callback and runs asynchronously.
			ImageUtil.UrlBitmapLoader loader = ImageUtil.UrlBitmapLoader.create(pictureUrl,
					callback);

			loader.loadAsync();
		}

	}

	@Override
	public String getTableName() {
		return "advertising_banners";
	}
}
