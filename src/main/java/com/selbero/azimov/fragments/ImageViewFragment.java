/*
 * Shows a single image taken from the navigation content's target URL. onCreateView inflates the
 * layout, onViewCreated looks up the image and loading views, and onActivityCreated, which runs
 * after both, hands the image view and the URL to ImageUtil's loader, whose error callback hides
 * the loading view.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.preferences.BooleanCallback;
import com.selbero.azimov.util.ImageUtil;

public class ImageViewFragment extends BaseNavigationFragment {

    private ImageView imageView;
    private View loadingView;

    /** {@inheritDoc} */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The imageView and loadingView fields are already set here, because Android calls
        // onViewCreated before onActivityCreated.
        String url = this.getContent().getTargetUrl();
        ImageUtil.ImageLoader loader = ImageUtil.ImageLoader.intoUrl(this.imageView, url);
        loader.setErrorCallback(new BooleanCallback() {
            @Override
            public void onResult(Boolean result) {
                // The Boolean result is not read; any call to the error callback hides the loading
                // view.
                loadingView.setVisibility(View.GONE);
            }
        });
        loader.load();
    }

    /** {@inheritDoc} */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_view_image, container, false);
    }

    /** {@inheritDoc} */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.imageView = (ImageView) view.findViewById(ViewIds.iv_image);
        this.loadingView = view.findViewById(ViewIds.pb_loading); 
    }
}
