package com.selbero.azimov.view;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.analytics.BannerImpressionEvent;
import com.selbero.azimov.enums.SyncRole;
import com.selbero.azimov.model.BannerSource;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.preferences.ScreenHost;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.FileManager;

import analytics.AnalyticsComponent;
import app.analytics.usecase.EventTracker;
import app.extensions.LogHelper;
import app.info.ProductBase;
import app.config.ConfigValues;
import app.core.analytics.events.AnalyticsEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A {@link AdBannerFlipper} shows the given list of banner advertisements
 * in a animated fashion - flipping from one to the next.
 *
 */
public class AdBannerFlipper extends ViewFlipper {

    /**
     * Duration, in milliseconds, of each slide-in and slide-out animation; it only applies when
     * sliding is turned on in config.
     */
    private long animationDuration = 500;

    /**
     * Define the interface to assist tracking
     */
    public interface OnBannerShownListener {
        void onBannerShown(View banner);
    }
    
    // Activity
    FragmentActivity activity = null;
    /**
     * Banner order sets the child order: children follow banners, a banner whose load has not yet
     * succeeded has no child, and each banner view's tag holds its index in banners.
     */
    protected List<BannerSource> banners = null;
    
    // Config
    protected int previousIndex = -1, currentIndex = -1;
    protected long intervalMillis = 0;
    
    // Scheduler
    private Disposable disposable = Disposables.disposed();
    
    // Layout
    private boolean singlePane = false, masterPane = false;
    
    // Click listener
    private View.OnClickListener clickListener = new BannerClickListener(this);
    
    EventTracker tracker;
    private OnBannerShownListener listener;
    
    
    /**
     * Loads the first banner straight away when the list is non-empty. Rotation starts once the view
     * is attached, or when a bitmap arrives while it is attached.
     */
    public AdBannerFlipper(Fragment fragment, List<BannerSource> banners, long interval) {
        super(fragment.getActivity());
        this.activity = fragment.getActivity();
        this.banners = banners;
        this.intervalMillis = interval;
        
        // Determine layout
        SyncRole detailMode = SyncRole.INDEPENDENT;
        if (fragment instanceof ScreenHost)
        {
            detailMode = ((ScreenHost) fragment).getDetailMode();
        }
        
        this.singlePane = AppUtils.isSinglePane(activity, detailMode);
        this.masterPane = AppUtils.isMasterPane(activity, detailMode);
        tracker = ProductBase.getInstance()
                .getComponent(AnalyticsComponent.class)
                .getEventTracker();

        // Immediately load the first banner
        if (banners.size() > 0) {
            // Sets currentIndex to 0 and starts loading banner 0. There is no flip yet because
            // previousIndex is still -1.
            loadNextBanner();
        }
        
    } // AdBannerFlipper()

    
    /**
     * Same as the base constructor, but sets the slide duration. The first load is already
     * requested before this override is applied.
     */
    public AdBannerFlipper(Fragment fragment, List<BannerSource> banners, long interval, long animationDuration) {
        this(fragment, banners, interval);
        this.animationDuration = animationDuration;
    } // AdBannerFlipper()


    /**
     * The listener fires each time banner 0 finishes loading, not for later banners.
     */
    public AdBannerFlipper(Fragment fragment, List<BannerSource> banners, long interval, OnBannerShownListener listener) {
        this(fragment, banners, interval);
        this.listener = listener;
    } // AdBannerFlipper()

    final void trackEvent(AnalyticsEvent event)
    {
        ProductBase.getInstance().getNavigation().track(event);
    }


    private Animation createInAnimation() {
        Animation animIn = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        animIn.setDuration(animationDuration);
        animIn.setInterpolator(new AccelerateInterpolator());
        return animIn;
    }
    
    
    private Animation createOutAnimation() {
        Animation animOut = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        animOut.setDuration(animationDuration);
        animOut.setInterpolator(new AccelerateInterpolator());
        return animOut;
    }


