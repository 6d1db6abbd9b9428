/*
 * Shows photos in a swipeable pager that starts at the page passed in through the Nav, and
 * downloads every full-size image in the background. onViewCreated chooses the photo source from
 * the Nav's thumbnail flag and builds a PhotoPagerAdapter from it. The adapter creates one
 * PhotoDetailFragment per page, passing the photo in its arguments. The options menu adds a post
 * action unless configuration hides it.
 */
package instagram.gallery;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.core.analytics.events.AnalyticsEvent;
import app.config.ConfigValues;
import app.instagram.feed.InstagramConnect;
import app.instagram.feed.InstagramThumbnailConnect;
import instagram.model.InstagramPhoto;
import com.selbero.azimov.ColorResources;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.fragments.BaseFragment;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.services.ThreadPools;
import com.selbero.azimov.util.FileManager;
import com.selbero.azimov.util.NetworkUtils;

import androidx.core.view.MenuItemCompat;

import java.util.ArrayList;

/**
 * A fragment that displays a pager of instagram photos.
 */
public class PhotoGalleryFragment extends BaseFragment {

    /**
     * Set in onViewCreated; child fragments supply its pages.
     */
    private ViewPager pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                                    ViewGroup container,
                                    Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.instagram_fragment_gallery_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The Nav's thumbnail flag picks the photo list: when set, the list InstagramConnect
        // holds, the one the preview grid loads through; otherwise the list from
        // InstagramThumbnailConnect.
        Nav nav = getContent();
        pager = (ViewPager) view.findViewById(ViewIds.gallery_pager);
        final ArrayList<InstagramPhoto> photos;
        if (nav.isGalleryThumbnails()) {
            photos = InstagramConnect
                    .getInstance(getContext2())
                    .getPhotos();
        }
        else {
            photos = InstagramThumbnailConnect
                    .getInstance(getContext2(), ThreadPools.getDefaultPool().getExecutor())
                    .getPhotos();
        }
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than the activity's.
        pager.setAdapter(new PhotoPagerAdapter(getChildFragmentManager(), photos));
        // A negative index is clamped, so -1 opens the first page, index 0.
        int selected = nav.getSelectedTab();
        if (selected < 0) {
            selected = 0;
        }
        pager.setCurrentItem(selected);

        //preload all in the background
        new Thread(new Runnable() {
            @Override
            public void run() {
                getContext2();
                // Skips the whole download pass when there is no network. The thread runs on its
                // own, outside the fragment's lifecycle.
                if (NetworkUtils.isNetworkAvailable()) {

                    //download every full image that is not stored yet
                    for (InstagramPhoto photo : photos) {
                        final String full = photo.getFullImageUrl();
                        // Requests only images not already stored, so repeat visits download
                        // nothing new; the null argument means no callback is waiting on the
                        // result.
                        if (!FileManager.getInstance().hasFile(full)) {
                            FileManager.getInstance().requestFile(full, null);
                        }
                    }
                }
            }
        }).start();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Same post action as the preview screen, but this one logs "Post Image" and records no
        // game event.
        if (ConfigValues.instagramHideCameraButton() == false) {

            Drawable upload = getResources().getDrawable(DrawableIds.instagram_upload);
            ThemeManager.tintDrawable(getContext2(), upload, ColorResources.actionbar_icon);
            MenuItemCompat.setShowAsAction(menu.add("Post Image")
                    .setIcon(upload)
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            registerEventListener(new AnalyticsEvent(getContent(), "Post Image", ""));
                            if (InstagramConnect.isInstagramInstalled(getContext2())) {
                                InstagramConnect.launchInstagram(getActivity());
                            } else {
                                InstagramConnect.openInstagram(getContext2());
                            }

                            return true;
                        }
                    }), MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

    }

    /**
     * Adapter to load photos into the pager
     */
    public static class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keeps the caller's list itself rather than a copy, so the page count follows that list.
         */
        private ArrayList<InstagramPhoto> photos;

        public PhotoPagerAdapter(FragmentManager fm, ArrayList<InstagramPhoto> photos) {
            super(fm);
            this.photos = photos;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages, so the pager shows nothing instead of failing.
            return photos == null ? 0 : photos.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new page fragment on each call; the state adapter creates pages again from
            // the serialized photo as the user swipes back.
            Fragment f = new PhotoDetailFragment();
            Bundle args = new Bundle();
            args.putSerializable(PhotoDetailFragment.EXTRA_PHOTO, photos.get(position));
            f.setArguments(args);
            return f;
        }
    }
}
