/*
 * Shared base for the gallery loaders. It reads the client id and hashtag at construction, builds
 * the first-page tag URL, and reads back pages that GetPhotoRequest cached. Cache files live in
 * the app cache directory under the MD5 of the page URL, the same name cachePhotos writes. photos
 * holds the page currently in use, and subclasses replace it as a whole.
 */
package app.instagram.feed;

import android.content.Context;
import android.text.TextUtils;

import app.config.ApiUrls;
import app.config.AuthConfig;

import com.selbero.azimov.IntResourceIds;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.model.UserPreferences;
import com.selbero.azimov.util.HashUtils;
import com.selbero.azimov.util.LogUtils;

import instagram.model.GalleryResult;
import instagram.model.InstagramPhoto;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

public class InstagramGalleryBase {

    protected ArrayList<InstagramPhoto> photos;

    protected String clientId;
    protected String hashtag;
    protected UserPreferences prefs;
    protected Context context;

    protected InstagramGalleryBase(Context context) {
        this.context = context;

        prefs = UserPreferences.getDefault();

        clientId = AuthConfig.getInstagramClientId();
        AuthConfig.getInstagramClientSecret();
        AuthConfig.getInstagramRedirectUri();
        hashtag = ApiUrls.getInstagramHashtag();
    }

    /**
     * Page size comes from an integer resource. A stored user token takes precedence over the
     * client id: with a token set the URL ends in &access_token=<token>, otherwise in
     * &client_id=<id>.
     */
    protected String buildUrl() {
        final int instagramTotalPhotosPerPage = context.getResources().getInteger(IntResourceIds.instagram_total_photos_per_page);
        final String baseUrl =  "https://api.instagram.com/v1/tags/" + hashtag + "/media/recent?count=" + instagramTotalPhotosPerPage;

        String instagramUserToken = prefs.getString("InstagramGalleryConnect.PREF_USER_TOKE", "");

        String instagramUrl;
        if (TextUtils.isEmpty(instagramUserToken)) {
            instagramUrl = baseUrl + "&client_id=" + clientId;
            LogUtils.logVerbose("com.selbero.instagram.connect.InstagramConnect", "loading using client id.");
        } else {
            instagramUrl = baseUrl + "&access_token=" + instagramUserToken;
            LogUtils.logVerbose("com.selbero.instagram.connect.InstagramConnect", "loading using user token.");
        }

        return instagramUrl;
    }

    public ArrayList<InstagramPhoto> getPhotos() {
        return photos;
    }

    /**
     * Only checks that the file exists, so a file loadCache would reject still counts as cached.
     */
    protected boolean hasCache(Context context, String url) {
        File cacheFile = new File(AppStorage.getCacheDirPath(context), HashUtils.md5(url));
        return cacheFile.exists();
    }

    /**
     * Returns null when the file is missing or unreadable, is not a GalleryResult, or holds no
     * photos, so callers can treat null as nothing usable. Every exception, including
     * deserialization errors, is logged and swallowed.
     */
    protected GalleryResult loadCache(Context context, String url) {
        File cacheFile = new File(AppStorage.getCacheDirPath(context), HashUtils.md5(url));
        if (cacheFile.exists()){
            try {
                FileInputStream fis = new FileInputStream(cacheFile);
                ObjectInputStream ois = new ObjectInputStream(fis);
                Object obj = ois.readObject();
                if(obj instanceof GalleryResult && ((GalleryResult) obj).getPhotos().size() > 0) {
                    return (GalleryResult) obj;
                }
            } catch (Exception e) {
                LogUtils.logWarning("com.selbero.instagram.connect.InstagramConnect", "getFromCache", e);
            }
        }
        return null;
    }

    /**
     * onLoaded may carry a non-null notice alongside the photos, as when offline results are
     * shown.
     */
    public interface ConnectCallback {
        public void onLoaded(ArrayList<InstagramPhoto> photos, String error);
        public void onError(String error);
        public void onUnavailable();
    }
}
