/*
 * Shows a configurable detail screen made of a collapsible header above a tabbed ViewPager of
 * sections, plus a flow for changing the attendee picture. Section data comes from a presenter
 * created in onViewCreated and is loaded on a serial background pool. After that load, the header
 * is built on the main thread, and a one-shot pre-draw listener measures the header and builds the
 * tabs. Scrolling of the first page arrives as Counter events on the event bus; these move the
 * header, fade its content and fade the action bar title, while switching tabs collapses or
 * expands the header with animations. Picture changes go through action result codes, permission
 * requests and camera or gallery results, then end in a blurred header background and an upload.
 */
package com.selbero.azimov.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selbero.azimov.Controller;
import com.selbero.azimov.IntResourceIds;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.ColorResources;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.analytics.DialogPresenter;
import com.selbero.azimov.analytics.ShareController;
import com.selbero.azimov.analytics.MediaPlayerController;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.content.events.RefreshPagerTitlesEvent;
import com.selbero.azimov.sections.DetailHeaderSection;
import com.selbero.azimov.screens.EventDetailView;
import com.selbero.azimov.screens.ScreenViewTracker;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.DatabaseManager;
import com.selbero.azimov.model.DetailsTabControllerImpl;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.s1.PermissionManager;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.preferences.LifecycleCallbacks;
import com.selbero.azimov.preferences.ListSection;
import com.selbero.azimov.preferences.OptionsMenuHost;
import com.selbero.azimov.preferences.PreferenceStore;
import com.selbero.azimov.preferences.SectionAdapter;
import com.selbero.azimov.preferences.SectionHost;
import com.selbero.azimov.schedule.Callback;
import com.selbero.azimov.schedule.Counter;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.ShareNetwork;
import com.selbero.azimov.services.SyncPreferences;
import com.selbero.azimov.services.ThreadPools;
import com.selbero.azimov.enums.SyncRole;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.BottomBarUtils;
import com.selbero.azimov.feedback.Feedback;
import com.selbero.azimov.util.FontManager;
import com.selbero.azimov.util.HashUtils;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.NetworkUtils;
import com.selbero.azimov.util.TabStripStyler;
import com.selbero.azimov.view.AlphaForegroundColorSpan;
import com.selbero.azimov.view.BottomBarView;
import com.selbero.azimov.view.ObservableScrollView;
import com.astuetz.PagerSlidingTabStrip;

import app.core.analytics.events.AnalyticsEvent;
import app.config.ConfigValues;
import app.detail.DetailFeatureContract;
import app.common.emptyview.ScrollObserver;
import app.info.ProductBase;
import com.squareup.otto.Subscribe;

import org.json.JSONObject;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The DetailsFragment allows the user to view detail screens that can
 * be dynamically configured, such as event details.
 */
public class DetailsFragment extends BaseNavigationFragment implements FragmentHost
{

    /** Whether refresh should be performed on resume. */
    public static boolean refreshOnResume = false;

    /**
     * Hidden by setupHeader when canShowHeader() is false.
     */
    private View actionBarPaddingView;

    /**
     * Last photo decoded from a gallery or camera result; uploadPickedPhoto does nothing while it
     * is null.
     */
    private Bitmap photoBitmap;

    /**
     * Camera capture target, kept across recreation through STATE_TEMP_IMAGE_PATH and deleted
     * after a successful upload.
     */
    private File tempImageFile;

    /**
     * Path handed to the upload and blur steps; it comes from the gallery, from a saved bitmap or
     * from tempImageFile.
     */
    private String tempImagePath;
    /** Whether the object has been initialized. */
    private AtomicBoolean initialized = new AtomicBoolean();

    /**
     * Looked up from ProductBase in onViewCreated and used there to create the presenter.
     */
    protected DetailFeatureContract detailFeature;

    /**
     * Hidden in setupHeader when there are fewer than two sections, in step with the tab strip
     * that setupTabs hides in the same case.
     */
    private View tabsMarginView;

    /**
     * Set by the ScrollObserver listener; while true, onScrollChanged leaves the header untouched.
     */
    private boolean headerVisible;

    /**
     * The main handler, must happen on main queue.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The scroll observer. */
    private ScrollObserver scrollObserver;
    /** The section adapter. */
    private SectionAdapter sectionAdapter;
    /**
     * Created from detailFeature in onViewCreated and nulled in onDestroy; supplies the sections,
     * the selected header item and the adapter data used for pictures and the menu.
     */
    private SectionHost presenter;
    /**
     * One-shot listener registered in setupHeader; it removes itself after the first pre-draw, and
     * onDestroy removes it again in case it never fired.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    /**
     * Checked before launching the camera; denials are handled in onRequestPermissionsResult.
     */
    private PermissionManager cameraPermission = new PermissionManager(
            Manifest.permission.CAMERA);

    /**
     * Guards gallery picking and the saving of decoded gallery bitmaps to a file.
     */
    private PermissionManager storagePermission = new PermissionManager(
            Manifest.permission.WRITE_EXTERNAL_STORAGE);

    /**
     * Always reports the SLAVE role.
     */
    @Override
    public SyncRole getDetailMode()
    {

        return SyncRole.SLAVE;
    }

    /**
     * Tears down in a fixed order: the pre-draw listener is detached first, then the presenter and
     * section adapter get a final reload and refresh while still referenced, and only then are the
     * references cleared so that callbacks which check for null skip them.
     */
    @Override
    public void onDestroy()
    {
        if (headerView != null && headerView.getViewTreeObserver() != null)
        {
            headerView.getViewTreeObserver().removeOnPreDrawListener(
                    preDrawListener);
        }

        if (presenter != null)
        {
            presenter.reload();
        }
        if (sectionAdapter != null)
        {
            sectionAdapter.refresh();
        }
        presenter = null;
        sectionAdapter = null;
        menuProvider = null;
        pagerAdapter = null;
        scrollObserver = null;

        super.onDestroy();
    }

