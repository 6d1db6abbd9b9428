/*
 * Shows one photo full size with its description, author and like count, as a page in the gallery
 * pager. restoreState reads the photo from the arguments and fills the text views, onStart loads
 * the full image, and onStop releases it.
 */
package instagram.gallery;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import instagram.model.InstagramPhoto;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.fragments.BaseFragment;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.ViewUtil;

/**
 * Fragment to display a photo and description.
 */
public class PhotoDetailFragment extends BaseFragment  {

    /**
     * Argument key under which the pager adapter stores the serialized photo for each page.
     */
    public static final String EXTRA_PHOTO = "InstagramPhotoDetail_F.EXTRA_PHOTO";

    private InstagramPhoto photo;
    private ImageView imageView;

    private Bitmap bitmap;

    @Override
    public void onStart() {
        super.onStart();
        // Uses photo and imageView from restoreState; if photo is still null this throws. The
        // full-size URL is loaded, not the thumbnail one.
        ImageUtil.ImageLoader loader = ImageUtil.ImageLoader.intoUrl(imageView, photo.getFullImageUrl());
        // Disables the fade, so the image appears at once each time the page is started again.
        loader.setNoFade(true);
        loader.load();

    }

    /**
     * Clears the bitmap on stop so off-screen pages release image memory; onStart loads it again on the
     * next start.
     */
    @Override
    public void onStop() {
        LogUtils.logVerbose("gallery.photodetail", "onStop()");
        // Clearing the bitmap from the view lets the image be freed while the page is off screen.
        imageView.setImageBitmap(null);
        if (bitmap != null) {
            bitmap = null;
        }
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.instagram_fragment_gallery_photo_detail, container, false);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // requireArguments throws when no arguments are set, so the fragment must be created with
        // EXTRA_PHOTO, as PhotoPagerAdapter does.
        photo = (InstagramPhoto) requireArguments().getSerializable(EXTRA_PHOTO);
        View root = getView();
        if (root != null) {
            //populate ui
            ViewUtil.setTextOrHide(
                    (TextView) root.findViewById(ViewIds.description),
                    photo.getDescription());

            // An empty author gives an empty string, which setTextOrHide is given in place of the
            // text; "ana" becomes "Photo by ana".
            final String originatingUser = photo.getAuthor();
            ViewUtil.setTextOrHide(
                    (TextView) root.findViewById(ViewIds.author),
                    TextUtils.isEmpty(originatingUser) ? "" : "Photo by " + originatingUser);

            //likes
            if (photo.getLikes() > 0) {
                // Reached only for a positive count, so 3 gives "3 likes"; with zero the likes
                // view keeps its layout state.
                ViewUtil.setTextOrHide(
                        (TextView) root.findViewById(ViewIds.likes),
                        photo.getLikes() + " likes");
            }

            // Assigned only when the root view exists; onStart and onStop use it afterwards.
            imageView = (ImageView) root.findViewById(ViewIds.fullImage);
        }
    }
}
