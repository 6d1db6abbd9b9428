/*
 * Shows a hashtag title and a grid of Instagram thumbnails, and opens the photo pager when a
 * thumbnail is tapped. onViewCreated themes the title and keeps the GridView; restoreState then
 * wires the grid click and calls loadPhotos. loadPhotos asks the InstagramConnect singleton for
 * photos, and its callbacks move to the UI thread to show errors as snackbars and swap in a new
 * ThumbnailAdapter. The options menu adds a reload action and, unless configuration hides it, a
 * post action that opens Instagram.
 */
package instagram.gallery;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.core.analytics.events.AnalyticsEvent;
import app.config.ApiUrls;
import app.instagram.feed.InstagramConnect;
import app.instagram.feed.InstagramGalleryBase;
import instagram.model.InstagramPhoto;
import com.selbero.azimov.ColorResources;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.fragments.BaseFragment;
import com.selbero.azimov.game.EventType;
import com.selbero.azimov.game.GameApi;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.preferences.BooleanCallback;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.feedback.Feedback;
import com.selbero.azimov.feedback.FeedbackBuilder;
import com.selbero.azimov.feedback.SnackbarBuilder;

import androidx.core.view.MenuItemCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Instagram preview fragment.
 */
public class InstagramPreviewFragment extends BaseFragment {

    /**
     * Set in onViewCreated and read by restoreState and the load callback, so both depend on the
     * view having been created first.
     */
    private GridView gridView;

    /**
     * Hands the tapped grid position to the pager through a Nav. The thumbnails flag makes the
     * gallery take its photos from InstagramConnect, the same source loadPhotos fills, and the
     * position becomes the pager's starting page.
     */
    private void openPhotoDetail(int position) {
        Nav nav = new Nav("/instagram");
        nav.setGalleryThumbnails(true);
        nav.setSelectedTab(position);
        ReplaceInfoUtil.dispatch(nav);
    }

    /**
     * Binds one loaded batch of photos to grid cells. Each cell shows a spinner until the image
     * loader reports back.
     */
    private class ThumbnailAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ArrayList<InstagramPhoto> photos;
        private Activity activity;

