/*
 * Builds the server addresses and requests for event content: versioned database URLs, featured
 * guides, banner JSON and cached file downloads. buildVersionUrl feeds buildBaseUrl, and
 * requestVersioned sends the result through ApiRequest; requestDownload queues a long-timeout
 * CachedFileDownloader on the shared dispatcher.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.api.ApiUrl;
import com.selbero.azimov.preferences.BooleanCallback;
import com.selbero.azimov.preferences.RangeListener;
import com.selbero.azimov.preferences.ResultCallback;
import com.selbero.azimov.services.ApiRequest;
import com.selbero.azimov.services.EbApiRequest;
import com.selbero.azimov.services.CachedFileDownloader;
import com.selbero.azimov.services.HttpRequest;
import com.selbero.azimov.services.RequestDispatcher;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class ContentLoader {
    /**
     * Example: pid "abc", version 3, device language "en" gives the query
     * "version=3&pid=abc_en&legacy=0".
     */
    public static String buildVersionUrl(String pid, int version) {
        String params = "version=" + version + "&pid=" + appendLanguageSuffix(pid) + "&legacy=0";

        return buildBaseUrl(params);
    }

    /**
     * Locale mapping: zh_CN becomes "zhhans", zh_TW and zh_HK become "zhhant", any other locale
     * sends its bare language code such as "de".
     */
    public static ApiRequest buildGuidesRequest(String pid) {
        Map<String, Object> params = new HashMap<>();
        Locale clientLocale = Locale.getDefault();
        String lang;
        if (clientLocale.toString().equals("zh_CN")) {
            lang = "zhhans";
        } else if (clientLocale.toString().equals("zh_TW") || clientLocale.toString().equals("zh_HK")) {
            lang = "zhhant";
        } else {
            lang = clientLocale.getLanguage();
        }

        params.put("lang", lang);
        params.put("cid", pid);
        params.put("legacy", 0);
        params.put("method", "pid_featured_category_json");

        ApiRequest apiRequest = EbApiRequest.create(ApiUrl.info_cluster_guides);
        apiRequest.get();
        apiRequest.withParams(params);

        return apiRequest;
    }

    /**
     * Example: base "x/db/" and params "a=1" give "x/db?a=1"; if the base already contains "?",
     * "&" is used instead. Only one trailing separator is removed, and an empty base makes charAt
     * throw.
     */
    public static String buildBaseUrl(String queryParams) {
        String baseUrl = ApiUrl.database_content.getUrl();
        // drop a trailing separator
        if (File.separatorChar == baseUrl.charAt(baseUrl.length() - 1)) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }

        baseUrl = baseUrl + (baseUrl.contains("?") ? "&" : "?") + queryParams;

        return baseUrl;
    }

    public static void requestVersioned(String pid, int version, ResultCallback callback) {
        String url = buildVersionUrl(pid, version);
        ApiRequest apiRequest = ApiRequest.create(Controller.getAppContext(), url);
        apiRequest.withCallback(callback);
        apiRequest.get();
        apiRequest.execute();
    }

    /**
     * A pid that already holds "_" is taken as already suffixed and kept, so "abc_fr" stays
     * "abc_fr"; null and "" are returned unchanged.
     */
    private static String appendLanguageSuffix(String pid) {
        if (!TextUtils.isEmpty(pid) && !pid.contains("_")) {
            pid += "_" + Locale.getDefault().getLanguage();
        }
        return pid;
    }

    public static void requestDownload(Context context, File cacheFile, String existingUrl, RangeListener rangeListener, BooleanCallback callback) {
        // The override adds no conditional headers to the connection.
        HttpRequest req = new CachedFileDownloader(cacheFile, existingUrl, rangeListener, callback) {
            @Override
            protected void addConditionalHeaders(HttpURLConnection urlConnection) {

            }
        };
        // Ten times two minutes, which is 1,200,000 ms.
        req.setTimeout((int) TimeUnit.MINUTES.toMillis(10 * 2));
        RequestDispatcher.enqueue(req);
    }

    public static String getBannersUrl(Context context, String cluster) {
        // Example: cluster "a b" is encoded to "a+b", giving ".../v1/static/banners_cid_a+b.json".
        return ApiUrl.getBaseUrl() + "v1/static/banners_cid_" + URLEncoder.encode(cluster) + ".json";
    }
}