    /**
     * Unregisters from the bus before the base pause so Counter, Callback and profile events stop
     * arriving, then stops the scroll observer created in onResume.
     */
    @Override
    public void onPause()
    {
        EventBus.unregister(this);
        super.onPause();
        if (scrollObserver != null)
        {
            scrollObserver.stop();
        }
    }

    /**
     * Mirrors onPause: registers on the bus, consumes the refreshOnResume flag once, creates a
     * fresh scroll observer for the current view and records the screen view.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        EventBus.register(this);
        // The flag is static and so shared by all instances; the first instance resumed after it
        // is set reloads its sections and clears it.
        if (DetailsFragment.refreshOnResume)
        {
            reloadSections();
            DetailsFragment.refreshOnResume = false;
        }

        View v = getView();
        if (v != null)
        {
            observeHeaderScroll(v);
        }
        refreshActionBarTitle();
    }

    /**
     * Refreshes the dual-panel layout only when the transparent header applies, then binds the
     * menu provider to the activity; onStop unbinds it.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        if (canShowHeader())
        {
            getDualPanelActivity().refreshPanels();
        }

        menuProvider.attachActivity(getActivity());
    }

    @Override
    public BottomBarView getBottomBar()
    {
        // Looks up the bottom bar inside this fragment's own view, so the result depends on the
        // view existing.
        return BottomBarUtils.findBottomBar(getView(),
                ViewIds.bbv_bottom_bar);
    }

    @Override
    public void onStop()
    {
        menuProvider.attachActivity(null);
        super.onStop();
    }

    /**
     * A new weak reference is made on each call, so holders never keep the fragment alive.
     */
    @Override
    public WeakReference<Fragment> getFragmentRef()
    {
        return new WeakReference<Fragment>(this);
    }

    @Override
    public IBinder getWindowToken()
    {
        // Null before the view is created and after it is destroyed.
        return getView() == null ? null : getView().getWindowToken();
    }

    @Override
    public CharSequence getTitle()
    {
        // Uses the base title first; when it is null the name of the item resolved from the
        // navigation content is used, and with no content or no item the result stays null.
        CharSequence t = super.getTitle();

        Nav content = getContent();
        if (t == null && content != null)
        {
            DataObject obj = content.resolveItem();
            if (obj != null)
            {
                t = obj.name();
            }
        }

        return t;
    }

    /**
     * Drives the collapsing header from the first page's scroll. The header moves up by the scroll
     * amount clamped to [offset, 0], where offset from getHeaderOffset is negative. For example,
     * with offset -306 and scroll 100 the translation is -100 and the ratio is 0.33. The header
     * content alpha becomes 0.67 and the title alpha is clamp(1.65 - 4) = 0. The title starts to
     * show only past 80% collapse; a ratio of 0.9 gives 0.5.
     */
    @Subscribe
    public void onScrollChanged(Counter count)
    {

        // Only page 0 moves the header, and only while the scroll observer reports the header as
        // not visible.
        if (viewPager.getCurrentItem() == 0 && !headerVisible)
        {
            int offset = getHeaderOffset();
            int ty = HashUtils.clamp(-count.getCount(), offset, 0);
            headerView.setTranslationY(ty);
            float alpha = HashUtils.clamp(
                    headerView.getTranslationY() / offset, 0f, 1.0f);
            headerContent.setAlpha(1.0f - alpha);
            setTitleAlpha(HashUtils.clamp((alpha * 5.0f) - 4.0f, 0f, 1.0f));
        }
    }

    /**
     * Tracks the screen view of the current content.
     */
    protected void refreshActionBarTitle()
    {
        if (getContent() != null && getArguments() != null)
        {
            // The activity is passed through a weak reference so the tracked view does not keep it
            // alive.
            ScreenViewTracker.trackScreenView(
                    new EventDetailView(getContent(), new WeakReference<>(getActivity())));

        }
    }

    @Subscribe
    public void onAttendeeProfileUpdate(AttendeeApi.ProfileUpdatedEvent event)
    {
        Nav content = getContent();
        if (content != null)
        {
            long dbVersion = AttendeeApi.getInstance().getDbVersion();
            // Reloads only when the shown content's serial equals the attendee API's database
            // version, so updates for other data leave this screen alone.
            if (content.getSerialInt() == dbVersion)
            {
                reloadSections();
            }
        }
    }

    @Subscribe
    public void onRefreshPagerTitles(RefreshPagerTitlesEvent event)
    {
        // Tab titles are refreshed only once the pager has an adapter, that is after setupTabs has
        // run.
        if (tabStrip != null && viewPager != null
                && viewPager.getAdapter() != null)
        {
            tabStrip.notifyDataSetChanged();
        }
    }

    private PagerAdapter createPagerAdapter()
    {
        // Each new adapter copies the section count at the moment it is created.
        return new DetailsPagerAdapter(this);
    }

    /**
     * Rebuilt in setupTabs and nulled in onDestroy.
     */
    private PagerAdapter pagerAdapter;

    private PagerSlidingTabStrip tabStrip;

    private ViewPager viewPager;

    private ViewGroup headerContent;

    private View headerView;

    private ImageView headerBackground;

    private View rootView;

    /**
     * Measured header height in pixels, captured by the pre-draw listener before the tabs are
     * built; zero until then.
     */
    private int headerHeight;

    /**
     * Created in initRenderer; attached to the activity between onStart and onStop and asked to
     * inflate the options menu.
     */
    private OptionsMenuHost menuProvider;

    @Subscribe
    public void refreshSections(Callback task)
    {
        // Reached when setHeaderBitmap posts a Callback because no presenter was available;
        // reloads sections from the presenter.
        reloadSections();
    }

