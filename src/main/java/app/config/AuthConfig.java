/*
 * Exposes authentication settings, namely custom API and web hosts, an API key and Instagram
 * client values, each read by key through Settings2.getString2. The SSO prefix is the exception
 * and comes from an Android string resource.
 */
package app.config;

import com.selbero.azimov.Controller;
import com.selbero.azimov.Settings2;
import com.selbero.azimov.StringResourceIds2;

public class AuthConfig {

	public static String getApiHost() {
		return Settings2.getString2("AUTH_custom_api_host");
	}

	public static String getWebHost() {
		return Settings2.getString2("AUTH_custom_web_host");
	}

	public static String getWebHost2() {
		return Settings2.getString2("AUTH_custom_web_host_2");
	}

	public static String getGimbalApiKey() {
		return Settings2.getString2("AUTH_gimbal_api_key");
	}

	public static String getInstagramClientId() {
		return Settings2.getString2("AUTH_instagram_client_id");
	}

	public static String getInstagramClientSecret() {
		return Settings2.getString2("AUTH_instagram_client_secret");
	}

	public static String getInstagramRedirectUri() {
		return Settings2.getString2("AUTH_instagram_redirect_uri");
	}

	/**
	 * Unlike the other getters, this resolves a string resource through Controller's application
	 * context, so that context must already be available when it is called.
	 */
	public static String getSsoPrefix() {
		return Controller.getAppContext().getString(StringResourceIds2.sso_prefix);
	}

}
