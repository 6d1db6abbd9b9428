package com.selbero.azimov.view;

import android.text.TextUtils;
import android.view.View;

import com.selbero.azimov.analytics.BannerClickEvent;
import com.selbero.azimov.game.EventType;
import com.selbero.azimov.game.GameApi;
import com.selbero.azimov.model.BannerSource;
import com.selbero.azimov.util.AppUtils;

import app.core.analytics.events.AnalyticsEvent;

import java.util.HashMap;

///////////////////////////////////////////////////////////////////////////////
// BannerClickListener
///////////////////////////////////////////////////////////////////////////////
	/**
 * A {@link BannerClickListener} is the click listener that is set on
 * the banner within the advertising gallery - clicking on the advertisement
 * will take the user to the provided link address.
 *
 */
class BannerClickListener implements View.OnClickListener {


	/**
	 * Reads the owner's banners, currentIndex, tracker and activity directly, so it must share a
	 * package with AdBannerFlipper.
	 */
	final AdBannerFlipper owner;

	BannerClickListener(AdBannerFlipper owner) {
		this.owner = owner;
	}


	/**
	 * The view tag holds the banner index set when the view was created, so the click opens the
	 * tapped banner. The "Click Through" event, however, is named after the banner currently
	 * showing.
	 */
	@Override
	public void onClick(View v) {
		// Extract the url to open
		int index = (Integer) v.getTag();

		BannerSource banner = owner.banners.get(index);
		String linkAddress = banner.getLinkUrl();
		BannerClickEvent clickEvent = new BannerClickEvent(banner);
		// The click is tracked even when the banner has no link; only the rest of the handling is
		// skipped.
		owner.tracker.track(clickEvent, ResultHandlerA.INSTANCE);

		if (TextUtils.isEmpty(linkAddress)) {
			return;
		}

		// Record update
		BannerSource currentBanner = owner.banners.get(owner.currentIndex);
		String shortTitle = currentBanner.name();
		owner.trackEvent(new AnalyticsEvent("Advertising/Banners", "Click Through", shortTitle));


		HashMap<String, Object> eventParams = new HashMap<String, Object>();
		// Logs the banner's getSerial() value under "serial" for the game event.
		eventParams.put("serial", banner.getSerial());
		GameApi.getInstance().track(EventType.BANNER_CLICK, eventParams);


		// Open the link's address
		AppUtils.UrlOpener.createForFragment(owner.activity, linkAddress).open();
	} // OnClick
} // BannerClickListener{}

///////////////////////////////////////////////////////////////////////////////
// end BannerClickListener
///////////////////////////////////////////////////////////////////////////////
