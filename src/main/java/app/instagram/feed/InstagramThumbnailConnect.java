/*
 * Singleton that hands out one thumbnail at a time from the current gallery page, advancing within
 * the page and then to the next page on each setCallback call. Position lives in UserPreferences:
 * the page URL, the index last shown, and a flag that forces a move to the next page. nextUrl and
 * photos hold the page in memory. When the shown index nears the end of the page, it prefetches
 * the next page into the disk cache with a callback-less GetPhotoRequest, so the later page switch
 * can be served from cache. onContextReady turns a chosen index into a navigation event for the
 * gallery tab.
 */
package app.instagram.feed;

import android.content.Context;
import android.text.TextUtils;

import com.selbero.azimov.model.UserPreferences;
import com.selbero.azimov.preferences.ContextAware;
import com.selbero.azimov.preferences.StringIndexListener;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.util.NetworkUtils;
import com.selbero.azimov.util.ReplaceInfoUtil;

import instagram.model.GalleryResult;
import instagram.model.InstagramPhoto;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public class InstagramThumbnailConnect extends InstagramGalleryBase implements ContextAware {

    private static InstagramThumbnailConnect instance;
    /**
     * Runs every request and is supplied by the first getInstance call.
     */
    private Executor executor;

    /**
     * Held while photos and nextUrl are replaced together in the constructor, in the first-load
     * callback and in the cache-switch branch.
     */
    private final Object lock = new Object();
    /**
     * URL of the page after the current one, taken from a cached result's getError() or from a
     * request's next_url.
     */
    private String nextUrl;

    /**
     * Restores the saved page from cache, defaulting to the first-page URL. If the saved index is
     * within two of the end and the next page is not cached, it prefetches that page. For example,
     * with 20 photos and saved index 18, 18 >= 18 holds, so a prefetch starts. With no usable
     * cache, photos stays null and setCallback will fetch.
     */
    private InstagramThumbnailConnect(Context context, Executor executor) {
        super(context);
        this.executor = executor;

        String lastGalleryUrl = UserPreferences.getDefault().getString("InstagramThumbnailsConnect.PREF_THUMB_LAST_URL", "");
        String url = TextUtils.isEmpty(lastGalleryUrl) ? buildUrl() : lastGalleryUrl;

        final GalleryResult cache = loadCache(context, url);
        if (cache != null && cache.getPhotos().size() > 0) {

            synchronized (lock) {
                this.photos = cache.getPhotos();
                this.nextUrl = cache.getError();

                if (!hasCache(context, cache.getError()) && NetworkUtils.isNetworkAvailable()) {
                    if (UserPreferences.getDefault().getInt("InstagramThumbnailsConnect.PREF_THUMB_LAST_INDEX", 0) >= cache.getPhotos().size()-2) {
                        this.executor.execute(new GetPhotoRequest(this.context, cache.getError(), null));
                    }
                }
            }
        }
    }

    /**
     * The first call's context and executor are kept, and later arguments are ignored.
     */
    public synchronized static InstagramThumbnailConnect getInstance(Context context, Executor executor) {
        if (instance == null) {
            instance = new InstagramThumbnailConnect(context, executor);
            return instance;
        } else {
            return instance;
        }
    }

    /**
     * There are three cases: no page in memory (fetch the first page), room to advance within the
     * page, or end of page or forced flag (switch pages). onIndexed(null, -1) tells the listener
     * there is nothing to show.
     */
    @Override
    public void setCallback(final StringIndexListener listener) {
        if (photos == null || photos.size() <= 0) {
            if (!NetworkUtils.isNetworkAvailable()) {
                listener.onIndexed(null, -1);
                return;
            }

            // Always starts from buildUrl rather than the saved URL, and resets the saved index to
            // 0 on success.
            GetPhotoRequest request = new GetPhotoRequest(context, buildUrl(), new GetPhotoRequest.PhotoCallback() {
                @Override
                public void onLoaded(ArrayList<InstagramPhoto> bundle, String error, String lastUrl, String nextUrl) {
                    if (bundle.size() <= 0) {
                        // no items to show, this is error
                        listener.onIndexed(null, -1);
                        return;
                    }

                    UserPreferences.getDefault().putString("InstagramThumbnailsConnect.PREF_THUMB_LAST_URL", lastUrl);
                    UserPreferences.getDefault().putInt("InstagramThumbnailsConnect.PREF_THUMB_LAST_INDEX", 0);

                    synchronized (lock) {
                        photos = bundle;
                        InstagramThumbnailConnect.this.nextUrl = nextUrl;
                    }

                    listener.onIndexed(photos.get(0).getImageUrl(), 0);
                }

                @Override
                public void onError(String error) {
                    listener.onIndexed(null, -1);
                }

                @Override
                public void onUnavailable() {
                    listener.onIndexed(null, -1);
                }
            });

            executor.execute(request);

        } else {
            // index is the one shown last time, and the listener receives index+1. For example,
            // with 10 photos and saved index 7, it shows 8 with no prefetch, since 7 >= 8 fails.
            // The next call shows 9 and prefetches, and the call after that reaches the
            // page-switch branch.
            final int index = UserPreferences.getDefault().getInt("InstagramThumbnailsConnect.PREF_THUMB_LAST_INDEX", 0);
            if (index < photos.size()-1 && !UserPreferences.getDefault().getBoolean("InstagramThumbnailsConnect.PREF_THUMB_FORCE_LOAD_NEXT_URL", false)) {
                listener.onIndexed(photos.get(index+1).getImageUrl(), index+1);
                UserPreferences.getDefault().putInt("InstagramThumbnailsConnect.PREF_THUMB_LAST_INDEX", index+1);

                // check for next url
                if (!hasCache(context, nextUrl) && NetworkUtils.isNetworkAvailable()) {
                    if (index >= photos.size()-2) {
                        executor.execute(new GetPhotoRequest(this.context, nextUrl, null));
                    }
                }
            } else {
                // At the end of the page or on a forced switch, a prefetched next page is taken
                // from disk and shown from its first item, and the force flag is cleared.
                final GalleryResult cache = loadCache(context, nextUrl);
                if (cache != null && cache.getPhotos().size() > 0) {
                    synchronized (lock) {
                        UserPreferences.getDefault().putString("InstagramThumbnailsConnect.PREF_THUMB_LAST_URL", nextUrl);
                        UserPreferences.getDefault().putInt("InstagramThumbnailsConnect.PREF_THUMB_LAST_INDEX", 0);
                        UserPreferences.getDefault().putBoolean("InstagramThumbnailsConnect.PREF_THUMB_FORCE_LOAD_NEXT_URL", false);

                        photos = cache.getPhotos();
                        nextUrl = cache.getError();

                        listener.onIndexed(photos.get(0).getImageUrl(), 0);
                    }
                } else {
                    // Offline with no cached next page, it sets the force flag so the switch is
                    // retried on the next call, and meanwhile keeps cycling the current page,
                    // wrapping to 0 after the last item.
                    if (!NetworkUtils.isNetworkAvailable()) {
                        UserPreferences.getDefault().putBoolean("InstagramThumbnailsConnect.PREF_THUMB_FORCE_LOAD_NEXT_URL", true);

                        if (index >= photos.size()-1) {
                            UserPreferences.getDefault().putInt("InstagramThumbnailsConnect.PREF_THUMB_LAST_INDEX", 0);
                            listener.onIndexed(photos.get(0).getImageUrl(), 0);
                        } else {
                            UserPreferences.getDefault().putInt("InstagramThumbnailsConnect.PREF_THUMB_LAST_INDEX", index+1);
                            listener.onIndexed(photos.get(index+1).getImageUrl(), index+1);
                        }

                        return;
                    }

                    // Online, it fetches the next page. Any failure applies the same cycling and
                    // force flag, so the current page keeps rotating until a fetch succeeds.
                    GetPhotoRequest request = new GetPhotoRequest(context, nextUrl, new GetPhotoRequest.PhotoCallback() {
                        @Override
                        public void onLoaded(ArrayList<InstagramPhoto> bundle, String error, String lastUrl, String nextUrl) {
                            if (bundle.size() <= 0) {
                                // no items to show, keep cycling the current page
                                onError(null);
                                return;
                            }

                            // Saves lastUrl, the URL just fetched, as the current page and clears
                            // the flag before swapping the page in.
                            UserPreferences.getDefault().putString("InstagramThumbnailsConnect.PREF_THUMB_LAST_URL", lastUrl);
                            UserPreferences.getDefault().putBoolean("InstagramThumbnailsConnect.PREF_THUMB_FORCE_LOAD_NEXT_URL", false);

                            photos = bundle;
                            InstagramThumbnailConnect.this.nextUrl = nextUrl;

                            UserPreferences.getDefault().putInt("InstagramThumbnailsConnect.PREF_THUMB_LAST_INDEX", 0);
                            listener.onIndexed(photos.get(0).getImageUrl(), 0);
                        }

                        @Override
                        public void onError(String error) {
                            UserPreferences.getDefault().putBoolean("InstagramThumbnailsConnect.PREF_THUMB_FORCE_LOAD_NEXT_URL", true);

                            // index is the value captured when setCallback ran, so the position
                            // used here is the one from before the fetch.
                            if (index >= photos.size()-1) {
                                UserPreferences.getDefault().putInt("InstagramThumbnailsConnect.PREF_THUMB_LAST_INDEX", 0);
                                listener.onIndexed(photos.get(0).getImageUrl(), 0);
                            } else {
                                UserPreferences.getDefault().putInt("InstagramThumbnailsConnect.PREF_THUMB_LAST_INDEX", index+1);
                                listener.onIndexed(photos.get(index+1).getImageUrl(), index+1);
                            }
                        }

                        @Override
                        public void onUnavailable() {
                            onError(null);
                        }
                    });

                    executor.execute(request);
                }
            }
        }
    }

    /**
     * Ignores indices outside the current page, and does nothing when no page is loaded.
     */
    @Override
    public void onContextReady(int index, Context context) {
        if (photos != null && index < photos.size() && index >= 0) {
            // set tab for the current index
            Nav navPath = new Nav("/instagram");
            navPath.setSelectedTab(index);
            ReplaceInfoUtil.dispatch(navPath);
        }
    }
}
