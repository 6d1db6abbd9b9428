/*
 * Uses the same lazy banner row model as AdvertisingBanner, reading advertising_banners by serial,
 * and adds a static lookup for the banners assigned to a screen. getBannersForPage2 takes the ad
 * page name from the fragment's navigation data, or failing that from its class. It then queries
 * advertising_links for banner rows on that page and returns PageBanner instances holding only
 * their serials. Their other fields are filled through ensureLoaded, for example by getLinkUrl.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.fragments.AttendeeListFragment2;
import com.selbero.azimov.fragments.BaseFragment;
import com.selbero.azimov.fragments.BaseNavigationFragment2;
import com.selbero.azimov.fragments.CategoryListFragment;
import com.selbero.azimov.fragments.EmptyViewLoginFragment;
import com.selbero.azimov.fragments.EventCategoryFragment;
import com.selbero.azimov.fragments.EventTypeListFragment;
import com.selbero.azimov.fragments.LocationListFragment;
import com.selbero.azimov.fragments.TimeFilteredListFragment;
import com.selbero.azimov.fragments.VenueFragment;
import com.selbero.azimov.util.DatabaseHelper;
import com.selbero.azimov.util.FileManager;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.LogUtils;

import java.util.ArrayList;
import java.util.Date;

import net.sqlcipher.SQLException;

public final class PageBanner extends DataObject implements
		BannerSource {

	/**
	 * The column order here fixes the indexes read in readRow, so the two must change together.
	 */
	private static final RowLoader HYDRATOR = new RowLoader(
			"SELECT text, sponsor, link_url, time_start, time_stop, gps_lat, gps_long, picture_url "
					+ " FROM advertising_banners WHERE serial = ?1") {

		@Override
		protected void readRow(DataObject e,
				Cursor cursor)
				throws SQLException {
			PageBanner banner = (PageBanner) e;

			banner.name = DatabaseHelper.getStringOrDefault(cursor, 0, null);
			banner.sponsor = DatabaseHelper.getStringOrDefault(cursor, 1, null);
			banner.linkUrl = DatabaseHelper.getStringOrDefault(cursor, 2, null);
			banner.timeStart = DatabaseHelper.getDate(cursor, 3);
			banner.timeStop = DatabaseHelper.getDate(cursor, 4);
			banner.gpsLat = DatabaseHelper.getDoubleOrNull(cursor, 5);
			banner.gpsLong = DatabaseHelper.getDoubleOrNull(cursor, 6);
			// The empty default means a loaded banner's getPictureUrl returns picture_url, or "",
			// without querying the layout-specific columns.
			banner.pictureBigUrl = DatabaseHelper.getStringOrDefault(cursor, 7, "");
		}

		@Override
		protected String buildQuery(DataObject e) {
			// Label built from the serial; serial 7 gives "hydrate( 7 )".
			return "hydrate( " + e.getSerial() + " )";
		}

	};

	String sponsor;
	String linkUrl;
	Date timeStart;
	Date timeStop;
	Double gpsLat;
	Double gpsLong;

	public PageBanner(long id) {
		super(id);
	}

	public static ArrayList<BannerSource> getBannersForPage2(
			Context context, Fragment page) {

		ArrayList<BannerSource> listing = new ArrayList<BannerSource>();

		try {

			// Stays empty if neither the navigation data nor the class fallback names a page, and
			// the query then matches only links whose page is empty.
			String pageName = "";

			// Navigation data takes precedence. A null Nav leaves the name empty so the class
			// fallback below applies.
			if (page instanceof BaseFragment) {
				Nav pageInfo = ((BaseFragment) page).parseNavigation();

				if (pageInfo != null) {
					pageName = pageInfo.getAdPage();
				}

			} else if (page instanceof BaseNavigationFragment2) {
				Nav pageInfo = ((BaseNavigationFragment2) page)
						.readNavigationItem();

				if (pageInfo != null) {
					pageName = pageInfo.getAdPage();
				}
			}

			if (TextUtils.isEmpty(pageName)) {

				// Class fallback. The first matching instanceof wins, so the order matters if one
				// of these fragments extends another.
				if (page instanceof TimeFilteredListFragment) {
					pageName = "events_az";
				} else if (page instanceof EventCategoryFragment) {
					pageName = "event_categories";
				} else if (page instanceof EventTypeListFragment) {
					pageName = "index_categories";
				} else if (page instanceof CategoryListFragment) {
					pageName = "indexes";
				} else if (page instanceof LocationListFragment) {
					pageName = "venues";
				} else if (page instanceof VenueFragment) {
					pageName = "venue_categories";
				} else if (page instanceof AttendeeListFragment2) {
					pageName = "attendees";
				} else if (page instanceof EmptyViewLoginFragment) {
					pageName = "favorites";
				}

			}

			String query;

			// sort_order is used only when the schema has that column; databases without it fall
			// back to serial order.
			if (DatabaseHelper.hasColumnIn(
					DatabaseManager.getOpenDatabase(), "advertising_banners",
					"sort_order")) {

				query = "SELECT serial FROM advertising_banners "
						+ " JOIN advertising_links ON serial = serial_ref AND page = ? "
						+ "WHERE ad_type LIKE ?" + " ORDER BY sort_order";
			} else {

				query = "SELECT serial FROM advertising_banners "
						+ " JOIN advertising_links ON serial = serial_ref AND page = ? "
						+ "WHERE ad_type LIKE ?" + " ORDER BY serial";
			}

			// Binds the page name and "banner". With no wildcard, LIKE acts as an equality test,
			// which SQLite applies case-insensitively for ASCII.
			Cursor cursor = DatabaseManager.getOpenDatabase().queryRaw(
					query, new String[] { pageName, "banner" });

			if (cursor != null) {

				while (cursor.moveToNext()) {
					// Each banner starts with only its serial, and its columns are loaded later on
					// demand.
					listing.add(new PageBanner(cursor.getInt(0)));
				}

				cursor.close();
			}
		} catch (Throwable t) {
			// Any failure, including one partway through the loop, is logged, and the banners
			// collected so far are returned, so callers get a list that may be empty.
			LogUtils.logWtf("Ad", "getBannersForPage()", t);
		}

		return listing;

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

	public String getPictureUrl(boolean isTablet, boolean isDualPane) {
		if (pictureBigUrl == null) {
			// Same column preference as above: CASE turns '' into null so COALESCE skips it, and a
			// dual-pane tablet with an empty landscape_dual URL gets picture_url. The result is
			// cached in pictureBigUrl whatever flags later calls pass.
			pictureBigUrl = getRawField(isTablet ? (isDualPane
					? "COALESCE( CASE picture_url_landscape_dual WHEN '' THEN null ELSE picture_url_landscape_dual END, picture_url )"
					: "COALESCE( CASE picture_url_landscape_full WHEN '' THEN null ELSE picture_url_landscape_full END, CASE picture_ipad_url WHEN '' THEN null ELSE picture_ipad_url END, picture_url)")
					: "picture_url");
		}

		return pictureBigUrl;
	}

	@Override
	public void showInto(final Context context, final boolean isTablet,
			final boolean isDualPane, final FileManager.BannerLoadCallback callback) {

		// create the load and pass it the call back method
		final String pictureUrl = getPictureUrl(isTablet, isDualPane);

		// With no URL the callback is invoked synchronously with an image from the matching column
		// expression. Otherwise the URL loader receives the callback and runs asynchronously.
		if (TextUtils.isEmpty(pictureUrl)) {
			callback.onLoaded(
					null,
					getImage(isTablet ? (isDualPane ? "ifnull(picture_landscape_dual,picture)"
							: "coalesce(picture_landscape_full,picture_ipad,picture)")
							: "picture"), false);

		} else {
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