        public ThumbnailAdapter(Activity activity, List<InstagramPhoto> photos) {
            // Copies the caller's list, so later changes to that list do not change what the grid
            // shows; a null list throws here.
            this.photos = new ArrayList<>(photos);
            this.activity = activity;
            inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Reports zero cells when there is no list, so the grid renders empty instead of
            // failing.
            return photos == null ? 0 : photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, since photos carry no identifier of their own.
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Reuses a recycled cell when the grid passes one in, and inflates a new one only when
            // it does not.
            if (view == null) {
                view = inflater.inflate(LayoutIds.gallery_preview_thumb,
                        viewGroup, false);
            }
            InstagramPhoto photo = (InstagramPhoto) getItem(position);

            final ImageView image = (ImageView) view.findViewById(ViewIds.thumbImage);
            final View progress = view.findViewById(ViewIds.progress);
            final String url = photo.getImageUrl();

            // Reset on every bind, because a recycled cell may still show the previous photo's
            // visibility state.
            progress.setVisibility(View.VISIBLE);
            image.setVisibility(View.GONE);

            //load the image
            ImageUtil.ImageLoader loader = ImageUtil.ImageLoader.intoUrl(image, url);
            // The spinner stays visible and the image stays hidden until this callback runs; it
            // swaps them whatever Boolean it receives.
            loader.setErrorCallback(new BooleanCallback() {
                        @Override
                        public void onResult(Boolean result) {
                            //hide the progress.
                            progress.setVisibility(View.GONE);
                            image.setVisibility(View.VISIBLE);
                        }
                    });
            loader.load();
            return view;
        }
    }

    public void loadPhotos() {
        // Each call starts a fresh request, and a successful result replaces the grid's adapter.
        // Both restoreState and the reload menu action come through here.
        InstagramConnect.getInstance(getContext2()).loadPhotos(getActivity(), new InstagramGalleryBase.ConnectCallback() {

            @Override
            public void onLoaded(final ArrayList<InstagramPhoto> photos, final String error) {
                final Activity activity = getActivity();
                // A null activity means the fragment is no longer attached, so the result is
                // dropped rather than touching views.
                if (activity == null) {
                    return;
                }

                // Moves the work onto the UI thread, so snackbar and adapter changes are safe
                // whichever thread the callback arrives on.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // onLoaded can carry an error and photos together; the error is shown and
                        // the grid is still filled below.
                        if (!TextUtils.isEmpty(error)) {
                            View view = getView();
                            if (view != null) {
                                // getView returning null means the view is already gone, so the
                                // message is skipped without failing.
                                SnackbarBuilder builder = Feedback.snackbar(view);
                                builder.setMessage(error);
                                builder.setDuration(FeedbackBuilder.Duration.SHORT);
                                builder.show();
                            }
                        }

                        // With no photos the existing adapter is left as it is, so earlier
                        // thumbnails stay on screen.
                        if (photos == null) {
                            return;
                        }

                        // Replaces the adapter rather than appending, so the grid shows only this
                        // batch.
                        gridView.setAdapter(new ThumbnailAdapter(activity, photos));
                    }
                });
            }

            @Override
            public void onError(final String error) {
                // Same detach guard as onLoaded, for the failure path.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        View view = getView();
                        if (view != null) {
                            // Prefers the service's own message, and uses the generic load-failure
                            // string when that message is null or empty.
                            if (!TextUtils.isEmpty(error)) {
                                SnackbarBuilder builder = Feedback.snackbar(view);
                                builder.setMessage(error);
                                builder.setDuration(FeedbackBuilder.Duration.SHORT);
                                builder.show();
                            }
                            else {
                                SnackbarBuilder builder = Feedback.snackbar(view);
                                builder.setMessageRes(StringResourceIds2.instagram_load_failure);
                                builder.setDuration(FeedbackBuilder.Duration.SHORT);
                                builder.show();
                            }
                        }

                    }
                });
            }

            @Override
            public void onUnavailable() {

            }
        });
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // The click position is the adapter index, and openPhotoDetail forwards it to the pager as
        // its starting page.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                openPhotoDetail(i);
            }
        });

        // Loads on every restoreState, so restoring the fragment fetches the photos again.
        loadPhotos();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(
                LayoutIds.instagram_fragment_preview,
                container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resolves the theme's header text color; when it resolves to null, the title keeps the
        // color from the layout.
        ThemeManager.IntBuilder builder = ThemeManager.IntBuilder.create(getActivity());
        builder.withResource(
                ColorResources.row_list_header_textColor);
        Integer color = builder.resolve();
        if (color != null) {
            ((TextView) view.findViewById(ViewIds.instagram_preview_hash_title))
                    .setTextColor(color);
        }
        ((TextView) view.findViewById(ViewIds.instagram_preview_hash_title))
                .setText(String.format("#%s", ApiUrls.getInstagramHashtag()));

        //the gridview for the photos
        gridView = (GridView) view.findViewById(ViewIds.instagram_preview_gridview);
    }

    /**
     * Builds the actions at runtime from tinted drawables, so the icons match the themed action
     * bar.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        //LOAD more
        Drawable moreWidget = ContextCompat.getDrawable(
                getContext(),
                DrawableIds.instagram_refresh);
        ThemeManager.tintDrawable(getContext2(), moreWidget, ColorResources.actionbar_icon);

        MenuItemCompat.setShowAsAction(
                menu.add("Load More")
                        .setIcon(moreWidget)
                        .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // Logs the tap before reloading, so it is counted even when the
                                // lookup below finds another fragment.
                                registerEventListener(new AnalyticsEvent(getContent(), "Load More", ""));
                                // Reloads through the fragment currently in this fragment's
                                // container; if another fragment is there, the tap is logged and
                                // does nothing.
                                Fragment frag = getFragmentManager().findFragmentById(getId());
                                if (frag instanceof InstagramPreviewFragment) {
                                    InstagramPreviewFragment fragment = (InstagramPreviewFragment) frag;
                                    fragment.loadPhotos();
                                }
                                return true;
                            }
                        }), MenuItem.SHOW_AS_ACTION_IF_ROOM);

        // The post action is added only when configuration does not hide the camera button.
        if (app.config.ConfigValues.instagramHideCameraButton() == false) {
            //UPLOAD
            Drawable upload = ContextCompat.getDrawable(getContext(),
                    DrawableIds.instagram_upload);
            ThemeManager.tintDrawable(getContext2(), upload, ColorResources.actionbar_icon);
            MenuItemCompat.setShowAsAction(menu.add("Post Image")
                    .setIcon(upload)
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            registerEventListener(new AnalyticsEvent(getContent(), "Post Photo", ""));
                            // Records a picture-post event with the game tracker in addition to
                            // the analytics event above.
                            GameApi.getInstance().track(EventType.PICTURE_POST);
                            // Opens the installed app directly; otherwise openInstagram is called
                            // with a context instead of the activity.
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
}