    /**
     * Builds one page view per section through the fragment's section adapter. It holds the
     * fragment weakly and copies the section count once, so later section changes show only when
     * setupTabs creates a new adapter.
     */
    private static class DetailsPagerAdapter extends PagerAdapter
    {

        /** The fragment reference. */
        private WeakReference<DetailsFragment> fragmentRef;

        /**
         * Stays 0 when the section adapter was null at construction.
         */
        int pageCount = 0;

        private DetailsPagerAdapter(DetailsFragment fragment)
        {
            if (fragment.sectionAdapter != null)
            {
                this.pageCount = fragment.sectionAdapter.getCount();
            }
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public int getCount()
        {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // Pages are the section views themselves, so an identity check matches what
            // instantiateItem returns.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                Object object)
        {
            container.removeView((View) object);
        }

        @Override
        public void startUpdate(ViewGroup container)
        {
            super.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container)
        {
            super.finishUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            DetailsFragment fragment = this.fragmentRef.get();
            if (fragment != null)
            {

                int paddingTop;

                // Page 0 is padded by the full header height so its content starts below the
                // expanded header. Other pages pad by offset plus height, which equals action bar
                // height plus tab height, because the header stays collapsed there; with height
                // 600 and offset -306 that is 294 px.
                if (position == 0)
                {
                    paddingTop = fragment.headerHeight;
                }
                else
                {
                    paddingTop = fragment.getHeaderOffset()
                            + fragment.headerHeight;
                }
                View view = fragment.sectionAdapter.createSectionView(
                        fragment.requireContext(), position, paddingTop);
                if (position == 0)
                {
                    // Replays page 0's current scroll into onScrollChanged so the header matches
                    // the new view at once.
                    fragment.onScrollChanged(new Counter(
                            view.getScrollY()));
                }

                container.addView(view);
                return view;
            }
            // When the fragment is gone, a placeholder with no view is returned and added to
            // nothing.
            return new Object();
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            DetailsFragment fragment = this.fragmentRef.get();
            if (fragment != null)
            {
                // Tab titles are the section keys.
                return fragment.sectionAdapter.getSectionKeyAt(position);
            }
            return "";
        }
    }

    /**
     * Synchronized with setupTabs. Re-applies the blurred picture for the selected header item,
     * shows the empty state, then pushes the presenter's current sections into the section
     * adapter.
     */
    private synchronized void reloadSections()
    {
        this.applyBlurredPicture(presenter.getSelectedItem());
        this.presenter.showEmptyState();
        this.sectionAdapter.setSections(presenter.getSections());
    }

    private void collapseHeader()
    {
        // Animates over 300 ms to the collapsed position and transparent content, resets page 0's
        // scroll to match, and shows the title fully without waiting for the animation.
        this.headerView.animate().translationY(getHeaderOffset()).setDuration(
                300).setInterpolator(new AccelerateInterpolator()).start();

        this.headerContent.animate().alpha(0f).setDuration(300).setInterpolator(
                new AccelerateInterpolator()).start();

        this.scrollHeaderToTop();

        setTitleAlpha(1f);
    }

    private void expandHeader()
    {
        // Expands only when page 0 is an ObservableScrollView whose content is taller than itself
        // and the header is currently moved up; short content or another view type leaves the
        // header as it is.
        View v = sectionAdapter.getViewAt(0);
        boolean needsExpand;
        if (v instanceof ObservableScrollView)
        {
            ObservableScrollView osc = (ObservableScrollView) v;
            needsExpand = osc.isContentTallerThanView();
        }
        else
        {
            // Doesn't have the correct view type.
            needsExpand = false;
        }

        if (needsExpand && headerView.getTranslationY() < 0)
        {
            this.headerView.animate().translationY(0f).setDuration(300)
                    .setInterpolator(new AccelerateInterpolator()).start();

            this.headerContent.animate().alpha(1f).setDuration(300)
                    .setInterpolator(new AccelerateInterpolator()).start();

            setTitleAlpha(0f);
        }
    }

    /**
     * Applies the collapsed state without animation when the pager starts on a later page, for
     * example after setupTabs selected a tab taken from the content.
     */
    private void restoreHeaderPosition()
    {

        // Restore header translation.
        if (viewPager != null && viewPager.getCurrentItem() > 0)
        {
            this.headerView.setTranslationY(getHeaderOffset());
            this.headerContent.setAlpha(0f);
            this.scrollHeaderToTop();
            setTitleAlpha(1f);
        }
    }

    private void scrollHeaderToTop()
    {
        // Scrolls page 0 to match a collapsed header: scrollY becomes -offset, for example 306 for
        // an offset of -306, so a later return to page 0 agrees with onScrollChanged.
        View v = sectionAdapter.getViewAt(0);
        if (v instanceof ObservableScrollView)
        {
            ObservableScrollView osc = (ObservableScrollView) v;
            osc.scrollTo(osc.getScrollX(), -this.getHeaderOffset());
        }
    }

    /**
     * Returns how far the header moves up when collapsed: minus the header height, plus the height
     * that stays visible. For a 600 px header, a 150 px action bar and 144 px of tabs, the result
     * is -306. The action bar counts only when canShowHeader holds. Before the pre-draw listener
     * runs, headerHeight is zero and the result is not negative.
     */
    private int getHeaderOffset()
    {

        ActionBar actionBar = getActionBarCompat();
        int actionBarHeight = actionBar == null ? 0 : actionBar.getHeight();
        if (!canShowHeader())
        {
            actionBarHeight = 0;
        }
        // Compute the start position for the page.
        // Compensate for the height of the tabs.
        int offset = tabStrip.isShown() ? AppUtils.dpToPixels(48) : 0;

        return -this.headerHeight + actionBarHeight + offset;
    }

    private void applyHeaderBackground()
    {
        // Posts the themed details background onto the root view through the main handler.
        this.mainHandler.post(() -> {
            View root = DetailsFragment.this.rootView;
            ThemeManager.DrawableBuilder builder = ThemeManager.DrawableBuilder
                    .create(Controller.getAppContext());
            builder.withResource(ColorResources.details_bg);
            ResourceUtils.setBackgroundSafe(root, builder.build());
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Restores the pending camera file only if a path was saved and the file still exists, so
        // a capture in progress can finish after recreation.
        if (savedInstanceState != null)
        {
            String path = savedInstanceState.getString(STATE_TEMP_IMAGE_PATH);
            if (AppUtils.isNotEmpty(path))
            {
                this.tempImageFile = new File(path);
                if (!this.tempImageFile.exists())
                {
                    this.tempImageFile = null;
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Persists the camera file path for onCreate to restore.
        if (this.tempImageFile != null)
        {
            outState.putString(STATE_TEMP_IMAGE_PATH,
                    this.tempImageFile.getPath());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        return inflater.inflate(LayoutIds.fragment_details, container, false);
    }

    @Override
    protected boolean shouldSubscribeEvents()
    {
        // Returns false; this fragment registers and unregisters itself on the bus in onResume and
        // onPause.
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Binds the views and creates the presenter and section adapter, then loads sections on
        // the serial pool. The load is skipped if the activity is gone or no database is open. On
        // success, header setup is posted to the main thread, and it registers the pre-draw
        // listener that measures the header and builds the tabs.
        super.onViewCreated(view, savedInstanceState);

        this.detailFeature = ProductBase.getInstance().getService(
                DetailFeatureContract.class);

        this.rootView = view.findViewById(ViewIds.rl_details_view);

        // Header view.
        this.headerView = view.findViewById(ViewIds.detail_header);
        this.headerContent = (ViewGroup) view
                .findViewById(ViewIds.detail_header_content);

        this.headerBackground = (ImageView) this.headerView
                .findViewById(ViewIds.detail_header_background);
        this.tabsMarginView = view.findViewById(ViewIds.detail_tabs_margin_view);
        this.actionBarPaddingView = view
                .findViewById(ViewIds.detail_header_action_bar_padding);
        // Tab strip view.
        this.tabStrip = (PagerSlidingTabStrip) view
                .findViewById(ViewIds.detail_tabs);
        this.viewPager = (ViewPager) view
                .findViewById(ViewIds.detail_pager_sections);

        // Instances.
        this.presenter = this.detailFeature.createPresenter(this);
        this.sectionAdapter = new DetailsTabControllerImpl();

        // Listener for when the view is drawn.
        this.preDrawListener = new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                // The height is read here because it is known only after layout; the tabs and page
                // padding depend on it.
                DetailsFragment.this.headerHeight = DetailsFragment.this.headerView
                        .getHeight();
                setupTabs();
                restoreHeaderPosition();
                // Removes itself so the tabs are built once per registration.
                DetailsFragment.this.headerView.getViewTreeObserver()
                        .removeOnPreDrawListener(this);
                return true;

            }
        };

        ThreadPools.getSerialPool().execute(() -> {
            // Checked first because this runs on the pool, possibly after the fragment was
            // detached.
            if (getActivity() == null)
            {
                return;
            }
            if (DatabaseManager.getOpenDatabase() == null)
            {
                return;
            }
            if (DetailsFragment.this.presenter != null)
            {
                DetailsFragment.this.presenter.hideEmptyState();
                // Selects a section by the presenter's search query before the sections are set.
                DetailsFragment.this.sectionAdapter.selectByKey(DetailsFragment.this.presenter.getSearchQuery());
                DetailsFragment.this.sectionAdapter.setSections(DetailsFragment.this.presenter.getSections());
                DetailsFragment.this.mainHandler.post(() -> {

                    // Checked again because the post can run after detachment.
                    if (getActivity() == null)
                    {
                        return;
                    }

                    setupHeader();

                    // Becomes true only after header setup has run here.
                    initialized.set(true);

                    applyHeaderBackground();

                    // Rebuilds the menu now that presenter data is loaded.
                    getActivity().invalidateOptionsMenu();

                });
            }

        });

        // Runs synchronously right after scheduling the load, so the menu provider exists before
        // onStart uses it.
        this.initRenderer();
        this.addTopBar();

        // The header starts expanded, so the title starts transparent.
        this.setTitleAlpha(0f);
    }

    private void addTopBar()
    {
        // The media player controller gets the current view and activity and is registered with
        // this fragment's lifecycle.
        registerLifecycle(new MediaPlayerController(getView(), getActivity()));
    }

    /**
     * Synchronized with reloadSections. Creates a fresh pager adapter, shows and styles the tab
     * strip only for two or more pages, and selects the start tab. Tab text is all caps only when
     * the themed integer equals 1.
     */
    private synchronized void setupTabs()
    {

        ThemeManager.FloatBuilder uppercaseBuilder = ThemeManager.FloatBuilder
                .create(getContext());
        uppercaseBuilder.withResource(IntResourceIds.sliding_tab_event_textUppercase);
        this.tabStrip.setAllCaps(uppercaseBuilder.resolveInteger().intValue() == 1);

        this.pagerAdapter = createPagerAdapter();
        this.viewPager.setAdapter(pagerAdapter);

        // A single page, or none, needs no tabs.
        if (this.pagerAdapter.getCount() < 2)
        {
            this.tabStrip.setVisibility(View.GONE);
        }
        else
        {
            TabStripStyler.styleTabStrip(this.tabStrip, "details_");
            this.tabStrip.setViewPager(viewPager);
            this.tabStrip.setOnPageChangeListener(
                    new ViewPager.OnPageChangeListener()
                    {

                        @Override
                        public void onPageSelected(int position)
                        {
                            // Leaving page 0 collapses the header; returning to it tries to expand
                            // the header.
                            if (position > 0)
                            {
                                collapseHeader();
                            }
                            else
                            {
                                expandHeader();
                            }

                            DetailsFragment.this.sectionAdapter
                                    .setSelectedIndex(position);
                        }

                        @Override
                        public void onPageScrolled(int position,
                                float positionOffset, int positionOffsetPixels)
                        {

                        }

                        @Override
                        public void onPageScrollStateChanged(int state)
                        {

                        }

                    });

        }

        this.tabStrip.setShouldExpand(true);

        Nav content = getContent();
        int startindex = 0;
        if (content != null)
        {
            String tabKey = content.getTab();

            // Only a non-empty, digits-only tab key is looked up as a section key; anything else
            // starts on page 0.
            if (!TextUtils.isEmpty(tabKey) && TextUtils.isDigitsOnly(tabKey))
            {
                startindex = this.sectionAdapter.indexOfKey(tabKey);
            }
        }

        // An index of 0 or less selects page 0.
        if (startindex > 0)
        {
            this.viewPager.setCurrentItem(startindex);
        }
        else
        {
            // Page 0 is only marked as selected, because the pager already starts there after
            // setAdapter.
            this.sectionAdapter.setSelectedIndex(0);
        }
    }

    /**
     * Setup the header of the detail view.
     */
    private void setupHeader()
    {

        // Does nothing if the view is already gone.
        if (getView() == null)
        {
            return;
        }

        if (sectionAdapter.getCount() < 2)
        {
            this.tabsMarginView.setVisibility(View.GONE);
        }

        if (!canShowHeader())
        {
            this.actionBarPaddingView.setVisibility(View.GONE);
        }

        ThemeManager.DrawableBuilder headerBuilder = ThemeManager.DrawableBuilder
                .create(getActivity());
        headerBuilder.withResource(ColorResources.details_header_bg);
        this.headerView.setBackground(headerBuilder.build());

        ListSection section = presenter.getSelectedItem();
        if (section != null)
        {

            // Check for temp file path.
            if (tempImageFile != null)
            {
                // Attempt to load the header bitmap.
                ThreadPools.getSerialPool().execute(() -> {

                    // Decoding runs on the serial pool; setHeaderBitmap moves back to the main
                    // thread itself, and the blur work goes to another pool.
                    Bitmap b = ImageUtil
                            .decodeFile(tempImageFile);

                    setHeaderBitmap(b);

                    applyBlurredBackground(tempImageFile.getPath(),
                            b);
                });
            }

            View sectionView = section.createView(headerContent);
            // Index 1 puts the section view after the first existing child, so addView needs at
            // least one child to be present already.
            headerContent.addView(sectionView, 1);

            applyBlurredPicture(section);

            // Reset the lifecycle state of the section to mimic its state
            // from when it was created.
            if (section instanceof LifecycleCallbacks)
            {
                LifecycleCallbacks lc = (LifecycleCallbacks) section;
                lc.onPause();
                lc.onStop();
            }

        }

        // Registered last so the pre-draw measurement sees the header with its section view added.
        this.headerView.getViewTreeObserver().addOnPreDrawListener(
                preDrawListener);
    }

    /**
     * Creates the options menu provider for the current content.
     */
    private void initRenderer()
    {
        // Uses the presenter's adapter, so the presenter must already exist.
        this.menuProvider = new ShareController(presenter.getAdapter());

        setHasOptionsMenu(true);
    }

    @Override
    public void setBottomBarVisible(boolean visible)
    {
        getBottomBar().setVisibility(View.VISIBLE);
    }

    /**
     * Tracks header visibility changes of the given view.
     */
    private void observeHeaderScroll(View view)
    {
        // The title is made fully opaque only on a change from hidden to visible; headerVisible
        // then gates onScrollChanged.
        ScrollObserver.Listener listener = visible -> {
            if (visible && !headerVisible)
            {
                setTitleAlpha(1f);
            }
            headerVisible = visible;
        };
        if (view.getViewTreeObserver() != null)
        {
            // A new observer is created on every resume; onPause stops the previous one.
            this.scrollObserver = new ScrollObserver(view, requireActivity(), listener);
        }
    }

    private void setHeaderBitmap(Bitmap b)
    {

        // Sets the picture on the selected header section on the main thread, running inline when
        // already there and posting otherwise. Without a presenter, a Callback event is posted
        // instead; refreshSections handles it by reloading sections.
        Runnable r = () -> {
            SectionHost host = presenter;
            if (host == null)
            {
                // Section data is not yet set, post to the eventbus and the
                // callback will eventually be triggered again.
                EventBus.post(new Callback());
                return;
            }

            DetailHeaderSection headerSection = host.getSelectedItem();

            if (headerSection != null)
            {
                headerSection.setPicture(b);
            }
        };

        if (Looper.myLooper() != Looper.getMainLooper())
        {
            new Handler(Looper.getMainLooper()).post(r);

        }
        else
        {
            r.run();
        }
    }

    /**
     * Applies the blurred picture in the header background.
     *
     * @param section the header section
     */
    private void applyBlurredPicture(ListSection section)
    {
        // Does nothing for a null section or when blurred backgrounds are off in config.
        if (section == null || !ConfigValues.detailsEnableBlurredBg())
        {
            return;
        }

        JSONObject obj = section.toJson();
        // Only a section JSON value of exactly "1" picks the big picture URL; a missing value or
        // any other value picks the normal one.
        boolean useBigProfile = obj.optString("blur_picture_big",
                "0").equals("1");

        final String url = getProfileText(useBigProfile);

        if (AppUtils.isNotEmpty(url))
        {
            // The header is held weakly so a slow download does not keep the view alive.
            final WeakReference<View> hv = new WeakReference<>(headerView);
            ImageUtil.UrlBitmapLoader l = ImageUtil.UrlBitmapLoader.create(url,
                    (u, bitmap, isCache) -> {

                        View hrv = hv.get();

                        if (bitmap == null || hrv == null)
                        {
                            return;
                        }

                        if (getActivity() == null)
                        {
                            return;
                        }

                        Context context = Controller.getAppContext();

                        Runnable runnable = buildBlurRunnable(url, bitmap,
                                context);

                        // Cached bitmaps are blurred inline on the calling thread; fresh downloads
                        // are blurred on the single pool.
                        if (isCache)
                        {
                            runnable.run();

                        }
                        else
                        {
                            ThreadPools.getSinglePool().execute(runnable);

                        }

                    });

            // Requests the bitmap at the header's measured size.
            l.setSize(headerView.getMeasuredWidth(),
                    headerView.getMeasuredHeight());
            l.loadAsync();
        }
    }

    /**
     * Blurs the given image and applies it as the header background.
     *
     * @param imagePath the image path
     * @param original  the image to blur
     */
    private void applyBlurredBackground(String imagePath,
            Bitmap original)
    {

        // A selected header item, a bitmap and the config switch are all required; otherwise
        // nothing happens.
        DetailHeaderSection headerSection = this.presenter.getSelectedItem();

        if (original == null || headerSection == null
                || !ConfigValues.detailsEnableBlurredBg())
        {
            return;
        }

        ThreadPools.getSinglePool().execute(buildBlurRunnable(imagePath,
                original, Controller.getAppContext()));
    }

    /**
     * Builds a task for a background thread. It reads the blur radius, alpha and fallback colour
     * from the theme, blurs the bitmap, then applies the result on the main thread. Views are held
     * weakly and checked there, so a header that is gone simply drops the result. If blurring
     * yields null or a recycled bitmap, only the background colour is set.
     */
    private Runnable buildBlurRunnable(String imagePath, Bitmap original, Context context)
    {
        // Weak references to incoming views to reduce the risk of
        // multi-threaded issues.
        final WeakReference<View> hv = new WeakReference<>(headerView);

        final WeakReference<ImageView> ib = new WeakReference<>(headerBackground);
        return () -> {
            ThemeManager.FloatBuilder radiusBuilder = ThemeManager.FloatBuilder
                    .create(context);
            radiusBuilder.withResource(IntResourceIds.details_blurred_bg_blur_radius);
            Integer radius = radiusBuilder.resolveInteger();

            ThemeManager.FloatBuilder alphaBuilder = ThemeManager.FloatBuilder
                    .create(context);
            alphaBuilder.withResource(IntResourceIds.details_blurred_bg_alpha);
            Integer alpha = alphaBuilder.resolveInteger();

            Bitmap blurred = ImageUtil
                    .blurBitmap(context, original,
                            imagePath, radius);

            ThemeManager.IntBuilder colorBuilder = ThemeManager.IntBuilder
                    .create(context);
            colorBuilder.withResource(ColorResources.details_blurred_bg);
            Integer c = colorBuilder.resolve();

            if (blurred != null && !blurred.isRecycled())
            {
                AppUtils.runOnMainThread(() -> {
                    View hrv1 = hv.get();

                    ImageView background1 = ib.get();

                    if (hrv1 == null || background1 == null)
                    {
                        return;
                    }

                    if (c != null)
                    {
                        hrv1.setBackgroundColor(c);
                    }

                    BitmapDrawable bd = new BitmapDrawable(
                            context.getResources(), blurred);
                    // The drawable alpha is the themed integer; BitmapDrawable uses the range 0 to
                    // 255.
                    bd.setAlpha(alpha);

                    // Width fills the parent while height stays at the view's current height, so
                    // the image does not resize the header.
                    background1
                            .setLayoutParams(
                                    new FrameLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            background1.getHeight()));
                    background1.setImageDrawable(bd);
                });
            }
            else
            {
                AppUtils.runOnMainThread(() -> {
                    final View hrv1 = hv.get();

                    if (hrv1 != null)
                    {
                        if (c != null)
                        {
                            hrv1.setBackgroundColor(c);
                        }
                    }
                });
            }
        };
    }

    private String getProfileText(boolean big)
    {
        DataObject a = presenter.getAdapter();
        // Picks between the presenter adapter's big and normal picture URLs.
        return big ? a.getPictureBigUrl() : a.getPictureUrl();
    }

    private void setTitleAlpha(float alpha)
    {
        // Rebuilds the action bar title on each call. The title gets the themed font style and a
        // span in the action bar text colour at the given alpha, covering the whole text. Nothing
        // changes when header mode is off, the title is null or there is no action bar.
        if (canShowHeader())
        {
            CharSequence title = getTitle();

            if (title == null)
            {
                return;
            }
            SpannableStringBuilder ssb = FontManager.getInstance(getContext())
                    .styleText(title,
                            getResources().getInteger(IntResourceIds.actionbar_textStyle));

            int c = ThemeManager.getColor(getContext(), ColorResources.actionbar_textColor);
            AlphaForegroundColorSpan span = new AlphaForegroundColorSpan(c);

            span.setAlpha(alpha);
            ssb.setSpan(span, 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ActionBar actionBar = getActionBarCompat();
            if (actionBar != null)
            {
                actionBar.setTitle(ssb);
            }
        }
    }

    private boolean canShowHeader()
    {
        // True only with an attached activity, outside slave mode and with the transparent action
        // bar config on. It gates title fading, the action bar height in offsets and the panel
        // refresh.
        return getActivity() != null && !isSlave()
                && ConfigValues.detailsTransparentActionBarEnabled();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Menu provider items are inflated first, then the presenter may adjust the menu.
        super.onCreateOptionsMenu(menu, inflater);
        if (this.menuProvider != null)
        {
            this.menuProvider.inflateMenu(menu, inflater);
        }
        if (this.presenter != null)
        {
            this.presenter.prepareMenu(menu);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults)
    {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Each request code continues its own flow: a camera grant launches the camera, a storage
        // grant for picking opens the gallery, and a write-storage grant needs no follow-up.
        // Denials go to the matching manager's handler.
        if (requestCode == PERMISSION_REQUEST_CAMERA)
        {
            if (this.cameraPermission.allGranted(grantResults))
            {
                this.launchCamera();
            }
            else
            {
                this.cameraPermission.handleResults(grantResults,
                        getActivity());
            }
        }
        else if (requestCode == PERMISSION_REQUEST_PICK_IMAGE)
        {
            if (this.storagePermission.allGranted(grantResults))
            {
                ImageUtil.launchImagePicker(this, REQUEST_IMAGE_FROM_GALLERY);
            }
            else
            {
                this.storagePermission.handleResults(grantResults,
                        getActivity());
            }
        }
        else if (requestCode == PERMISSION_REQUEST_WRITE_STORAGE)
        {
            if (!this.storagePermission.allGranted(grantResults))
            {
                this.storagePermission.handleResults(grantResults,
                        getActivity());
            }
        }
    }

    private void launchCamera()
    {
        // Asks ImageUtil for a capture intent and a target file under the cache_profile string. On
        // failure it shows the returned error message; otherwise it remembers the file so the
        // camera result and a recreation can find it.
        ImageUtil.CameraResult result = ImageUtil.prepareCameraCapture(requireContext(),
                getString(StringResourceIds2.cache_profile));

        if (result.intent == null || result.file == null)
        {
            Feedback.create().setMessage(
                    result.errorMessage).show();

        }
        else
        {
            this.tempImageFile = result.file;

            startActivityForResult(result.intent, REQUEST_IMAGE_FROM_CAMERA);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Two groups of results are handled. Under REQUEST_ATTENDEE_IMAGE, resultCode carries the
        // chosen action: pick, take photo, network login or delete. Gallery and camera results are
        // then handled on the serial pool, which runs for every request code but acts only on
        // those two.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_ATTENDEE_IMAGE)
        {
            if (resultCode == RESULT_PICK_CLICKED)
            {
                if (this.storagePermission.isGranted())
                {
                    ImageUtil.launchImagePicker(this,
                            REQUEST_IMAGE_FROM_GALLERY);
                }
                else
                {
                    this.storagePermission.requestWithMessageRes(
                            StringResourceIds2.error_message_gallery_storage, DetailsFragment.this,
                            PERMISSION_REQUEST_PICK_IMAGE);
                }
            }
            else if (resultCode == RESULT_TAKE_PHOTO_CLICKED)
            {
                if (this.cameraPermission.isGranted())
                {
                    this.launchCamera();
                }
                else
                {
                    // Without camera permission, camera and storage permissions are requested one
                    // after the other with separate codes; only the camera grant goes on to launch
                    // the camera.
                    this.cameraPermission.requestWithMessageRes(
                            StringResourceIds2.error_message_camera_take_photo, DetailsFragment.this,
                            PERMISSION_REQUEST_CAMERA);
                    this.storagePermission
                            .requestWithMessageRes(
                                    StringResourceIds2.error_message_camera_storage,
                                    DetailsFragment.this,
                                    PERMISSION_REQUEST_WRITE_STORAGE);
                }

            }
            else if (resultCode == RESULT_LOGIN_CLICKED)
            {
                if (data != null)
                {
                    // The network name travels in the intent type and is upper-cased with
                    // Locale.US to match a ShareNetwork constant; an unknown name throws, and the
                    // exception is logged.
                    String network = data.getType();
                    if (network != null)
                    {
                        try
                        {
                            ShareNetwork providers2 = ShareNetwork
                                    .valueOf(
                                            network.toUpperCase(Locale.US));
                            this.loginForPicture(providers2);
                        }
                        catch (IllegalArgumentException e)
                        {
                            LogUtils.logVerbose(
                                    "DetailsView_Fragment",
                                    "onActivityResult: " + e.getMessage());
                        }
                    }

                }
            }
            else if (resultCode == RESULT_DELETE_CLICKED)
            {
                // Deleting needs a connection; offline, only an error message is shown.
                if (NetworkUtils.isNetworkAvailable())
                {
                    DetailHeaderSection hs = presenter.getSelectedItem();

                    if (hs != null)
                    {
                        hs.refreshPicture();
                    }

                    AttendeeApi.getInstance().clearPictures(resultOK -> {

                        final boolean isOK;
                        // A null result counts as failure.
                        if (resultOK != null && resultOK)
                        {
                            isOK = true;
                        }
                        else
                        {
                            isOK = false;
                        }

                        if (isOK)
                        {
                            // On success the stored external picture URLs are cleared.
                            PreferenceStore store = SyncPreferences
                                    .getExternalStore();
                            store.putString(
                                    "external_user_picture_url",
                                    "");
                            store.putString(
                                    "external_user_picture_big_url",
                                    "");
                        }

                        // Feedback is shown on the main thread and only on success; a failure
                        // shows nothing.
                        AppUtils.runOnMainThread(() -> {
                            if (isOK)
                            {

                                Feedback.create()
                                        .setMessageRes(StringResourceIds2.change_photo_remove_success)
                                        .show();

                            }
                        });

                    });
                }
                else
                {
                    Feedback.create().setMessageRes(
                            StringResourceIds2.error_no_internet).show();
                }

            }
        }
        // Other ordinary activities.

        ThreadPools
                .getSerialPool().execute(() -> {
                    // from gallery
                    if (requestCode == REQUEST_IMAGE_FROM_GALLERY && data != null)
                    {
                        // The gallery file path is tried first. Without one, the image is decoded
                        // from the URI and saved to a file only if write-storage permission is
                        // granted; otherwise tempImagePath stays null.
                        Uri selectedImage = data.getData();
                        tempImagePath = ImageUtil
                                .getGalleryPath(selectedImage);

                        if (tempImagePath != null)
                        {
                            photoBitmap = ImageUtil.decodeFile(
                                    new File(tempImagePath));
                        }
                        else
                        {
                            photoBitmap = ImageUtil.decodeUri(selectedImage);
                            if (ContextCompat.checkSelfPermission(requireActivity(),
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                            {
                                // Reports a denial through the permission manager without
                                // requesting the permission.
                                this.storagePermission.handleResults(
                                        new int[] { PackageManager.PERMISSION_DENIED },
                                        getActivity());
                            }
                            else
                            {
                                tempImagePath = ImageUtil
                                        .saveBitmap(photoBitmap);
                            }
                        }

                        if (photoBitmap != null)
                        {

                            // The analytics event fires only when a bitmap was decoded.
                            publish(new AnalyticsEvent(getContent(),
                                    "Picked PSN Post Image",
                                    "from library"));
                        }

                        // uploadPickedPhoto returns at once when decoding failed.
                        this.uploadPickedPhoto();

                    }
                    // from camera
                    else if (requestCode == REQUEST_IMAGE_FROM_CAMERA)
                    {

                        // Only a successful capture with a remembered target file is processed; a
                        // cancelled capture leaves tempImageFile set.
                        if (resultCode == Activity.RESULT_OK
                                && this.tempImageFile != null)
                        {

                            try
                            {
                                // Correct the orientation if needed.
                                photoBitmap = ImageUtil
                                        .decodeFile(this.tempImageFile);

                                // Images taller than wide go through toRoundedSquare; landscape
                                // and square images are kept as decoded.
                                if (photoBitmap != null && photoBitmap
                                        .getHeight() > photoBitmap.getWidth())
                                {
                                    photoBitmap = ImageUtil
                                            .toRoundedSquare(photoBitmap);
                                }

                                tempImagePath = this.tempImageFile.getPath();

                                this.uploadPickedPhoto();
                            }
                            catch (IllegalArgumentException e)
                            {
                                LogUtils.logVerbose(
                                        "DetailsView_Fragment",
                                        e.getMessage());
                            }
                        }
                    }
                });

    }

    /**
     * Shows the picked photo in the header and uploads it.
     */
    private void uploadPickedPhoto()
    {

        // Called on the serial pool from onActivityResult. It shows the bitmap in the header,
        // blurs it into the background and uploads the file at tempImagePath.
        if (photoBitmap == null)
        {
            return;
        }

        setHeaderBitmap(photoBitmap);

        applyBlurredBackground(tempImagePath, photoBitmap);

        // On success the camera file, if any, is deleted and forgotten so it is not restored
        // later; on failure an alert is shown on the main thread. Results that arrive after
        // detachment are ignored.
        AttendeeApi.getInstance()
                .fetchUrl(tempImagePath, isOK -> {
                    if (getActivity() == null)
                    {
                        return;
                    }

                    if (isOK != null && isOK)
                    {
                        File file = tempImageFile;
                        if (file != null)
                        {
                            file.delete();
                            tempImageFile = null;
                        }
                    }
                    else
                    {
                        AppUtils.runOnMainThread(
                                () -> new AlertDialog.Builder(
                                        getActivity())
                                        .setMessage(
                                                StringResourceIds2.attendee_saving_failed)
                                        .setNeutralButton(StringResourceIds2.close,
                                                (dialog, which) -> dialog
                                                        .dismiss())
                                        .create().show());
                    }
                });
    }

    private void loginForPicture(ShareNetwork providers2)
    {

        // The loading dialog stays up during the login flow and is dismissed whatever the result;
        // success also shows a message.
        final DialogFragment loadFragment = DialogPresenter.showLoadingDialog();
        AttendeeApi.getInstance().loginForPicture(DetailsFragment.this.getActivity(), providers2,
                isOK -> {
                    if (isOK != null && isOK)
                    {

                        Feedback.create().setMessageRes(
                                StringResourceIds2.change_photo_import_success)
                                .show();
                    }

                    if (loadFragment != null)
                    {
                        loadFragment.dismiss();
                    }
                });
    }

    /** STATE_TEMP_IMAGE_PATH */
    private static final String STATE_TEMP_IMAGE_PATH = "state_temp_image_path";

    /**
     * Request code for the image action screen; its result codes are the RESULT_ constants below.
     */
    private static final int REQUEST_ATTENDEE_IMAGE = 63;

    /**
     * Checked only under REQUEST_ATTENDEE_IMAGE, so these values only need to differ from each
     * other.
     */
    private static final int RESULT_PICK_CLICKED = 24525;

    private static final int RESULT_TAKE_PHOTO_CLICKED = 644;

    private static final int RESULT_LOGIN_CLICKED = 9453;

    private static final int RESULT_DELETE_CLICKED = 734;

    /**
     * Request codes for startActivityForResult; they must differ from each other and from
     * REQUEST_ATTENDEE_IMAGE so that onActivityResult can tell them apart.
     */
    private static final int REQUEST_IMAGE_FROM_GALLERY = 1223;

    private static final int REQUEST_IMAGE_FROM_CAMERA = 13242;

    /**
     * Permission request codes routed in onRequestPermissionsResult; each must be distinct to
     * select its flow.
     */
    private static final int PERMISSION_REQUEST_CAMERA = 8;

    private static final int PERMISSION_REQUEST_PICK_IMAGE = 7;

    private static final int PERMISSION_REQUEST_WRITE_STORAGE = 6;
}
