/*
 * Shows a full-screen interstitial image. Each onResume loads a picture on an I/O thread, sized to
 * the image view or the screen, then shows it on the main thread, revealing the hidden layout and
 * recording an impression. The host context, if it implements InterstitialListener, is held weakly
 * and told to close when the skip button is tapped or no picture could be produced. onPause
 * cancels any pending load through the shared CompositeDisposable, and onDestroyView clears the
 * image view and recycles any held bitmap.
 */
package com.selbero.azimov.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.ColorResources;
import com.selbero.azimov.DimensionResourceIds;
import com.selbero.azimov.IntResourceIds;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.game.EventType;
import com.selbero.azimov.game.GameApi;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ImageUtil;

import analytics.AnalyticsComponent;
import app.analytics.usecase.EventTracker;
import app.config.ConfigValues;
import app.config.InfoConfig;
import app.info.ProductBase;
import app.extensions.LogHelper;
import app.core.analytics.events.AnalyticsEvent;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.lang.ref.WeakReference;

/**
 * Fragment that displays the interstitial
 *
 */

public class InterstitialFragment extends BaseNavigationFragment {

    /**
     * Container for the image and skip view. It stays GONE from onViewCreated until showAd
     * receives a drawable.
     */
    private RelativeLayout layout;
    private ImageView imageView;
    private TextView skipView;

    /**
     * Analytics tracker obtained in onCreate, before the click and impression handlers that use it
     * can run.
     */
    private EventTracker adManager;

    /**
     * Bitmap released when the view is destroyed
     */
    private Bitmap bitmap;

    /**
     * Listener told when the interstitial should close
     */
    private WeakReference<InterstitialListener> listener = new WeakReference<>(null);

