/*
 * Rotates advertising banner images through an ImageSwitcher and records impressions and clicks.
 * The constructor starts loadBanners, which reads banner serials for the page from the database on
 * an IO thread. Back on the main thread it stores them and installs the switcher's view factory.
 * start then schedules an interval that, while running and not paused, advances to the next
 * banner, loads its bitmap through BannerBitmapCallback, shows it and tracks an impression. pause
 * and resume only toggle the flag in visibilitySubject, while stop also tears down the timer and
 * animations. Clicks reach onBannerClicked through a tag set on each shown view.
 */
package com.selbero.azimov.analytics;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import app.platform.beacon.BeaconSettings;
import app.core.analytics.events.AnalyticsEvent;
import app.config.InfoConfig;
import app.config.ConfigValues;
import analytics.AnalyticsComponent;
import app.analytics.usecase.EventTracker;

import com.selbero.azimov.AnimationResourceIds;
import com.selbero.azimov.ConfigResourceIds;
import com.selbero.azimov.Controller;
import com.selbero.azimov.game.EventType;
import com.selbero.azimov.game.GameApi;
import com.selbero.azimov.model.AdvertisingBanner;
import com.selbero.azimov.model.BannerSource;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.DatabaseManager;
import com.selbero.azimov.preferences.IndexListener;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.DatabaseHelper;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.QueryBuilder;
import com.selbero.azimov.view.ResizableImageView;

import androidx.core.util.Pair;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import net.sqlcipher.SQLException;

public class BannerAdController {

    /**
     * Held weakly so the controller does not keep the listener alive; height changes are dropped
     * once the listener has been collected.
     */
    protected WeakReference<IndexListener> sizeListener = new WeakReference<IndexListener>(null);

    private ViewSwitcher.ViewFactory viewFactory;
    /**
     * Replaced whole, on the main thread, when loadBanners finishes; it stays empty until then,
     * and the rotation skips ticks while it is empty.
     */
    public ArrayList<BannerSource> banners = new ArrayList<>();
    /**
     * Position of the banner most recently shown; nextBanner advances it before reading, so the
     * first banner shown is the one after the starting index.
     */
    private int index = 0;
    private Disposable rotationTimer = null;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Carries a paused flag: true suspends rotation, false lets ticks through. It starts false.
     */
    private BehaviorSubject<Boolean> visibilitySubject = BehaviorSubject.createDefault(false);
    /**
     * Guards start and stop so each runs its setup or teardown once per cycle; pause and resume
     * act only while it is true.
     */
    private boolean running = false;

    private final EventTracker eventBus;
    private final BeaconSettings analytics;

    protected final Context context = Controller.getAppContext();

    /**
     * The image switcher
     */
    protected final ImageSwitcher imageSwitcher;

    /**
     * Create the banner ad controller for a particular page
     *
     * @param page          the page to load
     * @param imageSwitcher the image swticher
     */
    public BannerAdController(final String page, final ImageSwitcher imageSwitcher, final IndexListener sizeListener) {

        this.imageSwitcher = imageSwitcher;
        this.sizeListener = new WeakReference<>(sizeListener);

        // Both trackers come from the ProductBase singleton: its navigation analytics and the
        // analytics component's event tracker.
        app.info.ProductBase info = app.info.ProductBase.getInstance();
        this.analytics = info.getNavigation();
        this.eventBus = info.getComponent(AnalyticsComponent.class).getEventTracker();

        // Preload the banners
        loadBanners(page);

        // Call the manual fade out animation on out slide out
        hideOnSlideOut();
    }

    /**
     * Lowercases value, falling back to the lowercased default, then to the empty string. For
     * example, (null, "Home") gives "home" and ("", "") gives "".
     */
    public static String lowerOrDefault(String value, String defaultValue) {
        if (!TextUtils.isEmpty(value)) {
            return value.toLowerCase();
        }

        if (!TextUtils.isEmpty(defaultValue)) {
            return defaultValue.toLowerCase();
        }

        return "";
    }

    /**
     * An empty value becomes "empty", which isPageValid rejects, so an empty page name passed
     * through here leads to no banners being loaded.
     */
    public static String lowerOrEmpty(String value) {
        return lowerOrDefault(value, "empty");
    }