    /**
     * Does nothing when no banner was shown before or the index did not move, as with a single
     * banner. Moving forward shows the next child; wrapping to 0 jumps back to the first child.
     */
    protected void advanceFlipper() {
        if (previousIndex == -1 || previousIndex == currentIndex) {
            return;
        }
        
        if (ConfigValues.whatsonBannerSliding()) {
            setInAnimation(createInAnimation());
            setOutAnimation(createOutAnimation());
        }
        
        // currentIndex only drops below previousIndex on a wrap from the last banner to 0. For
        // example, with 3 banners the step from index 2 to index 0 takes the else branch.
        if (previousIndex < currentIndex) {
            showNext();
        } else {
            setDisplayedChild(0);
        }

        // Track impression after showing the next banner
        trackImpression();
    }
    
    
    /**
     * Starts a new interval only when the old one is disposed, so calling this again never stacks
     * timers. The first tick fires after one interval, and each tick loads or advances one banner on
     * the main thread.
     */
    public void startTimer() {
        if (disposable.isDisposed()) {
            disposable = Observable.interval(intervalMillis, intervalMillis, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long t) {
                            loadNextBanner();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) {
                            // Errors from the interval are logged under the "AdGallery" tag and
                            // rotation stops; nothing restarts it.
                            LogHelper.logMessage("AdGallery", e.getMessage());
                        }
                    });
        }
    }
        
    
    /**
     * Records the impression both through the user tracker and as a generic "Advertising/Banners"
     * analytics event. It assumes currentIndex is a valid index into banners.
     */
    public void trackImpression() {
        
        BannerSource banner = this.banners.get(currentIndex);
        BannerImpressionEvent impressionEvent = new BannerImpressionEvent(banner);
        tracker.track(impressionEvent, ResultHandlerB.INSTANCE);

        String shortTitle = banner.name();
        trackEvent(new AnalyticsEvent("Advertising/Banners", "Impression", shortTitle));
    }
    
    
    public void stopTimer() {
        disposable.dispose();
    }
    
    
    
    /**
     * Schedule the next rotation of the banners using the
     * specified interval.
     */
    protected void scheduleNextRotation() {
        startTimer();
    }
    
    
    /**
     * Child views are created lazily in banner order. When no child's tag holds the index, this
     * banner has no view yet, so one is added before the children of later banners.
     */
    protected ImageView getBannerImageView(int index) {
        int position = 0;
        while (position < getChildCount() && (Integer) getChildAt(position).getTag() < index) {
            position++;
        }
        if (position == getChildCount() || (Integer) getChildAt(position).getTag() != index) {
            // Create the image view for the banner
            ImageView imageView = new ResizableImageView(getContext(), null);
            imageView.setBackgroundColor(ThemeManager.getColor(getContext(), ColorResources.whatson_banner_bg));
            imageView.setOnClickListener(clickListener);
            imageView.setTag(index);
            // Differs to addView - only want the WRAP_CONTENT height
            addView(imageView, position, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return imageView;
        } else {
            return (ImageView) getChildAt(position);
        }
    } // getBannerImageView()
    
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A single banner has nothing to rotate to, so no timer is started.
        if (banners.size() < 2) {
            return;
        }
        scheduleNextRotation();
    }

    
    @Override
    protected void onDetachedFromWindow() {
        // Stops rotation before the flipper's own detach logic runs.
        disposable.dispose();
        
        try {
            super.onDetachedFromWindow();
        } catch (Exception e) {
            // If the parent detach throws, flipping is still stopped so no auto-flip stays
            // pending.
            stopFlipping();
        }
    }

    
    protected void loadNextBanner() {
        // Determine the index of the next banner to show
        this.previousIndex = this.currentIndex;
        // Wraps to 0 after the last banner. For example, with 3 banners the sequence runs 0, 1, 2,
        // 0.
        this.currentIndex = (this.previousIndex + 1);
        if (this.currentIndex >= banners.size()) {
            this.currentIndex = 0;
        }

        // If all the banners are loaded - show them
        if (getChildCount() == banners.size()) {
            scheduleNextRotation();
            advanceFlipper();
            return;
        }

        // Ask the banner to cache or load itself
        final int index = currentIndex;
        banners.get(currentIndex).showInto(activity, singlePane, masterPane, new FileManager.BannerLoadCallback() {
            
            @Override
            public void onLoaded(String bannerUrl, final Bitmap bitmap, final boolean fromCache) {
                // A failed load leaves the index advanced without adding a view, so the next tick
                // tries the following banner.
                if (bitmap == null) {
                    return;
                }
                AppUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread because it adds or updates views. The bitmap
                        // goes to the banner whose load began; a tick that has moved on since
                        // leaves the flipper where it is.
                        getBannerImageView(index).setImageBitmap(bitmap);
                        if (index != currentIndex) {
                            return;
                        }
                        
                        // Schedule and advance to the next banner
                        advanceFlipper();
                        if (isAttachedToWindow()) {
                            scheduleNextRotation();
                        }
                        
                        // Update callback listener, if specified
                        if (listener != null && currentIndex == 0) {
                            listener.onBannerShown(AdBannerFlipper.this);
                        }
                    }
                });
            }
        });
        
    }

} // class AdBannerFlipper
