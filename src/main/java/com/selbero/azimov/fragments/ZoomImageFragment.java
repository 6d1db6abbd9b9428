package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ortiz.touchview.TouchImageView;
import com.selbero.azimov.util.ImageUtil;

/**
 * A simple fragment that displays an image that can be resized with touch events
 *
 */

public class ZoomImageFragment extends BaseNavigationFragment {

    private TouchImageView imageView;

    /**
     * Create the root view
     *
     * @param inflater           the inflater to use
     * @param container          the container holding the view
     * @param savedInstanceState the saved state of the view
     * @return The view to add to the screen
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The zoomable view is the whole layout, with no XML. The container must be non-null to
        // get its context.
        imageView = new TouchImageView(container.getContext());
        return imageView;
    }

    /**
     * Initialize the defaults
     *
     * @param view  the view that was created
     * @param state the saved state
     */
    @Override
    public void onViewCreated(View view, Bundle state) {
        super.onViewCreated(view, state);

        // Get the url from the content and load the image
        final String imageUrl = getContent().getImageUrl();
        ImageUtil.ImageLoader.intoUrl(imageView, imageUrl).load();
    }
}
