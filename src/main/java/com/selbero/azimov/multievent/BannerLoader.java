/*
 * Loads the multi-event banner carousel settings, using a cached JSON response and refreshing it
 * over the network when none is cached or the cache record says it is due. loadBanners resolves
 * the banners URL for a search query and reads FileCache. It then either parses the cached text
 * through loadCached, or issues an ApiRequest whose result BannerConfig.parse turns into a config;
 * that result is written back to FileCache with a new refresh interval. Every branch shown ends in
 * one call to the BannerCallback: onBannersLoaded with a parsed config, or onBannersEmpty.
 */
package com.selbero.azimov.multievent;

import android.content.Context;

import com.selbero.azimov.model.BannerSource;
import com.selbero.azimov.model.CatalogHeader;
import com.selbero.azimov.model.ContentLoader;
import com.selbero.azimov.model.FileCache;
import com.selbero.azimov.cache2.CacheRecordCache;
import com.selbero.azimov.services.ApiRequest;
import com.selbero.azimov.util.LogUtils;

import app.config.ConfigValues;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerLoader {
    private final static String TAG = "com.selbero.azimov.multievent.f";

    private Context context;

    public BannerLoader(Context context) {
        this.context = context;
    }

    public void loadBanners(String searchQuery, final BannerCallback callback) {
        final String url = ContentLoader.getBannersUrl(context, searchQuery);

        // The write below uses the same URL and the same false flag, so a refreshed response
        // replaces what this read returns next time.
        final String response = FileCache.readString(context, url, false);

        // A network fetch happens only when nothing is cached or the cache record for this URL is
        // due; otherwise the cached text is parsed without any request.
        if (response == null || CacheRecordCache.getInstance(context).needsRefresh(url)) {
            ApiRequest catalogRequest = ApiRequest.create(context, url);
            catalogRequest.get();
            catalogRequest.withLegacyCallback(new ApiRequest.LegacyJsonCallback() {
                @Override
                public void onResult(boolean success, JSONObject object) {
                    if (success) {
                        BannerConfig config = BannerConfig.parse(object);
                        if (config != null) {
                            FileCache.writeString(context, object.toString(), url, false);
                            // The refresh interval is the configured minutes times 60, so 15
                            // minutes gives 900. The response is cached only after it parses into
                            // a config.
                            CacheRecordCache.getInstance(context).setInterval(url, ConfigValues.multiEventBannerRefreshIntervalMinutes() * 60);
                            callback.onBannersLoaded(config);
                        } else {
                            callback.onBannersEmpty();
                        }
                    } else if (response != null) {
                        loadCached(response, callback);
                    } else {
                        callback.onBannersEmpty();
                    }
                }
            });
            catalogRequest.execute();
        } else {
            loadCached(response, callback);
        }
    }

    /**
     * Parses previously cached JSON text. Malformed text and a config that fails to parse both end
     * in onBannersEmpty.
     */
    private static void loadCached(String response, BannerCallback callback) {
        try {
            BannerConfig config = BannerConfig.parse(new JSONObject(response));
            if (config != null) {
                callback.onBannersLoaded(config);
            } else {
                callback.onBannersEmpty();
            }
        } catch (JSONException ex) {
            LogUtils.logWtf(TAG, ex.getMessage());
            callback.onBannersEmpty();
        }
    }

    interface BannerCallback {
        void onBannersLoaded(BannerConfig config);

        void onBannersEmpty();
    }

    /**
     * Parsed banner carousel: the list of banner sources plus the display and animation durations
     * in seconds.
     */
    public static class BannerConfig {
        private static final String TAG = "com.selbero.azimov.multievent.f.c";

        private List<BannerSource> banners = new ArrayList<>();
        private double durationSec;
        private double animationSec;

        public BannerConfig(List<BannerSource> banners, double durationSec, double animationSec, double slideBackSec) {
            this.banners = banners;
            this.durationSec = durationSec;
            this.animationSec = animationSec;
        }

        public List<BannerSource> getBanners() {
            return banners;
        }

        public double getDurationSec() {
            return durationSec;
        }

        public double getAnimationSec() {
            return animationSec;
        }

        /**
         * Expects a banners array whose items each carry img_url and action_link strings, and a
         * settings object with duration_sec, animation_sec and slide_back_sec numbers. Any missing
         * or mistyped key throws JSONException, which is logged and makes the result null. An
         * empty banners array still yields a config with an empty list.
         */
        public static BannerConfig parse(JSONObject object) {
            try {
                List<BannerSource> banners = new ArrayList<BannerSource>();
                JSONArray bannersArray = object.getJSONArray("banners");
                for (int index = 0; index < bannersArray.length(); index++) {
                    JSONObject bannerObject = bannersArray.getJSONObject(index);
                    // Each banner becomes a CatalogHeader built from its image URL and action
                    // link.
                    banners.add(new CatalogHeader(bannerObject.getString("img_url"), bannerObject.getString("action_link")));
                }

                JSONObject settingsObject = object.getJSONObject("settings");

                return new BannerConfig(banners, settingsObject.getDouble("duration_sec"), settingsObject.getDouble("animation_sec"), settingsObject.getDouble("slide_back_sec"));
            } catch (JSONException ex) {
                LogUtils.logWtf(TAG, ex.getMessage());
            }
            return null;
        }
    }
}
