/*
 * Singleton that loads gallery pages for the configured hashtag, moving forward one page per
 * loadPhotos call. Its position lives in UserPreferences as the next URL to load and the last URL
 * shown. A page already cached on disk is served at once. Without network it falls back to the
 * last shown page. Otherwise it starts a GetPhotoRequest on a new thread, whose callback updates
 * the saved URLs and the inherited photos list before passing the results on.
 */
package app.instagram.feed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.model.UserPreferences;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.NetworkUtils;

import instagram.model.GalleryResult;
import instagram.model.InstagramPhoto;

import java.util.ArrayList;

public class InstagramConnect extends InstagramGalleryBase {

    private static InstagramConnect instance;

    protected InstagramConnect(Context context) {
        super(context);
    }

    public static void openInstagram(Context context) {
        AppUtils.openPlayStoreApp(context, "com.instagram.android");
    }

    /**
     * The first caller's context is kept for the instance's lifetime, and later contexts are
     * ignored; the class-level lock stops two threads from creating two instances.
     */
    public synchronized static InstagramConnect getInstance(Context context) {
        if (instance == null) {
            instance = new InstagramConnect(context);
            return instance;
        }
        else{
            return instance;
        }
    }

    /**
     * A non-null launch intent means the package is installed and has a launchable activity.
     */
    public static boolean isInstagramInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.getLaunchIntentForPackage("com.instagram.android") != null;
    }

    /**
     * The intent is null when the app is absent, so callers check isInstagramInstalled first.
     */
    public static void launchInstagram(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage("com.instagram.android");
        context.startActivity(launchIntent);
    }

    /**
     * Steps run in order: config check, cached next page, offline fallback, then network. For
     * example, on a first run with empty prefs the URL comes from buildUrl, there is no cache and
     * the network is up, so a request fetches page one and saves its next_url. The following call
     * then starts from that saved URL.
     */
    public void loadPhotos(final Context context, final ConnectCallback callback) {

        if (TextUtils.isEmpty(hashtag)) {
            callback.onError(this.context.getString(StringResourceIds2.instagram_app_configuration_required));
            return;
        }

        String url = UserPreferences.getDefault().getString("InstagramGalleryConnect.PREF_NEXT_GALLERY_URL", "");
        if (TextUtils.isEmpty(url)){
            url = buildUrl();
        }

        // A cache hit advances the stored position without network: this URL becomes the last one,
        // and the cached getError() value becomes the next.
        final GalleryResult cache = loadCache(context, url);
        if (cache != null) {
            UserPreferences.getDefault().putString("InstagramGalleryConnect.PREF_LAST_GALLERY_URL", url);
            UserPreferences.getDefault().putString("InstagramGalleryConnect.PREF_NEXT_GALLERY_URL", cache.getError());
            photos = cache.getPhotos();
            callback.onLoaded(photos, null);
            return;
        }

        // Offline, the last page seen is shown again with a notice asking for a connection to load
        // more, instead of the page that was due next.
        if (!NetworkUtils.isNetworkAvailable()) {
            url = UserPreferences.getDefault().getString("InstagramGalleryConnect.PREF_LAST_GALLERY_URL", "");
            if(TextUtils.isEmpty(url)) {
                callback.onError(this.context.getString(StringResourceIds2.internet_connection_required));
                return;
            }
            final GalleryResult lastCache = loadCache(context, url);
            if (lastCache != null) {
                photos = lastCache.getPhotos();
                callback.onLoaded(photos, this.context.getString(StringResourceIds2.instagram_internet_connection_for_more));
            } else {
                callback.onError(this.context.getString(StringResourceIds2.internet_connection_required));
                return;
            }
            return;
        }

        // Runs the request on a new thread instead of the caller's.
        new Thread(new GetPhotoRequest(this.context, url, new GetPhotoRequest.PhotoCallback() {
            @Override
            public void onLoaded(ArrayList<InstagramPhoto> bundle, String error, String lastUrl, String nextUrl) {
                // The URLs are saved only on success, so a failed fetch leaves the position
                // unchanged and the next call retries the same URL.
                UserPreferences.getDefault().putString("InstagramGalleryConnect.PREF_LAST_GALLERY_URL", lastUrl);
                UserPreferences.getDefault().putString("InstagramGalleryConnect.PREF_NEXT_GALLERY_URL", nextUrl);
                photos = bundle;
                callback.onLoaded(photos, error);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onUnavailable() {
                callback.onUnavailable();
            }
        })).start();
    }
}
