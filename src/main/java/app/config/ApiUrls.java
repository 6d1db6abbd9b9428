/*
 * Reads API endpoint settings by key from Settings2, so callers get upload, seat and ticket URLs
 * and a hashtag without knowing the setting names.
 */
package app.config;

import com.selbero.azimov.Settings2;

public class ApiUrls {

	public static String getSeatsUrl() {
		return Settings2.getString2("API_get_seats_url");
	}

	public static  String getImageUploadUrl() {
		// The lookup of a second key, itself defaulting to a fixed proxy address, is passed as the
		// default for the first key.
		final String url = Settings2.getStringOrDefault("API_url_upload_image", Settings2.getStringOrDefault("CONFIG_psn_image_upload_url", "https://util.appvendor.example/proxy/image"));
		return url;
	}

	public static String getInstagramHashtag() {
		return Settings2.getStringOrDefault("API_instagram_hashtag", null);
	}
	
	public static String getTicketsAvailabilityUrl() {
		return Settings2.getString2("API_url_tickets_availability");
	}
	
}
