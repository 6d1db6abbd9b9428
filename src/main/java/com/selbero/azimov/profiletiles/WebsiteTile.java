/*
 * A tile that opens a configured URL. Relative links and links using the app's own URL scheme go
 * straight to in-app navigation; any other URL goes to the "/web" screen with the URL as its
 * target.
 */
package com.selbero.azimov.profiletiles;

import android.content.Context;
import android.net.Uri;

import com.selbero.azimov.Controller;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.favorite2.Nav;

public class WebsiteTile extends ProfileTile {

    private final String url;

    public WebsiteTile(String title, String url) {
        super(title);
        this.url = url;
    }

    @Override
    public Nav getDestination() {
        // The URL is parsed on every call, so a tile can be built with any string and parsed only
        // when clicked.
        Uri url2 = Uri.parse(url);
        String scheme = Controller.getAppContext().getString(StringResourceIds2.app_url_scheme);
        Nav nav;
        // For example, "/schedule" is relative and links with the app scheme match, so both
        // navigate inside the app. An http URL fails both tests and opens in the web screen.
        if(url2.isRelative() || scheme.equals(url2.getScheme())) {
            nav = new Nav(url2);
        } else {
            nav = new Nav("/web");
            nav.setTargetUrl(url);
        }
        return nav;
    }


    @Override
    public boolean isAvailable(Context context) {
        return true;
    }

    @Override
    protected String getBackgroundName() {
        return "my_profile_website_bg";
    }
}
