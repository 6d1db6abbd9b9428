/*
 * Fetches one page of tagged media from a URL and parses the JSON into InstagramPhoto objects. It
 * then serializes the page, together with the next page URL, to a cache file named by the MD5 of
 * the request URL, and reports the outcome through PhotoCallback. HttpRequest drives the request:
 * buildUrl supplies the address, applyHeaders adds a JSON content type, onSuccess handles the
 * response connection, and onFinished acts when passed false. The callback may be null, and every
 * call on it is guarded, so a caller can run the request only to fill the cache. Bad items are
 * skipped one at a time, while an empty body, an unparsable body or a missing data array ends in
 * onError with the load-failure text.
 */
package app.instagram.feed;

import android.content.Context;

import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.services.HttpRequest;
import com.selbero.azimov.util.HashUtils;
import com.selbero.azimov.util.LogUtils;

import instagram.model.GalleryResult;
import instagram.model.InstagramPhoto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPhotoRequest extends HttpRequest {

    /**
     * Request address, which is also the key for the cache file and the lastUrl passed to
     * onLoaded.
     */
    private String url;

    /**
     * May be null, as in the prefetches started by InstagramThumbnailConnect, which only want the
     * cache file written.
     */
    private PhotoCallback callback;

    /**
     * Both messages are resolved from string resources at construction time and are later sent
     * through onError.
     */
    private String loadFailureMessage;

    private String connectionErrorMessage;

    /**
     * Kept for the cache directory lookup in cachePhotos.
     */
    private Context context;

    public GetPhotoRequest(Context context, String url, PhotoCallback callback) {
        this.context = context;
        this.url = url;
        this.callback = callback;

        this.loadFailureMessage = context.getString(StringResourceIds2.instagram_load_failure);
        this.connectionErrorMessage = context.getString(StringResourceIds2.internet_connection_error);
    }

    /**
     * Does nothing when b is true. On failure, a getPriority value of 400 or 503 maps to
     * onUnavailable, and any other value maps to onError with the connection message.
     */
    @Override
    protected void onFinished(boolean b) {
        if (!b) {
            LogUtils.logVerbose("GetPhotoRequest", "received error code: "+getPriority());

            if(getPriority() != 400 && getPriority() != 503) {
                if (callback != null) {
                    callback.onError(connectionErrorMessage);
                }
            } else {
                if(callback != null) {
                    callback.onUnavailable();
                }
            }
        }
    }

    /**
     * Reads the whole body, then walks the data array. For example, three items where the second
     * lacks images.thumbnail yield two photos. A caption or user failure leaves that field null
     * and a missing like count gives 0, but a missing image URL drops the item.
     */
    @Override
    protected void onSuccess(HttpURLConnection httpURLConnection) throws IOException {

        String json = readResponse(httpURLConnection);
        // An empty body counts as a load failure and is handled by the else branch at the end.
        if (json.length() > 0) {

            JSONObject apiObject;
            try {
                apiObject = new JSONObject(json);
            } catch (JSONException e) {
                LogUtils.logWarning("GetPhotoRequest", "onRead", e);
                if (callback != null) {
                    callback.onError(loadFailureMessage);
                }
                return;
            }

            // Each of these is reassigned on every pass before use, either in its try or in its
            // catch, so no value carries over from the previous item.
            InstagramPhoto instagramPhoto;
            String caption;
            String user;
            String imageUrlSmall;
            String imageUrlMedium;
            String imageUrlLarge;
            int likeCount;

            ArrayList<InstagramPhoto> photos = new ArrayList<>();

            JSONArray dataArray = null;
            try {
                dataArray = apiObject.getJSONArray("data");
            } catch (JSONException e) {
                LogUtils.logWarning("GetPhotoRequest", "onRead", e);
            }

            // getJSONArray throws instead of returning null, so dataArray stays null only when
            // data is absent or is not an array.
            if (dataArray == null) {
                if (callback != null) {
                    callback.onError(loadFailureMessage);
                }
                return;
            }

            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject item;
                try {
                    item = dataArray.getJSONObject(i);
                } catch (JSONException e) {
                    LogUtils.logWarning("GetPhotoRequest", "onRead", e);
                    continue;
                }

                try {
                    caption = item.getJSONObject("caption").getString("text");
                } catch (JSONException e) {
                    LogUtils.logWarning("GetPhotoRequest", "onRead", e);
                    caption = null;
                }

                try {
                    user = item.getJSONObject("user").getString("username");
                } catch (JSONException e) {
                    LogUtils.logWarning("GetPhotoRequest", "onRead", e);
                    user = null;
                }

                // All three sizes are required: if any is absent, the catch skips the item rather
                // than storing it with a partial set of URLs.
                try {
                    JSONObject images = item.getJSONObject("images");
                    if (images == null) {
                        continue;
                    }
                    imageUrlSmall = images.getJSONObject("thumbnail").getString("url");
                    imageUrlMedium = images.getJSONObject("low_resolution").getString("url");
                    imageUrlLarge = images.getJSONObject("standard_resolution").getString("url");
                } catch (JSONException e) {
                    LogUtils.logWarning("GetPhotoRequest", "onRead", e);
                    continue;
                }

                try {
                    // A missing likes object or count falls back to 0.
                    likeCount = Integer.parseInt(item.getJSONObject("likes").getString("count"));
                } catch (JSONException e) {
                    LogUtils.logWarning("GetPhotoRequest", "onRead", e);
                    likeCount = 0;
                }

                instagramPhoto = new InstagramPhoto(caption, user, imageUrlSmall, imageUrlMedium, imageUrlLarge, likeCount, 0);
                photos.add(instagramPhoto);
            }

            // Starts as this page's own URL, so callers receive it as the next URL when
            // pagination.next_url is missing.
            String nextUrl = url;
            try {
                nextUrl = apiObject.getJSONObject("pagination").getString("next_url");
            } catch (JSONException e) {
                LogUtils.logWarning("GetPhotoRequest", "onRead", e);
            }

            // The cache is written before onLoaded fires, and an empty list is written too, though
            // loadCache treats a page with no photos as no cache.
            cachePhotos(context, photos, nextUrl);

            if(callback != null) {
                // error is always null on this path, and lastUrl is this request's URL.
                callback.onLoaded(photos, null, url, nextUrl);
            }
        } else {
            if(callback != null) {
                callback.onError(loadFailureMessage);
            }
        }

    }

    /**
     * Keeps the base headers, adds the JSON content type, and returns false whatever the super
     * call returned.
     */
    @Override
    protected boolean applyHeaders(HttpURLConnection connection) throws IOException {
        super.applyHeaders(connection);
        connection.setRequestProperty("Content-Type", "application/json");
        return false;
    }

    @Override
    public String buildUrl() {
        return url;
    }

    /**
     * Names the file with the same MD5-of-URL key that hasCache and loadCache compute, so a page
     * is found again by its URL. The next URL is stored inside the GalleryResult beside the
     * photos. Write failures are only logged, and the callback still fires afterwards.
     */
    private void cachePhotos(Context context, ArrayList<InstagramPhoto> instagramPhotos, String nextUrl) {
        File cacheFile = new File(AppStorage.getCacheDirPath(context), HashUtils.md5(url));
        try {
            FileOutputStream fos = new FileOutputStream(cacheFile);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(new GalleryResult(instagramPhotos, nextUrl));
        } catch (IOException e) {
            LogUtils.logWarning("GetPhotoRequest", "cache", e);
        }
    }

    /**
     * onUnavailable covers the 400 and 503 case, and onError covers every other failure.
     */
    public interface PhotoCallback {
        public void onLoaded(ArrayList<InstagramPhoto> photos, String error, String lastUrl, String nextUrl);

        public void onError(String error);

        public void onUnavailable();
    }
}