    /**
     * Holds the in-flight image load. clear() in onPause disposes it so showAd is not called while
     * paused, and the container stays usable for the load the next onResume starts.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    @Override
    protected boolean shouldSubscribeEvents() {
        return false;
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_interstitial, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        layout = view.findViewById(ViewIds.interstitial_layout);
        imageView = layout.findViewById(ViewIds.interstitial_image);
        skipView = layout.findViewById(ViewIds.interstitial_skip);
        // Hidden until an image arrives, so a failed load never shows an empty frame.
        layout.setVisibility(View.GONE);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adManager = ProductBase.getInstance().getComponent(AnalyticsComponent.class).getEventTracker();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host that implements InterstitialListener is kept. Otherwise the reference stays
        // empty and close requests are dropped.
        if (context instanceof InterstitialListener) {
            listener = new WeakReference<>((InterstitialListener) context);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading on every resume means that returning to the screen reloads the image and sets
        // both click listeners again.
        loadAd();
    }

    @Override
    public void onPause() {
        super.onPause();
        disposables.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Attempt to release memory
        if (imageView != null) {
            imageView.setImageBitmap(null);
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    private void loadAd() {
        loadInterstitialImage();
        setupSkipButton();

        // Handle image clicked.
        final String link = InfoConfig.getInterstitialPictureLink();
        // The link is read once per load and captured. An empty link skips the analytics event,
        // the URL open and the game tracking, but the tracker still records a click event.
        imageView.setOnClickListener(v -> {
            if (AppUtils.isNotEmpty(link)) {
                publish(new AnalyticsEvent("Advertising/Interstitials", "Click Through", link));
                AppUtils.openUrl(getActivity(), link);
                GameApi.getInstance().track(EventType.INTERSTITIAL_CLICK);
            }
            adManager.track(new InterstitialClickEvent(link), result -> result);
        });
    }

    private void loadInterstitialImage() {
        // While the container is GONE, or before layout, the view reports a size of 0. The screen
        // size is then used instead; for example, a 0×0 view on a 1080×1920 screen asks for a
        // 1080×1920 picture.
        int width = imageView.getWidth();
        int height = imageView.getHeight();

        // Sanity check
        if (width == 0 || height == 0) {
            width = ImageUtil.getScreenWidth(Controller.getAppContext());
            height = ImageUtil.getScreenHeight(Controller.getAppContext());
        }
        final ImageUtil.ImageSize size = new ImageUtil.ImageSize(width, height);

        // The drawable is built off the main thread and shown on it. Failures are logged and then
        // handled like a missing image, so the host is asked to close.
        disposables.add(Observable.just(size)
                .map( this::createAdDrawable)
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::showAd, throwable -> {
                    // In RxJava 2 a null returned from map is itself an error, so a null drawable
                    // also ends up here and leads to close.
                    LogHelper.logMessage("Interstitial_F", throwable.getMessage());
                    showAd(null);
                }));
    }

    private void setupSkipButton() {
        // When disabled, the skip view is left untouched and keeps whatever visibility the layout
        // gives it.
        if (ConfigValues.interstitialSkipButtonEnabled()) {
            Context context = getContext2();
            skipView.setBackgroundColor(ThemeManager.getColor(context, ColorResources.interstitial_skip_bgColor));
            skipView.setText(ThemeManager.getString("interstitial_skip_text"));

            float size = ThemeManager.getDimension2("interstitial_skip_textSize", DimensionResourceIds.interstitial_skip_textSize);
            skipView.setTextSize(size);

            // These integers are used directly as a Typeface style and, below, as a RelativeLayout
            // rule verb, so the resources must hold values of those constants.
            int fontWeight = ThemeManager.getIntegerResource("interstitial_skip_textStyle", IntResourceIds.interstitial_skip_textStyle);
            skipView.setTypeface(null, fontWeight);

            skipView.setTextColor(ThemeManager.getColor(context, ColorResources.interstitial_skip_textColor));

            ViewGroup.LayoutParams lp = skipView.getLayoutParams();
            // Rules apply only to RelativeLayout params; under any other parent the alignment
            // setting is ignored.
            if (lp instanceof RelativeLayout.LayoutParams) {
                int textAlign = ThemeManager.getIntegerResource("interstitial_skip_textAlign", IntResourceIds.interstitial_skip_textAlign);
                ((RelativeLayout.LayoutParams) lp).addRule(textAlign);
            }

            skipView.setOnClickListener(v -> {
                InterstitialListener l = listener.get();
                if (l != null) {
                    l.close();
                }
            });
            skipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the I/O thread. In landscape it first asks for the tablet picture, then falls back
     * to the tall picture, then to the local resource named in config. A bitmap is wrapped in a
     * BitmapDrawable using the app resources.
     */
    private Drawable createAdDrawable(final ImageUtil.ImageSize size) {
        Context context = Controller.getAppContext();
        Resources resources = context.getResources();
        // In landscape, try the tablet picture first
        Bitmap bitmap = null;
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bitmap = InfoConfig.getIpadInterstitialPicture(size.getWidth(),size.getHeight());
        }
        if (bitmap == null) {
            bitmap = InfoConfig.getTallInterstitialPicture(size.getWidth(),size.getHeight());
        }

        return bitmap == null
                ? ResourceUtils.getResourceDrawable(context, InfoConfig.getInterstitialPictureLocal())
                : new BitmapDrawable(resources, bitmap);
    }

    private void showAd(Drawable drawable) {
        // A missing view or drawable asks the host to close instead of showing anything. Only a
        // real drawable reveals the layout and counts an impression.
        if (imageView == null || drawable == null) {
            InterstitialListener l = listener.get();
            if (l != null) {
                l.close();
            }
        } else {
            imageView.setImageDrawable(drawable);
            layout.setVisibility(View.VISIBLE);
            adManager.track(new InterstitialImpressionEvent(), result -> result);
            // Stats
            publish(new AnalyticsEvent("Advertising/Interstitials", "Impression", ""));
        }
    }

    /**
     * Implemented by the hosting context to dismiss the interstitial. close() comes either from
     * the skip button or from a load that produced no drawable.
     */
    public interface InterstitialListener {
        void close();
    }
}
