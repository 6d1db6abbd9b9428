/*
 * Prepares the gallery's inputs and then opens it. The hashtag setting goes into the prefsCache
 * preferences, and a serialized GalleryResult with three photos is written to the cache file named
 * after the MD5 of the feed URL built from that setting. The main activity is then launched on the
 * gallery route and the main looper is run for about two seconds. The test expects the master
 * frame to hold the preview fragment with a grid of three items.
 */
package app.instagram.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.DualPanelActivity;
import com.selbero.azimov.Settings2;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.util.HashUtils;
import com.selbero.azimov.util.NavigationBundles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.proxy.ViewIds;
import instagram.gallery.InstagramPreviewFragment;
import instagram.model.GalleryResult;
import instagram.model.InstagramPhoto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The hashtag gallery (/gallery_instagram) shows the page its loader keeps in the cache for the
 * feed's address, without asking Instagram: its API's address is fixed in the code, so a run here
 * never fetches it.
 */
@RunWith(RobolectricTestRunner.class)
public class InstagramGalleryTest {

    @Test
    public void theGalleryShowsTheCachedPageOfTheHashtag() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The key is built with Settings2.buildKey and a null second argument. The stored hashtag
        // must reach buildUrl, as the assertion two lines below checks.
        app.getSharedPreferences("prefsCache", Context.MODE_PRIVATE).edit()
                .putString(Settings2.buildKey("API_instagram_hashtag", null), "azimov").commit();
        ArrayList<InstagramPhoto> photos = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Each photo gets its loop index as the numeric field, so the three entries differ.
            photos.add(new InstagramPhoto("photo " + i, "ada", "", "", "", i, 0L));
        }
        // Built only after the setting is stored, because the cache file name depends on this
        // exact string.
        String url = InstagramConnect.getInstance(app).buildUrl();
        assertTrue(url, url.contains("/tags/azimov/media/recent?count="));
        // Any change in how buildUrl formats the address would change this hash, so the loader
        // would miss the file and the grid count would fail.
        File cache = new File(AppStorage.getCacheDirPath(app), HashUtils.md5(url));
        // The cache directory may not exist yet in a fresh Robolectric run.
        cache.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(cache))) {
            out.writeObject(new GalleryResult(photos, null));
        }

        Intent intent = new Intent(app, DualPanelActivity.class);
        intent.putExtra(NavigationBundles.KEY, new Nav(Uri.parse("azimov:/gallery_instagram")).toAndroidUri());
        DualPanelActivity main = Robolectric.buildActivity(DualPanelActivity.class, intent).setup().get();
        // Each round advances the paused main looper by 100 ms and also sleeps 100 ms of real
        // time, so background loading can finish and post its result. Twenty rounds give about two
        // seconds.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        Fragment screen = main.getSupportFragmentManager().findFragmentById(ViewIds.frame_master);
        // The fragment's string form is the failure message, which shows what was shown instead.
        assertTrue(String.valueOf(screen), screen instanceof InstagramPreviewFragment);
        GridView grid = screen.getView().findViewById(ViewIds.instagram_preview_gridview);
        assertEquals(3, grid.getAdapter().getCount());
    }
}