    /**
     * Loads the slide-out animation and hides the switcher when it ends
     */
    private void hideOnSlideOut() {

        Animation out = AnimationUtils.loadAnimation(Controller.getAppContext(),
                AnimationResourceIds.ad_slide_out_top);

        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE keeps the switcher's layout space, unlike GONE.
                imageSwitcher.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Setup the view factory
     */
    private void setupViewFactory() {


        // Built once; later loadBanners calls reuse the factory already set on the switcher.
        if (viewFactory == null) {

            viewFactory = new ViewSwitcher.ViewFactory() {

                // Banner images are capped at 100 dp, converted to pixels once when the factory is
                // created.
                int maxHeight = AppUtils.dpToPixels(100);

                @Override
                public View makeView() {
                    ResizableImageView imageView
                            = new ResizableImageView(context, null);

                    // set the maximum height...
                    imageView.setMaxHeight(maxHeight);

                    // we need match parent
                    imageView.setLayoutParams(new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The rotation subscriber stores the shown banner as the view's tag; a
                            // view without a banner tag ignores clicks.
                            Object o = v.getTag();
                            if (o instanceof BannerSource) {
                                onBannerClicked((BannerSource) o);
                            }
                        }
                    });

                    return imageView;
                }
            };

            imageSwitcher.setFactory(viewFactory);

            imageSwitcher.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v,
                                           int leftIs, int topIs, int rightIs, int bottomIs,
                                           int leftWas, int topWas, int rightWas, int bottomWas) {

                    // Reports only when the switcher has a positive bottom and its height has
                    // changed. For example, going from top 0, bottom 0 to top 0, bottom 300 passes
                    // 300 to the listener.
                    if (bottomIs > 0) {
                        int newHeight = bottomIs - topIs;
                        int oldHeight = bottomWas - topWas;

                        if (newHeight != oldHeight) {
                            IndexListener listener = sizeListener.get();
                            if (listener != null) {
                                listener.onIndexChanged(newHeight);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Pause the view. Note that this will *suspend* the work being done, not
     * actively cancel it
     */
    public void pause() {

        // Ticks keep firing while paused and are filtered out in scheduleRotation, so resume picks
        // up on the next tick without rescheduling.
        if (running) {
            visibilitySubject.onNext(true);
        }
    }

    /**
     * Stop the rotation RX
     */
    public void stop() {

        // Set stopped
        // observable rx
        visibilitySubject.onNext(true);

        // The paused flag is set even when not running, so a later start must push false again,
        // which it does first.
        if (running) {
            running = false;

            if (imageSwitcher != null) {
                imageSwitcher.setInAnimation(null);
                imageSwitcher.setOutAnimation(null);
            }

            if (rotationTimer != null) {
                rotationTimer.dispose();
            }

            // Clearing the composite also disposes a banner load still in flight, so banners can
            // stay empty after an early stop.
            disposables.clear();
        }
    }

    /**
     * Resume the rotation rx
     */
    public void resume() {
        if (running) {
            visibilitySubject.onNext(false);
        }
    }

    public void start() {

        visibilitySubject.onNext(false);
        // A second start while running only clears the paused flag; animations and the timer are
        // set up once.
        if (!running) {

            running = true;

            // Slide duration converted from config seconds to milliseconds; it is used for both
            // animations and is added to the rotation period.
            long animationMills = TimeUnit.SECONDS.toMillis(ConfigValues.whatsonBannerAnimationSec());

            if (imageSwitcher != null) {

                // The first banner appears without sliding in.
                imageSwitcher.setAnimateFirstView(false);

                // slides in from the right, out to the left
                imageSwitcher.setInAnimation(createInAnimation(animationMills));
                imageSwitcher.setOutAnimation(createOutAnimation(animationMills));
            }


            // The period is display time plus slide time. For example, a 5 s banner duration and a
            // 1 s animation give a tick every 6000 ms.
            scheduleRotation(TimeUnit.SECONDS.toMillis(InfoConfig.getBannerAdDurationSecs()) + animationMills);
        }
    }

    /**
     * Track impressions etc.
     *
     * @param ad
     */
    private void trackImpression(BannerSource ad) {
        String name = ad.name();

        // Each impression goes to both trackers: to the navigation analytics under the
        // "Advertising/Banners" category with the banner name, and to the event tracker as a
        // BannerImpressionEvent.
        analytics.track(new AnalyticsEvent(
                "Advertising/Banners", "Impression", name));
        eventBus.track(new BannerImpressionEvent(ad), item -> item);
    }

    private void trackClickThrough(BannerSource ad) {
        String name = ad.name();

        // Same two destinations as trackImpression, with the "Click Through" action and a
        // BannerClickEvent.
        analytics.track(new AnalyticsEvent("Advertising/Banners", "Click Through", name));

        eventBus.track(new BannerClickEvent(ad), item -> item);

    }

    /**
     * task for handling clicks
     *
     * @param ad the ad
     */
    protected final void onBannerClicked(BannerSource ad) {
        String url = ad.getLinkUrl();

        // Only banners with a link open a URL and count as a game banner click; the click-through
        // is tracked for every click.
        if (AppUtils.isNotEmpty(url)) {
            AppUtils.UrlOpener.createWithContext(context, url).open();

            GameApi.getInstance().track(EventType.BANNER_CLICK);
        }


        trackClickThrough(ad);
    }

    /**
     * Load up the banner ads, do the initial fetching etc.
     */
    public void loadBanners(final String page) {

        // Added to disposables so that stop can cancel a load still running.
        disposables.add(

                Maybe.just(page)
                        // Validate the page
                        .filter(s -> isPageValid(s))
                        // Query
                        .map(s -> queryBanners(s))
                        // Query off the UI thread
                        .subscribeOn(Schedulers.io())
                        // Back to UI
                        .observeOn(AndroidSchedulers.mainThread())
                        // Handle banners loaded
                        .subscribe(loaded -> {
                            banners = loaded;
                            int size = banners.size();

                            // Set it up
                            if (size > 0) {
                                // With randomizing on and, say, 4 banners, index becomes 0 to 3;
                                // otherwise it keeps its current value, which is 0 for a new
                                // controller.
                                if (ConfigValues.randomizeAdBannerStartingPosition()) {
                                    // determine index
                                    Random random = new Random();
                                    index = random.nextInt(size);
                                }
                            }

                            setupViewFactory();
                        }, t -> {
                            // Query failures are only logged; banners keeps its previous contents.
                            LogUtils.logVerbose("AdController", t.getMessage());
                        }));
    }


    /**
     * Query the banners
     */
    private ArrayList<BannerSource> queryBanners(String page) {

        // Events fall back to all banners when no page links exist
        if ("events".equalsIgnoreCase(page) &&
                (!DatabaseHelper.tableExists(DatabaseManager.getOpenDatabase(),
                        "advertising_links") ||
                        DataObject.isTableEmpty("advertising_links"))) {
            // The events page falls back to every banner when the link table is missing or has no
            // rows.
            return loadBannersFromTable();
        } else {

            // sort_order is used only if the link table has that column; otherwise banners come in
            // serial order.
            boolean hasOrder = DatabaseHelper.hasColumnIn(DatabaseManager.getOpenDatabase(), "advertising_links",
                    "sort_order");

            // The two placeholders take the page name and the ad type, which is matched with LIKE
            // against "banner".
            String queryPattern = "SELECT serial FROM advertising_banners " +
                    " JOIN advertising_links ON serial = serial_ref AND page = ? " +
                    "WHERE ad_type LIKE ? " +
                    "ORDER BY ";

            String query = queryPattern + (hasOrder ? "advertising_links.sort_order" : "serial");

            return queryBannerSerials(query, new String[]{page, "banner"});
        }
    }

    /**
     * Checks if the page is valid
     *
     * @param page the page
     * @return
     */
    private boolean isPageValid(String page) {
        // Rejects null, empty and the "empty" marker produced by lowerOrEmpty, in any letter case.
        return AppUtils.isNotEmpty(page) && !"empty".equalsIgnoreCase(page);
    }

    /**
     * Load banners from table
     */
    private ArrayList<BannerSource> loadBannersFromTable() {

        QueryBuilder.TableQueryBuilder builder = new QueryBuilder.TableQueryBuilder();

        builder.setTable("advertising_banners");
        // Here the ad type is the only filter, so every banner-type row is returned whatever the
        // page.
        builder.appendWhere("ad_type LIKE ?1", "banner");

        boolean hasOrder = DatabaseHelper.hasColumnIn(DatabaseManager.getOpenDatabase(), "advertising_banners",
                "sort_order");
        if (hasOrder) {
            builder.setOrderBy("sort_order");
        } else {
            builder.setOrderBy("serial");
        }

        QueryBuilder built = builder.build();

        return queryBannerSerials(built.getSql(), built.getArgs());
    }

    /**
     * Query the banners available for a certain page
     *
     * @param query  the query
     * @param filter the filter
     */
    private ArrayList<BannerSource> queryBannerSerials(String query, String[] filter) {

        // Returns an empty list when no database is open; on SQLException the error is logged and
        // the rows read before the failure are kept.
        ArrayList<BannerSource> banners = new ArrayList<>();
        Cursor cursor = null;

        try {

            DatabaseHelper db = DatabaseManager.getOpenDatabase();
            if (db != null) {
                cursor = db.queryRaw(query, filter);
            }

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Only the first column, the serial, is read; each serial becomes an
                    // AdvertisingBanner.
                    int serial = cursor.getInt(0);

                    banners.add(new AdvertisingBanner(serial));
                }

            }
        } catch (SQLException ex) {
            LogUtils.logWtf("AdController", ex.toString());
        } finally {
            // Runs on every path, including after an exception.
            CursorUtils.closeCursor(cursor);
        }

        return banners;
    }

    private BannerSource nextBanner() {
        // Advances before reading and wraps to 0 past the end; with 3 banners, index goes 1, 2, 0,
        // 1. banners must be non-empty, which the size filter in scheduleRotation ensures.
        index++;

        if (index >= banners.size()) {
            index = 0;
        }

        return banners.get(index);
    }

    private void scheduleRotation(long intervalMills) {

        // Disposing any previous timer keeps only one rotation alive.
        if (rotationTimer != null) {
            rotationTimer.dispose();
        }

        // The interval fires immediately and then every intervalMills. Each tick takes the latest
        // paused flag, drops paused or empty ticks, picks the next banner and loads its bitmap on
        // an IO thread; results are handled on the main thread.
        rotationTimer = Observable.interval(0, intervalMills, TimeUnit.MILLISECONDS)
                .withLatestFrom(visibilitySubject, (tick, paused) -> paused)
                .filter(pause -> !pause)
                .filter(can -> banners.size() > 0)
                .map(tick -> nextBanner())
                .observeOn(Schedulers.io())
                .flatMap(banner -> loadBitmap(banner))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> {
                    // With one banner, the first image shown stops the rotation, so it never
                    // slides again; the current image is still set below.
                    if (banners.size() < 2) {
                        // Pause...
                        stop();
                    }

                    // Set
                    imageSwitcher.getNextView().setTag(pair.first);

                    // Show it
                    BitmapDrawable d = new BitmapDrawable(context.getResources(), pair.second);
                    imageSwitcher.setImageDrawable(d);

                    // Tracking
                    trackImpression(pair.first);

                }, t -> {
                    LogUtils.logVerbose("AdController", t.getMessage());
                });
    }

    /**
     * Load the banner image
     *
     * @param banner the banner
     * @return the observable
     */
    private Observable<Pair<BannerSource, Bitmap>> loadBitmap(BannerSource banner) {

        return Observable.create(e -> {

            // Orientation and the dual-layout flag are read on each load, so a configuration
            // change affects the next banner loaded.
            boolean isLandscape = context.getResources().getConfiguration()
                    .orientation == Configuration.ORIENTATION_LANDSCAPE;

            // We need to determine which is best for ... the size
            boolean isDual = context.getResources().getBoolean(ConfigResourceIds.is_dual);

            // The callback emits the banner with its bitmap and completes; a null bitmap completes
            // without emitting, so nothing is shown on that tick.
            banner.showInto(context, isLandscape, isDual, new BannerBitmapCallback(this, e, banner));
        });
    }

    /**
     * Creates the out animation
     *
     * @param animationTime te time
     * @return the animaiton
     */
    private Animation createOutAnimation(long animationTime) {

        // Moves from its place to one parent width to the left.
        Animation out = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);

        out.setDuration(animationTime);
        out.setInterpolator(new AccelerateDecelerateInterpolator());
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Clear out the background
                View next = imageSwitcher.getNextView();
                // After the switch, the next view is the one that just slid out; dropping its
                // drawable releases the old bitmap.
                if (next instanceof ImageView) {
                    ((ImageView) next).setImageDrawable(null);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        return out;
    }

    /**
     * Creates the in animation
     * Slides in from the right
     *
     * @param animationMills the time
     * @return the animation
     */
    private Animation createInAnimation(long animationMills) {

        // Starts one parent width to the right and ends in place, so it moves together with the
        // out animation.
        Animation in = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);

        in.setDuration(animationMills);
        in.setInterpolator(new AccelerateDecelerateInterpolator());
        return in;
    }
}
