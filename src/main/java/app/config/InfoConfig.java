/*
 * Reads event information settings through Settings2. These cover feedback and tell-a-friend
 * texts, website links, GPS coordinates, analytics codes, and interstitial and banner timing and
 * pictures. Many string getters pass an empty string as the default. Those using getString2 give
 * no default of their own. The numeric getters supply fixed defaults.
 */
package app.config;

import android.graphics.Bitmap;

import com.selbero.azimov.Settings2;
import com.selbero.azimov.StringResourceIds2;

public class InfoConfig {

	/**
	 * Requests the bitmap at the given width and height. The same key is also read as a boolean by
	 * isTallInterstitialPictureEnabled, so one setting both switches the picture and supplies it.
	 */
	public static Bitmap getTallInterstitialPicture(int w, int h) {
		return Settings2.getCachedBitmap("INFO_interstitial_picture_tall", w, h);
	}
	public static String getEventName() {
		return Settings2.getStringOrDefault("INFO_event_name", "");
	}
	public static String getGoogleAnalyticsAppCode() {
		// The UA_number string resource is passed as the fallback for this setting.
		return Settings2.getStringOrResource("INFO_google_analytics_application_code", StringResourceIds2.UA_number);
	}
	public static String getGoogleAnalyticsMobileAppCode() {
		return Settings2.getString2("INFO_google_analytics_mobile_application_code");
	}

	/**
	 * Both coordinates pass 0.0 as the default, so callers cannot tell an unset position from one
	 * configured at latitude 0, longitude 0.
	 */
	public static double getGpsLat() {
		return Settings2.getDouble("INFO_gps_lat", 0.0);
	}

	public static double getGpsLong() {
		return Settings2.getDouble("INFO_gps_long", 0.0);
	}

	public static boolean isTallInterstitialPictureEnabled() {
		return Settings2.getBoolean2("INFO_interstitial_picture_tall", false);
	}

	public static String getFeedbackBody() {
		return Settings2.getStringOrDefault("info_info_feedback_body", "");
	}

	public static String getFeedbackEmail() {
		return Settings2.getString2("info_info_feedback_email");
	}

	public static String getFeedbackSubject() {
		return Settings2.getStringOrDefault("info_info_feedback_subject", "");
	}

	public static String getTellAFriendBody() {
		return Settings2.getStringOrDefault("info_info_tellafriend_body", "");
	}

	public static String getTellAFriendFacebookBody() {
		return Settings2.getStringOrDefault("info_info_tellafriend_facebook_body", "");
	}

	public static String getTellAFriendFacebookSubject() {
		return Settings2.getStringOrDefault("info_info_tellafriend_facebook_subject", "");
	}

	public static String getTellAFriendSubject() {
		return Settings2.getStringOrDefault("info_info_tellafriend_subject", "");
	}

	public static String getTellAFriendTwitter() {
		return Settings2.getString2("INFO_info_tellafriend_twitter");
	}

	public static String getInfoText() {
		return Settings2.getString2("info_info_text");
	}

	public static String getWebsiteUrl() {
		return Settings2.getStringOrDefault("info_info_website_url", "");
	}

	/**
	 * The default here is 2. The interval hours below default to 4, and the banner duration
	 * defaults to 5.
	 */
	public static int getInterstitialDurationSecs() {
		return Settings2.getInt("info_interstitial_duration_secs", 2);
	}

	public static int getInterstitialIntervalHours() {
		return Settings2.getInt("INFO_interstitial_interval_hours", 4);
	}

	public static String getInterstitialPictureLink() {
		return Settings2.getString2("INFO_interstitial_picture_link");
	}

	public static String getInterstitialPictureLocal() {
		return Settings2.getString2("INFO_interstitial_picture_local");
	}
	
	public static String getWebvcWebsiteUrl() {
		return Settings2.getStringOrDefault("INFO_webvc_website_url", "");
	}
	
	public static int getBannerAdDurationSecs() {
		return Settings2.getInt("info_banner_ad_duration_secs", 5);
	}
	
	/**
	 * Uses its own key, with the same width and height request as the tall picture.
	 */
	public static Bitmap getIpadInterstitialPicture(int w, int h) {
		return Settings2.getCachedBitmap("INFO_interstitial_picture_ipad", w, h);
	}

}
